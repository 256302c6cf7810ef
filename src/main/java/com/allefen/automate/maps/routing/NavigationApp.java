/*
 * Chooses an external navigation app and hands it a destination as an Intent. A static registry
 * maps display names to NavigationApp subclasses. Each subclass lists the package names one app
 * may be installed under and turns an address or a latitude/longitude pair into an Intent, some by
 * geocoding the address first. populatePreference fills a list preference with the registered apps
 * that are installed, storing each app's first package name. launch re-reads the stored package,
 * resolves it to a registry entry, builds the Intent, pins it to an installed package, optionally
 * schedules a return to the home screen and starts the activity.
 */
package com.allefen.automate.maps.routing;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.location.Address;
import android.location.Geocoder;
import android.net.Uri;
import android.os.Handler;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.maps.MapUtils;
import com.allefen.automate.settings.SharedPrefs;

import de.mrapp.android.preference.ListPreference;

import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public abstract class NavigationApp {
    /**
     * Keyed by the display name shown in the preference list. The LinkedHashMap keeps the order of
     * the static block, so every loop below visits apps in that order and the first entry whose
     * package list matches wins.
     */
    private static final Map<String, NavigationApp> apps = new LinkedHashMap<>();
    /**
     * Cached together with currentApp and written only by detectCurrentApp. Neither is ever reset,
     * so a stored package that matches no entry leaves the previous choice, or null, in place.
     */
    private static String currentAppName;
    private static NavigationApp currentApp;

    static {
        // AutoMateApp lists this app's own package and builds no Intent, so when it is selected
        // launch returns without starting anything.
        apps.put("AutoMate", new AutoMateApp());
        apps.put("Google Maps", new GoogleMapsApp());
        apps.put("Waze", new WazeApp());
        apps.put("HERE WeGo", new HereWeGoApp());
        apps.put("Karta GPS", new KartaGpsApp());
        apps.put("Sygic", new SygicApp());
        apps.put("TomTom GO", new TomTomApp());
        apps.put("CoPilot GPS", new CoPilotApp());
        apps.put("Navigon", new NavigonApp());
        apps.put("Yandex Navigator", new YandexNavigatorApp());
        apps.put("OsmAnd", new OsmAndApp());
        apps.put("Magic Earth", new MagicEarthApp());
        apps.put("Scout GPS", new ScoutGpsApp());
        apps.put("MAPS.ME", new MapsMeApp());
        apps.put("Yanosik", new YanosikApp());
        apps.put("MapFactor", new MapFactorApp());
        apps.put("NaviExpert", new NaviExpertApp());
        apps.put("Coyote", new CoyoteApp());
        apps.put("Navmii", new NavmiiApp());
        apps.put("Hudway Go", new HudwayGoApp());
    }

    /**
     * Detects only while nothing is cached. Afterwards the cached name is returned even if the
     * preference has changed, until launch runs detection again. Returns null when the stored
     * package matches no entry.
     */
    public static String getCurrentAppName() {
        if (currentAppName == null) {
            detectCurrentApp();
        }
        return currentAppName;
    }

    /**
     * Values hold the first package name of each app, not the installed one: if only
     * com.sygic.truck is installed, SygicApp is listed with the value com.sygic.aura. Lookups
     * still work because detectCurrentApp and getCurrentAppPackage match against the whole package
     * list, and launch then targets the installed variant.
     */
    public static void populatePreference(ListPreference preference) {
        List<String> values = new ArrayList<>();
        List<String> entries = new ArrayList<>();

        for (Map.Entry<String, NavigationApp> entry : apps.entrySet()) {
            NavigationApp app = entry.getValue();
            // The break after the first installed variant keeps each app to at most one entry.
            for (String pkg : app.getPackageNames()) {
                if (AppUtils.isPackageInstalled(pkg)) {
                    values.add(app.getPackageNames()[0]);
                    entries.add(entry.getKey());
                    break; //Include package but exit loop
                }
            }
        }

        // Entries and values are added in the same step, so index i in both arrays describes the
        // same app. With nothing installed both arrays are empty.
        preference.setEntries(entries.toArray(new CharSequence[entries.size()]));
        preference.setEntryValues(values.toArray(new CharSequence[values.size()]));
    }

    /**
     * Needs either an address or both coordinates; with neither it returns without doing anything.
     * Detection runs on every call, so a changed preference takes effect here.
     */
    public static void launch(String address, String latitude, String longitude) {
        if (address != null || (latitude != null && longitude != null)) {
            NavigationApp.detectCurrentApp();
            if (currentApp != null) {
                try {
                    // A null Intent skips both the launch and the return timer. This happens for
                    // AutoMateApp, or after a failed geocode that has already shown a toast.
                    Intent intent = currentApp.buildIntent(address, latitude, longitude);
                    if (intent != null) {
                        intent.setPackage(currentApp.findInstalledPackage());
                        // NEW_TASK is required because the activity is started from the
                        // application context rather than from an Activity. EXCLUDE_FROM_RECENTS
                        // keeps the launched task out of the recents list.
                        int flags = Intent.FLAG_ACTIVITY_NEW_TASK |
                                Intent.FLAG_ACTIVITY_EXCLUDE_FROM_RECENTS;
                        intent.setFlags(flags);
                        SharedPrefs.setBoolean("RETURNED_AFTER_NAVIGATION", true);
                        // The flag is set to true just above, so the delayed return depends only
                        // on pref_return_after_nav, which defaults to true.
                        if (SharedPrefs.getBoolean("RETURNED_AFTER_NAVIGATION", true) && SharedPrefs.getBoolean("pref_return_after_nav", true)) {
                            // new Handler() binds to the calling thread's Looper, so launch must
                            // run on a thread that has one, such as the main thread. After 10 *
                            // 1000 ms, ten seconds, the default home app is brought up and the
                            // flag is cleared.
                            new Handler().postDelayed(new Runnable() {
                                @Override
                                public void run() {
                                    AppUtils.launchHomeDefault();
                                    SharedPrefs.setBoolean("RETURNED_AFTER_NAVIGATION", false);
                                }
                            }, 10 * 1000);
                        }
                        // The timer is posted before startActivity, so it still fires if the start
                        // below throws.
                        AutoMateApplication.getAppContext().startActivity(intent);
                    }
                } catch (ActivityNotFoundException e) {
                    // Reached when no activity in the target package handles the Intent. The same
                    // string resource is shown whichever app is selected.
                    AppUtils.showToastFromResource(R.string.install_google_maps);
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Reads the stored package afresh and does not touch the cache. Returns the installed variant
     * of the matching app, so a stored com.sygic.aura yields com.sygic.truck when only that one is
     * installed. Returns null when no entry matches or none of its packages is installed.
     */
    public static String getCurrentAppPackage() {
        String pkg = MapUtils.getNavAppPackage();
        for (Map.Entry<String, NavigationApp> entry : apps.entrySet()) {
            NavigationApp app = entry.getValue();
            if (Arrays.asList(app.getPackageNames()).contains(pkg)) {
                return app.findInstalledPackage();
            }
        }
        return null;
    }

    /**
     * Searches only when nothing is cached or the cached app's package list lacks the stored
     * package; otherwise the cache already matches. A package that matches no entry leaves both
     * fields as they were.
     */
    private static void detectCurrentApp() {
        String pkg = MapUtils.getNavAppPackage();
        if (currentApp == null || !Arrays.asList(currentApp.getPackageNames()).contains(pkg)) {
            for (Map.Entry<String, NavigationApp> entry : apps.entrySet()) {
                NavigationApp app = entry.getValue();
                if (Arrays.asList(app.getPackageNames()).contains(pkg)) {
                    currentApp = app;
                    currentAppName = entry.getKey();
                    break;
                }
            }
        }
    }

    /**
     * Returns the first installed package in array order, so the order of getPackageNames decides
     * which variant wins when several are installed. Returns null when none is installed.
     */
    private String findInstalledPackage() {
        for (String pkg : getPackageNames()) {
            if (AppUtils.isPackageInstalled(pkg)) {
                return pkg;
            }
        }
        return null;
    }

    /**
     * Used by subclasses that need coordinates. Returns null without a network connection, for a
     * null or empty address, on an IOException from the Geocoder, or when no match is found.
     * Otherwise it returns the single best match, since maxResults is 1. The lookup is synchronous
     * and blocks the calling thread.
     */
    protected Address geocode(String address) {
        if (AppUtils.isNetworkConnected() && !TextUtils.isEmpty(address)) {
            Geocoder geocoder = new Geocoder(AutoMateApplication.getAppContext());
            List<Address> list;
            try {
                list = geocoder.getFromLocationName(address, 1);
            } catch (IOException e) {
                e.printStackTrace();
                return null;
            }
            if (list != null && list.size() > 0) {
                return list.get(0);
            }
        }

        return null;
    }

    /**
     * Receives either a non-null address, or null plus latitude and longitude as strings.
     * Returning null tells launch to start nothing.
     */
    abstract Intent buildIntent(String address, String latitude, String longitude);

    /**
     * The first element is the value stored by populatePreference, and the array order is the
     * priority used by findInstalledPackage.
     */
    abstract String[] getPackageNames();

    private static class AutoMateApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            return null;
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{AutoMateApplication.getAppContext().getPackageName()};
        }
    }

    private static class GoogleMapsApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            // Addresses are percent-encoded with Uri.encode, while coordinates are passed as
            // lat,lng. Example: the address 1 Main St with tolls and highways avoided gives
            // google.navigation:q=1%20Main%20St&avoid=th&mode=d.
            String params = (address == null) ? latitude + "," + longitude : Uri.encode(address);

            String url = "google.navigation:q=" + params;

            // Letters are appended in the fixed order t, f, h. The avoid parameter is left out
            // when none of the three preferences is set.
            String avoid = "";
            if (SharedPrefs.getBoolean("pref_avoid_tolls", false)) {
                avoid += "t";
            }
            if (SharedPrefs.getBoolean("pref_avoid_ferries", false)) {
                avoid += "f";
            }
            if (SharedPrefs.getBoolean("pref_avoid_highways", false)) {
                avoid += "h";
            }
            if (avoid.length() > 0) {
                url += "&avoid=" + avoid;
            }

            url += "&mode=d"; // Default to Driving

            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{"com.google.android.apps.maps"};
        }
    }

    private static class HereWeGoApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            // Builds the same google.navigation URI as GoogleMapsApp, without avoid or mode.
            // launch restricts the Intent to this app's package.
            String params = (address == null) ? latitude + "," + longitude : Uri.encode(address);
            String url = "google.navigation:q=" + params;
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{"com.here.app.maps"};
        }
    }

    private static class KartaGpsApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            // Only spaces are replaced, with +; other characters reach Uri.parse unescaped.
            // Latitude 52.1 and longitude 21.0 give geo:0,0?q=52.1,21.0.
            String params = (address == null) ? latitude + "," + longitude : address;
            String url = "geo:0,0?q=" + params.replace(" ", "+");
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{"com.kartatech.karta.gps"};
        }
    }

    private static class WazeApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            // The address is appended without any encoding.
            String params = (address == null) ? latitude + "," + longitude : address;
            String url = "waze://?q=" + params;
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{"com.waze"};
        }
    }

    private static class SygicApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            // Geocodes only when an address is given and longitude is missing. If both are
            // supplied, the given coordinates are used and the address is ignored.
            if (address != null && longitude == null) {
                Address addr = geocode(address);
                if (addr == null) {
                    AppUtils.showToastFromResource(R.string.cant_parse_address);
                    return null;
                }
                latitude = String.valueOf(addr.getLatitude());
                longitude = String.valueOf(addr.getLongitude());
            }

            String url = "com.sygic.aura://coordinate|" + longitude + "|" + latitude + "|drive";
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{
                    "com.sygic.aura",
                    "com.sygic.aura_voucher",
                    "com.sygic.truck",
                    "com.sygic.incar"
            };
        }
    }

    private static class TomTomApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            // Same geocoding rule as SygicApp. The result is a plain geo:lat,lng URI with no
            // query.
            if (address != null && longitude == null) {
                Address addr = geocode(address);
                if (addr == null) {
                    AppUtils.showToastFromResource(R.string.cant_parse_address);
                    return null;
                }
                latitude = String.valueOf(addr.getLatitude());
                longitude = String.valueOf(addr.getLongitude());
            }

            String params = latitude + "," + longitude;
            String url = "geo:" + params;
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{"com.tomtom.gplay.navapp"};
        }
    }

    private static class CoPilotApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            String params = (address == null) ? latitude + "," + longitude : address;
            // Same address handling as KartaGpsApp: spaces become + and nothing else is escaped.
            String url = "geo:0,0?q=" + params.replace(" ", "+");
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{
                    "com.alk.copilot.mapviewer",
                    "com.alk.copilot.market.eu.major.truck",
                    "com.alk.copilot.market.premium.rv",
                    "com.alk.copilot.truck.gps",
                    "com.alk.copilot.eumarket.premiumeupan",
                    "com.alk.copilot.eumarket.premiumme",
                    "com.alk.copilot.eumarket.premiumsa",
                    "com.alk.copilot.eumarket.premiumau",
                    "com.alk.copilot.eumarket.premiumeuwest",
                    "com.alk.copilot.eumarket.premiumeumaj",
                    "com.alk.copilot.namarket.premiumusa",
                    "com.alk.copilot.marketplace.af.full"
            };
        }
    }

    private static class NavigonApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            // Uses a custom action with string extras instead of a URI. An address takes
            // precedence, and the coordinates are then not sent.
            Intent intent = new Intent("android.intent.action.navigon.START_PUBLIC");
            if (address != null) {
                intent.putExtra("free_text_address", address);
            } else {
                intent.putExtra("latitude", latitude);
                intent.putExtra("longitude", longitude);
            }
            return intent;
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{
                    "com.navigon.navigator_checkout_na",
                    "com.navigon.navigator_checkout_aus",
                    "com.navigon.navigator_checkout_us",
                    "com.navigon.navigator_checkout_eu40",
                    "com.navigon.navigator_amazon_eu40_underground",
                    "com.navigon.navigator_checkout_dach",
                    "com.navigon.navigator_checkout_aus",
                    "com.navigon.navigator_select",
                    "com.navigon.navigator_checkout_italy",
                    "com.navigon.navigator_checkout_france",
                    "com.navigon.navigator_checkout_turkey",
                    "com.navigon.navigator_checkout_nordics",
                    "com.navigon.navigator_checkout_iberia",
                    "com.navigon.navigator_checkout_uk",
                    "com.navigon.navigator_checkout_southafrica",
                    "com.navigon.navigator_checkout_benelux"
            };
        }
    }

    private static class YandexNavigatorApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            Intent intent = new Intent("ru.yandex.yandexnavi.action.BUILD_ROUTE_ON_MAP");
            // Unlike SygicApp, any non-null address is geocoded, replacing coordinates passed
            // alongside it.
            if (address != null) {
                Address addr = geocode(address);
                if (addr == null) {
                    AppUtils.showToastFromResource(R.string.cant_parse_address);
                    return null;
                }
                latitude = String.valueOf(addr.getLatitude());
                longitude = String.valueOf(addr.getLongitude());
            }
            // Coordinates travel as String extras, not as doubles.
            intent.putExtra("lat_to", latitude);
            intent.putExtra("lon_to", longitude);
            return intent;
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{"ru.yandex.yandexnavi"};
        }
    }

    private static class OsmAndApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            String params;

            if (address != null) {
                try {
                    // URLEncoder turns spaces into + and escapes other reserved characters, so 1
                    // Main St becomes geo:0,0?q=1+Main+St. If the encoding fails, the raw address
                    // is used.
                    address = URLEncoder.encode(address, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params = "geo:0,0?q=" + address;
            } else {
                params = "geo:" + latitude + "," + longitude;
            }

            return new Intent(Intent.ACTION_VIEW, Uri.parse(params));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{"net.osmand", "net.osmand.plus"};
        }
    }

    private static class ScoutGpsApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            String params;

            if (address != null) {
                try {
                    // Same encoding and fallback as OsmAndApp.
                    address = URLEncoder.encode(address, "utf-8");
                } catch (UnsupportedEncodingException e) {
                    e.printStackTrace();
                }
                params = "geo:0,0?q=" + address;
            } else {
                params = "geo:" + latitude + "," + longitude;
            }

            return new Intent(Intent.ACTION_VIEW, Uri.parse(params));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{"com.skobbler.forevermapngusa",
                    "com.skobbler.forevermapng",
                    "com.telenav.app.android.scout_us"};
        }
    }

    private static class MapsMeApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            // Same geocoding rule as SygicApp, followed by a plain geo:lat,lng URI.
            if (address != null && longitude == null) {
                Address addr = geocode(address);
                if (addr == null) {
                    AppUtils.showToastFromResource(R.string.cant_parse_address);
                    return null;
                }
                latitude = String.valueOf(addr.getLatitude());
                longitude = String.valueOf(addr.getLongitude());
            }

            String params = "geo:" + latitude + "," + longitude;
            return new Intent(Intent.ACTION_VIEW, Uri.parse(params));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{"com.mapswithme.maps", "com.mapswithme.maps.pro"};
        }
    }

    private static class YanosikApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            // This builder and the matching ones in the classes below follow KartaGpsApp: the
            // address goes after geo:0,0?q= with only spaces replaced.
            String params = (address == null) ? latitude + "," + longitude : address;
            String url = "geo:0,0?q=" + params.replace(" ", "+");
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{
                    "pl.neptis.yanosik.mobi.android"
            };
        }
    }

    private static class MapFactorApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            String params = (address == null) ? latitude + "," + longitude : address;
            String url = "geo:0,0?q=" + params.replace(" ", "+");
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{"com.mapfactor.navigator"};
        }
    }

    private static class NaviExpertApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            String params = (address == null) ? latitude + "," + longitude : address;
            String url = "geo:0,0?q=" + params.replace(" ", "+");
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{
                    "pl.naviexpert.market",
                    "com.naviexpert.NaviExpert_Plus",
                    "com.naviexpert.NaviExpert",
                    "com.naviexpert.NaviExpert_Play",
                    "com.naviexpert.Orange"
            };
        }
    }

    private static class CoyoteApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            String params = (address == null) ? latitude + "," + longitude : address;
            String url = "geo:0,0?q=" + params.replace(" ", "+");
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{
                    "com.coyotesystems.android"
            };
        }
    }

    private static class NavmiiApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            String params = (address == null) ? latitude + "," + longitude : address;
            String url = "geo:0,0?q=" + params.replace(" ", "+");
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{
                    "com.navfree.android.OSM.ALL",
                    "com.navfree.android.OSM.USA",
                    "com.navfree.android.OSM.OLD"
            };
        }
    }

    private static class HudwayGoApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            String params = (address == null) ? latitude + "," + longitude : address;
            String url = "geo:0,0?q=" + params.replace(" ", "+");
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            return new String[]{
                    "com.hudway.online"
            };
        }
    }


    private static class MagicEarthApp extends NavigationApp {
        @Override
        public Intent buildIntent(String address, String latitude, String longitude) {
            String params = (address == null) ? latitude + "," + longitude : address;
            String url = "geo:0,0?q=" + params.replace(" ", "+");
            return new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        }

        @Override
        public String[] getPackageNames() {
            // When both packages are installed, findInstalledPackage targets the first.
            return new String[]{
                    "com.generalmagic.magicearth",
                    "com.route66.maps5"
            };
        }
    }
}
