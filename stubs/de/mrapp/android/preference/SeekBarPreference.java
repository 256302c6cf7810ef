// Stand-in for de.mrapp.android.preference.SeekBarPreference (AndroidMaterialPreferences, not
// served here): a number between android:min and android:max picked with a seek bar in the
// preference's dialog and persisted as a float. The dialog's value label has the id
// "progress_text" when the app defines one, followed by the unit.
package de.mrapp.android.preference;

import android.content.Context;
import android.content.DialogInterface;
import android.content.res.TypedArray;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.util.AttributeSet;
import android.view.Gravity;
import android.widget.LinearLayout;
import android.widget.SeekBar;
import android.widget.TextView;

public class SeekBarPreference extends AbstractDialogPreference {
    private float value;
    private int minValue = 0;
    private int maxValue = 100;
    private CharSequence unit;
    private TextView progressText;
    private int shownProgress;

    public SeekBarPreference(Context context) {
        this(context, null);
    }

    public SeekBarPreference(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        init(context, attrs);
    }

    public SeekBarPreference(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        init(context, attrs);
    }

    private void init(Context context, AttributeSet attrs) {
        if (attrs != null) {
            TypedArray max = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.max});
            maxValue = max.getInt(0, maxValue);
            max.recycle();
            TypedArray min = context.obtainStyledAttributes(attrs, new int[]{android.R.attr.min});
            minValue = min.getInt(0, minValue);
            min.recycle();
        }
    }

    public float getValue() {
        return value;
    }

    public void setValue(float value) {
        float clamped = Math.max(minValue, Math.min(maxValue, value));
        if (clamped != this.value) {
            this.value = clamped;
            persistFloat(clamped);
            notifyChanged();
        }
    }

    public int getMinValue() {
        return minValue;
    }

    public int getMaxValue() {
        return maxValue;
    }

    public void setMaxValue(int maxValue) {
        this.maxValue = maxValue;
    }

    /**
     * Changes the unit shown after the value, in the dialog too when it is open.
     */
    public void setUnit(CharSequence unit) {
        this.unit = unit;
        updateProgressText();
    }

    private void updateProgressText() {
        if (progressText != null) {
            progressText.setText(unit != null ? shownProgress + " " + unit : String.valueOf(shownProgress));
        }
    }

    @Override
    protected Object onGetDefaultValue(TypedArray array, int index) {
        return array.getFloat(index, minValue);
    }

    @Override
    protected void onSetInitialValue(boolean restoreValue, Object defaultValue) {
        setValue(restoreValue ? getPersistedFloat(value) : defaultValue instanceof Float ? (Float) defaultValue : minValue);
    }

    @Override
    protected void onPrepareDialog(AlertDialog.Builder builder) {
        Context context = getContext();
        LinearLayout layout = new LinearLayout(context);
        layout.setOrientation(LinearLayout.VERTICAL);
        int padding = Math.round(24 * context.getResources().getDisplayMetrics().density);
        layout.setPadding(padding, padding / 2, padding, 0);

        shownProgress = Math.round(value);
        progressText = new TextView(context);
        int textId = context.getResources().getIdentifier("progress_text", "id", context.getPackageName());
        if (textId != 0) {
            progressText.setId(textId);
        }
        progressText.setGravity(Gravity.CENTER_HORIZONTAL);
        layout.addView(progressText);
        updateProgressText();

        final SeekBar seekBar = new SeekBar(context);
        seekBar.setMax(maxValue - minValue);
        seekBar.setProgress(shownProgress - minValue);
        seekBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {
            @Override
            public void onProgressChanged(SeekBar bar, int progress, boolean fromUser) {
                shownProgress = minValue + progress;
                updateProgressText();
            }

            @Override
            public void onStartTrackingTouch(SeekBar bar) {
            }

            @Override
            public void onStopTrackingTouch(SeekBar bar) {
            }
        });
        layout.addView(seekBar);
        builder.setView(layout);

        builder.setPositiveButton(android.R.string.ok, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int which) {
                float chosen = minValue + seekBar.getProgress();
                if (callChangeListener(chosen)) {
                    setValue(chosen);
                }
            }
        });
        builder.setNegativeButton(android.R.string.cancel, null);
    }

    @Override
    protected void onDialogClosed() {
        progressText = null;
    }
}
