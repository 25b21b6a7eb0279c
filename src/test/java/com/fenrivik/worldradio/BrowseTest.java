/*
 * Robolectric tests of the browsing and playback entry points against the local API server: the
 * main screen, drawer, banners, category and language tabs, paged lists, albums, search,
 * favourites, recents and ads. The helpers open screens visibly so RecyclerViews lay out their
 * rows, and they page through lists by scrolling to the end. They also check that tapping a row
 * sends action.PLAY to PlayService, with the shown list as Setting.arrayList_play. Every
 * controller that open creates is torn down after the test.
 */
package com.fenrivik.worldradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import apiserver.ApiServer;

import com.fenrivik.worldradio.Activity.AlbumBySongsActivity;
import com.fenrivik.worldradio.Activity.AlbumsActivity;
import com.fenrivik.worldradio.Activity.AllActivity;
import com.fenrivik.worldradio.Activity.BannerActivity;
import com.fenrivik.worldradio.Activity.Cat_ID_Activity;
import com.fenrivik.worldradio.Activity.FavActivity;
import com.fenrivik.worldradio.Activity.Lan_ID_Activity;
import com.fenrivik.worldradio.Activity.MainActivity;
import com.fenrivik.worldradio.Activity.Most_Activity;
import com.fenrivik.worldradio.Activity.PlayService;
import com.fenrivik.worldradio.Activity.RecentActivity;
import com.fenrivik.worldradio.Activity.SearchActivity;
import com.fenrivik.worldradio.DBHelper.DBHelper;
import com.fenrivik.worldradio.Fragment.CategoriesFragment;
import com.fenrivik.worldradio.Fragment.LanguageFragment;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.Utils.GlobalBus;
import com.fenrivik.worldradio.item.ItemSong;
import com.google.android.material.navigation.NavigationView;

import java.nio.file.Files;
import java.nio.file.Path;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowAlertDialog;

