/*
 * A home-screen banner with a title, an image and the stations it opens.
 */
package com.fenrivik.worldradio.item;

import java.io.Serializable;
import java.util.ArrayList;

public class ItemHomeBanner implements Serializable {

    private String id, title, image, sortInfo, totalSongs;
    /**
     * The stations of this banner, which are listed when the banner is opened.
     */
    private ArrayList<ItemSong> arrayListSongs;

    public ItemHomeBanner(String id, String title, String image, String sortInfo, String totalSongs, ArrayList<ItemSong> arrayListSongs) {
        this.id = id;
        this.title = title;
        this.image = image;
        this.sortInfo = sortInfo;
        this.totalSongs = totalSongs;
        this.arrayListSongs = arrayListSongs;
    }

    public String getTitle() {
        return title;
    }

    public String getImage() {
        return image;
    }

    /**
     * Returns the stored list itself rather than a copy, so changes made through it change the
     * banner.
     */
    public ArrayList<ItemSong> getArrayListSongs() {
        return arrayListSongs;
    }
}
