/*
 * A Preference that shows a reset icon beside its row and reports taps on that icon to an
 * OnResetListener, passing the preference's key. Every constructor installs the widget layout that
 * holds the icon. onBindViewHolder shows the icon and wires its click while a listener is set, and
 * hides it otherwise. Because this happens at bind time, a listener set after the row is displayed
 * takes effect only when the row is bound again.
 */
package com.allefen.automate.ui;

import android.content.Context;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.view.View;
import android.widget.ImageView;

import com.allefen.automate.R;

public class ResetPreference extends Preference {
    private ImageView resetIcon;

    private OnResetListener listener;

    public interface OnResetListener {
        void onReset(String key);
    }

    public ResetPreference(Context context, AttributeSet attrs, int defStyleAttr,
                           int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        // Set in every constructor so the icon widget exists however the preference is created.
        setWidgetLayoutResource(R.layout.preference_widget_reset);
    }

    public ResetPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setWidgetLayoutResource(R.layout.preference_widget_reset);
    }

    public ResetPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        setWidgetLayoutResource(R.layout.preference_widget_reset);
    }

    public ResetPreference(Context context) {
        super(context);
        setWidgetLayoutResource(R.layout.preference_widget_reset);
    }

    /**
     * Checks the listener again at click time, so clearing it after binding makes taps do nothing.
     */
    final void onResetClicked(View view) {
        if (listener != null) {
            listener.onReset(getKey());
        }
    }

    public void setOnResetListener(OnResetListener onResetListener) {
        listener = onResetListener;
    }

    @Override
    public void onBindViewHolder(PreferenceViewHolder holder) {
        super.onBindViewHolder(holder);

        resetIcon = (ImageView) holder.findViewById(R.id.preference_secondary_action_icon);
        // The null check allows a widget layout that lacks the icon id, in which case no reset
        // control appears.
        if (resetIcon != null) {
            if (listener != null) {
                resetIcon.setVisibility(View.VISIBLE);
                // The method reference sends taps to onResetClicked, which passes along this
                // preference's key.
                resetIcon.setOnClickListener(this::onResetClicked);
            } else {
                resetIcon.setVisibility(View.GONE);
            }
        }
    }
}
