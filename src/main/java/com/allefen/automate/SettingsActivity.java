/*
 * Hosts the app settings in a preference activity whose navigation list comes from
 * R.xml.navigation. onCreate injects the theme manager and fragment injector, sets the theme
 * before super.onCreate, styles the action bar and status bar, and stores any fragment name passed
 * in EXTRA_SHOW_FRAGMENT. The navigation listener tints each added navigation icon. When a
 * preference's fragment equals the stored name, the listener posts a click on it so the screen
 * opens on that page. Activity results go to the current preference fragment when one exists.
 */
package com.allefen.automate;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.NonNull;
import android.support.v4.app.Fragment;
import android.support.v7.app.ActionBar;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.text.TextUtils;
import android.view.View;

import com.allefen.automate.inappbilling.PremiumActivity;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.android.AndroidInjection;
import dagger.android.AndroidInjector;
import dagger.android.DispatchingAndroidInjector;
import dagger.android.support.HasSupportFragmentInjector;

import de.mrapp.android.preference.activity.NavigationListener;
import de.mrapp.android.preference.activity.NavigationPreference;
import de.mrapp.android.preference.activity.PreferenceActivity;

import javax.inject.Inject;

public class SettingsActivity extends PreferenceActivity implements HasSupportFragmentInjector {

    /**
     * Returned by supportFragmentInjector so that support fragments hosted here can be injected.
     */
    @Inject
    DispatchingAndroidInjector<Fragment> fragmentInjector;

    @Inject
    ThemeManager themeManager;

    /**
     * Stays null when the launching intent has no EXTRA_SHOW_FRAGMENT. TextUtils.equals compares
     * it without throwing on null.
     */
    private String initialFragment = null;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Forwards results so a settings page that started an activity for a result receives it.
        // Without a fragment, the default handling applies.
        if (getPreferenceFragment() != null) {
            getPreferenceFragment().onActivityResult(requestCode, resultCode, data);
        }
        else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection must come first because the theme choice reads themeManager. setTheme must run
        // before super.onCreate for the window to use that theme.
        AndroidInjection.inject(this);

        int theme = themeManager.isDarkTheme()
                ? R.style.AppTheme_Light_SettingsActivity
                : R.style.AppTheme_Light_SettingsActivity_Light;

        setTheme(theme);

        super.onCreate(savedInstanceState);

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.action_settings));
            actionBar.setBackgroundDrawable(new ColorDrawable(AppUtils.getColorSafe(R.color.ui_dark_gray)));
        }
        AppUtils.setStatusBarColor(this, R.color.ui_dark_gray_700);

        if (getIntent() != null) {
            if (getIntent().hasExtra("EXTRA_SHOW_FRAGMENT")) {
                initialFragment = getIntent().getStringExtra("EXTRA_SHOW_FRAGMENT");
            }
        }
    }

    @Override
    protected final void onCreateNavigation(final PreferenceFragmentCompat preferenceFragment) {
        preferenceFragment.addPreferencesFromResource(R.xml.navigation);

        // Picks white under the dark theme and dark gray otherwise. The MULTIPLY filter scales
        // each icon's own colors by this color.
        final int colorRes = themeManager.isDarkTheme()
                ? R.color.ui_white
                : R.color.ui_dark_gray;

        final int filterColor = AppUtils.getColorSafe(colorRes);
        // The Handler is created here on the UI thread. Posting the click defers it until the add
        // callback has returned, instead of navigating from inside it.
        final Handler navigationHandler = new Handler();
        addNavigationListener(new NavigationListener() {

            @Override
            public void onNavigationPreferenceAdded(@NonNull final NavigationPreference navigationPreference) {
                navigationPreference.getIcon().setColorFilter(new PorterDuffColorFilter(filterColor, PorterDuff.Mode.MULTIPLY));
                if (TextUtils.equals(initialFragment, navigationPreference.getFragment())) {
                    navigationHandler.post(NavigationPreferenceClickRunnable.create(navigationPreference));
                }
            }

            @Override
            public void onNavigationPreferenceRemoved(@NonNull NavigationPreference navigationPreference) {

            }

        });
    }

    /**
     * Has the public, View-taking signature that a layout onClick attribute needs, and opens
     * PremiumActivity.
     */
    public void onPremiumPreferenceClicked(View view) {
        AppUtils.launchActivity(PremiumActivity.class);
    }

    @Override
    public AndroidInjector<Fragment> supportFragmentInjector() {
        return fragmentInjector;
    }
}
