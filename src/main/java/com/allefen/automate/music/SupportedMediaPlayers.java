/*
 * Keeps a fixed table of media-player package names mapped to hex accent colors, filled lazily on
 * first use, and answers lookups against it. The installed and enabled subset of those packages is
 * collected, reordered by a comma-separated order saved in preferences, and returned. The
 * drawer-item builder and the default-player dialog both build on that ordered list. Building it
 * also seeds the default-player preference when that is unset, so either builder can write that
 * preference as a side effect. Every public method either is initPlayerList or reaches it before
 * reading the table, so callers need no separate setup step.
 */
package com.allefen.automate.music;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Color;
import android.preference.Preference;
import android.util.Log;

import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.lib.LDrawer.DrawerItem;
import com.allefen.automate.settings.Prefs;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

/**
 * Static-only helper: the table and all queries live at class level and are shared by every caller
 * in the process.
 */
public class SupportedMediaPlayers {
    /**
     * Maps a package name to a color string in #RRGGBB form, which getAppColor hands to
     * Color.parseColor. It stays empty until initPlayerList runs, and its keys are the only
     * packages ever reported as supported.
     */
    private static HashMap<String, String> playerList = new HashMap<>();
    /**
     * Tag used for the log line written when a package that passed the installed check cannot be
     * resolved.
     */
    private static String LOGTAG = "SupportedMediaPlayers";

