/*
 * Keeps the app's settings, login details and ad configuration in one private SharedPreferences
 * file named "setting_online_radio", through a single Editor opened in the constructor. Each
 * setter puts its values and then calls apply, so changes are visible in memory at once and reach
 * disk asynchronously. String fields for login, ads and contact data go through Methods.encrypt
 * before storage and Methods.decrypt on read, while flags and counts are stored as they are.
 * getUserDetails, getAds and getPurchase return nothing and instead fill static fields of Setting.
 * setAds and setPurchase copy those fields back, so Setting must hold current values before either
 * is called.
 */
package com.fenrivik.worldradio.SharedPref;

import android.content.Context;
import android.content.SharedPreferences;

import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.item.ItemUser;

public class SharedPref {

    /**
     * Shared by every setter, each of which ends with apply, so no setter leaves puts pending for
     * a later call.
     */
    private SharedPreferences.Editor editor;
    private SharedPreferences prefs;
    /**
     * Supplies the encrypt and decrypt calls used for every stored string field except those
     * handled by getPurchase and setPurchase.
     */
    private Methods methods;

    /**
     * Key names for the login fields: setLoginDetails writes under them and the getters and
     * getUserDetails read them, so renaming one loses values already stored.
     */
    private static String uidKey = "uid";
    private static String nameKey = "name";
    private static String emailKey = "email";
    private static String mobileKey = "mobile";
    private static String rememberKey = "rem";
    private static String passwordKey = "pass";
    private static String autoLoginKey = "autologin";
    private static String loginTypeKey = "loginType";
    private static String authIdKey = "auth_id";

    /**
     * Every instance opens the same named file in private mode, so separate SharedPref objects see
     * each other's applied writes.
     */
    public SharedPref(Context context){
        methods = new Methods(context, false);
        prefs = context.getSharedPreferences("setting_online_radio", Context.MODE_PRIVATE);
        editor = prefs.edit();
    }

    /**
     * Defaults to true when the key was never written, so a fresh install reports a first open
     * until setIsFirst(false) is stored.
     */
    public Boolean getIsFirst() {
        return prefs.getBoolean("firstopen", true);
    }

    public void setIsFirst(Boolean firstopen) {
        editor.putBoolean("firstopen", firstopen);
        editor.apply();
    }

    /**
     * Like getIsFirst, this defaults to true until a value is stored.
     */
    public Boolean getCheckPermission() {
        return prefs.getBoolean("checkpermission", true);
    }

    public void setCheckPermission(Boolean checkPermission) {
        editor.putBoolean("checkpermission", checkPermission);
        editor.apply();
    }

    public Boolean getIsNotification() {
        return prefs.getBoolean("noti", true);
    }

    public void setIsNotification(Boolean isNotification) {
        editor.putBoolean("noti", isNotification);
        editor.apply();
    }

    /**
     * Defaults to false when unset, as do night mode and toolbar colour below.
     */
    public Boolean getStatusBar() {
        return prefs.getBoolean("statusBar", false);
    }

    public void setStatusBar(Boolean statusBar) {
        editor.putBoolean("statusBar", statusBar);
        editor.apply();
    }

    public void setNightMode(Boolean nightMode) {
        editor.putBoolean("night_mode", nightMode);
        editor.apply();
    }

    public Boolean getNightMode() {
        return prefs.getBoolean("night_mode", false);
    }

    /**
     * Returns 2 when no colour value has been stored.
     */
    public int getColor_my() {
        return prefs.getInt("color_my", 2);
    }

    public void setColor_my(int color) {
        editor.putInt("color_my", color);
        editor.apply();
    }

    public void setToolbar_Color(Boolean toolbarColor) {
        editor.putBoolean("toolbar_color", toolbarColor);
        editor.apply();
    }

    public Boolean getToolbar_Color() {
        return prefs.getBoolean("toolbar_color", false);
    }

