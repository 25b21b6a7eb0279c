/*
 * Shows a paged list of ItemSong entries for the language id passed in the "lid" intent extra,
 * with the "name" extra as the toolbar title. onCreate builds the list and starts the first
 * loadSongs call. Each LoadSongs result is appended to the shared songs list, with null
 * placeholders mixed in for native ads. setAdapter builds the adapter on the first load and only
 * refreshes it afterwards, while the endless scroll listener keeps requesting pages until an empty
 * one sets reachedEnd. Tapping a row goes through Methods.showInter, whose callback hands the
 * whole list to PlayService, and load failures go to setEmpty, which shows an error view with a
 * retry button.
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
import com.fenrivik.worldradio.interfaces.InterAdListener;
import com.fenrivik.worldradio.interfaces.SongsListener;
import com.fenrivik.worldradio.item.ItemSong;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Lan_ID_Activity extends BaseActivity {
    public AdapterRadio adapter_home;
    private Methods appMethods;
    private RecyclerView recyclerView;
    private ArrayList<ItemSong> songs;
    private GridLayoutManager layoutManager;
    private LoadSongs songsTask;
    private ProgressBar loadProgress;
    private FloatingActionButton fab;

    private String errorMessage;
    private FrameLayout emptyContainer;
    /**
     * reachedEnd becomes true once a page comes back empty. loadingMore is set before every
     * scroll-triggered load and is never cleared, so after that setAdapter only refreshes the
     * existing adapter.
     */
    private Boolean reachedEnd = false, loadingMore = false;

    /**
     * The page sent with each request. It advances only after a non-empty page, so a failed load
     * or a retry asks for the same page again.
     */
    private int page = 1;

    /**
     * Stays 0 when neither native ad flag is set. The modulo that uses it is guarded by the same
     * flags.
     */
    private int nativeAdInterval = 0;

    @Override
    public void onBackPressed() {
        // Back first collapses an expanded sliding panel and only leaves the screen when the panel
        // is not expanded.
        if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout frameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio, frameLayout);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        // Assumes the launching intent carries extras, because getExtras() is dereferenced
        // directly.
        toolbar.setTitle(getIntent().getExtras().getString("name"));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Setting.Dark_Mode) {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else {
            if (Setting.ToolBar_Color) {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
            } else {
                getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2);
            }
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Methods calls this with the tapped position. The full songs list, null ad slots
        // included, is copied into Setting.arrayList_play, so the position points at the same
        // entry there. PlayService is initialized before the "action.PLAY" intent is started.
        appMethods = new Methods(Lan_ID_Activity.this, new InterAdListener() {
            @Override
            public void onClick(int position, String type) {
                Setting.Radio = "radio";
                Setting.arrayList_play.clear();
                Setting.arrayList_play.addAll(songs);
                Setting.playPos = position;
                Intent intent = new Intent(Lan_ID_Activity.this, PlayService.class);
                PlayService.createInstance().initialize(Lan_ID_Activity.this);
                intent.setAction("action.PLAY");
                startService(intent);
            }
        });

        // When both ad flags are set, the AdMob interval wins.
        if (Setting.isAdmobNativeAd) {
            nativeAdInterval = Setting.admobNativeShow;
        } else if (Setting.isFBNativeAd) {
            nativeAdInterval = Setting.fbNativeShow;
        }

        fab = findViewById(R.id.fab);
        emptyContainer = findViewById(R.id.fl_empty);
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
        // Item view types below 1000 that are not the header take one column. The header and any
        // type of 1000 or above fill the whole row, so in grid mode (span 2) ordinary rows sit two
        // per row.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return ((adapter_home.getItemViewType(position) < 1000) && !adapter_home.isHeader(position)) ? 1 : layoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {

                if (!reachedEnd) {
                    // A zero-delay post runs the load on a later pass of the main message loop
                    // instead of inside the scroll callback.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadSongs();
                        }
                    }, 0);
                } else {
                    // Once the end is reached, later scroll callbacks only hide the adapter's
                    // header. Any exception from that is printed and ignored.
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
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button shows only after the first visible position passes 6.
                if (layoutManager.findFirstVisibleItemPosition() > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });


        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        loadSongs();

        LinearLayout adContainer = findViewById(R.id.adView_radio);
        appMethods.showBannerAd(adContainer, getString(R.string.SMART_BANNER));
    }

    @Override
    public void onDestroy() {
        if (adapter_home != null) {
            // The adapter's native ads are released before the base class tears down the activity.
            adapter_home.destroyNativeAds();
        }
        super.onDestroy();
    }

    /**
     * Sticky main-thread event: any posted ItemSong redraws every row, including one posted before
     * this activity subscribed.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(ItemSong itemSong) {
        adapter_home.notifyDataSetChanged();
    }

    private void loadSongs() {
        if (appMethods.isNetworkAvailable()) {

            // Requests "lan_songs" for the current page, filtered by the "lid" extra, with every
            // other parameter left empty.
            songsTask = new LoadSongs(new SongsListener() {

                @Override
                public void onStart() {
                    // The full-screen spinner appears only for the first page, while songs is
                    // still empty.
                    if (songs.size() == 0) {
                        loadProgress.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayList) {
                    // Results that arrive while the activity is finishing are dropped.
                    if (!isFinishing()) {
                        if (success.equals("1")) {
                            // A verifyStatus of "-1" shows the unauthorized-access dialog with the
                            // server message, and no items are added.
                            if (!verifyStatus.equals("-1")) {
                                // An empty page marks the end of the data. setEmpty still keeps
                                // the list visible if earlier pages loaded anything.
                                if (arrayList.size() == 0) {
                                    reachedEnd = true;
                                    try {
                                        adapter_home.hideHeader();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    errorMessage = getString(R.string.err_no_songs_found);
                                    setEmpty();
                                } else {
                                    for (int i = 0; i < arrayList.size(); i++) {
                                        songs.add(arrayList.get(i));
                                        // a null entry marks a native ad slot after every nativeAdInterval songs
                                        if ((Setting.isAdmobNativeAd || Setting.isFBNativeAd)) {
                                            // Counts the songs added since the last null. Example
                                            // with an interval of 5 and a 12-item first page:
                                            // after the 5th song, lastIndexOf(null) is -1 and 5 -
                                            // 0 = 5, so a null goes in at index 5. After the 10th
                                            // song, size 11 minus 6 gives 5, so another null
                                            // follows. No null is added after a page's last item,
                                            // and the count carries over into the next page.
                                            int index = songs.lastIndexOf(null);
                                            if (((songs.size() - (index + 1)) % nativeAdInterval) == 0 && (arrayList.size() - 1) != i) {
                                                songs.add(null);
                                            }
                                        }
                                    }

                                    // The page number advances only here, after a non-empty page
                                    // has been appended.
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
                }
            }, appMethods.getAPIRequest("lan_songs", page, "", "", "", "", getIntent().getExtras().getString("lid"), "", "", "", "", "", "", "", "", "", "", null));
            songsTask.execute();
        } else {
            // With no network, no request is made and the connection error view is shown.
            errorMessage = getString(R.string.err_internet_not_conn);
            setEmpty();
        }
    }

    private void setEmpty() {
        // With data already present, the list stays visible and the error container is hidden, so
        // a failed later page leaves earlier rows on screen.
        if (songs.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            loadProgress.setVisibility(View.INVISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            loadProgress.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Clearing the container first keeps repeated failures from stacking several error
            // views.
            emptyContainer.removeAllViews();
            LayoutInflater inflater = (LayoutInflater) getSystemService(Context.LAYOUT_INFLATER_SERVICE);
            View view;
            // The layout is chosen by comparing the message text with the string resources. Any
            // other message falls back to the no-data layout and text.
            if (errorMessage.equals(getString(R.string.err_no_songs_found))) {
                view = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (errorMessage.equals(getString(R.string.err_internet_not_conn))) {
                view = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (errorMessage.equals(getString(R.string.err_server))) {
                view = inflater.inflate(R.layout.layout_err_server, null);
            } else {
                errorMessage = getString(R.string.err_no_songs_found);
                view = inflater.inflate(R.layout.layout_err_nodata, null);
            }

            TextView textView = view.findViewById(R.id.tv_empty_msg);
            textView.setText(errorMessage);

            View btn_try = view.findViewById(R.id.btn_empty_try);
            btn_try.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry reruns loadSongs with the page that was pending.
                    loadSongs();
                }
            });
            emptyContainer.addView(view);
        }
    }

    public void setAdapter() {
        // The first successful load builds the adapter over the same songs list object. Later
        // appends change that list in place, so notifyDataSetChanged is enough.
        if (!loadingMore) {
            adapter_home = new AdapterRadio(Lan_ID_Activity.this, songs, "radio", new AdapterRadio.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemSong itemSong, int position) {
                    // Row clicks go through showInter with an empty type string. Playback starts
                    // from the InterAdListener set up in onCreate.
                    appMethods.showInter(position, "");
                }
            });
            recyclerView.setAdapter(adapter_home);
            setEmpty();
        } else {
            adapter_home.notifyDataSetChanged();
        }

    }
}
