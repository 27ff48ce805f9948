/*
 * Hosts the app's main screen: a side drawer whose items swap fragments in one content container,
 * a loading screen shown until the first sync finishes, and interstitial ads shown before opening
 * an article, live blog or video. onCreate injects the ad config, builds the drawer and prepares
 * ads for the network the config names. On a fresh start it then shows either content or the
 * loading fragment, and finally it either forwards a stored push notification to the article
 * screen or starts a sync. A sync-finished broadcast, acted on only while mLoading is true, swaps
 * the loading screen for the tabs. Fragment changes go through replaceFragment, which resets the
 * back stack to a single root entry, and addFragment, which stacks one entry named by its tag on
 * top; onBackPressed reads those entry names to decide whether to finish or go home.
 */
package com.by.fourthreethree.activities;

import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.support.v4.view.GravityCompat;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarDrawerToggle;
import android.support.v7.app.AlertDialog;
import android.util.Log;
import android.view.View;
import android.widget.AdapterView;
import android.widget.FrameLayout;
import android.widget.ListView;

import com.appnexus.opensdk.AdSize;
import com.appnexus.opensdk.AdView;
import com.appnexus.opensdk.InterstitialAdView;
import com.appnexus.opensdk.ResultCode;
import com.by.fourthreethree.By433Application;
import com.by.fourthreethree.R;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.adapters.DrawerAdapter;
import com.by.fourthreethree.advertisement.AdvertisementConfigDataSource;
import com.by.fourthreethree.data.Repository;
import com.by.fourthreethree.fragments.CollectionFragment;
import com.by.fourthreethree.fragments.FeedbackFragment;
import com.by.fourthreethree.fragments.LanguageSwitchFragment;
import com.by.fourthreethree.fragments.LoadingFragment;
import com.by.fourthreethree.fragments.NewsletterFragment;
import com.by.fourthreethree.fragments.SlidingTabsBasicFragment;
import com.by.fourthreethree.fragments.TermsAndPrivacyFragment;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.model.DrawerItem;
import com.by.fourthreethree.sync.By433SyncAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.InterstitialAd;
import com.onesignal.OneSignal;

import java.util.ArrayList;

import javax.inject.Inject;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Основная активность приложения: содержит боковое меню
 * и таб фрагмент с контентом
 */
public class MainActivity extends BaseActivity implements CollectionFragment.Callback {

    /**
     * These tags name the fragments; addFragment also uses its tag as the back-stack entry name,
     * which onBackPressed compares against TAG_FEEDBACK_FRAGMENT and TAG_LANGUAGE_FRAGMENT.
     */
    public static final String TAG_HOME_FRAGMENT = "TAG_HOME_FRAGMENT";
    public static final String TAG_LANGUAGE_FRAGMENT = "TAG_LANGUAGE_FRAGMENT";
    public static final String TAG_FEEDBACK_FRAGMENT = "TAG_FEEDBACK_FRAGMENT";
    public static final String TAG_TERMS_FRAGMENT = "TAG_TERMS_FRAGMENT";
    public static final String TAG_NEWSLETTER_FRAGMENT = "TAG_NEWSLETTER_FRAGMENT";
    private final String LOG_TAG = MainActivity.class.getSimpleName();
    /**
     * Name of the bottom back-stack entry written by replaceFragment; popping to it inclusively
     * clears the whole stack, and finding it on top means the user is at the home level.
     */
    private static final String BACK_STACK_ROOT_TAG = "root_fragment";
    public DrawerLayout mDrawerLayout;
    private ListView mDrawerList;
    private ActionBarDrawerToggle mDrawerToggle;
    private InterstitialAd mInterstitialAd;
    private InterstitialAd mVideoInterstitialAd;
    /**
     * Set only once the AppNexus article interstitial has loaded and cleared when a request fails,
     * so non-null means an ad is ready to show; appVideoNexusIav follows the same rule for the
     * video placement.
     */
    private InterstitialAdView appNexusIav;
    private InterstitialAdView appVideoNexusIav;
    /**
     * Target picked in onItemSelected, kept here so an ad's close listener can open it after the
     * ad, together with mVideoSource for videos.
     */
    private Uri mContentUri;
    private String mVideoSource;
    private FrameLayout mMainContentFragment;
    public static final String ACTION_FINISHED_SYNC = "com.by.fourthreethree.ACTION_FINISHED_SYNC";
    /**
     * Shared by every registration of syncBroadcastReceiver, so the receiver only hears
     * ACTION_FINISHED_SYNC.
     */
    private static IntentFilter syncIntentFilter = new IntentFilter(ACTION_FINISHED_SYNC);
    /**
     * Set by MainActivity_MembersInjector before super.onCreate runs; decides which ad network
     * initInterstitialAd prepares.
     */
    @Repository
    @Inject
    AdvertisementConfigDataSource advertisementConfigRepository;
    /**
     * True only while the loading fragment waits for the first sync; the receiver ignores
     * broadcasts otherwise, so a tab fragment already on screen is not replaced again.
     */
    private Boolean mLoading = false;

