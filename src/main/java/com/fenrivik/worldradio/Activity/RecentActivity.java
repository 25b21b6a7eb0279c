/*
 * Shows dbHelper's recent list in one go; true marks it complete, so scrolling loads nothing more.
 */
package com.fenrivik.worldradio.Activity;

import com.fenrivik.worldradio.R;

public class RecentActivity extends SongListActivity {

    @Override
    String title() {
        return getString(R.string.recent);
    }

    @Override
    void load() {
        show(dbHelper.loadDataRecent(null), true);
    }
}
