/*
 * Start and end callbacks for the home request; onEnd carries the banners and the latest and
 * most-viewed lists, with no status or message.
 */
package com.fenrivik.worldradio.interfaces;

import com.fenrivik.worldradio.item.ItemHomeBanner;
import com.fenrivik.worldradio.item.ItemSong;

import java.util.ArrayList;

public interface HomeListener {
    void onStart();

    void onEnd(String success, ArrayList<ItemHomeBanner> arrayListBanner, ArrayList<ItemSong> arrayListLatest, ArrayList<ItemSong> arrayListMost);
}
