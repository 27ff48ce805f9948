package com.by.fourthreethree.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TableRow;
import android.widget.TextView;

import com.by.fourthreethree.R;

/**
 * Table row inflated from element_table_caption. The caption cell is a direct child of the row,
 * so callers can set its column span.
 */
public class TableCaption extends TableRow {

    public TextView caption;

    public TableCaption(Context context) {
        super(context);
        this.init();
    }

    public TableCaption(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        inflate(getContext(), R.layout.element_table_caption, this);
        caption = (TextView) findViewById(R.id.table_caption);
    }
}
