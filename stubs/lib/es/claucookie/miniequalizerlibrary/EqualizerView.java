/*
 * Three red bars spaced one bar width apart; animateBars gives them random heights every 150 ms
 * until stopBars cancels that and sets all to 0.3.
 */
package es.claucookie.miniequalizerlibrary;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.View;

import java.util.Random;

/**
 * Stand-in for the mini EqualizerView (not served): three bars that jump while animateBars runs and
 * rest low after stopBars.
 */
public class EqualizerView extends View {

    private final Paint paint = new Paint();
    private final float[] heights = {0.3f, 0.3f, 0.3f};
    private final Random random = new Random();
    private boolean animating;
    private final Runnable step = new Runnable() {
        @Override
        public void run() {
            for (int i = 0; i < heights.length; i++) {
                heights[i] = 0.2f + 0.8f * random.nextFloat();
            }
            invalidate();
            postDelayed(this, 150);
        }
    };

    public EqualizerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        paint.setColor(0xFFE53935);
    }

    public void animateBars() {
        if (!animating) {
            animating = true;
            post(step);
        }
    }

    public void stopBars() {
        animating = false;
        removeCallbacks(step);
        for (int i = 0; i < heights.length; i++) {
            heights[i] = 0.3f;
        }
        invalidate();
    }


    @Override
    protected void onDraw(Canvas canvas) {
        float width = getWidth() / (heights.length * 2f - 1);
        for (int i = 0; i < heights.length; i++) {
            float left = i * 2 * width;
            canvas.drawRect(left, getHeight() * (1 - heights[i]), left + width, getHeight(), paint);
        }
    }
}
