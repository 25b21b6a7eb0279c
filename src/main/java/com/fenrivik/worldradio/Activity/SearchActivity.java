/*
 * Lists search results page by page; the "text" extra is both the screen title and the query sent.
 */
package com.fenrivik.worldradio.Activity;

public class SearchActivity extends SongListActivity {

    @Override
    String title() {
        return getIntent().getStringExtra("text");
    }

    @Override
    void load() {
        loadPage(methods.getAPIRequest("search", page, "", "", title(), "", "", "", "", "", "", "", "", "", "", "", "", null));
    }
}
