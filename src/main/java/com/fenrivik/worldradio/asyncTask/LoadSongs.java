/*
 * Fetches a song list with a POST to Setting.SERVER_URL, builds ItemSong objects from the response
 * and delivers them to a SongsListener with a status flag and message. onStart is called before
 * the request, and doInBackground fills songList and the status fields. onPostExecute hands all of
 * them to onEnd on the UI thread.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.SongsListener;
import com.fenrivik.worldradio.item.ItemSong;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Loads a song list. Each item in the "fenrivik" array is either a song or, if it has a "success"
 * key, a status entry carrying the flag and message.
 */
public class LoadSongs extends AsyncTask<String, String, String> {

    private SongsListener songsListener;
    /**
     * Created empty in the constructor and filled in response order; this same list instance is
     * passed to onEnd.
     */
    private ArrayList<ItemSong> songList;
    private RequestBody requestBody;
    /**
     * Stays "0" when the response holds only songs and no status entry.
     */
    private String songsSuccess = "0";
    private String songsMsg = "";

    public LoadSongs(SongsListener songsListener, RequestBody requestBody){
        this.songsListener = songsListener;
        songList  = new ArrayList<>();
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        songsListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // The request sits outside the try block, so only exceptions raised while parsing are
        // caught and turned into "0".
        String json = JSONParser.okhttpPost(Setting.SERVER_URL,requestBody);

        try {
            JSONObject jobj = new JSONObject(json);
            JSONArray jsonArray = jobj.getJSONArray("fenrivik");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cObj = jsonArray.getJSONObject(i);
                // Each song entry must carry all fourteen keys. One missing key throws, ends the
                // loop and returns "0", while songs added before it stay in songList and still
                // reach onEnd.
                if(!cObj.has("success")) {
                    String id = cObj.getString("id");
                    String cat_id = cObj.getString("cat_id");
                    String title = cObj.getString("title");
                    String radio_id = cObj.getString("radio_id");
                    String url = cObj.getString("url");
                    String total_views = cObj.getString("total_views");
                    String total_rate = cObj.getString("total_rate");
                    String rate_avg = cObj.getString("rate_avg");
                    String duration = cObj.getString("duration");
                    String image = cObj.getString("image");
                    String image_thumb = cObj.getString("image_thumb");
                    String cid = cObj.getString("cid");
                    String category_name = cObj.getString("category_name");
                    String category_image = cObj.getString("category_image");

                    ItemSong objItem = new ItemSong(id,cat_id,title,radio_id,url,total_views,total_rate,rate_avg,
                            duration,image,image_thumb,cid,category_name,category_image);
                    songList.add(objItem);
                } else {
                    songsSuccess = cObj.getString("success");
                    songsMsg = cObj.getString("msg");
                }
            }
            // "1" means parsing finished and says nothing about songsSuccess, which stays "0" if
            // no status entry appeared.
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        songsListener.onEnd(result,songsSuccess, songsMsg,songList);
        super.onPostExecute(result);
    }
}
