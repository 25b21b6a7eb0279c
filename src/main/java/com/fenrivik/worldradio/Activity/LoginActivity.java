/*
 * Sends log in, register and forgot password requests built from the same four fields, and toasts
 * each result. Only a log in accepted by both the request and the server stores the user, password
 * and auto-login flag, then opens ProfileActivity and closes this screen. Register and forgot
 * password only show the message.
 */
package com.fenrivik.worldradio.Activity;

import android.content.Intent;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.Toast;


import com.fenrivik.worldradio.R;
import com.fenrivik.worldradio.SharedPref.Setting;
import com.fenrivik.worldradio.asyncTask.LoadForgotPass;
import com.fenrivik.worldradio.asyncTask.LoadLogin;
import com.fenrivik.worldradio.asyncTask.LoadRegister;
import com.fenrivik.worldradio.interfaces.LoginListener;
import com.fenrivik.worldradio.interfaces.SocialLoginListener;
import com.fenrivik.worldradio.interfaces.SuccessListener;
import com.fenrivik.worldradio.item.ItemUser;

import okhttp3.RequestBody;

/**
 * Log in, register and forgot password on one screen. Each shows the server's message; a
 * successful log in stores the user and goes back to the profile.
 */
public class LoginActivity extends BaseActivity {

    private EditText nameEdit, emailEdit, passwordEdit, phoneEdit;

    @Override
    protected void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        setSubScreen(R.layout.activity_login, getString(R.string.login));

        nameEdit = findViewById(R.id.et_name);
        emailEdit = findViewById(R.id.et_email);
        passwordEdit = findViewById(R.id.et_password);
        phoneEdit = findViewById(R.id.et_phone);

        findViewById(R.id.btn_login).setOnClickListener(v -> new LoadLogin(new LoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String loginSuccess, String message, String user_id, String user_name) {
                show(success, message);
                // success is the request's outcome and loginSuccess is the server's verdict, so
                // both must be "1". For example, a wrong password gives success "1" with another
                // loginSuccess, and only the toast appears.
                if (success.equals("1") && loginSuccess.equals("1")) {
                    // Email and password are read from the fields again when the answer arrives,
                    // and the login type is fixed to "Normal".
                    Setting.itemUser = new ItemUser(user_id, user_name, text(emailEdit), "", "", "Normal");
                    sharedPref.setLoginDetails(Setting.itemUser, true, text(passwordEdit), "Normal");
                    // ProfileActivity checks this flag; without it the profile screen would send
                    // the user straight back here.
                    sharedPref.setIsAutoLogin(true);
                    startActivity(new Intent(LoginActivity.this, ProfileActivity.class));
                    finish();
                }
            }
        }, request("login", text(passwordEdit))).execute());

        findViewById(R.id.btn_register).setOnClickListener(v -> new LoadRegister(new SocialLoginListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String registerSuccess, String message, String user_id, String user_name, String email, String auth_id) {
                show(success, message);
            }
        }, request("register", text(passwordEdit))).execute());

        // Forgot password sends the same fields but an empty password.
        findViewById(R.id.btn_forgot).setOnClickListener(v -> new LoadForgotPass(new SuccessListener() {
            @Override
            public void onStart() {
            }

            @Override
            public void onEnd(String success, String forgotSuccess, String message) {
                show(success, message);
            }
        }, request("forgot_pass", "")).execute());
    }

    private String text(EditText editText) {
        return editText.getText().toString().trim();
    }

    /**
     * Places name, email, password and phone at fixed positions of getAPIRequest, read when the
     * button is tapped. The caller supplies the password so forgot password can leave it empty.
     */
    private RequestBody request(String action, String password) {
        return methods.getAPIRequest(action, 0, "", "", "", "", "", text(nameEdit), text(emailEdit), password, "", text(phoneEdit), "", "", "", "", "", null);
    }

    private void show(String success, String message) {
        // When success is not "1", the server's own message is replaced by the generic server
        // error text.
        Toast.makeText(this, success.equals("1") ? message : getString(R.string.server_error), Toast.LENGTH_SHORT).show();
    }
}
