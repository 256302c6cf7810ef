/*
 * Holds one home screen card: its texts, background, optional package and extra data, card type
 * and sort priority. The priority is persisted in Prefs under "CARD_PRIORITY_" plus the card type
 * name, except for pinned cards, which get PINNED_CARD instead.
 */
package com.allefen.automate.menus;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.allefen.automate.home.HomeUtils;
import com.allefen.automate.settings.Prefs;

public class HomeItem {

    public enum HomeCardType {
        TUTORIAL,
        SPEED,
        EVENT,
        MUSIC,
        MAPS,
        PHONE,
        WEATHER,
        SMS,
        DIRECTION,
        HANGOUTS,
        WHATSAPP,
        TELEGRAM,
        FACEBOOK_MESSENGER,
        LINE,
        VIBER,
        TRAFFICCAM
    }

    public static final String PRIORITY_PRFIX = "CARD_PRIORITY_";
    public static final int PINNED_CARD = -9999;

    public String primaryText, secondaryText, packageName;
    public String extraData;
    public Bitmap background;
    public int priority;
    public HomeCardType cardType;
    public Drawable secondaryIcon;
    public boolean isEnabled = true;
    public boolean hasAnimated = false;

    public HomeItem(String primaryText, String secondaryText, Bitmap background, HomeCardType cardType) {
        this.primaryText = primaryText;
        this.secondaryText = secondaryText;
        this.background = background;
        this.cardType = cardType;
        // The fields are set before this check so isPinned sees the card's type and texts; a
        // priority that was never stored reads as -1.
        if (HomeUtils.isPinned(this)) {
            priority = PINNED_CARD;
        } else {
            this.priority = Prefs.getInt(PRIORITY_PRFIX + cardType.name(), -1);
        }
    }

    public boolean hasContent() {
        // Both texts must be non-null and non-empty.
        return (!(primaryText == null || primaryText.isEmpty())
                && !(secondaryText == null || secondaryText.isEmpty()));
    }

    public void setPriority(int priority) {
        // Negative values are ignored, so neither -1 nor PINNED_CARD can be set or stored here.
        if (priority >= 0) {
            this.priority = priority;
            Prefs.putInt(PRIORITY_PRFIX + cardType.name(), priority);
        }
    }
}
