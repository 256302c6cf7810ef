/*
 * Runs the phone screen: a tabbed pager of favourites, call log and contacts, a dialer field that
 * doubles as a contact search, a call button and a voicemail drawer item. onCreateView injects
 * dependencies, binds views, builds the pager and attaches the field's listeners. Typing feeds the
 * search watcher, which narrows ContactManager's contacts and pushes the matches into the current
 * tab. A CONTACTS_UPDATED broadcast refreshes a tab only when the changed list is the one on
 * screen. clearDialer is the shared reset: emptying the field sends the search watcher down its
 * cancel path and restores the text input type.
 */
package com.allefen.automate.phone;

import android.Manifest;
import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffColorFilter;
import android.os.Build;
import android.os.Bundle;
import android.support.design.widget.CoordinatorLayout;
import android.support.v4.view.ViewPager;
import android.telephony.PhoneNumberFormattingTextWatcher;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.astuetz.PagerSlidingTabStrip;
import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.AutoMateFragment;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.lib.floatingactionbutton.CustomFloatingActionButton;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.phone.view.PhoneViewpagerAdapter;
import com.allefen.automate.settings.SharedPrefs;
import com.allefen.automate.settings.fragments.PhoneSettings;
import com.allefen.automate.ui.CardItem;
import com.allefen.automate.ui.themes.Theme;
import com.allefen.automate.ui.themes.ThemeManager;

import dagger.android.support.AndroidSupportInjection;

import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;

public class PhoneFragment extends AutoMateFragment implements AutoMateFragment.BackHandler {

    /** Views **/
    @BindView(R.id.phone_button_dialer)
    CustomFloatingActionButton fabDialer;

    @BindView(R.id.phone_dialer_eidttext)
    EditText phoneDialerEditText;

    @BindView(R.id.phone_top_bar_cardview)
    RelativeLayout phoneEditTextHolder;

    @BindView(R.id.phone_top_bar_rounded_corner)
    View phoneHolderRoundedTop;

    @BindView(R.id.phone_button_call)
    ImageView btnCall;

    @BindView(R.id.phone_search_tabs)
    PagerSlidingTabStrip tabs;

    @BindView(R.id.phone_viewpager)
    ViewPager viewPagerPhone;

    /**
     * Set in onCreateView; selectTab and showTabContacts do nothing while it is null.
     */
    private PhoneViewpagerAdapter tabsAdapter;

    /**
     * Both are injected at the start of onCreateView and are null before that.
     */
    @Inject ContactManager contactManager;
    @Inject InputMethodManager inputManager;

    /**
     * Reformats the field's text as a phone number while the user types.
     */
    private TextWatcher phoneNumberWatcher = new PhoneNumberFormattingTextWatcher();

