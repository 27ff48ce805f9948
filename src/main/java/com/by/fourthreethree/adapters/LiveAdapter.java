/*
 * Binds a cursor of live match rows into a list whose first row uses a large header layout and
 * every later row a thumbnail layout. getItemViewType picks the layout from the cursor position.
 * getViewTypeCount makes the list reuse the two kinds separately, so bindView always receives the
 * kind of view that newView inflated for that position. Each row shows an image, a title, an
 * optional marquee, a live flag, both clubs' names, logos and scores, the match time and a
 * secondary score line, all read from fixed cursor column numbers.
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

public class LiveAdapter extends CursorAdapter {

    public final String LOG_TAG = LiveAdapter.class.getSimpleName();

    /**
     * Returned by getItemViewType; the list requires view types to run from 0 up to
     * getViewTypeCount() - 1.
     */
    private final int VIEW_TYPE_TOP = 0;
    private final int VIEW_TYPE_REGULAR = 1;

    public LiveAdapter(Context context, Cursor c, int flags) {
        super(context, c, flags);
    }

    /**
     * Caches the child views of either layout. Both element_header_live and element_thumbnail_live
     * must contain each of these ids, because newView sets a typeface on every field and a missing
     * view would be null.
     */
    public static class ViewHolder {

        public final ImageView imageView;
        public final TextView titleView;
        public final MarqueeTextView marqueeView;
        public final TextView liveFlagView;

        public final TextView liveHomeClubNameView;
        public final TextView liveHomeClubScoreView;
        public final ImageView liveHomeClubLogoView;
        public final TextView liveAwayClubNameView;
        public final TextView liveAwayClubScoreView;
        public final TextView liveScoreSeparator;
        public final ImageView liveAwayClubLogoView;
        public final TextView liveMatchTime;
        public final TextView liveTitleSecondary;

        public ViewHolder(View view) {
            imageView = (ImageView) view.findViewById(R.id.thumbnail_image);
            titleView = (TextView) view.findViewById(R.id.thumbnail_title);
            marqueeView = (MarqueeTextView) view.findViewById(R.id.marquee);
            liveFlagView = (TextView) view.findViewById(R.id.live_flag);
            liveHomeClubNameView = (TextView) view.findViewById(R.id.list_item_live_home_club_name);
            liveHomeClubScoreView = (TextView) view.findViewById(R.id.list_item_live_home_club_score);
            liveHomeClubLogoView = (ImageView) view.findViewById(R.id.list_item_live_home_club_logo);
            liveAwayClubNameView = (TextView) view.findViewById(R.id.list_item_live_away_club_name);
            liveAwayClubLogoView = (ImageView) view.findViewById(R.id.list_item_live_away_club_logo);
            liveAwayClubScoreView = (TextView) view.findViewById(R.id.list_item_live_away_club_score);
            liveScoreSeparator = (TextView) view.findViewById(R.id.list_item_live_score_separator);
            liveMatchTime = (TextView) view.findViewById(R.id.list_item_live_match_time);
            liveTitleSecondary = (TextView) view.findViewById(R.id.list_item_live_title_secondary);
        }
    }

    @Override
    public View newView(Context context, Cursor cursor, ViewGroup parent) {

        int viewType = getItemViewType(cursor.getPosition());
        // Stays -1 only if getItemViewType returns a type outside the two cases, and its ternary
        // never does.
        int layout = -1;

        switch (viewType) {

            case VIEW_TYPE_TOP :
                layout = R.layout.element_header_live;
                break;
            case VIEW_TYPE_REGULAR :
                layout = R.layout.element_thumbnail_live;
                break;
        }

        View view = LayoutInflater.from(context).inflate(layout, parent, false);
        ViewHolder viewHolder = new ViewHolder(view);
        view.setTag(viewHolder);

        Typeface semibold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semibold));
        Typeface bold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));

        viewHolder.titleView.setTypeface(semibold);
        viewHolder.liveFlagView.setTypeface(semibold);
        viewHolder.marqueeView.setTypeface(semibold);
        viewHolder.liveHomeClubNameView.setTypeface(semibold);
        viewHolder.liveAwayClubNameView.setTypeface(semibold);
        // The scores and their separator get the bold face; all other text uses semibold.
        viewHolder.liveHomeClubScoreView.setTypeface(bold);
        viewHolder.liveAwayClubScoreView.setTypeface(bold);
        viewHolder.liveScoreSeparator.setTypeface(bold);
        viewHolder.liveMatchTime.setTypeface(semibold);
        viewHolder.liveTitleSecondary.setTypeface(semibold);

        return view;
    }

    @Override
    public void bindView(View view, Context context, Cursor cursor) {

        int viewType = getItemViewType(cursor.getPosition());
        ViewHolder viewHolder = (ViewHolder) view.getTag();

        // The header row uses the background image, regular rows the thumbnail
        int thumbnailIndex = (viewType == VIEW_TYPE_TOP) ? 9 : 8;
        String thumbSource = Utility.sanitizeMediaUrl(context, cursor.getString(thumbnailIndex));
        Glide.with(context).load(thumbSource)
                .fitCenter()
                .into(viewHolder.imageView);

        String title = cursor.getString(4);
        viewHolder.titleView.setText(title);

        String isLive = cursor.getString(7);
        // The flag is hidden first because this view may have shown it for an earlier row; only
        // the string "1" in column 7 makes it visible again.
        viewHolder.liveFlagView.setVisibility(View.INVISIBLE);

        if (isLive.equals("1")) {
            viewHolder.liveFlagView.setBackgroundResource(R.drawable.rounded_rectangle_live);
            viewHolder.liveFlagView.setTextColor(context.getResources().getColor(android.R.color.black));
            viewHolder.liveFlagView.setVisibility(View.VISIBLE);
        }

        viewHolder.liveFlagView.setPadding(Utility.dpToPx(context, 2), 0, Utility.dpToPx(context, 2), 0);

        String marquee = cursor.getString(10);
        viewHolder.marqueeView.setText(marquee.isEmpty() ? "" : marquee.toUpperCase());
        // An empty marquee is set to GONE so it takes no layout space; otherwise its text is shown
        // upper-cased.
        viewHolder.marqueeView.setVisibility(marquee.isEmpty() ? View.GONE : View.VISIBLE);

        viewHolder.liveHomeClubNameView.setText(cursor.getString(13));
        viewHolder.liveAwayClubNameView.setText(cursor.getString(17));

        // "-1" in a score column means there is no score to show, and the view gets an empty
        // string.
        String homeScore = cursor.getString(15);
        viewHolder.liveHomeClubScoreView.setText(homeScore.equals("-1") ? "" : homeScore);
        String awayScore = cursor.getString(19);
        viewHolder.liveAwayClubScoreView.setText(awayScore.equals("-1") ? "" : awayScore);
        // The separator between the two scores is shown or hidden by the away score alone.
        viewHolder.liveScoreSeparator.setVisibility(awayScore.equals("-1") ? View.GONE : View.VISIBLE);

        String homeTeamLogo = Utility.sanitizeMediaUrl(context, cursor.getString(14));
        Glide.with(context).load(homeTeamLogo)
                .fitCenter()
                .into(viewHolder.liveHomeClubLogoView);

        String awayTeamLogo = Utility.sanitizeMediaUrl(context, cursor.getString(18));
        Glide.with(context).load(awayTeamLogo)
                .fitCenter()
                .into(viewHolder.liveAwayClubLogoView);

        String matchTime = cursor.getString(11);
        viewHolder.liveMatchTime.setText(matchTime);

        // Builds the secondary line from columns 16, 20 and 12, dropping "-1" scores and an empty
        // period. For example, "4", "3" and "ET" give "4 - 3 (ET)"; "-1", "-1" and "" give an
        // empty line; "-1", "3" and "" give " - 3".
        String homeScoreSecondary = cursor.getString(16);
        homeScoreSecondary = homeScoreSecondary.equals("-1") ? "" : homeScoreSecondary;
        String awayScoreSecondary = cursor.getString(20);
        awayScoreSecondary = awayScoreSecondary.equals("-1") ? "" : " - " + awayScoreSecondary;
        String matchPeriod = cursor.getString(12);
        matchPeriod = matchPeriod.isEmpty() ? "" : " (" + matchPeriod + ")";

        viewHolder.liveTitleSecondary.setText(homeScoreSecondary + awayScoreSecondary + matchPeriod);
    }

    @Override
    public int getItemViewType(int position) {
        // Position 0 is the header; every other position is a regular row.
        return position == 0 ? VIEW_TYPE_TOP : VIEW_TYPE_REGULAR;
    }

    @Override
    public int getViewTypeCount() {
        // Must match the two types returned by getItemViewType so the list keeps a separate reuse
        // pool for each.
        return 2;
    }
}
