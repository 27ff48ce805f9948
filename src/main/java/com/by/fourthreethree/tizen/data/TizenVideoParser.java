/*
 * Turns a video link into a directly playable source URL. streamable.com links are resolved
 * through the streamable API into an mp4 URL, .m3u8 playlists are downloaded and reduced to their
 * lowest-resolution stream, and other links come back unchanged. For playlists, sanitizeManifest
 * reads the file through parseM3u8VideoPlayList, which fills the resolutions field that
 * getSmallestResolution then reads, so parsing must run first. The chosen stream path is stripped
 * of host and query and rebuilt on one of two fixed prefixes.
 */
package com.by.fourthreethree.tizen.data;

import android.util.Log;

import com.by.fourthreethree.services.StreamableService;

import io.reactivex.Observable;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.URL;
import java.util.ArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import okhttp3.OkHttpClient;
import okhttp3.logging.HttpLoggingInterceptor;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava2.RxJava2CallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Parses video source from m3u8 playlist.
 */

public class TizenVideoParser {

    private static final String JW_PLATFORM_PREFIX = "http://content.jwplatform.com/videos/";
    private static final String BY433_PLATFORM_PREFIX = "http://stream.videohost.example/";
    /**
     * Group 2 is the text before the x of a resolution, up to four characters, so 1280x720 yields
     * 1280 and 640x360 yields 640.
     */
    private static final String RESOLUTION_PATTERN = "^.*((^.{0,4})+([x])).*";
    /**
     * Matches stream-info tag lines where BANDWIDTH comes before RESOLUTION; group 2 holds the
     * resolution, such as 1280x720.
     */
    private static final String M3U8_PATTERN = "^#EXT-X-STREAM-INF:.*BANDWIDTH=(\\d+).*RESOLUTION=([\\dx]+).*";
    private static final int VIDEO_PLATFORM_JW = 0;
    private static final int VIDEO_PLATFORM_BY433 = 1;
    private static final String VIDEO_RESOLUTION = "RESOLUTION=";
    private static final String STREAMABLE_BASE_URL = "https://api.streamable.com";
    /**
     * Group 1 runs from http to the last slash before the query and group 2 is the query from the
     * ?; a URL without a ? does not match.
     */
    private static final String JW_VALID_URL_PATTERN = "(http.*[\\/]).*([?].*)";

    private static final CharSequence PLAYLIST_EXTENSION = ".m3u8";
    private static final CharSequence TIZEN_EXTENSION = ".mp4";
    private static final String AUDIO = ".m4a";
    private static final String JWPLATFORM = "jwplatform";

    private transient String[] resolutions;

    /**
     * The checks run in order, so a streamable.com link that also contains .m3u8 takes the API
     * route; a null input throws NullPointerException at the first contains.
     */
    public String sanitizeVideoSource(final String inputURL) throws Exception {

        if (inputURL.contains("streamable.com")) {
            return Observable.just(inputURL)
                    .flatMap(stringValue -> {
                        // create logging interceptor
                        HttpLoggingInterceptor interceptor = new HttpLoggingInterceptor(
                                message -> Log.d("StreamableService", message));
                        interceptor.setLevel(HttpLoggingInterceptor.Level.BODY);

                        // define the client to be used for making calls
                        OkHttpClient client = new OkHttpClient.Builder()
                                .addInterceptor(interceptor)
                                .build();

                        // define retrofit adapter
                        Retrofit retrofit = new Retrofit.Builder()
                                .baseUrl(STREAMABLE_BASE_URL)
                                .addCallAdapterFactory(RxJava2CallAdapterFactory.create())
                                .addConverterFactory(GsonConverterFactory.create())
                                .client(client)
                                .build();

                        // get service to craft streamable api request
                        StreamableService streamableService = retrofit.create(StreamableService.class);

                        return streamableService.getSource(extractStreamableShortCode(stringValue));
                    })
                    .map(response -> "https:" + response.getFiles().getMp4().getUrl())
                    .blockingFirst();
        } else if (inputURL.contains(PLAYLIST_EXTENSION)) {
            // if(jwplayer) handle JW Player Playlist
            if (inputURL.contains(JWPLATFORM))
                return sanitizeManifest(inputURL, JW_PLATFORM_PREFIX, VIDEO_PLATFORM_JW);

            return sanitizeManifest(inputURL, BY433_PLATFORM_PREFIX, VIDEO_PLATFORM_BY433);
        } else {
            return inputURL;
        }
    }

