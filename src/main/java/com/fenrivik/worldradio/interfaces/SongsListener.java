/*
 * Start and end callbacks for a request that returns songs, a status and a message.
 */
package com.fenrivik.worldradio.interfaces;

import com.fenrivik.worldradio.item.ItemSong;

import java.util.ArrayList;

public interface SongsListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayList);
}
