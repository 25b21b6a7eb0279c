/*
 * Fetches languages in the background, mapping each non-status object of the response array to an
 * ItemLan built from its id, name, image and total. It hands the list, a "1" or "0" result and any
 * server status and message to a LanListener on the UI thread, after onStart.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.LanListener;
import com.fenrivik.worldradio.item.ItemLan;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLan extends AsyncTask<String, String, String> {

    private RequestBody requestBody;
    private LanListener listener;
    /**
     * Kept for the life of the task and passed to onEnd as it is, including items parsed before a
     * failure.
     */
    private ArrayList<ItemLan> lans;

    private String msg = "";
    private String success = "0";

    public LoadLan(LanListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.lans = new ArrayList<>();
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
                
                // A status object adds no language; when several appear, the last one's success
                // and msg win.
                if(!objJson.has("success")){
                    String ID = objJson.getString("lid");
                    String NAME = objJson.getString("language_name");
                    String IMAGE = objJson.getString("language_image");
                    // Passed on as a string without parsing, so "12" and "" are both accepted.
                    String TOTAL_RADIO = objJson.getString("language_total");

                    ItemLan objItem = new ItemLan(ID, NAME, IMAGE,TOTAL_RADIO);
                    lans.add(objItem);
                }else {
                    success   = objJson.getString("success");
                    msg   = objJson.getString("msg");
                }

            }
            // Any exception skips this line, leaving "0" for the listener.
            str = "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s,success,msg,lans);
        super.onPostExecute(s);
    }

}
