/*
 * Start and end callbacks for social sign-in; onEnd also carries the id, name, email and auth id.
 */
package com.fenrivik.worldradio.interfaces;

public interface SocialLoginListener {
    void onStart();

    void onEnd(String success, String registerSuccess, String message, String user_id, String user_name, String email, String auth_id);
}
