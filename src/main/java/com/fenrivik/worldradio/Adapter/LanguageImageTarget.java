/*
 * Picasso target for the small language image. On a successful load, it starts asynchronous
 * palette generation for the holder it was built with. Failed loads and pre-load callbacks do
 * nothing, so the card keeps its current colours.
 */
package com.fenrivik.worldradio.Adapter;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import androidx.palette.graphics.Palette;

import com.squareup.picasso.Picasso;
import com.squareup.picasso.Target;

class LanguageImageTarget implements Target {
    final AdapterLanguage.ViewHolder holder;

    LanguageImageTarget(AdapterLanguage adapterLanguage, AdapterLanguage.ViewHolder holder) {
        this.holder = holder;
    }

    @Override
    public void onBitmapLoaded(Bitmap bitmap, Picasso.LoadedFrom from) {
        // Generation runs off the main thread, and the listener receives this target so it can
        // reach `holder`.
        Palette.from(bitmap).generate(new LanguagePaletteListener(this));
    }

    @Override
    public void onBitmapFailed(Exception e, Drawable drawable) {

    }

    @Override
    public void onPrepareLoad(Drawable drawable) {

    }
}
