/*
 * Shows the current language's articles in a HeaderGridView, loaded by a CursorLoader with id 1
 * into a NewsAdapter. The loader starts in onActivityCreated and restarts on every resume. Each
 * finished load rebuilds a header from the first row, with a Glide thumbnail and an upper-cased
 * title. It then reattaches the adapter and scrolls to mPosition. mPosition is shared by the
 * scroll listener, the click handler, the instance-state bundle and shared preferences. The click
 * handler maps grid positions back to cursor rows because the header takes up grid cells.
 */
package com.by.fourthreethree.fragments;

import android.content.SharedPreferences;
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
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.by.fourthreethree.R;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.adapters.NewsAdapter;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.sync.By433SyncAdapter;
import com.by.fourthreethree.views.HeaderGridView;
import com.by.fourthreethree.views.VerticalImageView;

public class NewsFragment extends CollectionFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = NewsFragment.class.getSimpleName();

    private static final String ANALYTICS_SCREEN_NAME = "Article Collection";
    private static final String SELECTED_KEY = "selected_position_news";

    private HeaderGridView mGridView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * A grid position, counting the header cells, not a cursor row; setSelection uses it directly.
     */
    protected int mPosition = ListView.INVALID_POSITION;

    private NewsAdapter mNewsAdapter;
    /**
     * Inflated once and reused across loads; updateHeaderView builds a new one only when the grid
     * has no header.
     */
    private RelativeLayout mHeaderView;

    @Override
    public void onCreate(Bundle mSavedInstanceState) {
        super.onCreate(mSavedInstanceState);

        // Starts without a cursor until the first load finishes.
        this.mNewsAdapter = new NewsAdapter(getActivity(), null, 0);

        Utility.trackScreenView(getActivity(), ANALYTICS_SCREEN_NAME);
    }

    @Override
    public View onCreateView(
            LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
        View rootView = mInflater.inflate(R.layout.fragment_news_collection, mContainer, false);

        this.mGridView = (HeaderGridView)  rootView.findViewById(R.id.gridview_news);

        this.mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_main_swipe_refresh_layout);
        this.mSwipeRefreshLayout.setProgressViewOffset(false,
                getResources().getDimensionPixelSize(R.dimen.refresher_offset),
                getResources().getDimensionPixelSize(R.dimen.refresher_offset_end));


        retainAppBarState();

        mGridView.setOnScrollListener(new AbsListView.OnScrollListener() {
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int currentFirstVisibleItem = view.getFirstVisiblePosition();

                final View root = getActivity().findViewById(R.id.appbar_root);

                // Between scroll-state changes, a larger first visible cell hides the app bar and
                // a smaller one shows it again.
                if (currentFirstVisibleItem > mLastFirstVisibleItem && !isToolbarHidden) {
                    root.animate().translationY(root.getHeight() * -1);

                    isToolbarHidden = true;
                } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    root.animate().translationY(0);

                    isToolbarHidden = false;
                }

                // Saved both here and in onScroll so the position holds after a fling ends.
                mPosition = currentFirstVisibleItem;
                mLastFirstVisibleItem = currentFirstVisibleItem;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                mPosition = firstVisibleItem;
            }
        });

        // For example, grid position 5 reads cursor row 3, while positions 0 to 2 read rows 0 to 2
        // unchanged.
        mGridView.setOnItemClickListener(((adapterView, view, position, id) -> {
            // Grid positions from 3 on are offset by 2 relative to the cursor
            int cursorPosition = position >= 3 ? position - 2 : position;
            final Cursor cursor = mNewsAdapter.getCursor();
            // Columns 5 and 3 are read by index, so they depend on the order of ARTICLE_COLUMNS. A
            // position outside the cursor makes the click do nothing.
            if (cursor != null && cursor.moveToPosition(cursorPosition)) {
                final String locale = LocaleManager.getInstance(getContext()).getLanguageCode();
                final Uri articleUri = NewsContract.ArticleEntry.buildArticleWithSlugAndId(
                        cursor.getString(5),
                        cursor.getInt(3), locale);
                if (articleUri == null) return;

                // Stores the grid position, not cursorPosition, so that setSelection after a
                // reload lands on the same cell.
                mPosition = position;

                ((CollectionFragment.Callback) getActivity()).onItemSelected("article", articleUri, "", position);
            }
        }));

        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.by433_yellow);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.by433_gray);
        mSwipeRefreshLayout.setOnRefreshListener(() -> {

            // If the swipe refresh method was called, initiate a sync for the selected section.
            refreshContent();
        });

        // Restore the grid position stored in the shared preferences on pause.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Restores the value written in onPause, or INVALID_POSITION if there is none.
        this.mPosition = sharedPref.getInt(SELECTED_KEY, ListView.INVALID_POSITION);

        return rootView;
    }

    /**
     * Simple method to refresh the content: give visual clue of refresh, wait for a timer for 1 sec,
     * then sync.
     */
    private void refreshContent() {
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                By433SyncAdapter.syncImmediately(getActivity());
                // The spinner stops 1000 ms after the pull, whether or not the sync has finished.
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getLoaderManager().initLoader(1, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
        // Restarting reruns onCreateLoader, so the language code is read afresh on every resume.
        getLoaderManager().restartLoader(1, null, this);
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // When tablets rotate, the currently selected list item needs to be saved.
        // When no item is selected, mPosition will be set to Listview.INVALID_POSITION,
        // so check for that before storing.
        if (this.mPosition != ListView.INVALID_POSITION) {
            outState.putInt(SELECTED_KEY, this.mPosition);
        }
        super.onSaveInstanceState(outState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int loaderId, Bundle mArgs) {
        final String locale = LocaleManager.getInstance(getContext()).getLanguageCode();
        Uri articlesQueryUri = NewsContract.ArticleEntry.buildArticleWithLanguage(locale);
        // The sort string also carries a LIMIT: at most 999 rows from offset 0, but only if the
        // provider appends the order clause to its SQL.
        final String queryOrderBy = "position DESC LIMIT 0, 999";

        return new CursorLoader(getActivity(),
                articlesQueryUri,
                ARTICLE_COLUMNS,
                null,
                null,
                queryOrderBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        mNewsAdapter.swapCursor(cursor);

        // Runs after the swap, so the adapter's count and row 0 already reflect the new cursor.
        updateHeaderView();

        mGridView.setAdapter(mNewsAdapter);

        if (this.mPosition != ListView.INVALID_POSITION) {
            mGridView.setSelection(this.mPosition);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> cursorLoader) {
        // Runs while the old cursor is still in the adapter, and the cursor is dropped right
        // after.
        updateHeaderView();

        mNewsAdapter.swapCursor(null);
    }

    private void updateHeaderView() {
        // The fragment can keep mHeaderView while onCreateView builds a new grid with no headers.
        // In that case a fresh header is inflated and added to the new grid.
        if (mHeaderView == null || mGridView.getHeaderViewCount() == 0) {
            mHeaderView = (RelativeLayout) LayoutInflater.from(getActivity())
                    .inflate(R.layout.element_header_news, mGridView, false);

            // Padding of 2 dp converted to pixels, applied only to the bottom edge.
            int bottomLinePadding = Utility.dpToPx(getContext(), 2);
            mHeaderView.setPadding(0, 0, 0, bottomLinePadding);

            mGridView.addHeaderView(mHeaderView);
        }

        final VerticalImageView thumbnailView = (VerticalImageView) mHeaderView.findViewById(R.id.thumbnail_image);
        final TextView titleView = (TextView) mHeaderView.findViewById(R.id.thumbnail_title);

        // Read the thumbnail image
        if (mNewsAdapter.getCount() <= 0) return;

        // isDestroyed exists only above JELLY_BEAN, so older versions skip the check. On newer
        // ones a destroyed activity stops the load before Glide is given it.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            if (getActivity().isDestroyed()) return;
        }

        // Row 0 of the cursor feeds the header: column 8 is cleaned by sanitizeMediaUrl for the
        // image, and column 4 is upper-cased for the title.
        Cursor cursor = (Cursor) mNewsAdapter.getItem(0);
        String thumbnail = Utility.sanitizeMediaUrl(getContext(), cursor.getString(8));
        Glide.with(getActivity())
                .load(thumbnail)
                .fitCenter()
                .into(thumbnailView);

        // Read the title
        titleView.setText(cursor.getString(4).toUpperCase());
        // The font is built from an asset path taken from a string resource, on every header
        // update.
        titleView.setTypeface(Typeface.createFromAsset(
                getActivity().getAssets(),
                getActivity().getString(R.string.font_semibold)));
    }

    @Override
    public void onPause() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Writes the grid position on every pause, including INVALID_POSITION, for onCreateView to
        // read back.
        sharedPref.edit().putInt(SELECTED_KEY, this.mPosition).apply();
        super.onPause();
    }
}
