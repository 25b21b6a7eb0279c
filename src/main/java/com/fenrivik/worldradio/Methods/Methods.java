/*
 * Helpers shared by the screens. They check network state and build the form body that every API
 * call posts. They pace interstitials and add banner ads. They style toolbars, tabs and the status
 * bar, show snack bars and dialogs, and convert times. They also Base64-encode stored preferences.
 * The InterAdListener given to the constructor is what showInter finally calls.
 */
package com.fenrivik.worldradio.Methods;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.util.Base64;
import android.view.View;
import android.view.Window;
import android.widget.LinearLayout;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;

import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.interfaces.InterAdListener;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.tabs.TabLayout;

import java.io.File;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.TimeUnit;

import ads.AdStandIn;
import okhttp3.FormBody;
import okhttp3.RequestBody;

/**
 * Helpers shared by the screens: network state, the API request body, ads, snack bars, toolbar
 * colours, time formats and the reversible encoding of stored preferences.
 */
public class Methods {

    private Context context;
    private InterAdListener interAdListener;
    /**
     * Static, so every Methods instance shares one interstitial counter.
     */
    private static int interCount;

    public Methods(Context context) {
        this.context = context;
    }

    public Methods(Context context, Boolean flag) {
        this.context = context;
    }

    public Methods(Context context, InterAdListener interAdListener) {
        this.context = context;
        this.interAdListener = interAdListener;
    }

    public boolean isNetworkAvailable() {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    public RequestBody getAPIRequest(String method_name, int page, String device_id, String song_id, String search_text,
                                     String user_id, String item_id, String name, String email, String password,
                                     String rate, String phone, String extra_1, String extra_2, String extra_3,
                                     String extra_4, String message, File file) {
        // Only device_id is turned from null into an empty string, so callers pass "" for fields
        // they do not use. The file argument does not go into the body.
        return new FormBody.Builder()
                .add("method_name", method_name)
                .add("page", String.valueOf(page))
                .add("device_id", device_id == null ? "" : device_id)
                .add("song_id", song_id)
                .add("search_text", search_text)
                .add("user_id", user_id)
                .add("item_id", item_id)
                .add("name", name)
                .add("email", email)
                .add("password", password)
                .add("rate", rate)
                .add("phone", phone)
                .add("extra_1", extra_1)
                .add("extra_2", extra_2)
                .add("extra_3", extra_3)
                .add("extra_4", extra_4)
                .add("message", message)
                .build();
    }

    public void showInter(int position, String type) {
        if (!Setting.getPurchases && (Setting.isAdmobInterAd || Setting.isFBInterAd)
                && ++interCount % Math.max(1, Setting.isAdmobInterAd ? Setting.adShow : Setting.adShowFB) == 0) {
            // The listener runs either after the interstitial's callback or at once. An instance
            // built without a listener therefore cannot use showInter.
            AdStandIn.interstitial(context, () -> interAdListener.onClick(position, type));
        } else {
            interAdListener.onClick(position, type);
        }
    }

    public void showBannerAd(LinearLayout linearLayout, String size) {
        if (!Setting.getPurchases && (Setting.isAdmobBannerAd || Setting.isFBBannerAd)) {
            // size is passed to the ad view unchanged.
            linearLayout.addView(AdStandIn.view(context, size));
        }
    }

    public void showSnackBar(String message) {
        // context must be an Activity, or the cast fails.
        View view = ((Activity) context).findViewById(android.R.id.content);
        Snackbar.make(view, message, Snackbar.LENGTH_SHORT).show();
    }

    public void showSnackBarError(String message) {
        View view = ((Activity) context).findViewById(android.R.id.content);
        Snackbar snackbar = Snackbar.make(view, message, Snackbar.LENGTH_SHORT);
        // This is the same snack bar on a red background.
        snackbar.getView().setBackgroundColor(Color.parseColor("#C62828"));
        snackbar.show();
    }

    /**
     * The dialog cannot be cancelled, so only OK closes it.
     */
    public void getVerifyDialog(String title, String message) {
        new AlertDialog.Builder(context)
                .setTitle(title)
                .setMessage(message)
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }

    public void forceRTLIfSupported(Window window) {
        if (Setting.isRTL) {
            window.getDecorView().setLayoutDirection(View.LAYOUT_DIRECTION_RTL);
        }
    }

    public void Toolbar_Color(Toolbar toolbar, Window window, ActionBar actionBar, String title) {
        actionBar.setTitle(title);
        // Either the coloured-toolbar flag or dark mode gives a primary-colour bar with white
        // text; otherwise the bar is white with black text.
        if (Setting.ToolBar_Color || Setting.Dark_Mode) {
            toolbar.setBackgroundColor(ContextCompat.getColor(context, R.color.colorPrimary));
            toolbar.setTitleTextColor(Color.WHITE);
        } else {
            toolbar.setBackgroundColor(Color.WHITE);
            toolbar.setTitleTextColor(Color.BLACK);
        }
    }

    public void setStatusBar(Window window) {
        window.setStatusBarColor(Setting.StatusBar ? Color.BLACK : ContextCompat.getColor(context, R.color.colorPrimaryDark));
    }

    public void showTabLayout(TabLayout tabLayout) {
        int accent = ContextCompat.getColor(context, R.color.colorAccent);
        tabLayout.setSelectedTabIndicatorColor(accent);
        tabLayout.setTabTextColors(Setting.Dark_Mode ? Color.LTGRAY : Color.DKGRAY, accent);
    }

    public int getColumnWidth(int column, int gridPadding) {
        int screenWidth = context.getResources().getDisplayMetrics().widthPixels;
        // For a width of 1080, 2 columns and padding 10, the result is (1080 - 3*10) / 2 = 525
        // pixels.
        return (screenWidth - (column + 1) * gridPadding) / column;
    }

    public String getImageThumbSize(String url) {
        return url == null ? "" : url;
    }

    public GradientDrawable getGradientDrawable(int first, int second) {
        return new GradientDrawable(GradientDrawable.Orientation.TOP_BOTTOM, new int[]{first, second});
    }

    /**
     * This is a blocking network read, so it must run off the main thread. The stream is closed
     * and the connection disconnected even when decoding fails.
     */
    public Bitmap getBitmapFromURL(String src) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(src).openConnection();
        try (InputStream input = connection.getInputStream()) {
            return BitmapFactory.decodeStream(input);
        } finally {
            connection.disconnect();
        }
    }

