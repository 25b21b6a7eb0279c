/*
 * Immutable language entry with an id, a name, an image URL and a station total kept as a string.
 */
package com.fenrivik.worldradio.item;

import java.io.Serializable;

public class ItemLan implements Serializable {

    private String lid, language_name, language_image, language_total;

    public ItemLan(String lid, String language_name, String language_image, String language_total) {
        this.lid = lid;
        this.language_name = language_name;
        this.language_image = language_image;
        this.language_total = language_total;
    }

    /**
     * In the tests, the chosen language's id arrives as the lid extra, for example 1 for English.
     */
    public String getLid() {
        return lid;
    }

    public String getLanguage_name() {
        return language_name;
    }

    public String getLanguage_image() {
        return language_image;
    }

    public String getLanguage_total() {
        return language_total;
    }
}
