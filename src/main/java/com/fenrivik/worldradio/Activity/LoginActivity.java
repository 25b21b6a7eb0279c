package com.fenrivik.worldradio.Activity;

public class LoginActivity extends BaseActivity {
}
