/*
 * Drives the app through a scripted walk under Robolectric with native graphics and renders each
 * screen it reaches to a PNG file. Each step clicks something, `next` polls the starting
 * activity's shadow for the intent that click produced, and `open` builds that activity, lets
 * pending work run through `settle` and saves it with `shot`. Robolectric does not run started
 * services by itself, so `deliverServices` drains the application's started-service queue and
 * forwards each PlayService intent to one shared controller. A screen must be opened before the
 * next intent is read from it, so the steps run strictly in order.
 */
package com.fenrivik.worldradio;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.Activity.PlayService;
import com.fenrivik.worldradio.Activity.SplashActivity;
import com.google.android.material.navigation.NavigationView;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

import java.io.File;
import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowMediaPlayer;

/**
 * Starts the app under Robolectric as a device would (README: the start command): the API
 * stand-in on 127.0.0.1, SplashActivity, the main screen, a tapped station playing, then each screen
 * of the drawer and the home links, each saved as target/screens/NAME.png. It plays the host's part:
 * providers, media info, and handing started intents to PlayService.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Launcher {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Created on the first PlayService intent and then reused, so every later command reaches the
     * same service instance.
     */
    private ServiceController<PlayService> service;
    /**
     * Incremented before each delivered command, so the first start ID is 1.
     */
    private int startId;

    @Test
    public void run() throws Exception {
        System.out.println("API stand-in at " + TestSupport.host().baseUrl());
        // Every data source reports a 300000 ms duration and no preparation delay, so the player
        // can prepare whatever URL a station names.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(300000, 0));
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().visible().get();
        shot(splash, "splash");
        Activity main = open(next(splash), "main");

        RecyclerView latest = main.findViewById(R.id.tv_lat);
        // The adapter binds rows asynchronously, and `getChildAt(0)` would be null until at least
        // one row exists.
        TestSupport.waitFor(() -> latest.getChildCount() > 0);
        latest.getChildAt(0).findViewById(R.id.iv_recent).performClick();
        // The click only queues a service start, so playback cannot begin until that intent is
        // handed to PlayService here.
        deliverServices();
        TestSupport.waitFor(PlayService::getIsPlaying);
        ((SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        settle();
        shot(main, "player");
        ((SlidingUpPanelLayout) main.findViewById(R.id.sliding_layout)).setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);

        NavigationView drawer = main.findViewById(R.id.nav_view);
        // Each drawer item is opened from the main screen in this order, so each intent is read
        // from `main`.
        int[] items = {R.id.nav_demando, R.id.nav_latest, R.id.nav_most, R.id.nav_fav, R.id.nav_recent, R.id.nav_recorder,
                R.id.nav_equalizer, R.id.nav_faq, R.id.nav_suggestion, R.id.nav_profile};
        for (int item : items) {
            drawer.getMenu().performIdentifierAction(item, 0);
            // The shot name is the menu ID's entry name without its first four characters; for
            // example, `nav_latest` becomes "latest".
            Activity screen = open(next(main), main.getResources().getResourceEntryName(item).substring(4));
            // The album screen must bind more than one row before its first album is tapped, and
            // the profile screen leads straight on to a login screen; both follow-up screens are
            // saved as extra shots.
            if (item == R.id.nav_demando) {
                RecyclerView albums = screen.findViewById(R.id.recycler);
                TestSupport.waitFor(() -> albums.getChildCount() > 1);
                albums.getChildAt(0).performClick();
                open(next(screen), "album_tracks");
            } else if (item == R.id.nav_profile) {
                open(next(screen), "login");
            }
        }

        // The home-screen links (report, a search for "rock" and the first banner page) are each
        // opened from `main`, like the drawer items.
        main.findViewById(R.id.iv_max_option).performClick();
        open(next(main), "report");
        ((EditText) main.findViewById(R.id.search_view)).setText("rock");
        main.findViewById(R.id.search).performClick();
        open(next(main), "search");
        ((ViewGroup) main.findViewById(R.id.viewPager_home)).getChildAt(0).performClick();
        open(next(main), "banner");
    }

    private Intent next(Activity from) {
        Intent[] next = new Intent[1];
        // The condition both fetches and tests the next started activity, and the one-slot array
        // carries the fetched intent out of the lambda, which cannot assign a local variable.
        TestSupport.waitFor(() -> (next[0] = shadowOf(from).getNextStartedActivity()) != null);
        return next[0];
    }

    private void deliverServices() {
        // The loop drains the queue until it is empty; intents for any other service are dropped.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; ) {
            if (intent.getComponent() == null || !intent.getComponent().getClassName().equals(PlayService.class.getName())) {
                continue;
            }
            if (service == null) {
                service = Robolectric.buildService(PlayService.class, intent).create();
            }
            service.withIntent(intent).startCommand(0, ++startId);
        }
    }

    private void settle() throws Exception {
        // This runs 15 rounds of about 100 ms each, roughly 1.5 s in all, and delivers service
        // starts every round so that play commands a screen issues while loading still reach
        // PlayService.
        for (int i = 0; i < 15; i++) {
            // The condition holds at once, so the call is made only for whatever `waitFor` does on
            // each call.
            TestSupport.waitFor(() -> true);
            deliverServices();
            Thread.sleep(100);
        }
    }

    private Activity open(Intent intent, String name) throws Exception {
        // The activity class is loaded by name from the intent's component, and `setup` carries it
        // through create, start and resume before it is made visible.
        Activity activity = Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent)
                .setup().visible().get();
        settle();
        shot(activity, name);
        return activity;
    }

    private static void shot(Activity activity, String name) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The size is clamped to at least 1 because `createBitmap` rejects a zero width or height,
        // which a view that has not been laid out reports.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File file = new File("target/screens/" + name + ".png");
        // Creates `target/screens` the first time a shot is saved.
        file.getParentFile().mkdirs();
        try (FileOutputStream out = new FileOutputStream(file)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Saved " + file + " (" + activity.getClass().getSimpleName() + ")");
    }
}
