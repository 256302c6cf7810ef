package com.allefen.automate.inappbilling;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.view.View;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.SettingsActivity;

import de.mrapp.android.preference.activity.NavigationPreference;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Unpaid: the billing library gets no answer from a store here, so every premium preference of
 * every settings screen stays locked, and the premium screen neither restores nor unlocks anything.
 */
@RunWith(RobolectricTestRunner.class)
public class PremiumTest {
  private final Application app = RuntimeEnvironment.getApplication();

  private static void collect(PreferenceGroup group, List<Preference> out) {
    for (int i = 0; i < group.getPreferenceCount(); i++) {
      Preference preference = group.getPreference(i);
      out.add(preference);
      if (preference instanceof PreferenceGroup) collect((PreferenceGroup) preference, out);
    }
  }

  @Test
  public void everySettingsScreenLocksItsPremiumPrefs() {
    PremiumManager catalogue = new PremiumManager();
    Set<String> premiumKeys = new HashSet<>();
    for (PremiumProduct product : catalogue.getFeatures().values()) premiumKeys.addAll(Arrays.asList(product.getFeatures()));

    SettingsActivity navigation = Robolectric.buildActivity(SettingsActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    List<NavigationPreference> screens = navigation.getAllNavigationPreferences();
    assertEquals(11, screens.size());

    Set<String> locked = new HashSet<>();
    for (NavigationPreference screen : screens) {
      Intent intent = new Intent(app, SettingsActivity.class).putExtra("EXTRA_SHOW_FRAGMENT", screen.getFragment());
      SettingsActivity activity = Robolectric.buildActivity(SettingsActivity.class, intent).setup().get();
      shadowOf(Looper.getMainLooper()).idle();
      PreferenceFragmentCompat fragment = (PreferenceFragmentCompat) activity.getPreferenceFragment();
      assertEquals(screen.getFragment(), fragment.getClass().getName());

      List<Preference> prefs = new ArrayList<>();
      collect(fragment.getPreferenceScreen(), prefs);
      for (Preference pref : prefs) {
        if (premiumKeys.contains(pref.getKey())) {
          assertFalse(pref.getKey(), pref.isEnabled());
          assertEquals(pref.getKey(), R.layout.preference_widget_premium, pref.getWidgetLayoutResource());
          locked.add(pref.getKey());
        } else if (!(pref instanceof PreferenceGroup) && pref.getWidgetLayoutResource() == R.layout.preference_widget_premium) {
          throw new AssertionError(pref.getKey() + " is no premium preference but shows the lock");
        }
      }
      activity.finish();
    }
    // Every premium preference the screens show was met (the two bottom-bar ones have no screen).
    Set<String> missing = new HashSet<>(premiumKeys);
    missing.removeAll(locked);
    assertEquals(new HashSet<>(Arrays.asList("pref_bottom_nav_color", "pref_bottom_nav_position")), missing);
  }

  @Test
  public void premiumScreenUnpaidRestoresAndUnlocksNothing() {
    PremiumActivity activity = Robolectric.buildActivity(PremiumActivity.class).setup().get();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(View.VISIBLE, activity.premiumUnlockAll.getVisibility());

    activity.findViewById(R.id.premium_restore).performClick();
    shadowOf(Looper.getMainLooper()).idle();
    assertEquals(app.getString(R.string.restore_unsuccessful), ShadowToast.getTextOfLatestToast());

    activity.premiumUnlockAll.performClick();
    PremiumProduct gestures = activity.productRepository.getFeatures().get("com.allefen.automate.premium.gestures");
    assertNotNull(gestures);
    activity.showProductDetail(gestures);
    shadowOf(Looper.getMainLooper()).idle();
    activity.premiumDetailPrice.performClick();
    shadowOf(Looper.getMainLooper()).idle();

    assertEquals(View.VISIBLE, activity.premiumDetailPrice.getVisibility());
    assertTrue(PremiumManager.getUnlockedFeatures().isEmpty());
    assertFalse(gestures.isOwned());
    assertFalse(AutoMateApplication.isPremium());
  }
}
