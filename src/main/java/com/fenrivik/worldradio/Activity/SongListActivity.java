/*
 * Common screen for lists of ItemSong: subclasses supply title() and load(), and load() either
 * requests a page through loadPage or passes a whole local list to show(). Pages are appended to
 * songs, and the endless scroll listener calls load() until a page comes back empty or a list is
 * marked complete. A tap copies the whole list into Setting.arrayList_play and starts PlayService
 * at that position with playType() as the type.
 */
package com.fenrivik.worldradio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.Adapter.AdapterRadio;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.Utils.EndlessRecyclerViewScrollListener;
import com.fenrivik.worldradio.asyncTask.LoadSongs;
import com.fenrivik.worldradio.interfaces.SongsListener;
import com.fenrivik.worldradio.item.ItemSong;
import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * The shared body of the album tracks, search, favourites and recent screens: a list of AdapterRadio
 * that load() fills, page by page or at once, and a tap that plays the list.
 */
public abstract class SongListActivity extends BaseActivity {

    /**
     * The single list read by both the adapter and the play callback; items are only ever
     * appended.
     */
    ArrayList<ItemSong> songs = new ArrayList<>();
    AdapterRadio adapter;
    /**
     * Page number for loadPage requests. It starts at 1 and grows only after a page succeeds, so a
     * retry asks for the same page again.
     */
    int page = 1;
    private RecyclerView recyclerView;
    private ProgressBar loadBar;
    private FrameLayout emptyFrame;
    /**
     * loading blocks a second request while one runs, and endReached stops further loads for good.
     */
    private boolean loading, endReached;

    abstract String title();

    abstract void load();

    /**
     * Becomes Setting.Radio when playback starts; lists default to "radio".
     */
    String playType() {
        return "radio";
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSubScreen(R.layout.activity_radio, title());
        // Replaces the base methods with one that holds the play callback. The adapter's tap calls
        // showInter on it with the position and playType().
        methods = new Methods(this, (position, type) -> {
            Setting.Radio = type;
            Setting.arrayList_play.clear();
            // The play list is a copy of songs taken at tap time, so later pages do not change
            // what is playing.
            Setting.arrayList_play.addAll(songs);
            Setting.playPos = position;
            Intent intent = new Intent(this, PlayService.class);
            PlayService.createInstance().initialize(this);
            intent.setAction("action.PLAY");
            startService(intent);
        });
        loadBar = findViewById(R.id.load_video);
        emptyFrame = findViewById(R.id.fl_empty);
        recyclerView = findViewById(R.id.recycler);
        adapter = new AdapterRadio(this, songs, playType(), (song, position) -> methods.showInter(position, playType()));
        GridLayoutManager layoutManager = new GridLayoutManager(this, Setting.My_layut_type.equals("grid_view") ? 2 : 1);
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // A header row spans the full width; other items take one column, out of two in
                // grid_view and one otherwise.
                return adapter.isHeader(position) ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setAdapter(adapter);
        FloatingActionButton fab = findViewById(R.id.fab);
        fab.hide();
        fab.setOnClickListener(view -> recyclerView.smoothScrollToPosition(0));
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onScrolled(RecyclerView view, int dx, int dy) {
                super.onScrolled(view, dx, dy);
                // The scroll-to-top button appears once the first visible item is past position 6.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }

            @Override
            public void onLoadMore(int next, int total) {
                // Ignored while a request runs or after the end is reached, which also keeps local
                // lists from reloading.
                if (!loading && !endReached) {
                    load();
                }
            }
        });
        load();
        methods.showBannerAd(findViewById(R.id.adView_radio), getString(R.string.SMART_BANNER));
    }

    void loadPage(RequestBody request) {
        // With no network the loading flag is never set, so a later scroll can try again.
        if (!methods.isNetworkAvailable()) {
            showEmpty(R.string.err_internet_not_conn);
            return;
        }
        loading = true;
        new LoadSongs(new SongsListener() {
            @Override
            public void onStart() {
                // The progress bar shows only for the first page; later pages load behind the
                // list.
                if (songs.isEmpty()) {
                    loadBar.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> list) {
                loading = false;
                if (!success.equals("1")) {
                    showEmpty(R.string.err_server);
                } else if (verifyStatus.equals("-1")) {
                    methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                } else {
                    page++;
                    show(list, false);
                }
            }
        }, request).execute();
    }

    void show(ArrayList<ItemSong> list, boolean last) {
        loadBar.setVisibility(View.GONE);
        songs.addAll(list);
        adapter.notifyDataSetChanged();
        // A complete list or an empty page ends loading and hides the header. For example, a
        // search whose third page is empty stops after two pages.
        if (last || list.isEmpty()) {
            endReached = true;
            adapter.hideHeader();
        }
        // The no-songs message appears only when nothing at all has been loaded.
        if (songs.isEmpty()) {
            showEmpty(R.string.err_no_songs_found);
        }
    }

    private void showEmpty(int message) {
        loadBar.setVisibility(View.GONE);
        adapter.hideHeader();
        // If items are already shown, a later failure keeps them and only hides the header, so the
        // error view never covers loaded results.
        if (!songs.isEmpty()) {
            return;
        }
        recyclerView.setVisibility(View.GONE);
        emptyFrame.removeAllViews();
        // Server error and no connection each get their own layout; any other message uses the
        // no-data layout.
        int layout = message == R.string.err_server ? R.layout.layout_err_server
                : message == R.string.err_internet_not_conn ? R.layout.layout_err_internet : R.layout.layout_err_nodata;
        View view = getLayoutInflater().inflate(layout, emptyFrame, false);
        ((TextView) view.findViewById(R.id.tv_empty_msg)).setText(message);
        // Retry restores the list and calls load() again, which resends the current page.
        view.findViewById(R.id.btn_empty_try).setOnClickListener(v -> {
            emptyFrame.removeAllViews();
            recyclerView.setVisibility(View.VISIBLE);
            load();
        });
        emptyFrame.addView(view);
    }

    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(ItemSong item) {
        adapter.notifyDataSetChanged();
    }

    @Override
    public void onBackPressed() {
        if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
