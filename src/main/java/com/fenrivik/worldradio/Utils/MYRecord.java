package com.fenrivik.worldradio.Utils;

import android.content.Context;

public class MYRecord {

    public MYRecord(Context context) {
    }

    public void Stard_Record() {
    }

    public void Stop_Record() {
    }
}
