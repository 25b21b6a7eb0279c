/*
 * Posts a registration request to Setting.SERVER_URL and hands the result to a
 * SocialLoginListener: the server's flag and message plus the new account's id, name, email and
 * auth id. onStart runs before the request, and doInBackground fills the fields from the
 * "fenrivik" array. onPostExecute then passes them to onEnd on the UI thread.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.SocialLoginListener;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadRegister extends AsyncTask<String, String, String> {

    private SocialLoginListener registerListener;
    private RequestBody requestBody;
    private String registerSuccess = "0";
    private String registerMsg = "";
    private String userId = "";
    private String userName = "";
    private String userEmail = "";
    private String authId = "";

    public LoadRegister(SocialLoginListener registerListener, RequestBody requestBody){
        this.registerListener = registerListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        registerListener.onStart();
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

                registerSuccess = cObj.getString("success");
                registerMsg = cObj.getString("msg");
                // The user fields are read only when "user_id" is present. In that case "name",
                // "auth_id" and "email" must also exist, or the task returns "0"; without
                // "user_id" all four fields stay empty.
                if(cObj.has("user_id")) {
                    userId = cObj.getString("user_id");
                    userName = cObj.getString("name");
                    authId = cObj.getString("auth_id");
                    userEmail = cObj.getString("email");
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
        registerListener.onEnd(result,registerSuccess, registerMsg,userId,userName,userEmail,authId);
        super.onPostExecute(result);
    }
}
