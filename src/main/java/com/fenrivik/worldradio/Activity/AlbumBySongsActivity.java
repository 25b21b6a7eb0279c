package com.fenrivik.worldradio.Activity;

public class AlbumBySongsActivity extends BaseActivity {
}
