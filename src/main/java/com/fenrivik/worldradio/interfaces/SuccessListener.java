/*
 * Start and end callbacks for a request that reports only a status and a message.
 */
package com.fenrivik.worldradio.interfaces;

public interface SuccessListener {
    void onStart();

    void onEnd(String success, String registerSuccess, String message);
}
