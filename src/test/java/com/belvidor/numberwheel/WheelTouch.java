/*
 * Sends synthetic touch sequences to a WheelView for screen tests. drag, fling and tap each build
 * their gesture from MotionEvents that share one down time. They then call settle, which moves the
 * main looper's clock in 20 ms steps and calls computeScroll after each step. That way the wheel's
 * scroll has ended before the test reads it. drag and tap move by multiples of itemHeight, so rows
 * are counted in that one height.
 */
package com.belvidor.numberwheel;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.os.SystemClock;
import android.util.TypedValue;
import android.view.MotionEvent;
import android.view.View;

import java.time.Duration;

/** Moves a WheelView with touch events, as a finger does (for the tests of the screens). */
public final class WheelTouch {

    private WheelTouch() {
    }

    /**
     * 20sp times 1.8 in pixels; at density and font scale 1 that is 36 px per item.
     */
    private static float itemHeight(View wheel) {
        return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_SP, 20,
                wheel.getResources().getDisplayMetrics()) * 1.8f;
    }

    /** Lets the wheel's scroll animation run to its end, frame by frame. */
    private static void settle(WheelView wheel) {
        // 60 steps of 20 ms give 1.2 s of clock time; a longer scroll would not have finished when
        // settle returns.
        for (int i = 0; i < 60; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
            // computeScroll is called by hand after each step to move the scroll forward, instead
            // of waiting for a drawn frame.
            wheel.computeScroll();
        }
    }

    /** A slow drag upwards by the given number of items (to later items; negative: downwards). */
    public static void drag(WheelView wheel, int items) {
        float x = wheel.getWidth() / 2f;
        float y = wheel.getHeight() / 2f;
        // Moving the finger up by this distance is what scrolls to later items; 3 items at 36 px
        // give 108 px.
        float distance = items * itemHeight(wheel);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 10; i++) {
            // Ten moves 50 ms apart, each a tenth of the distance further: 10.8 px per step for
            // the 108 px example.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50 * i, MotionEvent.ACTION_MOVE, x, y - distance * i / 10, 0));
        }
        // held still before the finger is lifted: no fling
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1500, MotionEvent.ACTION_MOVE, x, y - distance, 0));
        // The lift comes 100 ms after the still move, at the same point, so the gesture ends
        // without speed.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 1600, MotionEvent.ACTION_UP, x, y - distance, 0));
        settle(wheel);
    }

    /** A quick upward swipe that is let go while moving. */
    public static void fling(WheelView wheel) {
        float x = wheel.getWidth() / 2f;
        // The swipe starts near the bottom so it can travel 80% of the height inside the view.
        float y = wheel.getHeight() * 0.9f;
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        for (int i = 1; i <= 5; i++) {
            // Five moves 10 ms apart, each 16% of the height, reach 10% of the height at 50 ms; on
            // a 500 px view that is 80 px per 10 ms.
            wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 10 * i, MotionEvent.ACTION_MOVE, x, y - wheel.getHeight() * 0.16f * i, 0));
        }
        // The lift is at the point the last move reached, only 10 ms later, so the finger is let
        // go while still moving fast.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 60, MotionEvent.ACTION_UP, x, y - wheel.getHeight() * 0.8f, 0));
        settle(wheel);
    }

    /** Taps the item the given number of rows below the middle one (negative: above). */
    public static void tap(WheelView wheel, int rowsBelow) {
        float x = wheel.getWidth() / 2f;
        // The middle of the view plus whole item heights: rowsBelow 1 taps 36 px below the centre
        // at scale 1.
        float y = wheel.getHeight() / 2f + rowsBelow * itemHeight(wheel);
        long t = SystemClock.uptimeMillis();
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
        // Down and up 50 ms apart at the same point, so no movement is seen between them.
        wheel.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
        settle(wheel);
    }
}
