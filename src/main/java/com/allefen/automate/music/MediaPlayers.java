/*
 * Keeps an ordered list of installed media player packages in the MEDIA_PLAYER_ORDER preference
 * and turns it into UI cards. The candidate packages and their colors come from the keys and
 * values of mediaplayers.properties. When the preference is empty, loadPlayers first seeds the
 * order through discoverPlayers, then resolves each stored package to ApplicationInfo.
 * buildAppList wraps those results as draggable cards in the same order.
 */
package com.allefen.automate.music;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.graphics.Color;
import android.text.TextUtils;

import com.allefen.automate.R;
import com.allefen.automate.AppUtils;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.CardItem;
import com.allefen.automate.util.PropertiesLoader;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.List;
import java.util.Properties;

public class MediaPlayers 
{
	/**
	 * Looks up the package's color string in the properties and parses it with Color.parseColor; a
	 * package that is not listed falls back to the music_button color resource.
	 */
	public static int getPlayerColor(String packageName)
	{
        String colorStr = getPlayerProperties().getProperty(packageName);
		if (colorStr != null)
		{
            return Color.parseColor(colorStr);
		}
		else
		{
			return AppUtils.getColorSafe(R.color.music_button);
		}
	}

	/**
	 * Card order follows the stored preference order because it iterates the result of
	 * loadPlayers, and each card gets a drag handle as its trailing icon.
	 */
	public static List<CardItem> buildAppList(Context context)
    {
        List<CardItem> allInstalledApps = new ArrayList<>();

        ArrayList<ApplicationInfo> installedApps = loadPlayers();
        for (ApplicationInfo app : installedApps) {
            CardItem appInfo = new CardItem(
                    app.loadLabel(context.getPackageManager()).toString(),
                    app.packageName,
                    app.loadIcon(context.getPackageManager()));
            appInfo.trailingIcon = AppUtils.getDrawableCompat(R.drawable.ic_drag_handle_white_24dp);
            allInstalledApps.add(appInfo);
        }

        return allInstalledApps;
    }

    /**
     * Appends each listed package that is installed, enabled and not already in the order, written
     * as "package," so the string always keeps a trailing comma.
     */
    public static void discoverPlayers()
    {
        Properties properties = getPlayerProperties();
        Enumeration<?> iterator = properties.propertyNames();
        // The existing order is read once into this list, but each append re-reads the preference
        // so earlier appends in the same run are kept; property names are unique, so one run adds
        // a package at most once.
        List<String> players = Arrays.asList(SharedPrefs.getString(
                "MEDIA_PLAYER_ORDER", "").split(","));

        while (iterator.hasMoreElements()) {
            String packageName = (String) iterator.nextElement();
            if(!players.contains(packageName)) {
                if(AppUtils.isPackageInstalled(packageName)) {
                    ApplicationInfo info = MusicUtils.getApplicationInfo(packageName);
                    if(info != null && info.enabled) {
                        SharedPrefs.setString("MEDIA_PLAYER_ORDER", SharedPrefs.getString
                                ("MEDIA_PLAYER_ORDER", "") + packageName + ",");
                    }
                }
            }
        }
    }

    /**
     * With an order of "a,b," the split yields ["a","b"] because String.split drops trailing empty
     * strings; entries for which MusicUtils.getApplicationInfo returns null are skipped.
     */
    public static ArrayList<ApplicationInfo> loadPlayers()
    {
        if(TextUtils.isEmpty(SharedPrefs.getString("MEDIA_PLAYER_ORDER", ""))) {
            discoverPlayers();
        }

        ArrayList<ApplicationInfo> players = new ArrayList<>();

        String[] packageNames = SharedPrefs.getString("MEDIA_PLAYER_ORDER", "")
                .split(",");

        for(String packageName : packageNames) {
            ApplicationInfo info = MusicUtils.getApplicationInfo(packageName);
            if(info != null) {
                players.add(info);
            }
        }

        return players;
	}
    
    private static Properties getPlayerProperties()
    {
        PropertiesLoader collector = new PropertiesLoader();
        return collector.load("mediaplayers.properties");
    }
}
