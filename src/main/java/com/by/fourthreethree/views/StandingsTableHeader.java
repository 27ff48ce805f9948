/*
 * Binds the thirteen cells of the standings header layout to public fields, so callers can set
 * texts and visibility directly. Both constructors run init right after super, so every field is
 * set once construction returns. The casts expect TextViews for every id except club, which stays
 * a plain View, and m, which must be an IconicsTextView; a layout with another view type under one
 * of those ids throws ClassCastException while the row is built.
 */
package com.by.fourthreethree.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.TableRow;
import android.widget.TextView;

import com.by.fourthreethree.R;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Header row inflated from element_table_standings_header. Every cell starts GONE; callers show
 * the columns the table has. The cells keep the order of StandingsTableRow's cells.
 */
public class StandingsTableHeader extends TableRow {

    /**
     * The fields are assigned only in init and nothing reassigns them, so callers can keep
     * references to them.
     */
    public TextView pos;
    public TextView lp;
    public View club;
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

    public StandingsTableHeader(Context context) {
        super(context);
        this.init();
    }

    public StandingsTableHeader(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        // Inflating with this row as the root attaches the layout's cells to the row itself, so
        // the lookups below search only this row's cells.
        inflate(getContext(), R.layout.element_table_standings_header, this);
        pos = (TextView) findViewById(R.id.standings_header_pos);
        lp = (TextView) findViewById(R.id.standings_header_lp);
        club = findViewById(R.id.standings_header_club);
        p = (TextView) findViewById(R.id.standings_header_p);
        w = (TextView) findViewById(R.id.standings_header_w);
        d = (TextView) findViewById(R.id.standings_header_d);
        l = (TextView) findViewById(R.id.standings_header_l);
        gf = (TextView) findViewById(R.id.standings_header_gf);
        ga = (TextView) findViewById(R.id.standings_header_ga);
        gd = (TextView) findViewById(R.id.standings_header_gd);
        pt = (TextView) findViewById(R.id.standings_header_pt);
        custom = (TextView) findViewById(R.id.standings_header_custom);
        // m is typed as IconicsTextView, so its text can hold the icon codes that library renders.
        m = (IconicsTextView) findViewById(R.id.standings_header_m);
    }
}
