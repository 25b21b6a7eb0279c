/*
 * Shows a paged list of songs from the all_songs request in one or two columns and starts playback
 * of a tapped song through PlayService. onCreate sets up the toolbar, grid and scroll listeners
 * and calls loadSongs for page 1. Each non-empty page is appended to songs with null placeholders
 * for native ads between songs. setAdapter builds AdapterRadio on the first load and only notifies
 * it once the scroll listener sets loadingMore. Paging ends on an empty page or after page 6, and
 * setEmpty shows an error or no-data view while songs is empty.
 */
package com.fenrivik.worldradio.Activity;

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

public class AllActivity extends BaseActivity {

    private String emptyMessage;
    /**
     * loadingMore is set by the first endless-scroll load and never cleared; noMoreData stops
     * further requests after an empty page or page 6.
     */
    private Boolean loadingMore, noMoreData;
    /**
     * nativeAdInterval is the number of songs between native-ad placeholders; it stays 0 when
     * neither native ad type is enabled, and then no placeholders are inserted.
     */
    private int pageNumber = 1, nativeAdInterval = 0;
    private Methods appMethods;
    private LoadSongs songsLoader;

    private ArrayList<ItemSong> songs;
    private RecyclerView recyclerView;
    public AdapterRadio adapter_home;
    private GridLayoutManager gridLayoutManager;
    private ProgressBar loadingBar;
    private FrameLayout emptyContainer;
    private FloatingActionButton scrollToTopButton;

