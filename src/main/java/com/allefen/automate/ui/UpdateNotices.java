package com.allefen.automate.ui;

import android.content.Context;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.settings.SharedPrefs;

/**
 * Prepares update messages for when AutoMate has been started for the first time following an update
 */
public class UpdateNotices {
    /**
     * Creates the card indicating that AutoMate was just updated.
     */
    public static AppCard createUpdateCard() {
        // The icon is decoded scaled to a square, using homeitem_icon_size for both width and
        // height.
        AppCard item = HomeItemFactory.createCard(AppCard.CardType.UPDATE, true);
        item.setTitle(AppUtils.getFormattedString(R.string.automate_updated));
        item.setSubtitle(AppUtils.getFormattedString(R.string.tap_to_see_whats_new));
        item.saveIcon(AppUtils.decodeScaledResource(R.drawable.default_tutorial,
                AppUtils.getDimensionPixels(R.dimen.homeitem_icon_size),
                AppUtils.getDimensionPixels(R.dimen.homeitem_icon_size)));
        return item;
    }

    /**
     * @return whether or not a new update has been detected
     */
    public static boolean isVersionUpgraded(Context context) {
        int storedVersionCode = SharedPrefs.getInt("CURRENT_VERSION_CODE", -1);
        int currentVersionCode = AppUtils.getVersionCode(context.getPackageName());
        SharedPrefs.setInt("CURRENT_VERSION_CODE", currentVersionCode);

        return currentVersionCode > storedVersionCode && storedVersionCode > 0;
    }
}
