package com.by.fourthreethree.tizen.models;

/**
 * Plain article holding only the title and content kept by the base class.
 */
public class TizenArticle extends TizenAbstractArticle {

    public TizenArticle(String title, String content) {
        super(title, content);
    }

}
