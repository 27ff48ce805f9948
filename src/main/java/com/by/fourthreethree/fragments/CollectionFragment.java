package com.by.fourthreethree.fragments;

import android.net.Uri;
import android.view.View;

import com.by.fourthreethree.R;
import com.trello.rxlifecycle2.components.support.RxFragment;

/**
 * Base of the content tabs. It keeps the tab's pager position and whether the tab has slid the
 * shared app bar away, and holds the projections the lists read by index.
 */
public abstract class CollectionFragment extends RxFragment {

    /**
     * The combined query ignores its projection; the cursor's columns come in this order, which is
     * the provider's article union projection.
     */
    public static final String[] HOME_COLUMNS = {
            "content_type", "_id", "language", "article_id", "title", "slug", "home_position",
            "image_large", "thumbnail_large", "image_horizontal_large", "image_vertical_large",
            "live", "video_id", "video_source", "marquee", "match_time", "secondary_score_title",
            "home_club_name", "home_club_logo", "home_club_score", "home_club_score_secondary",
            "away_club_name", "away_club_logo", "away_club_score", "away_club_score_secondary"};

    /**
     * 0-8 follow the combined article columns; 9 and 10 are the detail screen's lead and content.
     */
    public static final String[] ARTICLE_COLUMNS = {
            "content_type", "_id", "language", "article_id", "title", "slug", "home_position",
            "image_large", "thumbnail_large", "lead", "content"};

    /**
     * 0-20 follow the combined live columns; 21 and 22 are the detail screen's lead and content.
     */
    public static final String[] LIVE_COLUMNS = {
            "content_type", "_id", "language", "article_id", "title", "slug", "home_position",
            "live", "image_horizontal_large", "image_vertical_large", "marquee", "match_time",
            "secondary_score_title", "home_club_name", "home_club_logo", "home_club_score",
            "home_club_score_secondary", "away_club_name", "away_club_logo", "away_club_score",
            "away_club_score_secondary", "lead", "content"};

    /**
     * Follows the combined video columns, so 9 is the video's source url.
     */
    public static final String[] VIDEO_COLUMNS = {
            "content_type", "_id", "language", "video_id", "title", "slug", "home_position",
            "image_horizontal_large", "image_vertical_large", "video_source"};

    /**
     * Implemented by the hosting activity, which opens the selected item.
     */
    public interface Callback {
        void onItemSelected(String contentType, Uri contentUri, String src, Integer position);
    }

    protected boolean isToolbarHidden = false;

    private int position = -1;

    /**
     * Moves the shared app bar to this tab's own state: slid up when this tab hid it.
     */
    public void retainAppBarState() {
        View appBarRoot = getActivity() == null ? null : getActivity().findViewById(R.id.appbar_root);
        if (appBarRoot != null) {
            appBarRoot.animate().translationY(isToolbarHidden ? appBarRoot.getHeight() * -1 : 0);
        }
    }

    public void setPosition(int position) {
        this.position = position;
    }

    /**
     * The pager position given by setPosition, or -1 when none was given.
     */
    public int getPosition() {
        return position;
    }
}
