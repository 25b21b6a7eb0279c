/*
 * Static helpers that each open one app screen by starting its activity with a plain explicit
 * Intent. The Intent carries no extras, and the options bundle passed is null. Callers must pass
 * an Activity, so the new screen starts in the caller's task without extra flags.
 */
package com.fenrivik.worldradio.Utils;

import android.app.Activity;
import android.content.Intent;

import androidx.annotation.NonNull;
import androidx.core.content.ContextCompat;

import com.fenrivik.worldradio.Activity.AlbumsActivity;
import com.fenrivik.worldradio.Activity.AllActivity;
import com.fenrivik.worldradio.Activity.EqualizerActivity;
import com.fenrivik.worldradio.Activity.FAQActivity;
import com.fenrivik.worldradio.Activity.FavActivity;
import com.fenrivik.worldradio.Activity.Most_Activity;
import com.fenrivik.worldradio.Activity.ProfileActivity;
import com.fenrivik.worldradio.Activity.RecentActivity;
import com.fenrivik.worldradio.Activity.RecorderActivity;
import com.fenrivik.worldradio.Activity.ReportActivity;
import com.fenrivik.worldradio.Activity.SuggestionActivity;

public class NavigationUtil {

    public static void FAQActivity(@NonNull Activity mContext) {
        ContextCompat.startActivity(mContext, new Intent(mContext, FAQActivity.class), null);
    }

    public static void RecentActivity(@NonNull Activity mContext) {
        ContextCompat.startActivity(mContext, new Intent(mContext, RecentActivity.class), null);
    }

    /**
     * Opens AllActivity; the helper's name adds an underscore that the class name lacks.
     */
    public static void All_Activity(@NonNull Activity mContext) {
        ContextCompat.startActivity(mContext, new Intent(mContext, AllActivity.class), null);
    }

    /**
     * The method and the class share the name Most_Activity. Java keeps method and type names
     * apart, so Most_Activity.class still refers to the class.
     */
    public static void Most_Activity(@NonNull Activity mContext) {
        ContextCompat.startActivity(mContext, new Intent(mContext, Most_Activity.class), null);
    }

    public static void ReportActivity(@NonNull Activity mContext) {
        ContextCompat.startActivity(mContext, new Intent(mContext, ReportActivity.class), null);
    }

    public static void SuggestionActivity(@NonNull Activity mContext) {
        ContextCompat.startActivity(mContext, new Intent(mContext, SuggestionActivity.class), null);
    }

    public static void ProfileActivity(@NonNull Activity mContext) {
        ContextCompat.startActivity(mContext, new Intent(mContext, ProfileActivity.class), null);
    }

    public static void AlbumsActivity(@NonNull Activity mContext) {
        ContextCompat.startActivity(mContext, new Intent(mContext, AlbumsActivity.class), null);
    }

    /**
     * Opens FavActivity, even though the helper is named Fav_Activity.
     */
    public static void Fav_Activity(@NonNull Activity mContext) {
        ContextCompat.startActivity(mContext, new Intent(mContext, FavActivity.class), null);
    }

    public static void RecorderActivity(@NonNull Activity mContext) {
        ContextCompat.startActivity(mContext, new Intent(mContext, RecorderActivity.class), null);
    }

    public static void EqualizerActivity(@NonNull Activity mContext) {
        ContextCompat.startActivity(mContext, new Intent(mContext, EqualizerActivity.class), null);
    }
}
