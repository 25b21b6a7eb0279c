/*
 * Asks the server for app_update on a background thread and copies each version object into static
 * Setting fields, keeping success and msg from any status object. onPreExecute and onPostExecute
 * call the listener's onStart and onEnd on the main thread, before and after the background work.
 */
package com.fenrivik.worldradio.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.AboutListener;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Fetches the latest app version into Setting.version, version_name, description and url. The
 * result is "1" only when version details were read, so a status-only reply never shows the
 * update dialog with stale values.
 */
public class LoadUpdate extends AsyncTask<String, String, String> {

    private Methods methods;
    private AboutListener listener;

    /**
     * These defaults stay in place when the reply has no status object, and onEnd receives them
     * unchanged.
     */
    private String msg = "";
    private String success = "0";

    public LoadUpdate(Context context, AboutListener listener) {
        this.listener = listener;
        methods = new Methods(context);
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
            RequestBody requestBody = methods.getAPIRequest("app_update", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null);
            String response = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            // Entries with a success key are status replies, and all other entries are read as
            // version details.
            JSONArray jsonArray = new JSONObject(response).getJSONArray("fenrivik");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject objJson = jsonArray.getJSONObject(i);
                if (!objJson.has("success")) {
                    // A non-numeric version throws here, before the other three fields are
                    // written.
                    Setting.version = Integer.parseInt(objJson.getString("version"));
                    Setting.version_name = objJson.getString("version_name");
                    Setting.description = objJson.getString("description");
                    Setting.url = objJson.getString("url");
                    str = "1";
                } else {
                    success = objJson.getString("success");
                    msg = objJson.getString("msg");
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
            // Any failure reports 0, even one that happens after an earlier entry had set the
            // result to 1.
            str = "0";
        }
        return str;
    }

    @Override
    protected void onPostExecute(String s) {
        // Passes the result first, then the server's status and its message.
        listener.onEnd(s, success, msg);
        super.onPostExecute(s);
    }
}
