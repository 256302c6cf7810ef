/*
 * Builds a vertical compound widget from an inflated layout holding a label, a Spinner and a
 * divider line, taking the label text, optional entries and the defaultErrorEnabled flag from XML
 * attributes. Items arrive through setItemsArray, which installs a new ArrayAdapter each time. The
 * widget registers itself as the spinner's selection listener and forwards each event to an
 * optional OnItemChosenListener, coloring the divider on the way. The divider doubles as the error
 * indicator, set by setErrorEnabled or, when enabled, by choosing position 0.
 */
package com.zoho.deskportalsdk.android.util;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.PorterDuff;
import android.os.Build;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.LinearLayout;
import android.widget.Spinner;
import android.widget.TextView;

import androidx.annotation.LayoutRes;
import androidx.core.content.ContextCompat;

import com.zoho.deskportalsdk.R;

import java.util.List;

public class DeskLabelTextSpinner extends LinearLayout implements AdapterView.OnItemSelectedListener{

    private TextView label;
    private Spinner spinner;
    private View divider;
    private OnItemChosenListener mOnItemChosenListener;
    /**
     * Read from the defaultErrorEnabled attribute, false when absent; when true, choosing position
     * 0 paints the divider with the error color.
     */
    private boolean mDefaultErrorEnabled;
    /**
     * Last value passed to setErrorEnabled; painting the error color for position 0 does not set
     * it.
     */
    private boolean isError;

    public DeskLabelTextSpinner(Context context) {
        this(context, null);
    }

    public DeskLabelTextSpinner(Context context, AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public DeskLabelTextSpinner(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initializeLayout(context, attrs);
    }

    @TargetApi(Build.VERSION_CODES.LOLLIPOP)
    public DeskLabelTextSpinner(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        initializeLayout(context, attrs);
    }

    private void initializeLayout(Context context, AttributeSet attrs) {

        // Must run first, because the next three lines fetch children 0, 1 and 2 of the inflated
        // layout. The layout must hold label, spinner and divider in that order, or the casts
        // fail.
        prepareLayout(context);

        label = (TextView)getChildAt(0);
        spinner = (Spinner)getChildAt(1);
        divider = getChildAt(2);

        // Recycled at the end of this method, so every read from it must come before that.
        TypedArray a = context.obtainStyledAttributes(attrs, R.styleable.DeskLabelTextSpinner, 0, 0);

        final String label_text = a.getString(R.styleable.DeskLabelTextSpinner_labelText);
        label.setText(label_text);
        label.setPadding(0, dpToPixels(16), 0, 0);

        spinner.setPadding(0, dpToPixels(8), dpToPixels(8), dpToPixels(8));
        spinner.setOnItemSelectedListener(this);
        // Looks up textColorHint using value.data, which is still 0 on a fresh TypedValue, as the
        // style id. getColor falls back to 0 when the attribute is not found, and the result tints
        // the spinner's background.
        TypedValue value = new TypedValue();
        int[] attrsArray = new int[] {android.R.attr.textColorHint};
        TypedArray TextHintattrs = context.obtainStyledAttributes(value.data, attrsArray);
        int textColor = TextHintattrs.getColor(0, 0);
        TextHintattrs.recycle();
        spinner.getBackground().setColorFilter(textColor, PorterDuff.Mode.SRC_ATOP);

        ViewGroup.MarginLayoutParams dividerLayoutParams = (MarginLayoutParams) divider.getLayoutParams();
        dividerLayoutParams.rightMargin = dpToPixels(4);
        dividerLayoutParams.bottomMargin = dpToPixels(8);
        divider.setLayoutParams(dividerLayoutParams);

        // Gives the label and divider the same 4dp left margin, keeping their left edges level.
        alignLabelWithSpinnerItem(4);
        // Entries come from android:entries; without it the spinner has no adapter until
        // setItemsArray is called.
        CharSequence[] array = a.getTextArray(R.styleable.DeskLabelTextSpinner_android_entries);
        if(array != null){
            setItemsArray(array);
        }

        mDefaultErrorEnabled = a.getBoolean(R.styleable.DeskLabelTextSpinner_defaultErrorEnabled, false);

        a.recycle();
    }
    private void prepareLayout(Context context) {

        LayoutInflater inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        inflater.inflate(R.layout.desk_widget_label_text_spinner, this, true);

        setOrientation(VERTICAL);

        setLayoutParams(new LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));

    }


    private void alignLabelWithSpinnerItem(int paddingInDp) {
        ViewGroup.MarginLayoutParams labelLayoutParams = (MarginLayoutParams) label.getLayoutParams();
        labelLayoutParams.leftMargin = dpToPixels(paddingInDp);
        label.setLayoutParams(labelLayoutParams);

        ViewGroup.MarginLayoutParams dividerLayoutParams = (MarginLayoutParams) divider.getLayoutParams();
        dividerLayoutParams.leftMargin = dpToPixels(paddingInDp);
        divider.setLayoutParams(dividerLayoutParams);
    }

