/*
 * Shows the logged-in user's details and saves edits through the edit_profile request. Without
 * auto-login it hands over to LoginActivity and finishes before any view is set up. The stored
 * details are shown at once and again after the profile request succeeds; a failed request keeps
 * them and shows a toast.
 */
package com.fenrivik.worldradio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;


import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.asyncTask.LoadProfile;
import com.fenrivik.worldradio.asyncTask.LoadProfileEdit;
import com.fenrivik.worldradio.interfaces.SuccessListener;
import com.fenrivik.worldradio.item.ItemUser;

/**
 * Shows the stored user, refreshed from the server, and saves edits. With nobody logged in it
 * opens LoginActivity instead.
 */
public class ProfileActivity extends BaseActivity {

    private EditText nameEdit, emailEdit, passwordEdit, phoneEdit;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (!sharedPref.getIsAutoLogin()) {
            startActivity(new Intent(this, LoginActivity.class));
            finish();
            // Returning here matters, because the fields below do not exist when the layout was
            // never set.
            return;
        }
        setSubScreen(R.layout.activity_profile, getString(R.string.profile));

        nameEdit = findViewById(R.id.et_name);
        emailEdit = findViewById(R.id.et_email);
        passwordEdit = findViewById(R.id.et_password);
        phoneEdit = findViewById(R.id.et_phone);

        // Must run before showUser(), which reads name, email and mobile from Setting.itemUser;
        // the password field is never filled.
        sharedPref.getUserDetails();
        showUser();
        new LoadProfile(new SuccessListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String profileSuccess, String message) {
                if (success.equals("1") && profileSuccess.equals("1")) {
                    showUser();
                } else {
                    Toast.makeText(ProfileActivity.this, getString(R.string.server_error), Toast.LENGTH_SHORT).show();
                }
            }
        }, methods.getAPIRequest("profile", 0, "", "", "", Setting.itemUser.getId(), "", "", "", "", "", "", "", "", "", "", "", null)).execute();

        findViewById(R.id.btn_save).setOnClickListener(v -> save());
    }

    private void showUser() {
        nameEdit.setText(Setting.itemUser.getName());
        emailEdit.setText(Setting.itemUser.getEmail());
        phoneEdit.setText(Setting.itemUser.getMobile());
    }

    private void save() {
        ItemUser user = Setting.itemUser;
        // Values are read once at tap time and captured by the callback, so edits made while the
        // request runs are not what gets stored.
        String name = text(nameEdit), email = text(emailEdit), password = text(passwordEdit), phone = text(phoneEdit);
        new LoadProfileEdit(new SuccessListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String editSuccess, String message) {
                if (success.equals("1") && editSuccess.equals("1")) {
                    // The new user keeps the old id, auth id and login type; only name, email and
                    // phone change.
                    Setting.itemUser = new ItemUser(user.getId(), name, email, phone, user.getAuthID(), user.getLoginType());
                    // An empty password field keeps the stored password, and the remember flag is
                    // carried over.
                    sharedPref.setLoginDetails(Setting.itemUser, sharedPref.getIsRemember(), password.isEmpty() ? sharedPref.getPassword() : password, user.getLoginType());
                }
                // The toast appears even when the edit is refused, showing the server's message as
                // long as success is "1".
                Toast.makeText(ProfileActivity.this, success.equals("1") ? message : getString(R.string.server_error), Toast.LENGTH_SHORT).show();
            }
        }, methods.getAPIRequest("edit_profile", 0, "", "", "", user.getId(), "", name, email, password, "", phone, "", "", "", "", "", null)).execute();
    }

    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }
}
