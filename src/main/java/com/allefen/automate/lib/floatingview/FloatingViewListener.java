package com.allefen.automate.lib.floatingview;

/**
 * Told when the user has dropped the floating view onto the trash target.
 */
public interface FloatingViewListener {
    void onFinishFloatingView();
}
