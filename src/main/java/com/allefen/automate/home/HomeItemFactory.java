package com.allefen.automate.home;

import android.content.Intent;
import android.graphics.Bitmap;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.AppCard;

import java.util.HashSet;
import java.util.List;
import java.util.Set;

/**
 * Looks up and creates the cards shown on the home screen. The cards live in
 * BaseActivity.homeItems, kept in HomeCards.ORDER; the home list adapter shows that same list.
 * A type the user has switched off in "pref_enabled_home_cards" gets no card: lookups return null
 * for it.
 */
public final class HomeItemFactory {

    private HomeItemFactory() { }

    private static List<AppCard> cards() {
        return BaseActivity.homeItems;
    }

    /**
     * Every type is enabled until the preference is saved.
     */
    public static boolean isEnabled(AppCard.CardType type) {
        Set<String> defaults = new HashSet<>();
        for (AppCard.CardType cardType : AppCard.CardType.values()) {
            defaults.add(cardType.name());
        }

        Set<String> enabled = SharedPrefs.getStringSet("pref_enabled_home_cards", defaults);
        return enabled != null && enabled.contains(type.name());
    }

    public static boolean isDisabled(AppCard.CardType type) {
        return !isEnabled(type);
    }

    public static boolean isCardDisabled(AppCard.CardType type) {
        return isDisabled(type);
    }

    public static boolean isCardHidden(AppCard.CardType type) {
        return isDisabled(type);
    }

    /**
     * The first card of the type in the home list, enabled or not, or null.
     */
    private static AppCard findInList(AppCard.CardType type) {
        synchronized (cards()) {
            for (AppCard card : cards()) {
                if (card.getType() == type) {
                    return card;
                }
            }
        }
        return null;
    }

    /**
     * An empty card of the type. Its priority is read from the preferences whenever it is asked
     * for, and its icon file is left as it is.
     */
    private static AppCard newCard(AppCard.CardType type) {
        AppCard card = new AppCard();
        card.setType(type);
        return card;
    }

    public static boolean hasHomeItem(AppCard.CardType type) {
        return findInList(type) != null;
    }

    /**
     * Returns the card of this type on the home list. When there is none, create makes a new
     * empty card and adds it to the list in its ordered place; otherwise null is returned. A
     * disabled type always gives null.
     */
    public static AppCard getCard(AppCard.CardType type, boolean create) {
        if (type == null || isDisabled(type)) {
            return null;
        }

        AppCard card = findInList(type);
        if (card == null && create) {
            card = newCard(type);
            addCard(card);
        }
        return card;
    }

    public static AppCard getCard(AppCard.CardType type) {
        return getCard(type, true);
    }

    public static AppCard findCard(AppCard.CardType type, boolean create) {
        return getCard(type, create);
    }

    public static AppCard findItem(AppCard.CardType type) {
        return getCard(type, true);
    }

    public static AppCard getItem(AppCard.CardType type, boolean create) {
        return getCard(type, create);
    }

    public static AppCard getHomeItem(AppCard.CardType type, boolean create) {
        return getCard(type, create);
    }

    public static AppCard getHomeCard(AppCard.CardType type, boolean create) {
        return getCard(type, create);
    }

    public static AppCard createCard(AppCard.CardType type, boolean create) {
        return getCard(type, create);
    }

    public static AppCard createCard(AppCard.CardType type) {
        return getCard(type, true);
    }

    public static AppCard create(AppCard.CardType type, boolean create) {
        return getCard(type, create);
    }

    /**
     * Inserts the card before the first card that HomeCards.ORDER places after it, and returns
     * that index. A card already on the list is left where it is and its index returned.
     */
    public static int addCard(AppCard card) {
        synchronized (cards()) {
            int existing = cards().indexOf(card);
            if (existing >= 0) {
                return existing;
            }

            int index = 0;
            while (index < cards().size() && HomeCards.ORDER.compare(cards().get(index), card) <= 0) {
                index++;
            }
            cards().add(index, card);
            return index;
        }
    }

    /**
     * Rebuilds the card named by a NOTIFICATION_* broadcast. The card already on the home list is
     * returned, so list lookups by identity find it; otherwise a new card that is not on the list.
     * The texts, image, package and extra data the broadcast carries are copied onto it. Null when
     * the intent names no card type.
     */
    public static AppCard fromIntent(Intent intent) {
        if (intent == null || !intent.hasExtra("com.allefen.automate.NOTIFICATION_TYPE")) {
            return null;
        }

        AppCard.CardType type = (AppCard.CardType) intent.getSerializableExtra("com.allefen.automate.NOTIFICATION_TYPE");
        if (type == null) {
            return null;
        }

        AppCard card = findInList(type);
        if (card == null) {
            card = newCard(type);
        }

        if (intent.hasExtra("com.allefen.automate.NOTIFICATION_PRIMARY_TEXT")) {
            card.setTitle(intent.getStringExtra("com.allefen.automate.NOTIFICATION_PRIMARY_TEXT"));
        }
        if (intent.hasExtra("com.allefen.automate.NOTIFICATION_SECONDARY_TEXT")) {
            card.setSubtitle(intent.getStringExtra("com.allefen.automate.NOTIFICATION_SECONDARY_TEXT"));
        }
        if (intent.hasExtra("com.allefen.automate.NOTIFICATION_SECONDARY_IMAGE")) {
            card.setBitmap((Bitmap) intent.getParcelableExtra("com.allefen.automate.NOTIFICATION_SECONDARY_IMAGE"));
        }
        if (intent.hasExtra("com.allefen.automate.NOTIFICATION_PACKAGE_NAME")) {
            card.setPackageName(intent.getStringExtra("com.allefen.automate.NOTIFICATION_PACKAGE_NAME"));
        }
        if (intent.hasExtra("com.allefen.automate.NOTIFICATION_EXTRA_DATA")) {
            card.setClassName(intent.getStringExtra("com.allefen.automate.NOTIFICATION_EXTRA_DATA"));
        }

        return card;
    }
}
