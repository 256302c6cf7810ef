/*
 * Shows a tutorial of seven intro slides, one for each area of the app, in the order they are
 * added: automate, home, maps, music, phone, shortcuts and voice. Each slide takes a color and its
 * _700 companion, a screenshot drawable, and title and summary string resources. Unlike
 * onboarding, the action bar stays visible with an up arrow and the tutorial title, and nothing is
 * stored when the slides finish. If adding a slide throws, the exception is logged and only the
 * earlier slides are shown.
 */
package com.allefen.automate;

import agency.tango.materialintroscreen.MaterialIntroActivity;

import android.os.Bundle;
import android.support.annotation.Nullable;

import com.allefen.automate.lib.intro.IntroSlide;

public class TutorialActivity extends MaterialIntroActivity {

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        try {
            // getSupportActionBar can return null, so the title and up arrow are set only when an
            // action bar exists.
            if (getSupportActionBar() != null) {
                getSupportActionBar().setDisplayHomeAsUpEnabled(true);
                getSupportActionBar().setTitle(getString(R.string.home_item_tutorial));
            }

            addSlide(IntroSlide.newInstance(
                    R.color.home_button,
                    R.color.home_button_700,
                    R.drawable.tutorial_screen_automate,
                    R.string.tutorial_automate_title,
                    R.string.tutorial_automate_summary));

            addSlide(IntroSlide.newInstance(
                    R.color.sms_button,
                    R.color.sms_button_700,
                    R.drawable.tutorial_screen_home,
                    R.string.tutorial_home_title,
                    R.string.tutorial_home_summary));

            addSlide(IntroSlide.newInstance(
                    R.color.maps_button,
                    R.color.maps_button_700,
                    R.drawable.tutorial_screen_maps,
                    R.string.tutorial_maps_title,
                    R.string.tutorial_maps_summary));

            addSlide(IntroSlide.newInstance(
                    R.color.music_button,
                    R.color.music_button_700,
                    R.drawable.tutorial_screen_music,
                    R.string.tutorial_music_title,
                    R.string.tutorial_music_summary));

            addSlide(IntroSlide.newInstance(
                    R.color.phone_button,
                    R.color.phone_button_700,
                    R.drawable.tutorial_screen_phone,
                    R.string.tutorial_phone_title,
                    R.string.tutorial_phone_summary));

            addSlide(IntroSlide.newInstance(
                    R.color.shortcut_button,
                    R.color.shortcut_button_700,
                    R.drawable.tutorial_screen_shortcuts,
                    R.string.tutorial_shortcuts_title,
                    R.string.tutorial_shortcuts_summary));

            addSlide(IntroSlide.newInstance(
                    R.color.ui_dark_gray,
                    R.color.ui_dark_gray_700,
                    R.drawable.tutorial_screen_voice,
                    R.string.tutorial_voice_title,
                    R.string.tutorial_voice_summary));

        }
        catch (Exception ex) {
            AppUtils.logException(ex, "Exception in TutorialActivity.onCreate()");
        }
    }

}
