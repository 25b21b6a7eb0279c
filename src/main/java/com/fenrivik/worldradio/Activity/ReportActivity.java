/*
 * Reports the item at Setting.playPos with a typed message, sending the device id, the item id
 * and, if someone is logged in, the user id.
 */
package com.fenrivik.worldradio.Activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;


import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.asyncTask.LoadReport;
import com.fenrivik.worldradio.interfaces.SuccessListener;
import com.fenrivik.worldradio.item.ItemSong;

/**
 * Sends a message about the playing station; closes when the server accepts it.
 */
public class ReportActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        // With an empty play list there is nothing to report, so the screen closes before any
        // layout is set.
        if (Setting.arrayList_play.isEmpty()) {
            finish();
            return;
        }
        setSubScreen(R.layout.activity_message, getString(R.string.report));

        ItemSong song = Setting.arrayList_play.get(Setting.playPos);
        ((TextView) findViewById(R.id.tv_title)).setText(song.getTitle());
        EditText messageEdit = findViewById(R.id.et_message);
        if (sharedPref.getIsAutoLogin()) {
            sharedPref.getUserDetails();
        }
        // With no stored user, the report goes with an empty user id.
        String userId = Setting.itemUser == null ? "" : Setting.itemUser.getId();

        // The message is read and trimmed when Send is tapped.
        findViewById(R.id.btn_send).setOnClickListener(v -> new LoadReport(new SuccessListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String reportSuccess, String message) {
                Toast.makeText(ReportActivity.this, success.equals("1") ? message : getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                // Only an accepted report closes the screen; otherwise the user can edit and send
                // again.
                if (reportSuccess.equals("1")) {
                    finish();
                }
            }
        }, methods.getAPIRequest("report", 0, androidId, song.getId(), "", userId, "", "", "", "", "", "", "", "", "", "", messageEdit.getText().toString().trim(), null)).execute());
    }
}
