/*
 * Builds the home screen: a banner pager plus horizontal rows for latest, most played, favourite
 * and recent stations. Latest, most and banners come from the static lists in Setting when
 * Setting.load_arrayList is set. Otherwise they are fetched once through LoadHome and copied into
 * those lists. Favourites and recents are read from DBHelper each time the view is created. A tap
 * passes a position and a row tag to methods.showInter. The InterAdListener copies the matching
 * row into Setting.arrayList_play and starts PlayService with action.PLAY. Between onStart and
 * onStop the fragment listens on GlobalBus and redraws the rows when an ItemSong event arrives.
 */
package com.fenrivik.worldradio.Fragment;

import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.Activity.BaseActivity;
import com.fenrivik.worldradio.Activity.PlayService;
import com.fenrivik.worldradio.Activity.SearchActivity;
import com.fenrivik.worldradio.Adapter.AdapterHome;
import com.fenrivik.worldradio.Adapter.HomePagerAdapter;
import com.fenrivik.worldradio.DBHelper.DBHelper;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.Utils.GlobalBus;
import com.fenrivik.worldradio.Utils.NavigationUtil;
import com.fenrivik.worldradio.asyncTask.LoadHome;
import com.fenrivik.worldradio.interfaces.HomeListener;
import com.fenrivik.worldradio.interfaces.InterAdListener;
import com.fenrivik.worldradio.item.ItemHomeBanner;
import com.fenrivik.worldradio.item.ItemSong;
import com.tiagosantos.enchantedviewpager.EnchantedViewPager;

import java.util.ArrayList;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

public class HomeFragment extends Fragment {

    private LinearLayoutManager latestLayoutManager;
    private LinearLayoutManager mostLayoutManager;
    private LinearLayoutManager favLayoutManager;
    private LinearLayoutManager recentLayoutManager;

    private AdapterHome favAdapter;
    private AdapterHome latestAdapter;
    private AdapterHome mostAdapter;

    private RecyclerView latestRecycler;
    private RecyclerView mostRecycler;
    private RecyclerView favRecycler;
    private RecyclerView recentRecycler;

    private ArrayList<ItemSong> mostSongs;
    private ArrayList<ItemSong> latestSongs;
    private ArrayList<ItemSong> favSongs;
    private ArrayList<ItemSong> recentSongs;

    private ProgressBar progressBar;
    private LinearLayout homeContent;

    private Methods methods;

    private TextView seeAllFavText;
    private TextView seeAllLatestText;
    private TextView seeAllMostText;

    private DBHelper dbHelper;

    private EnchantedViewPager bannerPager;
    private ArrayList<ItemHomeBanner> banners;
    private HomePagerAdapter bannerAdapter;

    private LinearLayout recentContainer;
    private LinearLayout favContainer;
    private LinearLayout bannerContainer;

    private View bgView4;
    private View bgView3;
    private View bgView2;
    private View bgView1;

    private AdapterHome recentAdapter;
    private ImageView searchButton;
    private EditText searchBox;

    public HomeFragment() {
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.home_fragment, container, false);
        methods = new Methods(getContext());
        dbHelper = new DBHelper(getContext());

        bgView1 = rootView.findViewById(R.id.view_1);
        bgView2 = rootView.findViewById(R.id.view_2);
        bgView3 = rootView.findViewById(R.id.view_3);
        bgView4 = rootView.findViewById(R.id.view_4);

        // Setting.isRTL selects the second gradient drawable for all four background views.
        // Otherwise all four get the first.
        if (Setting.isRTL) {
            bgView1.setBackgroundResource(R.drawable.bg_gradient_white2);
            bgView2.setBackgroundResource(R.drawable.bg_gradient_white2);
            bgView3.setBackgroundResource(R.drawable.bg_gradient_white2);
            bgView4.setBackgroundResource(R.drawable.bg_gradient_white2);
        } else {
            bgView1.setBackgroundResource(R.drawable.bg_gradient_white);
            bgView2.setBackgroundResource(R.drawable.bg_gradient_white);
            bgView3.setBackgroundResource(R.drawable.bg_gradient_white);
            bgView4.setBackgroundResource(R.drawable.bg_gradient_white);
        }