    public AllActivity() {
        loadingMore = false;
        noMoreData = false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FrameLayout frameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_radio, frameLayout);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        toolbar.setTitle(getString(R.string.latest));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        if (Setting.Dark_Mode){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else if (Setting.ToolBar_Color){
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp);
        } else {
            getSupportActionBar().setHomeAsUpIndicator(R.drawable.ic_keyboard_backspace_black_24dp2);
        }

        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });

        // Playback callback: the whole songs list, null placeholders included, is copied into
        // Setting.arrayList_play and pos is stored as Setting.playPos, so pos is an index into
        // songs that counts the placeholders. PlayService is initialised before the action.PLAY
        // intent starts it.
        appMethods = new Methods(this, new InterAdListener() {
            @Override
            public void onClick(int pos,String type) {
                Setting.Radio = "radio";
                Setting.arrayList_play.clear();
                Setting.arrayList_play.addAll(songs);
                Setting.playPos = pos;
                Intent intent = new Intent(AllActivity.this, PlayService.class);
                PlayService.createInstance().initialize(AllActivity.this);
                intent.setAction("action.PLAY");
                startService(intent);
            }
        });

        // AdMob's interval wins when both native ad types are enabled.
        if (Setting.isAdmobNativeAd) {
            nativeAdInterval = Setting.admobNativeShow;
        } else if (Setting.isFBNativeAd) {
            nativeAdInterval = Setting.fbNativeShow;
        }

        songs = new ArrayList<>();
        emptyContainer = findViewById(R.id.fl_empty);
        scrollToTopButton = findViewById(R.id.fab);
        loadingBar = findViewById(R.id.load_video);
        recyclerView = findViewById(R.id.recycler);
        recyclerView.setHasFixedSize(true);

        gridLayoutManager = new GridLayoutManager(AllActivity.this, 1);
        // grid_view gives two columns; any other layout setting gives one.
        if (Setting.My_layut_type.equals("grid_view")) {
            gridLayoutManager.setSpanCount(2);
        } else {
            gridLayoutManager.setSpanCount(1);
        }
        // Rows with a view type below 1000 that are not the header take one cell; header rows and
        // view types of 1000 or more span the full row. With one column, every row spans it
        // anyway.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return adapter_home.getItemViewType(position) < 1000 && !adapter_home.isHeader(position) ? 1 : gridLayoutManager.getSpanCount();
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // While pages remain, the next load is posted to the main looper, and loadingMore
                // is set first so setAdapter appends; once paging has ended, the header row is
                // hidden instead.
                if (!noMoreData) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadSongs();
                        }
                    }, 0);
                } else {
                    adapter_home.hideHeader();
                }
            }
        });

        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears once the first visible position passes 6 and
                // hides again near the top.
                if (gridLayoutManager.findFirstVisibleItemPosition() > 6) {
                    scrollToTopButton.show();
                } else {
                    scrollToTopButton.hide();
                }
            }
        });
        scrollToTopButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                recyclerView.smoothScrollToPosition(0);
            }
        });

        loadSongs();

        LinearLayout adContainer = findViewById(R.id.adView_radio);
        appMethods.showBannerAd(adContainer, getString(R.string.SMART_BANNER));

    }

    @Override
    public void onDestroy() {
        // The null check covers leaving before any page has created the adapter.
        if (adapter_home != null) {
            adapter_home.destroyNativeAds();
        }
        super.onDestroy();
    }

    /**
     * Sticky EventBus events carrying an ItemSong arrive on the main thread and redraw every row;
     * the event's contents are not read.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(ItemSong itemSong) {
        adapter_home.notifyDataSetChanged();
    }

    private void loadSongs() {
        if (appMethods.isNetworkAvailable()) {
            // The task is kept in songsLoader and run without arguments; the page travels in the
            // API request built from pageNumber.
            songsLoader = new LoadSongs(new SongsListener() {
                @Override
                public void onStart() {
                    // The progress bar appears only for the first load; later pages load under the
                    // visible list.
                    if (songs.size() == 0) {
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> arrayList) {
                    if (!isFinishing()) {
                        if (success.equals("1")) {
                            if (!verifyStatus.equals("-1")) {
                                // An empty page ends paging: with earlier pages present, setEmpty
                                // keeps the list, otherwise it shows the no-songs view.
                                if (arrayList.size() == 0) {
                                    noMoreData = true;
                                    try {
                                        adapter_home.hideHeader();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    emptyMessage = getString(R.string.err_no_songs_found);
                                    setEmpty();
                                } else {
                                    // After each song, the count since the last null is
                                    // songs.size() - (nativePos + 1), where nativePos is -1 before
                                    // the first null. A placeholder follows whenever that count is
                                    // a multiple of nativeAdInterval, except after the page's last
                                    // song. With an interval of 4 and a first page of 10, nulls go
                                    // after songs 4 and 8. Songs 9 and 10 carry over, so the next
                                    // page's second song gets one. The interval must be above 0
                                    // here, since % by 0 throws.
                                    for (int i = 0; i < arrayList.size(); i++) {
                                        songs.add(arrayList.get(i));
                                        if (Setting.isAdmobNativeAd || Setting.isFBNativeAd) {
                                            int nativePos = songs.lastIndexOf(null);
                                            int mod = (songs.size() - (nativePos+1)) % nativeAdInterval;
                                            if (mod == 0 && (arrayList.size() - 1 != i)) {
                                                songs.add(null);
                                            }
                                        }
                                    }
                                    // Page 6 is treated as the last: paging stops without
                                    // advancing pageNumber. On earlier pages, pageNumber advances
                                    // for the next request.
                                    if (pageNumber == 6) {
                                        noMoreData = true;
                                        try {
                                            adapter_home.hideHeader();
                                        } catch (Exception e) {
                                            e.printStackTrace();
                                        }
                                        setAdapter();
                                    } else {
                                        pageNumber = pageNumber + 1;
                                        loadingBar.setVisibility(View.INVISIBLE);
                                        setAdapter();
                                    }
                                }
                            } else {
                                // A verifyStatus of "-1" opens the unauthorised-access dialog with
                                // the server message, and nothing is added.
                                appMethods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            // Any success value other than "1" shows the server error view if no
                            // songs are loaded yet.
                            emptyMessage = getString(R.string.err_server);
                            setEmpty();
                        }
                    }
                }
            }, this.appMethods.getAPIRequest("all_songs", pageNumber, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null));
            songsLoader.execute();
        } else {
            // Without a network no request is made and the internet error view is shown.
            emptyMessage = getString(R.string.err_internet_not_conn);
            setEmpty();
        }
    }

    /**
     * With songs present this only shows the list and hides the progress bar. Otherwise the error
     * area is rebuilt, with the layout matched against three known messages; any other message
     * falls back to the no-songs layout and text.
     */
    private void setEmpty() {
        if (songs.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.INVISIBLE);
            emptyContainer.setVisibility(View.GONE);
        } else {
            loadingBar.setVisibility(View.INVISIBLE);
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            // Cleared first so repeated failures do not stack several error views.
            emptyContainer.removeAllViews();
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = null;
            if (emptyMessage.equals(getString(R.string.err_no_songs_found))) {
                view = layoutInflater.inflate(R.layout.layout_err_nodata, null);
            } else if (emptyMessage.equals(getString(R.string.err_internet_not_conn))) {
                view = layoutInflater.inflate(R.layout.layout_err_internet, null);
            } else if (emptyMessage.equals(getString(R.string.err_server))) {
                view = layoutInflater.inflate(R.layout.layout_err_server, null);
            } else {
                emptyMessage = getString(R.string.err_no_songs_found);
                view = layoutInflater.inflate(R.layout.layout_err_nodata, null);
            }
            TextView textView = view.findViewById(R.id.tv_empty_msg);
            textView.setText(emptyMessage);
            view.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Retry requests the current pageNumber again, which failed or empty responses
                    // never advance, without hiding the error area first.
                    loadSongs();
                }
            });
            emptyContainer.addView(view);
        }
    }

    public void setAdapter() {
        // The adapter is built once, of type "radio", over the songs list itself; later pages only
        // notify it of the appended items and placeholders.
        if (!loadingMore) {
            adapter_home = new AdapterRadio(AllActivity.this, songs,"radio", new AdapterRadio.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemSong itemSong, int position) {
                    // Taps hand the position to Methods.showInter; the playback code is in the
                    // InterAdListener given to Methods in onCreate.
                    appMethods.showInter(position, "");
                }
            });
            recyclerView.setAdapter(adapter_home);
            setEmpty();
        } else {
            adapter_home.notifyDataSetChanged();
        }
    }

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
}// end of main class
