/*
 * Runs the player screen: a navigation drawer, a sliding-up now-playing panel and its controls,
 * all driven by the static state in Setting and by intents sent to PlayService. onCreate picks the
 * theme and layout from preferences, then binds the views and listeners. onStart registers with
 * GlobalBus, so sticky ItemSong and MessageEvent posts from playback update titles, artwork,
 * play/pause and buffering views. Play, next, favourite, record, sleep timer and rating actions
 * check Setting.arrayList_play, Setting.playPos and PlayService.getInstance() before acting. One
 * handler loop refreshes the progress bar each second in "demando" mode, and another counts down a
 * sleep timer scheduled through AlarmManager and MyReceiver.
 */
package com.fenrivik.worldradio.Activity;

import android.Manifest;
import android.annotation.SuppressLint;
import android.app.AlarmManager;
import android.app.Dialog;
import android.app.PendingIntent;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.media.AudioManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.KeyEvent;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RatingBar;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBarDrawerToggle;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;
import androidx.core.content.ContextCompat;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.palette.graphics.Palette;

import com.google.android.material.navigation.NavigationView;
import com.nemosofts.library.BlurImage;
import com.nemosofts.library.chibde.visualizer.BarVisualizer;
import com.fenrivik.worldradio.DBHelper.DBHelper;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.Receiver.MyReceiver;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.SharedPref.SharedPref;
import com.fenrivik.worldradio.Utils.GlobalBus;
import com.fenrivik.worldradio.Utils.MYRecord;
import com.fenrivik.worldradio.Utils.MessageEvent;
import com.fenrivik.worldradio.Utils.NavigationUtil;
import com.fenrivik.worldradio.asyncTask.GetRating;
import com.fenrivik.worldradio.asyncTask.LoadRating;
import com.fenrivik.worldradio.asyncTask.LoadUpdate;
import com.fenrivik.worldradio.interfaces.AboutListener;
import com.fenrivik.worldradio.interfaces.RatingListener;
import com.fenrivik.worldradio.item.ItemSong;
import com.fenrivik.worldradio.preferences.PreferenceUtil;
import com.shawnlin.numberpicker.NumberPicker;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;
import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

import java.util.Random;
import java.util.concurrent.TimeUnit;

import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * Handles the clicks for the player buttons registered in onCreate and routes each to its action
 * through the switch in onClick.
 */
public class BaseActivity extends AppCompatActivity implements View.OnClickListener{

    SlidingUpPanelLayout slidingPanel;
    RelativeLayout miniHeader, miniPlayerBottom;
    /**
     * Set by the panel slide listener: true once the panel is fully open, false when it is fully
     * collapsed. It stays null until the first slide callback.
     */
    Boolean panelHidden;
    ImageView playButton, previousButton, mainPlayButton, nextButton, bigImage, blurImage, favoriteButton;
    Button sleepTimerButton;
    TextView titleText, timer, nameText, categoryText, songText, currentTimeText, durationText;
    ProgressBar progressBar, mainProgressBar;

    AudioManager audioManager;
    SeekBar volumeSeekBar, progressSeekBar;

    BarVisualizer visualizer;
    MYRecord recorder;

    /**
     * Created together with the activity, so posts run on the thread that built it. Used by
     * seekUpdation for the repeating progress refresh, and cleared in onPause.
     */
    Handler handler = new Handler();
    /**
     * The rating dialog built by showRatingDialog. rateSong's callback dismisses it through this
     * field, so a rating can only be sent while that dialog exists.
     */
    Dialog dialog;
    /**
     * Device identifier read from Settings.Secure. It goes with both rating requests so the server
     * can tie a rating to this device.
     */
    String androidId;
    RatingBar ratingBar;
    Button recordButton;
    LinearLayout bott;
    NavigationView navigationView;
    MenuItem nav_demando;
    Toolbar toolbar;
    DrawerLayout drawerLayout;

    SharedPref sharedPref;
    Methods methods;
    DBHelper dbHelper;

    /**
     * Each run calls seekUpdation, which posts this same runnable again while playback continues.
     * The result is a one-second loop that stops when playback pauses, the app is not open, or
     * onPause removes it.
     */
    private Runnable mUpdateTimeTask = new Runnable() {
        @Override
        public void run() {
            seekUpdation();
        }
    };

