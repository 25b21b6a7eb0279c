/*
 * Fetches FAQ entries in the background, building an ItemFAQ from the id, name and description of
 * each non-status object in the response array. The list, a "1" or "0" result and any server
 * status and message go to a FAQListener on the UI thread, after onStart has been called.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.FAQListener;
import com.fenrivik.worldradio.item.ItemFAQ;

import java.util.ArrayList;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadFAQ extends AsyncTask<String, String, String> {

    private RequestBody requestBody;
    private FAQListener listener;
    /**
     * Filled in response order; it may be empty, or partly filled if parsing failed midway.
     */
    private ArrayList<ItemFAQ> faqs;

    private String msg = "";
    private String success = "0";

    public LoadFAQ(FAQListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.faqs = new ArrayList<>();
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
                
                // A status object adds no entry. If several appear, the last one's success and msg
                // are what onEnd receives.
                if(!objJson.has("success")){
                    String ID = objJson.getString("id");
                    String NAME = objJson.getString("name");
                    String DESCRIPTION = objJson.getString("description");
                    ItemFAQ objItem = new ItemFAQ(ID, NAME, DESCRIPTION);
                    faqs.add(objItem);
                }else {
                    success   = objJson.getString("success");
                    msg   = objJson.getString("msg");
                }

            }
            // Reached only when every object parsed; a missing "description" in any entry leaves
            // the result at "0".
            str = "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s,success,msg,faqs);
        super.onPostExecute(s);
    }

}