    /**
     * Rounds to the nearest pixel by adding 0.5 before truncation: at density 1.5, 3dp is 4.5 +
     * 0.5 = 5.0, so 5 pixels. Zero returns early without reading the display metrics.
     */
    private int dpToPixels(int dp) {
        if (dp == 0) {
            return 0;
        }
        float density = getResources().getDisplayMetrics().density;
        return (int) (dp * density + 0.5f);
    }

    public Spinner getSpinner(){
        return spinner;
    }
    /**
     * Null when the label view or its text is missing, otherwise the text as a String.
     */
    public String getLabelText(){
        if (label != null && label.getText() != null)
            return String.valueOf(label.getText());
        return null;
    }

    public void setLabelText(CharSequence text){
        label.setText(text);
    }
    public void setLabelColor(int color){
        label.setTextColor(color);
    }
    public void setDividerColor(int color){
        divider.setBackgroundColor(color);
    }
    public View getDivider(){
        return divider;
    }
    public void setItemsArray(List<?> objects) {
        setItemsArray(objects, R.layout.desk_spinner_item, R.layout.desk_spinner_dropdown_item);
    }

    /**
     * Each call builds a fresh ArrayAdapter and replaces the spinner's current one; layoutResId
     * draws the closed item and dropDownResId the rows of the open list.
     */
    public void setItemsArray(List<?> objects, @LayoutRes int layoutResId, @LayoutRes int dropDownResId) {
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), layoutResId, objects);
        adapter.setDropDownViewResource(dropDownResId);
        spinner.setAdapter(adapter);
    }

    public void setItemsArray(CharSequence[] objects){
        setItemsArray(objects, R.layout.desk_spinner_item, R.layout.desk_spinner_dropdown_item);
    }

    public void setItemsArray(CharSequence[] objects, @LayoutRes int layoutResId, @LayoutRes int dropDownResId){
        ArrayAdapter adapter = new ArrayAdapter<>(getContext(), layoutResId, objects);
        adapter.setDropDownViewResource(dropDownResId);
        spinner.setAdapter(adapter);
    }

    public void setSelection(int position){
        spinner.setSelection(position);
    }

    /**
     * Does nothing, not even a divider color change, while no OnItemChosenListener is set. With
     * defaultErrorEnabled, position 0 paints the divider with the fixed error color resource
     * rather than the theme's colorError, and leaves isError as it was. Any other position calls
     * setErrorEnabled(false), so choosing 0 and then 2 restores the normal divider color.
     */
    @Override
    public void onItemSelected(AdapterView<?> parent, View view, int position, long id) {
        if(mOnItemChosenListener != null)
        {
            if (mDefaultErrorEnabled && position == 0){
                divider.setBackgroundColor(ContextCompat.getColor(getContext(),
                        R.color.desk_widget_labelled_spinner_error));
            } else {
                setErrorEnabled(false);
            }

            mOnItemChosenListener.onItemChosen(this, parent, view, position, id);
        }
    }

    @Override
    public void onNothingSelected(AdapterView<?> parent) {
        if(mOnItemChosenListener != null)
        {
            mOnItemChosenListener.onNothingChosen(this, parent);
        }
    }

    public OnItemChosenListener getOnItemChosenListener(){
        return mOnItemChosenListener;
    }
    public void setOnItemChosenListener(OnItemChosenListener listener){
        mOnItemChosenListener = listener;
    }

    /**
     * Each callback receives the widget itself as labelledSpinner, so one listener can serve
     * several of these widgets and tell them apart.
     */
    public interface OnItemChosenListener
    {
        void onItemChosen(View labelledSpinner, AdapterView<?> adapterView, View itemView, int position, long id);

        void onNothingChosen(View labelledSpinner, AdapterView<?> adapterView);
    }

    /**
     * Resolves the color through DeskUtil.getThemeColor from colorError or colorControlNormal,
     * each paired with a color resource. While divider is null it returns before touching isError.
     */
    public void setErrorEnabled(boolean enabled){

        if(divider == null) {
            return;
        }
        isError = enabled;
        if(isError) {
            int color = DeskUtil.getThemeColor(getContext(), R.attr.colorError, R.color.desk_widget_labelled_spinner_error);
            divider.setBackgroundColor(color);
        } else {
            int color = DeskUtil.getThemeColor(getContext(), R.attr.colorControlNormal,  R.color.desk_light_theme_colorControlNormal);
            divider.setBackgroundColor(color);
        }
    }
}