        // Replaces the Methods built above with one that carries the play listener. The type tags
        // compared below are the ones passed to showInter in showContent and loadRecentSongs:
        // "lat", "most", "fav" and "rec".
        methods = new Methods(getContext(), new InterAdListener() {
            @Override
            public void onClick(int position, String type) {
                Setting.Radio = "radio";
                Setting.playPos = position;

                // Clearing first makes the play list a copy of one row rather than an append. An
                // unknown tag leaves it empty while playPos is still set.
                Setting.arrayList_play.clear();
                if (type.equals("lat")) {
                    Setting.arrayList_play.addAll(latestSongs);
                } else if (type.equals("most")) {
                    Setting.arrayList_play.addAll(mostSongs);
                } else if (type.equals("fav")) {
                    Setting.arrayList_play.addAll(favSongs);
                } else if (type.equals("rec")) {
                    Setting.arrayList_play.addAll(recentSongs);
                }


                // The PlayService instance is created and initialized with the activity before the
                // service is started with action.PLAY.
                Intent serviceIntent = new Intent(getActivity(), PlayService.class);
                PlayService ps = PlayService.createInstance();
                ps.initialize(getActivity());
                serviceIntent.setAction("action.PLAY");
                getActivity().startService(serviceIntent);


            }

        });

        progressBar = rootView.findViewById(R.id.progressBar);
        homeContent = rootView.findViewById(R.id.view_home);
        // Content stays hidden until showContent runs, so only the spinner is visible while
        // loading.
        homeContent.setVisibility(View.GONE);

        recentContainer = rootView.findViewById(R.id.view_rec);
        bannerContainer = rootView.findViewById(R.id.view_viewPager_home);

        favSongs = new ArrayList<>();
        latestSongs = new ArrayList<>();
        mostSongs = new ArrayList<>();
        recentSongs = new ArrayList<>();


        // Favourites are read synchronously from the local database on every view creation, unlike
        // latest and most, which may come from the cache.
        favSongs.clear();
        favSongs.addAll(dbHelper.getRadioFav("10"));

        favContainer = rootView.findViewById(R.id.view_fav);
        favRecycler = rootView.findViewById(R.id.tv_fav);
        favLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        favRecycler.setLayoutManager(favLayoutManager);
        favRecycler.setItemAnimator(new DefaultItemAnimator());
        // Fixed size tells RecyclerView that adapter changes do not alter its own size, so it can
        // skip relayout of the parent.
        favRecycler.setHasFixedSize(true);
        // On a fresh instance the adapter fields are still null here. showContent and
        // loadRecentSongs attach the real adapters later.
        favRecycler.setAdapter(favAdapter);

        latestRecycler = rootView.findViewById(R.id.tv_lat);
        latestLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        latestRecycler.setLayoutManager(latestLayoutManager);
        latestRecycler.setItemAnimator(new DefaultItemAnimator());
        latestRecycler.setHasFixedSize(true);
        latestRecycler.setAdapter(latestAdapter);

        mostRecycler = rootView.findViewById(R.id.tv_most);
        mostLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        mostRecycler.setLayoutManager(mostLayoutManager);
        mostRecycler.setItemAnimator(new DefaultItemAnimator());
        mostRecycler.setHasFixedSize(true);
        mostRecycler.setAdapter(mostAdapter);

        recentRecycler = rootView.findViewById(R.id.tv_rec);
        recentLayoutManager = new LinearLayoutManager(getContext(), RecyclerView.HORIZONTAL, false);
        recentRecycler.setLayoutManager(recentLayoutManager);
        recentRecycler.setItemAnimator(new DefaultItemAnimator());
        recentRecycler.setHasFixedSize(true);
        recentRecycler.setAdapter(recentAdapter);

        banners = new ArrayList<>();
        bannerPager = rootView.findViewById(R.id.viewPager_home);
        bannerPager.useAlpha();
        bannerPager.useScale();

