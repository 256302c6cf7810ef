/*
 * Holds one home-screen card's display data and the card's priority. The constructor saves the
 * card's icon to a file named after its type, then takes either the fixed priority from HomeCards
 * or the one stored in SharedPrefs under "CARD_PRIORITY_" plus the type name. setPriority writes
 * to that same key and getPriority reads it back. Cards of the same type therefore share one
 * stored priority.
 */
package com.allefen.automate.ui;

import android.graphics.Bitmap;

import com.allefen.automate.AppUtils;
import com.allefen.automate.home.HomeCards;
import com.allefen.automate.settings.SharedPrefs;

public class AppCard {

    /**
     * The constant's name() forms both the prefs key and the icon file name, so renaming a
     * constant orphans its stored priority and saved image.
     */
    public enum CardType {

        TUTORIAL,
        SPEED,
        EVENT,
        MUSIC,
        MAPS,
        PHONE,
        WEATHER,
        SMS,
        DIRECTION,
        TRAFFICCAM,
        UPDATE,
        HANGOUTS,
        WHATSAPP,
        TELEGRAM,
        FACEBOOK_MESSENGER,
        LINE,
        VIBER,
        THREEMA,
        SKYPE,
        SLACK,
        ALLO,
        KAKAO,
        BBM,
        JOIN

    }

    private String title;
    private String subtitle;
    private CardType type;
    private String packageName;
    private String className;
    private Bitmap bitmap;
    /**
     * Cards start enabled, and only setEnabled changes this.
     */
    private boolean enabled = true;
    private int priority;

    public AppCard(){


    }

    public AppCard(String title, String subtitle, Bitmap bitmap, CardType type) {
        this.title = title;
        this.subtitle = subtitle;
        this.type = type;
        // This must follow the type assignment, because the file name comes from type; for SPEED
        // the icon goes to "SPEED.jpg".
        saveIcon(bitmap);

        // Some cards get a fixed priority instead of the stored one
        if (HomeCards.hasFixedPriority(this)) {
            priority = HomeCards.FIXED_PRIORITY;
        } else {
            // For example, the key for SMS is "CARD_PRIORITY_SMS", and -1 means no priority has
            // been stored yet.
            priority = SharedPrefs.getInt("CARD_PRIORITY_" + type.name(), -1);
        }
    }

    public void setPriority(int priority) {
        // Negative values are dropped, neither kept nor stored, so -1 stays the marker for "never
        // set".
        if (priority >= 0) {
            this.priority = priority;
            SharedPrefs.putInt("CARD_PRIORITY_" + type.name(), priority);
        }
    }

    public void saveIcon(Bitmap bitmap) {
        AppUtils.saveBitmap(bitmap, getImageFileName());
    }

    public void setType(CardType type) {
        this.type = type;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    public String getTitle() {
        return title;
    }

    public String getSubtitle() {
        return subtitle;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public void setSubtitle(String subtitle) {
        this.subtitle = subtitle;
    }

    public String getPackageName() {
        return packageName;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public String getClassName() {
        return className;
    }

    public void setClassName(String className) {
        this.className = className;
    }

    public String getImageFileName() {
        return type + ".jpg";
    }

    public CardType getType() {
        return type;
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public int getPriority() {
        // Fixed-priority cards return the field, while all other cards re-read the prefs on each
        // call.
        if (HomeCards.hasFixedPriority(this)) {
            return priority;
        }
        return SharedPrefs.getInt("CARD_PRIORITY_" + type.name(), -1);
    }

}
