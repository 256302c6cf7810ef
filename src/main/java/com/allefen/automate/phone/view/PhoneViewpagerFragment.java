/*
 * One page of the phone pager, showing the list for a tab position read from ContactManager: 0
 * frequent contacts, 1 recent calls, 2 all contacts. When the tab has nothing, it shows a
 * tab-specific empty message instead. populateList creates the adapter only when the list is
 * non-empty. refreshList and updateContacts reuse the adapter through setItems and call
 * populateList first while it is still null. ButterKnife fills the view fields, which become null
 * after unbinding, hence the null checks.
 */
package com.allefen.automate.phone.view;

import android.os.Bundle;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.R;
import com.allefen.automate.phone.ContactManager;
import com.allefen.automate.phone.PhoneFragment;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.ui.themes.Theme;
import com.allefen.automate.voice.AbstractVoiceController;
import com.allefen.automate.voice.TtsSpeaker;

import java.util.List;

import javax.inject.Inject;

public class PhoneViewpagerFragment extends AutoMateFragment {
    @Inject ContactManager contactManager;
    @Inject TtsSpeaker speaker;
    @Inject AbstractVoiceController voiceController;

    @BindView(R.id.phone_list) RecyclerView phoneListView;
    @BindView(R.id.phone_list_empty) TextView emptySearch;
    @BindView(R.id.phone_list_container) RelativeLayout phoneListContainer;

    private ContactItemAdapter adapter;

    /**
     * Unknown positions fall back to frequent contacts, the same as tab 0.
     */
    private List<ContactItem> getContactsForTab(int position) {
        switch (position) {
            case 0:
            default:
                return contactManager.getFrequentContacts();
            case 1:
                return contactManager.getRecentCalls();
            case 2:
                return contactManager.getAllContacts();
        }
    }

    /**
     * An empty list creates no adapter, so the next refreshList or updateContacts call tries
     * populateList again.
     */
    private void populateList(int position) {
        List<ContactItem> items = getContactsForTab(position);

        if(items.size() > 0) {
            // The tab position becomes the adapter's listType, which drives its permission and
            // message-button choices.
            adapter = new ContactItemAdapter(getActivity(), getContactsForTab(position), position, speaker, voiceController, themeManager.getCurrentTheme());
            phoneListView.setAdapter(adapter);
            emptySearch.setVisibility(View.GONE);
        } else {
            if(position == 0)
                emptySearch.setText(R.string.empty_favourites);
            if(position == 2)
                emptySearch.setText(R.string.empty_contacts);
            if(position == 1)
                emptySearch.setText(R.string.empty_call_log);
            emptySearch.setVisibility(View.VISIBLE);
        }
    }

    /**
     * If the tab was empty and still is, adapter stays null, setItems is skipped and the empty
     * text stays visible.
     */
    public void refreshList(int position) {
        if (adapter == null)
            populateList(position);

        if (adapter != null) {
            adapter.setItems(getContactsForTab(position));
            // A no-results message left by a search is hidden again.
            if (emptySearch != null)
                emptySearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void applyTheme(Theme theme) {

    }

    /**
     * Shows the given filtered contacts in the list.
     * @param filteredItems - The search results
     */
    public void updateContacts(List<ContactItem> filteredItems) {

        // Search results go through the all-contacts tab. With no adapter yet, tab 2 is populated
        // first and its rows are then replaced by filteredItems.
        if (adapter == null)
            populateList(2);

        if (adapter != null)
            adapter.setItems(filteredItems);

        // emptySearch is null once the bindings are cleared. The no-results text is shown for an
        // empty result and hidden again once results are shown in the list.
        if(emptySearch != null && filteredItems.size() == 0) {
            emptySearch.setText(R.string.no_results_found);
            emptySearch.setVisibility(View.VISIBLE);
        } else if (emptySearch != null && adapter != null) {
            emptySearch.setVisibility(View.GONE);
        }
    }

    @Override
    public void onActiveChanged(boolean isActive) {

    }

    /**
     * Uses the same grid setting the adapter uses to pick its row layout, so the layout manager
     * and the row shape match. AppUtils supplies the column count.
     */
    public void configureLayoutManager() {
        if(phoneListView != null) {
            if(AppUtils.isGridItemEnabled(PhoneFragment.class.getCanonicalName()))
                phoneListView.setLayoutManager(new GridLayoutManager(getActivity(), AppUtils.getGridColumns()));
            else
                phoneListView.setLayoutManager(new LinearLayoutManager(getActivity()));
        }
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup parent, Bundle savedInstanceState) {
        super.onCreateView(inflater, parent, savedInstanceState);
        View view = inflater.inflate(R.layout.viewpager_phone_list, parent, false);
        // Binding fills the three @BindView fields through PhoneViewpagerFragment_ViewBinding.
        unbinder = ButterKnife.bind(this, view);
        try {
            configureLayoutManager();
            // emptySearch is not null-checked here; a failure is caught below and logged, and the
            // view is still returned.
            emptySearch.setBackgroundColor(themeManager.getCurrentTheme().getBackgroundPrimary());
            // Without arguments the list starts empty and waits for refreshList or updateContacts.
            if (getArguments() != null) {
                populateList(getArguments().getInt("EXTRA_VIEWPAGER_POSITION"));
            }
        } catch(Exception e) {
            AppUtils.logException(e, "Exception in PhoneViewpagerFragment.onCreateView()");
        }
        return view;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // phoneListView is checked because the bound views are null once the bindings have been
        // cleared.
        if(phoneListView != null)
            phoneListView.clearOnScrollListeners();
    }
}
