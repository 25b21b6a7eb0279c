/*
 * Shows the equalizer for the radio player. It inflates its layout into the base content frame,
 * locks the drawer and hides the toolbar. It then places into eqFrame an EqualizerFragment bound
 * to the audio session of Setting.exoPlayer_Radio.
 */
package com.fenrivik.worldradio.Activity;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.FrameLayout;

import androidx.drawerlayout.widget.DrawerLayout;

import com.fenrivik.worldradio.Equalizer.EqualizerFragment;
import com.fenrivik.worldradio.Methods.Methods;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;

public class EqualizerActivity extends BaseActivity {

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        FrameLayout contentFrameLayout = findViewById(R.id.content_frame);
        getLayoutInflater().inflate(R.layout.activity_equalizer, contentFrameLayout);
        new Methods(this);
        drawerLayout.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        toolbar.setVisibility(View.GONE);
        // If reading the session id or building the fragment throws, for example when no player
        // exists yet, the error is printed and the screen stays without an equalizer.
        try {
            int audioSessionId = Setting.exoPlayer_Radio.getAudioSessionId();
            EqualizerFragment equalizerFragment = EqualizerFragment.newBuilder()
                    .setAccentColor(Color.parseColor("#E62E2F"))
                    .setAudioSessionId(audioSessionId)
                    .build();
            getSupportFragmentManager().beginTransaction().replace(R.id.eqFrame, equalizerFragment).commit();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
