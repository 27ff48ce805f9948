/*
 * Table row that inflates the score row layout into itself and exposes each side's logo, name and
 * score views as public fields for callers to fill.
 */
package com.by.fourthreethree.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.by.fourthreethree.R;

public class ScoreTableRow extends TableRow {

    public ImageView homeLogo;
    public TextView homeName;
    public TextView homeScore;
    public ImageView awayLogo;
    public TextView awayName;
    public TextView awayScore;

    public ScoreTableRow(Context context) {
        super(context);
        this.init();
    }

    public ScoreTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    /**
     * Called from both constructors; the layout is attached to this row, so findViewById searches
     * its children, and an id absent from the layout leaves that field null.
     */
    private void init() {
        inflate(getContext(), R.layout.element_table_score_table_row, this);
        homeLogo = (ImageView) findViewById(R.id.score_table_home_logo);
        homeName = (TextView) findViewById(R.id.score_table_home_name);
        homeScore = (TextView) findViewById(R.id.score_table_home_score);
        awayLogo = (ImageView) findViewById(R.id.score_table_away_logo);
        awayName = (TextView) findViewById(R.id.score_table_away_name);
        awayScore = (TextView) findViewById(R.id.score_table_away_score);
    }
}
