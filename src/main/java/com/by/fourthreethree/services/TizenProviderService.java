/*
 * Answers requests from a Tizen peer connected through the Samsung accessory SDK, turning each
 * get.* method into a matching set.* reply that Gson serializes and broadcastMessage sends.
 * Requests arrive either as JSON through onHandleConsumerRequest or as a bare method name through
 * onHandleIntent, and both go to sanitizeRequest. That method answers config and image requests at
 * once and opens a phone screen for open.screen. For the four news lists it sends a loading reply,
 * reads a capped number of rows from TizenContentProvider, adds one model per row to
 * storedArticles and starts one image step per row. Every image step, whether cached, loaded or
 * failed, raises imageCount, and broadCastArticles sends the whole list once that count equals the
 * row count. The tizenHandlingConsumerRequest flag is set while a consumer request is being
 * answered, and onHandleIntent drops intents while it is set.
 */
package com.by.fourthreethree.services;

import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.text.TextUtils;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.by.fourthreethree.By433Application;
import com.by.fourthreethree.R;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.activities.ArticleActivity;
import com.by.fourthreethree.activities.EmbeddedVideoActivity;
import com.by.fourthreethree.activities.ExoPlayerActivity;
import com.by.fourthreethree.activities.LiveActivity;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.sync.By433SyncAdapter;
import com.by.fourthreethree.tizen.data.TizenContentProvider;
import com.by.fourthreethree.tizen.data.TizenContract;
import com.by.fourthreethree.tizen.data.TizenDatabaseHelper;
import com.by.fourthreethree.tizen.data.TizenVideoParser;
import com.by.fourthreethree.tizen.models.TizenArticle;
import com.by.fourthreethree.tizen.models.TizenArticleVideo;
import com.by.fourthreethree.tizen.models.TizenImage;
import com.by.fourthreethree.tizen.models.TizenLiveArticle;
import com.by.fourthreethree.tizen.models.TizenTeamMatch;
import com.by.fourthreethree.tizen.models.TizenTeamObject;
import com.by.fourthreethree.tizen.models.TizenVideo;
import com.by.fourthreethree.tizen.request.TizenInboundRequest;
import com.by.fourthreethree.tizen.request.TizenOutboundRequest;
import com.by.fourthreethree.tizen.request.TizenRequestError;
import com.by.fourthreethree.tizen.request.data.TizenConfigRequestData;
import com.by.fourthreethree.tizen.request.data.TizenImageRequestData;
import com.by.fourthreethree.tizen.request.data.TizenLoadingRequestData;
import com.by.fourthreethree.tizen.request.data.TizenNewsRequestData;
import com.google.gson.Gson;
import com.ralnetra.android.tizen.provider.PINTizenProviderServiceBase;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.assist.FailReason;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;
import com.samsung.android.sdk.accessory.SAPeerAgent;
import com.samsung.android.sdk.accessory.SASocket;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class TizenProviderService extends PINTizenProviderServiceBase {



    /**
     * Used both as the log tag and as the service name handed to the base constructor.
     */
    private static final String TAG = TizenProviderService.class.getSimpleName();

    /**
     * Event name for every Utility.trackEvent call in this service; the action is either the
     * inbound method or the kind of screen opened.
     */
    public static final String SAMSUNG_GEAR_EVENT = "Samsung Gear Event";
    /**
     * Passed to the base class as the accessory channel, and also reused as the code of every
     * TizenRequestError built here.
     */
    private static final int ACCESSORY_CHANNEL_ID = 110;

    /**
     * Inbound method names; each list request is answered with the set.* name of the same list,
     * declared below.
     */
    private static final String GET_NEWS_HOME     = "get.news.home";
    private static final String GET_CONFIG        = "get.config";
    /**
     * Keys of the locale map sent in the config reply.
     */
    private static final String CONFIG_COUNTRY_CODE = "country_code";
    private static final String CONFIG_LANGUAGE_CODE = "language_code";
    private static final String GET_IMAGE = "get.image";
    private static final String GET_NEWS_LIVE = "get.news.live";
    private static final String GET_NEWS_ARTICLES = "get.news.articles";
    private static final String GET_NEWS_VIDEOS   = "get.news.videos";
    /**
     * Values of the content_type column in home rows and of the type field in open.screen data;
     * the same three names choose both the home builder and the screen to open.
     */
    private static final String SCREEN_ARTICLE = "article";
    private static final String SCREEN_VIDEO   = "video";
    private static final String SCREEN_LIVE    = "live";

    /**
     * Outbound method names; every reply built in this service carries one of these.
     */
    private static final String SET_CONFIG         = "set.config";
    private static final String SET_IMAGE = "set.image";
    private static final String SET_NEWS_LIVE = "set.news.live";
    private static final String SET_NEWS_HOME = "set.news.home";
    private static final String SET_NEWS_ARTICLES = "set.news.articles";
    private static final String SET_NEWS_VIDEOS   = "set.news.videos";

    /**
     * The one inbound method that starts a phone activity instead of sending a reply; its data
     * carries the screen type and the item id under the two keys below.
     */
    private static final String OPEN_SCREEN    = "open.screen";
    private static final String OPEN_ARTICLE_TYPE    = "type";
    private static final String OPEN_ARTICLE_ID  = "id";

    /**
     * Matched with contains, not as a prefix, in onHandleIntent, so an intent method that has
     * these three letters anywhere passes that check.
     */
    private static final String REQUEST_PREFIX   = "get";
    private static final String REQUEST_MISMATCH = "could not sanitize Tizen request method: ";
    private static final int MAX_HOME_IMAGES = 15;
    private static final int MAX_IMAGES = 5;
    /**
     * Row limits for the category queries; each row starts exactly one image step, so these also
     * cap how many steps a category reply waits for.
     */
    private static final int MAX_NEWS_ARTICLES = 5;
    private static final int MAX_NEWS_LIVE_ARTICLES = 5;
    /**
     * The home query limit. broadCastArticles waits for one image per row the query returns, so
     * for at most this many.
     */
    private static final int MAX_NEWS_HOME_ARTICLES = MAX_HOME_IMAGES;
    private static final int MAX_NEWS_VIDEO_ARTICLES = 5;

    /**
     * Fixed positions in the home cursor, read only by the three home builders; they must follow
     * the column order of getHomeArticles. Rows of all three content types share that cursor, so
     * id (3) and title (4) use the same positions, while content sits at 9 for articles and at 11
     * for live rows.
     */
    private static final int COLUMN_INDEX_COLLECTION_ARTICLE_ID = 3;
    private static final int COLUMN_INDEX_COLLECTION_ARTICLE_TITLE = 4;
    private static final int COLUMN_INDEX_COLLECTION_ARTICLE_VERTICAL_LARGE = 8;
    private static final int COLUMN_INDEX_COLLECTION_ARTICLE_CONTENT = 9;
    private static final int COLUMN_INDEX_COLLECTION_ARTICLE_LEAD = 10;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_ID = 3;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_TITLE = 4;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_VERTICAL_IMAGE_SOURCE = 9;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_CONTENT = 11;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_LEAD = 12;
    private static final int COLUMN_INDEX_COLLECTION_VIDEO_ID = 3;
    private static final int COLUMN_INDEX_COLLECTION_VIDEO_TITLE = 4;
    private static final int COLUMN_INDEX_COLLECTION_VIDEO_VERTICAL_LARGE = 8;
    private static final int COLUMN_INDEX_COLLECTION_VIDEO_SOURCE = 9;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_TIME = 13;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_STATUS = 7;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_SECUNDARY_SCORE_TITLE = 14;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_HOME_CODE = 17;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_HOME_NAME = 15;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_HOME_SCORE = 18;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_AWAY_CODE = 22;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_AWAY_NAME = 20;
    private static final int COLUMN_INDEX_COLLECTION_LIVE_AWAY_SCORE = 23;
    /**
     * Width in pixels of every image sent; the height is derived to keep the aspect ratio in
     * onLoadingComplete.
     */
    private static final int TIZEN_IMAGE_SIZE = 360;

    /**
     * Set only in onServiceConnectionResponse; while it is false, onHandleIntent ignores every
     * intent.
     */
    private boolean tizenDeviceDetected;
    /**
     * True from the start of a consumer request until its reply is sent or it fails. List requests
     * clear it only in broadCastArticles or in their own error paths.
     */
    private boolean tizenHandlingConsumerRequest;
    /**
     * Number of finished image steps for the current list request; it is reset to 0 when a list
     * request starts and again after the list is sent.
     */
    private int imageCount;
    /**
     * One Gson instance serializes every outbound request.
     */
    private final Gson gson = new Gson();

    /**
     * Items of the current list request in cursor row order. Each builder adds its item before it
     * starts that row's image step, so the list is complete by the time the last step finishes.
     */
    private final ArrayList<Object> storedArticles = new ArrayList<>();
    /**
     * The reply method used by the asynchronous completion path, since the loader callbacks don't
     * carry it. Each list case sets it before running its query.
     */
    private String requestTypeForAsyncBroadCast;


    /**
     * Registers with the base class under TAG on accessory channel 110.
     */
    public TizenProviderService() {
        super(TAG, ACCESSORY_CHANNEL_ID);
    }

    @Override
    protected void onServiceConnectionResponse(SAPeerAgent peerAgent, SASocket socket, int result) {
        // The base class handles the connection first; this override only records whether the
        // attempt gave a socket and returned CONNECTION_SUCCESS. Any other result turns intent
        // handling off.
        super.onServiceConnectionResponse(peerAgent, socket, result);
        if (socket != null && result == CONNECTION_SUCCESS) {
            tizenDeviceDetected = true;
        } else {
            tizenDeviceDetected = false;
        }
    }

    @Override
    protected void onHandleConsumerRequest(int id, String message) {

        Log.d(TAG, "received " + message);
        JSONObject jsonObject = null;
        try {
            // A parse failure is only printed. jsonObject then stays null, the getString call in
            // the next block throws, and the catch below handles it.
            jsonObject = new JSONObject(message);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        try {
            // The method string and the parsed object go into the request; sanitizeRequest
            // branches on the method.
            TizenInboundRequest tizenInboundRequest = new TizenInboundRequest(jsonObject.getString("method"), jsonObject);
            LocaleManager.getInstance(getApplicationContext()).setLocale();
            By433SyncAdapter.initializeSyncAdapter(this);
            By433SyncAdapter.syncImmediately(this);
            // Tracked with the inbound method name as the event action.
            Utility.trackEvent(By433Application.getContext(), SAMSUNG_GEAR_EVENT, jsonObject.getString("method"), null);
            // Set just before dispatch, so any intent that arrives while this request is answered
            // is dropped. sanitizeRequest or broadCastArticles clears it.
            tizenHandlingConsumerRequest = true;
            sanitizeRequest(tizenInboundRequest);


        } catch (Exception e) {
            // A failure anywhere in handling is only logged here; no error response is built at
            // this level. No list answer is pending then, so later intents are taken again.
            Log.d(TAG, e.getMessage());
            tizenHandlingConsumerRequest = false;
        }

    }
     /***
      * Handling request from Tizen
      */
    @Override
    protected void onHandleIntent(@NonNull Intent intent, @NonNull String method) {
        // Four guards run in order: no connected peer, an empty method, no "get" in the method, or
        // a consumer request in progress. Each one drops the intent without a reply.
        if (!tizenDeviceDetected) {
            return;
        }
        if (TextUtils.isEmpty(method)) {
            return;
        }
        if (!method.contains(REQUEST_PREFIX)) {
            return;
        }
        if (tizenHandlingConsumerRequest) {
            return;
        }
        Log.d(TAG, "received " + method);
        // Intent requests carry only the method name and no JSON data.
        TizenInboundRequest tizenInboundRequest = new TizenInboundRequest(method, null);
        try {
            sanitizeRequest(tizenInboundRequest);
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());
        }


    }

    /**
     * Branches on the request method. Config and image replies are built into tizenOutboundRequest
     * and sent by the block at the end. List cases send a loading reply now and leave the final
     * reply to broadCastArticles. A JSONException from reading the image id, any exception from
     * the config build and any exception from openScreen propagate to the caller.
     */
    public void sanitizeRequest(TizenInboundRequest request) throws Exception {
        TizenOutboundRequest tizenOutboundRequest = new TizenOutboundRequest();
        TizenRequestError tizenRequestError = new TizenRequestError();
        // Placeholder data in state "loading". List cases send it right away; the config and image
        // cases replace it with their own data before anything is sent.
        TizenLoadingRequestData loadingRequestData = new TizenLoadingRequestData();
        boolean requestWasValidForTizen = true;
        loadingRequestData.setState("loading");


        switch (request.getMethod()) {
            case GET_CONFIG:
                tizenOutboundRequest.setMethod(SET_CONFIG);
                tizenOutboundRequest.setData(loadingRequestData);
                loadingRequestData.setState("ready");
                tizenOutboundRequest = createTizenConfigResponse(SET_CONFIG, By433Application.getContext(), tizenOutboundRequest);
                // Old Tizen images are pruned on each config request, after the reply is built and
                // before the end block sends it.
                new TizenDatabaseHelper(By433Application.getContext()).deleteOldTizenImages();
                break;
            case GET_IMAGE: {
                tizenOutboundRequest.setMethod(SET_IMAGE);
                tizenOutboundRequest.setData(loadingRequestData);
                loadingRequestData.setState("ready");
                JSONObject data = request.getData();
                TizenImage tizenImage = new TizenImage();
                // A missing "id" throws JSONException out of this method, so no set.image reply is
                // sent.
                String imageID = data.getString("id");
                tizenOutboundRequest = sanitizeImageRequest(By433Application.getContext(), tizenImage, tizenOutboundRequest, tizenRequestError, imageID);
                break;
            }
            case GET_NEWS_HOME: {
                // The shared list state is reset first. A set.news.home reply in state "loading"
                // goes out before the query runs.
                imageCount = 0;
                storedArticles.clear();
                requestTypeForAsyncBroadCast = SET_NEWS_HOME;
                tizenOutboundRequest.setMethod(SET_NEWS_HOME);
                tizenOutboundRequest.setData(loadingRequestData);
                String json = gson.toJson(tizenOutboundRequest);
                broadcastMessage(json, true);
                // Trace: with 3 rows, imagesToDownload is 3, each row's image step adds 1 to
                // imageCount, and the third step sends the list. With zero rows the builder throws
                // "Can't retrieve articles", and the catch sends a set.news.home error reply with
                // null items.
                Cursor cursor = TizenContentProvider.getHomeArticles(By433Application.getContext(), MAX_NEWS_HOME_ARTICLES);
                try {
                    createTizenHomeArticles(By433Application.getContext(), cursor, cursor.getCount());
                } catch (Exception e) {
                    // The builder throws on zero rows before it reaches its own close, so the
                    // cursor is closed here.
                    cursor.close();
                    Log.d(TAG, "Exception: " + e.getMessage());
                    tizenRequestError.setMessage(e.getMessage());
                    tizenRequestError.setCode(ACCESSORY_CHANNEL_ID);
                    tizenOutboundRequest = createTizenNewsResponse(SET_NEWS_HOME, tizenOutboundRequest, null, tizenRequestError);
                    if (!TextUtils.isEmpty(tizenOutboundRequest.getMethod())) {
                        json = gson.toJson(tizenOutboundRequest);
                        broadcastMessage(json, true);
                    }
                    tizenHandlingConsumerRequest = false;
                }

                // after processing async fetched articles we broadcast all articles
                requestWasValidForTizen = false;
                break;
            }
            case GET_NEWS_LIVE: {
                imageCount = 0;
                storedArticles.clear();
                requestTypeForAsyncBroadCast = SET_NEWS_LIVE;
                tizenOutboundRequest.setMethod(SET_NEWS_LIVE);
                tizenOutboundRequest.setData(loadingRequestData);
                String json = gson.toJson(tizenOutboundRequest);
                broadcastMessage(json, true);
                Cursor cursor = TizenContentProvider.getLiveArticles(By433Application.getContext(), MAX_NEWS_LIVE_ARTICLES);
                try {
                    // Live rows use the category builder, which reads columns by name rather than
                    // by position.
                    createTizenArticles(By433Application.getContext(), cursor, SET_NEWS_LIVE, cursor.getCount());
                    // after processing async fetched articles we broadcast all articles
                    requestWasValidForTizen = false;
                } catch (Exception e) {
                    cursor.close();
                    Log.d(TAG, "Exception: " + e.getMessage());
                    tizenRequestError.setMessage(e.getMessage());
                    tizenRequestError.setCode(ACCESSORY_CHANNEL_ID);
                    tizenOutboundRequest = createTizenNewsResponse(SET_NEWS_LIVE, tizenOutboundRequest, null, tizenRequestError);
                    if (!TextUtils.isEmpty(tizenOutboundRequest.getMethod())) {
                        json = gson.toJson(tizenOutboundRequest);
                        broadcastMessage(json, true);
                    }
                    // Sent here, so the block at the end of the method doesn't send it again.
                    requestWasValidForTizen = false;
                    tizenHandlingConsumerRequest = false;
                }
                break;
            }
            case GET_NEWS_ARTICLES: {
                imageCount = 0;
                storedArticles.clear();
                requestTypeForAsyncBroadCast = SET_NEWS_ARTICLES;
                tizenOutboundRequest.setMethod(SET_NEWS_ARTICLES);
                tizenOutboundRequest.setData(loadingRequestData);
                String json = gson.toJson(tizenOutboundRequest);
                broadcastMessage(json, true);
                Cursor cursor = TizenContentProvider.getArticles(By433Application.getContext(), MAX_NEWS_ARTICLES);
                try {
                    createTizenArticles(By433Application.getContext(), cursor, SET_NEWS_ARTICLES, cursor.getCount());
                    // after processing async fetched articles we broadcast all articles
                    requestWasValidForTizen = false;
                } catch (Exception e) {
                    cursor.close();
                    Log.d(TAG, "Exception: " + e.getMessage());
                    tizenRequestError.setMessage(e.getMessage());
                    tizenRequestError.setCode(ACCESSORY_CHANNEL_ID);
                    // Unlike the home and live cases, this error reply is not sent here.
                    // requestWasValidForTizen stays true, so the block at the end sends it and
                    // clears the flag.
                    tizenOutboundRequest = createTizenNewsResponse(SET_NEWS_ARTICLES, tizenOutboundRequest, null, tizenRequestError);
                }
                break;
            }
            case GET_NEWS_VIDEOS: {
                imageCount = 0;
                storedArticles.clear();
                requestTypeForAsyncBroadCast = SET_NEWS_VIDEOS;
                tizenOutboundRequest.setMethod(SET_NEWS_VIDEOS);
                tizenOutboundRequest.setData(loadingRequestData);
                String json = gson.toJson(tizenOutboundRequest);
                broadcastMessage(json, true);
                Cursor cursor = TizenContentProvider.getVideos(By433Application.getContext(), MAX_NEWS_VIDEO_ARTICLES);
                try {
                    createTizenArticles(By433Application.getContext(), cursor, SET_NEWS_VIDEOS, cursor.getCount());
                    // after processing async fetched articles we broadcast all articles
                    requestWasValidForTizen = false;
                } catch (Exception e) {
                    cursor.close();
                    Log.d(TAG, "Exception: " + e.getMessage());
                    tizenRequestError.setMessage(e.getMessage());
                    tizenRequestError.setCode(ACCESSORY_CHANNEL_ID);
                    // Same as the articles case: the error reply built here is sent by the block
                    // at the end.
                    tizenOutboundRequest = createTizenNewsResponse(SET_NEWS_VIDEOS, tizenOutboundRequest, null, tizenRequestError);
                }
                break;
            }
            case OPEN_SCREEN:
                // Starts an activity on the phone; this case sets no method on the outbound
                // request.
                openScreen(request);
                break;
            default:
                // An unknown method is only logged, and the block at the end still clears the
                // flag.
                Log.d(TAG, REQUEST_MISMATCH + request.getMethod());

        }
        // Requests that are answered asynchronously don't send the outbound request here.
        if (requestWasValidForTizen) {
            if (!TextUtils.isEmpty(tizenOutboundRequest.getMethod())) {
                String json = gson.toJson(tizenOutboundRequest);
                broadcastMessage(json, true);
            }
            // This is cleared after a synchronous answer or a request without one. Asynchronous
            // list answers clear it in broadCastArticles.
            tizenHandlingConsumerRequest = false;
        }
    }

    /***
     * Creating the Tizen Configuration Response.
     */
    private static TizenOutboundRequest createTizenConfigResponse(String method, Context context, TizenOutboundRequest tizenOutboundRequest) {
        // Fills a locale map and a strings map and puts both on the given outbound request, which
        // is then returned. The country comes from the JVM default locale and the language from
        // LocaleManager.
        TizenConfigRequestData tizenRequestData = new TizenConfigRequestData();

        Map<String, String> locale = new HashMap<>();
        Map<String, String> strings = new HashMap<>();
        locale.put(CONFIG_COUNTRY_CODE, Locale.getDefault().getCountry());
        locale.put(CONFIG_LANGUAGE_CODE, LocaleManager.getInstance(context).getLanguageCode());
        // Each name in R.array.tizen_strings is looked up as a string resource by that name, and
        // its key drops "tizen_", so "tizen_loading" is sent as "loading". replace removes every
        // "tizen_" in the name, not only a leading one. A name with no matching resource gives
        // identifier 0, getText then throws, and the whole config request fails.
        for (String resourceName : context.getResources().getStringArray(R.array.tizen_strings)) {
            String stringValue = (String) context.getResources()
                    .getText(context.getResources()
                            .getIdentifier(resourceName, "string", context.getApplicationInfo().packageName));
            strings.put(resourceName.replace("tizen_", ""), stringValue);
        }
        tizenRequestData.setLocale(locale);
        tizenRequestData.setStrings(strings);
        tizenOutboundRequest.setMethod(method);
        tizenOutboundRequest.setData(tizenRequestData);
        return tizenOutboundRequest;
    }

    /***
     * Method that sanitize the response regarding image request. If we don't have image associated
     * with the given ID an error will be triggered.
     */
    private static TizenOutboundRequest sanitizeImageRequest(Context context, TizenImage tizenImage,
                                                             TizenOutboundRequest tizenOutboundRequest
            , TizenRequestError tizenRequestError, String imageID) {
        try {
            // When the lookup fails, the TizenImage passed in, still empty, is sent together with
            // the error. Otherwise the image found is sent without an error.
            tizenImage = getTizenImageById(imageID, context);
        } catch (Exception e) {
            String errorMessage = "could not find Tizen image by id: " + imageID;
            tizenRequestError.setMessage(errorMessage);
            tizenRequestError.setCode(ACCESSORY_CHANNEL_ID);
            Log.d(TAG, errorMessage);
            return createTizenImageResponse(SET_IMAGE, tizenOutboundRequest, tizenImage, tizenRequestError);
        }
        return createTizenImageResponse(SET_IMAGE, tizenOutboundRequest, tizenImage, tizenRequestError);
    }

    /***
     * Retrieving the TizenImage by ID from the Tizen database
     */
    private static TizenImage getTizenImageById(String imageID, Context context) throws Exception {
        // Throws when no row matches the id. The URL is passed through Utility.sanitizeMediaUrl
        // before it is returned.
        TizenImage tizenImage = new TizenImage();
        Cursor cursor = TizenContentProvider.getImageById(imageID, context);
        if (cursor.getCount() == 0) {
            cursor.close();
            throw new Exception("Could not find tizen image");
        }
        // Empty URL or Base64 values are left unset.
        tizenImage.setId(cursor.getString(TizenContract.TizenImageEntry.COLUMN_ID_INDEX));
        if (!TextUtils.isEmpty(cursor.getString(TizenContract.TizenImageEntry.COLUMN_URL_INDEX))) {
            tizenImage.setUrl(Utility.sanitizeMediaUrl(context,
                    cursor.getString(TizenContract.TizenImageEntry.COLUMN_URL_INDEX)));
        }

        String base64 = cursor.getString(TizenContract.TizenImageEntry.COLUMN_BASE_64_INDEX);
        if (!TextUtils.isEmpty(base64)) {
            tizenImage.setBase64(base64);
        }
        cursor.close();
        return tizenImage;
    }

    /***
     * Creating the Tizen Image Response.
     */
    private static TizenOutboundRequest createTizenImageResponse(String method, TizenOutboundRequest tizenOutboundRequest, TizenImage tizenImage, TizenRequestError tizenRequestError) {
        // The error and the "error" state are attached only when the error message is non-empty;
        // otherwise the data keeps its default state.
        TizenImageRequestData tizenImageRequestData = new TizenImageRequestData();
        tizenImageRequestData.setImage(tizenImage);
        tizenOutboundRequest.setMethod(method);
        if (tizenRequestError.getMessage().length() > 0) {
            tizenOutboundRequest.setError(tizenRequestError);
            tizenImageRequestData.setState("error");
        }
        tizenOutboundRequest.setData(tizenImageRequestData);
        return tizenOutboundRequest;
    }

    /***
     * Creating the Tizen News Response.
     */
    private static TizenOutboundRequest createTizenNewsResponse(String method, TizenOutboundRequest tizenOutboundRequest, ArrayList<Object> items, TizenRequestError tizenRequestError) {
        // Items may be null on error paths. The error and the "error" state are attached only when
        // the error message is non-empty.
        TizenNewsRequestData tizenNewsRequestData = new TizenNewsRequestData();
        tizenNewsRequestData.setItems(items);
        tizenOutboundRequest.setMethod(method);
        if (tizenRequestError.getMessage().length() > 0) {
            tizenOutboundRequest.setError(tizenRequestError);
            tizenNewsRequestData.setState("error");
        }
        tizenOutboundRequest.setData(tizenNewsRequestData);
        return tizenOutboundRequest;
    }

    /***
     * Handling of retrieve Articles from the database by broadcasting them to the Tizen Device.
     */
    private void createTizenHomeArticles(Context context, Cursor cursor, int imagesToDownload) throws Exception {

        // Throws on zero rows. Otherwise it walks every row, picks the home builder from that
        // row's content_type and closes the cursor. A row whose type is none of the three adds no
        // item and starts no image step.
        if (cursor.getCount() <= 0) {
            throw new Exception("Can't retrieve articles");
        }
        cursor.moveToFirst();
        do {
            // The type is read by column name here, while the builders read fixed positions.
            String tizenArticleType = cursor.getString(cursor.getColumnIndex("content_type"));
            switch (tizenArticleType) {
                case SCREEN_ARTICLE:
                    createTizenNewsHomeArticles(context, cursor, imagesToDownload);
                    break;
                case SCREEN_VIDEO:
                    createTizenNewsHomeVideos(context, cursor, imagesToDownload);
                    break;
                case SCREEN_LIVE:
                    createTizenNewsHomeLiveArticles(context, cursor, imagesToDownload);
                    break;
            }

        } while (cursor.moveToNext());
        cursor.close();
    }

    /***
     * Handling of retrieve Articles from the database by broadcasting them to the Tizen Device.
     */
    private void createTizenArticles(Context context, Cursor cursor, String type, int imagesToDownload) throws Exception {

        // Same walk as the home list, but the builder is chosen from the reply method, since every
        // row in a category cursor is of one kind.
        if (cursor.getCount() <= 0) {
            throw new Exception("Can't retrieve articles");
        }

        cursor.moveToFirst();

        do {
            switch (type) {
                case SET_NEWS_ARTICLES:
                    createTizenNewsArticles(context, cursor, imagesToDownload);
                    break;
                case SET_NEWS_LIVE:
                    createTizenNewsLiveArticles(context, cursor, imagesToDownload);
                    break;
                case SET_NEWS_VIDEOS:
                    createTizenNewsVideos(context, cursor, imagesToDownload);
                    break;
            }

        } while (cursor.moveToNext());
        cursor.close();
    }


    /***
     * Downloading images from URL with universal Image loader
     */
    private void downloadAndAdjustImages(final String imageUrl, final int imagesToDownload) {

        try {
            Cursor cursor = TizenContentProvider.getImageById(imageUrl.replaceAll("[^a-zA-Z0-9]+", ""), By433Application.getContext());
            if (cursor.getCount() == 1) {
                imageCount = imageCount + 1;
                broadCastArticles(requestTypeForAsyncBroadCast, imagesToDownload);
                cursor.close();
                return;
            }
            cursor.close();
        } catch (Exception e) {
            e.printStackTrace();
        }

        // The load completes asynchronously on the loader's callback. A load that fails counts too,
        // so the list is still sent, and a cancelled load adds nothing to imageCount.
        ImageLoader.getInstance().loadImage(imageUrl, null, null, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(final String imageUri, View view, final Bitmap loadedImage) {
                // An item without an image has an empty URL, which completes with no bitmap.
                if (loadedImage == null) {
                    onLoadingFailed(imageUri, view, null);
                    return;
                }
                imageCount = imageCount + 1;
                ByteArrayOutputStream baos = new ByteArrayOutputStream();
                final TizenImage tizenImage = new TizenImage();
                int actualHeight = loadedImage.getHeight();
                int actualWidth = loadedImage.getWidth();
                // Scales to 360 px wide and keeps the aspect ratio. A 1080x1920 image gives
                // floor(1920 × 360/1080) = 640, so 360x640; an 800x600 image gives 270. The result
                // is compressed as JPEG at quality 70 and encoded as Base64 with NO_WRAP, so the
                // string has no line breaks.
                double finalHeight = Math.floor(actualHeight * ((double) TIZEN_IMAGE_SIZE / actualWidth));
                Bitmap bitmap = Bitmap.createScaledBitmap(loadedImage, TIZEN_IMAGE_SIZE, (int) finalHeight, true);
                bitmap.compress(Bitmap.CompressFormat.JPEG, 70, baos);
                tizenImage.setUrl(imageUri);
                // Built the same way as the item's imageId from its URL, which is the id a later
                // get.image request looks up.
                tizenImage.setId(imageUri.replaceAll("[^a-zA-Z0-9]+", ""));
                tizenImage.setBase64(Base64.encodeToString(baos.toByteArray(), Base64.NO_WRAP));
                tizenImage.persistTizenArticleImage(By433Application.getContext());
                broadCastArticles(requestTypeForAsyncBroadCast, imagesToDownload);

            }

            @Override
            public void onLoadingFailed(String imageUri, View view, FailReason failReason) {
                imageCount = imageCount + 1;
                broadCastArticles(requestTypeForAsyncBroadCast, imagesToDownload);
            }

        });
    }

    /***
     * After all articles has been retrieved from the database and download from the web we broadcast
     * back to the Tizen Device.
     */
    private void broadCastArticles(String type, int imagesToDownload) {
        // Sends only when the count of finished steps exactly equals the row count. With 5 rows,
        // steps 1 to 4 return without effect and the fifth sends the list.
        if (imageCount == imagesToDownload) {
            TizenRequestError tizenRequestError = new TizenRequestError();
            TizenOutboundRequest tizenOutboundRequest = createTizenNewsResponse(type, new TizenOutboundRequest(), storedArticles, tizenRequestError);
            // json is built before storedArticles is cleared. The response was handed
            // storedArticles itself, so clearing it first could send an empty list.
            String json = gson.toJson(tizenOutboundRequest);
            broadcastMessage(json, true);
            imageCount = 0;
            storedArticles.clear();
            // Ends the busy state that onHandleConsumerRequest began for a list request.
            tizenHandlingConsumerRequest = false;
        }
    }


    /***
     * Create article for Tizen on front page.
     */
    private void createTizenNewsHomeArticles(Context context, Cursor cursor,
                                             int imagesToDownload) {
        // Reads the current home row at fixed positions, adds the article to storedArticles and
        // then starts its image step. The add has to come first so the list is complete when the
        // last step finishes.
        TizenArticle tizenArticle = new TizenArticle(cursor.getString(COLUMN_INDEX_COLLECTION_ARTICLE_CONTENT),
                cursor.getString(COLUMN_INDEX_COLLECTION_ARTICLE_ID));
        tizenArticle.setId(cursor.getString(COLUMN_INDEX_COLLECTION_ARTICLE_ID));
        tizenArticle.setLead(cursor.getString(COLUMN_INDEX_COLLECTION_ARTICLE_LEAD));
        tizenArticle.setTitle(cursor.getString(COLUMN_INDEX_COLLECTION_ARTICLE_TITLE));
        final String imageUrl = Utility.sanitizeMediaUrl(context,
                cursor.getString(COLUMN_INDEX_COLLECTION_ARTICLE_VERTICAL_LARGE));
        // The image id is derived from the sanitized URL in the same way downloadAndAdjustImages
        // stores the image, which links this item to its image.
        tizenArticle.setImageId(imageUrl.replaceAll("[^a-zA-Z0-9]+", ""));
        storedArticles.add(tizenArticle);

        downloadAndAdjustImages(imageUrl, imagesToDownload);
    }

    /***
     * Create article for Tizen News Category.
     */
    private void createTizenNewsArticles(Context context, Cursor cursor,
                                         int imagesToDownload) {
        // Category article: columns are read by name, and the image comes from thumbnail_large.
        TizenArticle tizenArticle = new TizenArticle(cursor.getString(
                cursor.getColumnIndex("content")),
                cursor.getString(cursor.getColumnIndex("article_id")));
        tizenArticle.setId(cursor.getString(cursor.getColumnIndex("article_id")));
        tizenArticle.setLead(cursor.getString(cursor.getColumnIndex("lead")));
        tizenArticle.setTitle(cursor.getString(cursor.getColumnIndex("title")));
        final String imageUrl = Utility.sanitizeMediaUrl(context,
                cursor.getString(cursor.getColumnIndex("thumbnail_large")));
        tizenArticle.setImageId(imageUrl.replaceAll("[^a-zA-Z0-9]+", ""));
        storedArticles.add(tizenArticle);
        downloadAndAdjustImages(imageUrl, imagesToDownload);
    }

    /***
     * Create Live Article for Tizen on front page.
     */
    private void createTizenNewsHomeLiveArticles(Context context, Cursor cursor, int imagesToDownload) {
        // Home live row: the article fields, team names and codes, scores, live flag, time and
        // secondary score title all come from the fixed live positions.
        TizenLiveArticle tizenLiveArticle = new TizenLiveArticle(cursor.getString(COLUMN_INDEX_COLLECTION_LIVE_CONTENT),
                cursor.getString(COLUMN_INDEX_COLLECTION_LIVE_ID));
        tizenLiveArticle.setId(cursor.getString(COLUMN_INDEX_COLLECTION_LIVE_ID));
        tizenLiveArticle.setLead(cursor.getString(COLUMN_INDEX_COLLECTION_LIVE_LEAD));
        tizenLiveArticle.setTitle(cursor.getString(COLUMN_INDEX_COLLECTION_LIVE_TITLE));
        final String imageUrl = Utility.sanitizeMediaUrl(context,
                cursor.getString(COLUMN_INDEX_COLLECTION_LIVE_VERTICAL_IMAGE_SOURCE));
        tizenLiveArticle.setImageId(imageUrl.replaceAll("[^a-zA-Z0-9]+", ""));

        TizenTeamMatch tizenTeamMatch = new TizenTeamMatch();
        tizenTeamMatch.setGuest_score(cursor.getInt(COLUMN_INDEX_COLLECTION_LIVE_AWAY_SCORE));
        tizenTeamMatch.setHost_score(cursor.getInt(COLUMN_INDEX_COLLECTION_LIVE_HOME_SCORE));

        TizenTeamObject tizenHome = new TizenTeamObject();
        tizenHome.setTitle(cursor.getString(COLUMN_INDEX_COLLECTION_LIVE_HOME_NAME));
        tizenHome.setCode(cursor.getString(COLUMN_INDEX_COLLECTION_LIVE_HOME_CODE));

        TizenTeamObject tizenAway = new TizenTeamObject();
        tizenAway.setTitle(cursor.getString(COLUMN_INDEX_COLLECTION_LIVE_AWAY_NAME));
        tizenAway.setCode(cursor.getString(COLUMN_INDEX_COLLECTION_LIVE_AWAY_CODE));

        tizenTeamMatch.setGuest_team(tizenAway);
        tizenTeamMatch.setHost_team(tizenHome);

        tizenTeamMatch.setLive(cursor.getInt(COLUMN_INDEX_COLLECTION_LIVE_STATUS));
        tizenTeamMatch.setTime(cursor.getString(COLUMN_INDEX_COLLECTION_LIVE_TIME));
        tizenTeamMatch.setTitle(cursor.getString(COLUMN_INDEX_COLLECTION_LIVE_SECUNDARY_SCORE_TITLE));

        tizenLiveArticle.setMatch(tizenTeamMatch);

        storedArticles.add(tizenLiveArticle);

        downloadAndAdjustImages(imageUrl, imagesToDownload);
    }

    /***
     * Create Live Article for Tizen News Category
     */
    private void createTizenNewsLiveArticles(Context context, Cursor cursor,
                                             int imagesToDownload) {
        // Category live row: it carries the same fields as the home live builder, but reads them
        // by column name, with the image taken from image_vertical_large.
        TizenLiveArticle tizenLiveArticle = new TizenLiveArticle(cursor.getString(
                cursor.getColumnIndex("content")),
                cursor.getString(cursor.getColumnIndex("article_id")));
        tizenLiveArticle.setId(cursor.getString(
                cursor.getColumnIndex("article_id")));
        tizenLiveArticle.setLead(cursor.getString(
                cursor.getColumnIndex("lead")));
        tizenLiveArticle.setTitle(cursor.getString(
                cursor.getColumnIndex("title")));
        final String imageUrl = Utility.sanitizeMediaUrl(context,
                cursor.getString(cursor.getColumnIndex("image_vertical_large")));
        tizenLiveArticle.setImageId(imageUrl.replaceAll("[^a-zA-Z0-9]+", ""));

        TizenTeamMatch tizenTeamMatch = new TizenTeamMatch();
        tizenTeamMatch.setGuest_score(cursor.getInt(
                cursor.getColumnIndex("away_club_score")));

        TizenTeamObject tizenHome = new TizenTeamObject();
        tizenHome.setTitle(cursor.getString(
                cursor.getColumnIndex("home_club_name")));
        tizenHome.setCode(cursor.getString(
                cursor.getColumnIndex("home_club_code")));

        TizenTeamObject tizenAway = new TizenTeamObject();
        tizenAway.setTitle(cursor.getString(
                cursor.getColumnIndex("away_club_name")));
        tizenAway.setCode(cursor.getString(
                cursor.getColumnIndex("away_club_code")));

        tizenTeamMatch.setGuest_team(tizenAway);

        tizenTeamMatch.setHost_score(cursor.getInt(
                cursor.getColumnIndex("home_club_score")));
        tizenTeamMatch.setHost_team(tizenHome);

        tizenTeamMatch.setLive(cursor.getInt(
                cursor.getColumnIndex("live")));
        tizenTeamMatch.setTime(cursor.getString(
                cursor.getColumnIndex("match_time")));
        tizenTeamMatch.setTitle(cursor.getString(
                cursor.getColumnIndex("secondary_score_title")));

        tizenLiveArticle.setMatch(tizenTeamMatch);

        storedArticles.add(tizenLiveArticle);

        downloadAndAdjustImages(imageUrl, imagesToDownload);
    }


    /***
     * Create Video for Tizen on front page.
     */
    private void createTizenNewsHomeVideos(Context context, Cursor cursor, int imagesToDownload) {
        // The nested TizenVideo gets the item's id and title and uses the video id as its imageId,
        // while the outer item's imageId comes from the image URL. A source the parser rejects is
        // logged and sent as an empty URL.
        TizenArticleVideo tizenArticleVideo = new TizenArticleVideo();
        TizenVideo tizenVideo = new TizenVideo();
        tizenArticleVideo.setId(cursor.getString(COLUMN_INDEX_COLLECTION_VIDEO_ID));
        tizenArticleVideo.setTitle(cursor.getString(COLUMN_INDEX_COLLECTION_VIDEO_TITLE));
        String sanitizeVideoSource = "";
        try {
            sanitizeVideoSource = new TizenVideoParser().sanitizeVideoSource(cursor.getString(COLUMN_INDEX_COLLECTION_VIDEO_SOURCE));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Failed sanitization of Tizen video source: " +
                    cursor.getString(COLUMN_INDEX_COLLECTION_VIDEO_SOURCE));
        }
        tizenVideo.setId(tizenArticleVideo.getId());
        tizenVideo.setTitle(tizenArticleVideo.getTitle());
        tizenVideo.setImageId(tizenArticleVideo.getId());
        tizenVideo.setUrl(sanitizeVideoSource);
        tizenArticleVideo.setVideo(tizenVideo);
        final String imageUrl = Utility.sanitizeMediaUrl(context,
                cursor.getString(COLUMN_INDEX_COLLECTION_VIDEO_VERTICAL_LARGE));
        tizenArticleVideo.setImageId(imageUrl.replaceAll("[^a-zA-Z0-9]+", ""));

        storedArticles.add(tizenArticleVideo);

        downloadAndAdjustImages(imageUrl, imagesToDownload);
    }

    /***
     * Create Video for Tizen News Category.
     */
    private void createTizenNewsVideos(Context context, Cursor cursor, int imagesToDownload) {
        // Category video: the same structure as the home video builder, but columns are read by
        // name, with the id taken from video_id.
        TizenArticleVideo tizenArticleVideo = new TizenArticleVideo();
        TizenVideo tizenVideo = new TizenVideo();
        tizenArticleVideo.setId(cursor.getString(
                cursor.getColumnIndex("video_id")));
        tizenArticleVideo.setTitle(cursor.getString(
                cursor.getColumnIndex("title")));
        String sanitizeVideoSource = "";
        try {
            sanitizeVideoSource = new TizenVideoParser().sanitizeVideoSource(
                    cursor.getString(cursor.getColumnIndex("video_source")));
        } catch (Exception e) {
            e.printStackTrace();
            Log.d(TAG, "Failed sanitization of Tizen video source: " +
                    cursor.getString(cursor.getColumnIndex("video_source")));
        }
        tizenVideo.setId(tizenArticleVideo.getId());
        tizenVideo.setTitle(tizenArticleVideo.getTitle());
        tizenVideo.setImageId(tizenArticleVideo.getId());
        tizenVideo.setUrl(sanitizeVideoSource);
        tizenArticleVideo.setVideo(tizenVideo);
        final String imageUrl = Utility.sanitizeMediaUrl(context,
                cursor.getString(cursor.getColumnIndex("image_vertical_large")));
        tizenArticleVideo.setImageId(imageUrl.replaceAll("[^a-zA-Z0-9]+", ""));

        storedArticles.add(tizenArticleVideo);

        downloadAndAdjustImages(imageUrl, imagesToDownload);
    }
    /**
     * Needs request data and reads type and id from it. If type is missing, the JSONException is
     * logged, type stays "", and the default branch throws "Type doesn't match". If only id is
     * missing, id stays "", and Integer.valueOf("") throws for article and live screens.
     */
    private void openScreen(TizenInboundRequest request) throws Exception {
        JSONObject data = request.getData();
        if (data == null) {
            throw new Exception(TAG + "Request data missing");
        }
        String type = "";
        String id = "";
        try {
            type = data.getString(OPEN_ARTICLE_TYPE);
            id = data.getString(OPEN_ARTICLE_ID);

        } catch (JSONException e) {
            Log.d(TAG, e.getMessage());
        }
        Intent intent;
        // Video screens look up the source by id. Article and live screens build a content URI
        // from the row's slug, the numeric id and the current language code.
        switch (type) {
            case SCREEN_VIDEO:
                Utility.trackEvent(By433Application.getContext(), SAMSUNG_GEAR_EVENT, "Open video", null);
                HashMap<String, String> video = getVideoWithVideoId(id);
                String source = video.get("source");
                String title = video.get("title");
                intent = sanitizeVideoSourceForIntent(source, title);
                break;
            case SCREEN_ARTICLE:
                Utility.trackEvent(By433Application.getContext(), SAMSUNG_GEAR_EVENT, "Open article", null);
                Cursor cursor = TizenContentProvider.getArticleById(id,
                        By433Application.getContext());
                String articleSlug = cursor.getString(cursor.getColumnIndex("slug"));
                Uri articleUri = NewsContract.ArticleEntry.buildArticleWithSlugAndId(
                         articleSlug, Integer.valueOf(id), LocaleManager.getInstance(
                        By433Application.getContext()).getLanguageCode());
                cursor.close();
                intent = createTizenArticleIntent(articleUri);
                break;
            case SCREEN_LIVE:
                Utility.trackEvent(By433Application.getContext(), SAMSUNG_GEAR_EVENT, "Open article article", null);
                Cursor liveArticleCursor = TizenContentProvider.getLiveArticleById(id,
                        By433Application.getContext());
                String liveSlug = liveArticleCursor.getString(liveArticleCursor.getColumnIndex("slug"));
                Uri liveUri = NewsContract.LiveBlogArticleEntry.buildLiveWithSlugAndId(
                        liveSlug, Integer.valueOf(id), LocaleManager.getInstance(
                        By433Application.getContext()).getLanguageCode());
                liveArticleCursor.close();
                intent = createTizenLiveArticleIntent(liveUri);
                break;
            default:
                throw new Exception(TAG + "Type doesn't match");
        }

        // Started from the service context; every intent builder here adds FLAG_ACTIVITY_NEW_TASK,
        // which Android requires when an activity is started from outside an activity.
        startActivity(intent);

    }




    /**
     * Returns the "source" and "title" of the video row for the id. Lookup errors are logged, and
     * the finally block closes the cursor even if a column read throws.
     */
    private static HashMap<String, String> getVideoWithVideoId (String id){
        Cursor cursor = null;
        try {
            cursor = TizenContentProvider.getVideoById(id,
                    By433Application.getContext());
        } catch (Exception e) {
            Log.d(TAG, e.getMessage());

        }
        HashMap<String,String> hashMap = new HashMap<>();
        try {
            hashMap.put("source", cursor.getString(cursor.getColumnIndex("video_source")));
            hashMap.put("title", cursor.getString(cursor.getColumnIndex("title")));
        } finally{
            cursor.close();
        }
        return hashMap;
    }


    private static Intent sanitizeVideoSourceForIntent(String source, String title) {
        Bundle extras = new Bundle();
        Intent intent;
        if (source.endsWith(".m3u8") || source.contains("streamable.com")) {
            extras.putString("SRC", source);
            intent = new Intent(By433Application.getContext(), ExoPlayerActivity.class)
                    .putExtras(extras);
        } else {
            extras.putString("SRC", source);
            intent = new Intent(By433Application.getContext(), EmbeddedVideoActivity.class)
                    .putExtras(extras);
        }
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Passes the article URI under "URI" to ArticleActivity.
     */
    private static Intent createTizenArticleIntent(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable("URI", uri);
        Intent intent = new Intent(By433Application.getContext(), ArticleActivity.class)
                .putExtras(args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }

    /**
     * Passes the live URI under "URI" to LiveActivity.
     */
    private static Intent createTizenLiveArticleIntent(Uri uri) {
        Bundle args = new Bundle();
        args.putParcelable("URI", uri);
        Intent intent = new Intent(By433Application.getContext(), LiveActivity.class)
                .putExtras(args);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK
                | Intent.FLAG_ACTIVITY_CLEAR_TOP);
        return intent;
    }
}
