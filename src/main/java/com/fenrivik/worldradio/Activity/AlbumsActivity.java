/*
 * Shows a paged two-column grid of albums fetched with LoadAlbums and opens AlbumBySongsActivity
 * for the album the user picks. onCreate sets up the layout, toolbar, grid and scroll listeners,
 * then calls loadAlbums for page 1. Each non-empty page advances pageNumber and is appended to
 * albums. setAdapter builds the adapter on the first load and only notifies it once the scroll
 * listener has set loadingMore. setEmpty swaps the grid for an error or no-data view while albums
 * is empty, and its retry button requests the same page again.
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
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.google.android.material.floatingactionbutton.FloatingActionButton;
import com.fenrivik.worldradio.Adapter.AdapterAlbums;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.Utils.EndlessRecyclerViewScrollListener;
import com.fenrivik.worldradio.asyncTask.LoadAlbums;
import com.fenrivik.worldradio.interfaces.AlbumsListener;
import com.fenrivik.worldradio.interfaces.InterAdListener;
import com.fenrivik.worldradio.item.ItemAlbums;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.util.ArrayList;

public class AlbumsActivity extends BaseActivity {

    private String emptyMessage;
    /**
     * loadingMore becomes true on the first endless-scroll load and is never reset; noMoreData
     * becomes true once a page comes back empty and stops further page requests.
     */
    private Boolean loadingMore, noMoreData;
    /**
     * Page to request next; it only advances after a non-empty page, so a failed or empty response
     * retries the same page.
     */
    private int pageNumber = 1;
    private Methods appMethods;

    private ArrayList<ItemAlbums> albums;
    private RecyclerView recyclerView;
    private AdapterAlbums albumsAdapter;
    private GridLayoutManager gridLayoutManager;
    private ProgressBar loadingBar;
    private FrameLayout emptyContainer;
    private FloatingActionButton scrollToTopButton;

    public AlbumsActivity() {
        loadingMore = false;
        noMoreData = false;
    }

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        FrameLayout frameLayout = findViewById(R.id.content_frame);
        // The screen's layout goes into BaseActivity's content frame, so the toolbar, drawer and
        // sliding panel fields used below come from the base layout.
        getLayoutInflater().inflate(R.layout.activity_radio, frameLayout);

        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

        toolbar.setTitle(getString(R.string.demand));
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        // Dark mode and a coloured toolbar both use the first back arrow; only the remaining case
        // uses the second drawable.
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

        // Selection callback handed to Methods: pos indexes albums, and that album's name, id and
        // thumbnail go to AlbumBySongsActivity as the name, aid and img extras.
        appMethods = new Methods(this, new InterAdListener() {
            @Override
            public void onClick(int pos,String type) {
                Intent intent = new Intent(AlbumsActivity.this, AlbumBySongsActivity.class);
                intent.putExtra("name", albums.get(pos).getName());
                intent.putExtra("aid", albums.get(pos).getId());
                intent.putExtra("img", albums.get(pos).getThumb());
                intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                startActivity(intent);
            }
        });

        albums = new ArrayList<>();
        loadingBar = findViewById(R.id.load_video);
        emptyContainer = findViewById(R.id.fl_empty);
        recyclerView = findViewById(R.id.recycler);

        gridLayoutManager = new GridLayoutManager(AlbumsActivity.this, 2);
        // Header rows fill both columns and every album takes one; this lookup reads
        // albumsAdapter, which is only assigned in setAdapter.
        gridLayoutManager.setSpanSizeLookup(new GridLayoutManager.SpanSizeLookup() {
            @Override
            public int getSpanSize(int position) {
                return albumsAdapter.isHeader(position) ? gridLayoutManager.getSpanCount() : 1;
            }
        });
        recyclerView.setLayoutManager(gridLayoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        recyclerView.setHasFixedSize(true);

        recyclerView.addOnScrollListener(new EndlessRecyclerViewScrollListener(gridLayoutManager) {
            @Override
            public void onLoadMore(int page, int totalItemsCount) {
                // While pages remain, the load is posted to the main looper, and loadingMore is
                // set first so setAdapter appends instead of rebuilding. Once noMoreData is set,
                // the header row is hidden instead, inside try because the adapter may not exist
                // yet.
                if (!noMoreData) {
                    new Handler().postDelayed(new Runnable() {
                        @Override
                        public void run() {
                            loadingMore = true;
                            loadAlbums();
                        }
                    }, 0);
                } else {
                    try {
                        albumsAdapter.hideHeader();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        });

        scrollToTopButton = findViewById(R.id.fab);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled( RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                // The scroll-to-top button appears once the first visible position passes 6, that
                // is from the eighth item on, and hides again near the top.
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

        loadAlbums();

        LinearLayout adContainer = findViewById(R.id.adView_radio);
        appMethods.showBannerAd(adContainer, getString(R.string.SMART_BANNER));

    }

    private void loadAlbums() {
        // Without a network no request is made and the internet error view takes the list's place.
        if (appMethods.isNetworkAvailable()) {
            new LoadAlbums(new AlbumsListener() {
                @Override
                public void onStart() {
                    // Only the first load hides the grid and shows the progress bar; later pages
                    // load while the current grid stays visible.
                    if (albums.size() == 0) {
                        albums.clear();
                        emptyContainer.setVisibility(View.GONE);
                        recyclerView.setVisibility(View.GONE);
                        loadingBar.setVisibility(View.VISIBLE);
                    }
                }

                @Override
                public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemAlbums> arrayList) {
                    // Results that arrive after the activity has begun finishing are ignored. A
                    // success of "1" with a verifyStatus other than "-1" is a usable page. "-1"
                    // opens the unauthorised-access dialog with the server message, and any other
                    // success value shows the server error view.
                    if (!isFinishing()) {
                        if (success.equals("1")) {
                            if (!verifyStatus.equals("-1")) {
                                // An empty page ends paging: if albums already holds earlier
                                // pages, setEmpty keeps the grid, otherwise it picks the error
                                // view from this message.
                                if (arrayList.size() == 0) {
                                    noMoreData = true;
                                    try {
                                        albumsAdapter.hideHeader();
                                    } catch (Exception e) {
                                        e.printStackTrace();
                                    }
                                    emptyMessage = getString(R.string.err_no_songs_found);
                                    setEmpty();
                                } else {
                                    pageNumber = pageNumber + 1;
                                    albums.addAll(arrayList);
                                    setAdapter();
                                }
                            } else {
                                appMethods.getVerifyDialog(getString(R.string.error_unauth_access), message);
                            }
                        } else {
                            emptyMessage = getString(R.string.err_server);
                            setEmpty();
                        }
                        // Hidden after every handled result, which also undoes the progress bar
                        // that setEmpty makes visible for an empty list.
                        loadingBar.setVisibility(View.GONE);
                    }
                }
            }, this.appMethods.getAPIRequest("album_list", pageNumber, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null)).execute(String.valueOf(pageNumber));
        } else {
            emptyMessage = getString(R.string.err_internet_not_conn);
            setEmpty();
            loadingBar.setVisibility(View.GONE);
        }
    }// end of load data function

    /**
     * When albums has items the grid is shown. Otherwise the error area is rebuilt, with the
     * layout chosen by comparing emptyMessage with three known strings; any other message falls
     * back to the no-albums layout and text.
     */
    public void setEmpty() {
        if (albums.size() > 0) {
            recyclerView.setVisibility(View.VISIBLE);
            emptyContainer.setVisibility(View.GONE);
            loadingBar.setVisibility(View.GONE);
        } else {
            recyclerView.setVisibility(View.GONE);
            emptyContainer.setVisibility(View.VISIBLE);
            loadingBar.setVisibility(View.VISIBLE);

            // Cleared first so repeated failures do not stack several error views in the
            // container.
            emptyContainer.removeAllViews();
            LayoutInflater layoutInflater = (LayoutInflater) getSystemService(LAYOUT_INFLATER_SERVICE);
            View view = null;
            if (emptyMessage.equals(getString(R.string.err_no_albums_found))) {
                view = layoutInflater.inflate(R.layout.layout_err_nodata, null);
            } else if (emptyMessage.equals(getString(R.string.err_internet_not_conn))) {
                view = layoutInflater.inflate(R.layout.layout_err_internet, null);
            } else if (emptyMessage.equals(getString(R.string.err_server))) {
                view = layoutInflater.inflate(R.layout.layout_err_server, null);
            } else {
                emptyMessage = getString(R.string.err_no_albums_found);
                view = layoutInflater.inflate(R.layout.layout_err_nodata, null);
            }

            TextView textView = view.findViewById(R.id.tv_empty_msg);
            textView.setText(emptyMessage);
            // Retry hides the error area and requests pageNumber again, since a failed or empty
            // response never advanced it.
            view.findViewById(R.id.btn_empty_try).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    emptyContainer.setVisibility(View.GONE);
                    loadAlbums();
                }
            });
            emptyContainer.addView(view);
        }

    }

    private void setAdapter() {
        // The adapter is built once, on the first load, and given the albums list itself. After
        // loadingMore is set, later pages only notify it, because their items were appended to
        // that same list.
        if (!loadingMore) {
            albumsAdapter = new AdapterAlbums(AlbumsActivity.this, albums, new AdapterAlbums.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemAlbums album, int position) {
                    // Taps hand the position to Methods.showInter; the navigation code is in the
                    // InterAdListener given to Methods in onCreate.
                    appMethods.showInter(position, "");
                }
            });
            recyclerView.setAdapter(albumsAdapter);
            setEmpty();
        } else {
            albumsAdapter.notifyDataSetChanged();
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
