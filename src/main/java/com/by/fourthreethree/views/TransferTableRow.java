/*
 * Binds the six views of one transfer row to public fields. Each constructor calls init after
 * super, which inflates the row layout into this row and looks up the player image and name, the
 * current club image, the transfer type icon, and the target club image and name.
 */
package com.by.fourthreethree.views;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.ImageView;
import android.widget.TableRow;
import android.widget.TextView;

import com.by.fourthreethree.R;
import com.mikepenz.iconics.view.IconicsTextView;

/**
 * Row inflated from element_table_transfer_row: player, current club, transfer type and target
 * club in four cells.
 */
public class TransferTableRow extends TableRow {

    public ImageView transferPlayer;
    public TextView transferPlayerName;
    public ImageView currentClub;
    /**
     * An IconicsTextView, so the transfer type can be set as an icon code.
     */
    public IconicsTextView transferType;
    public ImageView targetClub;
    public TextView targetClubName;

    public TransferTableRow(Context context) {
        super(context);
        this.init();
    }

    public TransferTableRow(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.init();
    }

    private void init() {
        // Attaching to this row makes the layout's cells the row's own columns.
        inflate(getContext(), R.layout.element_table_transfer_row, this);
        transferPlayer = (ImageView) findViewById(R.id.transfer_row_player);
        transferPlayerName = (TextView) findViewById(R.id.transfer_row_player_name);
        currentClub = (ImageView) findViewById(R.id.transfer_row_current_club);
        transferType = (IconicsTextView) findViewById(R.id.transfer_row_type);
        targetClub = (ImageView) findViewById(R.id.transfer_row_target_club);
        targetClubName = (TextView) findViewById(R.id.transfer_row_target_club_name);
    }
}
