/*
 * Fills search result rows from a list of search items, reusing a recycled row view when one is
 * given and showing the description and icon only when present. The title color follows the dark
 * theme preference, which is read on every call.
 */
package com.allefen.automate.menus;

import android.content.Context;
import android.content.res.Resources;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.allefen.automate.R;
import com.allefen.automate.settings.Prefs;

import java.util.List;

public class SearchItemAdapter extends ArrayAdapter<SearchItem> {

    private Context context;

    public SearchItemAdapter(Context context, List<SearchItem> searchItems) {
        super(context, 0, searchItems);
        this.context = context;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        SearchItem si = getItem(position);
        // Inflates only when no recycled view is offered; otherwise the old row is refilled.
        if (convertView == null) {
            convertView =  LayoutInflater.from(getContext()).inflate(R.layout.listitem_search_result, parent, false);
        }
        TextView tvTitle = (TextView) convertView.findViewById(R.id.search_result_title);
        tvTitle.setText(si.searchResultTitle);
        TextView tvDescription = (TextView) convertView.findViewById(R.id.search_result_description);
        // Visibility is set in both branches because a reused row may still show a previous item's
        // description or icon.
        if (si.searchResultDescription != null) {
            tvDescription.setText(si.searchResultDescription);
            tvDescription.setVisibility(View.VISIBLE);
        } else {
            tvDescription.setVisibility(View.GONE);
        }
        ImageView ivIcon = (ImageView) convertView.findViewById(R.id.search_result_icon);
        if (si.searchIconDrawable != null) {
            ivIcon.setImageDrawable(si.searchIconDrawable);
            ivIcon.setVisibility(View.VISIBLE);
        } else {
            ivIcon.setVisibility(View.GONE);
        }
        boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
        Resources r = context.getResources();
        if (darkTheme) {
            tvTitle.setTextColor(r.getColor(R.color.ui_light_gray));
        } else {
            tvTitle.setTextColor(r.getColor(R.color.ui_dark_gray));
        }
        return convertView;
    }
}
