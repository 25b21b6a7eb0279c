/*
 * Sends a report as a POST to Setting.SERVER_URL and forwards the server's success flag and
 * message to a SuccessListener. It calls onStart before the request and onEnd after it.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.SuccessListener;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadReport extends AsyncTask<String, String, String> {

    private SuccessListener reportListener;
    private RequestBody requestBody;
    private String reportSuccess = "0";
    private String reportMsg = "";

    public LoadReport(SuccessListener reportListener, RequestBody requestBody){
        this.reportListener = reportListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        reportListener.onStart();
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

                reportSuccess = cObj.getString("success");
                reportMsg = cObj.getString("msg");
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        reportListener.onEnd(result,reportSuccess, reportMsg);
        super.onPostExecute(result);
    }
}
