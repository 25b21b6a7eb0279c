/*
 * Immutable album record holding an id, a name, and full and thumbnail image URLs; it is
 * Serializable, so it can be put in Intent extras.
 */
package com.fenrivik.worldradio.item;

import java.io.Serializable;

public class ItemAlbums implements Serializable {

    private String id, name, image, thumb;

    public ItemAlbums(String id, String name, String image, String thumb) {
        this.id = id;
        this.name = name;
        this.image = image;
        this.thumb = thumb;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public String getImage() {
        return image;
    }

    public String getThumb() {
        return thumb;
    }
}
