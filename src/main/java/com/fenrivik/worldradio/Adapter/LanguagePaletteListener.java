/*
 * Callback that recolours a language card once its palette is ready. It takes the vibrant swatch
 * and applies the swatch's body-text colour to the name and its RGB as the background tint of the
 * colour view.
 */
package com.fenrivik.worldradio.Adapter;

import android.content.res.ColorStateList;

import androidx.palette.graphics.Palette;

class LanguagePaletteListener implements Palette.PaletteAsyncListener {
    final LanguageImageTarget imageTarget;

    LanguagePaletteListener(LanguageImageTarget target) {
        this.imageTarget = target;
    }

    @Override
    public void onGenerated(Palette palette) {
        // A null palette, or one with no vibrant swatch, leaves the card's colours unchanged.
        Palette.Swatch vibrantSwatch = palette == null ? null : palette.getVibrantSwatch();
        if (vibrantSwatch == null) {
            return;
        }

        imageTarget.holder.name.setTextColor(ColorStateList.valueOf(vibrantSwatch.getBodyTextColor()));
        imageTarget.holder.lang_image_color.setBackgroundTintList(ColorStateList.valueOf(vibrantSwatch.getRgb()));
    }
}
