/*
 * Static fields shared by the screens, tasks and player. They hold the API URL, appearance flags,
 * the play queue with its position, the loaded home lists, and the ad, contact and subscription
 * settings from the server.
 */
package com.fenrivik.worldradio.SharedPref;

import android.content.Context;

import com.fenrivik.worldradio.Constant.Constant;
import com.fenrivik.worldradio.item.ItemHomeBanner;
import com.fenrivik.worldradio.item.ItemSong;
import com.fenrivik.worldradio.item.ItemUser;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.util.ArrayList;

/**
 * App-wide state shared by the screens, the tasks and the player: the server settings from
 * app_details, the appearance flags, the play queue and the loaded home lists.
 */
public class Setting {

    /**
     * Built once when the class loads, from Constant.Server_Url.
     */
    public static String SERVER_URL = Constant.Server_Url + "api.php";

    public static Context context;
    public static ItemUser itemUser;

    public static Boolean Dark_Mode = false, StatusBar = false, ToolBar_Color = false;
    public static int Now_Play = 0, get_color_my = 2;

    public static SimpleExoPlayer exoPlayer_Radio;
    public static ArrayList<ItemSong> arrayList_play = new ArrayList<>();
    /**
     * This is an index into arrayList_play. AdapterRadio reads arrayList_play.get(playPos) while
     * playback runs, so the two must change together.
     */
    public static int playPos = 0;
    public static String Radio = "radio", songName = "";
    public static Boolean canRecordNew = true, isAppOpen = true, load_arrayList = false;

    public static ArrayList<ItemHomeBanner> arrayList_banner = new ArrayList<>();
    public static ArrayList<ItemSong> arrayList_latest = new ArrayList<>();
    public static ArrayList<ItemSong> arrayList_most = new ArrayList<>();

    public static int version = 0;
    public static String version_name = "", description = "", url = "";

    public static Boolean isAdmobBannerAd = false, isAdmobInterAd = false, isAdmobNativeAd = false;
    public static String ad_publisher_id = "", ad_banner_id = "", ad_inter_id = "", ad_native_id = "";
    /**
     * adShow sets how many showInter calls fall between interstitials while AdMob interstitials
     * are on; adShowFB does the same otherwise.
     */
    public static int admobNativeShow = 6, adShow = 10;
    public static Boolean isFBBannerAd = false, isFBInterAd = false, isFBNativeAd = false;
    public static String fb_ad_banner_id = "", fb_ad_inter_id = "", fb_ad_native_id = "";
    public static int fbNativeShow = 6, adShowFB = 10;
    public static String banner_size = "", banner_size_fb = "";

    public static String company = "", email = "", website = "", contact = "", purchase_code = "", apikey = "";
    /**
     * The value "grid_view" makes AdapterRadio inflate grid cells; any other value gives list
     * rows.
     */
    public static String My_layut_type = "";
    public static Boolean isLanguage = true, isOn_Demando = true, visualizer = false, isRTL = false;

    /**
     * When getPurchases is true, Methods and AdapterRadio show no banner, native or interstitial
     * ads.
     */
    public static Boolean in_app = false, getPurchases = false;
    public static String SUBSCRIPTION_ID = "", MERCHANT_KEY = "";
    public static int SUBSCRIPTION_DURATION = 30;
}
