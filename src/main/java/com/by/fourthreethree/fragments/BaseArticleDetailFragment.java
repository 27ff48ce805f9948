/*
 * Builds the shared body of an article screen: it turns a JSON array of content blocks into views
 * inside mContentView, places CMS or ad-network advertisements, and drives an ExoPlayer instance
 * for a video advertisement. renderBlocks sends each block to a heading, paragraph or table
 * renderer; paragraphs gather text and links into one spannable builder, which is flushed into a
 * TextView whenever an image or video interrupts it or the paragraph ends. Article videos share
 * one thumbnail card and a playlist backed by mVideos, whose order matches the playlist's
 * children. The video advert is built after layout, gets its player from initializePlayer, and is
 * then paused or started by the scroll listener; its position is saved on pause and restored from
 * saved state. The protected views and advertisement arrays are dereferenced directly, so they
 * must be assigned before renderBlocks, loadAdvertisements or refreshContent runs.
 */
package com.by.fourthreethree.fragments;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.app.AlertDialog;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.StyleSpan;
import android.text.style.TextAppearanceSpan;
import android.text.style.URLSpan;
import android.text.style.UnderlineSpan;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TableLayout;
import android.widget.TableRow;
import android.widget.TextView;

import com.appnexus.opensdk.BannerAdView;
import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.by.fourthreethree.By433Application;
import com.by.fourthreethree.R;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.activities.BaseArticleActivity;
import com.by.fourthreethree.advertisement.AdvertisementConfigDataSource;
import com.by.fourthreethree.animation.BounceInterpolator;
import com.by.fourthreethree.data.Repository;
import com.by.fourthreethree.model.StreamableVideo;
import com.by.fourthreethree.services.StreamableService;
import com.by.fourthreethree.sync.By433SyncAdapter;
import com.by.fourthreethree.views.HorizontalImageView;
import com.by.fourthreethree.views.PlayerCard;
import com.by.fourthreethree.views.PlayerStat;
import com.by.fourthreethree.views.ResponsiveScrollView;
import com.by.fourthreethree.views.ScoreTableRow;
import com.by.fourthreethree.views.StandingsTableHeader;
import com.by.fourthreethree.views.StandingsTableRow;
import com.by.fourthreethree.views.TableCaption;
import com.by.fourthreethree.views.TransferTableRow;
import com.by.fourthreethree.views.TransferTableRowExtra;
import com.by.fourthreethree.views.VideoPlaylistItem;
import com.google.android.exoplayer2.C;
import com.google.android.exoplayer2.ExoPlaybackException;
import com.google.android.exoplayer2.ExoPlayerFactory;
import com.google.android.exoplayer2.PlaybackParameters;
import com.google.android.exoplayer2.Player;
import com.google.android.exoplayer2.SimpleExoPlayer;
import com.google.android.exoplayer2.Timeline;
import com.google.android.exoplayer2.extractor.DefaultExtractorsFactory;
import com.google.android.exoplayer2.source.ExtractorMediaSource;
import com.google.android.exoplayer2.source.MediaSource;
import com.google.android.exoplayer2.source.TrackGroupArray;
import com.google.android.exoplayer2.source.hls.HlsMediaSource;
import com.google.android.exoplayer2.trackselection.AdaptiveTrackSelection;
import com.google.android.exoplayer2.trackselection.DefaultTrackSelector;
import com.google.android.exoplayer2.trackselection.TrackSelectionArray;
import com.google.android.exoplayer2.ui.SimpleExoPlayerView;
import com.google.android.exoplayer2.upstream.BandwidthMeter;
import com.google.android.exoplayer2.upstream.DataSource;
import com.google.android.exoplayer2.upstream.DefaultBandwidthMeter;
import com.google.android.exoplayer2.upstream.DefaultDataSourceFactory;
import com.google.android.exoplayer2.upstream.TransferListener;
import com.google.android.exoplayer2.util.Util;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.mikepenz.iconics.view.IconicsTextView;
import com.trello.rxlifecycle2.components.support.RxFragment;

import io.reactivex.Observable;
import io.reactivex.android.schedulers.AndroidSchedulers;
import io.reactivex.schedulers.Schedulers;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

import javax.inject.Inject;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.HttpException;
import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * BaseArticleDetailFragment serves as the base for various fragments in the article detail activity.
 */
public class BaseArticleDetailFragment extends RxFragment {


    public static final String ADVERTISEMENT_DATA = "advertisement";
    public static final String ADVERTISEMENT_IMAGE_DATA = "advertisement_image";
    public static final String ADVERTISEMENT_VIDEO_DATA = "advertisement_video";
    private static final String LOG_TAG = BaseArticleDetailFragment.class.getSimpleName();
    /**
     * Base URL for the Retrofit lookup in getMediaSource; it is static so that the static
     * getMediaSource can use it.
     */
    private static final String STREAMABLE_BASE_URL = "https://api.streamable.com";
    protected TextView mTitleView;

    protected ImageView mImageView;

    protected TextView mAbstractView;

    /**
     * Parent for every block that renderBlocks produces; it is emptied at the start of each
     * render, so it must be bound before renderBlocks runs.
     */
    protected LinearLayout mContentView;

    /**
     * Vertical list of VideoPlaylistItem rows, created with the first article video of a render;
     * child i matches mVideos.get(i), and the row click handler relies on that to find the chosen
     * video.
     */
    protected LinearLayout mPlaylist;

    /**
     * Thumbnail image and title of the shared article video card; a playlist click swaps their
     * contents for the selected entry.
     */
    protected HorizontalImageView mVideoImageView;

    protected TextView mVideoTextView;

    /**
     * Frame inflated by makeVideoAdvertisement for the video advertisement; initializePlayer does
     * nothing while it is null, and onPause only saves the resume point while it is visible.
     */
    protected FrameLayout mVideo;

    /**
     * Scroll container whose up-scroll and end-of-scroll events pause and start the advert player;
     * while it is null, setupScrollViewListener returns at once.
     */
    protected ResponsiveScrollView mScrollView;

    protected FrameLayout mAdvertisementView;

    /**
     * Advertisement arrays hold a click URL at index 0, link text at index 1 and a media URL at
     * index 2; makeAdvertisement reads index 2, so any non-empty array needs at least three
     * entries.
     */
    protected String[] mAdvertisementData;

    protected String[] mAdvertisementImageData;

    protected FrameLayout mAdvertisementImageView;

    /**
     * Video advertisement data; index 2 is the stream URL handed to initializePlayer, and
     * startPlayer logs it on the first play.
     */
    protected String[] mAdvertisementVideoData;

    protected FrameLayout mAdvertisementVideoView;

    /**
     * Refresh spinner that refreshContent switches off; it must be assigned before refreshContent
     * runs.
     */
    protected SwipeRefreshLayout mSwipeRefreshLayout;

    /**
     * One entry per article video in document order, holding image URL, title, slug, id and source
     * URL at indexes 0 to 4; each renderBlocks call rebuilds it from empty.
     */
    protected ArrayList<ArrayList<String>> mVideos;

    // Span bounds of the current item within the paragraph builder.
    private int mStringBuilderStart;
    private int mStringBuilderEnd;

    /**
     * Index into mVideos and mPlaylist of the video the thumbnail currently shows; it is reset to
     * 0 on each render, so the first video starts out selected.
     */
    protected int mSelectedVideo = 0;

    /**
     * Player view found inside mVideo by initializePlayer; onPause and setupScrollViewListener
     * read the player it holds.
     */
    private SimpleExoPlayerView mExoPlayerView;

    /**
     * Filled in onCreate; its advertisement mode and ad network decide which adverts
     * loadAdvertisements builds.
     */
    @Inject
    @Repository
    AdvertisementConfigDataSource advertisementConfigRepository;