    private BroadcastReceiver syncBroadcastReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (!mLoading) return;
            // Records the completed first sync so later fresh starts skip the loading screen and
            // go straight to the tabs.
            Utility.setInitialSyncDone(context, true);
            initSlidingTabsFragment();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection comes before everything else so advertisementConfigRepository is set when
        // initInterstitialAd reads it further down.
        By433Application.get(this)
                .getApplicationComponent()
                .inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);

        String[] titles = getResources().getStringArray(R.array.drawer_titles);
        String[] logos = getResources().getStringArray(R.array.drawer_logos);

        ArrayList<DrawerItem> drawerItems = new ArrayList<DrawerItem>(titles.length);

        // Titles and logos are paired by index, so drawer_logos needs at least as many entries as
        // drawer_titles or logos[i] throws.
        for (int i = 0; i < titles.length; i++) {
            drawerItems.add(new DrawerItem(logos[i], titles[i]));
        }

        mDrawerList = (ListView) findViewById(R.id.left_drawer);
        DrawerAdapter drawerAdapter = new DrawerAdapter(this, drawerItems);
        mDrawerList.setAdapter(drawerAdapter);
        // Установка слушателя кликов на пункты меню
        mDrawerList.setOnItemClickListener(new DrawerItemClickListener());
        // Получение ссылки на контейнер дровера
        mDrawerLayout = (DrawerLayout) findViewById(R.id.drawer_layout);
        // A transparent scrim leaves the content fully visible while it slides along with the
        // drawer.
        mDrawerLayout.setScrimColor(getResources().getColor(android.R.color.transparent));

        mMainContentFragment =
                (FrameLayout) findViewById(R.id.main_content_fragment);

        // ActionBarDrawerToggle связывает DrawerLayout и ActionBar
        mDrawerToggle = new ActionBarDrawerToggle(
                this,                  /* host Activity */
                mDrawerLayout,         /* DrawerLayout object */
                null,                  /* Toolbar */
                R.string.app_name,
                R.string.app_name
        ) {
            @Override
            public void onDrawerSlide(View drawerView, float slideOffset) {
                super.onDrawerSlide(drawerView, slideOffset);
                // Moves the content by the drawer's visible width, e.g. offset 0.5 with a 300 px
                // drawer shifts it 150 px, so the content is pushed aside rather than covered.
                mMainContentFragment.setTranslationX(slideOffset * drawerView.getWidth());
                // Keeps the drawer drawn above the translated content; requestLayout makes the new
                // child order take effect.
                mDrawerLayout.bringChildToFront(drawerView);
                mDrawerLayout.requestLayout();
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
            }

            @Override
            public void onDrawerOpened(View drawerView) {

                super.onDrawerOpened(drawerView);
            }
        };


        // Устанавливаем слушатель на DrawerLayout
        mDrawerLayout.setDrawerListener(mDrawerToggle);
        initInterstitialAd();

        // Only on a fresh start. After recreation the fragment manager restores the fragments
        // itself, and a restored loading screen still waits for the first sync.
        if (savedInstanceState == null) {
            initFragments();
        } else {
            mLoading = !Utility.isInitialSyncDone(this);
        }
        // A valid pending push opens its article and returns early, so no sync is started;
        // otherwise the sync adapter is set up and run at once.
        if (initPushNotification()) return;
        initSync();
    }

    @Override
    protected void onResume() {
        super.onResume();
        OneSignal.idsAvailable(new OneSignal.IdsAvailableHandler() {
            @Override
            public void idsAvailable(String userId, String registrationId) {
                if (registrationId != null) {
                    OneSignal.sendTag("language_code", LocaleManager.getInstance(getApplicationContext()).getLanguageCode());
                }
            }
        });
        // Registered while in the foreground and unregistered in onPause, so a sync finishing
        // while paused is not acted on here.
        registerReceiver(syncBroadcastReceiver, syncIntentFilter);
    }

    @Override
    protected void onPause() {
        unregisterReceiver(syncBroadcastReceiver);
        super.onPause();
    }

    /**
     * Registers the receiver, sets up the sync adapter and requests an immediate sync whose
     * completion broadcast the receiver handles.
     */
    private void initSync() {
        registerReceiver(syncBroadcastReceiver, syncIntentFilter);
        By433SyncAdapter.initializeSyncAdapter(this);
        By433SyncAdapter.syncImmediately(this);
    }

    private void initInterstitialAd() {
        // Only ADMOB and APP_NEXUS prepare ads; any other network leaves all four ad fields null,
        // and onItemSelected then opens content directly.
        switch (advertisementConfigRepository.getAdNetwork()) {
            case ADMOB:
                mInterstitialAd = new InterstitialAd(MainActivity.this);
                mInterstitialAd.setAdUnitId(getString(R.string.interstitial_before_article_ad_unit_id));

                mVideoInterstitialAd = new InterstitialAd(MainActivity.this);
                mVideoInterstitialAd.setAdUnitId(getString(R.string.interstitial_before_video_ad_unit_id));

                // Closing the article ad reloads both AdMob ads for next time and then opens the
                // stored mContentUri; the video listener does the same but opens the video.
                mInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        openLiveBlogArticle();
                    }
                });

                mVideoInterstitialAd.setAdListener(new AdListener() {
                    @Override
                    public void onAdClosed() {
                        requestNewInterstitial();
                        openVideo();
                    }
                });
                requestNewInterstitial();
                break;
            case APP_NEXUS:
                // Реклама становится доступной только после загрузки
                InterstitialAdView articleAdView = new InterstitialAdView(MainActivity.this);
                articleAdView.setPlacementID(getString(R.string.appnexus_interstitial1_placement_id));
                articleAdView.setShouldServePSAs(false);
                // Zero delay lets the close button appear immediately.
                articleAdView.setCloseButtonDelay(0);
                articleAdView.setAllowedSizes(Utility.newArrayList(new AdSize[]{
                        new AdSize(300, 250),
                        new AdSize(320, 240),
                        new AdSize(320, 480)
                }));
                articleAdView.setAdListener(new com.appnexus.opensdk.AdListener() {
                    @Override
                    public void onAdLoaded(AdView adView) {
                        // The loaded view is kept so onItemSelected can show it; a failed request
                        // clears it so the fallback path opens content without an ad.
                        appNexusIav = (InterstitialAdView) adView;
                    }

                    @Override
                    public void onAdRequestFailed(AdView adView, ResultCode resultCode) {
                        appNexusIav = null;
                    }

                    @Override
                    public void onAdClicked(AdView adView) {
                    }

                    @Override
                    public void onAdCollapsed(AdView adView) {
                    }

                    @Override
                    public void onAdExpanded(AdView adView) {
                    }
                });
                articleAdView.loadAd();

                InterstitialAdView videoAdView = new InterstitialAdView(MainActivity.this);
                videoAdView.setPlacementID(getString(R.string.appnexus_interstitial2_placement_id));
                videoAdView.setShouldServePSAs(false);
                videoAdView.setCloseButtonDelay(0);
                // The video placement accepts only the full-screen 320x480 size, unlike the
                // article placement's three sizes.
                videoAdView.setAllowedSizes(Utility.newArrayList(new AdSize[]{
                        new AdSize(320, 480)
                }));
                videoAdView.setAdListener(new com.appnexus.opensdk.AdListener() {
                    @Override
                    public void onAdLoaded(AdView adView) {
                        appVideoNexusIav = (InterstitialAdView) adView;
                    }

                    @Override
                    public void onAdRequestFailed(AdView adView, ResultCode resultCode) {
                        appVideoNexusIav = null;
                    }

                    @Override
                    public void onAdClicked(AdView adView) {
                    }

                    @Override
                    public void onAdCollapsed(AdView adView) {
                    }

                    @Override
                    public void onAdExpanded(AdView adView) {
                    }
                });
                videoAdView.loadAd();
                break;
            default:
                break;
        }
    }

    /**
     * Chooses the first screen on a fresh start: tabs if a first sync already completed, otherwise
     * the loading fragment with mLoading set so the sync broadcast later replaces it.
     */
    private void initFragments() {
        if (Utility.isInitialSyncDone(this)) {
            initSlidingTabsFragment();
        } else {
            mLoading = true;
            initLoadingFragment();
        }
    }

    /**
     * Plain replace with no back-stack entry, so getActiveFragment returns null while it shows and
     * the later replaceFragment starts the stack with the root entry.
     */
    private void initLoadingFragment() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        final LoadingFragment fragment = new LoadingFragment();
        fragmentTransaction.replace(R.id.main_content_fragment, fragment);
        fragmentTransaction.commit();
    }

    /**
     * Clears mLoading first so further sync broadcasts do nothing, installs the tabs as the root,
     * then checks whether the app must be updated.
     */
    private void initSlidingTabsFragment() {
        mLoading = false;
        replaceFragment(SlidingTabsBasicFragment.newInstance(), TAG_HOME_FRAGMENT);
        checkApiVersion();
    }

    /**
     * Returns true only when the stored push data parses as JSON and holds alert, lead, thumbnail
     * and contentJson strings; the article is then started and the stored data overwritten. Null,
     * unparsable or incomplete data returns false so onCreate goes on to start the sync.
     */
    private boolean initPushNotification() {
        String contentJsonString = Utility.getPushNotificationContent(this);
        if (contentJsonString == null) return false;
        JSONObject contentJson = null;
        try {
            contentJson = new JSONObject(contentJsonString);
        } catch (JSONException ignore) {
        }
        if (contentJson == null) return false;


        try {
            // The event is tracked before the other fields are read, so a push with an alert but
            // no lead is still counted and then returns false.
            Utility.trackEvent(this, "Push Notification", "open", contentJson.getString("alert"));
            Intent intent = new Intent(this, ArticleActivity.class);
            // NEW_TASK with CLEAR_TOP opens the article in a task of its own, removing any
            // ArticleActivity instances above an existing one.
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
            intent.putExtra("alert", contentJson.getString("alert"));
            intent.putExtra("lead", contentJson.getString("lead"));
            intent.putExtra("thumbnail", contentJson.getString("thumbnail"));
            intent.putExtra("contentJson", contentJson.getString("contentJson"));
            startActivity(intent);
            overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
            // Overwrites the stored push data only after the article has been started.
            Utility.setPushNotificationData(getApplicationContext(), "");
        } catch (JSONException ignore) {
            Log.e(LOG_TAG, "Push notification does not contain all required fields");
            return false;
        }
        return true;
    }

    private void checkApiVersion() {
        SharedPreferences sp = PreferenceManager.getDefaultSharedPreferences(this);
        String pref_key_up_to_date = getString(R.string.pref_app_up_to_date);
        // A missing preference counts as up to date, so the dialog appears only after something
        // stores false under this key.
        boolean upToDate = sp.getBoolean(pref_key_up_to_date, true);
        if (!upToDate) {
            showAlert();
        }
    }

    private void showAlert() {
        AlertDialog.Builder builder = new AlertDialog.Builder(this);
        builder.setPositiveButton(getString(R.string.api_version_update), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

                String appPackageName = getPackageName();

                try {

                    // Tries the store app's market link first; if no activity handles it, opens
                    // the same store page over https instead.
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=" + appPackageName)));

                } catch (ActivityNotFoundException anfe) {

                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=" + appPackageName)));

                }

            }
        });

        builder.setNegativeButton(getString(R.string.api_version_cancel), new DialogInterface.OnClickListener() {

            @Override
            public void onClick(DialogInterface dialog, int which) {

            }
        });

        builder.setTitle(getString(R.string.api_version_title));
        builder.setMessage(getString(R.string.api_version_message));
        AlertDialog alert = builder.create();
        alert.show();
    }

    @Override
    public void onItemSelected(String contentType, Uri contentUri, String src, Integer position) {
        switch (contentType) {
            case "live":
            case "article":
                mContentUri = contentUri;
                if (mInterstitialAd != null && mInterstitialAd.isLoaded()) {
                    mInterstitialAd.show();
                } else if (appNexusIav != null) {
                    appNexusIav.show();
                } else {
                    openLiveBlogArticle();
                }
                break;
            case "video":
                mContentUri = contentUri;
                mVideoSource = src;
                if (mVideoInterstitialAd != null && mVideoInterstitialAd.isLoaded()) {
                    mVideoInterstitialAd.show();
                } else if (appVideoNexusIav != null) {
                    appVideoNexusIav.show();
                } else {
                    openVideo();
                }
                break;
            case "game":
                openGame();
                break;
        }
    }

    public void openLeftSideMenu() {
        mDrawerLayout.openDrawer(GravityCompat.START);
    }

    private void openGame() {
        Intent intent = new Intent(this, GameActivity.class);
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void openVideo() {
        Bundle args = new Bundle();
        Intent intent;
        // HLS playlists ending in .m3u8 and streamable.com links go to ExoPlayerActivity, any
        // other source to EmbeddedVideoActivity; both receive the URL under SRC.
        if (mVideoSource.endsWith(".m3u8") || mVideoSource.contains("streamable.com")) {
            args.putString("SRC", mVideoSource);
            intent = new Intent(this, ExoPlayerActivity.class)
                    .putExtras(args);
        } else {
            args.putString("SRC", mVideoSource);
            intent = new Intent(this, EmbeddedVideoActivity.class)
                    .putExtras(args);
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    private void openLiveBlogArticle() {
        Intent intent;
        Bundle args = new Bundle();
        // URIs containing /live/ open LiveActivity and all others ArticleActivity; both receive
        // the Uri as the parcelable URI.
        if (mContentUri.toString().contains("/live/")) {
            args.putParcelable("URI", mContentUri);
            intent = new Intent(this, LiveActivity.class)
                    .putExtras(args);
        } else {
            args.putParcelable("URI", mContentUri);
            intent = new Intent(this, ArticleActivity.class)
                    .putExtras(args);
        }
        startActivity(intent);
        overridePendingTransition(android.R.anim.fade_in, android.R.anim.fade_out);
    }

    /**
     * Requests fresh ads for both AdMob interstitials; it is only reached in the ADMOB setup and
     * its close listeners, where both fields are set.
     */
    private void requestNewInterstitial() {
        AdRequest adRequest = new AdRequest.Builder().build();
        mInterstitialAd.loadAd(adRequest);
        AdRequest videoAdRequest = new AdRequest.Builder().build();
        mVideoInterstitialAd.loadAd(videoAdRequest);
    }

    /**
     * Используется для выбора пунктов из бокового меню
     *
     * @param position to select
     */
    private void selectItem(int position) {
        // Positions follow drawer_titles order: 0 and 2 to 4 reset the stack to the tabs, 2 to 4
        // opening a given tab; 1, 5, 6 and 7 stack a screen above the root and keep the item
        // checked; any other position is only logged.
        switch (position) {
            case 0:
                openHome();
                break;
            case 1:
                openLanguageSwitcher(true);
                mDrawerList.setItemChecked(position, true);
                break;
            case 2:
                replaceFragment(SlidingTabsBasicFragment.newInstance(SlidingTabsBasicFragment.NEWS_TAB), TAG_HOME_FRAGMENT);
                mDrawerLayout.closeDrawer(mDrawerList);
                break;
            case 3:
                replaceFragment(SlidingTabsBasicFragment.newInstance(SlidingTabsBasicFragment.GAMES_TAB), TAG_HOME_FRAGMENT);
                mDrawerLayout.closeDrawer(mDrawerList);
                break;
            case 4:
                replaceFragment(SlidingTabsBasicFragment.newInstance(SlidingTabsBasicFragment.VIDEO_TAB), TAG_HOME_FRAGMENT);
                mDrawerLayout.closeDrawer(mDrawerList);
                break;
            case 5:
                openFeedback(true);
                mDrawerList.setItemChecked(position, true);
                break;
            case 6:
                addFragment(TermsAndPrivacyFragment.newInstance(), TAG_TERMS_FRAGMENT);
                mDrawerList.setItemChecked(position, true);
                mDrawerLayout.closeDrawer(mDrawerList);
                break;
            case 7:
                addFragment(NewsletterFragment.newInstance(), TAG_NEWSLETTER_FRAGMENT);
                mDrawerList.setItemChecked(position, true);
                mDrawerLayout.closeDrawer(mDrawerList);
                break;
            default:
                Log.d(LOG_TAG, "selected left menu item at position: " + position);
        }
    }

    @Override
    public void onBackPressed() {
        FragmentManager fragmentManager = getSupportFragmentManager();
        String currentFragmentTag = getActiveFragment();
        boolean isOnRoot = currentFragmentTag != null && currentFragmentTag.equals(BACK_STACK_ROOT_TAG);
        boolean fromDrawer = true;
        if (mDrawerLayout.isDrawerOpen(mDrawerList)) {
            mDrawerLayout.closeDrawer(mDrawerList);
        } else {
            if (isOnRoot) {
                // Finishes the activity, running a shared-element exit transition first when one
                // is set.
                supportFinishAfterTransition();
            } else {
                if (fragmentManager.getBackStackEntryCount() > 1) {
                    if (currentFragmentTag.equals(TAG_FEEDBACK_FRAGMENT)) {
                        FeedbackFragment fragment = (FeedbackFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
                        fromDrawer = fragment.isFromDrawer();
                    } else if (currentFragmentTag.equals(TAG_LANGUAGE_FRAGMENT)) {
                        LanguageSwitchFragment fragment = (LanguageSwitchFragment) getSupportFragmentManager().findFragmentByTag(currentFragmentTag);
                        fromDrawer = fragment.isFromDrawer();
                    }
                    // openHome pops every entry, including the stacked screen, and puts a fresh
                    // tab fragment at the root.
                    openHome();
                    if (fromDrawer)
                        mDrawerLayout.openDrawer(mDrawerList);
                }
            }
        }
    }

    /**
     * Replaces the content and pushes one entry named by tag above the root, so back goes through
     * onBackPressed's stacked-screen branch; commitAllowingStateLoss lets the change apply even
     * after state is saved, at the risk of losing it on restore.
     */
    public void addFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content_fragment, fragment, tag);
        fragmentTransaction.addToBackStack(tag);
        fragmentTransaction.commitAllowingStateLoss();
    }

    public void replaceFragment(Fragment fragment, String tag) {
        FragmentManager fragmentManager = getSupportFragmentManager();
        // Popping to the root entry inclusively empties the stack; the pop is queued before the
        // commit below, so exactly one root entry remains afterwards whatever was stacked.
        fragmentManager.popBackStack(BACK_STACK_ROOT_TAG, FragmentManager.POP_BACK_STACK_INCLUSIVE);
        FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.main_content_fragment, fragment, tag);
        fragmentTransaction.addToBackStack(BACK_STACK_ROOT_TAG);
        fragmentTransaction.commitAllowingStateLoss();
    }

    /**
     * Returns the name of the top back-stack entry, which is BACK_STACK_ROOT_TAG for
     * replaceFragment entries and the tag for addFragment entries, or null when the stack is
     * empty.
     */
    public String getActiveFragment() {
        if (getSupportFragmentManager().getBackStackEntryCount() == 0) {
            return null;
        }
        return getSupportFragmentManager()
                .getBackStackEntryAt(getSupportFragmentManager().getBackStackEntryCount() - 1).getName();
    }

    public void openDrawer() {
        mDrawerLayout.openDrawer(mDrawerList);
    }

    public void openFeedback(boolean fromDrawer) {
        // fromDrawer is kept in the fragment so onBackPressed can decide whether to reopen the
        // drawer; openLanguageSwitcher does the same.
        addFragment(FeedbackFragment.newInstance(fromDrawer), TAG_FEEDBACK_FRAGMENT);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    public void openHome() {
        replaceFragment(SlidingTabsBasicFragment.newInstance(), TAG_HOME_FRAGMENT);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    public void openLanguageSwitcher(boolean isFromDrawer) {
        addFragment(LanguageSwitchFragment.newInstance(isFromDrawer), TAG_LANGUAGE_FRAGMENT);
        mDrawerLayout.closeDrawer(mDrawerList);
    }

    /**
     * Forwards the clicked list position to selectItem, which maps it to a drawer action.
     */
    private class DrawerItemClickListener implements ListView.OnItemClickListener {
        @Override
        public void onItemClick(AdapterView<?> parent, View view,
                                int position, long id) {
            selectItem(position);
        }
    }
}
