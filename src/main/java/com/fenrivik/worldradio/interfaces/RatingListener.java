/*
 * Start and end callbacks for a rating request; onEnd also carries an int rating.
 */
package com.fenrivik.worldradio.interfaces;

public interface RatingListener {
    void onStart();

    void onEnd(String success, String response, String message, int rating);
}