    /**
     * Besides the remember flag, this always clears the stored password by writing a plain empty
     * string, whatever flag is passed. getPassword then hands that empty string to decrypt.
     */
    public void setRemeber(Boolean isRemeber) {
        editor.putBoolean(rememberKey, isRemeber);
        editor.putString(passwordKey, "");
        editor.apply();
    }

    public void setIsAutoLogin(Boolean isAutoLogin) {
        editor.putBoolean(autoLoginKey, isAutoLogin);
        editor.apply();
    }

    public Boolean getIsAutoLogin() {
        return prefs.getBoolean(autoLoginKey, false);
    }

    /**
     * All fields are put first and then applied once, so they are committed as one batch; each
     * string field passes through encrypt before it is stored.
     */
    public void setLoginDetails(ItemUser user, Boolean isRemeber, String pass, String loginType ) {

        editor.putBoolean(rememberKey, isRemeber);
        editor.putString(uidKey, methods.encrypt(user.getId()));
        editor.putString(nameKey, methods.encrypt(user.getName()));
        editor.putString(mobileKey, methods.encrypt(user.getMobile()));
        editor.putString(emailKey, methods.encrypt(user.getEmail()));
        editor.putBoolean(rememberKey, isRemeber);
        editor.putString(passwordKey, methods.encrypt(pass));
        editor.putString(loginTypeKey, methods.encrypt(loginType));
        editor.putString(authIdKey, methods.encrypt(user.getAuthID()));
        editor.apply();
    }

    /**
     * Reads the same key as getIsRemember, and both return false until a login or setRemeber
     * stores the flag.
     */
    public Boolean isRemember() {
        return prefs.getBoolean(rememberKey, false);
    }

    /**
     * When the key is missing, an empty string is passed to decrypt; getPassword, getEmail and
     * getAuthID follow the same pattern.
     */
    public String getLoginType() {
        return methods.decrypt(prefs.getString(loginTypeKey, ""));
    }

    public String getPassword() {
        return methods.decrypt(prefs.getString(passwordKey, ""));
    }

    public Boolean getIsRemember() {
        return prefs.getBoolean(rememberKey, false);
    }

    public String getEmail() {
        return methods.decrypt(prefs.getString(emailKey, ""));
    }

    public String getAuthID() {
        return methods.decrypt(prefs.getString(authIdKey, ""));
    }

    /**
     * Loads purchase settings into Setting from plain keys, falling back to true, the literal
     * strings "SUBSCRIPTION_ID" and "MERCHANT_KEY", and 30. These keys differ from the
     * underscore-suffixed, encrypted purchase keys that getAds reads, so the two sets keep
     * separate copies.
     */
    public void getPurchase() {
        Setting.in_app = prefs.getBoolean("in_app", true);
        Setting.SUBSCRIPTION_ID = prefs.getString("subscription_id", "SUBSCRIPTION_ID");
        Setting.MERCHANT_KEY = prefs.getString("merchant_key", "MERCHANT_KEY");
        Setting.SUBSCRIPTION_DURATION = prefs.getInt("sub_dur", 30);
    }

    /**
     * Mirror of getPurchase: writes Setting's current purchase values under the same plain keys.
     */
    public void setPurchase() {
        editor.putBoolean("in_app", Setting.in_app);
        editor.putString("subscription_id", Setting.SUBSCRIPTION_ID);
        editor.putString("merchant_key", Setting.MERCHANT_KEY);
        editor.putInt("sub_dur", Setting.SUBSCRIPTION_DURATION);
        editor.apply();
    }

    // GET USER DETAILS
    public void getUserDetails() {
        // Replaces Setting.itemUser with a new ItemUser built from the decrypted login fields. The
        // password is not included, and any missing field comes from decrypting an empty string.
        Setting.itemUser = new ItemUser(methods.decrypt(prefs.getString(uidKey, "")),
                methods.decrypt(prefs.getString(nameKey, "")),
                methods.decrypt(prefs.getString(emailKey, "")),
                methods.decrypt(prefs.getString(mobileKey, "")),
                methods.decrypt(prefs.getString(authIdKey, "")),
                methods.decrypt(prefs.getString(loginTypeKey, ""))
        );
    }

