// A small working stand-in for the video-effect library's (com.marvhong.videoeffect) draggable
// sticker view, written from its callers (EditVideoActivity, TextActivity).
package com.marvhong.videoeffect.view;

import android.content.Context;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;

/**
 * A view the finger drags around. The raw touch point is checked against screen limits; leaving or
 * re-entering them is reported, and {@link #c()} tells whether it was let go outside.
 */
public class TouchView extends View {
    /** Limits listener: {@code a} back inside the limits, {@code b} gone outside. */
    public interface a {
        void a(float x, float y);

        void b(float x, float y);
    }

    /** Touch listener: {@code a} down, {@code b} up, {@code c} move. */
    public interface b {
        void a(TouchView view, MotionEvent event);

        void b(TouchView view, MotionEvent event);

        void c(TouchView view, MotionEvent event);
    }

    private int minX, maxX, minY, maxY;
    private float lastX, lastY;
    private boolean outside;
    private a limitsListener;
    private b touchListener;

    public TouchView(Context context) {
        super(context);
    }

    public TouchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /** Sets the x limits in screen coordinates. */
    public void d(int min, int max) {
        minX = min;
        maxX = max;
    }

    /** Sets the y limits in screen coordinates. */
    public void e(int min, int max) {
        minY = min;
        maxY = max;
    }

    /** True when the touch point was outside the limits at the last move. */
    public boolean c() {
        return outside;
    }

    public void setOnLimitsListener(a listener) {
        limitsListener = listener;
    }

    public void setOnTouchListener(b listener) {
        touchListener = listener;
    }

    @Override
    public boolean onTouchEvent(MotionEvent event) {
        float x = event.getRawX();
        float y = event.getRawY();
        switch (event.getActionMasked()) {
            case MotionEvent.ACTION_DOWN:
                lastX = x;
                lastY = y;
                touchListener.a(this, event);
                break;
            case MotionEvent.ACTION_MOVE:
                setTranslationX(getTranslationX() + x - lastX);
                setTranslationY(getTranslationY() + y - lastY);
                lastX = x;
                lastY = y;
                touchListener.c(this, event);
                boolean out = x < minX || x > maxX || y < minY || y > maxY;
                if (out != outside) {
                    outside = out;
                    if (out) {
                        limitsListener.b(x, y);
                    } else {
                        limitsListener.a(x, y);
                    }
                }
                break;
            case MotionEvent.ACTION_UP:
            case MotionEvent.ACTION_CANCEL:
                touchListener.b(this, event);
                break;
        }
        return true;
    }
}
