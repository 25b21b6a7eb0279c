/*
 * Scales by scale (at least 1×1), then box-averages each ARGB channel over radius pixels either
 * side, across then down; a radius below 1 returns the scaled copy.
 */
package com.nemosofts.library;

import android.graphics.Bitmap;

/** Stand-in for the maker's BlurImage (not served): a scaled, box-blurred copy of a bitmap. */
public class BlurImage {

    public static Bitmap fastblur(Bitmap source, float scale, int radius) {
        int width = Math.max(1, Math.round(source.getWidth() * scale));
        int height = Math.max(1, Math.round(source.getHeight() * scale));
        Bitmap bitmap = Bitmap.createScaledBitmap(source, width, height, false).copy(Bitmap.Config.ARGB_8888, true);
        if (radius < 1) {
            return bitmap;
        }
        int[] pixels = new int[width * height];
        bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
        pixels = blur(blur(pixels, width, height, radius, 1, 0), width, height, radius, 0, 1);
        bitmap.setPixels(pixels, 0, width, 0, 0, width, height);
        return bitmap;
    }

    private static int[] blur(int[] in, int width, int height, int radius, int dx, int dy) {
        int[] out = new int[in.length];
        for (int y = 0; y < height; y++) {
            for (int x = 0; x < width; x++) {
                int[] sum = new int[4];
                int count = 0;
                for (int k = -radius; k <= radius; k++) {
                    int xx = x + k * dx, yy = y + k * dy;
                    if (xx < 0 || yy < 0 || xx >= width || yy >= height) {
                        continue;
                    }
                    int color = in[yy * width + xx];
                    for (int c = 0; c < 4; c++) {
                        sum[c] += (color >>> (24 - 8 * c)) & 0xFF;
                    }
                    count++;
                }
                out[y * width + x] = (sum[0] / count) << 24 | (sum[1] / count) << 16 | (sum[2] / count) << 8 | sum[3] / count;
            }
        }
        return out;
    }
}