    /**
     * Overwrites each listed Setting field from storage, so values placed in Setting before this
     * call are lost. Unset keys give false for the flags other than isLanguage and isOn_Demando,
     * which default to true. The native counts default to 6, the show counts to 10, the
     * subscription duration to 30, and the texts to decrypt of an empty string.
     */
    public void getAds() {

        Setting.isAdmobBannerAd = prefs.getBoolean("isAdmobBannerAd_", false);
        Setting.isAdmobInterAd = prefs.getBoolean("isAdmobInterAd_", false);
        Setting.isAdmobNativeAd = prefs.getBoolean("isAdmobNativeAd_", false);
        Setting.ad_publisher_id = methods.decrypt(prefs.getString("ad_publisher_id_", ""));
        Setting.ad_banner_id = methods.decrypt(prefs.getString("ad_banner_id_", ""));
        Setting.ad_inter_id = methods.decrypt(prefs.getString("ad_inter_id_", ""));
        Setting.ad_native_id = methods.decrypt(prefs.getString("ad_native_id_", ""));
        Setting.admobNativeShow = prefs.getInt("admobNativeShow_", 6);
        Setting.adShow = prefs.getInt("adShow_", 10);

        Setting.isFBBannerAd = prefs.getBoolean("isFBBannerAd_", false);
        Setting.isFBInterAd = prefs.getBoolean("isFBInterAd_", false);
        Setting.isFBNativeAd = prefs.getBoolean("isFBNativeAd_", false);
        Setting.fb_ad_banner_id = methods.decrypt(prefs.getString("fb_ad_banner_id_", ""));
        Setting.fb_ad_inter_id = methods.decrypt(prefs.getString("fb_ad_inter_id_", ""));
        Setting.fb_ad_native_id = methods.decrypt(prefs.getString("fb_ad_native_id_", ""));
        Setting.fbNativeShow = prefs.getInt("fbNativeShow_", 6);
        Setting.adShowFB = prefs.getInt("adShowFB_", 10);

        Setting.company = methods.decrypt(prefs.getString("company_", ""));
        Setting.email = methods.decrypt(prefs.getString("email_", ""));
        Setting.website = methods.decrypt(prefs.getString("website_", ""));
        Setting.contact = methods.decrypt(prefs.getString("contact_", ""));
        Setting.purchase_code = methods.decrypt(prefs.getString("purchase_code_", ""));
        Setting.apikey = methods.decrypt(prefs.getString("apikey", ""));

        Setting.My_layut_type = methods.decrypt(prefs.getString("My_layut_type_", ""));

        Setting.isLanguage = prefs.getBoolean("isLanguage_", true);
        Setting.isOn_Demando = prefs.getBoolean("isOn_Demando_", true);

        Setting.visualizer = prefs.getBoolean("visualizer_", false);
        Setting.isRTL = prefs.getBoolean("isRTL_", false);

        Setting.in_app = prefs.getBoolean("in_app_", false);
        Setting.SUBSCRIPTION_ID = methods.decrypt(prefs.getString("SUBSCRIPTION_ID_", ""));
        Setting.MERCHANT_KEY = methods.decrypt(prefs.getString("MERCHANT_KEY_", ""));
        Setting.SUBSCRIPTION_DURATION = prefs.getInt("SUBSCRIPTION_DURATION_", 30);

        Setting.banner_size = methods.decrypt(prefs.getString("banner_size_", ""));
        Setting.banner_size_fb = methods.decrypt(prefs.getString("banner_size_fb_", ""));
    }

