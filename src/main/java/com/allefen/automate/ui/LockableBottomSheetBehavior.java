/*
 * A BottomSheetBehavior subclass with the plain constructor and the context-and-attributes
 * constructor that layout XML inflation uses; its locked flag starts false.
 */
package com.allefen.automate.ui;

import android.content.Context;
import android.support.design.widget.BottomSheetBehavior;
import android.util.AttributeSet;
import android.view.View;

public class LockableBottomSheetBehavior<V extends View>
        extends BottomSheetBehavior<V> {

    private boolean locked = false;

    public LockableBottomSheetBehavior() {
    }

    public LockableBottomSheetBehavior(Context context, AttributeSet attrs) {
        super(context, attrs);
    }
}
