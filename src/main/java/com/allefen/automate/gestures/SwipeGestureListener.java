package com.allefen.automate.gestures;

import android.content.res.Resources;
import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * Turns the raw callbacks of a GestureDetector into taps, double taps, long presses and swipes in
 * the four directions. A fling counts as a swipe once it has travelled SWIPE_MIN_DISTANCE_DP along
 * its dominant axis.
 */
public abstract class SwipeGestureListener extends GestureDetector.SimpleOnGestureListener {
    private static final float SWIPE_MIN_DISTANCE_DP = 48f;

    public abstract void onDoubleTapGesture();

    public abstract void onLongPressGesture();

    public abstract void onTap(MotionEvent event);

    public abstract void onSwipeUp();

    public abstract void onSwipeRight();

    public abstract void onSwipeLeft();

    public abstract void onSwipeDown();

    @Override
    public boolean onDown(MotionEvent e) {
        return true;
    }

    @Override
    public boolean onSingleTapConfirmed(MotionEvent e) {
        onTap(e);
        return true;
    }

    @Override
    public boolean onDoubleTap(MotionEvent e) {
        onDoubleTapGesture();
        return true;
    }

    @Override
    public void onLongPress(MotionEvent e) {
        onLongPressGesture();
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
            if (deltaX > 0) {
                onSwipeRight();
            } else {
                onSwipeLeft();
            }
        } else {
            if (Math.abs(deltaY) < minDistance) {
                return false;
            }
            // Screen y grows downwards, so a negative delta is an upward swipe.
            if (deltaY < 0) {
                onSwipeUp();
            } else {
                onSwipeDown();
            }
        }
        return true;
    }
}
