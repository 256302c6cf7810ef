package com.allefen.automate.home;

import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;

import java.util.Comparator;

/**
 * Card ordering rules for the home screen. The one pinned type, stored as its name in
 * "pref_pinned_notification", keeps a fixed place at the top; every other card is ordered by its
 * stored priority, highest first.
 */
public final class HomeCards {

    public static final int FIXED_PRIORITY = -9999;

    /**
     * Orders the pinned card first, then by descending priority. Equal priorities compare as 0, so a
     * stable sort keeps their current order.
     */
    public static final Comparator<AppCard> ORDER = new Comparator<AppCard>() {
        @Override
        public int compare(AppCard lhs, AppCard rhs) {
            boolean lhsFixed = hasFixedPriority(lhs);
            boolean rhsFixed = hasFixedPriority(rhs);

            if (lhsFixed != rhsFixed) {
                return lhsFixed ? -1 : 1;
            }

            return Integer.compare(rhs.getPriority(), lhs.getPriority());
        }
    };

    private HomeCards() { }

    public static boolean isPinnedType(AppCard.CardType type) {
        return type != null && SharedPrefs.getString("pref_pinned_notification", "NONE").equals(type.toString());
    }

    /**
     * True for the card of the pinned type.
     */
    public static boolean hasFixedPriority(AppCard card) {
        return card != null && isPinnedType(card.getType());
    }
}