    /**
     * Writes back every field that getAds reads, under identical keys, so adding a field means
     * adding it to both methods with the same key. The "apikey" key, unlike its neighbours, has no
     * trailing underscore.
     */
    public void setAds() {

        editor.putBoolean("isAdmobBannerAd_", Setting.isAdmobBannerAd);
        editor.putBoolean("isAdmobInterAd_", Setting.isAdmobInterAd);
        editor.putBoolean("isAdmobNativeAd_", Setting.isAdmobNativeAd);
        editor.putString("ad_publisher_id_", methods.encrypt(Setting.ad_publisher_id));
        editor.putString("ad_banner_id_", methods.encrypt(Setting.ad_banner_id));
        editor.putString("ad_inter_id_", methods.encrypt(Setting.ad_inter_id));
        editor.putString("ad_native_id_", methods.encrypt(Setting.ad_native_id));
        editor.putInt("admobNativeShow_", Setting.admobNativeShow);
        editor.putInt("adShow_", Setting.adShow);

        editor.putBoolean("isFBBannerAd_", Setting.isFBBannerAd);
        editor.putBoolean("isFBInterAd_", Setting.isFBInterAd);
        editor.putBoolean("isFBNativeAd_", Setting.isFBNativeAd);
        editor.putString("fb_ad_banner_id_", methods.encrypt(Setting.fb_ad_banner_id));
        editor.putString("fb_ad_inter_id_", methods.encrypt(Setting.fb_ad_inter_id));
        editor.putString("fb_ad_native_id_", methods.encrypt(Setting.fb_ad_native_id));
        editor.putInt("fbNativeShow_", Setting.fbNativeShow);
        editor.putInt("adShowFB_", Setting.adShowFB);

        editor.putString("company_", methods.encrypt(Setting.company));
        editor.putString("email_", methods.encrypt(Setting.email));
        editor.putString("website_", methods.encrypt(Setting.website));
        editor.putString("contact_", methods.encrypt(Setting.contact));
        editor.putString("purchase_code_", methods.encrypt(Setting.purchase_code));
        editor.putString("apikey", methods.encrypt(Setting.apikey));

        editor.putString("My_layut_type_", methods.encrypt(Setting.My_layut_type));

        editor.putBoolean("isLanguage_", Setting.isLanguage);
        editor.putBoolean("isOn_Demando_", Setting.isOn_Demando);

        editor.putBoolean("visualizer_", Setting.visualizer);
        editor.putBoolean("isRTL_", Setting.isRTL);

        editor.putBoolean("in_app_", Setting.in_app);
        editor.putString("SUBSCRIPTION_ID_", methods.encrypt(Setting.SUBSCRIPTION_ID));
        editor.putString("MERCHANT_KEY_", methods.encrypt(Setting.MERCHANT_KEY));
        editor.putInt("SUBSCRIPTION_DURATION_", Setting.SUBSCRIPTION_DURATION);

        editor.putString("banner_size_", methods.encrypt(Setting.banner_size));
        editor.putString("banner_size_fb_", methods.encrypt(Setting.banner_size_fb));

        editor.apply();
    }

    /**
     * Clears the timer when its stored end time is at or before now. An unset timer has time 0, so
     * it is rewritten as false, 0, 0. For example, a stored end of 5000 with now at 6000 resets
     * all three values.
     */
    public void setCheckSleepTime() {
        if (getSleepTime() <= System.currentTimeMillis()) {
            setSleepTime(false, 0, 0);
        }
    }

    /**
     * The value is an absolute time in milliseconds, compared against System.currentTimeMillis.
     */
    public long getSleepTime() {
        return prefs.getLong("sleepTime", 0L);
    }

    public int getSleepID() {
        return prefs.getInt("sleepTimeID", 0);
    }

    public Boolean getIsSleepTimeOn() {
        return prefs.getBoolean("isTimerOn", false);
    }

    /**
     * The flag, end time and ID are put together and applied in one batch.
     */
    public void setSleepTime(Boolean isTimerOn, long sleepTime, int sleepTimeID) {
        editor.putBoolean("isTimerOn", isTimerOn);
        editor.putLong("sleepTime", sleepTime);
        editor.putInt("sleepTimeID", sleepTimeID);
        editor.apply();
    }
}
