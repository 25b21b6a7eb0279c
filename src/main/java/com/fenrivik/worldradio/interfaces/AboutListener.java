/*
 * Callbacks for LoadUpdate: onStart before the request, onEnd with its result.
 */
package com.fenrivik.worldradio.interfaces;

public interface AboutListener {
    void onStart();

    void onEnd(String success, String verifyStatus, String message);
}
