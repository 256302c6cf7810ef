package com.allefen.automate.gestures;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Gestures for a media surface. A double tap toggles playback, horizontal flings skip and vertical
 * flings step the volume. A long press starts a drag gesture that the host follows with its own
 * MOVE handling until the finger lifts. Double taps and flings are reported as handled, so
 * onTouchEvent returns true for them.
 */
public abstract class GestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final float SWIPE_MIN_DISTANCE_DP = 48f;

    public abstract void onGestureStart(MotionEvent event);

    public abstract void onDoubleTap();

    public abstract void onSwipeLeft();

    public abstract void onSwipeRight();

    public abstract void onGestureEnd();

    public abstract void onVolumeUp();

    public abstract void onVolumeDown();

    @Override
    public void onLongPress(MotionEvent e) {
        onGestureStart(e);
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        onDoubleTap();
        onGestureEnd();
        return true;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
        if (e1 == null || e2 == null) {
            return false;
        }

        float minDistance = SWIPE_MIN_DISTANCE_DP * Resources.getSystem().getDisplayMetrics().density;
        float deltaX = e2.getX() - e1.getX();
        float deltaY = e2.getY() - e1.getY();

        if (Math.abs(deltaX) > Math.abs(deltaY)) {
            if (Math.abs(deltaX) < minDistance) {
                return false;
            }
            if (deltaX < 0) {
                onSwipeLeft();
            } else {
                onSwipeRight();
            }
        } else {
            if (Math.abs(deltaY) < minDistance) {
                return false;
            }
            // Screen y grows downwards, so a negative delta is an upward fling.
            if (deltaY < 0) {
                onVolumeUp();
            } else {
                onVolumeDown();
            }
        }

        onGestureEnd();
        return true;
    }
}