    /**
     * Fills the table once; each other public method calls it first, so it may be called any
     * number of times.
     */
    public static void initPlayerList() {
        // The size check makes every call after the first a no-op, so entries are never re-put and
        // the table is never rebuilt.
        if (SupportedMediaPlayers.playerList.size() == 0) {
            // Package name -> accent color; a later entry for the same package overrides an earlier one
            SupportedMediaPlayers.playerList.put("com.android.music", "#E87E04");
            SupportedMediaPlayers.playerList.put("com.doubleTwist.androidPlayer", "#3F9BD8");
            SupportedMediaPlayers.playerList.put("com.doubleTwist.cloudPlayer", "#3F9BD8");
            SupportedMediaPlayers.playerList.put("com.google.android.music", "#EF6C00");
            SupportedMediaPlayers.playerList.put("com.spotify.music", "#2ebd59");
            SupportedMediaPlayers.playerList.put("com.e8tracks", "#102E4C");
            SupportedMediaPlayers.playerList.put("com.rdio.android.ui", "#008FD5");
            SupportedMediaPlayers.playerList.put("com.maxmpz.audioplayer", "#555C8B");
            SupportedMediaPlayers.playerList.put("com.shazam.encore.android", "#0076C9");
            SupportedMediaPlayers.playerList.put("com.shazam.android", "#0076C9");
            SupportedMediaPlayers.playerList.put("radiotime.player", "#3AC4B5");
            SupportedMediaPlayers.playerList.put("com.tbig.playerpro", "#4EAA20");
            SupportedMediaPlayers.playerList.put("com.tbig.playerprolegacy", "#4EAA20");
            SupportedMediaPlayers.playerList.put("com.hypem.android", "#84C441");
            SupportedMediaPlayers.playerList.put("com.simplecity.amp_pro", "#03A9F4");
            SupportedMediaPlayers.playerList.put("another.music.player", "#03A9F4");
            SupportedMediaPlayers.playerList.put("com.ventismedia.android.mediamonkeypro", "#FBCE45");
            SupportedMediaPlayers.playerList.put("com.acmeandroid.listen", "#E9561D");
            SupportedMediaPlayers.playerList.put("com.neutroncode.mp", "#232935");
            SupportedMediaPlayers.playerList.put("com.dkro.wavplayer", "#223E92");
            SupportedMediaPlayers.playerList.put("gonemad.gmmp.unlocker", "#407DE2");
            SupportedMediaPlayers.playerList.put("biz.bookdesign.librivox.pro", "#7E2A50");
            SupportedMediaPlayers.playerList.put("com.appgeneration.itunerpro", "#C23036");
            SupportedMediaPlayers.playerList.put("media.plus.music.musicplayer", "#38A4DB");
            SupportedMediaPlayers.playerList.put("media.music.musicplayer", "#38A4DB");
            SupportedMediaPlayers.playerList.put("com.soundcloud.android", "#FF5500");
            SupportedMediaPlayers.playerList.put("com.ad60.songza", "#00AAF6");
            SupportedMediaPlayers.playerList.put("tunein.player", "#3AC4B5");
            SupportedMediaPlayers.playerList.put("com.jrtstudio.music", "#65B2CE");
            SupportedMediaPlayers.playerList.put("com.radio.fmradio", "#F88016");
            SupportedMediaPlayers.playerList.put("com.stingray.galaxie.android", "#2FA7EB");
            SupportedMediaPlayers.playerList.put("deezer.android.app", "#212236");
            SupportedMediaPlayers.playerList.put("com.musixmatch.android.lyrify", "#FE503B");
            SupportedMediaPlayers.playerList.put("com.streema.simpleradio", "#2196F3");
            SupportedMediaPlayers.playerList.put("com.sony.snei.mu.phone", "#51D7EB");
            SupportedMediaPlayers.playerList.put("com.slacker.radio", "#DC6A19");
            SupportedMediaPlayers.playerList.put("com.jrtstudio.AnotherMusicPlayer", "#2196F3");
            SupportedMediaPlayers.playerList.put("com.eliferun.music", "#3473FE");
            SupportedMediaPlayers.playerList.put("com.mjc.mediaplayer", "#00F6EF");
            SupportedMediaPlayers.playerList.put("com.musicmaniac.music.player", "#34A7FF");
            SupportedMediaPlayers.playerList.put("com.jangomobile.android", "#0e466f");
            SupportedMediaPlayers.playerList.put("com.saavn.android", "#5CBB51");
            SupportedMediaPlayers.playerList.put("bitsie.playmee.musicplayer.free", "#FF1F52");
            SupportedMediaPlayers.playerList.put("com.gaana", "#FF2500");
            SupportedMediaPlayers.playerList.put("com.maxxt.pcradio", "#3D9FDD");
            SupportedMediaPlayers.playerList.put("com.plus.music.playrv1", "#3499BA");
            SupportedMediaPlayers.playerList.put("yong.app.music", "#3279F3");
            SupportedMediaPlayers.playerList.put("com.stitcher.app", "#1D1D1E");
            SupportedMediaPlayers.playerList.put("com.beatsmusic.android.client", "#DD193A");
            SupportedMediaPlayers.playerList.put("com.pandora.android", "#0F5F95");
            SupportedMediaPlayers.playerList.put("com.clearchannel.iheartradio.controller", "#B41422");
            SupportedMediaPlayers.playerList.put("com.clearchannel.iheartradio.connect", "#B41422");
            SupportedMediaPlayers.playerList.put("de.radio.android", "#64E646");
            SupportedMediaPlayers.playerList.put("de.radio.android.prime", "#64E646");
            SupportedMediaPlayers.playerList.put("com.android.DroidLiveLite", "#34B3EE");
            SupportedMediaPlayers.playerList.put("com.android.DroidLivePlayer", "#34B3EE");
            SupportedMediaPlayers.playerList.put("com.synology.DSaudio", "#1EBD9F");
            SupportedMediaPlayers.playerList.put("com.amazon.mp3", "#FF8600");
            SupportedMediaPlayers.playerList.put("com.sonyericsson.music", "#AD28C8");
            SupportedMediaPlayers.playerList.put("com.kabouzeid.gramophone", "#6F8A96");
            SupportedMediaPlayers.playerList.put("com.andrew.apollo", "#D4D4D4");
            SupportedMediaPlayers.playerList.put("net.sourceforge.subsonic.androidapp", "#FFD320");
            SupportedMediaPlayers.playerList.put("github.daneren2005.dsub", "#1395F2");
            SupportedMediaPlayers.playerList.put("com.ventismedia.android.mediamonkey", "#F8C42D");
            SupportedMediaPlayers.playerList.put("com.ventismedia.android.mediamonkeypro", "#F8C42D");
            SupportedMediaPlayers.playerList.put("com.ventismedia.android.mediamonkeybeta", "#F8C42D");
            SupportedMediaPlayers.playerList.put("gonemad.gmmp", "#3C90E3");
            SupportedMediaPlayers.playerList.put("com.aha.android.app", "#96BD3E");
            SupportedMediaPlayers.playerList.put("com.bsbportal.music", "#E01B22");
            SupportedMediaPlayers.playerList.put("com.rhapsody", "#054B74");
            SupportedMediaPlayers.playerList.put("com.cyanogenmod.eleven", "#375BD3");
            SupportedMediaPlayers.playerList.put("com.overdrive.mobile.android.mediaconsole", "#226293");
            SupportedMediaPlayers.playerList.put("com.ocd", "#EE3B54");
            SupportedMediaPlayers.playerList.put("com.groovesharkentertainmentnetwork.grooveshark", "#B0BDD7");
            SupportedMediaPlayers.playerList.put("com.jetappfactory.jetaudioplus", "#FF8227");
            SupportedMediaPlayers.playerList.put("com.jetappfactory.jetaudio", "#FF8227");
            SupportedMediaPlayers.playerList.put("com.mycloudplayers.mycloudplayer", "#F0501F");
            SupportedMediaPlayers.playerList.put("com.htc.music", "#FE775A");
            SupportedMediaPlayers.playerList.put("pt.sapo.mobile.android.musicbox", "#00ABC6");
            SupportedMediaPlayers.playerList.put("org.videolan.vlc", "#FF8800");
            SupportedMediaPlayers.playerList.put("org.videolan.vlc.betav7neon", "#FF8800");
            SupportedMediaPlayers.playerList.put("com.bubblesoft.android.bubbleupnp", "#FFC518");
            SupportedMediaPlayers.playerList.put("com.siriusca", "#02AEEF");
            SupportedMediaPlayers.playerList.put("com.sirius", "#02AEEF");
            SupportedMediaPlayers.playerList.put("com.audioaddict.di", "#636464");
            SupportedMediaPlayers.playerList.put("com.audioaddict.sky", "#1383C5");
            SupportedMediaPlayers.playerList.put("com.audioaddict.jr", "#9D0708");
            SupportedMediaPlayers.playerList.put("com.audioaddict.rr", "#FFE540");
            SupportedMediaPlayers.playerList.put("com.audioaddict.fresca", "#5D8F33");
            SupportedMediaPlayers.playerList.put("com.plexapp.android", "#E29A00");
            SupportedMediaPlayers.playerList.put("com.homeysoft.nexususb.importer", "#FEAB00");
            SupportedMediaPlayers.playerList.put("com.microsoft.xboxmusic", "#107C10");
            SupportedMediaPlayers.playerList.put("com.n7mobile.nplayer", "#01ABE9");
            SupportedMediaPlayers.playerList.put("com.miui.player", "#FD6440");
            SupportedMediaPlayers.playerList.put("uk.co.radioplayer", "#005B99");
            SupportedMediaPlayers.playerList.put("com.sec.android.app.music", "#37A0AA");
            SupportedMediaPlayers.playerList.put("com.jacobsmedia.waaf", "#E01830");
            SupportedMediaPlayers.playerList.put("de.stefanpledl.beat", "#B3B3B3");
            SupportedMediaPlayers.playerList.put("com.dab.navallstore", "#A4577A");
            SupportedMediaPlayers.playerList.put("com.aspiro.tidal", "#000000");
            SupportedMediaPlayers.playerList.put("com.synology.DSaudio", "#26C4A6");
            SupportedMediaPlayers.playerList.put("de.ph1b.audiobook", "#3E50B4");
            SupportedMediaPlayers.playerList.put("com.rhapsody.napster", "#146A9F");
            SupportedMediaPlayers.playerList.put("com.mixcloud.player", "#34495E");
            SupportedMediaPlayers.playerList.put("com.gromaudio.aalinq", "#D81A16");
            SupportedMediaPlayers.playerList.put("com.samsung.mdl.radio", "#BB2547");
            SupportedMediaPlayers.playerList.put("com.motorola.fmplayer", "#00ACC1");
            SupportedMediaPlayers.playerList.put("com.earthflare.android.radioparadisewidget.gpv2", "#963B21");
            SupportedMediaPlayers.playerList.put("ru.stellio.player", "#FFB500");
            SupportedMediaPlayers.playerList.put("com.rhapsody.alditalk", "#4695B7");
            SupportedMediaPlayers.playerList.put("com.nivelapp.musicall", "#E51C23");
            SupportedMediaPlayers.playerList.put("com.kugou.android", "#2F94FD");
            SupportedMediaPlayers.playerList.put("com.kodarkooperativet.blackplayerfree", "#333535");
            SupportedMediaPlayers.playerList.put("com.kodarkooperativet.blackplayerex", "#2B3D50");
            SupportedMediaPlayers.playerList.put("com.telecomitalia.cubomusica", "#025CAF");
            SupportedMediaPlayers.playerList.put("com.apple.android.music", "#FA5B6D");
            SupportedMediaPlayers.playerList.put("com.aimp.player", "#F68D10");
            SupportedMediaPlayers.playerList.put("com.google.android.apps.youtube.music", "#E23229");
            SupportedMediaPlayers.playerList.put("it.ncaferra.pixelplayerfree", "#E74C3C");
            SupportedMediaPlayers.playerList.put("it.ncaferra.pixelplayerpaid", "#3D81E5");
            SupportedMediaPlayers.playerList.put("com.microntek.radio\ufeff", "#6A6866");
            SupportedMediaPlayers.playerList.put("com.bonovo.bluetooth\ufeff", "#0271BC");
            SupportedMediaPlayers.playerList.put("com.example.radio\ufeff", "#b3bfc3");
            SupportedMediaPlayers.playerList.put("com.nivelapp.musicall", "#E51C23");
            SupportedMediaPlayers.playerList.put("com.huawei.android.FMRadio", "#9A9C9E");
            SupportedMediaPlayers.playerList.put("org.npr.one", "#83ADEC");
            SupportedMediaPlayers.playerList.put("com.anghami", "#AA2CEC");
            SupportedMediaPlayers.playerList.put("com.nextradioapp.nextradio", "#5BDDED");
            SupportedMediaPlayers.playerList.put("com.folderplayer", "#FED145");
            SupportedMediaPlayers.playerList.put("uk.co.bbc.android.iplayerradio", "#E31674");
            SupportedMediaPlayers.playerList.put("com.rokmobile", "#D72529");
            SupportedMediaPlayers.playerList.put("mp3songs.mp3player.mp3cutter.ringtonemaker", "#FF076A");
            SupportedMediaPlayers.playerList.put("com.h6ah4i.android.music_visualizer2", "#007C6A");
            SupportedMediaPlayers.playerList.put("com.musicplayer.music", "#5770A1");
            SupportedMediaPlayers.playerList.put("com.live365.mobile.android", "#222222");
            SupportedMediaPlayers.playerList.put("marto.androsdr2", "#6761A7");
            SupportedMediaPlayers.playerList.put("de.ses.wavesinkplus", "#7F2AFF");
            SupportedMediaPlayers.playerList.put("de.ses.wavesink", "#7F2AFF");
            SupportedMediaPlayers.playerList.put("com.sfx.beatport", "#90CA0A");
            SupportedMediaPlayers.playerList.put("com.sony.songpal", "#48A6F4");
            SupportedMediaPlayers.playerList.put("com.sonyericsson.fmradio", "#B6B6B6");
            SupportedMediaPlayers.playerList.put("com.mixzing.basic", "#E11E2D");
            SupportedMediaPlayers.playerList.put("com.mixzing.upgrade", "#E11E2D");
            SupportedMediaPlayers.playerList.put("com.bonovo.bluetoothmusic", "#0271BC");
            SupportedMediaPlayers.playerList.put("com.example.radio", "#C2CED2");
            SupportedMediaPlayers.playerList.put("com.thebhwgroup.backspin", "#FBAA19");
            SupportedMediaPlayers.playerList.put("com.hungama.myplay.activity", "#0B3D9E");
            SupportedMediaPlayers.playerList.put("com.qobuz.music", "#56AFC6");
            SupportedMediaPlayers.playerList.put("com.bambuna.podcastaddict", "#F4842D");
            SupportedMediaPlayers.playerList.put("com.bambuna.podcastaddictdonate", "#F4842D");
            SupportedMediaPlayers.playerList.put("au.com.shiftyjelly.pocketcasts", "#F4483C");
            SupportedMediaPlayers.playerList.put("com.itunestoppodcastplayer.app", "#3F93D1");
            SupportedMediaPlayers.playerList.put("com.doubleiq.podcast", "#B2678E");
            SupportedMediaPlayers.playerList.put("mobi.beyondpod", "#FD744F");
            SupportedMediaPlayers.playerList.put("com.rootive.friend.podcasts", "#3E6EBA");
            SupportedMediaPlayers.playerList.put("ait.podka", "#FFAD36");
            SupportedMediaPlayers.playerList.put("fm.player", "#D91A27");
            SupportedMediaPlayers.playerList.put("com.appo2.podcast", "#03A9F4");
            SupportedMediaPlayers.playerList.put("com.snoggdoggler.android.applications.doggcatcher.v1_0", "#1773B8");
            SupportedMediaPlayers.playerList.put("com.nprpodcastplayer.app", "#EE6B00");
            SupportedMediaPlayers.playerList.put("com.spreaker.android", "#FFD728");
            SupportedMediaPlayers.playerList.put("com.bluetornadosf.joyride", "#0969AC");
            SupportedMediaPlayers.playerList.put("mobi.upod.app", "#00A9CC");
            SupportedMediaPlayers.playerList.put("com.bamnetworks.mobile.android.gameday.atbat", "#000087");
            SupportedMediaPlayers.playerList.put("com.sony.evc.app.launcher", "#4AB9DB");
            SupportedMediaPlayers.playerList.put("se.sr.android", "#474646");
            SupportedMediaPlayers.playerList.put("com.ivoox.app", "#FF7011");
            SupportedMediaPlayers.playerList.put("com.maven.player3", "#0B95C3");
            SupportedMediaPlayers.playerList.put("com.maven.blueplayer", "#0B95C3");
            SupportedMediaPlayers.playerList.put("com.tw.radio", "#8a8a8a");
            SupportedMediaPlayers.playerList.put("com.tw.music", "#fe6201");
            SupportedMediaPlayers.playerList.put("de.danoeh.antennapod", "#008AB8");
            SupportedMediaPlayers.playerList.put("com.mediatek.fmradio", "#B6B6B6");
            SupportedMediaPlayers.playerList.put("ak.alizandro.smartaudiobookplayer", "#B6987E");
            SupportedMediaPlayers.playerList.put("com.audible.application", "#fbae17");
            SupportedMediaPlayers.playerList.put("grit.storytel.app", "#EA5B0C");
            SupportedMediaPlayers.playerList.put("cn.kuwo.tingshu", "#FEC838");
            SupportedMediaPlayers.playerList.put("com.hoopladigital.android", "#3EB5F0");
            SupportedMediaPlayers.playerList.put("de.zorillasoft.musicfolderplayer.donate", "#2195F2");
            SupportedMediaPlayers.playerList.put("de.zorillasoft.musicfolderplayer", "#2195F2");
        }
    }

