/*
 * Turns the continuous slide offset of a bottom sheet into single expanded and collapsed events,
 * hiding the action bar on expansion and showing it on collapse. It expands only while moving up
 * past 0.3 and collapses only while moving down below 0.3. For example, a slide from 0.2 to 0.4
 * expands once, and a later slide from 0.4 to 0.35 changes nothing. State changes are ignored.
 */
package com.allefen.automate.ui;

import android.support.annotation.NonNull;
import android.view.View;

import biz.laenger.android.vpbs.ViewPagerBottomSheetBehavior;

import com.allefen.automate.BaseActivity;

/**
 * An adapter for a BottomSheet callback that only notifies when the state changes.
 */
public abstract class SheetExpansionCallback extends ViewPagerBottomSheetBehavior.BottomSheetCallback {
    private float lastSlideOffset = 0;
    private boolean expanded = false;

    public abstract void onExpanded();
    public abstract void onCollapsed();

    public boolean isExpanded() {
        return expanded;
    }

    @Override public void onStateChanged(@NonNull View bottomSheet, int newState) {}

    @Override public void onSlide(@NonNull View bottomSheet, float slideOffset) {
        boolean dragDirectionUp = slideOffset > lastSlideOffset;
        if (dragDirectionUp && slideOffset > 0.3 && !expanded) {
            BaseActivity.hideActionBar();
            expanded = true;
            onExpanded();
        } else if (!dragDirectionUp && slideOffset < 0.3 && expanded) {
            BaseActivity.showActionBar();
            expanded = false;
            onCollapsed();
        }

        lastSlideOffset = slideOffset;
    }
}
