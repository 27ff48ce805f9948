/*
 * Turns a JSON array of article body blocks into an ordered list of TizenArticleBody items whose
 * type is "text" (an HTML-tagged string), "image" or "video". Headings become bold text bodies. In
 * a paragraph, runs of text and link items are merged in one builder, which is flushed as a single
 * text body whenever an image or video item arrives and again at the paragraph's end. Each media
 * item also goes through downloadAndAdjustImages, which checks the image database for an ID
 * derived from the URL and, when it is absent, loads the image asynchronously, scales it,
 * JPEG-encodes it and persists it as Base64. The offset fields are static, so every call shares
 * them, and each paragraph resets them.
 */
package com.by.fourthreethree.tizen.data;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.text.SpannableStringBuilder;
import android.util.Base64;
import android.util.Log;
import android.view.View;

import com.by.fourthreethree.By433Application;
import com.by.fourthreethree.Utility;
import com.by.fourthreethree.tizen.TizenHelper;
import com.by.fourthreethree.tizen.models.TizenArticle;
import com.by.fourthreethree.tizen.models.TizenArticleBody;
import com.by.fourthreethree.tizen.models.TizenImage;
import com.by.fourthreethree.tizen.models.TizenVideo;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.listener.SimpleImageLoadingListener;

import java.io.ByteArrayOutputStream;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TizenArticleParser{

    private static final String TAG = TizenArticle.class.getSimpleName();

    /**
     * Target width in pixels for stored images; the height follows from the aspect ratio.
     */
    private static final int TIZEN_IMAGE_SIZE = 360;

    /**
     * Offset where the next raw value starts within the current paragraph, measured in untagged
     * characters; it is reset to 0 per paragraph and after each image or video, and advanced by
     * each text or link value.
     */
    private static int mStringBuilderStart;
    private static int mStringBuilderEnd;

    /**
     * Returns the bodies in block order. A bad block is logged inside sanitizeBodyContentBlock and
     * only that block is skipped; an unparsable array or a non-object element ends the walk here,
     * returning what was built so far, so empty or invalid input gives an empty list.
     */
    public static ArrayList<TizenArticleBody> createBodyObjectsWithContent(String jsonContent, String language) {

        ArrayList<TizenArticleBody> tizenArticleBodyArrayList = new ArrayList<>();

        try {
            JSONArray bodyContent = new JSONArray(jsonContent);
            for (int i = 0; i < bodyContent.length(); i++) {
                JSONObject contentBlock = bodyContent.getJSONObject(i);
                // The same list is passed in and handed back at each step, so every block appends
                // to one shared result.
                tizenArticleBodyArrayList = sanitizeBodyContentBlock(contentBlock, tizenArticleBodyArrayList, language);
            }
        } catch (JSONException exception) {
            Log.i(TAG, exception.getMessage(), exception);
        }
        return tizenArticleBodyArrayList;
    }


    private static ArrayList<TizenArticleBody> sanitizeBodyContentBlock(JSONObject contentBlock, ArrayList<TizenArticleBody> tizenArticleBodies, String language) {

        try {
            // A block without "type" throws here, is logged below, and adds nothing.
            String type = contentBlock.getString("type");

            // Exact types only: "h3" is a heading, while "h7" or "header" reach neither branch and
            // are dropped, as is any type other than "paragraph".
            if (TizenHelper.pregMatch("h1|h2|h3|h4|h5|h6", type)) {

                TizenArticleBody tizenArticleBody = new TizenArticleBody();
                String value = contentBlock.getString("value");
                // For example, "Goal" becomes "<b>Goal</b>", stored as type "text" so it renders
                // like paragraph text.
                value = "<b>"+value+"</b>";
                tizenArticleBody.setType("text");
                tizenArticleBody.setValue(value);
                tizenArticleBodies.add(tizenArticleBody);

            } else if ("paragraph".equals(type)) {

                JSONArray items = contentBlock.getJSONArray("items");
                tizenArticleBodies = sanitizeBodyContentBlockItems(items, tizenArticleBodies, language);
            }
        } catch (JSONException e) {
            Log.i(TAG, e.getMessage(), e);
        }

        return tizenArticleBodies;
    }

    /**
     * Walks one paragraph's items. Text and link items build up one HTML string, and media items
     * are appended as their own bodies between the text runs. For example, [text "A", image X,
     * text "B"] yields text "A", image X, text "B".
     */
    private static ArrayList<TizenArticleBody> sanitizeBodyContentBlockItems(JSONArray contentBlockItems, ArrayList<TizenArticleBody> tizenArticleBodies, String language) {

        SpannableStringBuilder builder = new SpannableStringBuilder();
        // A fresh paragraph starts at offset 0 because the field still holds the previous
        // paragraph's end.
        mStringBuilderStart = 0;

        try {
            for (int i = 0; i < contentBlockItems.length(); i++) {
                JSONObject contentBlockItem = contentBlockItems.getJSONObject(i);
                String type = contentBlockItem.getString("type");

                // Item types other than these four fall through and are ignored.
                switch (type) {

                    case "text":
                        buildBodyContentTextString(contentBlockItem, builder);
                        break;

                    case "link":
                        buildBodyContentLinkString(contentBlockItem, builder);
                        break;

                    case "video":
                        // Flushing first keeps text written before the media ahead of it in the
                        // list; an empty builder adds no empty body.
                        if (builder.length() > 0) {
                            tizenArticleBodies.add(addSpannableString(builder));
                        }
                        mStringBuilderStart = 0;
                        addBodyContentVideo(contentBlockItem, tizenArticleBodies);
                        break;

                    case "image":
                        if (builder.length() > 0) {
                            tizenArticleBodies.add(addSpannableString(builder));
                        }
                        mStringBuilderStart = 0;
                        addBodyContentImage(contentBlockItem, tizenArticleBodies);
                        break;

                }
            }
            // Emits the text after the last media item, or the whole paragraph when it holds no
            // media.
            if (builder.length() > 0) {
                tizenArticleBodies.add(addSpannableString(builder));
            }
        } catch (JSONException e) {
            Log.i(TAG, e.getMessage(), e);
        }

        return tizenArticleBodies;
    }

    private static void buildBodyContentTextString(JSONObject bodyItem, SpannableStringBuilder builder) throws JSONException {

        String value = bodyItem.getString("value");
        // The end is taken from the raw value before any tags are wrapped around it.
        mStringBuilderEnd = mStringBuilderStart + value.length();

        try {
            // Without a "styles" array this throws, the catch below logs it, and the value is
            // appended without tags.
            JSONArray styles = bodyItem.getJSONArray("styles");
            // Styles are found by substring search in the array's JSON text. For example,
            // ["bold","italic"] turns "v" into "<i><b>v</b></i>", and adding "underline" gives
            // "<u><i><b>v</b></i></u>".
            String stylesString = styles.toString();

            if (stylesString.contains("bold")) {
                StringBuffer buffer = new StringBuffer(value);
                // Each style replaces the whole value, tags from an earlier style included.
                buffer.replace(0, buffer.length(), "<b>" + value + "</b>");
                value = buffer.toString();
            }

            if (stylesString.contains("italic")) {
                StringBuffer buffer = new StringBuffer(value);
                buffer.replace(0, buffer.length(), "<i>" + value + "</i>");
                value = buffer.toString();
            }

            if (stylesString.contains("underline")) {
                StringBuffer buffer = new StringBuffer(value);
                buffer.replace(0, buffer.length(), "<u>" + value + "</u>");
                value = buffer.toString();
            }

        } catch (JSONException e) {
            Log.i(TAG, e.getMessage(), e);
        }

            builder.append(value);
            mStringBuilderStart = mStringBuilderEnd;

    }

    /**
     * Builds one anchor from a link item. Its visible text is the concatenation of its "text"
     * children.
     */
    private static void buildBodyContentLinkString(JSONObject contentItem, SpannableStringBuilder builder) throws JSONException {

        JSONArray items = contentItem.getJSONArray("items");
        String value = "";

        for (int i = 0; i < items.length(); i++) {
            JSONObject item = items.getJSONObject(i);

            // Children of any other type add nothing to the anchor text.
            if ("text".equals(item.getString("type"))) {
                String text = item.getString("value");
                value = value + text;
            }
        }

        mStringBuilderEnd = mStringBuilderStart + value.length();

        StringBuffer buffer = new StringBuffer(value);
            // A missing "href" throws out of this method, and the caller's catch ends the
            // paragraph.
            String link = contentItem.getString("href");
            // The end offset is never less than the value length, and StringBuffer.replace clamps
            // an end past the length, so the whole value is replaced. For example, children "Read"
            // and " more" with href h give "<a href='h'>Read more</a>".
            buffer.replace(0, mStringBuilderEnd, "<a href='" + link + "'>" + value + "</a>");

        builder.append(buffer.toString());

        mStringBuilderStart = mStringBuilderEnd;

    }

    /**
     * Adds one video body whose value carries the id, title, sanitized source and the ID of its
     * preview image, which is also queued for caching.
     */
    private static void addBodyContentVideo(JSONObject bodyItem, ArrayList<TizenArticleBody> tizenArticleBodies) throws JSONException {

        try {
            TizenArticleBody tizenArticleBody = new TizenArticleBody();
            TizenVideo tizenVideo = new TizenVideo();
            TizenImage tizenImage = new TizenImage();

            String videoImageURL = bodyItem.getString("image");
            Context context = By433Application.getContext();

            String url = Utility.sanitizeMediaUrl(context, videoImageURL);
            downloadAndAdjustImages(url);

            String imageID = url.replaceAll("[^a-zA-Z0-9]+", "");

            tizenImage.setUrl(url);
            tizenImage.setId(imageID);

            String source = "";

            // If sanitizing fails, the video keeps an empty source. If "src" is missing
            // altogether, the getString inside the log call throws again, the outer catch takes
            // it, and the video is not added.
            try{
                source = new TizenVideoParser().sanitizeVideoSource(bodyItem.getString("src"));
            }catch (Exception e){
                e.printStackTrace();
                Log.d(TAG, "Failed sanitization of Tizen video source: "+bodyItem.getString("src"));
            }

            // A missing "id" or "title" throws to the outer catch, so the video is not added,
            // although its preview image was already queued.
            tizenVideo.setId(bodyItem.getString("id"));
            tizenVideo.setTitle(bodyItem.getString("title"));
            tizenVideo.setImageId(imageID);
            tizenVideo.setUrl(source);

            tizenArticleBody.setType("video");
            tizenArticleBody.setValue(tizenVideo);
            tizenArticleBodies.add(tizenArticleBody);

        } catch (JSONException e) {

            Log.i(TAG, e.getMessage(), e);

        }

    }

    /**
     * Adds one image body; its URL and derived ID follow the same rules as the video preview
     * image.
     */
    private static void addBodyContentImage(JSONObject bodyItem, ArrayList<TizenArticleBody> tizenArticleBodies) throws JSONException {

        try {
            TizenArticleBody tizenArticleBody = new TizenArticleBody();
            TizenImage tizenImage = new TizenImage();

            Context context = By433Application.getContext();
            String url = Utility.sanitizeMediaUrl(context, bodyItem.getString("src"));
            downloadAndAdjustImages(url);

            String imageID = url.replaceAll("[^a-zA-Z0-9]+", "");

            tizenImage.setUrl(url);
            tizenImage.setId(imageID);

            tizenArticleBody.setType("image");
            tizenArticleBody.setValue(tizenImage);
            tizenArticleBodies.add(tizenArticleBody);

        } catch (JSONException e) {
            Log.i(TAG, e.getMessage(), e);
        }

    }

    /**
     * Turns the builder's text into a plain-string text body. The builder is then cleared so it
     * can collect the next run in the same paragraph.
     */
    private static TizenArticleBody addSpannableString(SpannableStringBuilder builder) {
        TizenArticleBody textTizenArticleBody = new TizenArticleBody();
        String value = builder.toString();
        textTizenArticleBody.setType("text");
        textTizenArticleBody.setValue(value);
        builder.clear();
        return textTizenArticleBody;

    }

    /**
     * Caches a resized copy of an image unless it is already stored.
     */
    private static void downloadAndAdjustImages(String url) {

        try {
            String uriID = url.replaceAll("[^a-zA-Z0-9]+", "");
            Cursor cursor = TizenContentProvider.getImageById(uriID, By433Application.getContext());
            // Exactly one matching row counts as cached. Zero rows continue to the load. A failed
            // lookup is only printed, and the load still proceeds.
            if (cursor.getCount() == 1) {
                cursor.close();
                return;
            }
            cursor.close();

        } catch (Exception e){
            e.printStackTrace();
        }

        // Loading is asynchronous: this method returns at once and the callback stores the result
        // later, so a body can name an image ID before that image's data exists.
        ImageLoader.getInstance().loadImage(url, null,null, new SimpleImageLoadingListener() {
            @Override
            public void onLoadingComplete(String imageUri, View view, Bitmap loadedImage) {
                // An empty URL completes with no bitmap, and there is nothing to store.
                if (loadedImage == null) return;

                ByteArrayOutputStream byteArrayOutputStream = new ByteArrayOutputStream();
                TizenImage adjustedImage = new TizenImage();

                double height = loadedImage.getHeight();
                double width = loadedImage.getWidth();

                // For a 720×480 image the ratio is 0.5, giving 360×240. For a 180×100 image the
                // ratio is 2, giving 360×200, so small images are enlarged.
                double ratioMul = TIZEN_IMAGE_SIZE/width;

                int _height = (int)Math.floor(height*ratioMul);
                int _width = TIZEN_IMAGE_SIZE;

                // Scale the image to a fixed width, keeping its aspect ratio
                Bitmap resizedImage = Bitmap.createScaledBitmap(loadedImage, _width, _height, true);

                // JPEG at quality 70, encoded with NO_WRAP so the Base64 text is one line with no
                // line breaks.
                resizedImage.compress(Bitmap.CompressFormat.JPEG, 70, byteArrayOutputStream);
                String base64Image = Base64.encodeToString(byteArrayOutputStream.toByteArray(), Base64.NO_WRAP);
                // The ID is derived from the URI the loader reports, using the rule applied before
                // the load.
                String uriID = imageUri.replaceAll("[^a-zA-Z0-9]+", "");

                adjustedImage.setId(uriID);
                adjustedImage.setUrl(imageUri);
                adjustedImage.setBase64(base64Image);
                adjustedImage.persistTizenArticleImage(By433Application.getContext());

            }

        });

    }

}
