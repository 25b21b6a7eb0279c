package com.fenrivik.worldradio.Activity;

public class FavActivity extends BaseActivity {
}
