// Stand-in for de.mrapp.android.preference.EditTextPreference (AndroidMaterialPreferences, not
// served here): a text typed into the preference's dialog, persisted as a string.
package de.mrapp.android.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.widget.EditText;

public class EditTextPreference extends AbstractDialogPreference {
    private String text;
    private EditText editText;

    public EditTextPreference(Context context) {
        this(context, null);
    }

    public EditTextPreference(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
    }

    public EditTextPreference(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    public String getText() {
        return text;
    }

    public void setText(String text) {
        if (!TextUtils.equals(this.text, text)) {
            this.text = text;
            persistString(text);
            notifyChanged();
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray array, int index) {
        return array.getString(index);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setText(restoreValue ? getPersistedString(text) : (String) defaultValue);
    }

    @Override
    protected void onPrepareDialog(AlertDialog.Builder builder) {
        editText = new EditText(getContext());
        editText.setSingleLine(true);
        editText.setText(text);
        builder.setView(editText);
        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                String typed = editText.getText().toString();
                if (callChangeListener(typed)) {
                    setText(typed);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
    }
}
