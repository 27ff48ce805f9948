/*
 * Shows one live match loaded from a content URI. onCreate reads the URI and advertisement data
 * from the arguments, onCreateView binds the views, fonts and swipe refresh, and onActivityCreated
 * starts a CursorLoader. The first row of the result fills the scoreboard, logos, image, abstract
 * and content blocks, and also builds the text used by the share menu item. Swiping down triggers
 * a sync after a one-second delay.
 */
package com.by.fourthreethree.fragments;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.by.fourthreethree.R;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.sync.By433SyncAdapter;
import com.by.fourthreethree.views.MarqueeTextView;
import com.by.fourthreethree.views.ResponsiveScrollView;

public class LiveDetailFragment extends BaseArticleDetailFragment implements LoaderManager.LoaderCallbacks<Cursor> {


    private static final String LOG_TAG = "LiveDetailFragment";
    /**
     * Loader id, unique within this fragment's LoaderManager.
     */
    private static final int LIVE_LOADER = 6;
    /**
     * Argument key for the content URI of the live item.
     */
    public static final String URI = "URI";

    private Uri mUri;
    private MarqueeTextView mMarqueeView;
    private TextView mLiveFlagView;

    private TextView mLiveHomeClubNameView;
    private TextView mLiveHomeClubScoreView;
    private ImageView mLiveHomeClubLogoView;
    private TextView mLiveAwayClubNameView;
    private ImageView mLiveAwayClubLogoView;
    private TextView mLiveAwayClubScoreView;
    private TextView mLiveMatchTime;
    private TextView mLiveTitleSecondary;
    private TextView mLiveScoreSeparator;

    private SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * Built in onLoadFinished; it stays null until a row has loaded, so sharing before that sends
     * no text.
     */
    private String mShareText;

