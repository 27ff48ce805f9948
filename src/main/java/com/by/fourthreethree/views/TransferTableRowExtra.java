package com.by.fourthreethree.views;

import android.content.Context;
import android.util.AttributeSet;
import android.view.ViewGroup;
import android.widget.TableRow;

import com.by.fourthreethree.R;

/**
 * Row inflated from element_table_transfer_row_extra. Callers add the transfer's extra details
 * into the container, which spans the four transfer columns.
 */
public class TransferTableRowExtra extends TableRow {

    public ViewGroup container;

    public TransferTableRowExtra(Context context) {
        super(context);
        this.init();
    }

    public TransferTableRowExtra(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        inflate(getContext(), R.layout.element_table_transfer_row_extra, this);
        container = (ViewGroup) findViewById(R.id.transfer_row_extra_container);
    }
}
