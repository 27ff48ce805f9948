/*
 * Builds the article detail screen from fields passed in the arguments bundle rather than fetched:
 * title, lead, thumbnail URL, block content as JSON and three advertisement string arrays. It
 * fills the views and fields inherited from BaseArticleDetailFragment, loads the thumbnail with
 * Glide, hands the content JSON to renderBlocks, loads advertisements and records a screen view.
 * The JSON is kept in a field so onResume can render the blocks again.
 */
package com.by.fourthreethree.fragments;

import android.os.Bundle;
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

public class PushedArticleFragment extends BaseArticleDetailFragment {

    private static final String LOG_TAG = PushedArticleFragment.class.getSimpleName();

    /**
     * Bundle keys for the pushed article; the title comes from the "alert" entry.
     */
    public static final String ARTICLE_TITLE = "alert";
    public static final String ARTICLE_LEAD = "lead";
    public static final String ARTICLE_IMAGE = "thumbnail";
    public static final String ARTICLE_CONTENT = "contentJson";
    private String mContentJson;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment

        Bundle bundle = getArguments();
        // getArguments() must be set and the title key present, because the title is upper-cased
        // below and a null title would throw.
        String title = bundle.getString(ARTICLE_TITLE);
        String lead = bundle.getString(ARTICLE_LEAD);
        mContentJson = bundle.getString(ARTICLE_CONTENT);
        String rawImgUrl = bundle.getString(ARTICLE_IMAGE);
        // The raw thumbnail URL goes through Utility.sanitizeMediaUrl before Glide loads it.
        String imgUrl = Utility.sanitizeMediaUrl(getContext(), rawImgUrl);

        mAdvertisementData = bundle.getStringArray("advertisement");
        mAdvertisementImageData = bundle.getStringArray("advertisement_image");
        mAdvertisementVideoData = bundle.getStringArray("advertisement_video");

        View view = inflater.inflate(R.layout.fragment_article_detail, container, false);
        mScrollView = (ResponsiveScrollView) view.findViewById(R.id.article_detail_scrollview);
        mImageView = (ImageView) view.findViewById(R.id.thumbnail_image);
        mTitleView = (TextView) view.findViewById(R.id.thumbnail_title);
        mTitleView.setText(title.toUpperCase());
        setCustomFont(mTitleView);
        mAbstractView = (TextView) view.findViewById(R.id.article_abstract);
        mAbstractView.setText(lead);
        mContentView = (LinearLayout) view.findViewById(R.id.article_content_container);

        // fitCenter scales the image to fit inside the view while keeping its aspect ratio.
        Glide.with(getActivity())
                .load(imgUrl)
                .fitCenter()
                .into(mImageView);

        renderBlocks(mContentJson);

        loadAdvertisements(view);

        Utility.trackScreenView(getActivity(), "Pushed article: "+ title);

        return view;
    }

    @Override
    public void onResume() {
        super.onResume();

        // Renders the stored content JSON again each time the fragment resumes, in addition to the
        // first render in onCreateView.
        renderBlocks(mContentJson);
    }
}