    /**
     * Enabled in the constructor so onCreateOptionsMenu is called and the share item appears.
     */
    public LiveDetailFragment() {
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        if (arguments != null) {
            // If there are no arguments mUri stays null, and onCreateLoader then returns null so
            // nothing is loaded.
            mUri = arguments.getParcelable(LiveDetailFragment.URI);
            // These fill inherited advertisement fields before onCreateView calls
            // loadAdvertisements.
            mAdvertisementData = arguments.getStringArray("advertisement");
            mAdvertisementImageData = arguments.getStringArray("advertisement_image");
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View rootView = inflater.inflate(R.layout.fragment_live_detail, container, false);

        // These five views are inherited fields, assigned here from this fragment's own layout.
        mScrollView = (ResponsiveScrollView) rootView.findViewById(R.id.article_detail_scrollview);
        mImageView = (ImageView) rootView.findViewById(R.id.thumbnail_image);
        mTitleView = (TextView) rootView.findViewById(R.id.thumbnail_title);
        mAbstractView = (TextView) rootView.findViewById(R.id.article_abstract);
        mContentView = (LinearLayout) rootView.findViewById(R.id.article_content_container);

        mMarqueeView = (MarqueeTextView) rootView.findViewById(R.id.marquee);
        mLiveFlagView = (TextView) rootView.findViewById(R.id.live_flag);

        mLiveHomeClubNameView = (TextView) rootView.findViewById(R.id.list_item_live_home_club_name);
        mLiveHomeClubScoreView = (TextView) rootView.findViewById(R.id.list_item_live_home_club_score);
        mLiveHomeClubLogoView = (ImageView) rootView.findViewById(R.id.list_item_live_home_club_logo);

        mLiveAwayClubNameView = (TextView) rootView.findViewById(R.id.list_item_live_away_club_name);
        mLiveAwayClubLogoView = (ImageView) rootView.findViewById(R.id.list_item_live_away_club_logo);
        mLiveAwayClubScoreView = (TextView) rootView.findViewById(R.id.list_item_live_away_club_score);

        mLiveScoreSeparator = (TextView) rootView.findViewById(R.id.list_item_live_score_separator);

        mLiveMatchTime = (TextView) rootView.findViewById(R.id.list_item_live_match_time);
        mLiveTitleSecondary = (TextView) rootView.findViewById(R.id.list_item_live_title_secondary);

        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_live_swipe_refresh_layout);
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.by433_yellow);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.by433_gray);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        // Load advertisements
        loadAdvertisements(rootView);

        Context context = getContext();
        Typeface semiBold, bold;
        // Font file names come from string resources; each call builds a new Typeface from the
        // app's assets.
        semiBold = Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_semibold));
        bold= Typeface.createFromAsset(context.getAssets(), context.getString(R.string.font_bold));

        mTitleView.setTypeface(semiBold);
        mAbstractView.setTypeface(semiBold);
        mLiveFlagView.setTypeface(semiBold);
        mMarqueeView.setTypeface(semiBold);
        mLiveHomeClubNameView.setTypeface(semiBold);
        mLiveAwayClubNameView.setTypeface(semiBold);
        mLiveHomeClubScoreView.setTypeface(bold);
        mLiveAwayClubScoreView.setTypeface(bold);
        mLiveScoreSeparator.setTypeface(bold);
        mLiveMatchTime.setTypeface(semiBold);
        mLiveTitleSecondary.setTypeface(semiBold);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // initLoader reuses an existing loader with this id, for example after a configuration
        // change, instead of querying again.
        getLoaderManager().initLoader(LIVE_LOADER, null, this);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        if (mUri == null) {
            return null;
        }

        // The projection is CollectionFragment.LIVE_COLUMNS, so every index read in onLoadFinished
        // is a position in that array.
        return new CursorLoader(
                getActivity(),
                mUri,
                CollectionFragment.LIVE_COLUMNS,
                null,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // Only the first row is used; an empty or null cursor leaves the views as they were.
        if (cursor != null && cursor.moveToFirst()) {
            Context context = getContext();

            String imagePathString = cursor.getString(9);
            imagePathString = Utility.sanitizeMediaUrl(getContext(), imagePathString);
            Glide.with(getActivity())
                    .load(imagePathString)
                    .fitCenter()
                    .into(mImageView);

            String title = cursor.getString(4);
            mTitleView.setText(title.toUpperCase());

            int liveFlagState = cursor.getInt(7);
            // A flag of 1 shows the live badge; any other value hides it but keeps its space.
            mLiveFlagView.setVisibility((liveFlagState == 1) ? View.VISIBLE : View.INVISIBLE);

            String marquee = cursor.getString(10);
            // An empty marquee is removed from the layout entirely with GONE.
            mMarqueeView.setText((marquee.isEmpty()) ? "" : marquee.toUpperCase());
            mMarqueeView.setVisibility((marquee.isEmpty()) ? View.GONE : View.VISIBLE);

            String homeClubName = cursor.getString(13);
            mLiveHomeClubNameView.setText(homeClubName);

            String awayClubName = cursor.getString(17);
            mLiveAwayClubNameView.setText(awayClubName);

            String homeClubScore = cursor.getString(15);
            // "-1" stands for no score and is shown as blank, so "-1" shows nothing while "2"
            // shows "2".
            homeClubScore = (homeClubScore.equals("-1")) ? "" : homeClubScore;
            mLiveHomeClubScoreView.setText(homeClubScore);

            String awayClubScore = cursor.getString(19);
            mLiveAwayClubScoreView.setText((awayClubScore.equals("-1")) ? "" : awayClubScore);

            // The separator's visibility depends only on the away score.
            mLiveScoreSeparator.setVisibility((awayClubScore.equals("-1")) ? View.GONE : View.VISIBLE);

            String homeClubLogoUrl = cursor.getString(14);
            homeClubLogoUrl = Utility.sanitizeMediaUrl(context, homeClubLogoUrl);
            Glide.with(context)
                    .load(homeClubLogoUrl)
                    .fitCenter()
                    .into(mLiveHomeClubLogoView);

            String awayClubLogoUrl = cursor.getString(18);
            awayClubLogoUrl = Utility.sanitizeMediaUrl(context, awayClubLogoUrl);
            Glide.with(context)
                    .load(awayClubLogoUrl)
                    .fitCenter()
                    .into(mLiveAwayClubLogoView);

            String matchTime = cursor.getString(11);
            mLiveMatchTime.setText(matchTime);

            String homeExtraScore = cursor.getString(16);
            homeExtraScore = (homeExtraScore.equals("-1")) ? "" : homeExtraScore;
            String awayExtraScore = cursor.getString(20);
            // With extra scores "1" and "3" and status "AET" the line reads "1 - 3 (AET)"; with
            // both at "-1" and an empty status it is empty.
            awayExtraScore = (awayExtraScore.equals("-1")) ? "" : " - " + awayExtraScore;
            String matchStatus = cursor.getString(12);
            matchStatus = (matchStatus.isEmpty()) ? matchStatus : String.format(" (%s)", matchStatus);

            mLiveTitleSecondary.setText(homeExtraScore + awayExtraScore + matchStatus);

            String articleAbstractString = cursor.getString(21);
            mAbstractView.setText(articleAbstractString);

            String baseUrl = getResources().getString(R.string.web_share_url);
            // The share text is the base URL from resources followed directly by the app's package
            // name.
            mShareText = String.format("%s%s", baseUrl, getContext().getPackageName());

            // Column 22 holds the content passed to the inherited renderBlocks.
            renderBlocks(cursor.getString(22));

            // The tracked screen name is "Article: " followed by the title.
            Utility.trackScreenView(getActivity(), "Article: " + title);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}

    @Override
    protected void refreshContent() {
        // The Handler posts to the looper of the thread that calls refreshContent; after 1000 ms
        // it starts a sync and stops the spinner, whatever the sync's result.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                By433SyncAdapter.syncImmediately(getActivity());
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // Inflate the menu; this adds items to the action bar if it is present.
        inflater.inflate(R.menu.detailfragment, menu);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Only the share item is handled here; every other item goes to the superclass.
        switch (id) {
            case R.id.action_share:
                share();
                return true;
            default:
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    private void share() {
        // A plain-text ACTION_SEND goes through a chooser titled with the share string, so the
        // user picks the target app.
        Intent shareIntent = new Intent(Intent.ACTION_SEND);
        shareIntent.setType("text/plain");
        shareIntent.putExtra(Intent.EXTRA_TEXT, mShareText);

        startActivity(Intent.createChooser(shareIntent, getActivity().getString(R.string.share)));
    }
}
