/*
 * Start and end callbacks for a request that returns albums, a status and a message.
 */
package com.fenrivik.worldradio.interfaces;

import com.fenrivik.worldradio.item.ItemAlbums;

import java.util.ArrayList;

public interface AlbumsListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemAlbums> arrayList);
}
