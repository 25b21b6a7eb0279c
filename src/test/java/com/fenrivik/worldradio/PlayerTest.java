/*
 * Tests the player path from the UI through PlayService under Robolectric: tapping stations,
 * moving through the queue, seeking, rating, the sleep timer, recording, the equalizer, the
 * visualizer, the art fallback and sharing. Activities only queue service starts, so each test
 * that plays calls `deliver` or `command` after the click, and both forward to one
 * ServiceController. `setUp` clears static state that would otherwise carry over between tests
 * (the PlayService singleton fields, the event bus instances and Setting's queue, position and
 * flags). It also records every data source the player opens into `played`. `song` builds queue
 * items whose stream and image URLs point at the test host, and `playing` queues one item, plays
 * it and waits until playback starts.
 */
package com.fenrivik.worldradio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.AlarmManager;
import android.app.Application;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.ColorDrawable;
import android.media.AudioManager;
import android.media.audiofx.Equalizer;
import android.media.audiofx.Visualizer;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.recyclerview.widget.RecyclerView;

import com.fenrivik.worldradio.Activity.AllActivity;
import com.fenrivik.worldradio.Activity.BaseActivity;
import com.fenrivik.worldradio.Activity.EqualizerActivity;
import com.fenrivik.worldradio.Activity.MainActivity;
import com.fenrivik.worldradio.Activity.PlayService;
import com.fenrivik.worldradio.Activity.RecorderActivity;
import com.fenrivik.worldradio.Equalizer.EqualizerFragment;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.SharedPref.SharedPref;
import com.fenrivik.worldradio.Utils.GlobalBus;
import com.fenrivik.worldradio.Utils.MYRecord;
import com.fenrivik.worldradio.item.ItemSong;
import com.shawnlin.numberpicker.NumberPicker;

import java.io.File;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Optional;

