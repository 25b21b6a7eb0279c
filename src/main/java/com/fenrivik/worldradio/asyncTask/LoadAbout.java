/*
 * Fetches app configuration from the server in the background and writes it straight into static
 * fields of Setting instead of returning it. Those values outlive the task and can be read from
 * Setting afterwards. The listener gets only the outcome: a "1" or "0" result, plus a status code
 * and message when the server sends one. onStart runs before the request and onEnd after it, both
 * on the UI thread.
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

public class LoadAbout extends AsyncTask<String, String, String> {

    private Methods methods;
    private AboutListener listener;

    /**
     * Server status text; stays empty unless an array object carries a "success" key.
     */
    private String msg = "";
    private String success = "0";

    /**
     * Builds a Methods helper from the context, used only to assemble the request body in
     * doInBackground.
     */
    public LoadAbout(Context context, AboutListener listener) {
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
            // The request is built inside the try, so an exception while building it also ends in
            // the "0" result.
            RequestBody requestBody = methods.getAPIRequest("app_details", 0, "", "", "", "", "", "", "", "", "", "", "", "", "", "", "", null);
            String response = JSONParser.okhttpPost(Setting.SERVER_URL,requestBody);
            JSONObject mainJson = new JSONObject(response);
            // Unlike the other loaders, a missing top-level array is not an error here: no
            // settings are written and the result is still "1".
            if(mainJson.has("fenrivik")){
                JSONArray jsonArray = mainJson.getJSONArray("fenrivik");
                JSONObject objJson;
                for (int i = 0; i < jsonArray.length(); i++) {
                    objJson = jsonArray.getJSONObject(i);

                    // Objects without "success" are configuration records; objects with it carry
                    // only a status and a message.
                    if(!objJson.has("success")){

                        Setting.ad_banner_id = objJson.getString("banner_ad_id");
                        Setting.ad_inter_id = objJson.getString("interstital_ad_id");

                        // Boolean.parseBoolean yields true only for "true" in any letter case, so
                        // "1" or "yes" from the server turns the flag off.
                        Setting.isAdmobBannerAd = Boolean.parseBoolean(objJson.getString("banner_ad"));
                        Setting.isAdmobInterAd = Boolean.parseBoolean(objJson.getString("interstital_ad"));
                        Setting.ad_publisher_id = objJson.getString("publisher_id");


                        // An empty click count leaves the current Setting value in place. A
                        // non-numeric value throws NumberFormatException, which the outer catch
                        // turns into "0", while every field assigned before it keeps its new
                        // value.
                        if(!objJson.getString("interstital_ad_click").equals(""))
                            Setting.adShow = Integer.parseInt(objJson.getString("interstital_ad_click"));

                        Setting.fb_ad_banner_id = objJson.getString("facebook_banner_ad_id");
                        Setting.fb_ad_inter_id = objJson.getString("facebook_interstital_ad_id");
                        Setting.isFBBannerAd = Boolean.parseBoolean(objJson.getString("facebook_banner_ad"));
                        Setting.isFBInterAd = Boolean.parseBoolean(objJson.getString("facebook_interstital_ad"));

                        if(!objJson.getString("facebook_interstital_ad_click").equals(""))
                        Setting.adShowFB = Integer.parseInt(objJson.getString("facebook_interstital_ad_click"));

                        Setting.ad_native_id = objJson.getString("admob_native_ad_id");
                        Setting.isAdmobNativeAd = Boolean.parseBoolean(objJson.getString("admob_nathive_ad"));

                        if (!objJson.getString("admob_native_ad_click").equals(""))
                        Setting.admobNativeShow = Integer.parseInt(objJson.getString("admob_native_ad_click"));

                        Setting.fb_ad_native_id = objJson.getString("facebook_native_ad_id");
                        Setting.isFBNativeAd = Boolean.parseBoolean(objJson.getString("facebook_native_ad"));

                        if(!objJson.getString("facebook_native_ad_click").equals(""))
                        Setting.fbNativeShow = Integer.parseInt(objJson.getString("facebook_native_ad_click"));

                        Setting.company = objJson.getString("company");
                        Setting.email = objJson.getString("email");

                        Setting.website = objJson.getString("website");
                        Setting.contact = objJson.getString("contact");

                        Setting.purchase_code = objJson.getString("purchase_code");
                        Setting.apikey = objJson.getString("apikey");

                        Setting.My_layut_type = objJson.getString("layut_type");
                        Setting.isLanguage = Boolean.parseBoolean(objJson.getString("language"));
                        Setting.isOn_Demando = Boolean.parseBoolean(objJson.getString("on_demando"));
                        Setting.in_app = Boolean.parseBoolean(objJson.getString("in_app"));
                        Setting.SUBSCRIPTION_ID = objJson.getString("subscription_id");
                        Setting.MERCHANT_KEY = objJson.getString("merchant_key");
                        if(!objJson.getString("subscription_days").equals(""))
                        Setting.SUBSCRIPTION_DURATION = Integer.parseInt(objJson.getString("subscription_days"));
                        Setting.banner_size = objJson.getString("banner_size");
                        Setting.banner_size_fb  = objJson.getString("banner_size_fb");
                        Setting.visualizer = Boolean.parseBoolean(objJson.getString("visualizer"));
                        Setting.isRTL = Boolean.parseBoolean(objJson.getString("RTL"));

                    }else {
                        success   = objJson.getString("success");
                        msg   = objJson.getString("msg");
                    }
                }
            }
            // Reached only when the whole response parsed; any exception above skips it.
            str = "1";

        } catch (Exception e) {
            e.printStackTrace();
        }
        return str;
    }

    @Override
    protected void onPostExecute(String s) {
        // On any failure the listener sees "0", with success and msg left at their defaults unless
        // a status object was read first.
        listener.onEnd(s,success,msg);
        super.onPostExecute(s);
    }

}
