/*
 * Backs a search-suggestion list whose rows can be categories, solutions or HashMap suggestions
 * holding a "value" string, all in one untyped list. setSearchList swaps in the list and the query
 * together and redraws every row. onBindViewHolder picks each row's text and icon by its runtime
 * type and builds HTML through highlightQuery from the current query and the theme's primary
 * color. It also wires a click that opens a solution by id or asks for a server search with the
 * suggestion text; category rows get no icon and no click action.
 */
package com.zoho.deskportalsdk.android.adapter;

import android.content.Context;
import android.content.res.TypedArray;
import android.text.Html;
import android.text.TextUtils;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.contract.DeskHelpContract;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class DeskCategorySearchAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    private Context context;
    /**
     * Raw list mixing item types; onBindViewHolder and the click listener tell them apart with
     * instanceof.
     */
    private ArrayList searchResult = new ArrayList();
    private DeskHelpContract.Category categoryInterface;
    private String queryString;
    private HashMap<Long, HashMap> departmentsData = new HashMap<Long, HashMap>();
    /**
     * Current search term, set together with the list in setSearchList and read by highlightQuery.
     */
    private String queryText;

    public DeskCategorySearchAdapter(DeskHelpContract.Category categoryInterface, Context context) {
        this.context = context;
        this.categoryInterface = categoryInterface;
    }

    @Override
    public int getItemCount() {
        return searchResult.size();
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        TypedValue tv = new TypedValue();
        // Resolves colorPrimary through the context's theme on every bind; getColor falls back to
        // 0, giving "#000000", when the attribute is unresolved.
        TypedArray a = context.obtainStyledAttributes(tv.data, new int[]{R.attr.colorPrimary});
        // Masking drops the alpha byte so the value fits a font color attribute, e.g. 0xFF2196F3
        // becomes "#2196F3"; %06X keeps leading zeros.
        String hexValue = String.format("#%06X", 0xFFFFFF & a.getColor(0, 0));
        a.recycle();

        // Highlights the query text (matched case-insensitively and literally) in the primary color
        if (searchResult.get(position) instanceof DeskCategoryResponse) {
            queryString = highlightQuery(((DeskCategoryResponse) searchResult.get(position)).getCategoryName(), hexValue);
            ((SearchHolder) holder).suggestionIcon.setImageDrawable(null);
        } else if (searchResult.get(position) instanceof DeskSolutionResponse) {
            queryString = highlightQuery(((DeskSolutionResponse) searchResult.get(position)).getTitle(), hexValue);
            ((SearchHolder) holder).suggestionIcon.setImageResource(R.drawable.desk_ic_chat_black_24dp);
        } else if (searchResult.get(position) instanceof HashMap) {
            // Suggestion maps carry their display text under the "value" key.
            queryString = highlightQuery((String) ((HashMap) searchResult.get(position)).get("value"), hexValue);
            ((SearchHolder) holder).suggestionIcon.setImageResource(R.drawable.desk_ic_search_black_24);
        }
        ((SearchHolder) holder).searchResultText.setText(Html.fromHtml(queryString));

        ((SearchHolder) holder).searchResultText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // Looks the item up again at click time; category rows match neither branch, so
                // clicking them does nothing.
                if (searchResult.get(position) instanceof DeskSolutionResponse) {
                    categoryInterface.openSolution(((DeskSolutionResponse) searchResult.get(position)).getId());
                } else if (searchResult.get(position) instanceof HashMap) {
                    categoryInterface.searchFromServer((String) ((HashMap) searchResult.get(position)).get("value"));
                }
            }
        });

    }

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        LayoutInflater inflater = LayoutInflater.from(parent.getContext());

        View view = inflater.inflate(R.layout.desk_helpcenterlayoutsearch, parent, false);

        return new SearchHolder(view);
    }

    /**
     * Escapes the text for HTML and wraps every case-insensitive literal match of queryText in a
     * font tag, keeping the text's own casing. Example: text "Reset Password", query "pass" and
     * hexValue "#FF0000" give "Reset <font color='#FF0000'>Pass</font>word". Characters such as &
     * or < are entity-encoded both inside and outside matches, so fromHtml shows them as text.
     */
    private String highlightQuery(String text, String hexValue) {
        String query = String.valueOf(queryText);
        // Pattern.quote makes regex characters in the query, such as . or *, match only
        // themselves.
        Matcher matcher = Pattern.compile(Pattern.quote(query), Pattern.CASE_INSENSITIVE).matcher(text);
        String replacement;
        StringBuilder builder = new StringBuilder();
        int last = 0;
        while (matcher.find()) {
            replacement = "<font color='" + hexValue + "'>" + TextUtils.htmlEncode(matcher.group()) + "</font>";
            builder.append(TextUtils.htmlEncode(text.substring(last, matcher.start()))).append(replacement);
            last = matcher.end();
        }
        // Appends the tail after the last match, or the whole text when nothing matched.
        builder.append(TextUtils.htmlEncode(text.substring(last)));
        return builder.toString();
    }

    public void setDepartmentsData(HashMap<Long, HashMap> departmentsData) {
        this.departmentsData = departmentsData;
    }

    /**
     * Keeps the caller's list itself rather than a copy, then rebinds every row.
     */
    public void setSearchList(ArrayList searchResult, String queryText) {
        this.searchResult = searchResult;
        this.queryText = queryText;
        notifyDataSetChanged();
    }

    /**
     * onBindViewHolder casts every holder to this type, which holds because onCreateViewHolder
     * creates only these.
     */
    public class SearchHolder extends RecyclerView.ViewHolder {

        public TextView searchResultText, title;
        public ImageView suggestionIcon;


        public SearchHolder(View itemView) {
            super(itemView);

            searchResultText = itemView.findViewById(R.id.deskhelpsearch);
            title = itemView.findViewById(R.id.deskCategoryTitle);
            suggestionIcon = itemView.findViewById(R.id.deskSuggestionType);
        }
    }

}
