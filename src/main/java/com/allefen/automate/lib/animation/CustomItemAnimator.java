package com.allefen.automate.lib.animation;

import android.support.v7.widget.DefaultItemAnimator;

/**
 * Item animator for grids whose items are rebound often with new values: additions, removals and
 * moves animate, while a changed item is rebound in place instead of cross-fading, so frequent
 * value updates do not flicker.
 */
public class CustomItemAnimator extends DefaultItemAnimator {

    public CustomItemAnimator() {
        setSupportsChangeAnimations(false);
        setMoveDuration(200);
    }
}
