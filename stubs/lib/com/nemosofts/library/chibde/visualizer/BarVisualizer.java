/*
 * Draws density bars, each from one waveform sample taken at even steps through the latest
 * capture, with height proportional to its distance from the midpoint 128; nothing is drawn until
 * a capture arrives.
 */
package com.nemosofts.library.chibde.visualizer;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.media.audiofx.Visualizer;
import android.util.AttributeSet;
import android.view.View;

/**
 * Stand-in for the maker's BarVisualizer (not served): draws bars from the waveform that
 * android.media.audiofx.Visualizer captures on the given audio session.
 */
public class BarVisualizer extends View {

    private final Paint paint = new Paint();
    private float density = 50;
    private byte[] bytes;
    private Visualizer visualizer;

    public BarVisualizer(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFFFFFFF);
    }

    public void setColor(int color) {
        paint.setColor(color);
    }

    public void setDensity(float density) {
        this.density = density;
    }

    public void setPlayer(int audioSessionId) {
        release();
        visualizer = new Visualizer(audioSessionId);
        int[] range = Visualizer.getCaptureSizeRange();
        if (range != null) {
            visualizer.setCaptureSize(range[1]);
        }
        visualizer.setDataCaptureListener(new Visualizer.OnDataCaptureListener() {
            @Override
            public void onWaveFormDataCapture(Visualizer v, byte[] waveform, int samplingRate) {
                bytes = waveform;
                postInvalidate();
            }

            @Override
            public void onFftDataCapture(Visualizer v, byte[] fft, int samplingRate) {
            }
        }, Visualizer.getMaxCaptureRate() / 2, true, false);
        visualizer.setEnabled(true);
    }

    public void release() {
        if (visualizer != null) {
            visualizer.release();
            visualizer = null;
        }
    }

    @Override
    protected void onDraw(Canvas canvas) {
        if (bytes == null || bytes.length == 0) {
            return;
        }
        int bars = (int) density;
        float barWidth = getWidth() / (float) bars;
        for (int i = 0; i < bars; i++) {
            int value = Math.abs((bytes[i * bytes.length / bars] & 0xFF) - 128);
            float top = getHeight() - getHeight() * value / 128f;
            canvas.drawRect(i * barWidth, top, (i + 1) * barWidth - 2, getHeight(), paint);
        }
    }
}
