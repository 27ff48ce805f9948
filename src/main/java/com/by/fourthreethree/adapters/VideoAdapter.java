/*
 * Binds a cursor of video rows into a list whose first row uses a header layout and the rest a
 * smaller thumbnail layout, each showing an image and a title. getItemViewType decides the layout
 * from the position. getViewTypeCount keeps the two kinds in separate reuse pools, so bindView
 * gets back the kind of view that newView built.
 */
package com.by.fourthreethree.adapters;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Typeface;
import android.support.v4.widget.CursorAdapter;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.by.fourthreethree.R;
import com.by.fourthreethree.Utility;

public class VideoAdapter extends CursorAdapter {

    public final String LOG_TAG = VideoAdapter.class.getSimpleName();

    private final int VIEW_TYPE_TOP = 0;
    private final int VIEW_TYPE_REGULAR = 1;

    public VideoAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * Both video layouts must contain thumbnail_image and thumbnail_title, because newView sets a
     * typeface on the title right after lookup.
     */
    public static class ViewHolder {

        public final ImageView imageView;
        public final TextView titleView;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.thumbnail_image);
            titleView = (TextView) view.findViewById(R.id.thumbnail_title);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        int viewType = getItemViewType(cursor.getPosition());
        int layout = -1;

        switch (viewType) {

            case VIEW_TYPE_TOP :
                layout = R.layout.element_header_video;
                break;
            case VIEW_TYPE_REGULAR :
                layout = R.layout.element_thumbnail_video;
                break;
        }

        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        Typeface semibold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semibold));
        viewHolder.titleView.setTypeface(semibold);
        // Every new row, header or regular, gets a black background.
        view.setBackgroundColor(view.getResources().getColor(R.color.black));

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        int viewType = getItemViewType(cursor.getPosition());
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // The header row uses the background image, regular rows the thumbnail
        int thumbnailIndex = (viewType == VIEW_TYPE_TOP) ? 8 : 7;
        // These column numbers are one lower than LiveAdapter's, so this adapter depends on the
        // column order of its own video cursor.
        String thumbSource = Utility.sanitizeMediaUrl(context, cursor.getString(thumbnailIndex));
        Glide.with(context).load(thumbSource)
                .fitCenter()
                .into(viewHolder.imageView);

        String title = cursor.getString(4);
        viewHolder.titleView.setText(title);
    }

    @Override
    public int getItemViewType(int position) {
        // Only position 0 is the header.
        return position == 0 ? VIEW_TYPE_TOP : VIEW_TYPE_REGULAR;
    }

    @Override
    public int getViewTypeCount() {
        // Must equal the number of distinct values getItemViewType returns.
        return 2;
    }
}
