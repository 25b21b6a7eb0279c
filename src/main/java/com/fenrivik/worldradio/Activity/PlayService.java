/*
 * Plays the shared list Setting.arrayList_play through one player kept in Setting.exoPlayer_Radio,
 * driven by intent actions sent to onStartCommand. play() takes the item at Setting.playPos, posts
 * it with a buffering event and starts LoadStream. LoadStream resolves playlist links and, for
 * radio, reads the station name off the main thread before preparing the player. State changes are
 * posted as sticky GlobalBus events, and stop() clears the shared static state, including the
 * instance.
 */
package com.fenrivik.worldradio.Activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.IBinder;

import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.Utils.GlobalBus;
import com.fenrivik.worldradio.Utils.MessageEvent;
import com.fenrivik.worldradio.Utils.ParserM3UToURL;
import com.fenrivik.worldradio.item.ItemSong;
import com.google.android.exoplayer2.SimpleExoPlayer;

import java.net.HttpURLConnection;
import java.net.URL;
import java.util.Locale;

/**
 * Plays Setting.arrayList_play at Setting.playPos through Setting.exoPlayer_Radio. The player state is
 * static, so the instance callers create and the one the framework starts share it.
 */
public class PlayService extends Service {

    private static PlayService instance;
    /**
     * Set false by play() until onPrepared copies getPlayWhenReady; after that setPlaying drives
     * it.
     */
    private static boolean playing;
    /**
     * The item most recently passed to play(), or null after fail() or stop(). LoadStream compares
     * against it to drop stale results.
     */
    private static ItemSong current;

    public static PlayService createInstance() {
        if (instance == null) {
            instance = new PlayService();
        }
        return instance;
    }

    public static PlayService getInstance() {
        return instance;
    }

    public void initialize(Context context) {
        // One player per process is held statically and reused by later calls. It gets the
        // application context so it does not keep the calling activity.
        if (Setting.exoPlayer_Radio == null) {
            Setting.exoPlayer_Radio = new SimpleExoPlayer(context.getApplicationContext());
            Setting.exoPlayer_Radio.setListener(new SimpleExoPlayer.EventListener() {
                @Override
                public void onPrepared() {
                    playing = Setting.exoPlayer_Radio.getPlayWhenReady();
                    post("buffer", false);
                    post("songName", playing);
                }

                @Override
                public void onCompletion() {
                    // When Setting.Radio is "demando" the next item plays; any other type treats
                    // the end like an error.
                    if (Setting.Radio.equals("demando")) {
                        move(1);
                    } else {
                        fail();
                    }
                }

                @Override
                public void onError() {
                    fail();
                }
            });
        }
    }

    public boolean isPlaying() {
        return playing;
    }

    public static Boolean getIsPlaying() {
        return playing;
    }

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
        initialize(this);
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // A null intent or action maps to "", which matches no case, so the service just returns.
        switch (intent == null || intent.getAction() == null ? "" : intent.getAction()) {
            case "action.PLAY":
                play();
                break;
            case "action.TOGGLE_PLAYPAUSE":
                // With no current item (nothing started, or after a failure) a toggle starts the
                // item at playPos instead of resuming.
                if (current == null) {
                    play();
                } else {
                    setPlaying(!Setting.exoPlayer_Radio.getPlayWhenReady());
                }
                break;
            case "action.ACTION_NEXT":
                move(1);
                break;
            case "action.ACTION_PREVIOUS":
                move(-1);
                break;
            case "action.ACTION_SEEKTO":
                Setting.exoPlayer_Radio.seekTo(intent.getIntExtra("seekto", 0));
                post("play", playing);
                break;
            case "action.STOP":
                stop();
                stopSelf();
                break;
        }
        // START_NOT_STICKY keeps the system from restarting the service with a null intent after
        // killing it.
        return START_NOT_STICKY;
    }

    @Override
    public void onDestroy() {
        // createInstance may have registered a different instance; only the registered one stops
        // the shared player.
        if (instance == this) {
            stop();
        }
        super.onDestroy();
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /**
     * A playlist link (.m3u, .pls) to the stream it names; blocking, so off the main thread.
     */
    public static String resolve(String url) {
        // Lowercased only to test the extension; the original url goes to the parser. For example,
        // "List.M3U" is parsed as "m3u", while a link with neither extension, or one the parser
        // returns null for, comes back unchanged.
        String path = url.toLowerCase(Locale.ROOT);
        String type = path.endsWith(".m3u") ? "m3u" : path.endsWith(".pls") ? "pls" : null;
        String stream = type == null ? null : ParserM3UToURL.parse(url, type);
        return stream == null ? url : stream.trim();
    }

    private static void play() {
        // Requires playPos to be a valid index of arrayList_play.
        ItemSong song = Setting.arrayList_play.get(Setting.playPos);
        current = song;
        playing = false;
        // Stops the previous stream first, and setPlayWhenReady(true) makes the new one start as
        // soon as prepare finishes.
        Setting.exoPlayer_Radio.stop();
        Setting.exoPlayer_Radio.setPlayWhenReady(true);
        GlobalBus.getBus().postSticky(song);
        post("buffer", true);
        new LoadStream(song).execute();
    }

    private static void move(int step) {
        int size = Setting.arrayList_play.size();
        int pos = Setting.playPos;
        for (int i = 0; i < size; i++) {
            // Adding size keeps the sum non-negative when step is -1. With size 3, stepping back
            // from 0 gives (0-1+3)%3 = 2, and stepping forward from 2 gives 0. Null entries are
            // skipped for at most size tries, so an empty or all-null list plays nothing.
            pos = (pos + step + size) % size;
            if (Setting.arrayList_play.get(pos) != null) {
                Setting.playPos = pos;
                play();
                return;
            }
        }
    }

    private static void setPlaying(boolean play) {
        playing = play;
        Setting.exoPlayer_Radio.setPlayWhenReady(play);
        post("play", play);
    }

    private static void fail() {
        current = null;
        post("buffer", false);
        setPlaying(false);
    }

    private static void stop() {
        Setting.exoPlayer_Radio.stop();
        playing = false;
        current = null;
        instance = null;
        post("time_and_rac", false);
    }

    private static void post(String message, boolean flag) {
        // A sticky post keeps the latest MessageEvent, so a subscriber that registers later still
        // receives it.
        GlobalBus.getBus().postSticky(new MessageEvent(flag, message));
    }

    private static class LoadStream extends AsyncTask<String, String, String> {

        private final ItemSong song;
        private String name;

        LoadStream(ItemSong song) {
            this.song = song;
        }

        @Override
        protected String doInBackground(String... strings) {
            // Resolving can block on the network, hence the background thread; name falls back to
            // the item title.
            String url = resolve(song.getUrl_fm());
            name = song.getTitle();
            if (Setting.Radio.equals("radio") && url.startsWith("http")) {
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Asks the server for Icy metadata. A non-blank icy-name header replaces the
                    // title, and any failure keeps the title.
                    connection.setRequestProperty("Icy-MetaData", "1");
                    String icy = connection.getHeaderField("icy-name");
                    connection.disconnect();
                    if (icy != null && !icy.trim().isEmpty()) {
                        name = icy.trim();
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return url;
        }

        @Override
        protected void onPostExecute(String url) {
            // A later play() changed current, so this result belongs to an abandoned item and is
            // dropped.
            if (song != current) {
                return;
            }
            Setting.songName = name;
            try {
                Setting.exoPlayer_Radio.prepare(url);
            } catch (Exception e) {
                e.printStackTrace();
                // A failed prepare resets state the same way a player error does.
                fail();
            }
        }
    }
}