    // Keep the volume bar in sync with the hardware volume keys
    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Only volume down refreshes on press; both keys refresh on release. If
        // Setting.exoPlayer_Radio is not set yet, the exception is caught and the bar keeps its
        // old value.
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try{
                // setProgress also fires the volume bar's listener with fromUser false. That
                // listener writes the same level back to the stream, so the value round-trips
                // unchanged.
                volumeSeekBar.setProgress(audioManager.getStreamVolume(Setting.exoPlayer_Radio.getAudioStreamType()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        // Returning the super result keeps the system's own volume handling; the bar only mirrors
        // it.
        return super.onKeyDown(keyCode, event);
    }
    @Override
    public boolean onKeyUp(int keyCode, KeyEvent event) {
        if (event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_UP || event.getKeyCode() == KeyEvent.KEYCODE_VOLUME_DOWN) {
            try{
                volumeSeekBar.setProgress(audioManager.getStreamVolume(Setting.exoPlayer_Radio.getAudioStreamType()));
            }catch (Exception e){
                e.printStackTrace();
            }
        }
        return super.onKeyUp( keyCode, event );
    }

    @Override
    protected void onPause() {
        try{
            // Stops the progress refresh loop while the screen is not visible. changePlayPauseIcon
            // or seekUpdation restarts it later.
            handler.removeCallbacks(mUpdateTimeTask);
        }catch (Exception e){
            e.printStackTrace();
        }
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // The visualizer is attached to the player's audio session in changePlayPauseIcon.
        // Releasing it here frees that attachment when the screen goes away.
        if (visualizer != null) {
            visualizer.release();
        }
    }

    @SuppressLint("MissingSuperCall")
    @Override
    public void onRequestPermissionsResult(int requestCode, @androidx.annotation.NonNull String[] permissions, @androidx.annotation.NonNull int[] grantResults) {
        // Request code 102 is the one checkRecord uses for storage. An empty result array, as when
        // the request is interrupted, counts as a refusal. Other codes, such as 101 from
        // checkVisualizer_true, get no message.
        if (requestCode == 102 && (grantResults.length <= 0 || grantResults[0] != PackageManager.PERMISSION_GRANTED)) {
            methods.showSnackBarError("Please provide the storage permission. App may not work properly.");
        }
    }

    /**
     * Sticky, so a song posted before registration is delivered as soon as onStart registers. The
     * "home" type means changeText always adds the current item to recents in radio mode.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onSongChange(ItemSong item) {
        changeText(item, "home");
        Setting.context = BaseActivity.this;
    }

    /**
     * Downloads an image off the main thread, then paints the given view with a gradient from the
     * image's vibrant colour down to transparent. The TextView argument is not stored.
     */
    public class LoadColor extends AsyncTask<String, String, String> {

        Bitmap bitmap;
        View view;

        LoadColor(View view, TextView textView){
            this.view =view;
        }

        @Override
        protected String doInBackground(String... strings) {
            try {
                // Failures are printed and leave bitmap null. onPostExecute then runs the palette
                // step with that null inside its own try.
                bitmap = methods.getBitmapFromURL(strings[0]);
            }catch (Exception e){
                e.printStackTrace();
            }
            return null;
        }

        @Override
        protected void onPostExecute(String r) {
            try {
                Palette.from(bitmap).generate(new Palette.PaletteAsyncListener() {
                    @Override
                    public void onGenerated(@androidx.annotation.NonNull Palette palette) {
                        // Zero is the fallback when the palette finds no vibrant swatch, so the
                        // gradient then runs from fully transparent to transparent.
                        int color1 = palette.getVibrantColor(0);
                        view.setBackground(methods.getGradientDrawable(color1, Color.TRANSPARENT));
                    }
                });

                super.onPostExecute(r);
            }catch (Exception e){
                e.printStackTrace();
            }
        }
    }

    /**
     * Layout variant 1: blurs the artwork into blurImage with BlurImage.fastblur(bitmap, 1, 40). A
     * failed load shows the news1 colour instead.
     */
    private void loadBlurredArt(final ItemSong itemSong) {
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                blurImage.setImageBitmap(BlurImage.fastblur(bitmap,1, 40));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                blurImage.setImageResource(R.color.news1);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        // Picasso holds its targets only weakly. Keeping the anonymous target in the view's tag
        // stops it being collected before the bitmap arrives.
        blurImage.setTag(target);
        Picasso.get()
                .load(itemSong.getImage())
                .placeholder(R.color.news1)
                .into(target);
    }

    private void updateSongTitle() {
        // In "demando" mode the song line is blanked with a space rather than left with a stale
        // radio song name.
        if (Setting.Radio.equals("demando")) {
            songText.setText(" ");
        }else {
            songText.setText(Setting.songName);
        }
    }

    /**
     * Layout variant 2: no blur, only the palette gradient painted on blurImage.
     */
    private void loadColorFromImage(final ItemSong itemSong) {
        new LoadColor(blurImage, titleText ).execute(itemSong.getImage());
    }

    /**
     * Layout variant 3: blurs into blurImage with 80 as the second fastblur argument instead of
     * 40, and also paints the palette gradient on the R.id.playy container.
     */
    private void loadBlurredArtWithColor(final ItemSong itemSong) {
        RelativeLayout relativeLayout = findViewById(R.id.playy);
        Target target = new Target() {
            @Override
            public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
                blurImage.setImageBitmap(BlurImage.fastblur(bitmap,1, 80));
            }

            @Override
            public void onBitmapFailed(Exception e, Drawable errorDrawable) {
                blurImage.setImageResource(R.color.news1);
            }

            @Override
            public void onPrepareLoad(Drawable placeHolderDrawable) {
            }
        };
        blurImage.setTag(target);
        Picasso.get()
                .load(itemSong.getImage())
                .placeholder(R.color.news1)
                .into(target);

        new LoadColor(relativeLayout, titleText).execute(itemSong.getImage());
    }

    private void showVisualizerPermissionDialog() {
        // Prompts only when the visualizer setting is on, the prompt has not been turned off, and
        // RECORD_AUDIO is not granted.
        if (Setting.visualizer && sharedPref.getCheckPermission() && !checkVisualizer()) {
            AlertDialog.Builder alertDialog;
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                if (Setting.Dark_Mode) {
                    alertDialog = new AlertDialog.Builder(this, R.style.ThemeDialog2);
                } else {
                    alertDialog = new AlertDialog.Builder(this, R.style.ThemeDialog);
                }
            } else {
                alertDialog = new AlertDialog.Builder(this);
            }
            alertDialog.setTitle(BaseActivity.this.getString(R.string.permissions_required));
            alertDialog.setMessage(BaseActivity.this.getString(R.string.set_permission));
            // The button labelled with the cancel string is the positive one. It clears the check
            // flag, so later launches skip this prompt.
            alertDialog.setPositiveButton(BaseActivity.this.getString(R.string.cancel), (dialog, which) -> {
                sharedPref.setCheckPermission(false);
            });
            // The button labelled as permission granted requests RECORD_AUDIO through
            // checkVisualizer_true, with request code 101.
            alertDialog.setNegativeButton(BaseActivity.this.getString(R.string.permission_granted), (dialog, which) -> {
                checkVisualizer_true();
            });
            alertDialog.show();
        }
    }

