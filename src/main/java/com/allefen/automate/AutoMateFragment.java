/*
 * Abstract base for the app's fragments. On attach it injects a theme manager and a location
 * updater, and it keeps a list of card items that refresh() pushes into the host BaseActivity's
 * drawer. Local broadcasts go to onBroadcastReceived, which reapplies the theme on the
 * update-theme action. The CURRENT_FRAGMENT preference links onBecameVisible and onAttach: a
 * fragment recorded as last visible clears its items when reattached, unless refresh() has already
 * run. Teardown in onDestroy and onDetach unregisters the receiver and the listener, unbinds
 * views, and strips view and child-manager references.
 */
package com.allefen.automate;

import android.app.Activity;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.location.Location;
import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.LocalBroadcastManager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;

import butterknife.Unbinder;

import com.allefen.automate.lib.RecyclerTouchSupport.ItemClickListener;
import com.allefen.automate.service.LocationUpdater;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.ui.CardItem;
import com.allefen.automate.ui.themes.Theme;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.android.support.AndroidSupportInjection;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

import timber.log.Timber;

public abstract class AutoMateFragment extends Fragment implements LocationUpdater.OnLocationChangedListener {

    protected ItemClickListener callback;
    protected String fragmentTag;
    protected boolean serviceBound;

    /**
     * Cards shown in the drawer. clearItems empties it on visibility, on reattach and on destroy,
     * and refresh pushes it only when it is non-empty.
     */
    protected List<CardItem> items = new ArrayList<>();

    @Inject protected ThemeManager themeManager;
    @Inject LocationUpdater service;
    protected Unbinder unbinder;

    private BroadcastReceiver themeReceiver;
    /**
     * Set once refresh has pushed items to the drawer; while it is true, onAttach no longer clears
     * items for the last-visible fragment.
     */
    private boolean restored;

    private BackHandler backHandler;

    public interface BackHandler {
        boolean consumeBack();
    }

    public void clearItems() { this.items.clear(); }

    public void onBroadcastReceived(Context context, Intent intent, String action) {
        // Subclasses that override this receive every action passed to registerActions; only the
        // theme action is handled here, and any other action falls through.
        switch (action) {
            case "com.allefen.automate.UPDATE_THEME":
                applyTheme(themeManager.getCurrentTheme());
                break;
            default: break;
        }
    }

    public void setArgumentsSafely(Bundle b) {
        // The support library refuses setArguments once state is saved, so in that case the new
        // values are merged into the existing bundle; if state is saved and there are no arguments
        // yet, b is dropped.
        if (isStateSaved() && getArguments() != null) {
            getArguments().putAll(b);
        } else if (!isStateSaved()) {
            setArguments(b);
        }
    }

    public void setBackHandler(BackHandler backHandler) {
        this.backHandler = backHandler;
    }

    /**
     * Empty default, so subclasses that ignore location need not override it.
     */
    @Override
    public void onLocationUpdate(Location location) {

    }

    public abstract void applyTheme(Theme theme);

    public void refresh(String newTitle) {
        BaseActivity.showActionBar();
        // The drawer is updated only with a non-empty list, a callback and an attached activity;
        // for example, an empty list leaves both the drawer and restored unchanged.
        if (items.size() > 0 && callback != null && getActivity() != null) {
            ((BaseActivity)getActivity()).updateDrawer(fragmentTag, items, callback, newTitle);
            restored = true;
        }
    }

    /**
     * Called on resume and on configuration changes with whether the device is in landscape.
     */
    public abstract void onActiveChanged(boolean active);

    public void registerActions(String[] actions) {
        IntentFilter filter = new IntentFilter();
        for (String action : actions)
            filter.addAction(action);
        // The theme action is always added, so each receiver registered here also reacts to theme
        // changes.
        filter.addAction("com.allefen.automate.UPDATE_THEME");

        // Replaces the receiver from any earlier call, so two receivers never deliver the same
        // actions twice.
        if (themeReceiver != null)
            LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(themeReceiver);

        if (filter.countActions() > 0) {
            themeReceiver = new BroadcastReceiver() {
                @Override
                public void onReceive(Context context, Intent intent) {
                    onBroadcastReceived(context, intent, intent.getAction());
                }
            };
            LocalBroadcastManager.getInstance(getContext()).registerReceiver(themeReceiver, filter);
        }
    }

