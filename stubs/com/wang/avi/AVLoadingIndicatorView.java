// Stand-in for com.wang.avi.AVLoadingIndicatorView (AVLoadingIndicatorView library, not served): draws
// three pulsing dots while shown.
package com.wang.avi;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.SystemClock;
import android.util.AttributeSet;
import android.view.View;

/**
 * Loading indicator: three dots that pulse one after another while the view is visible.
 */
public class AVLoadingIndicatorView extends View {

    private static final long PERIOD_MS = 750;
    private static final long DELAY_MS = 120;
    private static final int DEFAULT_SIZE_PX = 48;

    private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);

    public AVLoadingIndicatorView(Context context, AttributeSet attrs) {
        super(context, attrs);
        // The dots are always white and always three pulsing dots, because this stub hands attrs
        // only to View, unlike the library, which reads its indicator name and color attributes
        // from them.
        paint.setColor(0xFFFFFFFF);
        paint.setStyle(Paint.Style.FILL);
    }

    /**
     * Makes the indicator visible; it animates while it is shown.
     */
    public void show() {
        setVisibility(VISIBLE);
        invalidate();
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        setMeasuredDimension(resolveSize(DEFAULT_SIZE_PX, widthMeasureSpec),
                resolveSize(DEFAULT_SIZE_PX, heightMeasureSpec));
    }

    @Override
    protected void onDraw(Canvas canvas) {
        int width = getWidth() - getPaddingLeft() - getPaddingRight();
        int height = getHeight() - getPaddingTop() - getPaddingBottom();
        if (width <= 0 || height <= 0) {
            return;
        }
        float spacing = 4;
        float radius = Math.min(width, height) / 2f;
        radius = Math.min(radius, (width - spacing * 2) / 6f);
        float x = getPaddingLeft() + width / 2f - radius * 2 - spacing;
        float y = getPaddingTop() + height / 2f;
        long now = SystemClock.uptimeMillis();
        for (int i = 0; i < 3; i++) {
            float phase = ((now - i * DELAY_MS) % PERIOD_MS + PERIOD_MS) % PERIOD_MS / (float) PERIOD_MS;
            // scale goes 1 -> 0.3 -> 1 over one period
            float scale = 0.3f + 0.7f * Math.abs(1f - 2f * phase);
            canvas.drawCircle(x + i * (radius * 2 + spacing), y, radius * scale, paint);
        }
        if (isShown()) {
            postInvalidateOnAnimation();
        }
    }
}
