/*
 * Plays a video URL full-screen by loading a small HTML page into a WebView; the page embeds the
 * URL in an iframe and, two seconds later, tries to start playback inside it. The iframe height
 * comes from the display's density bucket and width, and the page's base URL is the source's
 * scheme and host. The page is built again in every onResume and replaced by an empty document in
 * onPause, so playback stops while the activity is hidden.
 */
package com.by.fourthreethree.activities;

import android.content.Intent;
import android.graphics.Color;
import android.os.Build;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.by.fourthreethree.R;

import java.net.MalformedURLException;
import java.net.URL;

public class EmbeddedVideoActivity extends BaseActivity {

    public static final String SRC = "SRC";

    /**
     * Heights are CSS pixels written into the iframe style; getIframeHeight picks one per density
     * bucket.
     */
    private static final int IFRAME_HEIGHT_DEFAULT = 250;
    private static final int IFRAME_HEIGHT_XSMALL = 320;
    private static final int IFRAME_HEIGHT_SMALL = 360;
    private static final int IFRAME_HEIGHT_MEDIUM = 380;
    private static final int IFRAME_HEIGHT_LARGE = 400;
    private static final int IFRAME_HEIGHT_XLARGE = 480;

    /**
     * Screen widths in physical pixels that split the medium and xhigh buckets in getIframeHeight.
     */
    private static final int DENSITY_XSMALL_EDGE_CASE = 320;
    private static final int DENSITY_XHIGH_EDGE_CASE = 720;

    private WebView mWebView;
    private String mVideoSource;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_video_embed);
        mWebView = (WebView) findViewById(R.id.webview_video);

        hideStatusBar();

        Intent intent = getIntent();
        //Get the intent's Bundle
        Bundle bundle = intent.getExtras();

        // With no extras mVideoSource stays null and loadVideo throws on it; a missing SRC key
        // yields "" instead.
        if (bundle != null) {
            mVideoSource = bundle.getString(SRC, "");
        }
        // onResume also runs after onCreate and calls loadVideo again, so the page is built twice
        // on launch.
        loadVideo();
    }

    private void loadVideo() {
        mWebView.setWebChromeClient(new WebChromeClient());
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        // The second setPluginState call replaces the first, leaving plugins on demand.
        mWebView.getSettings().setPluginState(WebSettings.PluginState.ON_DEMAND);
        mWebView.setWebViewClient(new WebViewClient());
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.setBackgroundColor(Color.TRANSPARENT);
        // YouTube embeds are started through the player element's playVideo(); any other host gets
        // a click on an element with id "play-button". Both need access to the iframe document,
        // and the try/catch swallows the error when that access is refused or the element is
        // absent.
        String mediaPlayer = mVideoSource.contains("youtube.com")
                ? "document.getElementsByTagName('iframe')[0].contentWindow.document.getElementsByClassName('html5-video-player')[0].playVideo();"
                : "document.getElementsByTagName('iframe')[0].contentWindow.document.getElementById('play-button').click();";
        // Keep the source from breaking out of the src attribute.
        String safeSource = mVideoSource.replace("\"", "&quot;");
        String html = "<html><body style=\"padding:0; margin:0;\"><iframe " +
                        "style=\"width:100%; height: " + getIframeHeight() + "px; padding:0; margin:0; border:0;\" " +
                        "src=\"" + safeSource + "\"></iframe><script>setTimeout(function () {" +
                        "try {" +
                        mediaPlayer +
                        "} " +
                        "catch(e) {}}, 2000);</script></body></html>";
        String baseUrl = getBaseURLFromURL(mVideoSource);
        mWebView.loadDataWithBaseURL(baseUrl, html, "text/html", "UTF-8", null);
        // setMediaPlaybackRequiresUserGesture exists from API 17, so older versions keep the
        // default.
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            mWebView.getSettings().setMediaPlaybackRequiresUserGesture(false);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Swapping in an empty page tears down the iframe, so the video does not keep playing or
        // sounding in the background.
        mWebView.loadData("", "text/html", null);
    }

    @Override
    public void onResume() {
        super.onResume();
        loadVideo();
    }

    private String getBaseURLFromURL(String url) {
        String base = "";

        try {
            final URL urlObject = new URL(url);
            // Port, path and query are dropped; only protocol and host remain.
            base = new URL(urlObject.getProtocol(), urlObject.getHost(), "").toString();
        } catch (MalformedURLException e) {
            // skip the exception
        }

        return base;
    }

    private void hideStatusBar() {
        getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_FULLSCREEN);
    }

    private int getIframeHeight() {
        DisplayMetrics metrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(metrics);

        // Examples: a 320 dpi screen 1080 px wide gets 380, and the same density at 720 px gets
        // 360; a 160 dpi screen gets 480 unless it is exactly 320 px wide, which gets 320.
        // Unlisted buckets, such as 640 dpi, fall back to 250.
        switch (metrics.densityDpi) {
            case DisplayMetrics.DENSITY_LOW:
                return IFRAME_HEIGHT_XSMALL;
            case DisplayMetrics.DENSITY_MEDIUM:
                if (metrics.widthPixels != DENSITY_XSMALL_EDGE_CASE) {
                    return IFRAME_HEIGHT_XLARGE;
                }

                return IFRAME_HEIGHT_XSMALL;
            case DisplayMetrics.DENSITY_HIGH:
                return IFRAME_HEIGHT_XSMALL;
            case DisplayMetrics.DENSITY_560:
            case DisplayMetrics.DENSITY_420:
                return IFRAME_HEIGHT_LARGE;
            case DisplayMetrics.DENSITY_XHIGH:
                if (metrics.widthPixels > DENSITY_XHIGH_EDGE_CASE) {
                    return IFRAME_HEIGHT_MEDIUM;
                }

                return IFRAME_HEIGHT_SMALL;
            case DisplayMetrics.DENSITY_XXHIGH:
                return IFRAME_HEIGHT_SMALL;
            default:
                return IFRAME_HEIGHT_DEFAULT;
        }
    }
}
