/*
 * Row that inflates the player stat layout into itself and exposes its icon, description and value
 * views as public fields.
 */
package com.by.fourthreethree.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.by.fourthreethree.R;
import com.mikepenz.iconics.view.IconicsTextView;

public class PlayerStat extends LinearLayout {

    public IconicsTextView statIcon;
    public TextView statDescription;
    public TextView statValue;

    public PlayerStat(Context context) {
        super(context);
        this.init();
    }

    public PlayerStat(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * Both constructors call this, so the fields are filled as soon as the view exists; a missing
     * id leaves its field null.
     */
    private void init() {
        inflate(getContext(), R.layout.element_table_player_stat, this);
        statIcon = (IconicsTextView) findViewById(R.id.player_stat_icon);
        statDescription = (TextView) findViewById(R.id.player_stat_description);
        statValue = (TextView) findViewById(R.id.player_stat_value);
    }
}
