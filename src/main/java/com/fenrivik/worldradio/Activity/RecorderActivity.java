package com.fenrivik.worldradio.Activity;

public class RecorderActivity extends BaseActivity {
}
