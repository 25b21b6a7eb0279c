package com.fenrivik.worldradio;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import apiserver.ApiServer;
import com.fenrivik.worldradio.Constant.Constant;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.squareup.picasso.PicassoProvider;

import java.time.Duration;
import java.util.function.BooleanSupplier;

import org.robolectric.Robolectric;

/** The host's part in tests: the API stand-in on 127.0.0.1, the providers, and waiting for tasks. */
public final class TestSupport {

    private static ApiServer server;

    public static ApiServer host() throws Exception {
        if (server == null) {
            server = ApiServer.start();
        }
        Constant.Server_Url = server.baseUrl();
        Setting.SERVER_URL = Constant.Server_Url + "api.php";
        Robolectric.setupContentProvider(PicassoProvider.class);
        return server;
    }

    /** Runs the main looper until the condition holds; background tasks run on real threads. */
    public static void waitFor(BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 20000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting");
            }
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
