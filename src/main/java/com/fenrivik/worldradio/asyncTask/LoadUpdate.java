package com.fenrivik.worldradio.asyncTask;

import android.content.Context;
import android.os.AsyncTask;

import com.fenrivik.worldradio.interfaces.AboutListener;

public class LoadUpdate extends AsyncTask<String, String, String> {

    private AboutListener listener;

    public LoadUpdate(Context context, AboutListener listener) {
        this.listener = listener;
    }

    @Override
    protected String doInBackground(String... strings) {
        return "0";
    }

    @Override
    protected void onPostExecute(String s) {
        listener.onEnd(s, "0", "");
    }
}
