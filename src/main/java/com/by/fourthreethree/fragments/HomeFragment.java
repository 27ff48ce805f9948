/*
 * Shows the home news feed as a grid with a large header item. A CursorLoader queries the combined
 * news entry for the current language. Each finished load swaps the cursor into HomeAdapter,
 * rebuilds the header from the first row and scrolls back to mPosition. A pull-to-refresh requests
 * a sync, and an ACTION_FINISHED_SYNC broadcast restarts the loader. mPosition is shared by the
 * scroll and click listeners, onResume and onPause, and onPause stores it in default shared
 * preferences. After the first load, a one-shot subject starts a check of the device locale
 * against the repository's languages, which may open one of two dialogs.
 */
package com.by.fourthreethree.fragments;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.preference.PreferenceManager;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.AbsListView;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.by.fourthreethree.By433Application;
import com.by.fourthreethree.R;
import com.by.fourthreethree.RTLUtils;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.activities.MainActivity;
import com.by.fourthreethree.adapters.HomeAdapter;
import com.by.fourthreethree.animation.BounceInterpolator;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.data.Repository;
import com.by.fourthreethree.language.LanguageDataSource;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.model.LanguageEntity;
import com.by.fourthreethree.sync.By433SyncAdapter;
import com.by.fourthreethree.views.HeaderGridView;
import com.by.fourthreethree.views.MarqueeTextView;
import com.by.fourthreethree.views.VerticalImageView;

import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;
import io.reactivex.subjects.SingleSubject;

import java.util.Locale;

import javax.inject.Inject;

/**
 * Encapsulates fetching the news
 * and displaying it as a {@link android.widget.GridView} layout. Grid layout is used.
 */

