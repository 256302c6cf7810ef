/*
 * Maps left and right D-pad presses to page scrolling in the activity's fragment navigator. It
 * returns whether the key was consumed, so the caller can pass other keys on.
 */
package com.allefen.automate.shortcuts;

import android.view.KeyEvent;

import com.allefen.automate.BaseActivity;

public class ShortcutKeyHandler {

    public static boolean handleArrowKey(BaseActivity activity, int keyCode, KeyEvent keyEvent)
    {
        boolean handled = true;
        switch (keyCode)
        {
            case KeyEvent.KEYCODE_DPAD_LEFT:
                activity.getFragmentNavigator().scrollToNextPage(-1);
                break;
            case KeyEvent.KEYCODE_DPAD_RIGHT:
                activity.getFragmentNavigator().scrollToNextPage(1);
                break;
            // Every other key code is reported as not handled.
            default:
                handled = false;
                break;
        }
        return handled;
    }
}
