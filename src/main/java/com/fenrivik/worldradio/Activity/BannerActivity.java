/*
 * Shows the station list of one banner entry, chosen by the "pos" intent extra, in a one- or
 * two-column grid, and starts playback when an item is picked. The stations come straight from the
 * shared Setting.arrayList_banner list, so nothing is fetched over the network here. onCreate
 * builds the toolbar, a Methods helper, the layout manager and scroll listeners, then calls
 * loadSongs, which hands the list to setAdapter. The Methods callback fills Setting.arrayList_play
 * and starts PlayService. Both the span lookup and the sticky event handler call adapter_home
 * directly, so they rely on loadSongs having run first.
 */
package com.fenrivik.worldradio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;

import androidx.annotation.NonNull;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenrivik.worldradio.Adapter.AdapterRadio;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.Utils.EndlessRecyclerViewScrollListener;
import com.fenrivik.worldradio.item.ItemSong;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class BannerActivity extends BaseActivity {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ArrayList<ItemSong> songs;
    private ProgressBar loadProgress;
    private FloatingActionButton fab;
    private Methods appMethods;
    /**
     * Index into Setting.arrayList_banner taken from the "pos" extra; it is 0 when the extra is
     * absent.
     */
    private int position;
    private Boolean adapterCreated = false, loadMoreStarted = false;
    public AdapterRadio adapter_home;

    /**
     * Reuses the station list already held by the chosen banner, so the data is ready at once and
     * the progress bar is hidden right after the adapter is set.
     */
    private void loadSongs() {
        songs = Setting.arrayList_banner.get(position).getArrayListSongs();
        setAdapter();
        loadProgress.setVisibility(View.GONE);
    }

    @Override
    public void onBackPressed() {
        if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio, contentFrameLayout);
        // The side drawer stays closed on this screen; navigation goes through the up arrow
        // instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        position = getIntent().getIntExtra("pos", 0);
        toolbar.setTitle(Setting.arrayList_banner.get(position).getTitle());
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Dark mode and a coloured toolbar both use the first arrow drawable; only a light,
        // uncoloured toolbar uses the second.
        if (Setting.Dark_Mode) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else {
            if (Setting.ToolBar_Color){ getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp); }
            else { getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2); }
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Playback callback: replaces the shared play queue with this screen's songs, stores the
        // picked index in Setting.playPos, prepares the PlayService instance and then starts the
        // service with the play action.
        appMethods = new Methods(this, (position, type) -> {
            Setting.Radio = "radio";
            Setting.arrayList_play.clear();
            Setting.arrayList_play.addAll(songs);
            Setting.playPos = position;
            Intent serviceIntent = new Intent(BannerActivity.this, PlayService.class);
            PlayService.createInstance().initialize(BannerActivity.this);
            serviceIntent.setAction("action.PLAY");
            startService(serviceIntent);
        });
        fab = findViewById(R.id.fab);
        loadProgress = findViewById(R.id.load_video);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 1);
        // The layout setting "grid_view" gives two columns; any other value gives a single column.
        if (Setting.My_layut_type.equals("grid_view")) {
            layoutManager.setSpanCount(2);
        } else {
            layoutManager.setSpanCount(1);
        }
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // ads and headers take the full row
                boolean isAd = adapter_home.getItemViewType(position) >= 1000;
                // View types of 1000 or more count as ads, and isHeader is asked only for non-ads.
                // With two spans, an ad or header returns 2 and fills the row, while a station
                // returns 1, so two stations share a row.
                boolean isHeader = !isAd && adapter_home.isHeader(position);
                boolean fullSpace = isAd || isHeader;
                return fullSpace ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // No fetching happens here because the banner list is complete; the load-more hook
                // only hides the adapter's header, and once the posted task has run,
                // loadMoreStarted stops further posts.
                if (!loadMoreStarted) {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    loadMoreStarted = true;
                                    // If hiding the header throws, the inherited progressBar is
                                    // hidden instead and the trace is printed.
                                    try {
                                        adapter_home.hideHeader();
                                    } catch (Exception e) {
                                        progressBar.setVisibility(View.INVISIBLE);
                                        e.printStackTrace();
                                    }
                                }
                            }, 0);
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears once the first visible item is past index 6 and
                // hides again near the top.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener(view -> recyclerView.smoothScrollToPosition(0));
        loadSongs();
        LinearLayout adContainer = findViewById(R.id.adView_radio);
        appMethods.showBannerAd(adContainer, getString(R.string.SMART_BANNER));
    }

    @Override
    public void onDestroy() {
        // Native ads are owned by the adapter, so they are released only if an adapter was
        // created.
        if (adapter_home != null) {
            adapter_home.destroyNativeAds();
        }
        super.onDestroy();
    }

    /**
     * Sticky EventBus subscription: the last ItemSong posted is delivered on registration, and
     * each new one on the main thread; every delivery redraws the list so the rows reflect the
     * latest event.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEquilizerChange(ItemSong s) {
        adapter_home.notifyDataSetChanged();
    }

    public void setAdapter() {
        // Builds an AdapterRadio over songs and attaches it while adapterCreated is false;
        // otherwise it only refreshes the existing adapter. Item clicks go to appMethods.showInter
        // with the clicked position.
        if (!adapterCreated) {
            adapter_home = new AdapterRadio(this, songs, "radio", (song, position) -> appMethods.showInter(position, ""));
            recyclerView.setAdapter(adapter_home);
        } else {
            adapter_home.notifyDataSetChanged();
        }
    }
}
