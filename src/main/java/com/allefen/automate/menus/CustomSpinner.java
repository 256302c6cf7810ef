/*
 * Spinner that tracks whether its drop-down is open and reports opening and closing to one
 * optional listener: a click marks it open, and regaining window focus while open marks it closed.
 */
package com.allefen.automate.menus;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {
    public interface SpinnerEventsListener {
        void onOpened();
        void onClosed();
    }

    private boolean dropDownOpen = false;
    private SpinnerEventsListener dropDownListener;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr, int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    /**
     * Clears the flag and calls onClosed even if the flag was already false, so a direct call
     * always notifies a set listener.
     */
    public void closeDropDown() {
        dropDownOpen = false;
        if(dropDownListener != null) {
            dropDownListener.onClosed();
        }
    }

    public boolean isDropDownOpen() {
        return dropDownOpen;
    }

    @Override
    public void onWindowFocusChanged(boolean hasWindowFocus) {
        super.onWindowFocusChanged(hasWindowFocus);
        // Regaining window focus while flagged open is taken as the drop-down having been
        // dismissed; losing focus is ignored.
        if(isDropDownOpen() && hasWindowFocus) {
            closeDropDown();
        }
    }

    @Override
    public boolean performClick() {
        // The flag is set and onOpened called before super.performClick shows the drop-down.
        dropDownOpen = true;
        if(dropDownListener != null) {
            dropDownListener.onOpened();
        }
        return super.performClick();
    }

    /**
     * Replaces any earlier listener; null turns notifications off.
     */
    public void setSpinnerEventsListener(SpinnerEventsListener onOpenEventListener) {
        this.dropDownListener = onOpenEventListener;
    }
}
