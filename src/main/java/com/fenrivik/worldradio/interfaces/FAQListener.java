/*
 * Start and end callbacks for a request that returns FAQ entries, a status and a message.
 */
package com.fenrivik.worldradio.interfaces;

import com.fenrivik.worldradio.item.ItemFAQ;

import java.util.ArrayList;

public interface FAQListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message, ArrayList<ItemFAQ> arrayList);
}
