/*
 * Starts SplashActivity under Robolectric against the local API server and checks where it leads.
 * Online it loads settings and opens MainActivity with its tabs, offline it opens MainActivity
 * with settings read back from SharedPref, and with an unreachable server it shows an error dialog
 * and starts nothing.
 */
package com.fenrivik.worldradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.view.View;
import android.widget.TextView;

import org.robolectric.RuntimeEnvironment;

import com.fenrivik.worldradio.Activity.MainActivity;
import com.fenrivik.worldradio.Activity.SplashActivity;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.SharedPref.SharedPref;
import com.google.android.material.tabs.TabLayout;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

    @Before
    public void setUp() throws Exception {
        TestSupport.host();
    }

    /**
     * getNextStartedActivity takes the intent off Robolectric's queue, so the value from the
     * successful check is kept in a one-element array the lambda can write to.
     */
    private Intent startedFrom(SplashActivity splash) {
        ShadowActivity shadow = shadowOf(splash);
        Intent[] next = new Intent[1];
        TestSupport.waitFor(() -> (next[0] = shadow.getNextStartedActivity()) != null);
        return next[0];
    }

    @Test
    public void splashLoadsSettingsAndOpensMainWithTabs() {
        // Cleared first so the check below can only pass if the splash sets the layout type from
        // the server reply.
        Setting.My_layut_type = "";
        Intent next = startedFrom(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("list_view", Setting.My_layut_type);

        MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
        TabLayout tabs = main.findViewById(R.id.tabs_fav);
        assertEquals(View.VISIBLE, tabs.getVisibility());
        assertEquals(3, tabs.getTabCount());
    }

    @Test
    public void offlineStartUsesStoredSettings() {
        Context app = RuntimeEnvironment.getApplication();
        Setting.My_layut_type = "grid_view";
        Setting.isAdmobNativeAd = true;
        // setAds is expected to store both values, which are then reset in memory, so the checks
        // below pass only if the splash reads them back from storage.
        new SharedPref(app).setAds();
        Setting.My_layut_type = "";
        Setting.isAdmobNativeAd = false;
        ConnectivityManager cm = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No active network makes the device look offline to the splash.
        shadowOf(cm).setActiveNetworkInfo(null);

        Intent next = startedFrom(Robolectric.buildActivity(SplashActivity.class).setup().get());
        assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("grid_view", Setting.My_layut_type);
        assertTrue(Setting.isAdmobNativeAd);
        // Setting fields are static, so the flag is reset to keep it out of later tests.
        Setting.isAdmobNativeAd = false;
    }

    @Test
    public void serverErrorShowsItsDialog() {
        // No server is expected on port 1; the next setUp restores the real address.
        Setting.SERVER_URL = "http://127.0.0.1:1/api.php";
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        TestSupport.waitFor(() -> ShadowDialog.getLatestDialog() != null);
        Dialog dialog = ShadowDialog.getLatestDialog();
        TextView title = dialog.findViewById(androidx.appcompat.R.id.alertTitle);
        assertEquals(splash.getString(R.string.server_error), title.getText().toString());
        // No activity may start when the server cannot be reached.
        assertTrue(shadowOf(splash).getNextStartedActivity() == null);
    }
}
