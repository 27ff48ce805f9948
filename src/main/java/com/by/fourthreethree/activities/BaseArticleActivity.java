/*
 * Opens article videos in a player activity, sometimes after a full-screen interstitial ad.
 * onCreate creates the interstitial and starts loading it. initVideo stores the source and either
 * shows the loaded ad or opens the player right away; closing the ad requests the next one and
 * then opens the stored source. mVideoSource is shared between initVideo and the ad listener, so
 * it must be set before the ad is shown.
 */
package com.by.fourthreethree.activities;

import android.content.Intent;
import android.os.Bundle;

import com.by.fourthreethree.R;
import com.by.fourthreethree.Utility;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;

import java.util.Random;

public class BaseArticleActivity extends BaseActivity {

    private final String LOG_TAG = BaseArticleActivity.class.getSimpleName();
    private InterstitialAd mVideoInterstitialAd;
    private String mVideoSource;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initInterstitialAd();
    }

    private void initInterstitialAd() {
        // Create the mVideoInterstitialAd.
        mVideoInterstitialAd = new InterstitialAd(this);
        mVideoInterstitialAd.setAdUnitId(getString(R.string.interstitial_before_video_ad_unit_id));
        mVideoInterstitialAd.setAdListener(new AdListener() {
            @Override
            public void onAdClosed() {
                // Load the next interstitialAd.
                requestNewInterstitial();
                openVideo();
            }
        });

        requestNewInterstitial();
    }

    private void openVideo() {
        Intent playerIntent;
        Bundle bundle = new Bundle();

        // Stream m3u8 playlist urls to the ExoPlayer
        if (mVideoSource.endsWith(".m3u8") || mVideoSource.contains("streamable.com")) {
            bundle.putString("SRC", mVideoSource);
            playerIntent = new Intent(BaseArticleActivity.this, ExoPlayerActivity.class)
                    .putExtras(bundle);

        } else { // Stream embeddable video urls to the embedded video player.
            bundle.putString(EmbeddedVideoActivity.SRC, mVideoSource);
            playerIntent = new Intent(BaseArticleActivity.this, EmbeddedVideoActivity.class)
                    .putExtras(bundle);
        }
        startActivity(playerIntent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mVideoInterstitialAd.loadAd(adRequest);
    }

    public void initVideo(String src) {
        mVideoSource = src;
        boolean initDirectly = true;

        // Check if the 'interstitial before the video' approach applies.
        if (mVideoSource.endsWith(".m3u8")) {
            if (mVideoInterstitialAd != null && mVideoInterstitialAd.isLoaded()) {
                if (new Random().nextFloat() < Utility.getVideoAdProbability(this)) {
                    initDirectly = false;
                    mVideoInterstitialAd.show();
                }
            }
        }

        if (initDirectly) {
            openVideo();
        }
    }
}
