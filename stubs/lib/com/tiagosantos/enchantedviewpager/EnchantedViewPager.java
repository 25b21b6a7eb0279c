package com.tiagosantos.enchantedviewpager;

import android.content.Context;
import android.util.AttributeSet;

import androidx.viewpager.widget.ViewPager;

/**
 * Stand-in for EnchantedViewPager (not served): a ViewPager whose useAlpha and useScale fade and
 * shrink the pages beside the current one.
 */
public class EnchantedViewPager extends ViewPager {

    private boolean alpha, scale;

    public EnchantedViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
        setPageTransformer(false, (page, position) -> {
            float offset = Math.min(1f, Math.abs(position));
            page.setAlpha(alpha ? 1f - 0.5f * offset : 1f);
            page.setScaleY(scale ? 1f - 0.2f * offset : 1f);
        });
    }

    public void useAlpha() {
        alpha = true;
    }

    public void useScale() {
        scale = true;
    }
}
