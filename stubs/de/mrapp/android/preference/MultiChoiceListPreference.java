// Stand-in for de.mrapp.android.preference.MultiChoiceListPreference (AndroidMaterialPreferences,
// not served here): any number of entries, persisted as the set of chosen entry values.
package de.mrapp.android.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;

import java.util.Arrays;
import java.util.HashSet;
import java.util.Set;

public class MultiChoiceListPreference extends AbstractDialogPreference {
    private CharSequence[] entries = new CharSequence[0];
    private CharSequence[] entryValues = new CharSequence[0];
    private Set<String> values = new HashSet<>();

    public MultiChoiceListPreference(Context context) {
        this(context, null);
    }

    public MultiChoiceListPreference(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public MultiChoiceListPreference(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        CharSequence[] xmlEntries = readTextArray(context, attrs, android.R.attr.entries);
        CharSequence[] xmlValues = readTextArray(context, attrs, android.R.attr.entryValues);
        if (xmlEntries != null) {
            entries = xmlEntries;
        }
        if (xmlValues != null) {
            entryValues = xmlValues;
        }
    }

    public void setEntries(CharSequence[] entries) {
        this.entries = entries != null ? entries : new CharSequence[0];
    }

    public void setEntryValues(CharSequence[] entryValues) {
        this.entryValues = entryValues != null ? entryValues : new CharSequence[0];
    }

    public void setValues(Set<String> values) {
        this.values = values != null ? new HashSet<>(values) : new HashSet<String>();
        persistStringSet(this.values);
        notifyChanged();
    }

    @Override
    protected Object onGetDefaultValue(TypedArray array, int index) {
        CharSequence[] defaults = array.getTextArray(index);
        Set<String> result = new HashSet<>();
        if (defaults != null) {
            for (CharSequence value : defaults) {
                result.add(value.toString());
            }
        }
        return result;
    }

    @Override
    @SuppressWarnings("unchecked")
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setValues(restoreValue ? getPersistedStringSet(values) : (Set<String>) defaultValue);
    }

    @Override
    protected void onPrepareDialog(AlertDialog.Builder builder) {
        final boolean[] checked = new boolean[entries.length];
        for (int i = 0; i < entries.length && i < entryValues.length; i++) {
            checked[i] = values.contains(entryValues[i].toString());
        }
        builder.setMultiChoiceItems(entries, checked, new DialogInterface.OnMultiChoiceClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which, boolean isChecked) {
                checked[which] = isChecked;
            }
        });
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                Set<String> chosen = new HashSet<>();
                for (int i = 0; i < checked.length && i < entryValues.length; i++) {
                    if (checked[i]) {
                        chosen.add(entryValues[i].toString());
                    }
                }
                if (callChangeListener(chosen)) {
                    setValues(chosen);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
    }

    @Override
    public String toString() {
        return getKey() + "=" + Arrays.toString(values.toArray());
    }
}
