/*
 * Start and end callbacks for a request that returns languages, a status and a message.
 */
package com.fenrivik.worldradio.interfaces;

import com.fenrivik.worldradio.item.ItemLan;

import java.util.ArrayList;

public interface LanListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemLan> arrayList);
}
