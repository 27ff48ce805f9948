/*
 * Binds a mixed cursor of live, video and article rows into one thumbnail layout, choosing the
 * binding by the type string in column 0. newView inflates the layout once, caches its children in
 * a ViewHolder stored as the view's tag and sets the semibold font. bindView then fills that
 * cached holder for whichever row the reused view now shows. Because views are reused across
 * types, each binding resets the flags that other types turn on: live rows hide the video flag,
 * while video and article rows hide the live flag and the marquee. Image paths starting with
 * "/media" are made absolute before Glide loads them.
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
import com.by.fourthreethree.views.MarqueeTextView;

public class HomeAdapter extends CursorAdapter {

    public final String LOG_TAG = HomeAdapter.class.getSimpleName();

    public HomeAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * Holds the row's child views so bindView avoids repeated findViewById lookups; one holder
     * lives on each inflated view as its tag.
     */
    public static class ViewHolder {
        public ImageView imageView;
        public TextView titleView;

        public MarqueeTextView subtitleView;
        public TextView liveFlag;
        public ImageView videoFlag;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.thumbnail_image);
            titleView = (TextView) view.findViewById(R.id.thumbnail_title);
            subtitleView = (MarqueeTextView) view.findViewById(R.id.marquee);
            liveFlag = (TextView) view.findViewById(R.id.live_flag);
            videoFlag = (ImageView) view.findViewById(R.id.video_flag);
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

        // newView set this tag, so every view reaching here carries a ViewHolder.
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // Column 0 holds the element type
        String type = cursor.getString(0);

        // A type that matches none of the three cases leaves the view as the previous row bound
        // it.
        switch (type) {
            case "live" :
                bindLiveView(viewHolder, context, cursor);
                break;
            case "video" :
                bindVideoView(viewHolder, context, cursor);
                setLiveVisibility(viewHolder, false);
                break;
            case "article" :
                bindArticleView(viewHolder, context, cursor);
                setLiveVisibility(viewHolder, false);
        }
    }

    @Override
    public int getCount() {
        // Reports one row fewer than the cursor holds: row 0 is shown by the grid's header.
        return super.getCount() - 1;
    }

    private void bindVideoView(ViewHolder viewHolder, Context context, Cursor cursor) {
        // Video and article rows take their thumbnail from column 8 and live rows from column 9;
        // column 4 is the title for all three.
        String thumbSource = sanitizeImageUrl(cursor.getString(8), context);
        Glide.with(context).load(thumbSource)
                .fitCenter()
                .into(viewHolder.imageView);

        String title = cursor.getString(4);
        viewHolder.titleView.setText(title);

        viewHolder.videoFlag.setVisibility(View.VISIBLE);
    }

    private void bindLiveView(ViewHolder viewHolder, Context context, Cursor cursor) {
        String thumbSource = sanitizeImageUrl(cursor.getString(9), context);
        Glide.with(context).load(thumbSource)
                .fitCenter()
                .into(viewHolder.imageView);

        String title = cursor.getString(4);
        viewHolder.titleView.setText(title);

        String subtitle = cursor.getString(10);
        viewHolder.subtitleView.setText(subtitle.isEmpty() ? "" : subtitle.toUpperCase());

        // An empty subtitle hides the marquee with GONE, so it takes no space in the layout.
        setMarqueeVisibility(viewHolder, !subtitle.isEmpty());
        setLiveFlagVisibility(viewHolder, true);

        // Only the string "1" in column 7 shows the flag. The flag is hidden first and made
        // visible again only in that case, so the earlier setLiveFlagVisibility(true) never
        // decides its final state.
        String isLive = cursor.getString(7);
        viewHolder.liveFlag.setVisibility(View.INVISIBLE);
        if (isLive.equals("1")) {
            viewHolder.liveFlag.setBackgroundResource(R.drawable.rounded_rectangle_live);
            viewHolder.liveFlag.setTextColor(context.getResources().getColor(android.R.color.black));
            viewHolder.liveFlag.setVisibility(View.VISIBLE);
        }

        // Adds 2 dp of padding on each side, converted to pixels for the screen density.
        viewHolder.liveFlag.setPadding(Utility.dpToPx(context, 2), 0, Utility.dpToPx(context, 2), 0);

        viewHolder.videoFlag.setVisibility(View.INVISIBLE);
    }

    private void bindArticleView(ViewHolder viewHolder, Context context, Cursor cursor) {
        String thumbSource = sanitizeImageUrl(cursor.getString(8), context);
        Glide.with(context).load(thumbSource)
                .fitCenter()
                .into(viewHolder.imageView);

        String title = cursor.getString(4);
        viewHolder.titleView.setText(title);

        viewHolder.videoFlag.setVisibility(View.INVISIBLE);
    }

    /**
     * Prefixes the api_domain string to paths beginning with "/media", so "/media/a.jpg" becomes
     * api_domain followed by "/media/a.jpg"; any other URL is returned unchanged.
     */
    private String sanitizeImageUrl(String url, Context context) {
        String apiDomain = context.getString(R.string.api_domain);

        return url.startsWith("/media") ? apiDomain + url : url;
    }

    /**
     * Shows or hides both live-only views together; video and article rows call it with false.
     */
    private void setLiveVisibility(ViewHolder viewHolder, Boolean show) {
        setLiveFlagVisibility(viewHolder,show);
        setMarqueeVisibility(viewHolder,show);
    }

    private void setLiveFlagVisibility(ViewHolder viewHolder, Boolean show) {
        // INVISIBLE keeps the flag's space in the layout, while the marquee collapses with GONE.
        int visibility = show ? View.VISIBLE : View.INVISIBLE;
        viewHolder.liveFlag.setVisibility(visibility);
    }

    private void setMarqueeVisibility(ViewHolder viewHolder, Boolean show) {
        int visibility = show ? View.VISIBLE : View.GONE;
        viewHolder.subtitleView.setVisibility(visibility);
    }
}
