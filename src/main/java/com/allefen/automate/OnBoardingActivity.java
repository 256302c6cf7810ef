/*
 * Shows the first-run intro slides and, once the user completes them, records that the welcome
 * screen was seen and opens home. onCreate adds a welcome slide, a disclaimer slide whose summary
 * is HTML with links to the terms and privacy pages, an optional notification-access slide and a
 * closing slide. Any exception while adding them is logged and swallowed, leaving only the slides
 * already added. onFinish sets finishedOnboarding, and onStop reads that flag to close this
 * activity after home takes over.
 */
package com.allefen.automate;

import agency.tango.materialintroscreen.MaterialIntroActivity;
import agency.tango.materialintroscreen.MessageButtonBehaviour;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;

import com.allefen.automate.lib.intro.IntroSlide;
import com.allefen.automate.music.MusicUtils;
import com.allefen.automate.notifications.providers.NotificationAccessibilityService;
import com.allefen.automate.settings.SharedPrefs;

public class OnBoardingActivity extends MaterialIntroActivity {
    private boolean finishedOnboarding = false;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            if (getSupportActionBar() != null) {
                getSupportActionBar().hide();
            }

            addSlide(IntroSlide.newInstance(
                    R.color.home_button,
                    R.color.home_button_700,
                    R.drawable.welcome_start,
                    R.string.welcome_title,
                    R.string.welcome_summary));

            addSlide(IntroSlide.newInstance(
                    R.color.ui_dark_gray,
                    R.color.ui_dark_gray_700,
                    R.drawable.welcome_disclaimer,
                    R.string.disclaimer_title,
                    getString(R.string.disclaimer_summary_terms)  + "<br>"
                            + "<a href='https://vendor.example/app/terms.html'>" + getString(R.string.terms_conditions) + "</a>"
                            + " & "
                            + "<a href='https://vendor.example/app/privacy.html'>" + getString(R.string.privacy_policy) + "</a>"));

            // The access slide appears only while access is off. Its button opens the matching
            // settings screen, and the slide picture splits on KitKat the same way the check does.
            if (!isAccessibilityEnabled()) {
                addSlide(IntroSlide.newInstance(
                        R.color.phone_button,
                        R.color.phone_button_700,
                        Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT ? R.drawable.welcome_notification_jellybean : R.drawable.welcome_notification_kitkat,
                        R.string.notification_access_title,
                        R.string.notification_access_summary),
                        new MessageButtonBehaviour(view -> openAccessibilitySettings(), AppUtils.getFormattedString(R.string.enable, new String[0])));
            }

            addSlide(IntroSlide.newInstance(
                    R.color.sms_button,
                    R.color.sms_button_700,
                    R.drawable.welcome_done,
                    R.string.ready_to_use_title,
                    R.string.ready_to_use_summary));
        }
        catch (Exception ex) {
            AppUtils.logException(ex, "Exception in OnBoardingActivity.onCreate()");
        }
    }

    @Override
    public void onFinish() {
        super.onFinish();

        // SplashActivity reads this key with a default of true, so clearing it sends later
        // launches straight to home.
        SharedPrefs.putBoolean("SHOW_WELCOME_SCREEN", false);
        int i = 3 >> 1;
        // Set before home is launched, so the onStop caused by home coming forward finishes this
        // activity. If the user leaves without finishing the slides, onStop keeps the activity.
        finishedOnboarding = true;
        AppUtils.launchHomeDefault();
    }

    @Override
    public void onStop() {
        super.onStop();
        if (finishedOnboarding) {
            finish();
        }
    }

    /**
     * Below KitKat this checks the accessibility setting for NotificationAccessibilityService. On
     * KitKat and later it checks whether the app's notification listener is enabled.
     */
    private boolean isAccessibilityEnabled() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            return NotificationAccessibilityService.isAccessibilitySettingsOn(getApplicationContext());
        } else {
            return MusicUtils.isNotificationListenerEnabled(this);
        }
    }

    private void openAccessibilitySettings() {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
            // A device with no accessibility settings screen throws ActivityNotFoundException. It
            // is ignored, so the button then does nothing.
            try {
                startActivityForResult(new Intent(android.provider.Settings.ACTION_ACCESSIBILITY_SETTINGS), 0);
            } catch (ActivityNotFoundException err) {
            }
        }
        else {
            MusicUtils.openNotificationSettings(this);
        }
    }
}
