/*
 * Shows a fixed text layout on a white background with a dark gray action bar and status bar. It
 * also has a button that opens the settings screen.
 */
package com.allefen.automate;

import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.widget.Button;

import butterknife.BindView;
import butterknife.ButterKnife;

public class TextActivity extends AppCompatActivity {

    @BindView(R.id.settings_button) Button settingsButton;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_text);
        ButterKnife.bind(this);

        getWindow().getDecorView().setBackgroundColor(AppUtils.getColorSafe(R.color.ui_white));

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            // No up arrow is shown, so the action bar offers no way back from here.
            actionBar.setDisplayHomeAsUpEnabled(false);
            actionBar.setBackgroundDrawable(new ColorDrawable(AppUtils.getColorSafe(R.color.ui_dark_gray)));

            // The status bar color is set only when an action bar exists.
            AppUtils.setStatusBarColor(this, R.color.ui_dark_gray_700);
        }

        // Passes an empty Class array to launchSettingsFragment.
        settingsButton.setOnClickListener(v -> AppUtils.launchSettingsFragment(new Class[0]));
    }

}
