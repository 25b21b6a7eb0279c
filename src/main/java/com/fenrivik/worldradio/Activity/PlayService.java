package com.fenrivik.worldradio.Activity;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.os.IBinder;

public class PlayService extends Service {

    private static PlayService instance;

    public static PlayService createInstance() {
        if (instance == null) {
            instance = new PlayService();
        }
        return instance;
    }

    public static PlayService getInstance() {
        return instance;
    }

    public void initialize(Context context) {
    }

    public boolean isPlaying() {
        return false;
    }

    public static Boolean getIsPlayling() {
        return false;
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }
}
