/*
 * Hosts DatabaseFragment in content_frame and routes each drawer item to its screen through
 * NavigationUtil; the privacy policy opens in an outside viewer. Back presses first close the
 * drawer, then collapse the expanded player panel, and only then leave the screen.
 */
package com.fenrivik.worldradio.Activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.widget.Toast;

import androidx.core.view.GravityCompat;

import com.fenrivik.worldradio.Constant.Constant;
import com.fenrivik.worldradio.Fragment.DatabaseFragment;
import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.Utils.NavigationUtil;
import com.sothree.slidinguppanel.SlidingUpPanelLayout;

/**
 * The main screen: the Home / Language / Categories tabs of DatabaseFragment, and the drawer menu to
 * every other screen.
 */
public class MainActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // replace swaps out any fragment already in content_frame, such as one restored after
        // recreation, instead of stacking another.
        getSupportFragmentManager().beginTransaction().replace(R.id.content_frame, new DatabaseFragment()).commit();
        // The nav_demando entry shows only while Setting.isOn_Demando is true.
        nav_demando.setVisible(Setting.isOn_Demando);
        navigationView.setNavigationItemSelectedListener(item -> {
            // The drawer closes before any screen opens, including for items that match no case
            // below.
            drawerLayout.closeDrawer(GravityCompat.START);
            switch (item.getItemId()) {
                case R.id.nav_demando:
                    NavigationUtil.AlbumsActivity(this);
                    break;
                case R.id.nav_latest:
                    NavigationUtil.All_Activity(this);
                    break;
                case R.id.nav_most:
                    NavigationUtil.Most_Activity(this);
                    break;
                case R.id.nav_fav:
                    NavigationUtil.Fav_Activity(this);
                    break;
                case R.id.nav_recent:
                    NavigationUtil.RecentActivity(this);
                    break;
                case R.id.nav_recorder:
                    NavigationUtil.RecorderActivity(this);
                    break;
                case R.id.nav_equalizer:
                    // getInstance is non-null only after a PlayService was created and before
                    // stop() cleared it, so the equalizer opens only once playback has been
                    // started; otherwise a toast explains why.
                    if (PlayService.getInstance() != null) {
                        NavigationUtil.EqualizerActivity(this);
                    } else {
                        Toast.makeText(this, getString(R.string.not_start_fm), Toast.LENGTH_SHORT).show();
                    }
                    break;
                case R.id.nav_faq:
                    NavigationUtil.FAQActivity(this);
                    break;
                case R.id.nav_suggestion:
                    NavigationUtil.SuggestionActivity(this);
                    break;
                case R.id.nav_profile:
                    NavigationUtil.ProfileActivity(this);
                    break;
                case R.id.nav_privacy:
                    startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(Constant.privacy_policy)));
                    break;
            }
            // Returning true marks the tapped item as selected.
            return true;
        });
    }

    @Override
    public void onBackPressed() {
        if (drawerLayout.isDrawerOpen(GravityCompat.START)) {
            drawerLayout.closeDrawer(GravityCompat.START);
        } else if (slidingPanel.getPanelState().equals(SlidingUpPanelLayout.PanelState.EXPANDED)) {
            slidingPanel.setPanelState(SlidingUpPanelLayout.PanelState.COLLAPSED);
        } else {
            super.onBackPressed();
        }
    }
}
