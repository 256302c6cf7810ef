package com.zoho.deskportalsdk.android.util;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ArrayAdapter;

import androidx.appcompat.widget.AppCompatTextView;

/**
 * A multi-select pick list for the new-ticket form: a text view showing the checked items joined by ";"
 * (the form the ticket API takes), that opens a multi-choice dialog on a tap.
 */
public class DeskMultiSelectSpinner extends AppCompatTextView implements View.OnClickListener {

    public interface MultiSpinnerListener {
        void onItemsSelected(boolean[] selected);
    }

    private ArrayAdapter<String> adapter;
    private boolean[] selected = new boolean[0];
    private MultiSpinnerListener listener;
    private final String title;

    public DeskMultiSelectSpinner(Context context, AttributeSet attrs, String title) {
        super(context, attrs);
        this.title = title;
        setOnClickListener(this);
    }

    /**
     * With allSelected every item starts checked, otherwise none.
     */
    public void setAdapter(ArrayAdapter<String> adapter, boolean allSelected, MultiSpinnerListener listener) {
        this.adapter = adapter;
        this.listener = listener;
        selected = new boolean[adapter.getCount()];
        for (int i = 0; i < selected.length; i++) {
            selected[i] = allSelected;
        }
        refreshText();
    }

    public ArrayAdapter<String> getAdapter() {
        return adapter;
    }

    public void setSelected(boolean[] selected) {
        if (adapter == null || selected.length != adapter.getCount()) {
            return;
        }
        this.selected = selected.clone();
        refreshText();
    }

    @Override
    public void onClick(View v) {
        if (adapter == null || adapter.getCount() == 0) {
            return;
        }
        CharSequence[] items = new CharSequence[adapter.getCount()];
        for (int i = 0; i < items.length; i++) {
            items[i] = adapter.getItem(i);
        }
        final boolean[] checked = selected.clone();
        new AlertDialog.Builder(getContext())
                .setTitle(title)
                .setMultiChoiceItems(items, checked, new DialogInterface.OnMultiChoiceClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                        checked[which] = isChecked;
                    }
                })
                .setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        selected = checked;
                        refreshText();
                    }
                })
                .setNegativeButton(android.R.string.cancel, null)
                .show();
    }

    private void refreshText() {
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < selected.length; i++) {
            if (selected[i]) {
                if (text.length() > 0) {
                    text.append(";");
                }
                text.append(adapter.getItem(i));
            }
        }
        setText(text.toString());
        if (listener != null) {
            listener.onItemsSelected(selected);
        }
    }
}
