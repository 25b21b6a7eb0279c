/*
 * Shows the server's "most_viewed" station list in a RecyclerView and starts playback when a
 * station is tapped. onCreate builds the screen and requests page 1 through fetchSongs, and the
 * endless scroll listener requests later pages. Each LoadSongs result is appended to the shared
 * songs list, with null entries inserted as native-ad slots, and then setAdapter either builds the
 * adapter or refreshes it. pageNumber, loadingMore and noMoreData carry the paging state between
 * these calls. Tapping a station goes to methods.showInter, and the InterAdListener given to
 * Methods copies songs into Setting and starts PlayService.
 */
package com.fenrivik.worldradio.Activity;

import android.annotation.SuppressLint;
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
import com.fenrivik.worldradio.interfaces.InterAdListener;
import com.fenrivik.worldradio.interfaces.SongsListener;
import com.fenrivik.worldradio.item.ItemSong;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class Most_Activity extends BaseActivity {

    private Methods methods;
    private RecyclerView recyclerView;
    /**
     * Stays null until the first successful page reaches setAdapter, yet the span lookup,
     * onLoadMore and onEquilizerChange all read it.
     */
    public AdapterRadio adapter_home;
    private GridLayoutManager layoutManager;
    private ArrayList<ItemSong> songs;
    private ProgressBar progressBar;
    private LoadSongs loadSongsTask;
    private FloatingActionButton fab;
    private FrameLayout emptyContainer;
    private String emptyMessage;
    /**
     * loadingMore is never reset once onLoadMore sets it, so after the first scroll load
     * setAdapter only refreshes the existing adapter. noMoreData is set by an empty page or by
     * reaching page 6, and stops further fetches.
     */
    private Boolean loadingMore = false, noMoreData = false;
    /**
     * pageNumber is the page sent with the next request. nativeAdInterval stays 0 unless one of
     * the native ad types is enabled, and it is only read when one is.
     */
    private int pageNumber = 1, nativeAdInterval = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio, contentFrameLayout);
        // The drawer is locked closed so it cannot be swiped open here; the toolbar's navigation
        // icon acts as back instead.
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setTitle(getString(R.string.most));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // The plain back arrow is used in dark mode or with a coloured toolbar, and the second
        // arrow drawable otherwise.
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
            public void onClick(View v) {
                onBackPressed();
            }
        });

        // The whole songs list, null ad slots included, becomes the play queue. So pos must be an
        // index into songs exactly as the adapter lays it out, or playPos would point at the wrong
        // entry.
        methods = new Methods(this, new InterAdListener() {
            @Override
            public void onClick(int pos, String type) {
                Setting.Radio = "radio";
                Setting.arrayList_play.clear();
                Setting.arrayList_play.addAll(songs);
                Setting.playPos = pos;
                Intent play = new Intent(Most_Activity.this, PlayService.class);
                PlayService.createInstance().initialize(Most_Activity.this);
                play.setAction("action.PLAY");
                startService(play);
            }
        });
        // When both ad networks are enabled, the AdMob interval wins.
        if (Setting.isAdmobNativeAd) {
            nativeAdInterval = Setting.admobNativeShow;
        } else if (Setting.isFBNativeAd) {
            nativeAdInterval = Setting.fbNativeShow;
        }
        fab = findViewById(R.id.fab);
        emptyContainer = findViewById(R.id.fl_empty);

        songs = new ArrayList<>();
        progressBar = findViewById(R.id.load_video);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        // grid_view gives two columns and any other layout type gives one.
        layoutManager = new GridLayoutManager(Most_Activity.this, 1);
        if (Setting.My_layut_type.equals("grid_view")) {
            layoutManager.setSpanCount(2);
        } else {
            layoutManager.setSpanCount(1);
        }

        // With a span count of 2, a station row takes 1 column, while an ad row (type 1000 or
        // more) or the header takes both. With a span count of 1, every row takes 1.
        layoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                // ad rows (view types from 1000 up) and the header take the full width
                return (adapter_home.getItemViewType(position) < 1000 && !adapter_home.isHeader(position))
                        ? 1 : layoutManager.getSpanCount();

            }
        });

        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(layoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                if (!noMoreData) {
                    // The zero-delay post runs the fetch on a later pass of the main loop rather
                    // than inside the scroll callback that triggered it.
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            fetchSongs();
                        }
                    }, 0);

                } else {
                    // The catch also absorbs the case where adapter_home is still null because no
                    // page has loaded yet.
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

                int firstVisibleItemPosition = layoutManager.findFirstVisibleItemPosition();
                // The button appears only once the first visible position is 7 or more, and
                // scrolls back to the top when tapped.
                if (firstVisibleItemPosition > 6) {
                    fab.show();
                } else {
                    fab.hide();
                }
            }
        });

        fab.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });


        // Page 1 is requested here; onLoadMore requests the pages after it.
        fetchSongs();
        LinearLayout adView = findViewById(R.id.adView_radio);
        methods.showBannerAd(adView, getString(R.string.SMART_BANNER));
    }

    /**
     * Sticky main-thread subscriber: any ItemSong event redraws every row, and a sticky event
     * already posted is delivered at registration.
     */
    @Subscribe(threadMode = ThreadMode.MAIN, sticky = true)
    public void onEquilizerChange(ItemSong itemSong) {
        adapter_home.notifyDataSetChanged();
    }

    /**
     * Without a network connection nothing is requested and the internet error is shown. Otherwise
     * the request asks for the current pageNumber of "most_viewed" and the result is handled in
     * onEnd.
     */
    private void fetchSongs() {
        if (methods.isNetworkAvailable()) {
            loadSongsTask = new LoadSongs(new SongsListener() {
                @Override
                public void onStart() {
                    // The full-screen spinner shows only for the first load, when the list is
                    // still empty.
                    if (songs.size() == 0) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayListSongs) {
                    // Results that arrive after the activity has started finishing are dropped.
                    if (!isFinishing()) {
                        if (success.equals("1")) {
                            // A verifyStatus of "-1" opens the unauthorized-access dialog and
                            // leaves the list unchanged.
                            if (!verifyStatus.equals("-1")) {
                                // An empty page ends paging. setEmpty replaces the list with the
                                // no-data view only if songs is still empty; otherwise the list
                                // stays visible.
                                if (arrayListSongs.size() == 0) {
                                    noMoreData = true;
                                    try {
                                        adapter_home.hideHeader();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    emptyMessage = getString(R.string.err_no_songs_found);
                                    setEmpty();
                                } else {
                                    for (int i = 0; i < arrayListSongs.size(); i++) {
                                        songs.add(arrayListSongs.get(i));
                                        // a null entry marks a native ad slot after every nativeAdInterval songs
                                        if (Setting.isAdmobNativeAd || Setting.isFBNativeAd) {
                                            // itemCount counts the songs after the most recent
                                            // null. For example, with an interval of 3 and a
                                            // 7-song first page, nulls go after songs 3 and 6. No
                                            // null follows the last song of a page, so the count
                                            // carries into the next page.
                                            int lastIndex = songs.lastIndexOf(null);
                                            int itemCount = songs.size() - (lastIndex + 1);
                                            if (itemCount % nativeAdInterval == 0) {
                                                if (arrayListSongs.size() - 1 != i) {
                                                    songs.add(null);
                                                }
                                            }
                                        }
                                    }
                                    // Page 6 is the last page requested; after it, onLoadMore only
                                    // hides the header.
                                    if (pageNumber == 6) {
                                        noMoreData = true;
                                        setAdapter();
                                    } else {
                                        pageNumber = pageNumber + 1;
                                        progressBar.setVisibility(View.INVISIBLE);
                                        setAdapter();
                                    }

                                }
                            } else {
                                methods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            emptyMessage = getString(R.string.err_server);
                            setEmpty();
                        }
                    }
                }
            }, methods.getAPIRequest("most_viewed", pageNumber, "", "", "", "", "", "", "", "", "", "", "",
                    "", "", "", "", null));
            loadSongsTask.execute();

        } else {
            emptyMessage = getString(R.string.err_internet_not_conn);
            setEmpty();
        }
    }

    /**
     * If songs already has items, any error view is hidden and the list is kept on screen. Only an
     * empty list gets an error layout chosen by emptyMessage, and an unrecognised message falls
     * back to the no-data layout.
     */
    private void setEmpty() {
        if (songs.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            progressBar.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Clearing the container first stops repeated calls from stacking one error view on
            // another.
            emptyContainer.removeAllViews();
            @SuppressLint("InflateParams")
            LayoutInflater inflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View emptyView;
            if (emptyMessage.equals(getString(R.string.err_no_songs_found))) {
                emptyView = inflater.inflate(R.layout.layout_err_nodata, null);
            } else if (emptyMessage.equals(getString(R.string.err_internet_not_conn))) {
                emptyView = inflater.inflate(R.layout.layout_err_internet, null);
            } else if (emptyMessage.equals(getString(R.string.err_server))) {
                emptyView = inflater.inflate(R.layout.layout_err_server, null);
            } else {
                emptyMessage = getString(R.string.err_no_songs_found);
                emptyView = inflater.inflate(R.layout.layout_err_nodata, null);
            }

            TextView tv_empty_msg = emptyView.findViewById(R.id.tv_empty_msg);
            tv_empty_msg.setText(emptyMessage);

            View btn_empty_try = emptyView.findViewById(R.id.btn_empty_try);
            btn_empty_try.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry asks for the same pageNumber again.
                    fetchSongs();
                }
            });
            emptyContainer.addView(emptyView);
        }
    }

    @Override
    public void onBackPressed() {
        // An expanded player panel is collapsed first, so back leaves the screen only when the
        // panel is not expanded.
        if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Until loadingMore is set, each call builds a fresh adapter over songs, which includes a
     * retry after an error. Later calls only notify the existing adapter. Item taps pass their
     * adapter position to methods.showInter.
     */
    public void setAdapter() {
        if (!loadingMore) {
            adapter_home = new AdapterRadio(Most_Activity.this, songs, "radio", new AdapterRadio.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemSong item, int position) {
                    methods.showInter(position, "");
                }
            });
            recyclerView.setAdapter(adapter_home);
        } else {
            adapter_home.notifyDataSetChanged();
        }
    }

    @Override
    public void onDestroy() {
        // adapter_home may still be null, so it is checked before releasing its native ads.
        if (adapter_home != null) {
            adapter_home.destroyNativeAds();
        }
        super.onDestroy();
    }
}