    /**
     * Sends the chosen star count and review text for the current item in Setting.arrayList_play
     * as a "song_rating" request, with a progress dialog shown meanwhile.
     */
    private void rateSong(final String star, final String text_value) {
        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        ProgressDialog progressDialog = new ProgressDialog(this);
        progressDialog.setMessage(getResources().getString(R.string.loading));
        new LoadRating(new RatingListener() {
            @Override
            public void onStart() {
                progressDialog.show();
            }

            @Override
            public void onEnd(String success, String response, String msg, int ratting) {
                if (progressDialog.isShowing())
                    progressDialog.dismiss();
                // success "1" means the call worked. response "1" means the rating was stored, so
                // the cached item is updated and the player's rating bar field shows the new
                // average. The server's msg is toasted in both cases.
                if (success.equals("1")) {
                    if (response.equals("1")) {
                        Setting.arrayList_play.get(Setting.playPos).setAverageRating(String.valueOf(ratting));
                        // The total count is kept as a string and must parse as an integer. For
                        // example, "4" becomes "5".
                        Setting.arrayList_play.get(Setting.playPos).setTotalRate(String.valueOf(Integer.parseInt(Setting.arrayList_play.get(Setting.playPos).getTotalRate()) + 1));
                        Setting.arrayList_play.get(Setting.playPos).setUserRating(star);
                        Setting.arrayList_play.get(Setting.playPos).setUserMessage(text_value);
                        ratingBar.setRating(ratting);
                    }
                    Toast.makeText(BaseActivity.this, msg, Toast.LENGTH_SHORT).show();
                } else {
                    Toast.makeText(BaseActivity.this, getResources().getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
                // Closes the rating dialog whatever the outcome, including on a server error.
                dialog.dismiss();
            }
        }, methods.getAPIRequest("song_rating", 0, androidId, Setting.arrayList_play.get(Setting.playPos).getId(), "", "", "", "", "", "", star, "", "", "", "", "", text_value, null)).execute();
    }

    /**
     * Opens the review dialog for the current item. Its RatingBar is a local that hides the
     * activity's ratingBar field.
     */
    private void showRatingDialog() {
        dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.layout_review);

        ImageView button_close = dialog.findViewById(R.id.iv_rate_close);
        TextView rating_changed_text =  dialog.findViewById(R.id.tv_rate);
        RatingBar ratingBar = dialog.findViewById(R.id.rb_add);
        Button button_submit = dialog.findViewById(R.id.button_submit_rating);
        Button button_later = dialog.findViewById(R.id.button_later_rating);
        EditText editRating = dialog.findViewById(R.id.et_report);

        // Whole stars only. The submit handler relies on this when it casts the rating to int; for
        // example, 4.0 is sent as "4".
        ratingBar.setStepSize(1);

        // An empty or "0" cached user rating means none is known locally, so it is fetched with
        // "single_song_rate".
        if (Setting.arrayList_play.get(Setting.playPos).getUserRating().equals("") || Setting.arrayList_play.get(Setting.playPos).getUserRating().equals("0")) {
            new GetRating(new RatingListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd(String success, String response, String msg, int ratting) {
                    // A positive rating from the server fills the stars and the earlier message.
                    // Otherwise the dialog starts at one star.
                    if (ratting > 0) {
                        ratingBar.setRating(ratting);
                        editRating.setText(msg);
                        rating_changed_text.setText(getString(R.string.thanks_for_rating));
                    } else {
                        ratingBar.setRating(1);
                    }
                    // The fetched value is cached on the item, even when it is 0, so the next
                    // opening can use the local branch once a real rating exists.
                    Setting.arrayList_play.get(Setting.playPos).setUserRating(String.valueOf(ratting));
                    Setting.arrayList_play.get(Setting.playPos).setUserMessage(msg);
                }
            }, methods
                    .getAPIRequest("single_song_rate", 0, androidId, Setting.arrayList_play.get(Setting.playPos).getId(), "", "", "", "", "", "", "", "", "", "", "", "", "", null))
                    .execute();
        }else {
            // The cached rating must parse as an integer here. A value that parses to 0, such as
            // "00", falls to the one-star default.
            if ((Integer.parseInt(Setting.arrayList_play.get(Setting.playPos).getUserRating()) != 0 && !Setting.arrayList_play.get(Setting.playPos).getUserRating().equals(""))) {
                rating_changed_text.setText(getString(R.string.thanks_for_rating));
                editRating.setText(Setting.arrayList_play.get(Setting.playPos).getUserMessage());
                ratingBar.setRating(Integer.parseInt(Setting.arrayList_play.get(Setting.playPos).getUserRating()));
            }else {
                ratingBar.setRating(1);
            }
        }

        button_submit.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Submitting needs three things in order: a non-zero rating, a network connection
                // and non-blank text. Each missing one gets its own toast.
                if (ratingBar.getRating() != 0) {
                    if (methods.isNetworkAvailable()) {
                        if (!editRating.getText().toString().trim().isEmpty()) {
                            rateSong(String.valueOf((int)ratingBar.getRating()), editRating.getText().toString());
                        } else {
                            Toast.makeText(BaseActivity.this, "Please Enter Text", Toast.LENGTH_SHORT).show();
                        }
                    } else {
                        Toast.makeText(BaseActivity.this, getString(R.string.err_internet_not_conn), Toast.LENGTH_SHORT).show();
                    }
                } else {
                    Toast.makeText(BaseActivity.this, getString(R.string.select_rating), Toast.LENGTH_SHORT).show();
                }
            }
        });

        button_later.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        button_close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
            }
        });

        // The dialog can only be closed through its buttons, not by back or by touching outside
        // it.
        dialog.setCancelable(false);
        dialog.setCanceledOnTouchOutside(false);
        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        dialog.getWindow().getAttributes().windowAnimations = R.style.DialogAnimation;
        dialog.show();
        // The window size is set after show so the dialog spans the full width with height fitted
        // to its content.
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    /**
     * Next and previous need both a running PlayService instance and a non-empty play list. The
     * service gets only an action string and chooses the track itself.
     */
    private void playNext() {
        if (PlayService.getInstance() != null) {
            if (Setting.arrayList_play.size() > 0) {
                Intent intent = new Intent(this, PlayService.class);
                intent.setAction("action.ACTION_NEXT");
                startService(intent);
            } else {
                methods.showSnackBarError(getString(R.string.err_no_selected));
            }
        } else {
            methods.showSnackBarError(getString(R.string.not_start_fm));
        }
    }

    private void playPrevious() {
        if (PlayService.getInstance() != null) {
            if (Setting.arrayList_play.size() > 0) {
                Intent intent = new Intent(this, PlayService.class);
                intent.setAction("action.ACTION_PREVIOUS");
                startService(intent);
            } else {
                methods.showSnackBarError(getString(R.string.err_no_selected));
            }
        } else {
            methods.showSnackBarError(getString(R.string.not_start_fm));
        }
    }

    /**
     * Takes the absolute wall-clock end time and recomputes the remaining time on each call. For
     * example, 3,725,000 ms left gives 1 hour, 62 % 60 = 2 minutes and 3725 % 60 = 5 seconds,
     * shown as "01:02:05".
     */
    private void startSleepCountdown(long time) {
        long remainingTime = time - System.currentTimeMillis();

        if (remainingTime > 0) {
            String formatTimerText = String.format("%02d:%02d:%02d",
                    TimeUnit.MILLISECONDS.toHours(remainingTime),
                    TimeUnit.MILLISECONDS.toMinutes(remainingTime) % TimeUnit.HOURS.toMinutes(1),
                    TimeUnit.MILLISECONDS.toSeconds(remainingTime) % TimeUnit.MINUTES.toSeconds(1));

            timer.setVisibility(View.VISIBLE);
            timer.setText(formatTimerText);

            // Re-schedules itself every second while the sleep preference stays on. Once the
            // preference is cleared, as cancelSleepTimer does, the next tick resets the button
            // text, hides the countdown and posts nothing more.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    if (sharedPref.getIsSleepTimeOn()) {
                        startSleepCountdown(time);
                        // The button shows the text computed in the call that posted this tick.
                        sleepTimerButton.setText(formatTimerText);
                    } else {
                        if (Setting.Dark_Mode) {
                            sleepTimerButton.setText("Sleep Timer");
                        } else {
                            if (Setting.Now_Play == 3) {
                                sleepTimerButton.setText("Sleep Timer");
                            } else {
                                sleepTimerButton.setText("Sleep Timer");
                            }
                        }
                        timer.setVisibility(View.GONE);
                    }
                }
            }, 1000);

        } else {
            // When the end time is already past, the countdown view is hidden and no tick is
            // scheduled.
            timer.setVisibility(View.GONE);
        }
    }

    /**
     * Confirms, then stops the sleep timer: resets the labels, cancels the scheduled broadcast and
     * clears the stored timer.
     */
    private void cancelSleepTimer() {
        AlertDialog.Builder alertDialog;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            if (Setting.Dark_Mode) {
                alertDialog = new AlertDialog.Builder(this, R.style.ThemeDialog2);
            } else {
                alertDialog = new AlertDialog.Builder(this, R.style.ThemeDialog);
            }
        } else {
            alertDialog = new AlertDialog.Builder(this);
        }
        alertDialog.setTitle(BaseActivity.this.getString(R.string.cancel_timer));
        alertDialog.setMessage(BaseActivity.this.getString(R.string.sure_cancel_timer));
        alertDialog.setPositiveButton(BaseActivity.this.getString(R.string.stop), (dialog, which) -> {
            timer.setVisibility(View.GONE);
            if (Setting.Dark_Mode) {
                sleepTimerButton.setText("Sleep Timer");
            } else {
                if (Setting.Now_Play == 3) {
                    sleepTimerButton.setText("Sleep Timer");
                } else {
                    sleepTimerButton.setText("Sleep Timer");
                }
            }

            Intent alarmIntent = new Intent(BaseActivity.this, MyReceiver.class);
            // The PendingIntent is rebuilt with the request code saved by timer_st and the same
            // MyReceiver intent. It therefore matches the scheduled one, which can then be
            // cancelled in the alarm manager.
            PendingIntent pendingIntent = PendingIntent.getBroadcast(BaseActivity.this, sharedPref.getSleepID(), alarmIntent, PendingIntent.FLAG_ONE_SHOT);
            AlarmManager alarmManager = (AlarmManager) BaseActivity.this.getSystemService(Context.ALARM_SERVICE);
            pendingIntent.cancel();
            alarmManager.cancel(pendingIntent);

            // Clearing the stored state also ends the running countdown loop at its next tick,
            // since that loop checks getIsSleepTimeOn.
            sharedPref.setSleepTime(false, 0, 0);
        });
        alertDialog.setNegativeButton(BaseActivity.this.getString(R.string.cancel), (dialog, which) -> {
        });
        alertDialog.show();
    }

    /**
     * Checks for an update only when the network is available. Success "1" with any response other
     * than "-1" opens the update dialog.
     */
    private void checkForAppUpdate() {
        if (methods.isNetworkAvailable()) {
            new LoadUpdate(BaseActivity.this, new AboutListener() {
                @Override
                public void onStart() {

                }

                @Override
                public void onEnd(String success, String response,String message) {
                    if (success.equals("1") && !response.equals("-1")) {
                        update();
                    }
                }
            }).execute();
        }
    }

    /**
     * Re-syncs the timer and record button labels from stored state. It runs at creation and on
     * the "time_and_rac" event, for example after the screen returns while a timer or recording is
     * active.
     */
    private void refreshSleepAndRecordLabels() {
        if (sharedPref.getIsSleepTimeOn()) {
            sleepTimerButton.setText("Timer running");
        } else {
            if (Setting.Dark_Mode) {
                sleepTimerButton.setText("Sleep Timer");
            } else {
                if (Setting.Now_Play == 3) {
                    sleepTimerButton.setText( "Sleep Timer");
                } else {
                    sleepTimerButton.setText( "Sleep Timer");
                }
            }
        }

        // Setting.canRecordNew true means no recording is in progress, so the button offers to
        // start one.
        if (Setting.canRecordNew) {
            if (Setting.Dark_Mode) {
                recordButton.setText("Start Record");
            } else {
                if (Setting.Now_Play == 3) {
                    recordButton.setText("Record");
                } else {
                    recordButton.setText("Start Record");
                }
            }
        } else {
            if (Setting.Dark_Mode) {
                recordButton.setText("Recording...");
            } else {
                if (Setting.Now_Play == 3) {
                    recordButton.setText("Recording...");
                } else {
                    recordButton.setText("Recording...");
                }
            }
        }

        sharedPref.setCheckSleepTime();
    }

    /**
     * Recording works only in "radio" mode and needs storage permission. If the permission is
     * missing, checkRecord starts the request and this click does nothing more.
     */
    private void toggleRecording() {
        if (Setting.Radio.equals("radio")) {
            if (checkRecord()) {
                // When a new recording can start, it starts only if the service exists and is
                // playing. Otherwise the click stops the current recording and restores the start
                // label.
                if (Setting.canRecordNew) {
                    if (PlayService.getInstance() != null && PlayService.getInstance().isPlaying()) {
                        recorder.Start_Record();
                        if (Setting.Dark_Mode) {
                            recordButton.setText("Recording...");
                            recordButton.setBackgroundColor(getResources().getColor(R.color.news2));
                        } else {
                            recordButton.setText("Recording...");
                            recordButton.setBackgroundColor(getResources().getColor(R.color.news2));
                        }
                        methods.showSnackBar(getResources().getString(R.string.recording_start));
                    } else {
                        methods.showSnackBarError(getResources().getString(R.string.not_start_fm));
                    }
                } else {
                    recorder.Stop_Record();
                    if (Setting.Dark_Mode) {
                        recordButton.setText("Start Record");
                        recordButton.setBackgroundResource(R.drawable.btn_bg_sleep_record);
                    } else {
                        if (Setting.Now_Play == 3) {
                            recordButton.setText("Start Record");
                            recordButton.setBackgroundResource(R.drawable.btn_bg_sleep_record);
                        } else {
                            recordButton.setText("Start Record");
                            recordButton.setBackgroundResource(R.drawable.btn_bg_sleep_record);
                        }
                    }
                    methods.showSnackBar(getResources().getString(R.string.recording_complite));
                }
            }
        } else {
            methods.showSnackBarError(getResources().getString(R.string.recording_only));
        }
    }

    /**
     * Fills the update dialog from the version fields in Setting. Tapping the text opens
     * Setting.url in a view intent.
     */
    public void update() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog_update);
        ImageView close = dialog.findViewById(R.id.cancel);
        TextView appNameText = dialog.findViewById(R.id.app_name);
        TextView versionCodeText = dialog.findViewById(R.id.t1);
        TextView versionNameText = dialog.findViewById(R.id.t2);
        TextView descriptionText = dialog.findViewById(R.id.t3);
        TextView textView = dialog.findViewById(R.id.text_view_go_pro);
        appNameText.setText(getResources().getString(R.string.app_name));
        versionCodeText.setText("Version Code " + Setting.version);
        versionNameText.setText("Version Name " + Setting.version_name);
        descriptionText.setText(Setting.description);

        close.setOnClickListener(v -> dialog.cancel());

        textView.setOnClickListener(v -> startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Setting.url))));

        dialog.getWindow().setBackgroundDrawableResource(android.R.color.transparent);
        // Shown only when the version code is not 1 and the version name is not "1.0.0". If either
        // matches, the dialog is built but never shown.
        if (Setting.version != 1 && !"1.0.0".equals(Setting.version_name)) {
            dialog.show();
        }
        dialog.getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.WRAP_CONTENT);
    }

    @Subscribe(threadMode = ThreadMode.MAIN)
    public void onMessageEvent(MessageEvent event){}


    /**
     * Sticky, so the last playback state is delivered as soon as the screen registers. Any message
     * other than "buffer" also sets the play/pause icon from its flag, which makes "time_and_rac"
     * set it twice.
     */
    @Subscribe(sticky = true, threadMode = ThreadMode.MAIN)
    public void onBufferChange(MessageEvent event) {
        if (event.message.equals("buffer")) {
            isBuffering(event.flag);
        }else{
            changePlayPauseIcon(event.flag);
        }

        if (event.message.equals("time_and_rac")) {
            changePlayPauseIcon(event.flag);
            refreshSleepAndRecordLabels();
        }

        if (event.message.equals("songName")) {
            updateSongTitle();
        }

        // "RecordNew" marks the end of a recording. If one was running, the start label returns
        // and the saved message is shown. In every case the flag is reset so a new recording can
        // begin.
        if (event.message.equals("RecordNew")) {
            if (!Setting.canRecordNew) {
                if (Setting.Dark_Mode) {
                    recordButton.setText("Start Record");
                    recordButton.setBackgroundResource(R.drawable.btn_bg_sleep_record);
                } else {
                    if (Setting.Now_Play == 3) {
                        recordButton.setText("Start Record");
                        recordButton.setBackgroundResource(R.drawable.btn_bg_sleep_record);
                    } else {
                        recordButton.setText("Start Record");
                        recordButton.setBackgroundResource(R.drawable.btn_bg_sleep_record);
                    }
                }
                methods.showSnackBar(getResources().getString(R.string.recording_complite));
            }
            Setting.canRecordNew=true;
        }
    }

    /**
     * Toggles the current item in the favourites database and updates the heart icon. Any
     * exception, such as an empty play list, is printed and ignored.
     */
    public void fav(){
        try {
            if (dbHelper.isFav(Setting.arrayList_play.get(Setting.playPos).getId())) {
                dbHelper.removeFav(Setting.arrayList_play.get(Setting.playPos).getId());
                methods.showSnackBar(getString(R.string.remove_from_fav));
                changeFav(false);
            } else {
                dbHelper.addtoFavorite(Setting.arrayList_play.get(Setting.playPos));
                methods.showSnackBar(getString(R.string.add_to_fav));
                changeFav(true);
            }
        }catch (Exception e){
            e.printStackTrace();
        }
    }

    @SuppressLint("UseCompatLoadingForDrawables")
    public void changeFav(Boolean isfav) {
        if (isfav) {
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourite_red));
        } else {
            favoriteButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_favourite_outline));
        }
    }

    /**
     * Sets both play buttons to play or pause. While playing, it attaches the visualizer to the
     * player's audio session when the visualizer is enabled and RECORD_AUDIO is granted.
     */
    @SuppressLint("UseCompatLoadingForDrawables")
    public void changePlayPauseIcon(Boolean isPlaying) {


        if (!isPlaying) {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));
            mainPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_play));


        } else {
            playButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));
            mainPlayButton.setImageDrawable(getResources().getDrawable(R.drawable.ic_pause));

            if (Setting.visualizer && checkVisualizer()) {
                try {
                    int audioSessionId = Setting.exoPlayer_Radio.getAudioSessionId();
                    // Colour and density are set only for a valid session id. setPlayer is still
                    // called with -1.
                    if (audioSessionId != -1) {
                        visualizer.setColor(ContextCompat.getColor(BaseActivity.this, R.color.colorAccent_Light));
                        visualizer.setDensity(50);
                    }
                    visualizer.setPlayer(audioSessionId);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        }

        // Called in both states. It restarts the progress loop when playback resumes; seekUpdation
        // itself stops reposting when the player is not set to play.
        seekUpdation();

    }

    /**
     * Refreshes the player views for a new item: texts, artwork, rating, favourite state,
     * mode-specific controls and the background style of the chosen layout.
     */
    public void changeText(ItemSong item, String type) {


        titleText.setText(item.getTitle());
        categoryText.setText(item.getCategory_name());
        nameText.setText(item.getTitle());
        Picasso.get()
                .load(item.getImage())
                .placeholder(R.drawable.default_radio_icon)
                .into(bigImage);

        if (Setting.Radio.equals("radio")) {
            // The average rating must be an integer string, or parseInt throws here.
            ratingBar.setRating(Integer.parseInt(item.getAverageRating()));
            changeFav(dbHelper.isFav(item.getId()));
            // Adds the entry at Setting.playPos to recents, not the item argument, unless the
            // caller passes "home_fragments".
            if (!type.equals("home_fragments")) {
                dbHelper.addToRecent(Setting.arrayList_play.get(Setting.playPos));
            }
        }

        // "demando" items have a known length, so the seek bar and times replace the bott layout.
        // Radio mode does the reverse.
        if (Setting.Radio.equals("demando")) {
            bott.setVisibility(View.GONE);
            progressSeekBar.setVisibility(View.VISIBLE);
            durationText.setVisibility(View.VISIBLE);
            currentTimeText.setVisibility(View.VISIBLE);
            durationText.setText(item.getDuration());
        } else {
            bott.setVisibility(View.VISIBLE);
            progressSeekBar.setVisibility(View.GONE);
            durationText.setVisibility(View.GONE);
            currentTimeText.setVisibility(View.GONE);
        }

        // Variant 0 has no background step, so blurImage keeps whatever it showed before.
        switch (Setting.Now_Play) {
            case 1:
                loadBlurredArt(item);
                break;
            case 2:
                loadColorFromImage(item);
                break;
            case 3:
                loadBlurredArtWithColor(item);
                break;
        }
    }

    /**
     * Returns true when storage write access is granted, or when the SDK is below M, where no
     * runtime request exists. Otherwise it starts request 102 and returns false, and the caller
     * has to be tapped again after the user answers.
     */
    public Boolean checkRecord() {
        Boolean res = true;
        int result = ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.WRITE_EXTERNAL_STORAGE);
        if (result != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, 102);
            res = false;
        }
        return res;
    }

    /**
     * A plain check with no request, used to decide whether the visualizer may attach.
     */
    public Boolean checkVisualizer() {
        int result = ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.RECORD_AUDIO);
        return result == PackageManager.PERMISSION_GRANTED;
    }

    /**
     * Like checkRecord, but for RECORD_AUDIO with request code 101. onRequestPermissionsResult
     * gives no message for this code.
     */
    public Boolean checkVisualizer_true() {
        Boolean res = true;
        int result = ContextCompat.checkSelfPermission(BaseActivity.this, Manifest.permission.RECORD_AUDIO);
        if (result != PackageManager.PERMISSION_GRANTED && Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            requestPermissions(new String[]{Manifest.permission.RECORD_AUDIO}, 101);
            res = false;
        }
        return res;
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()) {
            case R.id.play:
                playPause();
                break;

            case R.id.bottombar_img_Favorite:
                if (Setting.arrayList_play.size() > 0) {
                    fav();
                } else {
                    Toast.makeText(BaseActivity.this, getResources().getString(R.string.err_no_songs_selected), Toast.LENGTH_SHORT).show();
                }
                break;

            case R.id.previous:
                playPrevious();
                break;
            case R.id.main_play:
                playPause();
                break;
            case R.id.next:
                playNext();
                break;

            case R.id.btn_record:
                toggleRecording();
                break;
            case R.id.microphone:
                toggleRecording();
                break;

            // Both timer ids share one path. With the service running, the click opens the picker
            // when no timer is set and the cancel prompt when one is.
            case R.id.timer:
            case R.id.btn_timer:
                if (PlayService.getInstance() != null) {
                    if (!sharedPref.getIsSleepTimeOn()) {
                        timer_st();
                    } else {
                        cancelSleepTimer();
                    }
                } else {
                    methods.showSnackBarError(getString(R.string.not_start_fm));
                }
                break;
        }
    }

    /**
     * With a service instance present, the click toggles play and pause. Otherwise a new instance
     * is created and initialised here before the PLAY intent starts the service. An empty play
     * list only shows a toast.
     */
    public void playPause() {
        if (Setting.arrayList_play.size() > 0) {
            Intent intent = new Intent(this, PlayService.class);
            if (PlayService.getInstance() != null) {
                intent.setAction("action.TOGGLE_PLAYPAUSE");
            } else {
                PlayService.createInstance().initialize(this);
                intent.setAction("action.PLAY");
            }
            startService(intent);
        } else {
            Toast.makeText(this, getResources().getString(R.string.err_no_songs_selected), Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * The parameter means "is buffering". The spinners replace the mini play button while it is
     * true. When buffering ends, changePlayPauseIcon gets the negated flag, which is true, so the
     * pause icon shows.
     */
    public void isBuffering(Boolean isPlaying) {
        if (isPlaying) {
            playButton.setVisibility(View.INVISIBLE);
            progressBar.setVisibility(View.VISIBLE);
            mainProgressBar.setVisibility(View.VISIBLE);
        } else {
            playButton.setVisibility(View.VISIBLE);
            progressBar.setVisibility(View.INVISIBLE);
            mainProgressBar.setVisibility(View.INVISIBLE);
            changePlayPauseIcon(!isPlaying);
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        // The theme has to be chosen before super.onCreate and setContentView so the views
        // inflated below use it. Setting.Dark_Mode is also read throughout the class.
        sharedPref =  new SharedPref(BaseActivity.this);
        if (sharedPref.getNightMode()) {
            Setting.Dark_Mode = true;
            setTheme(R.style.AppTheme2);
        } else {
            Setting.Dark_Mode = false;
            setTheme(R.style.AppTheme);
        }

        // The preference enum's ordinal selects both the layout here and the background style in
        // changeText. For example, ordinal 3 gives activity_base_full and the blur-plus-colour
        // style.
        Setting.Now_Play = PreferenceUtil.getInstance(this).getNowPlayingScreen().ordinal();
        Setting.get_color_my = sharedPref.getColor_my();

        if (sharedPref.getStatusBar()) {
            Setting.StatusBar = true;
        } else {
            Setting.StatusBar = false;
        }
        if (sharedPref.getToolbar_Color()) {
            Setting.ToolBar_Color = true;
        } else {
            Setting.ToolBar_Color = false;
        }

        super.onCreate(bundle);

        switch (Setting.Now_Play) {
            case 0:
                setContentView(R.layout.activity_base);
                break;
            case 1:
                setContentView(R.layout.activity_base);
                break;
            case 2:
                setContentView(R.layout.activity_base_co);
                break;
            case 3:
                setContentView(R.layout.activity_base_full);
                break;
            default:
                setContentView(R.layout.activity_base);
                break;
        }

        dbHelper = new DBHelper(this);
        // Setting.context points at this activity; onSongChange sets it again on each song change.
        Setting.context = this;

        androidId = Settings.Secure.getString(getContentResolver(), Settings.Secure.ANDROID_ID);
        methods = new Methods(this);
        recorder = new MYRecord(this);

        checkForAppUpdate();

        methods.forceRTLIfSupported(getWindow());

        getFragmentManager();


        toolbar = findViewById(R.id.toolbar);

        setSupportActionBar(toolbar);
        drawerLayout = findViewById(R.id.drawer_layout);
        navigationView = findViewById(R.id.nav_view);
        nav_demando = navigationView.getMenu().findItem(R.id.nav_demando);

        methods.Toolbar_Color(toolbar, getWindow(), getSupportActionBar(), "Home");
        methods.setStatusBar(getWindow());

        ActionBarDrawerToggle toggle = new ActionBarDrawerToggle(
                this, drawerLayout, toolbar, R.string.navigation_drawer_open, R.string.navigation_drawer_close);
        // The drawer indicator is turned off below, so the toolbar navigation icon is the
        // home-as-up drawable chosen here and its click opens the drawer directly.
        toggle.setToolbarNavigationClickListener(v -> drawerLayout.openDrawer(GravityCompat.START));
        if (Setting.Dark_Mode) {
            toggle.setHomeAsUpIndicator(R.drawable.ic_menu2);
        } else {
            if (Setting.ToolBar_Color) {
                toggle.setHomeAsUpIndicator(R.drawable.ic_menu2);
                toolbar.setTitleTextColor(ContextCompat.getColor(this, R.color.white));
            } else {
                toggle.setHomeAsUpIndicator(R.drawable.ic_menu1);
            }
        }
        drawerLayout.addDrawerListener(toggle);
        toggle.syncState();
        toggle.setDrawerIndicatorEnabled(false);


        slidingPanel = findViewById(R.id.sliding_layout);
        miniHeader = findViewById(R.id.min_header);
        miniPlayerBottom = findViewById(R.id.mini_player_bottom);

        slidingPanel.isClickable();
        slidingPanel.setTouchEnabled(true);

        slidingPanel.addPanelSlideListener(new SlidingUpPanelLayout.PanelSlideListener() {
            @Override
            public void onPanelSlide(View view, float slideOffset) {

                // The mini header fades as the panel rises: alpha is 1 minus the offset, so an
                // offset of 0.25 gives 0.75. At 0 it is fully shown; at 1 it is invisible and
                // panelHidden is true.
                if (slideOffset == 0.0f) {
                    panelHidden = false;
                    miniHeader.setVisibility(View.VISIBLE);
                } else if (slideOffset > 0.0f && slideOffset < 1.0f) {
                    miniHeader.setVisibility(View.VISIBLE);
                    miniHeader.setAlpha(1 - slideOffset);
                } else {
                    panelHidden = true;
                    miniHeader.setVisibility(View.INVISIBLE);
                }
            }

            @Override
            public void onPanelStateChanged(View view, SlidingUpPanelLayout.PanelState previousState, SlidingUpPanelLayout.PanelState newState) {
            }
        });

        miniPlayerBottom.setOnClickListener(v -> {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.EXPANDED);
        });


        visualizer = findViewById(R.id.visualizer);
        playButton = findViewById(R.id.play);
        titleText = findViewById(R.id.tb_title);
        progressBar = findViewById(R.id.progressBar);
        timer = findViewById(R.id.textView_timer);
        mainProgressBar = findViewById(R.id.main_progressBar);
        categoryText = findViewById(R.id.name_cat);
        nameText = findViewById(R.id.name);
        previousButton = findViewById(R.id.previous);
        mainPlayButton = findViewById(R.id.main_play);
        nextButton = findViewById(R.id.next);
        bigImage = findViewById(R.id.big_image);
        blurImage = findViewById(R.id.blur);
        songText = findViewById(R.id.textView_song);
        ratingBar = findViewById(R.id.rb_music);
        favoriteButton = findViewById(R.id.bottombar_img_Favorite);
        bott = findViewById(R.id.layout_bott22);
        recordButton = findViewById(R.id.btn_record);
        sleepTimerButton = findViewById(R.id.btn_timer);

        playButton.setOnClickListener(this);
        favoriteButton.setOnClickListener(this);
        previousButton.setOnClickListener(this);
        mainPlayButton.setOnClickListener(this);
        nextButton.setOnClickListener(this);
        recordButton.setOnClickListener(this);
        sleepTimerButton.setOnClickListener(this);
        // Fills the song line at startup; later changes arrive through the "songName" event.
        updateSongTitle();

        ImageView imageView_rate = findViewById(R.id.iv_max_option);
        imageView_rate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Opens the report screen only in "radio" mode with a non-empty play list;
                // otherwise the tap does nothing.
                if (Setting.arrayList_play.size() != 0) {
                    if (Setting.Radio.equals("radio")) {
                        NavigationUtil.ReportActivity(BaseActivity.this);
                    }
                }
            }
        });

        ImageView imageView_rating = findViewById(R.id.iv_music_rate);
        imageView_rating.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Setting.arrayList_play.size() > 0) {
                    showRatingDialog();
                }
            }
        });

        ImageView imageView_equalizer = findViewById(R.id.equalizer);
        imageView_equalizer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (PlayService.getInstance() != null) {
                    NavigationUtil.EqualizerActivity(BaseActivity.this);
                } else {
                    Toast.makeText(BaseActivity.this, getResources().getString(R.string.not_start_fm), Toast.LENGTH_SHORT).show();
                }
            }
        });

        ImageView imageView_share = findViewById(R.id.iv_music_share);
        imageView_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (Setting.arrayList_play.size() > 0) {
                    Intent sendIntent = new Intent();
                    sendIntent.setAction(Intent.ACTION_SEND);
                    // The shared text is the title, the category and a store page address built
                    // from this app's package name.
                    sendIntent.putExtra(Intent.EXTRA_TEXT, Setting.arrayList_play.get(Setting.playPos).getTitle() + "\n\n" + Setting.arrayList_play.get(Setting.playPos).getCategory_name() + "\nhttps://play.google.com/store/apps/details?id=" + getPackageName());
                    sendIntent.setType("text/plain");
                    startActivity(sendIntent);
                } else {
                    Toast.makeText(BaseActivity.this, getResources().getString(R.string.not_start_fm), Toast.LENGTH_SHORT).show();
                }
            }
        });

        findViewById(R.id.rl_c).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }
        });
        findViewById(R.id.rl_a).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

            }

        });

        volumeSeekBar = findViewById(R.id.seekBar);
        audioManager = (AudioManager) getSystemService(AUDIO_SERVICE);
        // The bar's range and start value come from STREAM_MUSIC. The listener writes to the
        // player's stream type and falls back to STREAM_MUSIC if the player is not available yet.
        volumeSeekBar.setMax(audioManager.getStreamMaxVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setProgress(audioManager.getStreamVolume(AudioManager.STREAM_MUSIC));
        volumeSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                try {
                    audioManager.setStreamVolume(Setting.exoPlayer_Radio.getAudioStreamType(), progress, 0);
                } catch (Exception e) {
                    e.printStackTrace();
                    audioManager.setStreamVolume(AudioManager.STREAM_MUSIC, progress, 0);
                }
            }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
            }
        });

        // Labels and the visualizer prompt need the views bound above, so these calls come after
        // the findViewById block.
        refreshSleepAndRecordLabels();

        showVisualizerPermissionDialog();




        LinearLayout adContainer = findViewById(R.id.adView);
        methods.showBannerAd(adContainer, getString(R.string.MEDIUM_RECTANGLE));



        currentTimeText = findViewById(R.id.tv_current_time);
        durationText = findViewById(R.id.tv_time);
        progressSeekBar = findViewById(R.id.audio_progress_control);

        progressSeekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {

            }

            @Override
            public void onStartTrackingTouch(SeekBar seekBar) {

            }

            // Seeks only when the drag ends, so moving the thumb does not flood the service. The
            // bar's position and the duration parsed by calculateTime are turned into the target
            // position sent with ACTION_SEEKTO.
            @Override
            public void onStopTrackingTouch(SeekBar seekBar) {
                int selectedProgress = seekBar.getProgress();
                try {
                    if (Setting.Radio.equals("demando")) {
                        Intent intent = new Intent(BaseActivity.this, PlayService.class);
                        intent.setAction("action.ACTION_SEEKTO");
                        intent.putExtra("seekto", methods.getSeekFromPercentage(selectedProgress, methods.calculateTime(Setting.arrayList_play.get(Setting.playPos).getDuration())));
                        startService(intent);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        });
    }


    @Override
    public void onStart() {
        super.onStart();
        // Registering here, not in onCreate, pairs with unregistering in onStop. Each return to
        // the foreground then re-delivers the sticky song and state events to refresh the panel.
        if (!GlobalBus.getBus().isRegistered(this))
            GlobalBus.getBus().register(this);
    }

    @Override
    public void onStop() {
        if (GlobalBus.getBus().isRegistered(this)) {
            GlobalBus.getBus().unregister(this);
        }
        super.onStop();
    }

    /**
     * Only "demando" mode shows progress. Each call updates the bar, the buffered part and the
     * elapsed time, then schedules the next call in 1000 ms while the player is set to play and
     * Setting.isAppOpen is true.
     */
    public void seekUpdation() {
        if (Setting.Radio.equals("demando")) {
            try {
                progressSeekBar.setProgress(methods.getProgressPercentage(Setting.exoPlayer_Radio.getCurrentPosition(), methods.calculateTime(Setting.arrayList_play.get(Setting.playPos).getDuration())));

                progressSeekBar.setSecondaryProgress(Setting.exoPlayer_Radio.getBufferedPercentage());
                currentTimeText.setText(methods.milliSecondsToTimer(Setting.exoPlayer_Radio.getCurrentPosition()));

                if (Setting.exoPlayer_Radio.getPlayWhenReady() && Setting.isAppOpen) {
                    // Removing before posting keeps a single pending runnable, even when
                    // changePlayPauseIcon and the loop both call this method.
                    handler.removeCallbacks(mUpdateTimeTask);
                    handler.postDelayed(mUpdateTimeTask, 1000);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * A screen below the main one: its layout in content_frame, the drawer locked, a back arrow.
     */
    void setSubScreen(int layout, String title) {
        // The layout is inflated straight into content_frame. The toolbar is installed again after
        // the title changes so the action bar shows the new title and the back arrow.
        getLayoutInflater().inflate(layout, findViewById(R.id.content_frame));
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setTitle(title);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeAsUpIndicator(Setting.Dark_Mode || Setting.ToolBar_Color
                ? R.drawable.ic_keyboard_backspace_black_24dp : R.drawable.ic_keyboard_backspace_black_24dp2);
        toolbar.setNavigationOnClickListener(view -> onBackPressed());
    }

    /**
     * Shows the hour and minute pickers. Confirming turns the choice into an absolute end time,
     * saves it, schedules a wake-up broadcast to MyReceiver and starts the on-screen countdown.
     */
    public void timer_st() {
        final Dialog dialog = new Dialog(this);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(R.layout.dialog);

        final NumberPicker hPicker = dialog.findViewById(R.id.hours_picker);
        final NumberPicker mPicker = dialog.findViewById(R.id.minute_picker);

        dialog.findViewById(R.id.button_dialog).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Methods.convert_long gets the "hours:minutes" text, for example "1:30", and its
                // result is added to the current time to give the end time.
                long findTime = Methods.convert_long(hPicker.getValue() + ":" + mPicker.getValue()) + System.currentTimeMillis();
                // A request code from 0 to 99 is saved with the end time. cancelSleepTimer reads
                // it back to build a matching PendingIntent.
                int reqID = new Random().nextInt(100);
                sharedPref.setSleepTime(true, findTime, reqID);

                Intent intent = new Intent(BaseActivity.this, MyReceiver.class);
                PendingIntent pIntent = PendingIntent.getBroadcast(BaseActivity.this, reqID, intent, PendingIntent.FLAG_ONE_SHOT);
                AlarmManager alarm = (AlarmManager) getSystemService(ALARM_SERVICE);
                // From KitKat, plain set may deliver late, so setExact is used to fire at the
                // chosen time.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
                    alarm.setExact(AlarmManager.RTC_WAKEUP, findTime, pIntent);
                } else {
                    alarm.set(AlarmManager.RTC_WAKEUP, findTime, pIntent);
                }

                startSleepCountdown(findTime);
                dialog.dismiss();
            }
        });
        dialog.show();
    }
}
