/*
 * Shows dbHelper's favourites in one go; true marks the list complete, so scrolling loads nothing
 * more.
 */
package com.fenrivik.worldradio.Activity;

import com.fenrivik.worldradio.R;

public class FavActivity extends SongListActivity {

    @Override
    String title() {
        return getString(R.string.favourites);
    }

    @Override
    void load() {
        show(dbHelper.getRadioFav(null), true);
    }
}
