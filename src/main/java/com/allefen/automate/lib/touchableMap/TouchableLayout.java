package com.allefen.automate.lib.touchableMap;

import android.content.Context;
import android.view.MotionEvent;
import android.widget.FrameLayout;

/**
 * A FrameLayout that reports every touch on it, and on the map inside it, to a listener before
 * passing the touch on unchanged.
 */
public class TouchableLayout extends FrameLayout {

    public interface TouchListener {
        void onTouch(MotionEvent event);
    }

    private TouchListener touchListener;

    public TouchableLayout(Context context) {
        super(context);
    }

    public void setTouchListener(TouchListener listener) {
        touchListener = listener;
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent event) {
        if (touchListener != null) {
            touchListener.onTouch(event);
        }
        return super.dispatchTouchEvent(event);
    }
}
