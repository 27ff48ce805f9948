/*
 * Binds a cursor of news rows into the shared thumbnail layout, showing only an image and a title
 * for each row. newView inflates the view, caches its children in a ViewHolder tag and applies the
 * semibold font. bindView reads the holder back and loads the image through Glide.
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
import com.by.fourthreethree.views.MarqueeTextView;

public class NewsAdapter extends CursorAdapter {

    public final String LOG_TAG = NewsAdapter.class.getSimpleName();

    public NewsAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * Also holds the marquee and the live flag because element_thumbnail contains them. bindView
     * never changes them, so they keep whatever state the layout gives them.
     */
    public static class ViewHolder {
        public final ImageView imageView;
        public final TextView titleView;

        public final MarqueeTextView subtitleView;
        public final TextView liveFlag;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.thumbnail_image);
            titleView = (TextView) view.findViewById(R.id.thumbnail_title);
            subtitleView = (MarqueeTextView) view.findViewById(R.id.marquee);
            liveFlag = (TextView) view.findViewById(R.id.live_flag);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        View view = LayoutInflater.from(context).inflate(R.layout.element_thumbnail, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        Typeface semibold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semibold));

        viewHolder.titleView.setTypeface(semibold);
        viewHolder.subtitleView.setTypeface(semibold);
        viewHolder.liveFlag.setTypeface(semibold);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        ViewHolder viewHolder = (ViewHolder) view.getTag();

        String thumbSource = cursor.getString(8);
        // A path beginning with "/media" is prefixed with the api_domain string, so "/media/n.jpg"
        // becomes api_domain followed by "/media/n.jpg"; full URLs pass through unchanged.
        thumbSource = thumbSource.startsWith("/media") ? context.getString(R.string.api_domain) + thumbSource : thumbSource;
        Glide.with(context).load(thumbSource)
                .fitCenter()
                .into(viewHolder.imageView);

        // Column 4 is the title, as in the other adapters of this package.
        String title = cursor.getString(4);
        viewHolder.titleView.setText(title);
    }

    @Override
    public int getCount() {
        // Reports one row fewer than the cursor holds: row 0 is shown by the grid's header.
        return super.getCount() - 1;
    }
}
