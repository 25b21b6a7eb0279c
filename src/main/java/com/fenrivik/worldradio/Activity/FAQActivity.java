package com.fenrivik.worldradio.Activity;

public class FAQActivity extends BaseActivity {
}
