/*
 * Runs the app's request tasks against the local API server that TestSupport.host starts, each fed
 * a request body built by Methods.getAPIRequest. Every listener hands its onEnd arguments to end,
 * which appends them to the shared result list. run clears that list, executes the task, idles the
 * main looper until values arrive and returns a copy. Assertions then read the values by position,
 * so each index follows the order in which that test's listener passes them to end.
 */
package com.fenrivik.worldradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.AsyncTask;

import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.asyncTask.GetRating;
import com.fenrivik.worldradio.asyncTask.LoadAlbums;
import com.fenrivik.worldradio.asyncTask.LoadCat;
import com.fenrivik.worldradio.asyncTask.LoadFAQ;
import com.fenrivik.worldradio.asyncTask.LoadHome;
import com.fenrivik.worldradio.asyncTask.LoadLan;
import com.fenrivik.worldradio.asyncTask.LoadRating;
import com.fenrivik.worldradio.asyncTask.LoadRegister;
import com.fenrivik.worldradio.asyncTask.LoadReport;
import com.fenrivik.worldradio.asyncTask.LoadSongs;
import com.fenrivik.worldradio.interfaces.AlbumsListener;
import com.fenrivik.worldradio.interfaces.CatListener;
import com.fenrivik.worldradio.interfaces.FAQListener;
import com.fenrivik.worldradio.interfaces.HomeListener;
import com.fenrivik.worldradio.interfaces.LanListener;
import com.fenrivik.worldradio.interfaces.RatingListener;
import com.fenrivik.worldradio.interfaces.SocialLoginListener;
import com.fenrivik.worldradio.interfaces.SongsListener;
import com.fenrivik.worldradio.interfaces.SuccessListener;
import com.fenrivik.worldradio.item.ItemSong;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import okhttp3.RequestBody;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** Each task family against the API stand-in, through the request body the app builds. */
@RunWith(RobolectricTestRunner.class)
public class ServerTest {

    private Methods methods;
    /**
     * Written only through end and read only by run; end adds all of a callback's values in one
     * addAll, so the first non-empty check in run already sees the full set.
     */
    private final List<Object> result = new ArrayList<>();

    @Before
    public void setUp() throws Exception {
        // Runs before each test and points Setting.SERVER_URL back at the local server, undoing
        // the unreachable address that statusEntryAndUnparsedReply sets.
        TestSupport.host();
        methods = new Methods(RuntimeEnvironment.getApplication());
    }

    /**
     * Passes its twelve arguments to getAPIRequest in the same order, with five empty strings
     * between rate and message and null last, so callers name only the fields these tests use.
     */
    private RequestBody request(String method, int page, String device, String song, String search, String user,
                                String item, String name, String email, String password, String rate, String message) {
        return methods.getAPIRequest(method, page, device, song, search, user, item, name, email, password, rate,
                "", "", "", "", "", message, null);
    }

    /**
     * Shorthand for list requests: only method, page and item are set, and every other text field
     * is empty.
     */
    private RequestBody request(String method, int page, String item) {
        return request(method, page, "", "", "", "", item, "", "", "", "", "");
    }

    private void end(Object... values) {
        result.addAll(Arrays.asList(values));
    }

    /**
     * Clearing first keeps an earlier task's values from ending the wait at once; the copy stays
     * intact when the next run clears result.
     */
    private List<Object> run(AsyncTask<String, ?, ?> task) {
        result.clear();
        task.execute();
        TestSupport.waitFor(() -> !result.isEmpty());
        return new ArrayList<>(result);
    }

    /**
     * Values come back as success, verifyStatus, message and the song list, so index 3 is the
     * list.
     */
    private List<Object> songs(RequestBody body) {
        return run(new LoadSongs(new SongsListener() {
            public void onStart() {
            }

            public void onEnd(String success, String verifyStatus, String message, ArrayList<ItemSong> list) {
                end(success, verifyStatus, message, list);
            }
        }, body));
    }

    @Test
    public void listsParseEveryEntry() {
        List<Object> cats = run(new LoadCat(new CatListener() {
            public void onStart() {
            }

            // Only success and the list are kept, so index 1 is the list in each count check
            // below.
            public void onEnd(String s, String v, String m, ArrayList list) {
                end(s, list);
            }
        }, request("cat_list", 1, "")));
        assertEquals("1", cats.get(0));
        assertEquals(5, ((List<?>) cats.get(1)).size());

        List<Object> lans = run(new LoadLan(new LanListener() {
            public void onStart() {
            }

            public void onEnd(String s, String v, String m, ArrayList list) {
                end(s, list);
            }
        }, request("lan_list", 1, "")));
        assertEquals(4, ((List<?>) lans.get(1)).size());

        List<Object> albums = run(new LoadAlbums(new AlbumsListener() {
            public void onStart() {
            }

            public void onEnd(String s, String v, String m, ArrayList list) {
                end(s, list);
            }
        }, request("album_list", 1, "")));
        assertEquals(3, ((List<?>) albums.get(1)).size());

        List<Object> faqs = run(new LoadFAQ(new FAQListener() {
            public void onStart() {
            }

            public void onEnd(String s, String v, String m, ArrayList list) {
                end(s, list);
            }
        }, request("faq", 0, "")));
        assertEquals(4, ((List<?>) faqs.get(1)).size());
    }