@RunWith(RobolectricTestRunner.class)
public class BrowseTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds the controllers created by open, which tearDown pauses, stops and destroys so screens
     * do not outlive their test.
     */
    private final ArrayList<ActivityController<?>> opened = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
        // Resets static Setting values that other tests change: list layout, language tab on, all
        // ads off and no purchase.
        Setting.My_layut_type = "list_view";
        Setting.isLanguage = true;
        Setting.isAdmobInterAd = Setting.isAdmobBannerAd = Setting.isAdmobNativeAd = Setting.getPurchases = false;
        // Clears the cached home lists and their flag, so rows from an earlier test do not carry
        // over.
        Setting.load_arrayList = false;
        Setting.arrayList_banner.clear();
        Setting.arrayList_latest.clear();
        Setting.arrayList_most.clear();
        // Removes sticky bus events, so a song posted by an earlier test does not reach new player
        // views.
        GlobalBus.getBus().removeAllStickyEvents();
    }

    @After
    public void tearDown() {
        for (ActivityController<?> screen : opened) {
            screen.pause().stop().destroy();
        }
    }

    private <T extends Activity> T open(Class<T> screen, Intent intent) {
        // visible() attaches the window, which a RecyclerView needs before it creates view
        // holders.
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup().visible();
        opened.add(controller);
        return controller.get();
    }

    private Intent started(Activity from, Class<?> screen) {
        Intent next = shadowOf(from).getNextStartedActivity();
        assertEquals(screen.getName(), next.getComponent().getClassName());
        return next;
    }

    private RecyclerView firstRows(Activity screen) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        // More than one item means at least one station besides the trailing extra row.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() > 1);
        return list;
    }

    private View row(RecyclerView list, int pos) {
        // Scrolling first makes the holder exist, since findViewHolderForAdapterPosition returns
        // null for rows that are not laid out.
        list.scrollToPosition(pos);
        TestSupport.waitFor(() -> list.findViewHolderForAdapterPosition(pos) != null);
        return list.findViewHolderForAdapterPosition(pos).itemView;
    }

    /** Scrolls down until the empty page after the last has hidden the header row. */
    private RecyclerView pageToEnd(Activity screen, int count) {
        RecyclerView list = screen.findViewById(R.id.recycler);
        TestSupport.waitFor(() -> {
            if (list.getAdapter() == null) {
                return false;
            }
            // Each poll scrolls to the last item, which lets the screen load the next page.
            list.scrollToPosition(list.getAdapter().getItemCount() - 1);
            RecyclerView.ViewHolder header = list.findViewHolderForAdapterPosition(count);
            // The wait ends when there are count stations plus one extra row at index count and
            // that row is hidden; for example, 26 stations give 27 items with row 26 gone.
            return list.getAdapter().getItemCount() == count + 1 && header != null && header.itemView.getVisibility() == View.GONE;
        });
        return list;
    }

    /** Taps a row: PlayService gets "action.PLAY" with the list as queue and the row as position. */
    private ItemSong tap(RecyclerView list, int pos) {
        View row = row(list, pos);
        row.performClick();
        Intent play = shadowOf(app).getNextStartedService();
        assertEquals("action.PLAY", play.getAction());
        assertEquals(PlayService.class.getName(), play.getComponent().getClassName());
        assertEquals(pos, Setting.playPos);
        // The queue is the whole list minus its trailing extra row.
        assertEquals(list.getAdapter().getItemCount() - 1, Setting.arrayList_play.size());
        ItemSong song = Setting.arrayList_play.get(pos);
        // The queued song at pos must be the one whose title the tapped row shows.
        assertEquals(song.getTitle(), ((TextView) row.findViewById(R.id.tv_radio_title)).getText().toString());
        return song;
    }

    /**
     * A minimal item whose id, radio id and title number come from id, used for direct DBHelper
     * writes.
     */
    private static ItemSong song(int id) {
        return new ItemSong("" + id, "1", "Station " + id, "" + id, "u", "0", "0", "4", "0:00", "i", "i", "1", "Pop", "i");
    }

    @Test
    public void withoutLanguagesMainHasHomeAndCategoriesAndTheDrawerOpensEachList() {
        // Without languages, the tab strip is hidden and the main pager has two pages.
        Setting.isLanguage = false;
        MainActivity main = open(MainActivity.class, null);
        assertEquals(View.GONE, main.findViewById(R.id.tabs_fav).getVisibility());
        assertEquals(2, ((ViewPager) main.findViewById(R.id.viewPager_main)).getAdapter().getCount());
        Menu menu = ((NavigationView) main.findViewById(R.id.nav_view)).getMenu();
        int[] items = {R.id.nav_demando, R.id.nav_latest, R.id.nav_most, R.id.nav_fav, R.id.nav_recent};
        Class<?>[] screens = {AlbumsActivity.class, AllActivity.class, Most_Activity.class, FavActivity.class, RecentActivity.class};
        // Every drawer item must be handled and must start its screen, following the order of
        // items and screens.
        for (int i = 0; i < items.length; i++) {
            assertTrue(menu.performIdentifierAction(items[i], 0));
            started(main, screens[i]);
        }
    }

    @Test
    public void homeShowsItsRowsPlaysATappedCardAndSearchesOnlyWithText() {
        // One favourite and one recent are written before the screen opens, so each of those home
        // rows shows one card.
        DBHelper db = new DBHelper(app);
        db.addtoFavorite(song(3));
        db.addToRecent(song(4));
        MainActivity main = open(MainActivity.class, null);
        RecyclerView latest = main.findViewById(R.id.tv_lat);
        View card = row(latest, 1);
        assertEquals(10, latest.getAdapter().getItemCount());
        assertEquals(10, ((RecyclerView) main.findViewById(R.id.tv_most)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.tv_fav)).getAdapter().getItemCount());
        assertEquals(1, ((RecyclerView) main.findViewById(R.id.tv_rec)).getAdapter().getItemCount());
        // Playing a card in the latest row queues the whole latest list at that card's position.
        card.findViewById(R.id.iv_recent).performClick();
        assertEquals("action.PLAY", shadowOf(app).getNextStartedService().getAction());
        assertEquals(Setting.arrayList_latest, Setting.arrayList_play);
        assertEquals(1, Setting.playPos);

        EditText box = main.findViewById(R.id.search_view);
        // With the box empty, search shows the enter_name_channel error and starts nothing.
        main.findViewById(R.id.search).performClick();
        assertEquals(main.getString(R.string.enter_name_channel), box.getError().toString());
        assertNull(shadowOf(main).getNextStartedActivity());
        box.setText("rock");
        main.findViewById(R.id.search).performClick();
        // The typed text reaches SearchActivity as the text extra.
        assertEquals("rock", started(main, SearchActivity.class).getStringExtra("text"));
        int[] seeAll = {R.id.seeall_fav, R.id.seeall_latest, R.id.seeall_most};
        Class<?>[] screens = {FavActivity.class, AllActivity.class, Most_Activity.class};
        for (int i = 0; i < seeAll.length; i++) {
            main.findViewById(seeAll[i]).performClick();
            started(main, screens[i]);
        }
    }

    @Test
    public void aBannerOpensItsStationsAndATapPlaysThem() {
        MainActivity main = open(MainActivity.class, null);
        ViewPager pager = main.findViewById(R.id.viewPager_home);
        // Waits for both banner pages, then clicks the one titled News & Talk.
        TestSupport.waitFor(() -> pager.getChildCount() == 2);
        for (int i = 0; i < 2; i++) {
            View page = pager.getChildAt(i);
            if (((TextView) page.findViewById(R.id.tv_banner_title)).getText().toString().equals("News & Talk")) {
                page.performClick();
            }
        }
        Intent intent = started(main, BannerActivity.class);
        // That banner is at index 1, which is passed as the pos extra; its screen lists five
        // stations plus the extra row.
        assertEquals(1, intent.getIntExtra("pos", -1));
        RecyclerView list = open(BannerActivity.class, intent).findViewById(R.id.recycler);
        assertEquals(6, list.getAdapter().getItemCount());
        assertEquals("12", tap(list, 2).getId());
    }

    private Intent pickInTab(Class<? extends Fragment> tab, String query, int all) {
        MainActivity main = open(MainActivity.class, null);
        Fragment[] found = new Fragment[1];
        TestSupport.waitFor(() -> {
            // Tabs are child fragments of the fragment in content_frame, and a tab counts as found
            // once its view exists.
            for (Fragment f : main.getSupportFragmentManager().findFragmentById(R.id.content_frame).getChildFragmentManager().getFragments()) {
                if (tab.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        RecyclerView list = found[0].getView().findViewById(R.id.category);
        // Waits for the full list first, so the filter acts on all rows: 5 categories or 4
        // languages.
        TestSupport.waitFor(() -> list.getAdapter() != null && list.getAdapter().getItemCount() == all);
        ((SearchView) found[0].getView().findViewById(R.id.searchbox)).setQuery(query, false);
        // The query must narrow the list to exactly one row before that row is tapped.
        TestSupport.waitFor(() -> list.getAdapter().getItemCount() == 1 && list.findViewHolderForAdapterPosition(0) != null);
        row(list, 0).performClick();
        return shadowOf(main).getNextStartedActivity();
    }

    @Test
    public void categoriesFilterOpensOneAndATapPlaysItsStations() {
        // The filter ro leaves only Rock, whose id is 2, and row 0 on its screen is station 26.
        Intent intent = pickInTab(CategoriesFragment.class, "ro", 5);
        assertEquals("Rock", intent.getStringExtra("name"));
        assertEquals("2", intent.getStringExtra("cid"));
        assertEquals("26", tap(pageToEnd(open(Cat_ID_Activity.class, intent), 5), 0).getId());
    }

    @Test
    public void languagesFilterOpensOneAndPagesThroughItsStations() {
        Intent intent = pickInTab(LanguageFragment.class, "eng", 4);
        assertEquals(Lan_ID_Activity.class.getName(), intent.getComponent().getClassName());
        assertEquals("English", intent.getStringExtra("name"));
        assertEquals("1", intent.getStringExtra("lid"));
        // English has 12 stations, and its last row, index 11, is station 1.
        assertEquals("1", tap(pageToEnd(open(Lan_ID_Activity.class, intent), 12), 11).getId());
    }

    @Test
    public void allStationsListNewestFirstUpToTheEmptyLastPage() {
        // All 26 stations are listed newest first, so the last row is station 1 and the queue
        // starts with 26.
        assertEquals("1", tap(pageToEnd(open(AllActivity.class, null), 26), 25).getId());
        assertEquals("26", Setting.arrayList_play.get(0).getId());
    }

    @Test
    public void theSixthPageShowsWithoutAScrollAndIsTheLast() throws Exception {
        Path dir = Files.createTempDirectory("data");
        Files.createDirectories(dir.resolve("server"));
        Files.copy(Path.of("stubs/server/placeholder.png"), dir.resolve("server/placeholder.png"));
        // Builds 39 extra stations, ids 27 to 65, to insert at the start of the stub array, giving
        // 65 in total.
        StringBuilder more = new StringBuilder("\"stations\": [\n");
        for (int id = 27; id <= 65; id++) {
            more.append("{\"id\": ").append(id).append(", \"cat_id\": \"1\", \"lan_id\": \"1\", \"title\": \"Station ").append(id)
                    .append("\", \"url\": \"{base}stream/1.wav\", \"image\": \"{base}image/1.png\"},\n");
        }
        // The replace puts the new entries right after the opening bracket, and each entry ends
        // with a comma, so the original first station still follows as valid JSON.
        Files.writeString(dir.resolve("data.json"), Files.readString(Path.of("stubs/data.json")).replace("\"stations\": [\n", more));
        ApiServer big = ApiServer.start(dir.resolve("data.json"));
        Setting.SERVER_URL = big.baseUrl() + "api.php";
        for (Class<? extends Activity> screen : Arrays.asList(AllActivity.class, Most_Activity.class)) {
            Activity shown = open(screen, null);
            RecyclerView list = shown.findViewById(R.id.recycler);
            // Scrolls only while fewer than 61 items are shown, that is 60 stations plus the extra
            // row.
            TestSupport.waitFor(() -> {
                if (list.getAdapter() != null && list.getAdapter().getItemCount() < 61) {
                    list.scrollToPosition(list.getAdapter().getItemCount() - 1);
                }
                return list.getAdapter() != null && list.getAdapter().getItemCount() == 61;
            });
            // After a short idle, row 50 must be a bound station row with a title view.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            assertNotNull(list.findViewHolderForAdapterPosition(50).itemView.findViewById(R.id.tv_radio_title));
            // Both screens stop at 60 stations even though 65 exist, which is six pages of ten.
            tap(pageToEnd(shown, 60), 59);
        }
        big.stop();
    }

    @Test
    public void mostViewedShowsTheGridWhenSetAndPagesToTheEnd() {
        // In the grid layout there are two columns: each station takes one span and the trailing
        // row at 26 takes both.
        Setting.My_layut_type = "grid_view";
        RecyclerView list = pageToEnd(open(Most_Activity.class, null), 26);
        GridLayoutManager grid = (GridLayoutManager) list.getLayoutManager();
        assertEquals(2, grid.getSpanCount());
        assertEquals(1, grid.getSpanSizeLookup().getSpanSize(0));
        assertEquals(2, grid.getSpanSizeLookup().getSpanSize(26));
        // The first most-viewed station in the stub data is Sunset Boulevard Hits.
        assertEquals("Sunset Boulevard Hits", tap(list, 0).getTitle());
    }

    @Test
    public void anAlbumOpensItsTracksPageByPageAndPlaysThemOnDemand() {
        AlbumsActivity albums = open(AlbumsActivity.class, null);
        RecyclerView grid = albums.findViewById(R.id.recycler);
        // The first album, Quiet Mornings, becomes the toolbar title on its track screen.
        row(grid, 0).performClick();
        Intent intent = started(albums, AlbumBySongsActivity.class);
        AlbumBySongsActivity tracks = open(AlbumBySongsActivity.class, intent);
        assertEquals("Quiet Mornings", ((Toolbar) tracks.findViewById(R.id.toolbar)).getTitle().toString());
        // Twelve tracks load across pages, and playing one sets Setting.Radio to demando.
        ItemSong track = tap(pageToEnd(tracks, 12), 11);
        assertEquals("demando", Setting.Radio);
        // A sticky track event makes the progress control visible and shows the time 2:31.
        GlobalBus.getBus().postSticky(track);
        assertEquals(View.VISIBLE, tracks.findViewById(R.id.audio_progress_control).getVisibility());
        assertEquals("2:31", ((TextView) tracks.findViewById(R.id.tv_time)).getText().toString());
    }

    @Test
    public void searchListsMatchingStationsPageByPageOrSaysNoneFound() {
        // The search text A returns 20 stations, and every title contains a in either case.
        tap(pageToEnd(open(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("text", "A")), 20), 19);
        for (ItemSong song : Setting.arrayList_play) {
            assertTrue(song.getTitle().toLowerCase().contains("a"));
        }
        SearchActivity none = open(SearchActivity.class, new Intent(app, SearchActivity.class).putExtra("text", "zzz"));
        // The empty-message view is polled until it exists, since it may not be there right after
        // setup.
        TestSupport.waitFor(() -> none.findViewById(R.id.tv_empty_msg) != null);
        assertEquals(none.getString(R.string.err_no_songs_found), ((TextView) none.findViewById(R.id.tv_empty_msg)).getText().toString());
        assertEquals(View.GONE, none.findViewById(R.id.recycler).getVisibility());
    }

    @Test
    public void theHeartOnACardAndOnThePlayerAddsAndRemovesAFavourite() {
        // Tapping the heart on the first row of All, station 26, stores that station as a
        // favourite.
        row(firstRows(open(AllActivity.class, null)), 0).findViewById(R.id.like_radio).performClick();
        DBHelper db = new DBHelper(app);
        assertTrue(db.isFav("26"));
        FavActivity fav = open(FavActivity.class, null);
        // Tapping the favourite also makes it the playing song, whose heart in the bottom bar then
        // toggles the entry off and on.
        assertEquals("26", tap(fav.findViewById(R.id.recycler), 0).getId());
        fav.findViewById(R.id.bottombar_img_Favorite).performClick();
        assertFalse(db.isFav("26"));
        fav.findViewById(R.id.bottombar_img_Favorite).performClick();
        assertTrue(db.isFav("26"));
    }

    @Test
    public void playsAreRememberedNewestFirstOnceEachAndCapped() {
        RecyclerView all = firstRows(open(AllActivity.class, null));
        // Two played songs, each posted as a sticky event, give a recent list of 26 then 25, plus
        // the extra row.
        GlobalBus.getBus().postSticky(tap(all, 1));
        GlobalBus.getBus().postSticky(tap(all, 0));
        RecyclerView recent = open(RecentActivity.class, null).findViewById(R.id.recycler);
        assertEquals(3, recent.getAdapter().getItemCount());
        assertEquals("26", tap(recent, 0).getId());
        assertEquals("25", Setting.arrayList_play.get(1).getId());

        DBHelper db = new DBHelper(app);
        // Adds 25 more songs, 27 recents in all, and the table keeps only the newest 21, ids 124
        // down to 104.
        for (int id = 100; id < 125; id++) {
            db.addToRecent(song(id));
        }
        ArrayList<ItemSong> stored = db.loadDataRecent(null);
        assertEquals(21, stored.size());
        assertEquals("124", stored.get(0).getId());
        assertEquals("104", stored.get(20).getId());
        // Adding 110 again moves it to the top without a second copy, which the id set confirms.
        db.addToRecent(song(110));
        stored = db.loadDataRecent(null);
        assertEquals("110", stored.get(0).getId());
        HashSet<String> ids = new HashSet<>();
        for (ItemSong song : stored) {
            assertTrue(ids.add(song.getId()));
        }
    }

    @Test
    public void adsShowOnlyWhenTheSettingsTurnThemOnAndNothingWasPurchased() {
        // With every ad type on, adShow at 1 and admobNativeShow at 3, the banner has one child
        // and row 3 is an ad of view type 1000.
        Setting.isAdmobInterAd = Setting.isAdmobBannerAd = Setting.isAdmobNativeAd = true;
        Setting.adShow = 1;
        Setting.admobNativeShow = 3;
        AllActivity screen = open(AllActivity.class, null);
        RecyclerView list = firstRows(screen);
        assertEquals(1, ((ViewGroup) screen.findViewById(R.id.adView_radio)).getChildCount());
        assertEquals(1000, list.getAdapter().getItemViewType(3));
        assertEquals(1, ((ViewGroup) row(list, 3)).getChildCount());
        row(list, 0).performClick();
        // The first tap shows a dialog instead of playing, and action.PLAY only starts once that
        // dialog is dismissed.
        assertNull(shadowOf(app).getNextStartedService());
        ShadowAlertDialog.getLatestAlertDialog().dismiss();
        Intent[] play = new Intent[1];
        TestSupport.waitFor(() -> (play[0] = shadowOf(app).getNextStartedService()) != null);
        assertEquals("action.PLAY", play[0].getAction());

        // After a purchase the banner and native slot stay empty, and a tap plays at once.
        Setting.getPurchases = true;
        AllActivity paid = open(AllActivity.class, null);
        RecyclerView paidList = firstRows(paid);
        assertEquals(0, ((ViewGroup) paid.findViewById(R.id.adView_radio)).getChildCount());
        assertEquals(0, ((ViewGroup) row(paidList, 3)).getChildCount());
        row(paidList, 0).performClick();
        assertEquals("action.PLAY", shadowOf(app).getNextStartedService().getAction());
    }
}
