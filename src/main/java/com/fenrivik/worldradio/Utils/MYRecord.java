/*
 * Records the currently queued station by resolving its stream URL and copying the raw bytes to a
 * timestamped file in a Recordings folder, using a new thread for each Start_Record. Start_Record
 * and Stop_Record share a static flag, which the copy loop polls along with whether PlayService
 * still has an instance. When the copy ends on its own, the thread posts a RecordNew event on the
 * main thread and sets Setting.canRecordNew back to true. After Stop_Record it posts nothing.
 */
package com.fenrivik.worldradio.Utils;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.fenrivik.worldradio.Activity.PlayService;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.item.ItemSong;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicBoolean;

/**
 * Records the playing station: copies its stream to a new file in the recordings folder on a
 * background thread, until stopped, the stream ends or playback is stopped.
 */
public class MYRecord {

    /**
     * Holds the stop flag of the recording started most recently: Start_Record replaces it and
     * Stop_Record clears it.
     */
    private static AtomicBoolean running = new AtomicBoolean();
    private final Context context;

    public MYRecord(Context context) {
        this.context = context.getApplicationContext();
    }

    public static File folder(Context context) {
        // getExternalFilesDir returns null when shared storage is unavailable, so app-internal
        // storage is used instead.
        File base = context.getExternalFilesDir(null);
        return new File(base == null ? context.getFilesDir() : base, "Recordings");
    }

    public void Start_Record() {
        // The station is read on the caller's thread before the copy starts, so later queue
        // changes do not affect this recording.
        ItemSong song = Setting.arrayList_play.get(Setting.playPos);
        AtomicBoolean run = new AtomicBoolean(true);
        running = run;
        Setting.canRecordNew = false;
        new Thread(() -> {
            File file = null;
            try {
                String url = PlayService.resolve(song.getUrl_fm());
                String name = url.substring(url.lastIndexOf('/') + 1);
                // The extension comes from the URL's last path segment: a segment stream.aac gives
                // .aac, and a segment with no dot falls back to .mp3.
                String ext = name.contains(".") ? name.substring(name.lastIndexOf('.')) : ".mp3";
                File dir = folder(context);
                dir.mkdirs();
                file = new File(dir, song.getTitle().replaceAll("[\\\\/:*?\"<>|]", "_") + " "
                        + new SimpleDateFormat("yyyy-MM-dd HH-mm-ss", Locale.US).format(new Date()) + ext);
                HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                try (InputStream in = connection.getInputStream(); OutputStream out = new FileOutputStream(file)) {
                    byte[] buffer = new byte[8192];
                    int n;
                    while (run.get() && PlayService.getInstance() != null && (n = in.read(buffer)) != -1) {
                        out.write(buffer, 0, n);
                    }
                } finally {
                    connection.disconnect();
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
            if (file != null && file.length() == 0) {
                file.delete();
            }
            // getAndSet returns true only if Stop_Record has not already cleared the flag, so a
            // stop by the user posts no event.
            if (run.getAndSet(false)) {
                new Handler(Looper.getMainLooper()).post(() -> {
                    GlobalBus.getBus().post(new MessageEvent(PlayService.getIsPlaying(), "RecordNew"));
                    Setting.canRecordNew = true;
                });
            }
        }).start();
    }

    public void Stop_Record() {
        running.set(false);
        Setting.canRecordNew = true;
    }
}