    /**
     * Builds the list of installed, enabled players from the table, ordered by the saved
     * MEDIA_PLAYER_ORDER preference, with unlisted players appended at the end. It may also write
     * pref_default_media_player.
     */
    public static ArrayList<ApplicationInfo> getSupportedMediaPlayers(Context context) {
        // Makes sure the table is populated before its keys are iterated; on an empty table the
        // result would always be empty.
        initPlayerList();
        ArrayList<ApplicationInfo> apps = new ArrayList<>();
        final PackageManager pm = context.getPackageManager();

        // HashMap key order is unspecified, so the collected list has no fixed order until the
        // saved order is applied below.
        for (String packageName : playerList.keySet()) {
            // Only packages that AppUtils reports as installed are looked up, which keeps the
            // catch below for the case where the package disappears between the two calls.
            if (AppUtils.isPackageInstalled(packageName, context)) {
                try {
                    ApplicationInfo app = pm.getApplicationInfo(packageName, 0);
                    // Installed but disabled apps are left out, so they never appear in the drawer
                    // or the dialog.
                    if (app.enabled) {
                        apps.add(app);
                    }
                } catch (PackageManager.NameNotFoundException e) {
                    // A failed lookup is logged and the package skipped; the loop carries on with
                    // the remaining packages.
                    Log.e(LOGTAG, "Package not found error: " + e.getLocalizedMessage());
                }
            }
        }

        // The saved order is a comma-separated list of package names. With an empty stored value,
        // split yields one empty string, which matches no app and so adds nothing.
        String[] sortedAppsArray = Prefs.getString("MEDIA_PLAYER_ORDER", "").split(",");
        ArrayList<ApplicationInfo> sortedApps = new ArrayList<>();
        // Each saved name is matched against the collected apps, and names of players no longer
        // installed or enabled are dropped. Example: saved "b,a" with installed a, b, c gives b, a
        // here, and c is appended below, so the result is b, a, c.
        if (sortedAppsArray.length > 0) {
            for (String appStr : sortedAppsArray) {
                ApplicationInfo ai = getAppFromPackageInMediaPlayers(apps, appStr);
                if (ai != null) {
                    sortedApps.add(ai);
                }
            }
        }

        // Apps missing from the saved order, such as a newly installed player, are appended in the
        // map's iteration order after the ordered ones.
        if (sortedApps.size() < apps.size()) {
            for (ApplicationInfo ai : apps) {
                // contains compares the same ApplicationInfo instances taken from apps, so an app
                // already placed by the saved order is not added a second time.
                if (!sortedApps.contains(ai)) {
                    sortedApps.add(ai);
                }
            }
        }

        // Seeds the default player only when none is stored yet. It takes the first entry of the
        // unsorted apps list, so the pick follows map iteration order rather than the saved order.
        if (Prefs.getString("pref_default_media_player", null) == null && apps.size() > 0) {
            Prefs.putString("pref_default_media_player", apps.get(0).packageName);
        }

        // The returned list is newly built on each call, so callers may keep it or change it
        // without touching the table.
        return sortedApps;
    }

