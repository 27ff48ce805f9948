package com.by.fourthreethree.tizen.models;

/**
 * Plain article holding only the content and id kept by the base class.
 */
public class TizenArticle extends TizenAbstractArticle {

    public TizenArticle(String content, String id) {
        super(content, id);
    }

}
