// Stand-in for de.mrapp.android.preference.activity.PreferenceFragment (AndroidPreferenceActivity,
// not served here): a preference screen shown by PreferenceActivity when its navigation
// preference is clicked.
package de.mrapp.android.preference.activity;

import android.support.v7.preference.PreferenceFragmentCompat;

public abstract class PreferenceFragment extends PreferenceFragmentCompat {
}
