package com.fenrivik.worldradio.Activity;

public class SearchActivity extends BaseActivity {
}
