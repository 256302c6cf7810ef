// Stand-in for de.mrapp.android.preference.activity.NavigationListener (AndroidPreferenceActivity,
// not served here): told when a navigation preference joins or leaves the navigation list.
package de.mrapp.android.preference.activity;

import android.support.annotation.NonNull;

public interface NavigationListener {
    void onNavigationPreferenceAdded(@NonNull NavigationPreference navigationPreference);

    void onNavigationPreferenceRemoved(@NonNull NavigationPreference navigationPreference);
}
