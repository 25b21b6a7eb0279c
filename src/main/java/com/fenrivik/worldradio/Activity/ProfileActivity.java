package com.fenrivik.worldradio.Activity;

public class ProfileActivity extends BaseActivity {
}
