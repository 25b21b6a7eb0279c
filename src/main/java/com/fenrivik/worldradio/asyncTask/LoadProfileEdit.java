/*
 * Submits a profile edit as a POST to Setting.SERVER_URL and reports the server's success flag and
 * message to a SuccessListener. onStart runs before the request, and onEnd runs after it on the UI
 * thread with the task result as its first argument.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.SuccessListener;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadProfileEdit extends AsyncTask<String, String, String> {

    private SuccessListener editListener;
    private RequestBody requestBody;
    private String editSuccess = "0";
    private String editMsg = "";

    public LoadProfileEdit(SuccessListener editListener, RequestBody requestBody){
        this.editListener = editListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        editListener.onStart();
        super.onPreExecute();
    }

    @Override
    protected String doInBackground(String... strings) {
        try {
            String json = JSONParser.okhttpPost(Setting.SERVER_URL, requestBody);
            JSONObject jobj = new JSONObject(json);
            JSONArray jsonArray = jobj.getJSONArray("fenrivik");
            for (int i = 0; i < jsonArray.length(); i++) {
                JSONObject cObj = jsonArray.getJSONObject(i);

                editSuccess = cObj.getString("success");
                editMsg = cObj.getString("msg");
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        editListener.onEnd(result,editSuccess, editMsg);
        super.onPostExecute(result);
    }
}
