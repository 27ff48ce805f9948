/*
 * Reads its content Uri and three ad arrays from the arguments, then binds the article layout to
 * view fields inherited from the base class. After the activity is created it starts a
 * CursorLoader for that Uri. When the row arrives it loads the image, sets the upper-cased title
 * and the lead, and passes the content to renderBlocks. Every cursor read is by position in
 * CollectionFragment.ARTICLE_COLUMNS, so that array and the indices here must change together.
 */
package com.by.fourthreethree.fragments;

import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.LoaderManager;
import android.support.v4.content.CursorLoader;
import android.support.v4.content.Loader;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.by.fourthreethree.R;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.views.ResponsiveScrollView;

/**
 * Detail view for one article, read from the "URI" argument through a CursorLoader.
 */
public class ArticleDetailFragment extends BaseArticleDetailFragment implements LoaderManager.LoaderCallbacks<Cursor> {

    private static final String LOG_TAG = ArticleDetailFragment.class.getSimpleName();
    /**
     * Loader id within this fragment's LoaderManager; initLoader reuses the loader with this id
     * across configuration changes and redelivers its cursor instead of querying again.
     */
    private static final int ARTICLE_LOADER = 5;
    public static final String URI = "URI";

    private Uri mUri;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        Bundle arguments = getArguments();
        // With no arguments, mUri and the ad arrays stay null.
        if (arguments != null) {
            mUri = arguments.getParcelable(ArticleDetailFragment.URI);
            mAdvertisementData = arguments.getStringArray(ADVERTISEMENT_DATA);
            mAdvertisementImageData = arguments.getStringArray(ADVERTISEMENT_IMAGE_DATA);
            mAdvertisementVideoData = arguments.getStringArray(ADVERTISEMENT_VIDEO_DATA);
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_article_detail, container, false);

        mScrollView = (ResponsiveScrollView) rootView.findViewById(R.id.article_detail_scrollview);
        mImageView = (ImageView) rootView.findViewById(R.id.thumbnail_image);
        mTitleView = (TextView) rootView.findViewById(R.id.thumbnail_title);
        mAbstractView = (TextView) rootView.findViewById(R.id.article_abstract);
        mContentView = (LinearLayout) rootView.findViewById(R.id.article_content_container);
        // Only the title gets the custom font.
        setCustomFont(mTitleView);

        // Ads are set up from the arrays read in onCreate, before any article data arrives.
        loadAdvertisements(rootView);

        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        getLoaderManager().initLoader(ARTICLE_LOADER, null, this);

        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public Loader<Cursor> onCreateLoader(int id, Bundle args) {
        // Without a Uri there is nothing to query, so no loader is created.
        if (mUri == null) {
            return null;
        }

        // Selection, its arguments and the sort order are all null: the Uri alone names the
        // article, and only the first row is read.
        return new CursorLoader(
                getActivity(),
                mUri,
                CollectionFragment.ARTICLE_COLUMNS,
                null,
                null,
                null
        );
    }

    @Override
    public void onLoadFinished(Loader<Cursor> loader, Cursor cursor) {
        // moveToFirst is false for an empty cursor, which leaves the views as inflated.
        if (cursor != null && cursor.moveToFirst()) {
            // Positions in CollectionFragment.ARTICLE_COLUMNS: 4 title, 7 image_large, 9 lead,
            // 10 content.
            String imagePathString = Utility.sanitizeMediaUrl(getContext(), cursor.getString(7));
            Glide.with(getActivity())
                    .load(imagePathString)
                    .fitCenter()
                    .into(mImageView);

            String title = cursor.getString(4);
            mTitleView.setText(title.toUpperCase());
            mAbstractView.setText(cursor.getString(9));

            renderBlocks(cursor.getString(10));

            // The screen name keeps the title's original case, e.g. "Article: Match report".
            Utility.trackScreenView(getActivity(), "Article: " + title);
        }
    }

    /**
     * No cursor is kept in a field, so there is nothing to release on reset.
     */
    @Override
    public void onLoaderReset(Loader<Cursor> loader) {}
}
