/*
 * Raw Comparator that sorts Locale objects by display language, ignoring case, through
 * TtsSpeaker.compareLocales; passing a non-Locale object causes a ClassCastException.
 */
package com.allefen.automate.voice;

import java.util.Comparator;
import java.util.Locale;

/***
 * Comparator that orders locales by display language, ignoring case.
 */
@SuppressWarnings("rawtypes")
final class LocaleComparator implements Comparator {
    static final Comparator INSTANCE = new LocaleComparator();

    private LocaleComparator() {
    }

    @Override
    public int compare(Object obj1, Object obj2) {
        return TtsSpeaker.compareLocales((Locale) obj1, (Locale) obj2);
    }
}
