package com.by.fourthreethree.tizen.models;

import com.by.fourthreethree.By433Application;
import com.by.fourthreethree.locale.LocaleManager;
import com.by.fourthreethree.tizen.data.TizenArticleParser;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

/**
 * Fields shared by every item of a news list sent to the watch. Callers pass the article's content
 * JSON first and its id second; the content becomes the body. Items without content (videos)
 * pass nulls and carry no body.
 */
public abstract class TizenAbstractArticle {

    @Expose
    @SerializedName("id")
    private String id;

    @Expose
    @SerializedName("title")
    private String title;

    @Expose
    @SerializedName("lead")
    private String lead;

    /**
     * The image URL stripped to letters and digits: the id the watch sends back in get.image.
     */
    @Expose
    @SerializedName("image_id")
    private String imageId;

    @Expose
    @SerializedName("body")
    private ArrayList<TizenArticleBody> body;

    public TizenAbstractArticle(String content, String id) {
        this.id = id;
        if (content != null) {
            this.body = TizenArticleParser.createBodyObjectsWithContent(content,
                    LocaleManager.getInstance(By433Application.getContext()).getLanguageCode());
        }
    }

    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setLead(String lead) {
        this.lead = lead;
    }

    public void setImageId(String imageId) {
        this.imageId = imageId;
    }
}