public class HomeFragment extends CollectionFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    public static final String LOG_TAG = "HomeFragment";

    /**
     * Action the sync receiver listens for; each broadcast with it restarts the loader so the grid
     * shows freshly synced rows.
     */
    public static final String ACTION_FINISHED_SYNC = "com.by.fourthreethree.ACTION_FINISHED_SYNC";

    private HomeAdapter mHomeAdapter;

    /**
     * Screen name reported to Utility.trackScreenView once per onCreate.
     */
    protected String ANALYTICS_SCREEN_NAME = "Home";

    /**
     * Preference key under which onPause stores mPosition and onCreateView reads it back,
     * defaulting to INVALID_POSITION.
     */
    protected String SELECTED_KEY = "selected_position_home";

    /**
     * Header row placed above the grid items, inflated by updateHeaderView; the view fields below
     * are looked up once per inflation and reused on every refresh.
     */
    private RelativeLayout mHeaderView;

    private LinearLayout mHeaderTitleContainer;
    private TextView mHeaderTitle;
    private VerticalImageView mHeaderImage;

    private ImageView mVideoFlag;

    /**
     * Live-only header views, made visible only when the first row's publication type is "live".
     */
    private VerticalImageView mHeaderBackgroundGradient;
    private LinearLayout mHeaderLiveElements;
    private TextView mHeaderTitleLive;
    private TextView mLiveFlag;
    private MarqueeTextView mMarquee;
    private TextView mLiveHomeClubNameView;
    private TextView mLiveHomeClubScoreView;
    private ImageView mLiveHomeClubLogoView;
    private TextView mLiveAwayClubNameView;
    private TextView mLiveAwayClubScoreView;
    private ImageView mLiveAwayClubLogoView;
    private TextView mLiveScoreSeparator;
    private TextView mLiveMatchTime;
    private TextView mLiveTitleSecondary;

    private HeaderGridView mGridView;

    private SwipeRefreshLayout mSwipeRefreshLayout;
    
    /**
     * First visible grid position while scrolling, or the raw grid position of the last opened
     * item; INVALID_POSITION means there is nothing to scroll back to.
     */
    protected int mPosition = GridView.INVALID_POSITION;

    /**
     * Static, so one filter instance serves every fragment instance.
     */
    private static IntentFilter syncIntentFilter = new IntentFilter(ACTION_FINISHED_SYNC);

    private BroadcastReceiver syncBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            restartLoader();
        }
    };

    /**
     * A SingleSubject emits at most one value, so the language check runs only after the first
     * successful load; later onSuccess calls from onLoadFinished have no effect.
     */
    private SingleSubject<Boolean> informationCheckSubject;

    /**
     * Set through the application component at the start of onCreate; used only by
     * checkLanguageSupport.
     */
    @Inject
    @Repository
    LanguageDataSource languageRepository;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // Fills languageRepository before checkLanguageSupport can run.
        By433Application.get(getContext()).getApplicationComponent().inject(this);

        super.onCreate(savedInstanceState);

        // Starts with no cursor; onLoadFinished supplies one and onLoaderReset clears it again.
        mHomeAdapter = new HomeAdapter(getActivity(), null, 0);

        Utility.trackScreenView(getActivity(), ANALYTICS_SCREEN_NAME);

        // Lets sync broadcasts restart the loader; onResume registers it again and onPause
        // unregisters it.
        getActivity().registerReceiver(syncBroadcastReceiver, syncIntentFilter);

        if (informationCheckSubject == null) {
            informationCheckSubject = SingleSubject.create();
        }
        // Waits for the first onLoadFinished, then runs checkLanguageSupport on the main thread.
        informationCheckSubject
                .observeOn(AndroidSchedulers.mainThread())
                .subscribe(loadFinished -> {
                    checkLanguageSupport();
                });
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // attachToRoot is false because the fragment system adds the returned view to the
        // container itself.
        View rootView = inflater.inflate(R.layout.fragment_home_collection, container, false);
        mGridView = (HeaderGridView) rootView.findViewById(R.id.gridview_news);

        retainAppBarState();

        // Hides the app bar when the first visible item index grows between scroll-state changes
        // and shows it when the index shrinks, keeping mPosition on the first visible item.
        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // First visible position seen at the previous scroll-state change; starts at 0.
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                final int currentFirstVisibleItem = view.getFirstVisiblePosition();
                final View appBarRoot = getActivity().findViewById(R.id.appbar_root);
                // Example: moving from item 4 to item 7 slides the app bar up by its full height,
                // once; going back to 2 slides it to 0. An unchanged index leaves it where it is.
                if (currentFirstVisibleItem > mLastFirstVisibleItem) {
                    if (!isToolbarHidden) {
                        appBarRoot.animate().translationY(appBarRoot.getHeight() * -1);
                        isToolbarHidden = true;
                    }
                } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    appBarRoot.animate().translationY(0);
                    isToolbarHidden = false;
                }
                mPosition = currentFirstVisibleItem;
                mLastFirstVisibleItem = currentFirstVisibleItem;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Fires continuously during scrolling, so onPause saves the latest position even
                // without a state change.
                mPosition = firstVisibleItem;
            }
        });

        // Example of the shift: grid positions 0, 1 and 2 read cursor rows 0, 1 and 2, while
        // position 5 reads row 3. Column 0 holds the publication type, column 5 the slug and
        // column 3 the id that build the detail URI.
        mGridView.setOnItemClickListener((AdapterView<?> parent, View view, int position, long id) -> {
            // Grid positions from 3 on are shifted by 2 relative to the cursor rows
            int fixedPosition = (position >= 3) ? position - 2 : position;

            Cursor cursor = mHomeAdapter.getCursor();
            // Does nothing when there is no cursor or when the computed row is outside it.
            if (cursor != null && cursor.moveToPosition(fixedPosition)) {
                String publicationType = cursor.getString(0);
                String languageCode = LocaleManager.getInstance(getContext()).getLanguageCode();
                // Stays empty for articles and live blogs; only videos pass a media URL, taken
                // from column 9.
                String url = "";
                Uri targetUri = null;

                switch (publicationType) {
                    case "article": {
                        targetUri = NewsContract.ArticleEntry.buildArticleWithSlugAndId(
                                cursor.getString(5), cursor.getInt(3), languageCode);
                        break;
                    }
                    case "live": {
                        targetUri = NewsContract.LiveBlogArticleEntry.buildLiveWithSlugAndId(
                                cursor.getString(5), cursor.getInt(3), languageCode);
                        break;
                    }
                    case "video": {
                        targetUri = NewsContract.VideoEntry.buildVideoWithSlugAndId(
                                cursor.getString(5), cursor.getInt(3), languageCode);
                        url = cursor.getString(9);
                        // Track video play
                        Utility.trackScreenView(getActivity(), "Video: " + cursor.getString(4));
                        break;
                    }
                }
                // Any type other than article, live or video gives no URI, so the click is ignored
                // and mPosition keeps its value. Otherwise the raw grid position, not the cursor
                // row, is stored and passed to the host activity, which is cast to Callback.
                if (targetUri == null) return;

                // Remember the selected position
                mPosition = position;

                ((Callback) getActivity()).onItemSelected(publicationType, targetUri, url, position);
            }
        });

        // Configure the refreshing colors
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_main_swipe_refresh_layout);
        // Offsets come from dimension resources so the spinner starts and ends at the configured
        // vertical positions.
        mSwipeRefreshLayout.setProgressViewOffset(
                false,
                getResources().getDimensionPixelSize(R.dimen.refresher_offset),
                getResources().getDimensionPixelSize(R.dimen.refresher_offset_end));
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.by433_yellow);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.by433_gray);

        // Listener for refresh pull
        mSwipeRefreshLayout.setOnRefreshListener(
                new SwipeRefreshLayout.OnRefreshListener() {
                    @Override
                    public void onRefresh() {
                        refreshContent();
                    }
                }
        );

        // Restore the last saved position
        mPosition = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext()).getInt(
                SELECTED_KEY,
                GridView.INVALID_POSITION
        );

        return rootView;
    }

    /**
     * Creates the header when it is missing and then fills it from the first cursor row. Articles
     * and videos show a classic title and image, with their image in column 8. Live blogs show a
     * club-versus-club score block, with their image in column 9. A new header is inflated
     * whenever the grid reports no header views, for example after the grid is recreated while
     * mHeaderView is still held.
     */
    private void updateHeaderView() {
        Context context = getContext();

        // Fetch layout
        if (mHeaderView == null || mGridView.getHeaderViewCount() == 0) {
            mHeaderView = (RelativeLayout) LayoutInflater.from(getActivity()).
                    inflate(R.layout.element_header_home, mGridView, false);
            // Title and media view holders
            mHeaderTitleContainer = (LinearLayout) mHeaderView.findViewById(R.id.title_classic_container);
            mHeaderTitle = (TextView) mHeaderView.findViewById(R.id.thumbnail_title);
            mHeaderImage = (VerticalImageView) mHeaderView.findViewById(R.id.thumbnail_image);
            mVideoFlag = (ImageView) mHeaderView.findViewById(R.id.video_flag);

            // Title and live media view holders
            mHeaderBackgroundGradient = (VerticalImageView) mHeaderView.findViewById(R.id.home_top_background_gradient);
            mHeaderLiveElements = (LinearLayout) mHeaderView.findViewById(R.id.home_top_live_elements);
            mHeaderTitleLive = (TextView) mHeaderLiveElements.findViewById(R.id.thumbnail_title);
            mLiveFlag = (TextView) mHeaderLiveElements.findViewById(R.id.live_flag);
            mMarquee = (MarqueeTextView) mHeaderLiveElements.findViewById(R.id.marquee);
            mLiveHomeClubNameView = (TextView) mHeaderLiveElements.findViewById(R.id.list_item_live_home_club_name);
            mLiveHomeClubScoreView = (TextView) mHeaderLiveElements.findViewById(R.id.list_item_live_home_club_score);
            mLiveHomeClubLogoView = (ImageView) mHeaderLiveElements.findViewById(R.id.list_item_live_home_club_logo);
            mLiveAwayClubNameView = (TextView) mHeaderLiveElements.findViewById(R.id.list_item_live_away_club_name);
            mLiveAwayClubLogoView = (ImageView) mHeaderLiveElements.findViewById(R.id.list_item_live_away_club_logo);
            mLiveAwayClubScoreView = (TextView) mHeaderLiveElements.findViewById(R.id.list_item_live_away_club_score);
            mLiveScoreSeparator = (TextView) mHeaderLiveElements.findViewById(R.id.list_item_live_score_separator);
            mLiveMatchTime = (TextView) mHeaderLiveElements.findViewById(R.id.list_item_live_match_time);
            mLiveTitleSecondary = (TextView) mHeaderLiveElements.findViewById(R.id.list_item_live_title_secondary);

            // Add bottom padding
            int padding = Utility.dpToPx(getContext(), 2);
            mHeaderView.setPadding(0, 0, 0, padding);
            
            mGridView.addHeaderView(mHeaderView);
        }

        // With no rows, the header exists but gets no new content.
        if (mHomeAdapter.getCount() == 0) return;

        /* Load content into views */
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN && getActivity().isDestroyed()) {
            // Activity.isDestroyed exists only above JELLY_BEAN, so older devices skip this check;
            // on a destroyed activity the Glide.with(getActivity()) call below would fail.
            return;
        }

        String imageField = "";
        String imageUrl;
        String headerImageUrl = "";

        Cursor cursor = mHomeAdapter.getCursor();
        // An empty cursor leaves the header as it was.
        if (!cursor.moveToFirst()) {
            return;
        }

        // Column 0 decides the layout: "article" and "video" differ only in the video flag, "live"
        // swaps in the score block. Any other type skips the switch but still reaches the font and
        // image steps below.
        String publicationType = cursor.getString(0);
        switch (publicationType) {
            case "article": {
                mHeaderTitleContainer.setVisibility(View.VISIBLE);
                mHeaderBackgroundGradient.setVisibility(View.GONE);
                mHeaderLiveElements.setVisibility(View.GONE);
                mVideoFlag.setVisibility(View.GONE);
                imageField = cursor.getString(8);
                headerImageUrl = Utility.sanitizeMediaUrl(context, imageField);
                mHeaderTitle.setText(cursor.getString(4).toUpperCase());
                break;
            }
            case "video": {
                mHeaderTitleContainer.setVisibility(View.VISIBLE);
                mHeaderBackgroundGradient.setVisibility(View.GONE);
                mHeaderLiveElements.setVisibility(View.GONE);
                mVideoFlag.setVisibility(View.VISIBLE);
                imageField = cursor.getString(8);
                headerImageUrl = Utility.sanitizeMediaUrl(context, imageField);
                mHeaderTitle.setText(cursor.getString(4).toUpperCase());
                break;
            }
            case "live": {
                mHeaderTitleContainer.setVisibility(View.GONE);
                mHeaderBackgroundGradient.setVisibility(View.VISIBLE);
                mHeaderLiveElements.setVisibility(View.VISIBLE);
                mVideoFlag.setVisibility(View.GONE);

                // Starts invisible and becomes visible only when column 7 equals "1".
                mLiveFlag.setVisibility(View.INVISIBLE);
                imageField = cursor.getString(9);
                headerImageUrl = Utility.sanitizeMediaUrl(context, imageField);
                mHeaderTitleLive.setText(cursor.getString(4).toUpperCase());

                if (cursor.getString(7).equals("1")) {
                    mLiveFlag.setBackgroundResource(R.drawable.rounded_rectangle_live);
                    mLiveFlag.setTextColor(context.getResources().getColor(android.R.color.black));
                    int liveFlagSidePadding = Utility.dpToPx(context, 2);
                    mLiveFlag.setPadding(liveFlagSidePadding,0,liveFlagSidePadding,0);
                    mLiveFlag.setVisibility(View.VISIBLE);
                }
                String marqueeText = cursor.getString(10);
                mMarquee.setText(marqueeText);
                // Example: an empty column 10 hides the marquee; any text shows it.
                mMarquee.setVisibility(marqueeText.isEmpty() ? View.GONE : View.VISIBLE);

                mLiveHomeClubNameView.setText(cursor.getString(13));
                mLiveAwayClubNameView.setText(cursor.getString(17));

                // The score "-1" marks a missing score and shows as blank; "2" shows as "2".
                String tempScore = cursor.getString(15);
                mLiveHomeClubScoreView.setText(tempScore.equals("-1") ? "" : tempScore);

                tempScore = cursor.getString(19);
                mLiveAwayClubScoreView.setText(tempScore.equals("-1") ? "" : tempScore);
                // The separator's visibility follows the away score read just above, column 19.
                mLiveScoreSeparator.setVisibility(tempScore.equals("-1") ? View.GONE : View.VISIBLE);

                imageField = cursor.getString(14);
                imageUrl = Utility.sanitizeMediaUrl(context, imageField);
                Glide.with(context)
                        .load(imageUrl)
                        .fitCenter()
                        .into(mLiveHomeClubLogoView);

                imageField = cursor.getString(18);
                imageUrl = Utility.sanitizeMediaUrl(context, imageField);
                Glide.with(context)
                        .load(imageUrl)
                        .fitCenter()
                        .into(mLiveAwayClubLogoView);

                mLiveMatchTime.setText(cursor.getString(11));

                // Secondary title line
                String homeGoals = cursor.getString(16);
                // Example: columns 16 = "A", 20 = "B" and 12 = "67" give "A - B (67)". With column
                // 20 = "-1" and column 12 empty, the line is just "A".
                String homeGoalsText = (homeGoals.equals("-1")) ? "" : homeGoals;
                String awayGoals = cursor.getString(20);
                String awayGoalsText = (awayGoals.equals("-1")) ? "" : " - " + awayGoals;
                String matchMinute = cursor.getString(12);
                String matchMinuteText = (matchMinute.isEmpty()) ? "" : " " + "(" + matchMinute + ")";
                mLiveTitleSecondary.setText(homeGoalsText + awayGoalsText + matchMinuteText);
                break;
            }
        }

        // Load fonts
        Typeface boldTypeface = Typeface.createFromAsset(
                context.getAssets(), context.getString(R.string.font_bold));

        // Typefaces are read from asset paths stored in string resources on every header update.
        // They are applied to both the classic and the live views, whichever of them is visible.
        Typeface semiboldTypeface = Typeface.createFromAsset(
                getActivity().getAssets(), getActivity().getString(R.string.font_semibold));

        mHeaderTitle.setTypeface(semiboldTypeface);

        mHeaderTitleLive.setTypeface(semiboldTypeface);
        mMarquee.setTypeface(semiboldTypeface);
        mLiveFlag.setTypeface(semiboldTypeface);
        mLiveHomeClubNameView.setTypeface(semiboldTypeface);
        mLiveAwayClubNameView.setTypeface(semiboldTypeface);
        mLiveHomeClubScoreView.setTypeface(boldTypeface);
        mLiveAwayClubScoreView.setTypeface(boldTypeface);
        mLiveScoreSeparator.setTypeface(boldTypeface);
        mLiveMatchTime.setTypeface(semiboldTypeface);
        mLiveTitleSecondary.setTypeface(semiboldTypeface);

        // Fetch the main image
        Glide.with(getActivity())
                .load(headerImageUrl)
                .fitCenter()
                .into(mHeaderImage);
    }

    /**
     * Waits 1000 ms on a main-thread Handler, then asks for an immediate sync and hides the
     * spinner. New rows arrive later, when the ACTION_FINISHED_SYNC receiver restarts the loader.
     */
    private void refreshContent() {
        // Refresh content
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                By433SyncAdapter.syncImmediately(getActivity());
                // The spinner stops as soon as the sync is requested, not when it completes.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loader id 0 is shared with restartLoader; initLoader reuses an existing loader with that
        // id instead of creating another.
        getLoaderManager().initLoader(0, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    public void restartLoader() {
        // Skips the restart when the fragment is not attached, since a broadcast can arrive while
        // it is detached.
        if (isAdded()) getLoaderManager().restartLoader(0, null, this);
    }

    @Override
    public void onResume() {
        super.onResume();
        // restartLoader drops the old loader and calls onCreateLoader again, which rereads the
        // language code; a changed language therefore loads a new URI.
        getLoaderManager().restartLoader(0, null, this);
        getActivity().registerReceiver(syncBroadcastReceiver, syncIntentFilter);
        if (mPosition != GridView.INVALID_POSITION) {
            mGridView.setSelection(mPosition);
        }
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // The URI carries the current language code. The sort string orders rows by home_position
        // descending, and its LIMIT clause caps the result at 999 rows.
        Uri homeUri = NewsContract.CombinedEntry.buildCombinedWithLanguage(
                LocaleManager.getInstance(getContext()).getLanguageCode());

        return new CursorLoader(getActivity(), homeUri, HOME_COLUMNS, null, null, "home_position DESC LIMIT 0, 999");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor data) {
        // The header is rebuilt from the new cursor before the adapter is set on the grid, so its
        // first row appears above the grid items.
        mHomeAdapter.swapCursor(data);
        updateHeaderView();

        mGridView.setAdapter(mHomeAdapter);
        if (mPosition != GridView.INVALID_POSITION) {
            mGridView.setSelection(mPosition);
        }

        // Starts the language check through the subscription made in onCreate; only the first call
        // counts.
        informationCheckSubject.onSuccess(true);
    }

    /**
     * Builds "language_COUNTRY" from LocaleManager and compares it with each entity's countryCode,
     * turned from "xx-yy" into "xx_YY". Example: "fr-be" becomes "fr_BE" and matches a French
     * locale set to Belgium. The map returns true at the first match and false after the last
     * entity. A countryCode without '-' throws inside map, and that error reaches the handler
     * below.
     */
    private void checkLanguageSupport() {
        languageRepository.getLanguages()
                .compose(bindToLifecycle())
                .subscribeOn(Schedulers.io())
                .observeOn(AndroidSchedulers.mainThread())
                .map(languageList -> {
                    for (LanguageEntity entity : languageList) {
                        String languageLocale = LocaleManager.getInstance(getContext()).getLanguageCode() + "_" +
                                LocaleManager.getInstance(getContext()).getCountryCode();
                        String endpointLocale = entity.countryCode();
                        String[] endpointLocaleArray = endpointLocale.split("-");
                        endpointLocale = endpointLocaleArray[0] + "_" + endpointLocaleArray[1].toUpperCase(Locale.ENGLISH);
                        if (languageLocale.equals(endpointLocale)) {
                            return true;
                        }
                    }
                    return false;
                })
                .subscribe(isLanguageSupported -> {
                    // An unsupported locale opens the discontinued dialog. A supported one opens
                    // the switcher promotion only when Utility.shouldPromoteLanguageSwitcher
                    // agrees.
                    if (!isLanguageSupported) {
                        // Language not supported by endpoint is shown on a different dialog.
                        showLanguageDiscontinuedDialog(R.string.discontinued_language);
                    } else if (Utility.shouldPromoteLanguageSwitcher(getContext())) {
                        promoteLanguageSwitcher(R.string.feature_language);
                    }

                }, throwable -> {
                    // String.valueOf turns a null message into the text "null" before logging.
                    Log.e(LOG_TAG, String.valueOf(throwable.getMessage()));
                });
    }

    /**
     * Shows a two-button dialog inviting the user to open the language switcher. In right-to-left
     * locales the two views are swapped, so Cancel lands on the right-hand view and OK on the
     * left. Both buttons record the promotion through Utility.setLanguageSwitcherPromoted; only OK
     * opens the switcher.
     */
    private void promoteLanguageSwitcher(int messageResourceId) {
        LocaleManager localeManager = LocaleManager.getInstance(getContext());

        View dialogView = getLayoutInflater().inflate(R.layout.dialog_choice, null);
        View dialogRootView = dialogView.findViewById(R.id.dialog_root);

        TextView leftButton;
        TextView rightButton;
        if (RTLUtils.isRTL(localeManager.getLocale(getResources()))) {
            rightButton = (TextView) dialogView.findViewById(R.id.dialog_left_button);
            leftButton = (TextView) dialogView.findViewById(R.id.dialog_right_button);
        } else {
            leftButton = (TextView) dialogView.findViewById(R.id.dialog_left_button);
            rightButton = (TextView) dialogView.findViewById(R.id.dialog_right_button);
        }

        TextView messageTextView = (TextView) dialogView.findViewById(R.id.dialog_message);

        // The bounce animation starts once before the dialog is shown. It starts again after
        // show() with a BounceInterpolator.
        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
        dialogRootView.startAnimation(animation);
        messageTextView.setText(messageResourceId);
        leftButton.setText(R.string.cancel);
        rightButton.setText(R.string.ok);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(dialogView);
        AlertDialog dialog = alertDialogBuilder.create();

        leftButton.setOnClickListener(v -> {
            dialog.dismiss();
            Utility.setLanguageSwitcherPromoted(getContext());
        });

        rightButton.setOnClickListener(v -> {
            Utility.setLanguageSwitcherPromoted(getContext());
            dialog.dismiss();
            ((MainActivity) getActivity()).openLanguageSwitcher(false);
        });

        dialog.show();

        animation.setInterpolator(new BounceInterpolator(0.1, 10));
        dialogRootView.startAnimation(animation);
    }

    /**
     * Shows a one-button dialog that cannot be closed with back or an outside touch. Its confirm
     * button is the only way out; it opens the language switcher and then dismisses the dialog.
     */
    private void showLanguageDiscontinuedDialog(int messageResourceId) {
        View dialogView = getLayoutInflater().inflate(R.layout.dialog_info, null);
        View dialogRootView = dialogView.findViewById(R.id.dialog_root);

        TextView confirmButton = (TextView) dialogView.findViewById(R.id.dialog_confirm_button);
        TextView messageTextView = (TextView) dialogView.findViewById(R.id.dialog_message);

        Animation animation = AnimationUtils.loadAnimation(getContext(), R.anim.bounce);
        dialogRootView.startAnimation(animation);
        messageTextView.setText(messageResourceId);
        confirmButton.setText(R.string.ok);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getContext());
        alertDialogBuilder.setView(dialogView);
        AlertDialog dialog = alertDialogBuilder.create();

        confirmButton.setOnClickListener(v -> {
            ((MainActivity) getActivity()).openLanguageSwitcher(false);
            dialog.dismiss();
        });

        dialog.setCancelable(false);
        dialog.show();

        animation.setInterpolator(new BounceInterpolator(0.1, 10));
        dialogRootView.startAnimation(animation);
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // The header is refreshed from the old cursor before swapCursor(null) releases it, so the
        // adapter keeps no reference to a cursor the loader is discarding.
        updateHeaderView();
        mHomeAdapter.swapCursor(null);
    }

    @Override
    public void onPause() {
        // apply() writes asynchronously; the saved value is read back in onCreateView. The
        // receiver is unregistered here to pair with the registration in onResume.
        PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext())
                .edit()
                .putInt(SELECTED_KEY, mPosition)
                .apply();
        getActivity().unregisterReceiver(syncBroadcastReceiver);
        super.onPause();
    }
}
