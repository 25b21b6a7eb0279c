/*
 * Wraps the setting_online_radio preferences and turns a stored int into a now-playing style.
 */
package com.fenrivik.worldradio.preferences;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * Reads the now-playing screen style; its ordinal picks the player layout in BaseActivity.
 */
public class PreferenceUtil {

    /**
     * Stored by ordinal, from 0 for NORMAL to 3 for FULL, so reordering the constants changes what
     * saved values mean.
     */
    public enum NowPlayingScreen {NORMAL, BLUR, COLOR, FULL}

    private final SharedPreferences prefs;

    private PreferenceUtil(Context context) {
        prefs = context.getSharedPreferences("setting_online_radio", Context.MODE_PRIVATE);
    }

    /**
     * Creates a new wrapper on every call; nothing is cached.
     */
    public static PreferenceUtil getInstance(Context context) {
        return new PreferenceUtil(context);
    }

    public NowPlayingScreen getNowPlayingScreen() {
        // A missing key gives 0, which is NORMAL; a stored value outside 0 to 3 throws
        // ArrayIndexOutOfBoundsException.
        return NowPlayingScreen.values()[prefs.getInt("now_playing_screen", 0)];
    }
}