    /**
     * Linear search by exact package name over the collected apps. It returns the first match or
     * null, and null means the saved order named a package not in the list.
     */
    private static ApplicationInfo getAppFromPackageInMediaPlayers(ArrayList<ApplicationInfo> apps, String packageName) {
        for (ApplicationInfo info : apps) {
            if (info.packageName.equals(packageName)) {
                return info;
            }
        }

        return null;
    }

    /**
     * Turns the ordered player list into drawer rows, each holding a label, the package name and
     * an icon. The rows follow the same order as getSupportedMediaPlayers, including the saved
     * reordering.
     */
    public static List<DrawerItem> getMediaPlayersDrawerItems(Context context) {
        initPlayerList();
        List<DrawerItem> drawerItems = new ArrayList<>();
        PackageManager pm = context.getPackageManager();

        // This call can also seed the default-player preference as a side effect.
        ArrayList<ApplicationInfo> apps = getSupportedMediaPlayers(context);
        for (ApplicationInfo app : apps) {
            // Label and icon come from the package manager, so they reflect the installed app
            // rather than anything stored in the table.
            DrawerItem di = new DrawerItem(app.loadLabel(pm).toString(), app.packageName, app.loadIcon(pm));
            // Every row gets the same grey reorder handle on its right side.
            di.iconRightDrawable = context.getResources().getDrawable(R.drawable.ic_reorder_grey600_24dp);
            drawerItems.add(di);
        }

        return drawerItems;
    }

