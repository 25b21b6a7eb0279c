/*
 * Start and end callbacks for login; onEnd also carries the user's id and name.
 */
package com.fenrivik.worldradio.interfaces;

public interface LoginListener {
    void onStart();

    void onEnd(String success, String loginSuccess, String message, String user_id, String user_name);
}
