/*
 * Shows the video list for the current language in a ListView, loaded through a CursorLoader whose
 * cursor is fed to a VideoAdapter. mPosition is shared state: the scroll listener, item taps and
 * onPause all write it, and onResume and onLoadFinished scroll back to it once rows exist. The
 * scroll listener also slides the app bar out of view when the list moves down and back when it
 * moves up, tracked by isToolbarHidden. Pull to refresh requests a sync, and a tap hands the
 * chosen video's URI and source URL to the hosting activity through CollectionFragment.Callback.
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
import com.by.fourthreethree.adapters.VideoAdapter;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.sync.By433SyncAdapter;

public class VideoFragment extends CollectionFragment
        implements LoaderManager.LoaderCallbacks<Cursor> {

    private final static String LOG_TAG = VideoFragment.class.getSimpleName();
    /**
     * Screen name reported to analytics once per onCreate.
     */
    protected String ANALYTICS_SCREEN_NAME = "Video Collection";

    private VideoAdapter mVideoAdapter;
    private ListView mListView;
    /**
     * Top visible or last tapped row; INVALID_POSITION means there is nothing to restore, so the
     * setSelection calls and the bundle write are skipped.
     */
    protected int mPosition = ListView.INVALID_POSITION;
    /**
     * Used as the key both in the saved-state bundle and in default SharedPreferences.
     */
    protected String SELECTED_KEY = "selected_position_video";
    private SwipeRefreshLayout mSwipeRefreshLayout;

    public VideoFragment() {
    }



    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Built with a null cursor, so the list has no rows until onLoadFinished swaps the
        // loader's cursor in.
        mVideoAdapter = new VideoAdapter(getActivity(), null, 0);
        Utility.trackScreenView(getActivity(), ANALYTICS_SCREEN_NAME);

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View rootView = inflater.inflate(R.layout.fragment_video_collection, container, false);
        mListView = (ListView) rootView.findViewById(R.id.listview_video);
        mSwipeRefreshLayout = (SwipeRefreshLayout) rootView.findViewById(R.id.fragment_main_swipe_refresh_layout);
        // false keeps the spinner unscaled; the two dimensions set its start and resting offsets
        // so it clears the app bar.
        mSwipeRefreshLayout.setProgressViewOffset(
                false,
                getResources().getDimensionPixelSize(R.dimen.refresher_offset),
                getResources().getDimensionPixelSize(R.dimen.refresher_offset_end));

        retainAppBarState();
        mListView.setOnScrollListener(new AbsListView.OnScrollListener() {
            // Top row seen at the previous scroll-state change; it starts at 0 and is compared
            // with the new top row to get the scroll direction.
            private int mLastFirstVisibleItem;

            public void onScroll(AbsListView view, int firstVisibleItem,
                                 int visibleItemCount, int totalItemCount) {


                // Updated on every scroll frame so the saved position follows the top row even
                // mid-fling.
                mPosition = firstVisibleItem;

            }

            public void onScrollStateChanged(AbsListView view, int scrollState) {
                final int currentFirstVisibleItem = view.getFirstVisiblePosition();
                final View hideRoot =  getActivity().findViewById(R.id.appbar_root);
                // Example: last top row 2, now 5, bar shown, so the bar moves up by its own height
                // and is marked hidden; going back to 3 (less than 5) moves it to 0; an equal row
                // changes nothing.
                if (currentFirstVisibleItem > this.mLastFirstVisibleItem && !isToolbarHidden) {
                    hideRoot.animate().translationY(-1 * hideRoot.getHeight());
                    isToolbarHidden = true;
                } else if (currentFirstVisibleItem < this.mLastFirstVisibleItem) {
                    hideRoot.animate().translationY(0);
                    isToolbarHidden = false;
                }
                mPosition = currentFirstVisibleItem;
                this.mLastFirstVisibleItem = currentFirstVisibleItem;

            }
        });
        // set up listener for the listview. listener sends info about the video and video page to activity for next steps.
        mListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            @Override
            public void onItemClick(AdapterView<?> adapterView, View view, int position, long l) {
                // The cursor is read at tap time, so it reflects the latest swapCursor.
                Cursor cursor = mVideoAdapter.getCursor();
                // moveToPosition returns false for an out-of-range row, and the tap is then
                // ignored.
                if (null != cursor && cursor.moveToPosition(position)) {
                    String langCode = LocaleManager.getInstance(getContext()).getLanguageCode();
                    // columns: 5 = slug, 3 = raw id
                    Uri videoUri = NewsContract.VideoEntry.buildVideoWithSlugAndId(
                            cursor.getString(5),
                            cursor.getInt(3),
                            langCode
                    );
                    // column 9 = video source url
                    String videoSourceUrl = cursor.getString(9);
                    // The selection is forwarded only when both the URI and the source are
                    // non-null. The hosting activity must implement CollectionFragment.Callback,
                    // or this cast throws ClassCastException.
                    if (videoUri != null && videoSourceUrl != null) {
                        // Remembered so returning to this screen scrolls back to the tapped row.
                        mPosition = position;
                        // Each opened video is tracked as its own screen, named from cursor column
                        // 4.
                        Utility.trackScreenView(getActivity(), "Video: " + cursor.getString(4));
                        ((CollectionFragment.Callback) getActivity())
                                .onItemSelected("video", videoUri, videoSourceUrl, position);
                    }
                }
            }
        });



        // Pull to refresh triggers an immediate sync
        mSwipeRefreshLayout.setProgressBackgroundColorSchemeResource(R.color.by433_yellow);
        mSwipeRefreshLayout.setColorSchemeResources(R.color.by433_gray);
        mSwipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                refreshContent();
            }
        });

        // The position is read from preferences written in onPause, not from savedInstanceState,
        // so it survives the process being killed.
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        mPosition = prefs.getInt(SELECTED_KEY, ListView.INVALID_POSITION);


        return rootView;
    }

    private void refreshContent() {
        // The Handler binds to the calling thread's looper; after a one-second delay the sync is
        // requested and the spinner is stopped whether or not the sync has finished.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                By433SyncAdapter.syncImmediately(getActivity());
                mSwipeRefreshLayout.setRefreshing(false);
            }
        }, 1000);
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        // Loader id 3 must match the id passed to restartLoader in onResume.
        getLoaderManager().initLoader(3, null, this);
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();

        // Restarting reruns onCreateLoader, which reads the language code at that moment, so a
        // language change made elsewhere shows up on return.
        getLoaderManager().restartLoader(3, null, this);
        if (mPosition != ListView.INVALID_POSITION) {
            mListView.setSelection(mPosition);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {

        // An invalid position is not written, leaving any earlier value in the bundle.
        if (mPosition != ListView.INVALID_POSITION) {
            outState.putInt(SELECTED_KEY, mPosition);
        }
        super.onSaveInstanceState(outState);

    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle bundle) {
        // The URI is built from the current language code, so only that language's videos are
        // queried.
        String langCode = LocaleManager.getInstance(getContext()).getLanguageCode();
        Uri videoUri = NewsContract.VideoEntry.buildVideoWithLanguage(langCode);
        // Rows are sorted by the position column, highest first.
        return new CursorLoader(getActivity(), videoUri, CollectionFragment.VIDEO_COLUMNS, null, null, "position DESC");
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        mVideoAdapter.swapCursor(cursor);
        // The adapter is attached only on the first load; later loads just swap the cursor, so the
        // list isn't reset.
        if (mListView.getAdapter() == null) mListView.setAdapter(mVideoAdapter);
        if (mPosition != ListView.INVALID_POSITION) {
            mListView.setSelection(mPosition);
        }
    }

    @Override
    public void onLoaderReset(Loader<Cursor> loader) {
        // Drops the adapter's reference to the cursor the loader is about to close.
        mVideoAdapter.swapCursor(null);
    }

    @Override
    public void onPause() {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getActivity().getApplicationContext());
        SharedPreferences.Editor editor = prefs.edit();
        // Written even when it is INVALID_POSITION, so the next onCreateView restores nothing in
        // that case.
        editor.putInt(SELECTED_KEY, mPosition).apply();
        super.onPause();
    }
}
