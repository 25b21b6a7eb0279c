/*
 * Lists the tracks of one album, titled by the "name" extra, by fetching pages of the album_songs
 * request for the "aid" extra and playing them with type "demando".
 */
package com.fenrivik.worldradio.Activity;

public class AlbumBySongsActivity extends SongListActivity {

    @Override
    String title() {
        return getIntent().getStringExtra("name");
    }

    @Override
    String playType() {
        return "demando";
    }

    @Override
    void load() {
        loadPage(methods.getAPIRequest("album_songs", page, "", "", "", "", getIntent().getStringExtra("aid"), "", "", "", "", "", "", "", "", "", "", null));
    }
}
