/*
 * When the sleep timer's alarm fires, it first clears the stored timer. Only if a PlayService
 * instance exists does it send that service "action.STOP", so no service is started just to be
 * stopped.
 */
package com.fenrivik.worldradio.Receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

import com.fenrivik.worldradio.Activity.PlayService;
import com.fenrivik.worldradio.SharedPref.SharedPref;

/**
 * The sleep timer's alarm: clears the timer and stops playback.
 */
public class MyReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        new SharedPref(context).setSleepTime(false, 0, 0);
        if (PlayService.getInstance() != null) {
            context.startService(new Intent(context, PlayService.class).setAction("action.STOP"));
        }
    }
}
