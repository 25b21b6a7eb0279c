/*
 * Posts a request body in the background and reads only a status code and message from the
 * response array. It passes them, with a "1" or "0" result, to a SuccessListener on the UI thread.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.SuccessListener;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadForgotPass extends AsyncTask<String, String, String> {

    private RequestBody requestBody;
    private SuccessListener listener;

    private String msg = "";
    /**
     * This default reaches the listener when the array is empty or the request fails before any
     * status is read.
     */
    private String success = "0";

    public LoadForgotPass(SuccessListener listener, RequestBody requestBody) {
        this.listener = listener;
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
            // Every object is treated as a status record and overwrites the one before it, so only
            // the final one counts.
            for (int i = 0; i < jsonArray.length(); i++) {
                objJson = jsonArray.getJSONObject(i);

                success   = objJson.getString("success");
                msg   = objJson.getString("msg");
            }
            // "1" means only that the response parsed; the outcome reported by the server is in
            // success.
            str = "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s,success,msg);
        super.onPostExecute(s);
    }

}
