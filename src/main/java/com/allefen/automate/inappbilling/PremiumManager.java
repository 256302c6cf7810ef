package com.allefen.automate.inappbilling;

import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.settings.SharedPrefs;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * Catalogue of the premium products and the store of the ones bought. A product counts as owned
 * only once purchaseFeature has recorded it, which PremiumActivity does from the billing
 * callbacks.
 */
public class PremiumManager {
    /**
     * Unlocks every product of the catalogue.
     */
    public static final String PREMIUM_PRODUCT_ID = "com.allefen.automate.premium";

    /**
     * String set of the md5 hashes of the bought product ids.
     */
    private static final String UNLOCKED_FEATURES = "UNLOCKED_FEATURES";

    private final Map<String, PremiumProduct> features = new LinkedHashMap<>();
    private final List<PremiumProduct> primaryFeatures = new ArrayList<>();
    private final List<PremiumProduct> secondaryFeatures = new ArrayList<>();
    private final List<PremiumProduct> customizationFeatures = new ArrayList<>();

    public PremiumManager() {
        // Shown as pages at the top of the premium screen
        addFeature(primaryFeatures, "com.allefen.automate.premium.speed_limit", R.string.premium_speed_limit_title,
                R.string.premium_speed_limit_description, "speed_limit", R.drawable.ic_navigation_white_24dp,
                "pref_speed_limit_enable", "pref_speed_alert_frequency");
        addFeature(primaryFeatures, "com.allefen.automate.premium.traffic_cams", R.string.premium_traffic_cams_title,
                R.string.premium_traffic_cams_description, "traffic_cams", R.drawable.ic_traffic_white_24dp,
                "pref_show_traffic_cams", "pref_alert_traffic_redlight_cams", "pref_alert_traffic_speed_cams");
        addFeature(primaryFeatures, "com.allefen.automate.premium.auto_launch", R.string.premium_auto_launch_title,
                R.string.premium_auto_launch_description, "auto_launch", R.drawable.ic_launch_white_24dp,
                "pref_bluetooth_devices_startup", "pref_bluetooth_devices_exit", "pref_wifi_devices_startup",
                "pref_wifi_devices_exit", "pref_launch_on_charger_method", "pref_exit_on_charger_method",
                "pref_headphone_connect_start", "pref_headphone_disconnect_exit");

        // Listed under the features header
        addFeature(secondaryFeatures, "com.allefen.automate.premium.startup_actions", R.string.premium_startup_actions_title,
                R.string.premium_startup_actions_description, "startup_actions", R.drawable.ic_settings_white_24dp,
                "pref_media_init_volume", "pref_screen_brightness", "pref_screen_brightness_night",
                "pref_start_app_on_launch", "pref_lock_screen_on_exit");
        addFeature(secondaryFeatures, "com.allefen.automate.premium.gestures", R.string.premium_gestures_title,
                R.string.premium_gestures_description, "gestures", R.drawable.ic_touch_app_white_24dp,
                "pref_enable_gestures");
        addFeature(secondaryFeatures, "com.allefen.automate.premium.floating_widget", R.string.premium_floating_widget_title,
                R.string.premium_floating_widget_description, "floating_widget", R.drawable.ic_widgets_white_24dp,
                "pref_floating_widget_enabled");

        // Listed under the customization header
        addFeature(customizationFeatures, "com.allefen.automate.premium.themes", R.string.premium_themes_title,
                R.string.premium_themes_description, "themes", R.drawable.ic_brightness_medium_white_24dp,
                "pref_current_day_theme", "pref_current_night_theme");
        addFeature(customizationFeatures, "com.allefen.automate.premium.wallpapers", R.string.premium_wallpapers_title,
                R.string.premium_wallpapers_description, "wallpapers", R.drawable.ic_phone_android_white_24dp,
                "pref_background_day", "pref_background_night", "pref_background_splash");
        addFeature(customizationFeatures, "com.allefen.automate.premium.layout", R.string.premium_layout_title,
                R.string.premium_layout_description, "layout", R.drawable.ic_apps_white_24dp,
                "pref_bottom_nav_color", "pref_bottom_nav_position");
    }

    private void addFeature(List<PremiumProduct> group, String productId, int titleRes, int descriptionRes,
                            String imageName, int iconRes, String... prefKeys) {
        PremiumProduct product = new PremiumProduct()
                .setProductId(productId)
                .setTitle(AppUtils.getFormattedString(titleRes))
                .setDescription(AppUtils.getFormattedString(descriptionRes))
                .setImageName(imageName)
                .setIconRes(iconRes)
                .setFeatures(prefKeys);

        group.add(product);
        features.put(productId, product);
    }

    /**
     * Hashes of the bought product ids. The returned set is a copy.
     */
    public static Set<String> getUnlockedFeatures() {
        return new HashSet<>(SharedPrefs.getStringSet(UNLOCKED_FEATURES, new HashSet<String>()));
    }

    /**
     * The product whose features list the given preference key, or null when the key belongs to
     * no premium product.
     */
    public PremiumProduct findFeatureForPref(String prefKey) {
        if (TextUtils.isEmpty(prefKey)) {
            return null;
        }

        for (PremiumProduct product : features.values()) {
            if (product.getFeatures() != null && Arrays.asList(product.getFeatures()).contains(prefKey)) {
                return product;
            }
        }

        return null;
    }

    /**
     * Every product of the catalogue keyed by product id, the premium bundle excluded.
     */
    public Map<String, PremiumProduct> getFeatures() {
        return features;
    }

    public List<PremiumProduct> getPrimaryFeatures() {
        return primaryFeatures;
    }

    public List<PremiumProduct> getSecondaryFeatures() {
        return secondaryFeatures;
    }

    public List<PremiumProduct> getCustomizationFeatures() {
        return customizationFeatures;
    }

    /**
     * Records a product the billing library reported as bought. The premium bundle records every
     * product of the catalogue as well.
     */
    public void purchaseFeature(String productId) {
        if (TextUtils.isEmpty(productId)) {
            return;
        }

        Set<String> unlocked = getUnlockedFeatures();
        unlocked.add(AppUtils.md5(productId));
        if (PREMIUM_PRODUCT_ID.equals(productId)) {
            for (String featureId : features.keySet()) {
                unlocked.add(AppUtils.md5(featureId));
            }
        }

        SharedPrefs.putStringSet(UNLOCKED_FEATURES, unlocked);
    }
}
