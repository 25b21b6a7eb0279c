/*
 * Fetches the user's profile with a POST to Setting.SERVER_URL and replaces the shared
 * Setting.itemUser with the returned details. onStart fires before the request, and onEnd receives
 * the task result, the success flag and the message after parsing. The login type and auth id are
 * carried over from the existing Setting.itemUser, so that object must be set before this task
 * runs.
 */
package com.fenrivik.worldradio.asyncTask;

import android.os.AsyncTask;

import com.fenrivik.worldradio.JSONParser.JSONParser;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.SuccessListener;
import com.fenrivik.worldradio.item.ItemUser;

import okhttp3.RequestBody;

import org.json.JSONArray;
import org.json.JSONObject;

public class LoadProfile extends AsyncTask<String, String, String> {

    private SuccessListener profileListener;
    private RequestBody requestBody;
    private String profileSuccess = "0";
    private String profileMsg = "";

    public LoadProfile(SuccessListener profileListener, RequestBody requestBody){
        this.profileListener = profileListener;
        this.requestBody = requestBody;
    }

    @Override
    protected void onPreExecute() {
        profileListener.onStart();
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

                profileSuccess = cObj.getString("success");

                // optString with a null fallback turns a missing "user_id" into a check instead of
                // an exception. Such an entry forces profileSuccess to "0" whatever flag the
                // server sent.
                String userId = cObj.optString("user_id", null);
                if(userId!=null) {
                    String userName = cObj.getString("name");
                    String userEmail = cObj.getString("email");
                    String userPhone = cObj.getString("phone");
                    String loginType = Setting.itemUser.getLoginType();
                    String authID = Setting.itemUser.getAuthID();

                    // The shared user is replaced with a new instance rather than changed in
                    // place, so later readers of Setting.itemUser see the new object.
                    Setting.itemUser = new ItemUser(userId,userName,userEmail,userPhone,authID,loginType);
                } else {
                    profileSuccess = "0";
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
        profileListener.onEnd(result,profileSuccess, profileMsg);
        super.onPostExecute(result);
    }
}