    /**
     * Initial play-when-ready flag for a newly built player. makeVideoAdvertisement sets it to
     * false so the advert waits for startPlayer, and releasePlayer copies the last player's value
     * back into it.
     */
    boolean shouldAutoPlay;
    /**
     * The bandwidth meter, data source factory and main handler are created together in
     * makeVideoAdvertisement; initializePlayer and getMediaSource use them, so they must exist
     * before a player is built.
     */
    BandwidthMeter bandwidthMeter;
    DataSource.Factory mediaDataSourceFactory;
    private SimpleExoPlayer player;
    private DefaultTrackSelector trackSelector;
    RelativeLayout mVideoThumbnailFrame;
    /**
     * Media frame inside mVideo; the player listener looks up the progress view in it, so it must
     * be set before the player reports any state change.
     */
    FrameLayout mVideoFrame;
    /**
     * Window index and position to resume from; onPause captures them, the instance state bundle
     * carries them across recreation, and initializePlayer applies them when a media source
     * arrives.
     */
    private int mResumeWindow;
    private long mResumePosition;
    Timeline.Window window;
    private final String STATE_RESUME_WINDOW = "resumeWindow";
    private final String STATE_RESUME_POSITION = "resumePosition";
    Handler mainHandler;

    /**
     * Set by the first startPlayer call and never cleared, so the play analytics event is sent
     * once per fragment instance.
     */
    private boolean isVideoAdPlayed = false;

    /**
     * Turns on options-menu callbacks for every subclass.
     */
    public BaseArticleDetailFragment() {
        super();
        setHasOptionsMenu(true);
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // Fills advertisementConfigRepository and the other injected members before the rest of
        // the fragment lifecycle runs.
        By433Application.get(getActivity()).getApplicationComponent().inject(this);
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
        // Restores the resume point written by onSaveInstanceState; without saved state both
        // fields keep their current values, which are 0 on a fresh fragment.
        if (savedInstanceState != null) {
            mResumeWindow = savedInstanceState.getInt(STATE_RESUME_WINDOW);
            mResumePosition = savedInstanceState.getLong(STATE_RESUME_POSITION);
        }
    }

    @Override
    public void onSaveInstanceState(Bundle outState) {
        // Saves whatever onPause last captured, so a recreated fragment resumes the advert at the
        // same window and position.
        outState.putInt(STATE_RESUME_WINDOW, mResumeWindow);
        outState.putLong(STATE_RESUME_POSITION, mResumePosition);
        super.onSaveInstanceState(outState);
    }

    /**
     * Render the dynamic level advertisement content.
     *
     * @param view - the views holding the advertisement.
     */
    protected void loadAdvertisements(View view) {
        // The base advertisement from mAdvertisementData always goes into this container, whatever
        // the advertisement mode is.
        this.mAdvertisementView = view.findViewById(R.id.article_advertisement_container);
        makeAdvertisement(this.mAdvertisementView, this.mAdvertisementData, view);
        // CMS_ONLY fills the image container from the CMS video or image data, while
        // ADNETWORK_ONLY and MIXED both place a network banner in the adView container.
        switch (advertisementConfigRepository.getAdvertisementMode()) {
            case CMS_ONLY:
                createCMSAdverts(view);
                break;
            case ADNETWORK_ONLY:
                createNetworkAdverts(view);
                break;
            case MIXED:
                createNetworkAdverts(view);
                break;
        }
        // The advertisement title and the abstract get the semibold asset font; both views must
        // exist in the given layout.
        TextView advertisementTitle = (TextView) view.findViewById(R.id.text_title_advertisement);
        TextView articleAbstract = (TextView) view.findViewById(R.id.article_abstract);
        setCustomFont(advertisementTitle);
        setCustomFont(articleAbstract);
    }

    /**
     * Create ad banners from selected ad network
     * @param view - banner Ad container
     */
    private void createNetworkAdverts(View view) {
        // The container must be a RelativeLayout with id adView. Each case creates a fresh banner
        // and appends it, so calling this twice on the same view adds two banners.
        RelativeLayout adContainer = (RelativeLayout)view.findViewById(R.id.adView);
        switch (this.advertisementConfigRepository.getAdNetwork()) {
            case ADMOB:
                // Full-size AdMob banner centred in the container, requesting a fixed 300 by 250
                // ad with the unit id taken from resources.
                AdView admobBanner = new AdView(getActivity());
                admobBanner.setLayoutParams(new RelativeLayout.LayoutParams(
                        RelativeLayout.LayoutParams.MATCH_PARENT,
                        RelativeLayout.LayoutParams.MATCH_PARENT
                ));
                ((RelativeLayout.LayoutParams)admobBanner.getLayoutParams()).addRule(RelativeLayout.CENTER_IN_PARENT);
                admobBanner.setAdSize(new AdSize(300, 250));
                admobBanner.setAdUnitId(getStringResource(R.string.banner_ad_unit_id));
                admobBanner.loadAd(new AdRequest.Builder().build());
                adContainer.addView(admobBanner);
                break;
            case APP_NEXUS:
                // This banner accepts either a 300 by 250 or a 320 by 240 ad, does not fall back
                // to public service ads, opens clicks in the device browser and starts loading
                // before it is attached.
                BannerAdView adView = new BannerAdView(getContext());
                adView.setPlacementID(getString(R.string.appnexus_placement_id));
                adView.setAdSizes(Utility.newArrayList(new com.appnexus.opensdk.AdSize(300, 250),
                        new com.appnexus.opensdk.AdSize(320, 240)));
                adView.setShouldServePSAs(false);
                adView.setOpensNativeBrowser(true);
                adView.loadAdOffscreen();
                adContainer.addView(adView);
                break;
        }
    }

    private void createCMSAdverts(View view) {
        // Video data wins when it has any entries; otherwise the image data is used, and
        // makeAdvertisement ignores a null or empty array.
        this.mAdvertisementImageView = view.findViewById(R.id.article_image_advertisement_container);
        if (this.mAdvertisementVideoData != null && this.mAdvertisementVideoData.length != 0) {
            makeAdvertisement(this.mAdvertisementImageView, this.mAdvertisementVideoData, view);
        } else {
            makeAdvertisement(this.mAdvertisementImageView, this.mAdvertisementImageData, view);
        }
    }

    /**
     * Advertisement can be build differently based on whether it has clickable text / image / video.
     * @param advertContainer - the container of advertisement
     * @param advertisement - the advertisement information
     * @param view - the container of video ads
     */
    protected void makeAdvertisement(FrameLayout advertContainer, String[] advertisement, View view) {
        // Nothing to show without advertisement data.
        if (advertisement == null || advertisement.length == 0) return;

        // Index 2 chooses the form of the advert. A value starting with http is treated as a video
        // URL, any other non-empty value as an image path, and an empty value gives a text link.
        if (advertisement[2].startsWith("http")) {
            // The video branch builds from mAdvertisementVideoData into the dedicated video
            // container, not from the passed array and container, and then hooks up the scroll
            // listener that controls playback.
            this.mAdvertisementVideoView = view.findViewById(R.id.article_video_advertisement_container);
            makeVideoAdvertisement(this.mAdvertisementVideoView, this.mAdvertisementVideoData);
            // The listener is attached at once, while the player is still being built in the
            // posted runnable; its callbacks return early until initializePlayer has set player.
            setupScrollViewListener();
        } else if (!advertisement[2].equals("")) {
            makeImageAdvertisement(advertContainer, advertisement);
        } else {
            makeTextAdvertisement(advertContainer, advertisement);
        }
    }

