package com.fenrivik.worldradio.Equalizer;

import androidx.fragment.app.Fragment;

public class EqualizerFragment extends Fragment {

    public static Builder newBuilder() {
        return new Builder();
    }

    public static class Builder {

        public Builder setAccentColor(int color) {
            return this;
        }

        public Builder setAudioSessionId(int id) {
            return this;
        }

        public EqualizerFragment build() {
            return new EqualizerFragment();
        }
    }
}
