/*
 * Turns a list of SpinnerItem into spinner rows colored by a Theme. The closed spinner and every
 * drop-down row are built by the same getView. It inflates layoutResId, fills the row's image and
 * text from the item at that position, and paints the background and foreground from the theme.
 */
package com.allefen.automate.ui;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allefen.automate.R;
import com.allefen.automate.ui.themes.Theme;

import java.util.ArrayList;

public class ThemedSpinnerAdapter extends ArrayAdapter<SpinnerItem> {

    private final Theme theme;
    private int layoutResId;
    private LayoutInflater inflater;
    private ArrayList<SpinnerItem> items;

    public ThemedSpinnerAdapter(Context context, int layoutResId, int textViewResourceId, ArrayList<SpinnerItem> items, Theme theme) {
        // The superclass gets only textViewResourceId, and rows are drawn from layoutResId
        // instead. The same items list is kept here so that getView indexes what the superclass
        // counts.
        super(context, textViewResourceId, items);
        this.items = items;
        this.inflater = (LayoutInflater) context.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
        this.layoutResId = layoutResId;
        this.theme = theme;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        // Drop-down rows reuse getView, so they look exactly like the selected view.
        return getView(position, convertView, parent);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // convertView is ignored, so every call inflates a new row.
        View view;
        // Inflate a new view
        view = inflater.inflate(layoutResId, parent, false);

        // The layout must contain an ImageView with id spinner_image and a TextView with id
        // spinner_text.
        ImageView icon = (ImageView) view.findViewById(R.id.spinner_image);
        // Set the icon resource
        icon.setImageResource(items.get(position).getIconRes());
        TextView text = (TextView) view.findViewById(R.id.spinner_text);
        // Set the text
        text.setText(items.get(position).getLabel());
        // Set the primary background color
        view.setBackgroundColor(theme.getBackgroundPrimary());
        // Set the colors
        icon.setColorFilter(theme.getForegroundPrimary());
        text.setTextColor(theme.getForegroundPrimary());

        return view;
    }

}
