/*
 * Extends Spinner to tell an optional SpinnerEventsListener when the dropdown opens and when it
 * closes. A click sets the opened flag and calls onOpen before the normal spinner handling runs.
 * When the spinner's window later regains focus while the flag is set, dismiss clears the flag and
 * calls onDismiss.
 */
package com.allefen.automate.ui;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class CustomSpinner extends Spinner {
    public interface SpinnerEventsListener {
        void onOpen();
        void onDismiss();
    }

    /**
     * Set by performClick and cleared by dismiss, so each open produces at most one onDismiss from
     * focus changes.
     */
    private boolean opened = false;
    private SpinnerEventsListener listener;

    public CustomSpinner(Context context) {
        super(context);
    }

    public CustomSpinner(Context context, int mode) {
        super(context, mode);
    }

    public CustomSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public CustomSpinner(Context context, AttributeSet attrs, int defStyleAttr,
            int mode) {
        super(context, attrs, defStyleAttr, mode);
    }

    public void dismiss() {
        opened = false;

        if (listener != null) {
            listener.onDismiss();
        }
    }

    public boolean isOpened() {
        return opened;
    }

    @Override
    public void onWindowFocusChanged(boolean hasBeenOpened) {
        super.onWindowFocusChanged(hasBeenOpened);
        // Regaining window focus after a click is taken to mean the popup has closed; losing
        // focus, or regaining it while not opened, does nothing.
        if (isOpened() && hasBeenOpened) {
            dismiss();
        }
    }

    @Override
    public boolean performClick() {
        // The flag is set and the listener told before super runs, so onOpen fires before the
        // popup is shown.
        opened = true;

        if (listener != null) {
            listener.onOpen();
        }

        return super.performClick();
    }

    public void setSpinnerEventsListener(SpinnerEventsListener eventsListener) {
        this.listener = eventsListener;
    }
}
