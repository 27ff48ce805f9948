/*
 * Shows the live blog entries for the current language in a list, loaded by a CursorLoader with id
 * 2 and fed into a LiveAdapter. The loader starts in onActivityCreated and restarts on every
 * resume. Each finished load swaps the cursor, reattaches the adapter and scrolls back to
 * mPosition. mPosition is shared by the scroll listener, the click handler, the instance-state
 * bundle and shared preferences: it is written on pause and read back when the view is created.
 * Scrolling hides or shows the app bar through the inherited isToolbarHidden flag, and a
 * pull-to-refresh requests a sync after one second.
 */
package com.by.fourthreethree.fragments;

import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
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
import android.widget.AdapterView;
import android.widget.ListView;

import com.by.fourthreethree.R;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.adapters.LiveAdapter;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.sync.By433SyncAdapter;

public class LiveFragment extends CollectionFragment implements LoaderManager.LoaderCallbacks<Cursor> {
    private static final String LOG_TAG = LiveFragment.class.getSimpleName();

    protected String ANALYTICS_SCREEN_NAME = "Live Blog Article Collection";
    protected String SELECTED_KEY = "selected_position_live";

    private ListView mListView;
    private SwipeRefreshLayout mSwipeRefreshLayout;
    /**
     * First visible or last clicked row of the list. INVALID_POSITION means there is nothing to
     * restore, and both saving and selection check for it.
     */
    protected int mPosition = ListView.INVALID_POSITION;

    private LiveAdapter mLiveAdapter;

    @Override
    public void onCreate(Bundle mSavedInstanceState) {
        super.onCreate(mSavedInstanceState);

        // The adapter starts with no cursor; rows appear only once onLoadFinished swaps one in.
        this.mLiveAdapter = new LiveAdapter(getActivity(), null, 0);

        Utility.trackScreenView(getActivity(), ANALYTICS_SCREEN_NAME);
    }

    @Override
    public View onCreateView(
            LayoutInflater mInflater, ViewGroup mContainer, Bundle mSavedInstanceState) {
        View rootView = mInflater.inflate(R.layout.fragment_live_collection, mContainer, false);

        this.mListView = (ListView) rootView.findViewById(R.id.listview_live);

        this.mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_main_swipe_refresh_layout);
        this.mSwipeRefreshLayout.setProgressViewOffset(false,
                getResources().getDimensionPixelSize(R.dimen.refresher_offset),
                getResources().getDimensionPixelSize(R.dimen.refresher_offset_end));

        retainAppBarState();

        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Updated only when the scroll state changes, not on every onScroll, so it holds the
            // first visible row from the previous state change (0 at start).
            private int mLastFirstVisibleItem;

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                int currentFirstVisibleItem = view.getFirstVisiblePosition();

                final View root = getActivity().findViewById(R.id.appbar_root);

                // Compares rows across scroll-state changes: going from row 4 to row 7 slides the
                // app bar up by its own height, and going from 7 back to 4 slides it to 0. Equal
                // rows leave it as it is.
                if (currentFirstVisibleItem > mLastFirstVisibleItem && !isToolbarHidden) {
                    root.animate().translationY(root.getHeight() * -1);

                    isToolbarHidden = true;
                } else if (currentFirstVisibleItem < mLastFirstVisibleItem) {
                    root.animate().translationY(0);

                    isToolbarHidden = false;
                }

                mPosition = currentFirstVisibleItem;
                mLastFirstVisibleItem = currentFirstVisibleItem;
            }

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // onScroll fires continuously, so mPosition follows the first visible row even
                // between state changes.
                mPosition = firstVisibleItem;
            }
        });

        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, final View view, final int position, long id) {
                final Cursor cursor = mLiveAdapter.getCursor();
                // moveToPosition fails for a row outside the cursor, and the click is then
                // ignored. Columns 5 and 3 are read by index, so they depend on the order of
                // LIVE_COLUMNS.
                if (cursor != null && cursor.moveToPosition(position)) {
                    final String locale = LocaleManager.getInstance(getContext()).getLanguageCode();
                    final Uri liveUri = NewsContract.LiveBlogArticleEntry.buildLiveWithSlugAndId(
                            cursor.getString(5),
                            cursor.getInt(3), locale);
                    // Returns before mPosition changes, so a row that builds no URI leaves the
                    // saved position untouched.
                    if (liveUri == null) return;

                    mPosition = position;

                    ((Callback) getActivity()).onItemSelected("live", liveUri, "", position);

                }
            }
        });

        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.by433_yellow);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.by433_gray);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                // If the swipe refresh method was called, initiate a sync for the selected section.
                refreshContent();
            }
        });

        // Restore the list position stored in the shared preferences on pause.
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Reads the value stored in onPause, or INVALID_POSITION if none was ever stored. This
        // replaces the field's initial value every time the view is rebuilt.
        this.mPosition = sharedPref.getInt(SELECTED_KEY, ListView.INVALID_POSITION);

        return rootView;
    }

    /**
     * Simple method to refresh the content: give visual clue of refresh, wait for a timer for 1 sec,
     * then sync.
     */
    private void refreshContent() {
        // Created on the thread that calls onRefresh, so the delayed runnable runs on that same
        // thread.
        Handler handler = new Handler();
        handler.postDelayed(new Runnable() {
            @Override
            public void run() {
                // After 1000 ms the sync is requested and the spinner is cleared at once, without
                // waiting for the sync to finish.
                By433SyncAdapter.syncImmediately(getActivity());
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loader id 2 keeps this loader apart from the one in NewsFragment, which uses id 1.
        getLoaderManager().initLoader(2, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    public void onResume() {
        super.onResume();
        // Restarting makes onCreateLoader run again, so the language code is read afresh and a
        // change of locale shows up on resume.
        getLoaderManager().restartLoader(2, null, this);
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
        Uri liveQueryUri = NewsContract.LiveBlogArticleEntry.buildLiveWithLanguage(locale);
        // Rows are sorted by the position column, largest first.
        final String queryOrderBy = "position DESC";

        return new CursorLoader(getActivity(),
                liveQueryUri,
                LIVE_COLUMNS,
                null,
                null,
                queryOrderBy);
    }

    @Override
    public void onLoadFinished(Loader<Cursor> cursorLoader, Cursor cursor) {
        mLiveAdapter.swapCursor(cursor);


        // Setting the adapter again resets the list's scroll, which is why setSelection runs after
        // it.
        mListView.setAdapter(mLiveAdapter);

        if (this.mPosition != ListView.INVALID_POSITION) {
            mListView.setSelection(this.mPosition);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference so it no longer reads a cursor the loader is releasing.
        mLiveAdapter.swapCursor(null);
    }

    @Override
    public void onPause() {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        // Stored even when it is INVALID_POSITION; apply writes in the background.
        sharedPref.edit().putInt(SELECTED_KEY, this.mPosition).apply();
        super.onPause();
    }
}
