/*
 * Binds the fifteen views of one standings row to public fields for the code that fills the table.
 * Both constructors call init after super, which inflates the row layout into this row and looks
 * up every view once. The field set matches StandingsTableHeader, except that the club cell adds
 * club_image and club_text, so a caller can show or hide the same columns in the header and in
 * each row.
 */
package com.by.fourthreethree.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.by.fourthreethree.R;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Row inflated from element_table_standings_row, in the cell order of StandingsTableHeader. Every
 * cell starts GONE; the club cell holds the club's logo and name.
 */
public class StandingsTableRow extends TableRow {

    public TextView pos;
    public TextView lp;
    public View club;
    /**
     * Looked up on their own so callers can fill the logo and the name without walking club's
     * children.
     */
    public ImageView club_image;
    public TextView club_text;
    public TextView p;
    public TextView w;
    public TextView d;
    public TextView l;
    public TextView gf;
    public TextView ga;
    public TextView gd;
    public TextView pt;
    public TextView custom;
    public IconicsTextView m;

    /**
     * For rows built in code; init runs before the constructor returns, so no field is null
     * afterwards unless its id is absent from the layout.
     */
    public StandingsTableRow(Context context) {
        super(context);
        this.init();
    }

    public StandingsTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        // The row is the inflate root, so findViewById below finds the cells among this row's
        // children.
        inflate(getContext(), R.layout.element_table_standings_row, this);
        pos = (TextView) findViewById(R.id.standings_row_pos);
        lp = (TextView) findViewById(R.id.standings_row_lp);
        club = findViewById(R.id.standings_row_club);
        club_image = (ImageView) findViewById(R.id.standings_row_club_image);
        club_text = (TextView) findViewById(R.id.standings_row_club_text);
        p = (TextView) findViewById(R.id.standings_row_p);
        w = (TextView) findViewById(R.id.standings_row_w);
        d = (TextView) findViewById(R.id.standings_row_d);
        l = (TextView) findViewById(R.id.standings_row_l);
        gf = (TextView) findViewById(R.id.standings_row_gf);
        ga = (TextView) findViewById(R.id.standings_row_ga);
        gd = (TextView) findViewById(R.id.standings_row_gd);
        pt = (TextView) findViewById(R.id.standings_row_pt);
        custom = (TextView) findViewById(R.id.standings_row_custom);
        m = (IconicsTextView) findViewById(R.id.standings_row_m);
    }
}
