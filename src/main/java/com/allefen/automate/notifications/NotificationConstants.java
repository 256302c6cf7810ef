package com.allefen.automate.notifications;

/**
 * Messaging apps whose notifications are read, and the brand colour each one's home card uses.
 */
public final class NotificationConstants {

    /**
     * Package names of the supported messaging apps, in the order the settings list shows them.
     */
    public static final String[] MESSAGING_APPS = {
            "com.google.android.talk",
            "com.whatsapp",
            "org.telegram.messenger",
            "com.facebook.orca",
            "jp.naver.line.android",
            "com.viber.voip",
            "ch.threema.app",
            "com.skype.raider",
            "com.Slack",
            "com.google.android.apps.fireball",
            "com.kakao.talk",
            "com.bbm",
            "com.joaomgcd.join"
    };

    private static final String DEFAULT_COLOR = "#607D8B";

    private NotificationConstants() {
    }

    /**
     * Returns the colour, as "#RRGGBB" for Color.parseColor, of the messaging card type with this
     * name; any other type gets a neutral grey.
     */
    public static String getMessagingAppColor(Enum<?> cardType) {
        if (cardType == null) {
            return DEFAULT_COLOR;
        }
        switch (cardType.name()) {
            case "HANGOUTS":
                return "#0F9D58";
            case "WHATSAPP":
                return "#25D366";
            case "TELEGRAM":
                return "#0088CC";
            case "FACEBOOK_MESSENGER":
                return "#0084FF";
            case "LINE":
                return "#00C300";
            case "VIBER":
                return "#665CAC";
            case "THREEMA":
                return "#05A63F";
            case "SKYPE":
                return "#00AFF0";
            case "SLACK":
                return "#4A154B";
            case "ALLO":
                return "#FFB300";
            case "KAKAO":
                return "#FFCD00";
            case "BBM":
                return "#2B2B2B";
            case "JOIN":
                return "#F57C00";
            default:
                return DEFAULT_COLOR;
        }
    }
}