    @Test
    public void homeHoldsBannersLatestAndMostViewed() {
        List<Object> home = run(new LoadHome(new HomeListener() {
            public void onStart() {
            }

            // Index 0 is success, 1 the banners, 2 the latest songs and 3 the most viewed.
            public void onEnd(String s, ArrayList banners, ArrayList latest, ArrayList most) {
                end(s, banners, latest, most);
            }
        }, request("home", 0, "")));
        assertEquals("1", home.get(0));
        assertEquals(2, ((List<?>) home.get(1)).size());
        List<ItemSong> latest = (List<ItemSong>) home.get(2);
        assertEquals(10, latest.size());
        assertEquals("26", latest.get(0).getId());
        List<ItemSong> most = (List<ItemSong>) home.get(3);
        // Compares only the first and tenth entries, so this checks that the most viewed list
        // starts no lower than it ends, not that it is fully sorted.
        assertTrue(Integer.parseInt(most.get(0).getTotal_views()) >= Integer.parseInt(most.get(9).getTotal_views()));
    }

    @Test
    public void songsArePagedUntilAnEmptyPage() {
        assertEquals(10, ((List<?>) songs(request("all_songs", 1, "")).get(3)).size());
        // Six songs on page 3 after ten on page 1 means 26 songs in all if page 2 is also full;
        // page 4 then comes back empty but still with success "1".
        List<Object> third = songs(request("all_songs", 3, ""));
        assertEquals("1", third.get(0));
        assertEquals(6, ((List<?>) third.get(3)).size());
        List<Object> last = songs(request("all_songs", 4, ""));
        assertEquals("1", last.get(0));
        assertTrue(((List<?>) last.get(3)).isEmpty());
        List<ItemSong> album = (List<ItemSong>) songs(request("album_songs", 1, "1")).get(3);
        assertTrue(album.get(0).getDuration().contains(":"));
    }

    @Test
    public void statusEntryAndUnparsedReply() {
        // An unknown method still reaches the server, so success is "1" while the reply's own
        // status at index 1 is "0", with its message at index 2.
        List<Object> unknown = songs(request("no_such_method", 1, ""));
        assertEquals("1", unknown.get(0));
        assertEquals("0", unknown.get(1));
        assertEquals("Unknown method", unknown.get(2));

        Setting.SERVER_URL = "http://127.0.0.1:1/api.php";
        assertEquals("0", songs(request("all_songs", 1, "")).get(0));
    }

    /**
     * Sends the stars in the rate argument and the review text in the message argument; values
     * come back as success, response, message and the rating as an int.
     */
    private List<Object> rate(String device, String song, String stars, String text) {
        return run(new LoadRating(new RatingListener() {
            public void onStart() {
            }

            public void onEnd(String success, String response, String message, int rating) {
                end(success, response, message, rating);
            }
        }, request("song_rating", 0, device, song, "", "", "", "", "", "", stars, text)));
    }

    @Test
    public void ratingIsStoredAndAveraged() {
        List<Object> rated = rate("dev-a", "3", "5", "great");
        assertEquals("1", rated.get(1));
        assertTrue((int) rated.get(3) > 0);

        List<Object> mine = run(new GetRating(new RatingListener() {
            public void onStart() {
            }

            // This listener keeps success, message and rating, so index 1 is the stored review
            // text and index 2 its stars.
            public void onEnd(String success, String response, String message, int rating) {
                end(success, message, rating);
            }
        }, request("single_song_rate", 0, "dev-a", "3", "", "", "", "", "", "", "", "")));
        assertEquals("great", mine.get(1));
        assertEquals(5, mine.get(2));

        // A song id the server does not know is refused: response "0" and a rating of 0.
        List<Object> refused = rate("dev-a", "no-such-song", "4", "x");
        assertEquals("0", refused.get(1));
        assertEquals(0, refused.get(3));
    }

    @Test
    public void registerGivesUserFieldsOnlyOnSuccess() {
        SocialLoginListener listener = new SocialLoginListener() {
            public void onStart() {
            }

            // Keeps the second success flag, then id, name, email and auth, so index 0 is that
            // flag and index 3 the email.
            public void onEnd(String s, String success, String m, String id, String name, String email, String auth) {
                end(success, id, name, email, auth);
            }
        };
        // A fresh address each run keeps the first registration from failing as already
        // registered; the second call with the same address must then fail, with an empty id.
        String email = "server-test-" + System.nanoTime() + "@example.com";
        List<Object> first = run(new LoadRegister(listener, request("register", 0, "", "", "", "", "", "Ann", email, "pw", "", "")));
        assertEquals("1", first.get(0));
        assertEquals(email, first.get(3));
        assertTrue(!((String) first.get(1)).isEmpty());

        List<Object> taken = run(new LoadRegister(listener, request("register", 0, "", "", "", "", "", "Ann", email, "pw", "", "")));
        assertEquals("0", taken.get(0));
        assertEquals("", taken.get(1));
    }

    @Test
    public void reportNeedsAMessage() {
        SuccessListener listener = new SuccessListener() {
            public void onStart() {
            }

            public void onEnd(String s, String success, String message) {
                end(success, message);
            }
        };
        assertEquals("1", run(new LoadReport(listener, request("report", 0, "dev-a", "3", "", "", "", "", "", "", "", "No sound"))).get(0));
        // A message of one space is refused as if none were given.
        assertEquals("0", run(new LoadReport(listener, request("report", 0, "dev-a", "3", "", "", "", "", "", "", "", " "))).get(0));
    }
}
