/*
 * Start and end callbacks for a request that returns categories, a status and a message.
 */
package com.fenrivik.worldradio.interfaces;

import com.fenrivik.worldradio.item.ItemCat;

import java.util.ArrayList;

public interface CatListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemCat> arrayList);
}
