/*
 * Sets up a translucent action bar that overlays the content. On first creation only, it adds a
 * LiveDetailFragment whose arguments are the launch extras plus three ad string arrays. After
 * recreation the fragment manager restores the fragment already added.
 */
package com.by.fourthreethree.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.by.fourthreethree.R;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.fragments.LiveDetailFragment;

/**
 * Hosts the live match fragment. It receives the launch extras plus the text, image and video ad
 * arrays, as ArticleActivity does.
 */
public class LiveActivity extends BaseArticleActivity {
    private final String LOG_TAG = LiveActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Window features must be requested before setContentView; the overlay lets the content
        // run beneath the action bar.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_article);

        getSupportActionBar().setDisplayHomeAsUpEnabled(false);
        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.argb(40,0,0,0)));

        // Skipped when state is restored, so the fragment is not added a second time.
        if (savedInstanceState == null) {
            Bundle arguments = getIntent().getExtras();
            arguments.putStringArray("advertisement",
                    Utility.getAdvertisementData(this));
            arguments.putStringArray("advertisement_image",
                    Utility.getImageAdvertisementData(this));
            arguments.putStringArray("advertisement_video",
                    Utility.getVideoAdvertisementData(this));

            LiveDetailFragment fragment = new LiveDetailFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(R.id.content_container, fragment)
                    .commit();
        }
    }
}
