// Stand-in for de.mrapp.android.preference.activity.PreferenceActivity (AndroidPreferenceActivity,
// not served here). It shows a navigation list that the subclass fills in onCreateNavigation;
// clicking one of its NavigationPreferences shows that preference's fragment in place of the
// list, and back returns to the list.
package de.mrapp.android.preference.activity;

import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.preference.Preference;
import android.support.v7.preference.PreferenceFragmentCompat;
import android.support.v7.preference.PreferenceGroup;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.FrameLayout;

import java.util.ArrayList;
import java.util.List;

public abstract class PreferenceActivity extends AppCompatActivity
        implements PreferenceFragmentCompat.OnPreferenceStartFragmentCallback {
    private static final String NAVIGATION_TAG = "de.mrapp.android.preference.activity.NAVIGATION";
    private int containerId;

    private final List<NavigationListener> navigationListeners = new ArrayList<>();
    private final List<NavigationPreference> navigationPreferences = new ArrayList<>();

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        ensurePreferenceTheme();
        containerId = getResources().getIdentifier("preference_activity_container", "id", getPackageName());
        if (containerId == 0) {
            containerId = android.R.id.widget_frame;
        }
        FrameLayout container = new FrameLayout(this);
        container.setId(containerId);
        setContentView(container);
        if (getSupportFragmentManager().findFragmentByTag(NAVIGATION_TAG) == null) {
            getSupportFragmentManager().beginTransaction()
                    .add(containerId, new NavigationFragment(), NAVIGATION_TAG)
                    .commit();
        }
    }

    /**
     * PreferenceFragmentCompat needs the preferenceTheme attribute; a theme without it gets the
     * support library's default overlay.
     */
    private void ensurePreferenceTheme() {
        TypedValue value = new TypedValue();
        if (!getTheme().resolveAttribute(android.support.v7.preference.R.attr.preferenceTheme, value, true)
                || value.resourceId == 0) {
            int fallback = getResources().getIdentifier("PreferenceActivityFallbackTheme", "style", getPackageName());
            if (fallback != 0) {
                getTheme().applyStyle(fallback, true);
            }
        }
    }

    /**
     * The subclass adds the navigation preferences here, e.g. with addPreferencesFromResource.
     */
    protected void onCreateNavigation(@NonNull PreferenceFragmentCompat fragment) {
    }

    public final void addNavigationListener(@NonNull NavigationListener listener) {
        if (!navigationListeners.contains(listener)) {
            navigationListeners.add(listener);
            for (NavigationPreference preference : navigationPreferences) {
                listener.onNavigationPreferenceAdded(preference);
            }
        }
    }

    public final List<NavigationPreference> getAllNavigationPreferences() {
        return new ArrayList<>(navigationPreferences);
    }

    /**
     * The preference fragment shown in place of the navigation list, or null while the list is
     * shown.
     */
    public final Fragment getPreferenceFragment() {
        Fragment fragment = getSupportFragmentManager().findFragmentById(containerId);
        return fragment instanceof NavigationFragment ? null : fragment;
    }

    void onNavigationCreated(PreferenceFragmentCompat fragment) {
        for (NavigationPreference preference : navigationPreferences) {
            for (NavigationListener listener : new ArrayList<>(navigationListeners)) {
                listener.onNavigationPreferenceRemoved(preference);
            }
        }
        navigationPreferences.clear();
        onCreateNavigation(fragment);
        collect(fragment.getPreferenceScreen());
    }

    private void collect(PreferenceGroup group) {
        if (group == null) {
            return;
        }
        for (int i = 0; i < group.getPreferenceCount(); i++) {
            Preference preference = group.getPreference(i);
            if (preference instanceof NavigationPreference) {
                NavigationPreference navigationPreference = (NavigationPreference) preference;
                navigationPreferences.add(navigationPreference);
                for (NavigationListener listener : new ArrayList<>(navigationListeners)) {
                    listener.onNavigationPreferenceAdded(navigationPreference);
                }
            } else if (preference instanceof PreferenceGroup) {
                collect((PreferenceGroup) preference);
            }
        }
    }

    @Override
    public boolean onPreferenceStartFragment(PreferenceFragmentCompat caller, Preference preference) {
        if (preference.getFragment() == null) {
            return false;
        }
        Fragment fragment = Fragment.instantiate(this, preference.getFragment(), preference.getExtras());
        getSupportFragmentManager().beginTransaction()
                .replace(containerId, fragment)
                .addToBackStack(preference.getKey())
                .commit();
        if (getSupportActionBar() != null && preference.getTitle() != null) {
            getSupportActionBar().setSubtitle(preference.getTitle());
        }
        return true;
    }

    @Override
    public void onBackPressed() {
        FragmentManager manager = getSupportFragmentManager();
        if (manager.getBackStackEntryCount() > 0) {
            manager.popBackStack();
            if (getSupportActionBar() != null) {
                getSupportActionBar().setSubtitle(null);
            }
        } else {
            super.onBackPressed();
        }
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The navigation list.
     */
    public static class NavigationFragment extends PreferenceFragmentCompat {
        @Override
        public void onCreatePreferences(Bundle savedInstanceState, String rootKey) {
            if (getPreferenceScreen() == null) {
                setPreferenceScreen(getPreferenceManager().createPreferenceScreen(getContext()));
            }
            ((PreferenceActivity) getActivity()).onNavigationCreated(this);
        }
    }
}
