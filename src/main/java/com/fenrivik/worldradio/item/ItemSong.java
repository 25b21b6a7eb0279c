/*
 * Holds one playable station or track as strings, shared by lists, queues and the player. The
 * identity, stream and display fields are fixed at construction. Only the two rating aggregates
 * and the user's own rating and message can change afterwards.
 */
package com.fenrivik.worldradio.item;

import java.io.Serializable;

public class ItemSong implements Serializable {

    private String id, cat_id, title, radio_id, url_fm, total_views, totalRate, averageRating, duration,
            image, image_thumb, cid, category_name, category_image;
    /**
     * Both default to empty strings, so reading them before a rating is loaded never returns null.
     */
    private String userRating = "", userMessage = "";

    /**
     * All fourteen parameters are Strings, so swapped arguments still compile; callers must keep
     * the order id, cat_id, title, radio_id, url_fm and so on.
     */
    public ItemSong(String id, String cat_id, String title, String radio_id, String url_fm, String total_views,
                    String totalRate, String averageRating, String duration, String image, String image_thumb,
                    String cid, String category_name, String category_image) {
        this.id = id;
        this.cat_id = cat_id;
        this.title = title;
        this.radio_id = radio_id;
        this.url_fm = url_fm;
        this.total_views = total_views;
        this.totalRate = totalRate;
        this.averageRating = averageRating;
        this.duration = duration;
        this.image = image;
        this.image_thumb = image_thumb;
        this.cid = cid;
        this.category_name = category_name;
        this.category_image = category_image;
    }

    public String getId() {
        return id;
    }

    public String getCat_id() {
        return cat_id;
    }

    public String getTitle() {
        return title;
    }

    public String getRadio_id() {
        return radio_id;
    }

    public String getUrl_fm() {
        return url_fm;
    }

    public String getTotal_views() {
        return total_views;
    }

    public String getTotalRate() {
        return totalRate;
    }

    /**
     * Together with setAverageRating, this lets an item that lists and queues already hold show
     * new rating totals without being rebuilt.
     */
    public void setTotalRate(String totalRate) {
        this.totalRate = totalRate;
    }

    public String getAverageRating() {
        return averageRating;
    }

    public void setAverageRating(String averageRating) {
        this.averageRating = averageRating;
    }

    public String getDuration() {
        return duration;
    }

    public String getImage() {
        return image;
    }

    public String getImage_thumb() {
        return image_thumb;
    }

    public String getCid() {
        return cid;
    }

    public String getCategory_name() {
        return category_name;
    }

    public String getCategory_image() {
        return category_image;
    }

    public String getUserRating() {
        return userRating;
    }

    /**
     * userRating and userMessage are set separately from the server aggregates above.
     */
    public void setUserRating(String userRating) {
        this.userRating = userRating;
    }

    public String getUserMessage() {
        return userMessage;
    }

    public void setUserMessage(String userMessage) {
        this.userMessage = userMessage;
    }
}
