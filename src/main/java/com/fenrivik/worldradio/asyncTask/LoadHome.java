/*
 * Loads home screen data in one request whose top-level object holds three arrays. They are parsed
 * in order into banners (each with its own song list), latest songs and most-viewed songs. All
 * three lists go to a HomeListener on the UI thread with a "1" or "0" result; unlike the other
 * loaders, no server status or message is passed. Because the sections are parsed in sequence, a
 * failure stops everything after it, so earlier lists may be filled while later ones stay empty.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.HomeListener;
import com.fenrivik.worldradio.item.ItemHomeBanner;
import com.fenrivik.worldradio.item.ItemSong;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadHome extends AsyncTask<String, String, String> {

    private RequestBody requestBody;
    private HomeListener listener;

    /**
     * Each banner carries its own song list, built from its "songs_list" array.
     */
    private ArrayList<ItemHomeBanner> banners;
    private ArrayList<ItemSong> latestSongs;
    /**
     * All three lists are created in the constructor and only appended to, so the listener never
     * receives null.
     */
    private ArrayList<ItemSong> mostViewedSongs;

    public LoadHome(HomeListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.banners = new ArrayList<>();
        this.latestSongs = new ArrayList<>();
        this.mostViewedSongs = new ArrayList<>();
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... args) {
        String str = "0";
        try {
            String response = JSONParser.okhttpPost(Setting.SERVER_URL,requestBody);
            JSONObject mainJson = new JSONObject(response);
            // The top-level value is read as an object, not as an array as in the other loaders,
            // so an array-shaped response fails at once with "0".
            JSONObject jsonObj  = mainJson.getJSONObject("fenrivik");

            JSONArray objJSONArrayBanner = jsonObj.getJSONArray("home_banner");
            for (int i = 0; i < objJSONArrayBanner.length(); i++) {
                // A bad banner or song field returns "0" at once instead of skipping the item, so
                // the latest and most-viewed lists stay empty. For example, a failure in the
                // second banner leaves one banner in the list.
                try {
                    JSONObject objJsonBanner = objJSONArrayBanner.getJSONObject(i);
                    String ID = objJsonBanner.getString("bid");
                    String TITLE = objJsonBanner.getString("banner_title");
                    String SORT_INFO = objJsonBanner.getString("banner_sort_info");
                    String BANNER_IMAGE = objJsonBanner.getString("banner_image");
                    String TOTAL = objJsonBanner.getString("total_songs");

                    // A new list for each banner keeps each banner's songs separate. It is filled
                    // before the banner is added, so a song failure adds no partial banner.
                    ArrayList<ItemSong> objBanner_song = new ArrayList<>();
                    JSONArray objJSONArraySong = objJsonBanner.getJSONArray("songs_list");
                    for (int j = 0; j < objJSONArraySong.length(); j++) {
                        JSONObject objJsonSong = objJSONArraySong.getJSONObject(j);
                        String SONG_ID = objJsonSong.getString("id");
                        String CAT_ID = objJsonSong.getString("cat_id");
                        String SONG_TITLE = objJsonSong.getString("title");
                        String RADIO_ID = objJsonSong.getString("radio_id");
                        String URL = objJsonSong.getString("url");
                        String TOTAL_VIEWS = objJsonSong.getString("total_views");
                        String TOTAL_RATE = objJsonSong.getString("total_rate");
                        String RATE_AVG = objJsonSong.getString("rate_avg");
                        String IMAGE = objJsonSong.getString("image");
                        String IMAGE_THUMB = objJsonSong.getString("image_thumb");
                        String CID = objJsonSong.getString("cid");
                        String CATEGORY_NAME = objJsonSong.getString("category_name");
                        String CATEGORY_IMAGE = objJsonSong.getString("category_image");

                        // Every song gets the fixed duration "4:00"; no duration is read from the
                        // response.
                        objBanner_song.add(new ItemSong(SONG_ID, CAT_ID, SONG_TITLE, RADIO_ID, URL, TOTAL_VIEWS, TOTAL_RATE,
                                RATE_AVG, "4:00", IMAGE, IMAGE_THUMB, CID, CATEGORY_NAME, CATEGORY_IMAGE));
                    }

                    ItemHomeBanner objItem = new ItemHomeBanner(ID, TITLE, BANNER_IMAGE, SORT_INFO, TOTAL, objBanner_song);
                    banners.add(objItem);
                } catch (Exception e) {
                    e.printStackTrace();
                    return "0";
                }
            }

            JSONArray objJsonArrayLatest = jsonObj.getJSONArray("latest");
            for (int j = 0; j < objJsonArrayLatest.length(); j++) {
                // Fetched outside the inner try, so a failure here goes to the outer catch; either
                // path ends in "0".
                JSONObject objJsonSong = objJsonArrayLatest.getJSONObject(j);
                try {
                    String SONG_ID = objJsonSong.getString("id");
                    String CAT_ID = objJsonSong.getString("cat_id");
                    String SONG_TITLE = objJsonSong.getString("title");
                    String RADIO_ID = objJsonSong.getString("radio_id");
                    String URL = objJsonSong.getString("url");
                    String TOTAL_VIEWS = objJsonSong.getString("total_views");
                    String TOTAL_RATE = objJsonSong.getString("total_rate");
                    String RATE_AVG = objJsonSong.getString("rate_avg");
                    String IMAGE = objJsonSong.getString("image");
                    String IMAGE_THUMB = objJsonSong.getString("image_thumb");
                    String CID = objJsonSong.getString("cid");
                    String CATEGORY_NAME = objJsonSong.getString("category_name");
                    String CATEGORY_IMAGE = objJsonSong.getString("category_image");

                    ItemSong objItemSong = new ItemSong(SONG_ID, CAT_ID, SONG_TITLE, RADIO_ID, URL, TOTAL_VIEWS, TOTAL_RATE,
                            RATE_AVG, "4:00", IMAGE, IMAGE_THUMB, CID, CATEGORY_NAME, CATEGORY_IMAGE);
                    latestSongs.add(objItemSong);
                } catch (Exception e) {
                    e.printStackTrace();
                    // Returning here stops before the most-viewed section, which then stays empty.
                    return "0";
                }

            }

            // This loop has no inner try; any exception goes straight to the outer catch, with the
            // same "0" result.
            JSONArray objJsonArrayMostView = jsonObj.getJSONArray("most_view");
            for (int j = 0; j < objJsonArrayMostView.length(); j++) {
                JSONObject objJsonSong = objJsonArrayMostView.getJSONObject(j);
                String SONG_ID = objJsonSong.getString("id");
                String CAT_ID = objJsonSong.getString("cat_id");
                String SONG_TITLE = objJsonSong.getString("title");
                String RADIO_ID = objJsonSong.getString("radio_id");
                String URL = objJsonSong.getString("url");
                String TOTAL_VIEWS = objJsonSong.getString("total_views");
                String TOTAL_RATE = objJsonSong.getString("total_rate");
                String RATE_AVG = objJsonSong.getString("rate_avg");
                String IMAGE = objJsonSong.getString("image");
                String IMAGE_THUMB = objJsonSong.getString("image_thumb");
                String CID = objJsonSong.getString("cid");
                String CATEGORY_NAME = objJsonSong.getString("category_name");
                String CATEGORY_IMAGE = objJsonSong.getString("category_image");

                ItemSong objItemSong = new ItemSong(SONG_ID, CAT_ID, SONG_TITLE, RADIO_ID, URL, TOTAL_VIEWS, TOTAL_RATE,
                        RATE_AVG, "4:00", IMAGE, IMAGE_THUMB, CID, CATEGORY_NAME, CATEGORY_IMAGE);
                mostViewedSongs.add(objItemSong);

            }
            // Reached only when all three sections parsed. A missing "most_view" array, for
            // instance, leaves banners and latest filled but returns "0".
            str = "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void onPostExecute(String s) {
        // Called with whatever the lists hold, so the result string is the only sign that the
        // lists may be incomplete.
        listener.onEnd(s,banners,latestSongs,mostViewedSongs);
        super.onPostExecute(s);
    }

}
