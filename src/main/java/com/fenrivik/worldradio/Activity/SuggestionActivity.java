/*
 * Shows a message box under the suggestion heading and, on each tap of send, posts the trimmed
 * text to the API as a "suggestion" request. The request carries the user's id, name and email.
 * Stored user details are reloaded first when auto-login is on. The toast shows the server's
 * message only when the first reply flag is "1". The screen closes only when the second flag is
 * "1".
 */
package com.fenrivik.worldradio.Activity;

import android.os.Bundle;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;


import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.asyncTask.LoadSuggestion;
import com.fenrivik.worldradio.interfaces.SuccessListener;
import com.fenrivik.worldradio.item.ItemUser;

/**
 * Sends a suggestion, signed with the logged-in user if there is one; closes when the server
 * accepts it.
 */
public class SuggestionActivity extends BaseActivity {

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSubScreen(R.layout.activity_message, getString(R.string.suggestion));

        ((TextView) findViewById(R.id.tv_title)).setText(R.string.suggestion_hint);
        EditText messageEdit = findViewById(R.id.et_message);
        if (sharedPref.getIsAutoLogin()) {
            // Called only for its side effects; its return value is ignored, and Setting.itemUser
            // is read on the next line.
            sharedPref.getUserDetails();
        }
        // With no user loaded, an ItemUser built from empty strings still gives the getters in the
        // request below an object to read.
        ItemUser user = Setting.itemUser == null ? new ItemUser("", "", "", "", "", "") : Setting.itemUser;

        // The message text is read when the button is tapped, not when the screen opens, so every
        // tap sends the current text as a new task.
        findViewById(R.id.btn_send).setOnClickListener(v -> new LoadSuggestion(new SuccessListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String suggestionSuccess, String message) {
                // The toast and the closing follow separate flags: a reply with success "1" but a
                // suggestion flag other than "1" shows the message and keeps the screen open.
                Toast.makeText(SuggestionActivity.this, success.equals("1") ? message : getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                if (suggestionSuccess.equals("1")) {
                    finish();
                }
            }
        }, methods.getAPIRequest("suggestion", 0, "", "", "", user.getId(), "", user.getName(), user.getEmail(), "", "", "", "", "", "", "", messageEdit.getText().toString().trim(), null)).execute());
    }
}
