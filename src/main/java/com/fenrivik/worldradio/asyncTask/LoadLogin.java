/*
 * Posts a login request to Setting.SERVER_URL in the background and reports the outcome to a
 * LoginListener. The listener's onStart runs before the request. doInBackground then parses the
 * "fenrivik" array into the task's fields, and onPostExecute hands those fields to onEnd on the UI
 * thread.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.LoginListener;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadLogin extends AsyncTask<String, String, String> {

    private LoginListener loginListener;
    private RequestBody requestBody;
    private String userId = "";
    private String userName = "";
    /**
     * Stays "0" if the response has no entries or if parsing fails before any entry is read.
     */
    private String loginSuccess = "0";
    private String loginMsg = "";

    public LoadLogin(LoginListener loginListener, RequestBody requestBody){
        this.loginListener = loginListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        loginListener.onStart();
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

                loginSuccess = cObj.getString("success");
                // User id and name are read only when the success flag is "1", so a failed login
                // leaves them empty.
                if (loginSuccess.equals("1")){
                    userId = cObj.getString("user_id");
                    userName = cObj.getString("name");
                }
                loginMsg = cObj.getString("msg");
            }
            return "1";
        } catch (Exception e) {
            e.printStackTrace();
            return "0";
        }
    }

    @Override
    protected void onPostExecute(String result) {
        loginListener.onEnd(result,loginSuccess, loginMsg,userId,userName);
        super.onPostExecute(result);
    }
}
