// Stand-in for de.mrapp.android.preference.activity.NavigationPreference (AndroidPreferenceActivity,
// not served here): an entry of the navigation list whose click opens the fragment named by
// android:fragment, with its extras, in the PreferenceActivity.
package de.mrapp.android.preference.activity;

import android.content.Context;
import android.support.annotation.Nullable;
import android.support.v7.preference.Preference;
import android.util.AttributeSet;

public class NavigationPreference extends Preference {
    public NavigationPreference(Context context) {
        super(context);
    }

    public NavigationPreference(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public NavigationPreference(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