    /**
     * Search field TextWatcher, filters the contacts shown in the tabs as the user types and
     * returns to the first tab when the query is cleared.
     */
    private TextWatcher searchWatcher = new TextWatcher() {
        // The text seen on the previous change; a shorter new query means the search has been
        // broadened.
        private String lastText = "";
        // Contacts that matched the previous query. A longer query scans only these, so each added
        // character narrows the last result instead of rescanning every contact.
        private List<ContactItem> matchedContacts = new ArrayList<>();

        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int end)
        { /* Do nothing */ }

        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count)
        { /* Do nothing */ }

        @Override
        public void afterTextChanged(Editable s) {
            try {
                String query = s.toString();

                if (TextUtils.isEmpty(query))
                {
                    // User has just cancelled their search
                    contactManager.clearHighlights();
                    // Going back to the first tab and showing the tab strip restores the
                    // unfiltered screen.
                    selectTab(0);
                    btnCall.setVisibility(View.GONE);
                    tabs.setVisibility(View.VISIBLE);
                    // Reset so that the next query starts again from the full contact list.
                    matchedContacts = new ArrayList<>();
                }
                else if (query.length() < lastText.length() || matchedContacts.size() == 0)
                {
                    // They've deleted chars and broadened the search, we need to scan them all
                    // again, or there is nothing left to narrow down.

                    // Get a list of all contacts.
                    matchedContacts = contactManager.getAllContacts();
                }

                // Worked example: typing "j" scans all contacts, "jo" scans only the contacts "j"
                // matched, and deleting back to "j" is shorter than "jo", so all contacts are
                // scanned again.
                if (!TextUtils.isEmpty(query))
                {
                    // First get a list of any contacts with name patterns that match what the
                    // user has typed so far:

                    List<ContactItem> temp = new ArrayList<>();
                    boolean containsDigits = PhoneUtils.containsDigit(query);

                    btnCall.setVisibility(containsDigits ? View.VISIBLE : View.GONE);

                    for (ContactItem ci : matchedContacts) {
                        // With digits in the query, the name-and-number test runs first and a
                        // name-only test is the fallback; without digits, only names are tested.
                        // The helpers' boolean result decides whether a contact stays.
                        if (containsDigits && PhoneUtils.highlightNameAndNumber(ci, query)) {
                            temp.add(ci);
                        } else if (PhoneUtils.highlightName(ci, query)) {
                            temp.add(ci);
                        }
                    }

                    // Make the matched contacts the new master list
                    matchedContacts = temp;

                    // Update our adapter with these contacts
                    showTabContacts(viewPagerPhone.getCurrentItem(), matchedContacts);
                    // The tab strip is hidden while results are shown, and the matches go to
                    // whichever tab is current.
                    tabs.setVisibility(View.GONE);
                }
                // Recorded after every change, the empty one included, so the next call can
                // compare lengths.
                lastText = s.toString();
            }
            catch (Exception e) {
                AppUtils.logException(e, "Exception in PhoneFragment.onCreateView()");
            }
        }
    };

    /**
     * Setting empty text fires the search watcher's cancel branch, which resets highlights, the
     * tab and the call button. The visible-password variation with no suggestions gives a text
     * keyboard without suggestions, replacing the phone keypad the dialer button may have set.
     * Does nothing while the field is not bound.
     */
    private void clearDialer() {
        if (phoneDialerEditText != null) {
            phoneDialerEditText.setText("");
            phoneDialerEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                    | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);
            AppUtils.setImmersiveMode(getActivity());
        }
    }

    /**
     * Initializes the drawer items, their callback and the title.
     */
    @Override
    public void clearItems() {
        // Rebuilds the drawer list, with the voicemail entry at position 0, the position the
        // callback below checks.
        super.clearItems();

        // Add the voice mail menu item to the drawer
        items.add(new CardItem(AppUtils.getFormattedString(R.string.phone_drawer_item_voicemail),
                AppUtils.getDrawableCompat(R.drawable.ic_voicemail_white_24dp), null));

        // Set the item's callback
        callback = (view, position) -> {
            if (position == 0) {
                // Handle the voicemail click: prefer the number saved in the preferences, else
                // the one the device reports (needs the phone permission). If neither is
                // available, send the user to the phone settings to set it.

                String number = null;
                if (AppUtils.hasPermission(Manifest.permission.READ_PHONE_STATE)) {
                    number = ((TelephonyManager)AutoMateApplication.getAppContext().getSystemService(
                            Context.TELEPHONY_SERVICE)).getVoiceMailNumber();
                }

                String number2 = SharedPrefs.getString("pref_voicemail_number", (String)null);
                // A saved preference wins. Cases: with the preference unset and a device number
                // present, that number is called but not saved. With the preference saved as empty
                // and a device number present, the device number is saved, then called. With no
                // preference and no device number, a toast is shown and the settings screen opens.
                String finalNumber = number2 != null ? number2 : number;

                if (finalNumber == null || finalNumber.equals("")) {
                    if (number == null) {
                        // Couldn't get the voice mail number, ask the user to set it
                        AppUtils.showToastFromResource(R.string.voicemail_not_set);
                        AppUtils.launchSettingsFragment(PhoneSettings.class);
                    } else {
                        SharedPrefs.putString("pref_voicemail_number", number);
                        PhoneUtils.callNumber(number);
                    }
                } else {
                    // Dial the voice mail number
                    PhoneUtils.callNumber(finalNumber);
                }
            }

            // Runs for every position, so any drawer tap closes the drawer.
            BaseActivity.closeDrawer();
        };

        // Set the tag for this fragment
        fragmentTag = AppUtils.getFormattedString(R.string.ab_title_phone);
        refresh(getClass().getSimpleName());
    }

    public void selectTab(int position) {
        if (tabsAdapter != null) {
            tabsAdapter.notifyPageSelected(position);
        }
    }

    /**
     * Hands a result list to the page at the given index; the call is ignored until the adapter
     * exists.
     */
    public void showTabContacts(int position, List<ContactItem> contacts) {
        if (tabsAdapter != null) {
            tabsAdapter.updateItems(position, contacts);
        }
    }

    @Override
    public void onBroadcastReceived(Context context, Intent intent, String action) {
        super.onBroadcastReceived(context, intent, action);

        if ("com.allefen.automate.CONTACTS_UPDATED".equals(action)) {
            // The value is -1 when the extra is missing, which matches no branch below.
            int listType = intent.getIntExtra("EXTRA_CONTACT_LIST_TYPE", -1);

            // Only a tab that is on screen and whose list changed is reselected, which tells the
            // adapter about that page again. Updates to lists in other tabs trigger nothing here.
            if (listType == 2 &&
                    getCurrentTabIndex() == listType) {
                selectTab(2);
            } else if (listType == 0 &&
                    getCurrentTabIndex() == listType) {
                selectTab(0);
            } else if (listType == 1 &&
                    getCurrentTabIndex() == listType) {
                selectTab(1);
            }
        }
    }

    @Override
    public void applyTheme(Theme theme) {
        phoneDialerEditText.setBackgroundColor(theme.getBackgroundPrimary());
        phoneDialerEditText.setTextColor(theme.getForegroundPrimary());
        phoneDialerEditText.setHintTextColor(theme.getForegroundSecondary());
        // The rounded top strip is tinted with the background colour and given an alpha derived
        // from that same colour.
        phoneHolderRoundedTop.getBackground().setColorFilter(new PorterDuffColorFilter(
                theme.getBackgroundPrimary(),PorterDuff.Mode.SRC_ATOP));
        phoneHolderRoundedTop.setAlpha(ThemeManager.getAlphaPercent(theme.getBackgroundPrimary()));
        tabs.setBackgroundColor(theme.getBackgroundPrimary());
    }

    @Override
    public void onActiveChanged(boolean isActive) {
        //  Adjust the margins of the dialer edit text holder.
        CoordinatorLayout.LayoutParams params = (CoordinatorLayout.LayoutParams)
                phoneEditTextHolder.getLayoutParams();
        int landscapeMargins = AppUtils.getDimensionPixels(R.dimen.listview_padding_landscape);
        int portraitMargins = AppUtils.getDimensionPixels(R.dimen.listview_padding_portrait);

        // The active state uses landscape margins and the shorter, progress-bar-sized tab strip;
        // the inactive state uses portrait margins and action-bar height.
        if (isActive) {
            params.setMargins(landscapeMargins, 0, landscapeMargins, 0);
        } else {
            params.setMargins(portraitMargins, 0, portraitMargins, 0);
        }

        phoneEditTextHolder.setLayoutParams(params);

        tabsAdapter.refreshFragments();
        ViewGroup.LayoutParams tabParams = tabs.getLayoutParams();

        tabParams.height = AppUtils.getDimensionPixels(isActive
                ? R.dimen.progress_bar_size
                : R.dimen.actionbar_height);
        tabs.setLayoutParams(tabParams);

        // Before Lollipop, the floating button's margins are set to zero.
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            ViewGroup.MarginLayoutParams fap = (ViewGroup.MarginLayoutParams)
                    fabDialer.getLayoutParams();
            fap.setMargins(0, 0, 0, 0);
            fabDialer.setLayoutParams(fap);
        }
    }

    // Called by PhoneEditorActionListener; clears the dialer when the IME action is done
    final boolean handleEditorAction(final TextView view, final int actionId, final KeyEvent
            event) {
        // Returning false leaves the action unconsumed, so the editor's default handling still
        // runs after the dialer is cleared.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            clearDialer();
        }
        return false;
    }

    @Override
    public void onBecameVisible() {
        super.onBecameVisible();
        // Each time the screen becomes visible the dialer is emptied, which also ends any search.
        clearDialer();

        // See if jump to navigation screen index is set
        if (getArguments() != null && getArguments().getInt("BUNDLEKEY_LAUNCH_SCREEN_INDEX", -1)
                >= 0) {
            // A non-negative launch index jumps to that tab once; writing -1 back stops later
            // visibility changes from jumping again.
            viewPagerPhone.setCurrentItem(getArguments()
                    .getInt("BUNDLEKEY_LAUNCH_SCREEN_INDEX"));
            getArguments().putInt("BUNDLEKEY_LAUNCH_SCREEN_INDEX", -1);
        }
    }

    /**
     * Gets the current index of the current visible tab.
     * @return The tab index, starting from 0.
     */
    public int getCurrentTabIndex() {
        // Falls back to 0 when the pager is not bound.
        if (viewPagerPhone != null) {
            return viewPagerPhone.getCurrentItem();
        }

        return 0;
    }

    @Override
    public boolean consumeBack() {
        // Restore immersive mode and reset the dialer input type
        AppUtils.setImmersiveMode(getActivity());
        phoneDialerEditText.setInputType(InputType.TYPE_TEXT_FLAG_NO_SUGGESTIONS
                | InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD);

        // Returning false lets the back press carry on to its default handling after the reset.
        return false;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, final ViewGroup container,
            Bundle savedInstanceState) {
        // Injection comes first, so contactManager and inputManager are set before any listener
        // below can use them.
        AndroidSupportInjection.inject(this);
        super.onCreateView(inflater, container, savedInstanceState);

        View rootView = inflater.inflate(R.layout.fragment_phone, container, false);
        // Binding fills the @BindView fields from rootView; the returned Unbinder sets them back
        // to null.
        unbinder = ButterKnife.bind(this, rootView);

        try {
            btnCall.setOnClickListener(v -> {
                // Calls whatever text is in the field, formatting included; an empty field does
                // nothing.
                if (!TextUtils.isEmpty(phoneDialerEditText.getText())) {
                    PhoneUtils.callNumber(phoneDialerEditText.getText().toString());
                }
            });

            // Below API 17 the pager uses the fragment's own manager; from API 17 on it uses the
            // child manager.
            tabsAdapter = new PhoneViewpagerAdapter(Build.VERSION.SDK_INT < Build.VERSION_CODES.JELLY_BEAN_MR1
                    ? getFragmentManager()
                    : getChildFragmentManager());
            viewPagerPhone.setAdapter(tabsAdapter);
            viewPagerPhone.setCurrentItem(0);
            tabs.setViewPager(viewPagerPhone);

            // Attach a page change listener and set title to the selected fragment name
            viewPagerPhone.addOnPageChangeListener(new ViewPager.OnPageChangeListener() {
                @Override
                public void onPageScrolled(int position, float positionOffset,
                        int positionOffsetPixels) {
                }

                @Override
                public void onPageSelected(int position) {
                    // Positions 0, 1 and 2 set the title tag to favourites, call log and contacts.
                    // The adapter is then told of the selection and the dialer is cleared, which
                    // also ends any search.
                    switch (position) {
                        case 0:
                            fragmentTag = getString(R.string.phone_favourites);
                            break;
                        case 1:
                            fragmentTag = getString(R.string.call_log);
                            break;
                        case 2:
                            fragmentTag = getString(R.string.contacts);
                            break;
                    }

                    tabsAdapter.notifyPageSelected(position);
                    clearDialer();
                }

                @Override
                public void onPageScrollStateChanged(int state) {
                }
            });

            // Handle show dialer fab
            fabDialer.setOnClickListener(v -> {
                // The keyboard is requested only if the field actually took focus.
                if (phoneDialerEditText.requestFocus()) {
                    inputManager.showSoftInput(phoneDialerEditText, InputMethodManager.SHOW_IMPLICIT);
                }

                String inputText = phoneDialerEditText.getText().toString();
                // Switches to the phone keypad unless the field already holds a letter, so a name
                // search in progress keeps the text keyboard. For example, "555" or an empty field
                // gets the keypad, but "ann" does not.
                if (TextUtils.isEmpty(inputText) || !inputText.matches(".*[a-zA-Z]+.*")) {
                    phoneDialerEditText.setInputType(InputType.TYPE_CLASS_PHONE);
                }
            });

            // Let the user format the phone number as they type.
            phoneDialerEditText.addTextChangedListener(phoneNumberWatcher);

            // Attach listener for searching contacts
            phoneDialerEditText.addTextChangedListener(searchWatcher);

            // Runs after both watchers are attached, so the empty text also resets the search
            // state and sets the starting input type.
            clearDialer();

            // Attach an action listener that clears the dialer on the IME done action
            phoneDialerEditText.setOnEditorActionListener(new PhoneEditorActionListener(this));
            phoneDialerEditText.setOnClickListener(v -> {
                // Tapping an empty field resets it to the text keyboard.
                if (TextUtils.isEmpty(phoneDialerEditText.getText())) {
                    clearDialer();
                }
            });

            // Register to receive the needed broadcasts
            registerActions(new String[]{"com.allefen.automate.CONTACTS_UPDATED"});
        } catch (Exception e) {
            // A failure here is logged, and the partly set-up view is still returned.
            AppUtils.logException(e, "Exception in PhoneFragment.onCreateView()");
        }

        return rootView;
    }

    @Override
    public void onDestroy() {
        // Removes the listeners attached in onCreateView, so the field, the buttons and the pager
        // stop calling back into this fragment.
        phoneDialerEditText.setOnEditorActionListener(null);
        phoneDialerEditText.removeTextChangedListener(searchWatcher);
        phoneDialerEditText.removeTextChangedListener(phoneNumberWatcher);
        fabDialer.setOnClickListener(null);
        btnCall.setOnClickListener(null);
        viewPagerPhone.clearOnPageChangeListeners();
        super.onDestroy();
    }
}