    public void onBecameVisible() {
        Timber.i("Fragment became visible: %s", getClass().getSimpleName());
        // Records this class as the last visible fragment; onAttach compares its own class name
        // against this value.
        SharedPrefs.put("CURRENT_FRAGMENT", getClass().getCanonicalName());
        AppUtils.clearTranslucentStatusBar(getActivity());
        if (isAdded())
            clearItems();
    }

    public BackHandler getBackHandler() { return backHandler; }

    @Override
    @SuppressWarnings("deprecation")
    public void onAttach(Activity activity) {
        // The support fragment's context overload also calls this one, so the SDK checks make
        // exactly one overload inject and clear items per attach: this one below M, the context
        // one from M on.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
            AndroidSupportInjection.inject(this);
            String currentFragment = SharedPrefs.get("CURRENT_FRAGMENT", (String)null);
            if (!restored && getClass().getCanonicalName().equals(currentFragment))
                clearItems();
        }
        super.onAttach(activity);
    }

    @Override
    public void onAttach(Context context) {
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
            AndroidSupportInjection.inject(this);
            String currentFragment = SharedPrefs.get("CURRENT_FRAGMENT", (String)null);
            if (!restored && getClass().getCanonicalName().equals(currentFragment))
                clearItems();
        }
        super.onAttach(context);
    }

    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        onActiveChanged(AppUtils.isLandscape());
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Registers as a location listener and asks for updates only when a subclass has set
        // serviceBound.
        if (serviceBound) {
            service.addListener(this);
            service.refreshLocationUpdates(true);
        }
        return super.onCreateView(inflater, container, savedInstanceState);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // All cleanup runs inside one try, so a failure in any step is logged and the later steps
        // are skipped instead of crashing.
        try {
            AutoMateApplication.getRefWatcher().watch(this);
            // Dropping the callback and items means refresh cannot push stale cards after destroy.
            callback = null;
            items.clear();
            if (themeReceiver != null)
                LocalBroadcastManager.getInstance(getContext()).unregisterReceiver(themeReceiver);

            ViewGroup root = (ViewGroup)getView();
            // The view may already be gone at this point; the null check then skips the detach
            // pass.
            if (root != null) {
                int childCount = root.getChildCount();
                for (int i = 0; i < childCount; i++) {
                    detachViews(root.getChildAt(i));
                }
            }

            if (service != null)
                service.removeListener(this);

            if (unbinder != null)
                unbinder.unbind();
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in AutoMateFragment.onDestroy()");
        }
    }

    private void detachViews(View v) {
        if (v.getBackground() != null)
            v.getBackground().setCallback(null);
        // AdapterView does not support removeAllViews, so its children are left attached; every
        // other group is recursed into first and then emptied.
        if (v instanceof ViewGroup && !(v instanceof AdapterView)) {
            ViewGroup vg = (ViewGroup)v;
            for (int i = 0; i < vg.getChildCount(); i++) {
                detachViews(vg.getChildAt(i));
            }
            vg.removeAllViews();
        }
    }

    private static final Field childFragmentManagerField;
    static {
        // Looked up once per class load; below JELLY_BEAN_MR1, or if the field is missing, it
        // stays null and onDetach does nothing.
        Field f = null;
        if (Build.VERSION.SDK_INT > Build.VERSION_CODES.JELLY_BEAN) {
            try {
                f = Fragment.class.getDeclaredField("mChildFragmentManager");
                f.setAccessible(true);
            } catch (NoSuchFieldException e) {
                Timber.e(e, "Error getting mChildFragmentManager field");
            }
        }
        childFragmentManagerField = f;
    }

    @Override
    public void onDetach() {
        super.onDetach();

        // Drop the child fragment manager reference through reflection
        if (childFragmentManagerField != null) {
            try {
                childFragmentManagerField.set(this, null);
            } catch (Exception e) {
                Timber.e(e, "Error setting mChildFragmentManager field");
            }
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        // On each resume the drawer is closed, the orientation is reported again through
        // onActiveChanged and the current theme is reapplied, so changes made while paused take
        // effect.
        BaseActivity.closeDrawer();
        onActiveChanged(AppUtils.isLandscape());
        applyTheme(themeManager.getCurrentTheme());
    }
}
