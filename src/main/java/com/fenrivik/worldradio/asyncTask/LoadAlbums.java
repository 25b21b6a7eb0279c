/*
 * Posts a request body in the background and turns each object of the response array into an
 * ItemAlbums. It passes the list, with a status code and message, to an AlbumsListener on the UI
 * thread. onStart fires before the request and onEnd after it.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.AlbumsListener;
import com.fenrivik.worldradio.item.ItemAlbums;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadAlbums extends AsyncTask<String, String, String> {

    private RequestBody requestBody;
    private AlbumsListener listener;
    /**
     * Filled only by doInBackground and handed to the listener as it is, even when parsing stopped
     * part way.
     */
    private ArrayList<ItemAlbums> albums;

    private String msg = "";
    private String success = "0";

    public LoadAlbums(AlbumsListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.albums = new ArrayList<>();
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
            JSONArray jsonArray = mainJson.getJSONArray("fenrivik");
            JSONObject objJson;
            for (int i = 0; i < jsonArray.length(); i++) {
                objJson = jsonArray.getJSONObject(i);

                // An object with a "success" key is a status record, not an album. When there are
                // several, the last one's values win.
                if(!objJson.has("success")){
                    String ID = objJson.getString("aid");
                    String NAME = objJson.getString("album_name");
                    String IMAGE = objJson.getString("album_image");
                    String IMAGE_THUMB = objJson.getString("album_image_thumb");

                    ItemAlbums objItem = new ItemAlbums(ID, NAME, IMAGE,IMAGE_THUMB);
                    albums.add(objItem);
                }else {
                    success   = objJson.getString("success");
                    msg   = objJson.getString("msg");
                }
            }
            // Set only after every object parsed. If the third object lacks "album_image", the
            // result is "0" but the first two albums are still in the list passed to onEnd.
            str = "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s,success,msg,albums);
        super.onPostExecute(s);
    }

}
