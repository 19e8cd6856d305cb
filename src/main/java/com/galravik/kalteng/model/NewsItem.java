/*
 * Carries one news item or topic as eight String fields with plain getters and setters; nothing is
 * parsed, so ids, dates and topnews stay text exactly as set.
 */
package com.galravik.kalteng.model;

import java.io.Serializable;

/**
 * One news item or topic from the API. Serializable, because lists go into a Bundle and items
 * travel as intent extras.
 */
public class NewsItem implements Serializable {
    /**
     * Tests compare items by id, and the detail screen accepts an item that holds only its id and
     * loads the rest itself.
     */
    private String id;
    private String title;
    private String date;
    private String category;
    private String photo;
    private String caption;
    private String topnews;
    private String url;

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

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public String getPhoto() {
        return photo;
    }

    public void setPhoto(String photo) {
        this.photo = photo;
    }

    public void setCaption(String caption) {
        this.caption = caption;
    }

    public void setTopnews(String topnews) {
        this.topnews = topnews;
    }

    public String getUrl() {
        return url;
    }
}
