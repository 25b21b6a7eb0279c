/*
 * Submits a suggestion as a POST to Setting.SERVER_URL and reports the server's success flag and
 * message to a SuccessListener. onStart fires before the request and onEnd after it on the UI
 * thread.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.SuccessListener;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadSuggestion extends AsyncTask<String, String, String> {

    private SuccessListener suggestionListener;
    private RequestBody requestBody;
    private String suggestionSuccess = "0";
    private String suggestionMsg = "";

    public LoadSuggestion(SuccessListener suggestionListener, RequestBody requestBody){
        this.suggestionListener = suggestionListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        suggestionListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost(Setting.SERVER_URL,requestBody);
            JSONObject jobj = new JSONObject(json);
            JSONArray jsonArray = jobj.getJSONArray("fenrivik");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cObj = jsonArray.getJSONObject(i);

                suggestionSuccess = cObj.getString("success");
                suggestionMsg = cObj.getString("msg");
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // The first argument tells whether the exchange completed; the second carries the server's
        // own verdict.
        suggestionListener.onEnd(result,suggestionSuccess, suggestionMsg);
        super.onPostExecute(result);
    }
}