    /**
     * Downloads the playlist, finds the line after the first tag with the smallest resolution, and
     * rebuilds that stream path on platformPrefix; throws a plain Exception when no such line
     * exists or platformType is unknown.
     */
    private String sanitizeManifest(String manifestFile, String platformPrefix, int platformType) throws Exception {
        URL url = new URL(manifestFile);

        BufferedReader reader = new BufferedReader(new InputStreamReader(url.openStream()));
        ArrayList<String> lines;
        try {
            lines = parseM3u8VideoPlayList(reader);
        } finally {
            reader.close();
        }

        String sourceURL = "";
        boolean foundLow = false;

        // Tag lines precede their stream URI, so once the smallest-resolution tag is seen, the
        // next line is taken as the source with .m3u8 removed.
        for (int x = 0; x < lines.size(); x++) {
            if (foundLow) {
                sourceURL = lines.get(x).replace(PLAYLIST_EXTENSION, "");
                break;
            }

            if (lines.get(x).contains(VIDEO_RESOLUTION + getSmallestResolution())) {
                foundLow = true;
            }
        }

        if (sourceURL.length() <= 0) {
            throw new Exception();
        }

        // remove any domain prefix from source-provider
        Matcher matcher = Pattern.compile(JW_VALID_URL_PATTERN).matcher(sourceURL);
        while (matcher.find()) {
            for (int group = 1; group <= matcher.groupCount(); group++) {
                sourceURL = sourceURL.replace(matcher.group(group), "");
            }
        }

        // produce the complete source url
        switch (platformType) {
            case VIDEO_PLATFORM_JW:
                return platformPrefix + sourceURL;
            case VIDEO_PLATFORM_BY433:
                // Uses the text before the first dot twice, so abc gives BY433_PLATFORM_PREFIX +
                // abc/abc.mp4.
                return platformPrefix + sourceURL.split("\\.")[0] + "/" + sourceURL.split("\\." )[0] + TIZEN_EXTENSION;
            default:
                throw  new Exception();
        }
    }

    /**
     * Keeps every line except audio entries and records each stream tag's width; the widths are
     * joined with commas, the trailing comma is dropped and the text is split, so 1280 and 640
     * become [1280, 640], and no tags give one empty string.
     */
    private ArrayList<String> parseM3u8VideoPlayList(BufferedReader playlistReader) throws Exception {
        ArrayList<String> lines = new ArrayList<>();
        Pattern m3u8Pattern = Pattern.compile(M3U8_PATTERN);
        Pattern resolutionPattern = Pattern.compile(RESOLUTION_PATTERN);
        StringBuilder resolutionList = new StringBuilder();

        String line;
        Matcher matcher;
        while((line = playlistReader.readLine()) != null) {
            // find matching results of M3U8 PATTERN
            matcher = m3u8Pattern.matcher(line);

            // exclude any audio ULR from results.
            if (line.contains(AUDIO)) {
                // An audio line is never kept, and it also removes the line added before it,
                // matched by value.
                lines.remove(lines.get(lines.size() - 1));
            } else {
                lines.add(line);

                if (matcher.find()) {
                    // retrieve resolution from matched pattern
                    addResolution(resolutionPattern.matcher(matcher.group(2)), resolutionList);
                }
            }
        }

        // strip unwanted trailing commas and put matching results into an array
        resolutions = resolutionList.toString().replaceAll(",$", "").split(",", -1);

        return lines;
    }

    /**
     * Appends the width and a comma only when the pattern matches, so a resolution with no x adds
     * nothing.
     */
    private void addResolution(Matcher resolutionMatcher, StringBuilder stringBuilder) {
        if (resolutionMatcher.find()) {
            stringBuilder.append(resolutionMatcher.group(2));
            stringBuilder.append(",");
        }
    }

    /**
     * Compares widths as integers and keeps the first of equal ones, so [1280, 640, 1920] gives
     * 640; a single empty entry is returned as is and then matches any RESOLUTION= tag.
     */
    private String getSmallestResolution() {
        String result = resolutions[0];

        for (int x = 1; x < resolutions.length; x++) {
            if (Integer.parseInt(resolutions[x]) < Integer.parseInt(result)) {
                result = resolutions[x];
            }
        }

        return result;
    }

    /**
     * Takes the last five characters, so .../abcde yields abcde; a link shorter than five
     * characters throws StringIndexOutOfBoundsException.
     */
    private String extractStreamableShortCode(String streamableSource) {
        // the short code is taken as the last 5 characters of the link
        return streamableSource.substring(streamableSource.length() - 5, streamableSource.length());
    }

}
