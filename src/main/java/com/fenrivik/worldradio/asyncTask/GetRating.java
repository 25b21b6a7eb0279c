/*
 * Posts a prebuilt request body to the server on a background thread and reads a user rating and a
 * report text from the response array. It hands both to a RatingListener on the UI thread. onStart
 * runs before the request and onEnd after it, with the success flag given as the string "true" or
 * "false".
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.RatingListener;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GetRating extends AsyncTask<String, String, Boolean> {

    private RatingListener listener;
    private RequestBody requestBody;

    /**
     * Kept as a string and parsed only in onPostExecute. It stays "0" when the array is empty, so
     * onEnd then gets rating 0 and an empty report.
     */
    private String USER_RATE = "0";
    private String report = "";
    
    public GetRating(RatingListener listener, RequestBody requestBody) {
        this.listener = listener;
        this.requestBody = requestBody;
    }
    
    @Override
    protected void onPreExecute() {
        listener.onStart();
        super.onPreExecute();
    }
    
    @Override
    protected Boolean doInBackground(String... strings) {
        boolean res = false;
        String response = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
        try {
            JSONObject mainJson = new JSONObject(response);
            JSONArray jsonArray = mainJson.getJSONArray("fenrivik");
            JSONObject objJson;
            // Each element overwrites the values before it, so only the last object in the array
            // reaches the listener.
            for (int i = 0; i < jsonArray.length(); i++) {
                objJson = jsonArray.getJSONObject(i);

                USER_RATE = objJson.getString("user_rate");
                report = objJson.getString("report");
            }
            res = true;
        } catch (JSONException e) {
            e.printStackTrace();
        }  catch (Exception e) {
            e.printStackTrace();
        }
        return res;
    }

    @Override
    protected void onPostExecute(Boolean s) {
        listener.onEnd(String.valueOf(s), "", report, Integer.parseInt(USER_RATE));
        super.onPostExecute(s);
    }
}
