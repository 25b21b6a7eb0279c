package com.fenrivik.worldradio.Activity;

public class RecentActivity extends BaseActivity {
}