        // The flag is set after the first successful loadHome. Later view creations, such as a
        // pager rebuilding this page, then reuse the cached lists without a network call. The
        // local lists are new here, so nothing is duplicated.
        if (Setting.load_arrayList) {
            latestSongs.addAll(Setting.arrayList_latest);
            mostSongs.addAll(Setting.arrayList_most);
            banners.addAll(Setting.arrayList_banner);
            showContent();
        } else {
            loadHome();
        }

        searchBox = rootView.findViewById(R.id.search_view);
        searchButton = rootView.findViewById(R.id.search);

        searchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                performSearch();
            }
        });
        // The keyboard's search action runs the same search as the button. Returning true consumes
        // only that action.
        searchBox.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
                if (actionId == EditorInfo.IME_ACTION_SEARCH) {
                    performSearch();

                    return true;
                }
                return false;
            }
        });

        LinearLayout adLayout = rootView.findViewById(R.id.adView);
        methods.showBannerAd(adLayout, getString(R.string.MEDIUM_RECTANGLE));

        seeAllFavText = rootView.findViewById(R.id.seeall_fav);
        seeAllFavText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.Fav_Activity(getActivity());
            }
        });

        seeAllLatestText = rootView.findViewById(R.id.seeall_latest);
        seeAllLatestText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.All_Activity(getActivity());
            }
        });

        seeAllMostText = rootView.findViewById(R.id.seeall_most);
        seeAllMostText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                NavigationUtil.Most_Activity(getActivity());
            }
        });

        setHasOptionsMenu(true);
        return rootView;
    }

    /**
     * The size checks tell whether each row has content worth redrawing. favSongs is filled in
     * onCreateView before showContent builds favAdapter, and it may be non-empty while loadHome is
     * still pending. The extra null check covers an event arriving in that gap.
     */
    private void refreshAdapters() {
        if (favSongs.size() != 0 && favAdapter != null) {
            favAdapter.notifyDataSetChanged();
        }

        if (latestSongs.size() != 0) {
            latestAdapter.notifyDataSetChanged();
        }

        if (mostSongs.size() != 0) {
            mostAdapter.notifyDataSetChanged();
        }

        if (recentSongs.size() != 0) {
            recentAdapter.notifyDataSetChanged();
        }
    }

    /**
     * Sticky delivery on the main thread means the last posted ItemSong arrives as soon as the
     * fragment registers. The song itself is ignored, and every non-empty row is redrawn.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onEquilizerChange(ItemSong songItem) {
        refreshAdapters();
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering in onStart and unregistering in onStop pairs the two calls, so events reach
        // this fragment only while it is started.
        GlobalBus.getBus().register(this);
    }

    @Override
    public void onStop() {
        GlobalBus.getBus().unregister(this);
        super.onStop();
    }

    /**
     * Builds new adapters over the current lists on each call. Rows with no data are hidden
     * instead of shown empty.
     */
    private void showContent() {
        latestAdapter = new AdapterHome(getActivity(), latestSongs, new AdapterHome.RecyclerItemClickListener() {
            @Override
            public void onClickListener(ItemSong item, int position) {
                methods.showInter(position, "lat");
            }
        });
        latestRecycler.setAdapter(latestAdapter);


        mostAdapter = new AdapterHome(getActivity(), mostSongs, new AdapterHome.RecyclerItemClickListener() {
            @Override
            public void onClickListener(ItemSong item, int position) {
                methods.showInter(position, "most");
            }
        });
        mostRecycler.setAdapter(mostAdapter);
        if (banners.size() == 0) {
            bannerContainer.setVisibility(View.GONE);
        } else {

            bannerAdapter = new HomePagerAdapter(getActivity(), banners);
            bannerPager.setAdapter(bannerAdapter);
            // With more than two banners the pager opens on index 1. For example, three banners
            // start on the middle one with a neighbour on each side.
            if (bannerAdapter.getCount() > 2) {
                bannerPager.setCurrentItem(1);
            }
        }

        if (favSongs.size() == 0) {
            favContainer.setVisibility(View.GONE);
        } else {
            favAdapter = new AdapterHome(getActivity(), favSongs, new AdapterHome.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemSong item, int position) {
                    methods.showInter(position, "fav");
                }
            });
            favRecycler.setAdapter(favAdapter);
        }
        // Recents load last. Only then is the content shown and the spinner hidden.
        loadRecentSongs();
        homeContent.setVisibility(View.VISIBLE);
        progressBar.setVisibility(View.GONE);
    }

    /**
     * Requests the "home" data with page 0. Without a network, both the content and the spinner
     * are hidden, leaving the screen blank.
     */
    private void loadHome() {
        if (methods.isNetworkAvailable()) {
            LoadHome loadHome = new LoadHome(new HomeListener() {
                @Override
                public void onStart() {
                }

                @Override
                public void onEnd(String success, ArrayList<ItemHomeBanner> arrayListbanner, ArrayList<ItemSong> arrayListLatest, ArrayList<ItemSong> arrayListMost) {

                    // A null activity means the fragment was detached before the reply, so nothing
                    // is updated.
                    if (getActivity() != null) {
                        if (success.equals("1")) {
                            latestSongs.addAll(arrayListLatest);
                            mostSongs.addAll(arrayListMost);
                            banners.addAll(arrayListbanner);

                            // The results are also appended to the static lists in Setting, which
                            // later view creations read through load_arrayList.
                            Setting.arrayList_latest.addAll(arrayListLatest);
                            Setting.arrayList_most.addAll(arrayListMost);
                            Setting.arrayList_banner.addAll(arrayListbanner);
                            // When no PlayService instance exists yet and latest is non-empty, the
                            // play list is primed with the latest row at position 0. The host,
                            // which this cast requires to be a BaseActivity, is told to show the
                            // first latest station.
                            if (PlayService.getInstance() == null && latestSongs.size() != 0) {
                                Setting.Radio = "radio";


                                Setting.arrayList_play.clear();
                                Setting.arrayList_play.addAll(latestSongs);
                                Setting.playPos = 0;
                                ((BaseActivity) getActivity()).changeText(Setting.arrayList_latest.get(0), "home_fragments");
                            }
                            Setting.load_arrayList = true;
                            showContent();
                        } else {
                            // On failure both the content and the spinner are hidden, and
                            // load_arrayList stays false, so the next view creation fetches again.
                            homeContent.setVisibility(View.GONE);
                            progressBar.setVisibility(View.GONE);
                        }
                    }

                }
            }, methods.getAPIRequest("home", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null));
            loadHome.execute();
        } else {
            homeContent.setVisibility(View.GONE);
            progressBar.setVisibility(View.GONE);
        }
    }

    private void loadRecentSongs() {
        // Recent stations are appended from the database with the argument "10". The row and its
        // adapter exist only when that read returns something.
        recentSongs.addAll(dbHelper.loadDataRecent("10"));

        if (recentSongs.size() == 0) {
            recentContainer.setVisibility(View.GONE);
        } else {
            recentAdapter = new AdapterHome(getActivity(), recentSongs, new AdapterHome.RecyclerItemClickListener() {
                @Override
                public void onClickListener(ItemSong item, int position) {
                    methods.showInter(position, "rec");
                }
            });
            recentRecycler.setAdapter(recentAdapter);
        }
    }

    /**
     * Blank or whitespace-only input shows an error on the box and focuses it, without opening
     * anything. Otherwise the untrimmed text goes to SearchActivity as the "text" extra, and the
     * box is cleared afterwards.
     */
    public void performSearch() {
        if (searchBox.getText().toString().trim().isEmpty()) {
            searchBox.setError(getResources().getString(R.string.enter_name_channel));
            searchBox.requestFocus();
            return;
        }
        Intent intent = new Intent(getActivity(), SearchActivity.class);
        intent.putExtra("text", searchBox.getText().toString());
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        getActivity().startActivity(intent);
        searchBox.setText("");
    }

}
