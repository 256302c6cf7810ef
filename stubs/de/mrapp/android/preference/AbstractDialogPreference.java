// Stand-in for the dialog preferences of the AndroidMaterialPreferences library
// (de.mrapp.android.preference), which no registry here serves. A click shows the preference's
// dialog before the click listener runs, so a listener can reach it through getDialog().
package de.mrapp.android.preference;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public abstract class AbstractDialogPreference extends Preference {
    private CharSequence dialogTitle;
    private Dialog dialog;

    public AbstractDialogPreference(Context context) {
        this(context, null);
    }

    public AbstractDialogPreference(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, android.support.v7.preference.R.attr.dialogPreferenceStyle);
    }

    public AbstractDialogPreference(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        dialogTitle = readText(context, attrs, android.R.attr.dialogTitle);
    }

    static CharSequence readText(Context context, @Nullable AttributeSet attrs, int attr) {
        if (attrs == null) {
            return null;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return array.getText(0);
        } finally {
            array.recycle();
        }
    }

    static CharSequence[] readTextArray(Context context, @Nullable AttributeSet attrs, int attr) {
        if (attrs == null) {
            return null;
        }
        TypedArray array = context.obtainStyledAttributes(attrs, new int[]{attr});
        try {
            return array.getTextArray(0);
        } finally {
            array.recycle();
        }
    }

    public CharSequence getDialogTitle() {
        return dialogTitle != null ? dialogTitle : getTitle();
    }

    /**
     * The dialog shown by the last click, or null before the first click.
     */
    public Dialog getDialog() {
        return dialog;
    }

    /**
     * Fills the dialog: title, content and buttons are the subclass's.
     */
    protected abstract void onPrepareDialog(AlertDialog.Builder builder);

    /**
     * Called once the dialog is shown, so that views of its content can be read.
     */
    protected void onDialogShown(Dialog dialog) {
    }

    @Override
    protected void onClick() {
        AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
        builder.setTitle(getDialogTitle());
        onPrepareDialog(builder);
        dialog = builder.create();
        dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
            @Override
            public void onDismiss(DialogInterface dialogInterface) {
                onDialogClosed();
            }
        });
        dialog.show();
        onDialogShown(dialog);
    }

    protected void onDialogClosed() {
    }
}
