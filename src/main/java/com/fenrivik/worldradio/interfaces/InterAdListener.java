/*
 * A single callback that receives a list position and a type string.
 */
package com.fenrivik.worldradio.interfaces;

public interface InterAdListener {
    void onClick(int position, String type);
}
