package com.fenrivik.worldradio.Activity;

public class ReportActivity extends BaseActivity {
}