    private void makeTextAdvertisement(FrameLayout advertContainer, String[] advertisement) {
        if (advertisement == null || advertisement.length == 0) return;

        // The whole text carries one URLSpan pointing at index 0, so the link movement method can
        // open it.
        final String url = advertisement[0];
        final String text = advertisement[1];
        SpannableStringBuilder sp = new SpannableStringBuilder();
        sp.append(text);
        sp.setSpan(new URLSpan(url), 0, text.length(), Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        TextView advertView = new TextView(getActivity());
        advertView.setText(sp);
        advertView.setMovementMethod(LinkMovementMethod.getInstance());
        advertView.setPadding(0, 12, 0, 12);
        advertView.setTextAppearance(getActivity(), R.style.By433_Link_Advertisement);
        // A click on the view also records a click event before opening the URL.
        advertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advertisementClickHandler(url);
            }
        });
        advertContainer.addView(advertView);
    }

    private void makeVideoAdvertisement(FrameLayout advertContainer, String[] video) {
        if (video == null || video.length == 0) return;
        // Posting defers the build until the container has been laid out, so getWidth returns its
        // measured width rather than 0.
        advertContainer.post(new Runnable() {
            @Override
            public void run() {
                final String videoUrl = video[2];
                // Height equals width, giving a square frame; a container 320 pixels wide yields a
                // 320 by 320 video.
                int heightSize = (int) (advertContainer.getWidth() * 1.0f);
                mainHandler = new Handler();
                // Autoplay is off, so playback only starts when startPlayer runs at the end of a
                // scroll.
                shouldAutoPlay = false;
                bandwidthMeter = new DefaultBandwidthMeter();
                // The bandwidth meter doubles as the transfer listener, so downloads feed the
                // estimates that the adaptive track selection in initializePlayer uses.
                mediaDataSourceFactory = new DefaultDataSourceFactory(getContext(),
                        Util.getUserAgent(getContext(), "mediaPlayerSample"), (TransferListener) bandwidthMeter);
                window = new Timeline.Window();
                mVideo = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.element_thumbnail_video, null);
                mVideo.setLayoutParams(new ViewGroup.LayoutParams(advertContainer.getWidth(), heightSize));
                // Tapping anywhere on the video frame opens the click URL at index 0.
                mVideo.setOnClickListener(v -> advertisementClickHandler(video[0]));
                mVideoThumbnailFrame = mVideo.findViewById(R.id.media_thumbnail_frame);
                mVideoFrame = mVideo.findViewById(R.id.main_media_frame);
                // The inflated layout holds both a thumbnail frame and a media frame; the advert
                // shows only the live player.
                mVideoThumbnailFrame.setVisibility(View.GONE);
                mVideoFrame.setVisibility(View.VISIBLE);
                advertContainer.addView(mVideo);
                advertContainer.setPadding(0, 12, 0, 0);
                // This runs last because initializePlayer reads mVideo and the factories set up
                // above.
                initializePlayer(videoUrl);
            }
        });
    }

    /**
     * The scroll view listener pauses the video advert on scrolling up and starts it when
     * scrolling ends.
     */
    private void setupScrollViewListener() {
        if (mScrollView == null) return;
        // Take the player back from the player view and initialize it again with the
        // video advertisement.
        if (mExoPlayerView != null && mExoPlayerView.getPlayer() != null && player == null) {
            player = mExoPlayerView.getPlayer();
            // Re-initialising needs a non-empty stream URL at index 2 of the video data.
            if (mAdvertisementVideoData != null && !mAdvertisementVideoData[2].isEmpty()) {
                initializePlayer(mAdvertisementVideoData[2]);
            }
        }
        // Replaces any previous listener; onPause removes it so a paused fragment does not drive
        // the player.
        mScrollView.setOnRepsonsiveScrollListener(new ResponsiveScrollView.OnRepsonsiveScrollListener() {
            @Override
            public void onUpScroll() {
                // Both callbacks ignore events while the player is released or the scroll view is
                // gone.
                if (player == null) return;

                if (mScrollView == null) return;

                pausePlayer();
            }

            @Override
            public void onEndScroll() {
                if (player == null) return;

                if (mScrollView == null) return;

                startPlayer();
            }
        });
    }


    private void pausePlayer() {
        // Stops playback without releasing the player, so its position is kept for the next
        // startPlayer.
        player.setPlayWhenReady(false);
        player.getPlaybackState();
    }

    private void startPlayer() {
        // The play event is logged only on the first start, labelled with the stream URL; later
        // starts after each scroll just resume playback.
        if (mAdvertisementVideoData != null && mAdvertisementVideoData.length != 0 && !isVideoAdPlayed) {
            Utility.trackEvent(getActivity(), "Advertisement", "play", mAdvertisementVideoData[2]);
        }
        player.setPlayWhenReady(true);
        player.getPlaybackState();
        isVideoAdPlayed = true;
    }

    private void makeImageAdvertisement(FrameLayout advertContainer, String[] advertisement) {
        if (advertisement == null || advertisement.length == 0) return;

        // Index 2 is the image path, which sanitizeMediaUrl turns into a loadable URL before Glide
        // fetches it.
        final String url = advertisement[0];
        final String image = advertisement[2];
        HorizontalImageView advertView = new HorizontalImageView(getActivity());
        glideImage(advertView, Utility.sanitizeMediaUrl(getContext(), image));
        advertView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                advertisementClickHandler(url);
            }
        });
        // A view event is logged each time an image advert is built, labelled with its click URL.
        Utility.trackEvent(getActivity(), "Advertisement", "view", String.format("%s %s",
                "Image advertisement:", url));
        advertContainer.addView(advertView);
    }

    /**
     * Handler when user clicks on CMS advertisements.
     *
     * @param url - advertisement url.
     */
    final void advertisementClickHandler(String url) {
        // Logs the click, then opens the URL with an ACTION_VIEW intent; if no installed app
        // handles the URL, startActivity throws ActivityNotFoundException.
        Utility.trackEvent(getActivity(), "Advertisement", "click", url);
        Intent browserIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        startActivity(browserIntent);
    }

    /**
     * Render the content blocks.
     *
     * @param body - request body from server parsed into blocks.
     */
    protected void renderBlocks(String body) {
        // Clearing first makes renderBlocks repeatable: a second call replaces the old views,
        // videos and selection instead of adding to them.
        mContentView.removeAllViews();
        //reset the videos
        mVideos = new ArrayList<>();
        mSelectedVideo = 0;
        try {
            // The body must be a JSON array. If it fails to parse, nothing is rendered and the
            // error is only logged; an element that is not an object ends the loop and leaves the
            // earlier blocks on screen.
            JSONArray blocks = new JSONArray(body);
            for (int i = 0; i < blocks.length(); i++) {
                renderBlock(blocks.getJSONObject(i));
            }
        } catch (JSONException ex) {
            Log.i(LOG_TAG, ex.getMessage(), ex);
        }
    }

    private void renderBlock(JSONObject jsonObject) {
        try {
            // A block without a type string is logged and skipped, and blocks of unknown type are
            // skipped silently.
            String type = jsonObject.getString("type");
            // pregMatch requires the whole type to match, so h1 to h6 pass while h7 or h10 do not.
            if (pregMatch("h1|h2|h3|h4|h5|h6", type)) {
                renderHeading(jsonObject, type);
            } else if ("table".equals(type)) {
                renderTable(jsonObject);
            } else if ("paragraph".equals(type)) {
                JSONArray paragraphs = jsonObject.getJSONArray("items");
                renderItems(paragraphs, mContentView);
            }
        } catch (JSONException ex) {
            Log.i(LOG_TAG, ex.getMessage(), ex);
        }
    }

    /**
     * Consecutive text and link items share one spannable builder. A video or image item first
     * flushes that builder into its own TextView so content keeps its document order; for example,
     * text, image, text yields a TextView, an ImageView and a second TextView.
     */
    private void renderItems(JSONArray items, ViewGroup parent) {
        SpannableStringBuilder sb = new SpannableStringBuilder();
        // Span offsets start at zero for each paragraph because the builder is new.
        mStringBuilderStart = 0;
        try {
            for (int i = 0; i < items.length(); ++i) {
                JSONObject item = items.getJSONObject(i);
                String itemType = item.getString("type");
                switch (itemType) {
                    case "text":
                        renderText(item, sb);
                        break;
                    case "link":
                        renderLink(item, sb);
                        break;
                    case "video":
                        addTextToContentContainer(sb, parent);
                        // The flush empties the builder, so span offsets restart at zero for any
                        // text after the media.
                        mStringBuilderStart = 0;
                        renderVideo(item, parent);
                        break;
                    case "image":
                        addTextToContentContainer(sb, parent);
                        mStringBuilderStart = 0;
                        renderImage(item, parent);
                        break;
                }
            }
            // Flushes the trailing text, and an empty builder adds no view. An exception from any
            // item skips this flush, so text gathered before a bad item is not shown.
            addTextToContentContainer(sb, parent);
        } catch (JSONException ex) {
            Log.i(LOG_TAG, ex.getMessage(), ex);
        }
    }

    private void renderText(JSONObject item, SpannableStringBuilder sb) throws JSONException {
        // A missing value throws to renderItems, which abandons the rest of the paragraph.
        String text = item.getString("value");
        sb.append(text);
        // The end offset is advanced before styling, so even unstyled text moves the next item's
        // start. For example, Hello (5 characters) starting at 0 ends at 5, and the next item
        // begins there.
        mStringBuilderEnd = mStringBuilderStart + text.length();
        try {
            // Styles are matched as substrings of the array's JSON text, for example
            // ["bold","italic"]. A missing styles array is logged and the text stays plain.
            String styles = item.getJSONArray("styles").toString();
            // Typeface NORMAL, BOLD and ITALIC are 0, 1 and 2, so adding both gives 3, which is
            // BOLD_ITALIC.
            int style = Typeface.NORMAL;
            if (styles.contains("bold")) {
                style += Typeface.BOLD;
            }
            if (styles.contains("italic")) {
                style += Typeface.ITALIC;
            }
            // A StyleSpan is set even for plain text, with style NORMAL.
            sb.setSpan(new StyleSpan(style), mStringBuilderStart, mStringBuilderEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            if (styles.contains("underline")) {
                sb.setSpan(new UnderlineSpan(), mStringBuilderStart, mStringBuilderEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
            }
        } catch (JSONException ex) {
            Log.i(LOG_TAG, ex.getMessage(), ex);
        }
        mStringBuilderStart = mStringBuilderEnd;
    }

    private void renderLink(JSONObject item, SpannableStringBuilder sb) throws JSONException {
        // Only text children contribute to the link text, and other children are dropped. A
        // missing href, or a child without a type, throws to renderItems.
        String text = "";
        JSONArray linkItems = item.getJSONArray("items");
        for (int i = 0; i < linkItems.length(); ++i) {
            JSONObject linkItem = linkItems.getJSONObject(i);
            String linkItemType = linkItem.getString("type");
            if ("text".equals(linkItemType)) {
                text += linkItem.getString("value");
            }
        }
        // For example, children read and " more" give read more (9 characters); starting at 12,
        // the URL and appearance spans cover 12 to 21.
        sb.append(text);
        mStringBuilderEnd = mStringBuilderStart + text.length();
        sb.setSpan(new URLSpan(item.getString("href")), mStringBuilderStart, mStringBuilderEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        sb.setSpan(new TextAppearanceSpan(getActivity(), R.style.By433_Link_Advertisement), mStringBuilderStart, mStringBuilderEnd, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        mStringBuilderStart = mStringBuilderEnd;
    }

    private void renderImage(JSONObject item, ViewGroup parent) throws JSONException {
        try {
            // An image item without src is skipped and adds no view; the source is loaded as
            // given, without sanitizeMediaUrl.
            String src = item.getString("src");
            ImageView image = new ImageView(getActivity());
            glideImage(image, src);
            parent.addView(image);
        } catch (JSONException ex) {
            // intentionally ignored
        }
    }

    @SuppressLint("SetJavaScriptEnabled")
    private void renderVideo(JSONObject item, ViewGroup parent) throws JSONException {
        try {
            // Only the first video of a render builds the spacer, the shared thumbnail card and
            // the playlist container; later videos only add a playlist row.
            if (mVideos.isEmpty()) {
                // First video: add the thumbnail
                View spacer = new View(getActivity());
                // A full-width spacer 36 pixels tall separates the card from the content above.
                spacer.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, 36));
                parent.addView(spacer);

                // A local, so mVideo keeps holding the video advertisement's frame.
                FrameLayout videoThumbnail = (FrameLayout) getActivity().getLayoutInflater().inflate(R.layout.element_thumbnail_video, null);
                mVideoTextView = (TextView) videoThumbnail.findViewById(R.id.thumbnail_title);
                mVideoImageView = (HorizontalImageView) videoThumbnail.findViewById(R.id.thumbnail_image);

                glideImage(mVideoImageView, Utility.sanitizeMediaUrl(getContext(), item.getString("image")));
                mVideoTextView.setText(item.getString("title"));
                setCustomFont(mVideoTextView);

                parent.addView(videoThumbnail);
                // The thumbnail plays whichever entry is selected: it logs a screen view with the
                // entry's title and passes its source URL (index 4) to the host activity, which
                // must be a BaseArticleActivity.
                videoThumbnail.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        Utility.trackScreenView(getActivity(), "Article Video: " + mVideos.get(mSelectedVideo).get(1));
                        String video = mVideos.get(mSelectedVideo).get(4);
                        ((BaseArticleActivity) getActivity()).initVideo(video);
                    }
                });

                // Video playlist
                mPlaylist = new LinearLayout(getActivity());
                // Playlist rows stack vertically under the thumbnail, with 36 pixels of bottom
                // padding.
                mPlaylist.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
                mPlaylist.setOrientation(LinearLayout.VERTICAL);
                mPlaylist.setPadding(0, 0, 0, 36);
                parent.addView(mPlaylist);
            }

            // Every field is read before the entry is stored, so a video missing any of image,
            // title, slug, id or src adds neither an entry nor a row, and mVideos stays aligned
            // with the playlist rows.
            ArrayList<String> video = new ArrayList<>();
            video.add(Utility.sanitizeMediaUrl(getContext(), item.getString("image")));
            video.add(item.getString("title"));
            video.add(item.getString("slug"));
            video.add(item.getString("id"));
            video.add(item.getString("src"));
            mVideos.add(video);

            VideoPlaylistItem videoPlaylistItem = new VideoPlaylistItem(getContext());
            // A title that parses as a URL is replaced by a numbered label.
            videoPlaylistItem.videoTitle.setText(sanitizeVideoName(item.getString("title")));
            // The first row is drawn selected (gray on the selected background) to match
            // mSelectedVideo being 0; the other rows are white on the plain background.
            if (mVideos.size() == 1) {
                videoPlaylistItem.videoTitle.setTextColor(getColorResource(R.color.by433_gray));
                videoPlaylistItem.iconPlay.setTextColor(getColorResource(R.color.by433_gray));
                videoPlaylistItem.container.setBackgroundResource(R.drawable.video_playlist_item_background_selected);
            } else {
                videoPlaylistItem.videoTitle.setTextColor(getColorResource(android.R.color.white));
                videoPlaylistItem.iconPlay.setTextColor(getColorResource(android.R.color.white));
                videoPlaylistItem.container.setBackgroundResource(R.drawable.video_playlist_item_background);
            }
            videoPlaylistItem.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The row's position among the playlist's children is its index into mVideos.
                    LinearLayout playlist = (LinearLayout) v.getParent();
                    mSelectedVideo = playlist.indexOfChild(v);

                    int colorWhite = getColorResource(android.R.color.white);
                    int colorGray = getColorResource(R.color.by433_gray);

                    // Every row is reset to the unselected look before the tapped one is
                    // highlighted, so exactly one row appears selected.
                    for (int i = 0; i < playlist.getChildCount(); i++) {
                        VideoPlaylistItem item = (VideoPlaylistItem) playlist.getChildAt(i);
                        item.videoTitle.setTextColor(colorWhite);
                        item.iconPlay.setTextColor(colorWhite);
                        item.container.setBackgroundResource(R.drawable.video_playlist_item_background);
                    }

                    VideoPlaylistItem selectedVideo = (VideoPlaylistItem) v;
                    selectedVideo.videoTitle.setTextColor(colorGray);
                    selectedVideo.iconPlay.setTextColor(colorGray);
                    selectedVideo.container.setBackgroundResource(R.drawable.video_playlist_item_background_selected);

                    ArrayList<String> videoData = mVideos.get(mSelectedVideo);
                    mVideoTextView.setText(videoData.get(1));
                    // Clears the pending Glide request on the thumbnail before loading the new
                    // image, so an earlier, slower load cannot finish on top of it.
                    Glide.clear(mVideoImageView);
                    // Index 0 holds the image URL, which was already sanitised when the entry was
                    // stored.
                    glideImage(mVideoImageView, videoData.get(0));
                }
            });
            mPlaylist.addView(videoPlaylistItem);

        } catch (JSONException ex) {
            // intentionally ignored
        }
    }

    private String sanitizeVideoName(String videoName) {
        // The number is the count including the entry just added, so the first URL-titled video
        // becomes Video 1 and the third becomes Video 3.
        String defaultName = "Video " + Integer.toString(mVideos.size());
        try {
            // java.net.URL accepts any string with a known protocol, so a title beginning with
            // http: or https: is replaced; plain text throws MalformedURLException and is kept.
            new URL(videoName);
            return defaultName;
        } catch (MalformedURLException ex) {
            return videoName;
        }
    }

    private void renderTable(JSONObject item) throws JSONException {
        // A missing summary becomes the empty string, which matches no case, so the table renders
        // nothing.
        String summary = "";
        try {
            summary = item.getString("summary");
        } catch (JSONException ex) {
            // intentionally ignored
        }
        switch (summary) {
            case "player":
                renderPlayerTable(item);
                break;

            case "fixtures":
                renderFixturesTable(item);
                break;

            case "standings":
                renderStandingsTable(item);
                break;

            case "transfers":
                renderTransfersTable(item);
                break;

            default:
                break;
        }
    }


    /**
     * The card is added to mContentView even if parsing fails part way, showing whatever fields
     * were set before the error.
     */
    private void renderPlayerTable(JSONObject item) {
        PlayerCard view = new PlayerCard(getActivity());
        try {
            // Body row 0 holds the player cell and the club cell, and each following row is one
            // stat with icon, description and value cells. Every cell is an array whose first
            // object carries the data.
            JSONArray rows = item.getJSONArray("body");
            // first row
            JSONArray row = rows.getJSONArray(0);
            // first cell
            JSONObject cell = row.getJSONArray(0).getJSONObject(0);
            JSONObject playerCell = cell;
            // second cell
            cell = row.getJSONArray(1).getJSONObject(0);
            JSONObject club = cell;
            // set
            view.playerName.setText(playerCell.getString("name"));
            setCustomFont(view.playerName);
            String caption = "";
            // A card without a caption leaves the stat context empty.
            if (item.has("caption")) {
                caption = item.getString("caption");
                view.statContext.setText(caption);
            }
            // set club
            glideImage(view.club, club.getString("logo"));
            // set player country
            String code = getClubCode(playerCell.getString("country"));
            setClubLogo(code, view.country);
            // set player headshot
            glideImage(view.player, playerCell.getString("headShotURL"));
            // Stat rows start at index 1, after the player and club row; a missing cell throws and
            // ends the stats at that row.
            for (int i = 1; i < rows.length(); ++i) {
                PlayerStat playerStat = new PlayerStat(getActivity());
                // next row
                row = rows.getJSONArray(i);
                // first cell
                cell = row.getJSONArray(0).getJSONObject(0);
                String icon = cell.getString("value");
                // Icon names are rewritten to the braced faw- form; for example, fa-star becomes
                // {faw-star}.
                icon = "{" + icon.replace("fa-", "faw-") + "}";
                playerStat.statIcon.setText(icon);
                // second cell
                cell = row.getJSONArray(1).getJSONObject(0);
                String description = cell.getString("value");
                playerStat.statDescription.setText(description);

                // third cell
                cell = row.getJSONArray(2).getJSONObject(0);
                String value = cell.getString("value");
                playerStat.statValue.setText(value);
                view.statContainer.addView(playerStat);
            }
        } catch (JSONException ex) {
            Log.i(LOG_TAG, ex.getMessage(), ex);
        }
        mContentView.addView(view);
    }

    private void renderTransfersTable(JSONObject item) {
        TableLayout table = new TableLayout(getActivity());
        table.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        table.setPadding(0, 12, 0, 36);

        String caption_text = getTableCaption(item);
        if (!caption_text.isEmpty()) {
            // The caption spans 4 columns.
            TableCaption caption = makeTableCaption(caption_text, 4);
            table.addView(caption);
        }

        try {
            // The first head row names each column, and cell j of every body row is read according
            // to head entry j.
            JSONArray head = item.getJSONArray("head").getJSONArray(0);
            // body
            JSONArray rows = item.getJSONArray("body");
            for (int i = 0; i < rows.length(); ++i) {
                // Optional details (fee, traded player, contract type, salary and duration) are
                // collected here and shown in a second row under the main one.
                ArrayList<String> extra = new ArrayList<>();
                TransferTableRow transferTableRow = new TransferTableRow(getActivity());
                JSONArray row = rows.getJSONArray(i);

                for (int j = 0; j < row.length(); ++j) {
                    String cell = "";

                    // An unknown column name is ignored. A body row with more cells than the head
                    // throws JSONException, which stops the whole table, so nothing is added.
                    switch (head.getString(j)) {
                        case "target-club":
                            glideImage(transferTableRow.targetClub, getTransferTableValue(row.getJSONArray(j), "logo"));
                            transferTableRow.targetClubName.setText(getTransferTableValue(row.getJSONArray(j), "name"));
                            break;

                        case "transfer-player":
                            glideImage(transferTableRow.transferPlayer, getTransferTableValue(row.getJSONArray(j), "headShotURL"));
                            transferTableRow.transferPlayerName.setText(getTransferTableValue(row.getJSONArray(j), "name"));
                            break;

                        case "transfer-type":
                            cell = getTransferTableValue(row.getJSONArray(j), "value");
                            // Values of two characters or fewer are shown as they are; longer
                            // values are treated as icon names, so fa-arrow-right becomes
                            // {faw-arrow-right}.
                            if (cell.length() > 2) {
                                cell = "{" + cell.replace("fa-", "faw-") + "}";
                            }
                            transferTableRow.transferType.setText(cell);
                            break;

                        case "transfer-sum":
                            cell = getTransferTableValue(row.getJSONArray(j), "value");
                            // A sum longer than two characters goes to the extra row with a cart
                            // icon in front, and shorter values are dropped.
                            if (cell.length() > 2) {
                                cell = "{faw-shopping-cart} " + cell;
                                extra.add(cell);
                            }
                            break;

                        case "trade-player":
                            cell = getTransferTableValue(row.getJSONArray(j), "name");
                            // Traded player names need at least two characters; empty or
                            // one-character names are dropped.
                            if (cell.length() > 1) {
                                cell = "{faw-exchange} " + cell;
                                extra.add(cell);
                            }
                            break;

                        case "contract-type":
                            cell = getTransferTableValue(row.getJSONArray(j), "value");
                            // Contract types longer than two characters are shown as an icon in
                            // the extra row, and shorter ones are dropped.
                            if (cell.length() > 2) {
                                cell = "{" + cell.replace("fa-", "faw-") + "}";
                                extra.add(cell);
                            }
                            break;

                        case "salary":
                            cell = getTransferTableValue(row.getJSONArray(j), "value");
                            if (cell.length() > 2) {
                                cell = "{faw-money} " + cell;
                                extra.add(cell);
                            }
                            break;

                        case "contract-duration":
                            cell = getTransferTableValue(row.getJSONArray(j), "value");
                            // Durations of two or more characters get a clock icon, and a single
                            // character is dropped.
                            if (cell.length() > 1) {
                                cell = "{faw-clock-o} " + cell;
                                extra.add(cell);
                            }
                            break;

                        case "current-club":
                            glideImage(transferTableRow.currentClub, getTransferTableValue(row.getJSONArray(j), "logo"));
                            break;
                    }
                }
                // Each player row is always followed by its extra row, even when no details were
                // collected.
                table.addView(transferTableRow);
                table.addView(makeTransferTableExtraRow(extra));
            }
            // The table is added only after every row has parsed.
            mContentView.addView(table);
        } catch (JSONException ex) {
            Log.i(LOG_TAG, ex.getMessage(), ex);
        }
    }

    private TransferTableRowExtra makeTransferTableExtraRow(ArrayList<String> data) {
        TransferTableRowExtra tr_extra = new TransferTableRowExtra(getActivity());
        // Each detail becomes its own small icon-aware text view, indented 20 pixels, so brace
        // tokens in the text render as icons.
        for (int n = 0; n < data.size(); n++) {
            IconicsTextView td_extra = new IconicsTextView(getActivity());
            td_extra.setText(data.get(n));
            td_extra.setPadding(20, 0, 0, 0);
            td_extra.setTextSize(12);
            tr_extra.container.addView(td_extra);
        }
        return tr_extra;
    }

    private void renderStandingsTable(JSONObject item) {
        try {
            // Head entries are either a bare key or a key followed by a space and a label.
            JSONArray head = item.getJSONArray("head").getJSONArray(0);
            // The caption spans as many columns as the head has.
            int columns = head.length();
            TableLayout table = new TableLayout(getActivity());
            table.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            table.setPadding(0, 12, 0, 36);

            String caption_text = getTableCaption(item);
            if (!caption_text.isEmpty()) {
                TableCaption caption = makeTableCaption(caption_text, columns);
                table.addView(caption);
            }

            StandingsTableHeader tr_head = new StandingsTableHeader(getActivity());
            List<String> columnKeys = new ArrayList<>();
            for (int i = 0; i < columns; i++) {
                String column = head.getString(i);
                String header = "";
                // The split happens at the first space, and the label keeps that space: pt Pts
                // gives key pt and label " Pts". An entry with no space gets an empty label.
                if (column.contains(" ")) {
                    header = column.substring(column.indexOf(" "));
                    column = column.substring(0, column.indexOf(" "));
                }

                // Each known key makes its header column visible. An unknown key leaves every
                // column hidden but still takes its slot in columnKeys, so body cells stay
                // aligned.
                switch (column) {
                    case "pos":
                        tr_head.pos.setText(header);
                        tr_head.pos.setVisibility(View.VISIBLE);
                        break;
                    case "lp":
                        tr_head.lp.setText(header);
                        tr_head.lp.setVisibility(View.VISIBLE);
                        break;
                    // The club column gets no label text; it is only made visible.
                    case "club":
                        tr_head.club.setVisibility(View.VISIBLE);
                        break;
                    case "p":
                        tr_head.p.setText(header);
                        tr_head.p.setVisibility(View.VISIBLE);
                        break;
                    case "w":
                        tr_head.w.setText(header);
                        tr_head.w.setVisibility(View.VISIBLE);
                        break;
                    case "d":
                        tr_head.d.setText(header);
                        tr_head.d.setVisibility(View.VISIBLE);
                        break;
                    case "l":
                        tr_head.l.setText(header);
                        tr_head.l.setVisibility(View.VISIBLE);
                        break;
                    case "gf":
                        tr_head.gf.setText(header);
                        tr_head.gf.setVisibility(View.VISIBLE);
                        break;
                    case "ga":
                        tr_head.ga.setText(header);
                        tr_head.ga.setVisibility(View.VISIBLE);
                        break;
                    case "gd":
                        tr_head.gd.setText(header);
                        tr_head.gd.setVisibility(View.VISIBLE);
                        break;
                    case "pt":
                        tr_head.pt.setText(header);
                        tr_head.pt.setVisibility(View.VISIBLE);
                        break;
                    case "custom":
                        tr_head.custom.setText(header);
                        tr_head.custom.setVisibility(View.VISIBLE);
                        break;
                    case "m":
                        // The m column always shows an up-down arrows icon instead of the given
                        // label.
                        tr_head.m.setText("{faw-arrows-v}");
                        tr_head.m.setVisibility(View.VISIBLE);
                        break;
                }
                columnKeys.add(column);
            }
            table.addView(tr_head);

            // Body cells are matched to columns by position through columnKeys, and a cell whose
            // key is unknown is skipped.
            JSONArray rows = item.getJSONArray("body");
            for (int i = 0; i < rows.length(); ++i) {
                StandingsTableRow tr_row = new StandingsTableRow(getActivity());
                JSONArray row = rows.getJSONArray(i);
                for (int j = 0; j < row.length(); ++j) {
                    String cell;
                    switch (columnKeys.get(j)) {
                        case "pos":
                            cell = getStandingsTableValue(row.getJSONArray(j), "value");
                            tr_row.pos.setText(cell);
                            tr_row.pos.setVisibility(View.VISIBLE);
                            break;
                        case "lp":
                            cell = getStandingsTableValue(row.getJSONArray(j), "value");
                            tr_row.lp.setText(cell);
                            tr_row.lp.setVisibility(View.VISIBLE);
                            break;
                        case "club":
                            // Club cells supply both a logo, loaded into club_image, and a name.
                            cell = getStandingsTableValue(row.getJSONArray(j), "logo");
                            tr_row.club.setVisibility(View.VISIBLE);
                            glideImage(tr_row.club_image, cell);
                            cell = getStandingsTableValue(row.getJSONArray(j), "name");
                            tr_row.club_text.setText(cell);
                            break;
                        case "p":
                            cell = getStandingsTableValue(row.getJSONArray(j), "value");
                            tr_row.p.setText(cell);
                            tr_row.p.setVisibility(View.VISIBLE);
                            break;
                        case "w":
                            cell = getStandingsTableValue(row.getJSONArray(j), "value");
                            tr_row.w.setText(cell);
                            tr_row.w.setVisibility(View.VISIBLE);
                            break;
                        case "d":
                            cell = getStandingsTableValue(row.getJSONArray(j), "value");
                            tr_row.d.setText(cell);
                            tr_row.d.setVisibility(View.VISIBLE);
                            break;
                        case "l":
                            cell = getStandingsTableValue(row.getJSONArray(j), "value");
                            tr_row.l.setText(cell);
                            tr_row.l.setVisibility(View.VISIBLE);
                            break;
                        case "gf":
                            cell = getStandingsTableValue(row.getJSONArray(j), "value");
                            tr_row.gf.setText(cell);
                            tr_row.gf.setVisibility(View.VISIBLE);
                            break;
                        case "ga":
                            cell = getStandingsTableValue(row.getJSONArray(j), "value");
                            tr_row.ga.setText(cell);
                            tr_row.ga.setVisibility(View.VISIBLE);
                            break;
                        case "gd":
                            cell = getStandingsTableValue(row.getJSONArray(j), "value");
                            tr_row.gd.setText(cell);
                            tr_row.gd.setVisibility(View.VISIBLE);
                            break;
                        case "pt":
                            cell = getStandingsTableValue(row.getJSONArray(j), "value");
                            tr_row.pt.setText(cell);
                            tr_row.pt.setVisibility(View.VISIBLE);
                            break;
                        case "custom":
                            cell = getStandingsTableValue(row.getJSONArray(j), "value");
                            tr_row.custom.setText(cell);
                            tr_row.custom.setVisibility(View.VISIBLE);
                            break;
                        case "m":
                            cell = getStandingsTableValue(row.getJSONArray(j), "value");
                            // As with transfer types, m values longer than two characters are icon
                            // names rewritten to the braced faw- form.
                            if (cell.length() > 2) {
                                cell = "{" + cell.replace("fa-", "faw-") + "}";
                            }
                            tr_row.m.setText(cell);
                            tr_row.m.setVisibility(View.VISIBLE);
                            break;
                    }
                }
                // Each body row gets a bottom border, but the header does not.
                tr_row.setBackgroundResource(R.drawable.table_row_border_bottom);
                table.addView(tr_row);
            }

            // The table is added only when the whole thing parsed; any JSONException drops it.
            mContentView.addView(table);
        } catch (JSONException ex) {
            Log.i(LOG_TAG, ex.getMessage(), ex);
        }
    }

    private String getTransferTableValue(JSONArray cell, String key) {
        // Reads the key from the first object of a cell array; a missing object or key gives an
        // empty string instead of an error.
        String value = "";
        try {
            value = cell.getJSONObject(0).getString(key);
        } catch (JSONException ex) {
            // missing value yields an empty cell
        }
        return value;
    }

    private String getStandingsTableValue(JSONArray cell, String key) {
        // Same lookup as getTransferTableValue, used by the standings table.
        String value = "";
        try {
            value = cell.getJSONObject(0).getString(key);
        } catch (JSONException ex) {
            // missing value yields an empty cell
        }
        return value;
    }

    private void renderFixturesTable(JSONObject item) {
        TableLayout table = new TableLayout(getActivity());
        table.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        table.setPadding(0, 12, 0, 36);

        String caption_text = getTableCaption(item);
        if (!caption_text.isEmpty()) {
            // The caption spans 3 columns.
            TableCaption caption = makeTableCaption(caption_text, 3);
            table.addView(caption);
        }

        try {
            // Each row needs four cells: home club, home score, away score and away club. A
            // malformed row stops the loop, but the table with the rows already built is still
            // added below.
            JSONArray rows = item.getJSONArray("body");
            // content
            for (int i = 0; i < rows.length(); ++i) {
                JSONArray row = rows.getJSONArray(i);
                // first cell (home club)
                JSONObject cell = row.getJSONArray(0).getJSONObject(0);
                JSONObject home = cell;
                // second cell (home score)
                cell = row.getJSONArray(1).getJSONObject(0);
                JSONObject home_score = cell;
                // third cell (away score)
                cell = row.getJSONArray(2).getJSONObject(0);
                JSONObject away_score = cell;
                // fourth cell (away club)
                cell = row.getJSONArray(3).getJSONObject(0);
                JSONObject away = cell;
                // Clubs are shown by the part of their code before any dash, so ABC-XYZ shows ABC.
                String home_code = home.getString("code");
                String away_code = away.getString("code");
                String home_score_text = home_score.getString("value");
                String away_score_text = away_score.getString("value");
                ScoreTableRow tr_row = new ScoreTableRow(getActivity());

                tr_row.homeName.setText(getClubCode(home_code));
                tr_row.homeScore.setText(home_score_text);
                tr_row.awayName.setText(getClubCode(away_code));
                tr_row.awayScore.setText(away_score_text);
                glideImage(tr_row.homeLogo, home.getString("logo"));
                glideImage(tr_row.awayLogo, away.getString("logo"));

                tr_row.setBackgroundResource(R.drawable.table_row_border_bottom);
                table.addView(tr_row);
            }
        } catch (JSONException ex) {
            Log.i(LOG_TAG, ex.getMessage(), ex);
        }
        mContentView.addView(table);
    }

    private void setClubLogo(String code, ImageView view) {
        // A three-letter code names a drawable directly in lower case, so NOR uses nor. Other
        // codes are split at the first dash into club and country and joined country first, so
        // ABC-XYZ uses xyz_abc; without a dash the whole code is used twice, so ABCD uses
        // abcd_abcd.
        if (code.length() == 3) {
            setDrawableToImageView(code.toLowerCase(), view);
        } else {
            String club_code = getClubCode(code);
            String country_code = code.substring(code.indexOf("-") + 1);
            String icon_name = country_code + "_" + club_code;
            setDrawableToImageView(icon_name.toLowerCase(), view);
        }
    }

    private String getClubCode(String code) {
        // Returns an empty string for null, the part before the first dash when there is one, and
        // otherwise the whole code.
        if (code == null) {
            return "";
        }
        if (code.contains("-")) {
            return code.substring(0, code.indexOf("-"));
        } else {
            return code;
        }
    }

    /**
     * Render the new content header.
     *
     * @param jsonObject - json content.
     * @param type       - the type of heading [h1,h2,h3...h6]
     * @throws JSONException
     */
    private void renderHeading(JSONObject jsonObject, String type) throws JSONException {
        TextView textHeader = new TextView(getActivity());
        try {
            // Padding shrinks with heading level: h1 gets 70 - 10 = 60 pixels and h6 gets 10. The
            // digit is the second character of the type, which pregMatch has already checked.
            int pad = 70 - (10 * Integer.parseInt(String.valueOf(type.charAt(1))));
            textHeader.setPadding(0, pad, 0, 0);
            textHeader.setText(jsonObject.getString("value"));
            // The text appearance is the style resource named after the type itself, for example a
            // style called h2.
            setStyleToTextView(type, textHeader);
            setCustomFont(textHeader);
            // A missing value throws JSONException to renderBlock before the header is added.
            mContentView.addView(textHeader);
        } catch (NumberFormatException e) {
            Log.i(LOG_TAG, e.getMessage(), e);
        }
    }

    protected void setCustomFont(TextView textView) {
        // Loads the typeface from the asset path in the font_semibold string resource on every
        // call.
        Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(), getStringResource(R.string.font_semibold));
        textView.setTypeface(mFont);
    }

    protected void setCustomFontBold(TextView textView) {
        // Same as setCustomFont, but with the asset named by font_bold.
        Typeface mFont = Typeface.createFromAsset(getActivity().getAssets(), getStringResource(R.string.font_bold));
        textView.setTypeface(mFont);
    }

    private void setStyleToTextView(String style, TextView tv) {
        tv.setTextAppearance(getActivity(), this.getResourceByIdentifier(style, "style"));
    }

    private void setDrawableToImageView(String drawable, ImageView iv) {
        // getIdentifier returns 0 when no drawable of that name exists.
        iv.setImageResource(this.getResourceByIdentifier(drawable, "drawable"));
    }

    private void addTextToContentContainer(SpannableStringBuilder sb, ViewGroup parent) {
        // An empty builder adds nothing, so back-to-back media items do not leave empty TextViews.
        if (sb.length() == 0) return;

        TextView textView = new TextView(getActivity());
        textView.setText(sb);
        // The link movement method makes the URLSpans in the text clickable.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setPadding(0, 12, 0, 36);
        textView.setTextAppearance(getActivity(), R.style.By433_Text);
        parent.addView(textView);
        // Clearing removes both text and spans, so the next run of text starts at offset 0, which
        // renderItems mirrors by resetting mStringBuilderStart.
        sb.clear();
    }

    private static boolean pregMatch(String pattern, String subject) {
        // String.matches anchors the pattern to the whole subject.
        return subject.matches(pattern);
    }

    private void glideImage(ImageView view, String src) {
        // A random signature makes every load a separate cache entry, so images are fetched again
        // on each render instead of being reused from Glide's cache.
        Glide.with(getActivity())
                .load(src)
                .signature(new StringSignature(UUID.randomUUID().toString()))
                .fitCenter()
                .into(view);
    }

    private String getStringResource(int identifier) {
        return getResources().getString(identifier);
    }

    private int getColorResource(int identifier) {
        return getResources().getColor(identifier);
    }

    private String getBaseURLFromURL(String url) {
        String baseUrl = "";
        try {
            URL uri = new URL(url);
            baseUrl = new URL(uri.getProtocol(), uri.getHost(), "").toString();
        } catch (MalformedURLException ex) {
            // ignore
        }
        return baseUrl;
    }

    private int getResourceByIdentifier(String key, String type) {
        // Looks up a resource id by name in the app's own package; 0 means no match.
        return getActivity().getResources().getIdentifier(key, type, getActivity().getPackageName());
    }

    private TableCaption makeTableCaption(String contents, int column) {
        // The caption cell's layout params must already be TableRow.LayoutParams; setting span
        // stretches the cell across that many columns.
        TableCaption tr_caption = new TableCaption(getActivity());
        tr_caption.caption.setText(contents);
        TableRow.LayoutParams newParams = (TableRow.LayoutParams) tr_caption.caption.getLayoutParams();
        newParams.span = column;
        tr_caption.caption.setLayoutParams(newParams);
        return tr_caption;
    }

    private String getTableCaption(JSONObject item) {
        String caption = "";
        try {
            // A missing caption yields the empty string, which callers treat as no caption.
            caption = item.getString("caption");
        } catch (JSONException ex) {
            // no caption
        }
        return caption;
    }

    protected void refreshContent() {
        // The Handler binds to the calling thread's looper. After one second it requests an
        // immediate sync and stops the refresh spinner.
        Handler handler = new Handler();
        handler.postDelayed(() -> {
            By433SyncAdapter.syncImmediately(getActivity());
            mSwipeRefreshLayout.setRefreshing(false);
        }, 1000);
    }

    @Override
    public void onResume() {
        super.onResume();
        // Reattaches the scroll listener removed in onPause and, when the player view still holds
        // a player, reinitialises the advert player.
        setupScrollViewListener();
        Rect visibleRect = new Rect();
        if (mScrollView != null) {
           mScrollView.getHitRect(visibleRect);
        }
        if (mAdvertisementVideoView != null) {
            mAdvertisementVideoView.getLocalVisibleRect(visibleRect);
        }
    }

    @Override
    public void onPause() {
        super.onPause();
        // Detaching the listener first keeps scroll events from touching the player while it is
        // being released.
        if (mScrollView != null) mScrollView.removeOnRepsonsiveScrollListener();
        // The resume point is captured only while the advert frame is visible, and the content
        // position is clamped at 0.
        if (mExoPlayerView != null && mExoPlayerView.getPlayer() != null && mVideo != null && mVideo.getVisibility() == View.VISIBLE) {
            mResumeWindow = mExoPlayerView.getPlayer().getCurrentWindowIndex();
            mResumePosition = Math.max(0, mExoPlayerView.getPlayer().getContentPosition());
            releasePlayer();
        }
    }

    @Override
    public void onStop() {
        super.onStop();
        // From API 24 upward the player is also released on stop; on older versions only onPause
        // releases it, and only under the conditions above.
        if (Util.SDK_INT > Build.VERSION_CODES.M) releasePlayer();
    }

    final void initializePlayer(String srcUrl) {
        // Needs mVideo, bandwidthMeter, mediaDataSourceFactory and mainHandler from
        // makeVideoAdvertisement; with mVideo null, nothing happens.
        if (mVideo != null) {
            mExoPlayerView = mVideo.findViewById(R.id.player_view);
            AdaptiveTrackSelection.Factory videoTrackSelectionFactory = new AdaptiveTrackSelection.Factory(bandwidthMeter);
            trackSelector = new DefaultTrackSelector(videoTrackSelectionFactory);
            // Each call builds a new player and track selector and attaches them to the player
            // view.
            player = ExoPlayerFactory.newSimpleInstance(getContext(), trackSelector);
            mExoPlayerView.setPlayer(player);
            mExoPlayerView.setUseController(false);
            player.setPlayWhenReady(shouldAutoPlay);
            // REPEAT_MODE_ONE loops the advert.
            player.setRepeatMode(Player.REPEAT_MODE_ONE);
            // The media source is resolved on an I/O thread, because a hosted link needs a network
            // lookup, and delivered on the main thread; bindToLifecycle disposes of the
            // subscription when the fragment's lifecycle ends.
            getMediaSource(srcUrl, mediaDataSourceFactory, mainHandler)
                    .compose(this.<MediaSource>bindToLifecycle())
                    .subscribeOn(Schedulers.io())
                    .observeOn(AndroidSchedulers.mainThread())
                    .subscribe(mediaSource -> {
                        // Seeks before prepare so playback starts at the saved point, and a fresh
                        // fragment seeks to window 0 at position 0. The null check covers a player
                        // released while the source was loading.
                        if (mResumeWindow != C.INDEX_UNSET) mExoPlayerView.getPlayer().seekTo(mResumeWindow, mResumePosition);
                        if (player != null) player.prepare(mediaSource);
                    }, throwable -> {
                        // Errors are shown as a dialog only while the fragment is attached: an
                        // HTTP error gives the not-found message and any other failure the generic
                        // one. An unsupported URL produces no source and no error, so nothing
                        // plays.
                        if (isAdded()) {
                            showErrorDialog(getContext(), throwable instanceof HttpException ?
                                    getString(R.string.err_video_not_found) :
                                    getString(R.string.err_video));
                        }
                    });
            player.addListener(new Player.EventListener() {
                @Override
                public void onTimelineChanged(Timeline timeline, Object manifest) {

                }

                @Override
                public void onTracksChanged(TrackGroupArray trackGroups, TrackSelectionArray trackSelections) {

                }

                @Override
                public void onLoadingChanged(boolean isLoading) {

                }

                @Override
                public void onPlayerStateChanged(boolean playWhenReady, int playbackState) {
                    // The progress view is shown only during buffering and hidden in every other
                    // state.
                    View videoProgress = mVideoFrame.findViewById(R.id.video_progress);
                    if (playbackState != Player.STATE_BUFFERING) {
                        videoProgress.setVisibility(View.GONE);
                    } else {
                        videoProgress.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onRepeatModeChanged(int repeatMode) {

                }

                @Override
                public void onPlayerError(ExoPlaybackException error) {

                }

                @Override
                public void onPositionDiscontinuity() {

                }

                @Override
                public void onPlaybackParametersChanged(PlaybackParameters playbackParameters) {

                }
            });

            // Video volume
            View volumeContainer = mVideo.findViewById(R.id.volume_container);
            // The volume control is made visible for the advert player.
            volumeContainer.setVisibility(View.VISIBLE);
            TextView volumeBtn = (TextView) volumeContainer.findViewById(R.id.volume_button);
            // The stored mute preference sets the starting volume; the click handler flips it,
            // saves it and applies it through renderVideoAdMuteState.
            volumeBtn.setSelected(Utility.isVideoAdsMuted(getContext()));
            player.setVolume(volumeBtn.isSelected() ? 0.0f : 1.0f);
            renderVideoAdMuteState(volumeBtn);
            volumeBtn.setOnClickListener(v -> {
                volumeBtn.setSelected(!volumeBtn.isSelected());
                Utility.setVideoAdMuteState(getContext(), volumeBtn.isSelected());
                renderVideoAdMuteState(volumeBtn);
            });
        }
    }

    private void renderVideoAdMuteState(TextView view) {
        // A selected button means muted, giving volume 0 and the volume-off icon text.
        if (view.isSelected()) {
            view.setText(R.string.fa_volume_off);
            player.setVolume(0);
        } else {
            view.setText(R.string.fa_volume_on);
            player.setVolume(1);
        }
    }

    private void releasePlayer() {
        if (player != null) {
            // The current play-when-ready flag is kept so a later player can start in the same
            // state. Nulling the fields lets the scroll listener and setupScrollViewListener see
            // that the player is gone.
            shouldAutoPlay = player.getPlayWhenReady();
            player.release();
            player = null;
            trackSelector = null;
        }
    }

    public static Observable<MediaSource> getMediaSource(String url, DataSource.Factory mediaDataSourceFactory, Handler mainHandler) {
        // An HLS playlist URL ending in .m3u8 plays directly, and a URL containing the streamable
        // host is resolved to an MP4 through its API. Anything else gives an empty Observable that
        // completes without a source.
        if (url.endsWith(".m3u8")) {
            return Observable.just(new HlsMediaSource(Uri.parse(url), mediaDataSourceFactory, mainHandler, null));
        }
        if (url.contains("streamable.com")) {
            return Observable.just(url)
                    .flatMap(shortUrl -> {
                        // Logs full request and response bodies at debug level under the
                        // StreamableService tag; a new client and Retrofit instance are built for
                        // each lookup.
                        HttpLoggingInterceptor logging = new HttpLoggingInterceptor(message -> Log.d("StreamableService", message));
                        logging.setLevel(HttpLoggingInterceptor.Level.BODY);
                        OkHttpClient client = new OkHttpClient.Builder()
                                .addInterceptor(logging)
                                .build();

                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(STREAMABLE_BASE_URL)
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create())
                                .client(client)
                                .build();

                        StreamableService service = retrofit.create(StreamableService.class);
                        return service.getSource(extractStreamableShortCode(shortUrl));
                    })
                    .map(streamableResponse -> {
                        StreamableVideo video = streamableResponse.getFiles().getMp4();
                        return new ExtractorMediaSource(Uri.parse("https:" + video.getUrl()), mediaDataSourceFactory, new DefaultExtractorsFactory(), mainHandler, null);
                    });
        }

        return Observable.empty();
    }

    private static String extractStreamableShortCode(String url) {
        // Takes the last five characters as the short code, so a URL ending in /abcde yields
        // abcde; the URL must be at least five characters long.
        return url.substring(url.length() - 5, url.length());
    }

    public static void showErrorDialog(Context context, String message) {
        // Inflates the dialog layout without a parent so the AlertDialog hosts it, and the close
        // button dismisses the dialog.
        View view = LayoutInflater.from(context).inflate(R.layout.dialog_info, null);
        View root = view.findViewById(R.id.dialog_root);
        TextView confirmButton = view.findViewById(R.id.dialog_confirm_button);
        TextView dialogMessage = view.findViewById(R.id.dialog_message);
        Animation shakeAnim = AnimationUtils.loadAnimation(context, R.anim.bounce);
        root.startAnimation(shakeAnim);

        dialogMessage.setText(message);
        confirmButton.setText(R.string.close);

        AlertDialog.Builder dialogBuilder = new AlertDialog.Builder(context);
        dialogBuilder.setView(view);
        AlertDialog dialog = dialogBuilder.create();
        confirmButton.setOnClickListener(v -> dialog.dismiss());
        dialog.show();

        // The bounce is restarted after show, this time with BounceInterpolator, so it plays while
        // the dialog is visible.
        shakeAnim.setInterpolator(new BounceInterpolator(0.1, 10));
        root.startAnimation(shakeAnim);
    }
}