    /**
     * Exact, case-sensitive key match against the table. A package absent from the table, or a
     * null name, yields false.
     */
    public static boolean isPackageSupported(String packageName) {
        initPlayerList();
        return playerList.containsKey(packageName);
    }

    /**
     * Returns the player's accent color as an ARGB int, falling back to the music_button color
     * resource for packages not in the table.
     */
    public static int getAppColor(Context context, String packageName) {
        initPlayerList();
        String color = playerList.get(packageName);
        // Color.parseColor turns #RRGGBB into an opaque ARGB int, so "#FF8600" becomes 0xFFFF8600.
        // Lowercase hex such as "#2ebd59" parses the same way.
        return (color != null ? Color.parseColor(color) : context.getResources().getColor(R.color.music_button));
    }

    /**
     * Builds, without showing it, the dialog for choosing the default player, and keeps the
     * preference's summary in step with the choice.
     */
    public static AlertDialog getMediaAppsDialog(final Context context, final Preference pref) {
        final ArrayList<ApplicationInfo> apps = SupportedMediaPlayers.getSupportedMediaPlayers(context);
        AlertDialog dialog;

        // With no installed supported player, the dialog only explains that; its OK button has no
        // action beyond the dismissal AlertDialog performs on a button press.
        if (apps.size() == 0) {
            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            builder.setTitle(R.string.no_compatible_players_title);
            builder.setMessage(R.string.no_compatible_players);
            builder.setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                public void onClick(DialogInterface dialog, int id) {
                }
            });
            dialog = builder.create();
        } else {
            PackageManager pm = context.getPackageManager();
            // The label array is indexed in parallel with apps, so a tapped index maps straight
            // back to a package through apps.get(which).
            final CharSequence appNames[] = new CharSequence[apps.size()];
            // Stays 0 when the stored default matches no listed app, so the first entry is shown
            // as checked even though nothing new has been saved.
            int savedAppIndex = 0;

            for (int x = 0; x < apps.size(); x++) {
                appNames[x] = apps.get(x).loadLabel(pm);
                // Compares each package with the stored default. If several matched, the last one
                // would win, but package names are unique keys.
                if (apps.get(x).packageName.equals(Prefs.getString("pref_default_media_player", null))) {
                    savedAppIndex = x;
                }
            }

            AlertDialog.Builder builder = new AlertDialog.Builder(context);
            // Copied into a final local so the anonymous listeners can capture it.
            final int lastSavedAppIndex = savedAppIndex;
            // Captured when the dialog is built, after getSupportedMediaPlayers has possibly
            // seeded it, so Cancel restores that value rather than null in that case.
            final String lastSavedPackage = Prefs.getString("pref_default_media_player", null);
            // Kept so Cancel can put back the summary text shown before any tap.
            final CharSequence lastSummary = pref.getSummary();
            // Single-choice mode preselects savedAppIndex and applies each tap at once, not only
            // when OK is pressed.
            builder.setTitle(R.string.pref_default_media_player)
                    .setSingleChoiceItems(appNames, savedAppIndex, new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            // Saves the tapped player immediately, so the preference already holds
                            // the new value before OK or Cancel is chosen.
                            Prefs.putString("pref_default_media_player", apps.get(which).packageName);
                            // Mirrors the saved choice in the preference's summary, using the
                            // label at the same index.
                            pref.setSummary(appNames[which]);
                        }
                    })
                    .setPositiveButton(R.string.ok, new DialogInterface.OnClickListener() {
                        // OK adds nothing, because the last tap has already been saved, and the
                        // button press itself closes the dialog.
                        public void onClick(DialogInterface dialog, int id) {
                        }
                    })
                    .setNegativeButton(R.string.cancel, new DialogInterface.OnClickListener() {
                        // Cancel writes back the default saved when the dialog opened, and restores
                        // the summary shown at that time.
                        public void onClick(DialogInterface dialog, int id) {
                            Prefs.putString("pref_default_media_player", lastSavedPackage);
                            pref.setSummary(lastSummary);
                        }
                    });

            // Leaving the dialog through the back key or an outside touch runs none of these
            // button listeners, so the last tapped choice stays saved.
            dialog = builder.create();
        }

        // The caller decides when to show the dialog, and both branches return a built but not yet
        // shown AlertDialog.
        return dialog;
    }
}
