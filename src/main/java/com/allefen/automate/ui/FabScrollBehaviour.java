/*
 * A CoordinatorLayout behavior that slides a FloatingActionButton off the bottom edge when content
 * scrolls down and slides it back when content scrolls up. onStartNestedScroll accepts only purely
 * vertical nested scrolls, and that acceptance is what makes the layout deliver the later
 * onNestedScroll calls that move the button. Both overrides just forward to public onFab methods
 * that hold the logic.
 */
package com.allefen.automate.ui;

import android.content.Context;
import android.support.design.widget.CoordinatorLayout;
import android.support.design.widget.FloatingActionButton;
import android.support.v4.view.ViewCompat;
import android.util.AttributeSet;
import android.view.View;
import android.view.animation.OvershootInterpolator;

public class FabScrollBehaviour extends FloatingActionButton.Behavior {
    /**
     * The context-and-attributes constructor lets layout XML name this behavior; both arguments
     * are ignored.
     */
    public FabScrollBehaviour(Context context, AttributeSet attrs) {
        super();
    }

    @Override
    public boolean onStartNestedScroll(CoordinatorLayout coordinatorLayout,
            FloatingActionButton child, View directTargetChild, View target,
            int nestedScrollAxes) {
        return onFabStartNestedScroll(coordinatorLayout, child, directTargetChild,
                target, nestedScrollAxes);
    }

    /**
     * If it's a vertical nested scroll not a horizontal nested scroll
     */
    public boolean onFabStartNestedScroll(CoordinatorLayout coordinatorLayout,
            FloatingActionButton child, View directTargetChild, View target,
            int nestedScrollAxes) {
        // Uses equality rather than a bit test, so a scroll flagged with both axes returns false
        // and the button ignores it.
        return nestedScrollAxes == ViewCompat.SCROLL_AXIS_VERTICAL;
    }

    @Override
    public void onNestedScroll(CoordinatorLayout coordinatorLayout, FloatingActionButton child,
            View target, int dxConsumed, int dyConsumed, int dxUnconsumed,
            int dyUnconsumed) {
        onFabNestedScroll(coordinatorLayout, child,
                target, dxConsumed, dyConsumed, dxUnconsumed, dyUnconsumed);

    }

    /**
     * If the button is already in the middle of an animation, then skip
     * showing/hiding
     */
    public void onFabNestedScroll(CoordinatorLayout coordinatorLayout,
            FloatingActionButton child, View target, int dxConsumed,
            int dyConsumed, int dxUnconsumed, int dyUnconsumed) {
        // Super runs first so the base FloatingActionButton handling still sees every scroll.
        super.onNestedScroll(coordinatorLayout, child, target, dxConsumed,
                dyConsumed, dxUnconsumed, dyUnconsumed);
        // dyConsumed is the distance the scrolling view actually moved: positive when content
        // scrolls down, negative when it scrolls up, and zero moves nothing.
        if (dyConsumed > 0 && child.getAnimation() == null) {
            // On scroll down
            CoordinatorLayout.LayoutParams layoutParams
                    = (CoordinatorLayout.LayoutParams) child
                    .getLayoutParams();
            // Height plus bottom margin moves the button fully past the bottom edge: a 56px button
            // with a 16px margin is translated 72px.
            int fabBottomMargin = layoutParams.bottomMargin;
            child.animate()
                    .translationY(child.getHeight() + fabBottomMargin)
                    .setInterpolator(new OvershootInterpolator())
                    .start();
        } else if (dyConsumed < 0 && child.getAnimation() == null) {
            // On scroll up
            child.animate().translationY(0).setInterpolator(
                    new OvershootInterpolator()).start();
        }
    }
}
