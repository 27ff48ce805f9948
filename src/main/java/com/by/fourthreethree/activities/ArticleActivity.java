/*
 * Shows one article by placing a single fragment into content_container on first creation. The
 * launching intent's extras become the fragment arguments, with the three random ad arrays from
 * Utility added. A "contentJson" string in the extras selects PushedArticleFragment; without it,
 * ArticleDetailFragment is used.
 */
package com.by.fourthreethree.activities;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.view.Window;

import com.by.fourthreethree.R;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.fragments.ArticleDetailFragment;
import com.by.fourthreethree.fragments.PushedArticleFragment;

public class ArticleActivity extends BaseArticleActivity {
    private final String LOG_TAG = ArticleActivity.class.getSimpleName();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The overlay feature has to be requested before setContentView, because Android rejects
        // window features once content is set.
        supportRequestWindowFeature(Window.FEATURE_ACTION_BAR_OVERLAY);
        setContentView(R.layout.activity_article);

        // Disable the home button.
        getSupportActionBar().setDisplayHomeAsUpEnabled(false);

        getSupportActionBar().setIcon(R.drawable.ic_launcher);
        // Alpha 40 out of 255 gives a mostly transparent black bar over the content.
        getSupportActionBar().setBackgroundDrawable(
                new ColorDrawable(Color.argb(40,0,0,0)));

        // On recreation the fragment manager restores the earlier fragment with its arguments, so
        // adding one again would stack a second copy.
        if (savedInstanceState == null) {

            // The intent must carry extras; getExtras returns null otherwise, and the puts below
            // would throw.
            Bundle arguments = getIntent().getExtras();
            // Each ad array may be empty when no matching row exists, so the fragments must check
            // its length before reading.
            arguments.putStringArray("advertisement",
                    Utility.getAdvertisementData(this));

            // Image ad
            arguments.putStringArray("advertisement_image",
                    Utility.getImageAdvertisementData(this));

            // Video ad
            arguments.putStringArray("advertisement_video",
                    Utility.getVideoAdvertisementData(this));

            // Determine the source of the activity request.
            String jsonString = arguments.getString("contentJson");

            if (jsonString != null) {
                PushedArticleFragment fragment = new PushedArticleFragment();
                fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_container, fragment)
                        .commit();
            } else {

                ArticleDetailFragment fragment = new ArticleDetailFragment();
                fragment.setArguments(arguments);
                getSupportFragmentManager().beginTransaction()
                        .add(R.id.content_container, fragment)
                        .commit();
            }
        }
    }
}
