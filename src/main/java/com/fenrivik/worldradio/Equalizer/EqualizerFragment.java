/*
 * Builds one labelled seek bar per band of an android.media.audiofx.Equalizer for the session
 * passed through Builder. The Equalizer is held in static fields, so it survives the fragment and
 * keeps shaping playback. It is reused while the session id stays the same. A new session releases
 * the old effect and starts a flat one. Every seek bar writes its band level straight to the
 * effect.
 */
package com.fenrivik.worldradio.Equalizer;

import android.content.res.ColorStateList;
import android.media.audiofx.Equalizer;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.SeekBar;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

/**
 * A seek bar per band of the android.media.audiofx.Equalizer on the given audio session. The
 * equalizer outlives the screen so that its levels keep applying to playback.
 */
public class EqualizerFragment extends Fragment {

    /**
     * Static so that one effect is shared by every instance and keeps applying after the screen is
     * closed.
     */
    private static Equalizer equalizer;
    private static int sessionId;

    public static Builder newBuilder() {
        return new Builder();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // getArguments() is set only by Builder.build(), so the fragment must be created through
        // newBuilder().
        int color = getArguments().getInt("color");
        int session = getArguments().getInt("session");
        if (equalizer == null || sessionId != session) {
            if (equalizer != null) {
                equalizer.release();
            }
            // The old effect is released before a new one is made for a different session. The
            // priority of 0 is passed as the first argument.
            equalizer = new Equalizer(0, session);
            sessionId = session;
            for (short band = 0; band < equalizer.getNumberOfBands(); band++) {
                // A fresh effect starts flat: every band is set to level 0.
                equalizer.setBandLevel(band, (short) 0);
            }
        }
        equalizer.setEnabled(true);
        // This holds the minimum and maximum band levels in millibels, in that order.
        short[] range = equalizer.getBandLevelRange();

        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setPadding(48, 48, 48, 48);
        for (short i = 0; i < equalizer.getNumberOfBands(); i++) {
            // This copy gives the listener below an effectively final band index.
            short band = i;
            TextView label = new TextView(getContext());
            // getCenterFreq returns milliHertz. For example, 14000000 becomes 14000 Hz and then
            // "14 kHz". Integer division truncates, so 3600 Hz shows as "3 kHz".
            int hz = equalizer.getCenterFreq(band) / 1000;
            label.setText(hz >= 1000 ? hz / 1000 + " kHz" : hz + " Hz");
            SeekBar seekBar = new SeekBar(getContext());
            // The seek bar runs from 0 to max minus min. For a range of -1500 to 1500 the maximum
            // is 3000, and level 0 sits at progress 1500.
            seekBar.setMax(range[1] - range[0]);
            seekBar.setProgress(equalizer.getBandLevel(band) - range[0]);
            seekBar.setProgressTintList(ColorStateList.valueOf(color));
            seekBar.setThumbTintList(ColorStateList.valueOf(color));
            seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
                @Override
                public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
                    // Progress is shifted back by the minimum: progress 1500 becomes level 0 in
                    // the example range. setProgress above also fires this, rewriting the current
                    // level.
                    equalizer.setBandLevel(band, (short) (progress + range[0]));
                }

                @Override
                public void onStartTrackingTouch(SeekBar seekBar) {
                }

                @Override
                public void onStopTrackingTouch(SeekBar seekBar) {
                }
            });
            layout.addView(label);
            layout.addView(seekBar);
        }
        ScrollView scrollView = new ScrollView(getContext());
        scrollView.addView(layout);
        return scrollView;
    }

    public static class Builder {

        private final Bundle args = new Bundle();

        public Builder setAccentColor(int color) {
            args.putInt("color", color);
            return this;
        }

        public Builder setAudioSessionId(int id) {
            args.putInt("session", id);
            return this;
        }

        public EqualizerFragment build() {
            EqualizerFragment fragment = new EqualizerFragment();
            fragment.setArguments(args);
            return fragment;
        }
    }
}
