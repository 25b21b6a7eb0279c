/*
 * Sends a rating POST to Setting.SERVER_URL and passes the server's success flag, message and
 * average rating to a RatingListener. onStart is called before the request, and onEnd after it on
 * the UI thread, with the average converted to an int.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.RatingListener;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadRating extends AsyncTask<String, String, String> {

    private RatingListener ratingListener;
    private RequestBody requestBody;
    private String ratingMsg = "";
    private String ratingSuccess = "0";
    /**
     * Kept as a string until onPostExecute, and stays "0" when no entry carries "rate_avg".
     */
    private String rateAvg = "0";

    public LoadRating(RatingListener ratingListener, RequestBody requestBody){
        this.ratingListener = ratingListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        ratingListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        // The request is made outside the try block, so only exceptions thrown while parsing are
        // caught and reported as "0".
        String json = JSONParser.okhttpPost(Setting.SERVER_URL,requestBody);
        try {
            JSONObject jobj = new JSONObject(json);
            JSONArray jsonArray = jobj.getJSONArray("fenrivik");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cObj = jsonArray.getJSONObject(i);
                ratingSuccess = cObj.getString("success");
                ratingMsg = cObj.getString("msg");

                // has() guards the optional key, so a response without an average still completes
                // with the default.
                if(cObj.has("rate_avg")) {
                    rateAvg = cObj.getString("rate_avg");
                }
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        // Integer.parseInt needs a whole-number string such as "4"; the default "0" gives 0.
        ratingListener.onEnd(result, ratingSuccess, ratingMsg, Integer.parseInt(rateAvg));
        super.onPostExecute(result);
    }
}
