package com.by.fourthreethree.sync;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.content.AbstractThreadedSyncAdapter;
import android.content.ContentProviderClient;
import android.content.ContentResolver;
import android.content.ContentValues;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.SyncRequest;
import android.content.SyncResult;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.preference.PreferenceManager;
import android.util.Log;

import com.by.fourthreethree.By433Application;
import com.by.fourthreethree.R;
import com.by.fourthreethree.data.NewsContract;
import com.by.fourthreethree.data.net.By433Api;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.services.TizenProviderService;

import io.reactivex.Observable;
import io.reactivex.schedulers.Schedulers;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;
import java.util.Vector;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.inject.Inject;

import okhttp3.ResponseBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class By433SyncAdapter extends AbstractThreadedSyncAdapter {

    public final String LOG_TAG = By433SyncAdapter.class.getSimpleName();

    // Periodic sync interval and flex time passed to the sync framework, in seconds: 8 hours
    public static final int SYNC_INTERVAL = 28800;
    /**
     * The flex time is a third of the interval: 9600 × 3 = 28800. Both values are passed
     * unchanged to the sync framework in configurePeriodicSync.
     */
    public static final int SYNC_FLEXTIME = 9600;

    /**
     * A group is fetched no more often than its interval, and only when a sync actually runs.
     * These are lower bounds, not a schedule.
     */
    private static final long REQUEST_LIVE_INTERVAL = 15000; // 15 seconds (0.25 min) in milliseconds
    /**
     * Also used for the video group, so changing it changes both articles and videos.
     */
    private static final long REQUEST_ARTICLE_INTERVAL = 300000; // 300 seconds (5 min) in milliseconds
    private static final long REQUEST_ADVERTISEMENT_INTERVAL = 900000; // 900 seconds (15 min) in milliseconds
    private static final long REQUEST_AD_PROBABILITY_INTERVAL = 10800000; // 3 hours in milliseconds

    /**
     * These strings select the api call in syncData and the parser for its response, and they
     * appear in log lines, so each must stay distinct.
     */
    public static final String LIVE_ARTICLE_ENTITY = "live article";
    public static final String ARTICLE_ENTITY = "article";
    public static final String VIDEO_ENTITY = "video";

    @Inject By433Api api;

    public By433SyncAdapter(Context context, boolean autoInitialize) {
        super(context, autoInitialize);

        // api is injected here, before any sync runs. Only the article, live and video groups use
        // it.
        By433Application.get(context).getApplicationComponent().inject(this);
    }

    @Override
    public void onPerformSync(Account account, Bundle extras, String authority, ContentProviderClient
            provider, SyncResult syncResult) {
        Context context = getContext();

        LocaleManager localeManager = LocaleManager.getInstance(getContext());
        String language = localeManager.getLanguageCode();
        localeManager.getCountryCode().toLowerCase(Locale.ENGLISH);

        String apiDomain = context.getString(R.string.api_domain);

        Log.d(LOG_TAG, "Starting sync");
        // Must run before the preference is read below, because it is what updates the up-to-date
        // flag for this sync.
        checkApiVersion(apiDomain + context.getString(R.string.api_endpoint_version));

        // Check if application is up-to-date by checking if back-end version matches the app's version
        SharedPreferences sharedPerf = PreferenceManager.getDefaultSharedPreferences(getContext());
        // Defaults to true, so syncing is blocked only once checkApiVersion has written false. A
        // failed or empty version response leaves the last stored answer in place.
        boolean appUpToDate = sharedPerf.getBoolean(getContext().getString(R.string.pref_app_up_to_date), true);
        if (!appUpToDate) {
            // Only sync if default version is up to date
            Log.d(LOG_TAG, "App is not up to date, cancelling sync.");
            return;
        }

        // Only sync new articles if enough time has passed since last request
        initDataSync(context.getString(R.string.pref_last_article_request), ARTICLE_ENTITY,
                REQUEST_ARTICLE_INTERVAL);

        // Only sync new live blog articles if enough time has passed since last request
        initDataSync(context.getString(R.string.pref_last_live_request), LIVE_ARTICLE_ENTITY,
                REQUEST_LIVE_INTERVAL);

        // Only sync new videos if enough time has passed since last request
        initDataSync(context.getString(R.string.pref_last_video_request), VIDEO_ENTITY,
                REQUEST_ARTICLE_INTERVAL);

        // Only sync new advertisements if enough time has passed since last request
        String advertisementUrl = String.format("%s/%s%s", apiDomain, language,
                context.getString(R.string.api_endpoint_advertisement));
        // "advertisement" and "ad probability" must match the cases in syncData exactly, or the
        // response is fetched and dropped. Passing a URL sends these groups through the
        // HttpURLConnection path, while the others go through the api. The stored time is shared
        // across languages, so a language switch relies on the forced sync in initDataSync.
        initDataSync(context.getString(R.string.pref_last_advertisement_request), "advertisement",
                advertisementUrl, REQUEST_ADVERTISEMENT_INTERVAL);

        // Only sync advertisement probability if enough time has passed since last request
        String probabilityUrl = String.format("%s%s", apiDomain, context.getString(R.string.api_endpoint_ad_probability));
        initDataSync(context.getString(R.string.pref_last_ad_probability_request), "ad probability",
                probabilityUrl, REQUEST_AD_PROBABILITY_INTERVAL);

        // If the language changed then confirm the language change was handled
        if (localeManager.didLanguageChange()) {
            // This runs only after all five groups above, so each initDataSync call still sees the
            // language change and fetches at once. Moving it earlier would let the later groups
            // fall back to their interval check.
            localeManager.setLanguageChangeHandled();
        }

        Log.d(LOG_TAG, "Completed sync");

        // Announce that the sync finished
        getContext().sendBroadcast(new Intent(
                "com.by.fourthreethree.ACTION_FINISHED_SYNC"));

    }

    private void checkApiVersion(String urlString) {
        Log.d(LOG_TAG, "Starting api version check");

        // These two need to be declared outside the try/catch
        // so that they can be closed in the finally block.
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;

        // Will contain the raw JSON response as a string.
        String responseString = null;

        try {
            Uri.Builder uriBuilder = Uri.parse(urlString).buildUpon();

            // Create the request and open the connection
            URL url = new URL(uriBuilder.build().toString());
            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.connect();

            // Read the input stream into a String
            InputStream inputStream = urlConnection.getInputStream();
            StringBuffer buffer = new StringBuffer();
            if (inputStream == null) {
                // Nothing to do.
                return;
            }
            reader = new BufferedReader(new InputStreamReader(inputStream));

            String line;
            while ((line = reader.readLine()) != null) {
                // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                // But it does make debugging a *lot* easier if you print out the completed
                // buffer for debugging.
                buffer.append(line + "\n");
            }

            if (buffer.length() == 0) {
                // Stream was empty.  No point in parsing.
                return;
            }
            responseString = buffer.toString();

            // Parse the response into json and get api version of backend
            JSONObject versionJson = new JSONObject(responseString);
            int versionBack = versionJson.getInt("version");
            Log.d(LOG_TAG, "Back-end api version is " + String.valueOf(versionBack));

            // Get the version code of the current app directly from the resource xml string
            SharedPreferences sharedPerf = PreferenceManager.getDefaultSharedPreferences(getContext());
            int versionApp = Integer.parseInt(getContext().getString(R.string.api_version));
            Log.d(LOG_TAG, "App api version is " + String.valueOf(versionApp));

            // Only exact equality counts as up to date. A back-end version either higher or lower
            // than the app's stops further syncs until a later check matches.
            boolean result = versionBack == versionApp;
            Log.d(LOG_TAG, "App is up-to-date: " + String.valueOf(result));
            // commit writes before returning, so onPerformSync reads the new value right after
            // this method ends.
            sharedPerf.edit()
                    .putBoolean(getContext().getString(R.string.pref_app_up_to_date), result)
                    .commit();

            return;
        } catch (IOException e) {
            Log.e(LOG_TAG, "Error ", e);
            // If the code didn't successfully get the data, there's no point in attempting
            // to parse it.

            return;
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);

            return;
        } finally {
            if (urlConnection != null) {
                urlConnection.disconnect();
            }
            if (reader != null) {
                try {
                    reader.close();
                } catch (IOException e) {
                    Log.e(LOG_TAG, "Error closing stream", e);
                }
            }
        }
    }

    private void initDataSync(String preferenceKey, String grouping, String urlString, long
            requestInterval) {
        SharedPreferences sharedPref = PreferenceManager.getDefaultSharedPreferences(getContext());
        long lastRequest = sharedPref.getLong(preferenceKey, 0);
        long timeNow = System.currentTimeMillis();

        // Always sync immediately if language changed
        if (LocaleManager.getInstance(getContext()).didLanguageChange()) {
            Log.d(LOG_TAG, "Syncing immediately because of language switch");
            syncData(urlString, grouping);
            // Recording the time here keeps the next regular sync from fetching the same group
            // again right after the forced one.
            sharedPref.edit().putLong(preferenceKey, System.currentTimeMillis()).commit();
            Log.d(LOG_TAG, "Completed " + grouping + " sync.");
            return;
        }

        Log.d(LOG_TAG, "Checking if last " + grouping + " request was long enough ago...");
        // lastRequest defaults to 0, so a group that was never fetched always syncs. With the
        // article interval, 240000 ms since the last request is below 300000 and is skipped, while
        // 300000 or more syncs. If the stored time is later than the current clock, the difference
        // is negative and the group is skipped until the clock passes it.
        if ((timeNow - lastRequest) < requestInterval) {
            Log.d(LOG_TAG, "Last " + grouping + " was not long enough ago. " +
                    "Cancelling " + grouping + " sync.");
            return; // Do not sync new items if less than requestInterval have passed
        }

        Log.d(LOG_TAG, "Last " + grouping + " was long enough ago. " +
                "Syncing " + grouping + "s...");

        // For the article, live and video groups this only starts an asynchronous request, so the
        // time stored below marks when the request started, not when data arrived. A failed fetch
        // is logged inside syncData and still counts as a request, so that group waits a full
        // interval before trying again.
        syncData(urlString, grouping);

        // Set the time of sync
        sharedPref.edit().putLong(preferenceKey, System.currentTimeMillis()).commit();

        Log.d(LOG_TAG, "Completed " + grouping + " sync.");
    }

    /**
     * Passing a null URL routes the group to the api calls in syncData.
     */
    private void initDataSync(String preferenceKey, String grouping, long requestInterval) {
        initDataSync(preferenceKey, grouping, null, requestInterval);
    }


    private void syncData(String urlString, String grouping) {
        Log.d(LOG_TAG, "Starting " + grouping + " sync");

        if (urlString != null) {
            // These two need to be declared outside the try/catch
            // so that they can be closed in the finally block.
            HttpURLConnection urlConnection = null;
            BufferedReader reader = null;

            // Will contain the raw JSON response as a string.
            String responseString = null;

            try {
                // Construct the URL for the query
                Uri builtUri = Uri.parse(urlString).buildUpon()
                        .build();
                URL url = new URL(builtUri.toString());

                // Create the request and open the connection
                urlConnection = (HttpURLConnection) url.openConnection();
                urlConnection.setRequestMethod("GET");
                urlConnection.connect();

                // Read the input stream into a String
                InputStream inputStream = urlConnection.getInputStream();
                StringBuffer buffer = new StringBuffer();
                if (inputStream == null) {
                    // Nothing to do.
                    return;
                }
                reader = new BufferedReader(new InputStreamReader(inputStream));

                String line;
                while ((line = reader.readLine()) != null) {
                    // Since it's JSON, adding a newline isn't necessary (it won't affect parsing)
                    // But it does make debugging a *lot* easier if you print out the completed
                    // buffer for debugging.
                    buffer.append(line + "\n");
                }

                if (buffer.length() == 0) {
                    // Stream was empty.  No point in parsing.
                    return;
                }

                responseString = buffer.toString();
                // Only responses fetched by URL go through this decoding. The api responses are
                // parsed as they arrive.
                String jsonString = removeUTFCharacters(responseString);

                // Only these two groupings are parsed here. Any other grouping with a URL is
                // downloaded and discarded.
                switch (grouping) {
                    case "ad probability":
                        getAdProbabilityDataFromJson(jsonString);
                        break;
                    case "advertisement":
                        getAdvertisementDataFromJson(jsonString);
                        break;
                }

            } catch (IOException e) {
                Log.e(LOG_TAG, "Error ", e);
                // If the code didn't successfully get the data, there's no point in attempting
                // to parse it.

                return;
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage(), e);

                return;
            } finally {
                if (urlConnection != null) {
                    urlConnection.disconnect();
                }
                if (reader != null) {
                    try {
                        reader.close();
                    } catch (IOException e) {
                        Log.e(LOG_TAG, "Error closing stream", e);
                    }
                }
            }
        } else {
            // Language and country are joined with a dash, e.g. "en" and "GB" give "en-gb". Only
            // the country is lowercased.
            LocaleManager localeManager = LocaleManager.getInstance(getContext());
            String language = localeManager.getLanguageCode();
            String country = localeManager.getCountryCode().toLowerCase(Locale.ENGLISH);

            Observable<ResponseBody> call = null;

            switch (grouping) {
                case ARTICLE_ENTITY:
                    call = api.getArticles(language + "-" + country);
                    break;
                case LIVE_ARTICLE_ENTITY:
                    call = api.getLiveEvents(language + "-" + country);
                    break;
                case VIDEO_ENTITY:
                    call = api.getVideos(language + "-" + country);
                    break;
                // Any other grouping without a URL returns without a request, yet initDataSync
                // still records its time.
                default:
                    return;
            }

            // onPerformSync returns before this response arrives. Parsing, the insert and the
            // per-group broadcasts happen later on an io thread, after the "Completed sync"
            // broadcast. An exception thrown while reading or parsing in the first lambda reaches
            // the error lambda and is only logged.
            call
                    .subscribeOn(Schedulers.io())
                    .observeOn(Schedulers.io())
                    .subscribe(responseBody -> {
                        String response = responseBody.string();

                        switch (grouping) {
                            case VIDEO_ENTITY:
                                getVideoDataFromJson(response);
                                break;
                            case ARTICLE_ENTITY:
                                getArticleDataFromJson(response);
                                break;
                            case LIVE_ARTICLE_ENTITY:
                                getLiveDataFromJson(response);
                                break;
                        }

                    }, throwable -> {
                        Log.e(LOG_TAG, "", throwable);
                    });

        }
    }

    /**
     * Replaces escaped \\uXXXX sequences with the characters they stand for
     */
    private static String removeUTFCharacters(String data) {
        // Matches a literal backslash, the letter u and exactly four hex digits. A backslash
        // followed by u00e9 becomes 'é', while one followed by only u12 is left as it is. A
        // surrogate pair is decoded as two chars in a row, which together form the original
        // character.
        Pattern p = Pattern.compile("\\\\u(\\p{XDigit}{4})");
        // The output is never longer than the input, since six characters become one, so the input
        // length is enough capacity.
        Matcher m = p.matcher(data);
        StringBuffer buf = new StringBuffer(data.length());
        while (m.find()) {
            String ch = String.valueOf((char) Integer.parseInt(m.group(1), 16));
            // quoteReplacement is needed because appendReplacement treats '$' and backslash as
            // group references and escapes. A decoded u0024 escape would otherwise be read as the
            // start of a group reference.
            m.appendReplacement(buf, Matcher.quoteReplacement(ch));
        }
        m.appendTail(buf);
        return buf.toString();
    }

    private void getArticleDataFromJson(String jsonString) throws JSONException {
        // Get current locale language
        String locale = LocaleManager.getInstance(getContext()).getLanguageCode();

        // Create JSONArray of the response
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
        }

        if (jsonArray == null) {
            Log.d(LOG_TAG, "Error parsing article data");
            return;
        }

        Vector<ContentValues> contentValuesVector = new Vector<ContentValues>(jsonArray.length());
        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Get the JSON object representing a single article
                JSONObject articleData = jsonArray.getJSONObject(i);
                // Every field read with a get method here is required. If one is missing or of the
                // wrong type, the catch below skips just this article and the rest are still
                // inserted. Images are optional and come back as "" through getImage.
                String title = articleData.getString("title"); // Title of article
                String slug = articleData.getString("slug"); // Slug
                String lead = articleData.getString("lead"); // Leader
                String content = articleData.getString("content_json"); // Content
                int id = articleData.getInt("id"); // Id
                int position = articleData.getInt("position"); // Position (of layout)
                int homePosition = articleData.getInt("home_position"); // Home position (of layout)
                String date = articleData.getString("publication_date"); // Date
                boolean isNotificationAllowed = articleData.getBoolean("notify"); // Is the article enabled to be sent as a notification
                boolean isEnabled = articleData.getBoolean("enabled"); // Is it enabled to display
                boolean isPublished = articleData.getBoolean("published"); // Is it published

                // Images
                String imageLarge = getImage(articleData, "horizontal_image", "hr");
                String imageVertical = getImage(articleData, "vertical_image", "vt");

                // Add data to Content Values which will be added to DB
                ContentValues articleValues = new ContentValues();
                articleValues.put("slug", slug);
                articleValues.put("title", title);
                articleValues.put("lead", lead);
                articleValues.put("article_id", id);
                articleValues.put("content", content);
                // The vertical image is stored as thumbnail_large and the horizontal one as
                // image_large. image_small and subtitle are always empty and live is always 0 for
                // this content type.
                articleValues.put("thumbnail_large", imageVertical);
                articleValues.put("image_small", "");
                articleValues.put("image_large", imageLarge);
                articleValues.put("date", date);
                articleValues.put("position", position);
                articleValues.put("home_position", homePosition);
                articleValues.put("notify",
                        isNotificationAllowed ? 1 : 0);
                articleValues.put("enabled",
                        isEnabled ? 1 : 0);
                articleValues.put("published",
                        isPublished ? 1 : 0);
                articleValues.put("language", locale);

                articleValues.put("subtitle", "");
                articleValues.put("live", 0);

                articleValues.put("content_type", ARTICLE_ENTITY);

                contentValuesVector.add(articleValues);
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
            }
        }

        // add to database
        if (contentValuesVector.size() > 0) {
            ContentValues[] contentValuesArray = new ContentValues[contentValuesVector.size()];
            contentValuesVector.toArray(contentValuesArray);

            Uri articleUri = NewsContract.ArticleEntry.buildArticleWithLanguage(locale);

            getContext().getContentResolver().bulkInsert(articleUri, contentValuesArray);

            // Called only after bulkInsert and only when rows were built, so the provider call
            // runs after this batch is stored.
            getContext().getContentResolver().call(articleUri, "date",
                    String.valueOf(articleUri), null);
        }

        Log.d(LOG_TAG, "Inserted " + contentValuesVector.size() + " articles");

        // Announce that an update has been made
        getContext().sendBroadcast(new Intent(
                "com.by.fourthreethree.ACTION_FINISHED_SYNC"));

        // startService can throw, for example when the app may not start services from the
        // background. A failure is logged and does not affect rows already inserted.
        try {
            broadcastToTizen("get.news.articles");
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

    }

    private void getLiveDataFromJson(String jsonString) throws JSONException {
        // Get current locale language
        String locale = LocaleManager.getInstance(getContext()).getLanguageCode();

        // Create JSONArray of the response
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
        }

        if (jsonArray == null) {
            Log.d(LOG_TAG, "Error parsing live blog article data");
            return;
        }

        Vector<ContentValues> contentValuesVector = new Vector<ContentValues>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Get the JSON object representing a single article
                JSONObject articleData = jsonArray.getJSONObject(i);
                int id = articleData.getInt("id"); // Id
                String title = articleData.getString("title"); // Title of article
                String slug = articleData.getString("slug"); // Slug
                String lead = articleData.getString("lead"); // Leader
                String content = articleData.getString("content_json"); // Content
                String date = articleData.getString("publication_date"); // Date
                int position = articleData.getInt("position"); // Position (of layout)
                int homePosition = articleData.getInt("home_position"); // Home position (of layout)
                boolean isEnabled = articleData.getBoolean("enabled"); // Is it enabled to display
                boolean isPublished = articleData.getBoolean("published"); // Is it published
                boolean isLive = articleData.getBoolean("live"); // Is it live
                // marquee and match_time default to "" when absent, unlike the required fields
                // above.
                String marquee = articleData.has("marquee") ? articleData.getString("marquee") : "";
                String matchTime = articleData.has("match_time") ? articleData.getString("match_time") : "";

                // Scores default to -1 when missing
                int homeScore = articleData.has("home_score") ? articleData.getInt("home_score") : -1;
                int awayScore = articleData.has("away_score") ? articleData.getInt("away_score") : -1;
                int homeScoreSecondary = articleData.has("home_score_secondary") ? articleData.getInt("home_score_secondary") : -1;
                int awayScoreSecondary = articleData.has("away_score_secondary") ? articleData.getInt("away_score_secondary") : -1;
                String secondary_score_title = articleData.has("secondary_score_title") ? articleData.getString("secondary_score_title") : "";

                // Images
                String imageHorizontal = getImage(articleData, "horizontal_image", "hr");
                String imageVertical = getImage(articleData, "vertical_image", "vt");

                // Clubs
                JSONObject homeClub = articleData.has("home_club") ? articleData.getJSONObject("home_club") : null;
                String homeClubName = articleData.has("home_club") ? homeClub.getString("name") : "";
                String homeClubCode = articleData.has("home_club") ? homeClub.getString("code") : "";

                JSONObject homeClubImageObject = articleData.has("home_club") ? homeClub.getJSONObject("logo") : null;
                String homeClubImage = articleData.has("home_club") ? homeClubImageObject.getString("reference") : "";

                JSONObject awayClub = articleData.has("away_club") ? articleData.getJSONObject("away_club") : null;
                String awayClubName = articleData.has("away_club") ? awayClub.getString("name") : "";
                String awayClubCode = articleData.has("away_club") ? awayClub.getString("code") : "";

                JSONObject awayClubImageObject = articleData.has("away_club") ? awayClub.getJSONObject("logo") : null;
                String awayClubImage = articleData.has("away_club") ? awayClubImageObject.getString("reference") : "";

                Log.d(LOG_TAG, articleData.getString("title"));

                // Add data to Content Values which will be added to DB
                ContentValues articleValues = new ContentValues();
                articleValues.put("slug", slug);
                articleValues.put("title", title);
                articleValues.put("lead", lead);
                articleValues.put("article_id", id);
                articleValues.put("content", content);

                articleValues.put("image_vertical_large", imageVertical);
                articleValues.put("image_horizontal_large", imageHorizontal);
                articleValues.put("date", date);
                articleValues.put("position", position);
                articleValues.put("home_position", homePosition);
                articleValues.put("enabled",
                        isEnabled ? 1 : 0);
                articleValues.put("published",
                        isPublished ? 1 : 0);
                articleValues.put("language", locale);

                articleValues.put("marquee", marquee);
                articleValues.put("match_time", matchTime);
                articleValues.put("live",
                        isLive ? 1 : 0);
                articleValues.put("secondary_score_title", secondary_score_title);

                articleValues.put("home_club_name", homeClubName);
                articleValues.put("home_club_code", homeClubCode);
                articleValues.put("home_club_logo", homeClubImage);
                articleValues.put("home_club_score", homeScore);
                articleValues.put("home_club_score_secondary", homeScoreSecondary);

                articleValues.put("away_club_name", awayClubName);
                articleValues.put("away_club_code", awayClubCode);
                articleValues.put("away_club_logo", awayClubImage);
                articleValues.put("away_club_score", awayScore);
                articleValues.put("away_club_score_secondary", awayScoreSecondary);

                contentValuesVector.add(articleValues);
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                Log.d(LOG_TAG, String.valueOf(jsonArray.opt(i)));
                e.printStackTrace();
            }
        }

        // add to database
        if (contentValuesVector.size() > 0) {
            ContentValues[] contentValuesArray = new ContentValues[contentValuesVector.size()];
            contentValuesVector.toArray(contentValuesArray);

            Uri articleUri = NewsContract.LiveBlogArticleEntry.buildLiveWithLanguage(locale);

            getContext().getContentResolver().bulkInsert(articleUri, contentValuesArray);

            getContext().getContentResolver().call(articleUri, "date",
                    String.valueOf(articleUri), null);
        }

        Log.d(LOG_TAG, "Inserted " + contentValuesVector.size() + " live blog articles");

        // Announce that an update has been made
        getContext().sendBroadcast(new Intent(
                "com.by.fourthreethree.ACTION_FINISHED_SYNC"));


        try {
            broadcastToTizen("get.news.live");
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }
    }

    private void getVideoDataFromJson(String jsonString) throws JSONException {
        // Get current locale language
        String locale = LocaleManager.getInstance(getContext()).getLanguageCode();

        // Create JSONArray of the response
        JSONArray jsonArray = null;
        try {
            jsonArray = new JSONArray(jsonString);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
        }

        if (jsonArray == null) {
            Log.d(LOG_TAG, "Error parsing video data");
            return;
        }

        Vector<ContentValues> contentValuesVector = new Vector<ContentValues>(jsonArray.length());

        for (int i = 0; i < jsonArray.length(); i++) {
            try {
                // Get the JSON object representing a single video
                JSONObject videoData = jsonArray.getJSONObject(i);
                String title = videoData.getString("title"); // Title of video
                String slug = videoData.getString("slug"); // Slug
                String video_source = videoData.getString("video_source"); // Video source
                int id = videoData.getInt("id"); // Id
                int position = videoData.getInt("position"); // Position (of layout)
                int homePosition = videoData.getInt("home_position"); // Home position (of layout)
                boolean displayedInFeed = videoData.getBoolean("displayed_in_feed"); // Is it enabled to display in feed
                boolean isEnabled = videoData.getBoolean("enabled"); // Is it enabled to display
                boolean isPublished = videoData.getBoolean("published"); // Is it published

                // Images
                String imageLarge = getImage(videoData, "horizontal_image", "hr");
                String imageVertical = getImage(videoData, "vertical_image", "vt");

                // Add data to Content Values which will be added to DB
                ContentValues videoValues = new ContentValues();
                videoValues.put("slug", slug);
                videoValues.put("title", title);
                videoValues.put("video_id", id);
                videoValues.put("image_vertical_large", imageVertical);
                videoValues.put("image_horizontal_large", imageLarge);
                videoValues.put("position", position);
                videoValues.put("home_position", homePosition);
                videoValues.put("displayed_in_feed", displayedInFeed ? 1 : 0);
                videoValues.put("enabled", isEnabled ? 1 : 0);
                videoValues.put("published", isPublished ? 1 : 0);
                videoValues.put("language", locale);

                videoValues.put("video_source", video_source);

                contentValuesVector.add(videoValues);
            } catch (JSONException e) {
                Log.e(LOG_TAG, e.getMessage(), e);
                e.printStackTrace();
            }
        }

        // add to database
        if (contentValuesVector.size() > 0) {
            Uri videoUri = NewsContract.VideoEntry.buildVideoWithLanguage(locale);

            ContentValues[] contentValuesArray = new ContentValues[contentValuesVector.size()];
            contentValuesVector.toArray(contentValuesArray);
            getContext().getContentResolver().bulkInsert(videoUri, contentValuesArray);

            getContext().getContentResolver().call(videoUri, "published",
                    String.valueOf(videoUri), null);
        }

        Log.d(LOG_TAG, "Inserted " + contentValuesVector.size() + " videos");

        // Announce that an update has been made
        getContext().sendBroadcast(new Intent(
                "com.by.fourthreethree.ACTION_FINISHED_SYNC"));
        try {
            broadcastToTizen("get.news.videos");
        } catch (Exception e) {
            Log.e(LOG_TAG, e.getMessage(), e);
        }

    }

    private void getAdvertisementDataFromJson(String jsonString) throws JSONException {
        // Get current locale language
        String locale = LocaleManager.getInstance(getContext()).getLanguageCode();

        // Parse advertisement json
        try {
            // Unlike the other parsers, one malformed advertisement aborts the whole batch:
            // nothing is inserted and no broadcast is sent.
            JSONArray jsonArray = new JSONArray(jsonString);
            Vector<ContentValues> contentValuesVector = new Vector<ContentValues>(jsonArray.length
                    ());

            for (int i = 0; i < jsonArray.length(); i++) {
                // Get the JSON object representing the advertisement
                JSONObject advertisementData = jsonArray.getJSONObject(i);

                String text = advertisementData.getString("text");
                String url = advertisementData.getString("url");
                int id = advertisementData.getInt("id");
                String videoSource = advertisementData.has("video_source") ? advertisementData.getString("video_source") : "";
                boolean isEnabled = advertisementData.getBoolean("enabled");

                // When present, the image object must hold an "hr" entry, otherwise the whole
                // batch is dropped.
                String image = advertisementData.has("image") ? advertisementData.getJSONObject("image").getString("hr") : "";

                // Add data to Content Values
                ContentValues advertisementValues = new ContentValues();

                advertisementValues.put("url", url);
                advertisementValues.put("text", text);
                advertisementValues.put("advertisement_id", id);
                advertisementValues.put("image", image);
                advertisementValues.put("enabled", isEnabled ? 1 : 0);
                advertisementValues.put("language", locale);

                advertisementValues.put("video_source", videoSource);

                contentValuesVector.add(advertisementValues);
            }

            // add to database
            if (contentValuesVector.size() > 0) {
                Uri advertisementUri = NewsContract.AdvertisementEntry.buildAdvertisementWithLanguage(
                        locale);
                ContentValues[] contentValuesArray = new ContentValues[contentValuesVector.size()];
                contentValuesVector.toArray(contentValuesArray);
                getContext().getContentResolver().bulkInsert(advertisementUri, contentValuesArray);

                getContext().getContentResolver().call(advertisementUri,
                        "enabled",
                        String.valueOf(advertisementUri), null);
            }

            Log.d(LOG_TAG, "Inserted " + contentValuesVector.size() + " advertisements");

            // Announce that an update has been made
            getContext().sendBroadcast(new Intent(
                    "com.by.fourthreethree.ACTION_FINISHED_SYNC"));

        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
        }
    }

    private void getAdProbabilityDataFromJson(String jsonString) throws JSONException {
        // Parse ad probability json
        try {
            JSONObject jsonObject = new JSONObject(jsonString);
            JSONObject videoObject = jsonObject.getJSONObject("video");
            JSONObject displayObject = jsonObject.getJSONObject("display");

            // Each probability is read as a string and converted. getString also returns the text
            // of a numeric JSON value, so "0.25" and 0.25 both work. Both objects must be present,
            // or neither value is stored.
            float videoProbability = Float.valueOf(videoObject.getString("android"));
            float displayProbability = Float.valueOf(displayObject.getString("android"));

            com.by.fourthreethree.Utility.setVideoAdProbability(getContext(), videoProbability);
            com.by.fourthreethree.Utility.setDisplayAdProbability(getContext(), displayProbability);
        } catch (JSONException e) {
            Log.e(LOG_TAG, e.getMessage(), e);
            e.printStackTrace();
        }
    }

    /**
     * Helper method to get one of the available image sizes of a particular image
     */
    private String getImage(JSONObject json, String imageType, String imageSize) {
        String image = "";
        try {
            // A missing image object, a missing size key or a non-object value all give "".
            image = json.getJSONObject(imageType).getString(imageSize);
        } catch (JSONException e) {
            // Nothing to do
        }
        return image;
    }

    /**
     * Helper methods to schedule the sync adapter periodic execution
     */
    public static void configurePeriodicSync(Context context, int syncInterval, int flexTime) {
        Account account = getSyncAccount(context);
        String authority = context.getString(R.string.content_authority);
        // SyncRequest with a flex time exists from KITKAT on. Older versions use addPeriodicSync,
        // which takes no flex time, so SYNC_FLEXTIME is ignored there.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            SyncRequest request = new SyncRequest.Builder()
                    .syncPeriodic(syncInterval, flexTime)
                    .setSyncAdapter(account, authority)
                    .setExtras(new Bundle()).build();
            ContentResolver.requestSync(request);
        } else {
            ContentResolver.addPeriodicSync(account,
                    authority, new Bundle(), syncInterval);
        }
    }

    /**
     * Helper method to have the sync adapter sync immediately
     */
    public static void syncImmediately(Context context) {
        // A null context returns without requesting anything.
        if (context == null) {
            return;
        }

        Bundle bundle = new Bundle();
        // Manual lets the request run regardless of the automatic sync setting and backoff.
        // Expedited puts it ahead of other pending syncs.
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_EXPEDITED, true);
        bundle.putBoolean(ContentResolver.SYNC_EXTRAS_MANUAL, true);
        ContentResolver.requestSync(getSyncAccount(context),
                context.getString(R.string.content_authority), bundle);
    }

    /**
     * Helper method to get the fake account used by the sync adapter, creating it if needed
     *
     * @param context The context used to access the account service
     * @return a fake account.
     */
    public static Account getSyncAccount(Context context) {
        // Get an instance of the Android account manager
        AccountManager accountManager =
                (AccountManager) context.getSystemService(Context.ACCOUNT_SERVICE);
        // Create the account type and default account
        Account newAccount = new Account(
                context.getString(R.string.app_name), context.getString(R.string
                .sync_account_type));
        // If the password doesn't exist, the account doesn't exist
        if (null == accountManager.getPassword(newAccount)) {

            // Add the account and account type, no password or user data
            // If successful, return the Account object, otherwise report an error.
            if (!accountManager.addAccountExplicitly(newAccount, "", null)) {
                // Callers receive null when the account cannot be added.
                return null;
            }
            // Runs only when the account is first created, so periodic sync setup and the first
            // immediate sync happen once, not on every call.
            onAccountCreated(newAccount, context);
        }
        // The empty password stored above is not null, so later calls see the account as existing
        // and return it without adding it again.
        return newAccount;
    }


    /**
     * Helper method to set periodic syncs and set the sync to be performed immediately
     */
    private static void onAccountCreated(Account newAccount, Context context) {
        // configurePeriodicSync calls getSyncAccount again, but the account already exists by now,
        // so that call does not re-enter onAccountCreated.
        By433SyncAdapter.configurePeriodicSync(context, SYNC_INTERVAL, SYNC_FLEXTIME);
        ContentResolver.setSyncAutomatically(newAccount, context.getString(R.string
                .content_authority), true);

        // Finally, let's perform a sync, to get any news
        By433SyncAdapter.syncImmediately(context);
    }

    public static void initializeSyncAdapter(Context context) {
        // Called for its side effect: creating the account on first use also schedules periodic
        // syncs and requests an immediate one.
        getSyncAccount(context);
    }

    private void broadcastToTizen(String action) {
        Intent i = new Intent(getContext(), TizenProviderService.class);
        i.setAction(action);
        getContext().startService(i);

    }
}
