/*
 * Frame that inflates the player card layout into itself and exposes its child views as public
 * fields for callers to fill. Every constructor ends in init, so the fields are set before any
 * caller can reach them.
 */
package com.by.fourthreethree.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.by.fourthreethree.R;

public class PlayerCard extends FrameLayout {

    public TextView playerName;
    public TextView statContext;
    public ImageView country;
    public ImageView club;
    public ImageView player;
    public LinearLayout statContainer;

    public PlayerCard(Context context) {
        super(context);
        init();
    }

    public PlayerCard(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    public PlayerCard(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init();
    }

    /**
     * Inflating with this as the root attaches the layout as children, which lets findViewById
     * find them; an id absent from the layout leaves its field null.
     */
    private void init() {
        inflate(getContext(), R.layout.element_table_player_card, this);
        playerName = (TextView) findViewById(R.id.player_card_player_name);
        statContext = (TextView) findViewById(R.id.player_card_stat_context);
        club = (ImageView) findViewById(R.id.player_card_club);
        country = (ImageView) findViewById(R.id.player_card_country);
        player = (ImageView) findViewById(R.id.player_card_player);
        statContainer = (LinearLayout) findViewById(R.id.player_card_stat_container);
    }
}