import org.greenrobot.eventbus.EventBus;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEqualizer;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.util.DataSource;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class PlayerTest {

    private final Application app = RuntimeEnvironment.getApplication();
    /**
     * Every data source the media player asked about, in order; tests check membership to learn
     * which URL a playlist resolved to.
     */
    private final List<DataSource> played = new ArrayList<>();
    private ServiceController<PlayService> service;
    private int startId;
    /**
     * The test host's base URL, used as the prefix of each item's stream and image paths.
     */
    private String base;

    /** The equalizer of a device: a level range of -15..15 dB (Robolectric's has none). */
    @Implements(Equalizer.class)
    public static class DeviceEqualizer extends ShadowEqualizer {
        /**
         * The parameter key arrives as a 4-byte buffer holding an int; for PARAM_LEVEL_RANGE the
         * answer is two native-order shorts, -1500 and 1500 millibels, and any other parameter
         * falls through to Robolectric.
         */
        @Override
        protected Optional<ByteBuffer> getDefaultParameter(ByteBuffer param) {
            if (param.capacity() == 4 && param.duplicate().order(ByteOrder.nativeOrder()).getInt(0) == Equalizer.PARAM_LEVEL_RANGE) {
                return Optional.of(ByteBuffer.wrap(ByteBuffer.allocate(4).order(ByteOrder.nativeOrder()).putShort((short) -1500).putShort((short) 1500).array()));
            }
            return super.getDefaultParameter(param);
        }
    }

    @Before
    public void setUp() throws Exception {
        base = TestSupport.host().baseUrl();
        // Each source is given a 300000 ms duration and a 100 ms preparation delay; the delay
        // keeps the progress bar visible long enough to be asserted.
        ShadowMediaPlayer.setMediaInfoProvider(ds -> {
            played.add(ds);
            return new ShadowMediaPlayer.MediaInfo(300000, 100);
        });
        // Static singletons outlive a test within one JVM, so clearing them makes each test build
        // a fresh service and bus, with no sticky events left from an earlier test.
        ReflectionHelpers.setStaticField(PlayService.class, "instance", null);
        ReflectionHelpers.setStaticField(PlayService.class, "current", null);
        Setting.exoPlayer_Radio = null;
        ReflectionHelpers.setStaticField(EventBus.class, "defaultInstance", null);
        ReflectionHelpers.setStaticField(GlobalBus.class, "bus", null);
        // Tests play in radio mode unless they set "demando" themselves.
        Setting.Radio = "radio";
        // Recording can start only while this flag is true; the recording test watches it fall and
        // rise again.
        Setting.canRecordNew = true;
        Setting.visualizer = false;
        Setting.arrayList_play.clear();
        Setting.playPos = 0;
    }

    private ItemSong song(String id, String path, String duration) {
        // The title is "Station " plus the ID, the image lives at `image/ID.png` on the host, and
        // `duration` is the m:ss or h:mm:ss text used for seeking.
        return new ItemSong(id, "1", "Station " + id, "", base + path, "0", "0", "3", duration, base + "image/" + id + ".png", "", "1", "Pop", "");
    }

    private void deliver() {
        command(shadowOf(app).getNextStartedService());
    }

    private void command(Intent intent) {
        // Built on the first command and reused afterwards, so every command goes to the same
        // service instance.
        if (service == null) {
            service = Robolectric.buildService(PlayService.class, intent).create();
        }
        service.withIntent(intent).startCommand(0, ++startId);
    }

    private AllActivity playing(ItemSong song) {
        // The item is queued before the screen is built, and `playPause` then asks the service to
        // play it.
        Setting.arrayList_play.add(song);
        AllActivity screen = Robolectric.buildActivity(AllActivity.class).setup().get();
        screen.playPause();
        deliver();
        TestSupport.waitFor(() -> PlayService.getIsPlaying());
        return screen;
    }

    private static String text(BaseActivity screen, int id) {
        // The view is looked up inside the sliding layout's second child, so only views in the
        // player panel are matched.
        return ((TextView) ((ViewGroup) screen.findViewById(R.id.sliding_layout)).getChildAt(1).findViewById(id)).getText().toString();
    }

    private static int icon(BaseActivity screen) {
        // Returns the resource ID the play button's drawable was created from, which tests compare
        // with `ic_play` or `ic_pause`.
        return shadowOf(((ImageView) screen.findViewById(R.id.play)).getDrawable()).getCreatedFromResId();
    }

    @Test
    public void tappedStationPlaysInThePanelWithNextPreviousPauseAndVolume() {
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        RecyclerView latest = main.findViewById(R.id.tv_lat);
        // More than one row is needed because the test later moves to the second queued station.
        TestSupport.waitFor(() -> latest.getChildCount() > 1);
        latest.getChildAt(0).findViewById(R.id.iv_recent).performClick();
        deliver();
        // The progress bar shows while the player prepares during the 100 ms delay and is hidden
        // once playing.
        assertEquals(View.VISIBLE, main.findViewById(R.id.main_progressBar).getVisibility());
        TestSupport.waitFor(() -> PlayService.getIsPlaying());
        String first = Setting.arrayList_play.get(0).getTitle();
        assertEquals(first, text(main, R.id.tb_title));
        assertEquals(first, text(main, R.id.textView_song));
        assertEquals(View.INVISIBLE, main.findViewById(R.id.main_progressBar).getVisibility());
        assertEquals(R.drawable.ic_pause, icon(main));

        main.findViewById(R.id.next).performClick();
        deliver();
        // "Next" from position 0 moves to 1, and the panel shows that item's title.
        assertEquals(1, Setting.playPos);
        assertEquals(Setting.arrayList_play.get(1).getTitle(), text(main, R.id.tb_title));
        main.findViewById(R.id.play).performClick();
        deliver();
        // Pausing first shows progress and then hides it again, after which the icon switches back
        // to play.
        TestSupport.waitFor(() -> main.findViewById(R.id.main_progressBar).getVisibility() == View.INVISIBLE);
        assertFalse(PlayService.getIsPlaying());
        assertEquals(R.drawable.ic_play, icon(main));
        main.findViewById(R.id.previous).performClick();
        deliver();
        TestSupport.waitFor(() -> PlayService.getIsPlaying());
        assertEquals(first, text(main, R.id.name));

        main.findViewById(R.id.play).performClick();
        deliver();
        assertFalse(PlayService.getInstance().isPlaying());
        assertEquals(R.drawable.ic_play, icon(main));

        ((SeekBar) main.findViewById(R.id.seekBar)).setProgress(3);
        assertEquals(3, ((AudioManager) app.getSystemService(Context.AUDIO_SERVICE)).getStreamVolume(AudioManager.STREAM_MUSIC));
    }

    @Test
    public void queueWrapsOverAdSlotsAndPlaysWhatPlaylistsName() {
        // The null entries are ad slots at indexes 0, 2 and 4. "Next" from 3 skips 4 and 0 and
        // wraps round to 1. "Previous" from 1 skips 0, wraps to 4, skips it and lands on 3.
        // "Previous" from 3 skips 2 and lands on 1.
        Setting.arrayList_play.addAll(Arrays.asList(null, song("7", "playlist/7.m3u", "0:00"), null, song("8", "playlist/8.pls", "0:00"), null));
        Setting.playPos = 3;
        PlayService.createInstance().initialize(app);
        command(new Intent("action.ACTION_NEXT"));
        assertEquals(1, Setting.playPos);
        // The .m3u and .pls entries are resolved to the WAV streams they name, and the player
        // opens those streams.
        TestSupport.waitFor(() -> played.contains(DataSource.toDataSource(base + "stream/7.wav")));
        command(new Intent("action.ACTION_PREVIOUS"));
        assertEquals(3, Setting.playPos);
        TestSupport.waitFor(() -> played.contains(DataSource.toDataSource(base + "stream/8.wav")));
        command(new Intent("action.ACTION_PREVIOUS"));
        assertEquals(1, Setting.playPos);
        // A playlist that yields no stream resolves to its own URL.
        assertEquals(base + "playlist/99.m3u", PlayService.resolve(base + "playlist/99.m3u"));
    }

    @Test
    public void seekBarMovesAnOnDemandTrack() {
        // The seek bar is shown only in on-demand mode.
        Setting.Radio = "demando";
        AllActivity screen = playing(song("101", "stream/t101.wav", "3:25"));
        SeekBar bar = screen.findViewById(R.id.audio_progress_control);
        assertEquals(View.VISIBLE, bar.getVisibility());
        // 50% of 3:25 (205000 ms) is 102500 ms, which is displayed as "1:42" because the half
        // second is dropped.
        bar.setProgress(50);
        shadowOf(bar).getOnSeekBarChangeListener().onStopTrackingTouch(bar);
        deliver();
        assertEquals(102500, Setting.exoPlayer_Radio.getCurrentPosition());
        assertEquals("1:42", text(screen, R.id.tv_current_time));
    }

    @Test
    public void timeFormatsAndSeekPercentages() {
        Methods methods = new Methods(app);
        // "3:25" gives 205000 ms and "1:02:03" gives 3723000 ms, while `convert_long` reads "1:30"
        // as hours and minutes, giving 90 min, which is 5400000 ms.
        assertEquals(205000, methods.calculateTime("3:25"));
        assertEquals(3723000, methods.calculateTime("1:02:03"));
        assertEquals(5400000, Methods.convert_long("1:30"));
        assertEquals("1:02:03", methods.milliSecondsToTimer(3723000));
        // Fractions of a second are dropped, so 5999 ms shows as "0:05".
        assertEquals("0:05", methods.milliSecondsToTimer(5999));
        assertEquals(50, methods.getProgressPercentage(102500, 205000));
        // A total of zero gives 0% rather than a division error.
        assertEquals(0, methods.getProgressPercentage(1000, 0));
        assertEquals(102500, methods.getSeekFromPercentage(50, 205000));
        // A ten-hour track at 100% comes back exact, even though 100 × 36000000 is beyond the int
        // range.
        assertEquals(36000000, methods.getSeekFromPercentage(100, 36000000));
    }

    @Test
    public void ratingDialogLoadsTheUsersRatingAndRefusesMissingTextOrStars() {
        Setting.arrayList_play.add(song("5", "stream/5.wav", "0:00"));
        AllActivity screen = Robolectric.buildActivity(AllActivity.class).setup().get();
        // The rate button opens the dialog and fetches the user's earlier rating, which the next
        // line waits for.
        screen.findViewById(R.id.iv_music_rate).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> !Setting.arrayList_play.get(0).getUserRating().isEmpty());
        RatingBar stars = dialog.findViewById(R.id.rb_add);
        View submit = dialog.findViewById(R.id.button_submit_rating);
        // Submitting with no text is refused first, then text with zero stars is refused, and only
        // text with 4 stars is accepted and closes the dialog.
        submit.performClick();
        assertEquals("Please Enter Text", ShadowToast.getTextOfLatestToast());
        ((EditText) dialog.findViewById(R.id.et_report)).setText("Clear sound");
        stars.setRating(0);
        submit.performClick();
        assertEquals(screen.getString(R.string.select_rating), ShadowToast.getTextOfLatestToast());
        stars.setRating(4);
        submit.performClick();
        TestSupport.waitFor(() -> !dialog.isShowing());
        assertEquals("Thanks for rating", ShadowToast.getTextOfLatestToast());
        // Reopening the dialog shows the text just saved.
        screen.findViewById(R.id.iv_music_rate).performClick();
        assertEquals("Clear sound", ((EditText) ShadowDialog.getLatestDialog().findViewById(R.id.et_report)).getText().toString());

        // Clearing the cached rating makes the dialog load it again from the host, which returns
        // the 4 stars and the text saved above.
        Setting.arrayList_play.get(0).setUserRating("");
        screen.findViewById(R.id.iv_music_rate).performClick();
        Dialog again = ShadowDialog.getLatestDialog();
        TestSupport.waitFor(() -> "4".equals(Setting.arrayList_play.get(0).getUserRating()));
        assertEquals(4, ((RatingBar) again.findViewById(R.id.rb_add)).getRating(), 0);
        assertEquals("Clear sound", ((EditText) again.findViewById(R.id.et_report)).getText().toString());
    }

    private void setTimer(BaseActivity screen, int minutes) {
        // Opens the timer dialog, picks the minutes and confirms.
        screen.findViewById(R.id.btn_timer).performClick();
        Dialog dialog = ShadowDialog.getLatestDialog();
        ((NumberPicker) dialog.findViewById(R.id.minute_picker)).setValue(minutes);
        dialog.findViewById(R.id.button_dialog).performClick();
    }

    @Test
    public void sleepTimerCountsDownCancelsAndStopsPlaybackAtItsEnd() {
        AllActivity screen = playing(song("3", "stream/3.wav", "0:00"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) app.getSystemService(Context.ALARM_SERVICE));
        SharedPref pref = new SharedPref(app);
        setTimer(screen, 5);
        assertTrue(pref.getIsSleepTimeOn());
        // The timer reads 5:00 or 4:59, depending on whether a second has already ticked.
        assertTrue(text(screen, R.id.textView_timer).matches("00:0(5:00|4:59)"));
        // Tapping the timer while it runs asks for confirmation, and the positive button cancels
        // the timer and removes its alarm.
        screen.findViewById(R.id.btn_timer).performClick();
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestSupport.waitFor(() -> !pref.getIsSleepTimeOn());
        assertNull(alarms.peekNextScheduledAlarm());

        setTimer(screen, 1);
        // Firing the alarm ends the timer, and the stop reaches the service as a queued start;
        // after delivery the service instance is gone and the panel is reset.
        alarms.fireAlarm(alarms.peekNextScheduledAlarm());
        TestSupport.waitFor(() -> !pref.getIsSleepTimeOn());
        deliver();
        assertFalse(PlayService.getIsPlaying());
        assertNull(PlayService.getInstance());
        assertEquals("Sleep Timer", text(screen, R.id.btn_timer));
        assertEquals(R.drawable.ic_play, icon(screen));
    }

    @Test
    public void recordingCopiesTheStreamAndIsListedNewestFirstAndPlays() throws Exception {
        File folder = MYRecord.folder(app);
        File[] old = folder.listFiles();
        // Earlier recordings are deleted so that the first listed file is the one made here.
        for (File file : old == null ? new File[0] : old) {
            file.delete();
        }
        // Recording writes to external storage, so the permission is granted first.
        shadowOf(app).grantPermissions(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        AllActivity screen = playing(song("1", "stream/1.wav", "0:00"));
        Button record = screen.findViewById(R.id.btn_record);
        record.performClick();
        assertEquals("Recording...", record.getText().toString());
        // The flag stays false while the stream is being copied and turns true again when the copy
        // ends.
        assertFalse(Setting.canRecordNew);
        TestSupport.waitFor(() -> Setting.canRecordNew);
        assertEquals("Start Record", record.getText().toString());
        File recording = folder.listFiles()[0];
        // The file is named after the station title followed by a space and has a .wav extension.
        assertTrue(recording.getName().startsWith("Station 1 ") && recording.getName().endsWith(".wav"));
        assertEquals(160044, recording.length());
        File older = new File(folder, "Older.wav");
        // A 10-byte file dated 1000 ms after the epoch is older than the recording, so it lists
        // second.
        Files.write(older.toPath(), new byte[10]);
        older.setLastModified(1000);

        RecorderActivity recorder = Robolectric.buildActivity(RecorderActivity.class).setup().visible().get();
        RecyclerView list = recorder.findViewById(R.id.recycler);
        TestSupport.waitFor(() -> list.getChildCount() == 2);
        assertEquals("Older", ((TextView) list.getChildAt(1).findViewById(android.R.id.text1)).getText().toString());
        // Tapping the newest recording plays its absolute path in on-demand mode, titled with the
        // file name without .wav and with `layout_bott22` hidden.
        list.getChildAt(0).performClick();
        deliver();
        TestSupport.waitFor(() -> PlayService.getIsPlaying());
        assertEquals("demando", Setting.Radio);
        assertTrue(played.contains(DataSource.toDataSource(recording.getAbsolutePath())));
        assertEquals(recording.getName().replace(".wav", ""), text(recorder, R.id.tb_title));
        assertEquals(View.GONE, recorder.findViewById(R.id.layout_bott22).getVisibility());
    }

    @Test
    @Config(shadows = DeviceEqualizer.class)
    public void equalizerScreenSetsTheBandsOfThePlayersSession() {
        AllActivity screen = playing(song("2", "stream/2.wav", "0:00"));
        screen.findViewById(R.id.equalizer).performClick();
        // The equalizer screen is built from the intent the equalizer button started.
        EqualizerActivity eq = Robolectric.buildActivity(EqualizerActivity.class, shadowOf(screen).getNextStartedActivity()).setup().get();
        // The band seek bars sit under the root view of the fragment in `eqFrame`.
        ViewGroup bands = (ViewGroup) ((ViewGroup) ((ViewGroup) eq.findViewById(R.id.eqFrame)).getChildAt(0)).getChildAt(0);
        assertEquals(10, bands.getChildCount());
        ((SeekBar) bands.getChildAt(3)).setProgress(2500);
        // The fragment receives the player's audio session through the "session" argument.
        assertEquals(Setting.exoPlayer_Radio.getAudioSessionId(), eq.getSupportFragmentManager().findFragmentById(R.id.eqFrame).getArguments().getInt("session"));
        Equalizer equalizer = ReflectionHelpers.getStaticField(EqualizerFragment.class, "equalizer");
        assertTrue(equalizer.getEnabled());
        assertEquals(1000, equalizer.getBandLevel((short) 1));
    }

    @Test
    public void visualizerRunsWhilePlayingWithSettingAndPermission() {
        // The visualizer runs only when the setting is on and RECORD_AUDIO is granted, so both are
        // set before playing.
        Setting.visualizer = true;
        shadowOf(app).grantPermissions(Manifest.permission.RECORD_AUDIO);
        AllActivity screen = playing(song("6", "stream/6.wav", "0:00"));
        Visualizer visualizer = ReflectionHelpers.getField(screen.findViewById(R.id.visualizer), "visualizer");
        assertTrue(visualizer.getEnabled());
    }

    @Test
    public void playerArtThatFailsToLoadLeavesTheBackgroundColour() {
        ItemSong song = new ItemSong("9", "1", "Station 9", "", base + "stream/9.wav", "0", "0", "3", "0:00", base + "missing.png", "", "1", "Pop", "");
        Setting.arrayList_play.add(song);
        // Both now-playing layouts, 1 and 3, are checked; `missing.png` fails to load, so the blur
        // view must end up with the `news1` colour.
        for (int layout : new int[]{1, 3}) {
            app.getSharedPreferences("setting_online_radio", Context.MODE_PRIVATE).edit().putInt("now_playing_screen", layout).commit();
            ImageView blur = Robolectric.buildActivity(AllActivity.class).setup().get().findViewById(R.id.blur);
            // Posting the song as a sticky event is what makes the screen load the art.
            GlobalBus.getBus().postSticky(song);
            TestSupport.waitFor(() -> blur.getDrawable() != null);
            assertEquals(app.getColor(R.color.news1), ((ColorDrawable) blur.getDrawable()).getColor());
        }
    }

    @Test
    public void shareSendsThePlayingStation() {
        Setting.arrayList_play.add(song("4", "stream/4.wav", "0:00"));
        AllActivity screen = Robolectric.buildActivity(AllActivity.class).setup().get();
        screen.findViewById(R.id.iv_music_share).performClick();
        Intent share = shadowOf(screen).getNextStartedActivity();
        assertEquals(Intent.ACTION_SEND, share.getAction());
        // The shared text starts with the title, a blank line and then the category.
        assertTrue(share.getStringExtra(Intent.EXTRA_TEXT).startsWith("Station 4\n\nPop\n"));
    }
}