    /**
     * "m:ss" or "h:mm:ss" to milliseconds.
     */
    public long calculateTime(String duration) {
        long seconds = 0;
        for (String part : duration.trim().split(":")) {
            // "1:02:03" goes ((0*60+1)*60+2)*60+3 = 3723 seconds, returned as 3723000. A part that
            // is not a number throws NumberFormatException.
            seconds = seconds * 60 + Long.parseLong(part.trim());
        }
        return seconds * 1000;
    }

    /**
     * "h:m" to milliseconds, for the sleep timer.
     */
    public static long convert_long(String time) {
        String[] parts = time.split(":");
        // "1:30" gives 3600000 + 1800000 = 5400000. Input without a colon has no parts[1] and
        // throws.
        return TimeUnit.HOURS.toMillis(Long.parseLong(parts[0])) + TimeUnit.MINUTES.toMillis(Long.parseLong(parts[1]));
    }

    public String milliSecondsToTimer(long milliseconds) {
        long hours = TimeUnit.MILLISECONDS.toHours(milliseconds);
        long minutes = TimeUnit.MILLISECONDS.toMinutes(milliseconds) % 60;
        long seconds = TimeUnit.MILLISECONDS.toSeconds(milliseconds) % 60;
        // 3723000 gives "1:02:03"; 65000 has no hours and gives "1:05".
        return hours > 0 ? String.format("%d:%02d:%02d", hours, minutes, seconds) : String.format("%d:%02d", minutes, seconds);
    }

    public int getProgressPercentage(long currentDuration, long totalDuration) {
        // The multiply comes before the divide to keep precision: 30000 of 120000 gives 25. A
        // total of 0 or less returns 0 instead of dividing by zero.
        return totalDuration <= 0 ? 0 : (int) (currentDuration * 100 / totalDuration);
    }

    public int getSeekFromPercentage(int percentage, long totalDuration) {
        // 25 percent of 120000 gives 30000, narrowed to int.
        return (int) (totalDuration * percentage / 100);
    }

    public String encrypt(String value) {
        if (value == null) {
            return "";
        }
        // These are the UTF-8 bytes in Base64, which decrypt reverses. NO_WRAP keeps the result on
        // one line.
        return Base64.encodeToString(value.getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
    }

    public String decrypt(String value) {
        try {
            // Input that is not valid Base64, or null, gives an empty string.
            return new String(Base64.decode(value, Base64.NO_WRAP), StandardCharsets.UTF_8);
        } catch (Exception e) {
            return "";
        }
    }
}
