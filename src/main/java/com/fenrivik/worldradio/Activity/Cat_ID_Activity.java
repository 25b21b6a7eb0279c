/*
 * Lists the stations of one category, paging them from the server, inserting native-ad
 * placeholders between them, and starts playback of the chosen station. fetchSongs requests page
 * "page" of "cat_songs" for the "cid" intent extra through a LoadSongs task. The task's onEnd
 * callback either appends results to songs, advances page and calls setAdapter, or records an
 * error text and calls setEmpty, which shows a matching error layout with a retry button. The
 * first successful page creates the adapter; later pages, requested by the endless scroll listener
 * after it sets loadingMore, only refresh it. songs, page, endReached and loadingMore are state
 * shared by these callbacks.
 */
package com.fenrivik.worldradio.Activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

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
import com.fenrivik.worldradio.asyncTask.LoadSongs;
import com.fenrivik.worldradio.interfaces.SongsListener;
import com.fenrivik.worldradio.item.ItemSong;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Cat_ID_Activity extends BaseActivity {

    private RecyclerView recyclerView;
    private GridLayoutManager layoutManager;
    private ArrayList<ItemSong> songs;
    private FrameLayout emptyContainer;
    private ProgressBar loadProgress;
    private FloatingActionButton fab;
    private Methods appMethods;
    /**
     * endReached becomes true when a page comes back empty and stops further fetches; loadingMore
     * tells setAdapter that the adapter already exists, so it only refreshes.
     */
    private Boolean endReached = false, loadingMore = false;
    /**
     * page is the next page to request and starts at 1; nativeAdInterval is the number of stations
     * between ad placeholders, set in onCreate from the active native ad network.
     */
    private int page = 1, nativeAdInterval = 0;
    /**
     * Error text chosen by fetchSongs; setEmpty matches it against string resources to pick the
     * error layout.
     */
    private String errorMessage;
    private LoadSongs songsTask;
    public AdapterRadio adapter_home;

    private void fetchSongs() {
        // Without a network the request is skipped and setEmpty runs with the no-internet message,
        // which shows only if the list is still empty.
        if (appMethods.isNetworkAvailable()) {
            songsTask = new LoadSongs(new SongsListener() {
                @Override
                public void onStart() {
                    // The full-screen progress bar shows only for the first load; later pages load
                    // while the list stays visible.
                    if (songs.size() == 0) {
                        loadProgress.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayList) {
                    // A result that arrives after the activity has started finishing is dropped,
                    // so no views are touched.
                    if (isFinishing()) {
                        return;
                    }
                    // A success value of "1" means the call worked; a verifyStatus of "-1" shows
                    // the unauthorised-access dialog instead of data.
                    if (success.equals("1")) {
                        if (!verifyStatus.equals("-1")) {
                            // An empty page marks the end of the list and hides the adapter's
                            // header. setEmpty then shows the no-data view only if nothing was
                            // loaded before; otherwise it keeps the list visible.
                            if (arrayList.size() == 0) {
                                endReached = true;
                                try {
                                    adapter_home.hideHeader();
                                } catch (Exception e) {
                                    e.printStackTrace();
                                }
                                errorMessage = getString(R.string.err_no_songs_found);
                                setEmpty();
                            } else {
                                for (int index = 0; index < arrayList.size(); index++) {
                                    songs.add(arrayList.get(index));
                                    // insert a null placeholder for a native ad every nativeAdInterval items
                                    if (Setting.isAdmobNativeAd || Setting.isFBNativeAd) {
                                        // The last null is the newest ad placeholder, so
                                        // songsSinceAd counts the stations added after it; with no
                                        // placeholder yet, lastIndexOf gives -1 and the count is
                                        // the whole list size. With an interval of 3 on an empty
                                        // list, the third station makes the size 3, 3 % 3 is 0,
                                        // and a null is appended; the next station gives
                                        // lastIndexOf 3, size 5, count 1. No placeholder follows
                                        // the last station of a batch, so a page never ends on an
                                        // ad.
                                        int adPosition = songs.lastIndexOf(null);
                                        int songsSinceAd = songs.size() - (adPosition + 1);
                                        if (songsSinceAd % nativeAdInterval == 0 && arrayList.size() - 1 != index) {
                                            songs.add(null);
                                        }
                                    }
                                }
                                // page advances only after a non-empty page, so a retry after an
                                // error requests the same page again.
                                page = page + 1;
                                loadProgress.setVisibility(View.INVISIBLE);
                                setAdapter();
                            }
                        } else {
                            appMethods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                        }
                    } else {
                        // Any success value other than "1" is treated as a server error.
                        errorMessage = getString(R.string.err_server);
                        setEmpty();
                    }
                }
            }, appMethods.getAPIRequest("cat_songs", page, "", "", "", "", getIntent().getExtras().getString("cid"), "", "", "", "", "", "", "", "", "", "", null));
            songsTask.execute();
        } else {
            errorMessage = getString(R.string.err_internet_not_conn);
            setEmpty();
        }
    }

    private void setEmpty() {
        // With stations already loaded, any error keeps the list visible and hides the error area,
        // so a failed later page never replaces loaded data.
        if (songs.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.INVISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            loadProgress.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Old error views are removed first so that repeated retries do not stack layouts.
            emptyContainer.removeAllViews();
            View view;
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            // The layout is chosen by comparing the stored message with each string resource; an
            // unknown message falls back to the no-data layout and text.
            if (errorMessage.equals(getString(R.string.err_no_songs_found))) {
                view = layoutInflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {
                view = layoutInflater.inflate(R.layout.layout_err_internet, null);
            } else if (errorMessage.equals(getString(R.string.err_server))) {
                view = layoutInflater.inflate(R.layout.layout_err_server, null);
            } else {
                errorMessage = getString(R.string.err_no_songs_found);
                view = layoutInflater.inflate(R.layout.layout_err_nodata, null);
            }
            TextView textView = view.findViewById(R.id.tv_empty_msg);
            textView.setText(errorMessage);
            // Retry calls fetchSongs again with the same page number.
            view.findViewById(R.id.btn_empty_try).setOnClickListener(view1 -> fetchSongs());
            emptyContainer.addView(view);
        }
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
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // getExtras() must be non-null here, as it must be in fetchSongs, which reads "cid" the
        // same way.
        toolbar.setTitle(getIntent().getExtras().getString("name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Setting.Dark_Mode) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else {
            if (Setting.ToolBar_Color){ getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp); }
            else { getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2); }
        }
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
        // Playback callback: copies songs, null ad placeholders included, into the shared play
        // queue, stores the picked index as Setting.playPos, prepares PlayService and starts it
        // with the play action.
        appMethods = new Methods(this, (position, type) -> {
            Setting.Radio = "radio";
            Setting.arrayList_play.clear();
            Setting.arrayList_play.addAll(songs);
            Setting.playPos = position;
            Intent serviceIntent = new Intent(Cat_ID_Activity.this, PlayService.class);
            PlayService.createInstance().initialize(Cat_ID_Activity.this);
            serviceIntent.setAction("action.PLAY");
            startService(serviceIntent);
        });
        // When both native ad flags are set, AdMob wins and its interval is used.
        if (Setting.isAdmobNativeAd) {
            nativeAdInterval = Setting.admobNativeShow;
        } else if (Setting.isFBNativeAd) {
            nativeAdInterval = Setting.fbNativeShow;
        }
        fab = findViewById(R.id.fab);
        emptyContainer = findViewById(R.id.fl_empty);
        // songs must exist before the first fetchSongs call, because onStart reads its size.
        songs = new ArrayList<>();
        loadProgress = findViewById(R.id.load_video);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);
        layoutManager = new GridLayoutManager(this, 1);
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
                // View types of 1000 or more are ads and skip the isHeader check. In a two-column
                // grid an ad or header returns 2 and fills its row, while a station returns 1.
                boolean isHeader = !isAd && adapter_home.isHeader(position);
                boolean fullSpace = isAd || isHeader;
                return fullSpace ? layoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // Each load-more event posts a fetch of the next page to the main looper and sets
                // loadingMore, so the result refreshes the existing adapter. Once endReached is
                // set, the event only hides the adapter's header.
                if (!endReached) {
                    new Handler().postDelayed(
                            new Runnable() {
                                @Override
                                public void run() {
                                    loadingMore = true;
                                    fetchSongs();
                                }
                            }, 0);
                } else {
                    try {
                        adapter_home.hideHeader();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {

            @Override
            public void onScrolled(@NonNull RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button shows once the first visible item is past index 6.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });
        fab.setOnClickListener(view -> recyclerView.smoothScrollToPosition(0));
        // The first fetch runs with page 1 and loadingMore false, so its result creates the
        // adapter.
        fetchSongs();
        LinearLayout adContainer = findViewById(R.id.adView_radio);
        appMethods.showBannerAd(adContainer, getString(R.string.SMART_BANNER));
    }

    @Override
    public void onDestroy() {
        // Native ads belong to the adapter and are released only if a page ever created one.
        if (adapter_home != null) {
            adapter_home.destroyNativeAds();
        }
        super.onDestroy();
    }

    /**
     * Sticky main-thread EventBus handler: the latest ItemSong event on registration, and each new
     * one after it, redraws the list.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEquilizerChange(ItemSong s) {
        adapter_home.notifyDataSetChanged();
    }

    public void setAdapter() {
        // The first page creates the adapter over songs and runs setEmpty to switch from any error
        // view to the list. Pages loaded by scrolling only notify the existing adapter of the
        // appended items.
        if (!loadingMore) {
            adapter_home = new AdapterRadio(this, songs, "radio", (song, position) -> appMethods.showInter(position, ""));
            recyclerView.setAdapter(adapter_home);
            setEmpty();
        } else {
            adapter_home.notifyDataSetChanged();
        }
    }
}
