package com.fenrivik.worldradio.Activity;

public class SuggestionActivity extends BaseActivity {
}
