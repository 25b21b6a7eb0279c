/*
 * Loads categories in the background by posting the request body and mapping each non-status
 * object of the response array to an ItemCat. The list goes back with a status code and message to
 * a CatListener on the UI thread, between onStart and onEnd.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.CatListener;
import com.fenrivik.worldradio.item.ItemCat;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadCat extends AsyncTask<String, String, String> {

    private RequestBody requestBody;
    private CatListener listener;
    private ArrayList<ItemCat> cats;

    private String msg = "";
    /**
     * Stays "0" unless the server sends a status object, in which case the listener gets the
     * server's value instead.
     */
    private String success = "0";

    public LoadCat(CatListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.cats = new ArrayList<>();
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
                
                // Objects with a "success" key carry only a status and message and add no
                // category.
                if(!objJson.has("success")){
                    String ID = objJson.getString("cid");
                    String NAME = objJson.getString("category_name");
                    String IMAGE = objJson.getString("category_image");
                    String IMAGE_THUMB = objJson.getString("category_image");
                    // The count arrives as a string and is passed on unparsed, so a non-numeric
                    // value does not fail the load.
                    String TOTAL_RADIO = objJson.getString("category_total");

                    ItemCat objItem = new ItemCat(ID, NAME, IMAGE,IMAGE_THUMB,TOTAL_RADIO);
                    cats.add(objItem);
                }else {
                    success   = objJson.getString("success");
                    msg   = objJson.getString("msg");
                }

            }
            // Any exception skips this, so the listener gets "0" along with whatever categories
            // were parsed before it.
            str = "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s,success,msg,cats);
        super.onPostExecute(s);
    }

}
