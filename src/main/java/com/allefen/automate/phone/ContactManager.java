/*
 * Keeps the in-memory contact lists (frequent, recent calls, all contacts, addresses and a
 * filtered call log), seeds two of them from the Realm cache at startup, and pushes each
 * replacement to listeners, the cache and the phone home card. Every Realm access is posted to a
 * main-thread handler, so the constructor returns before the cached lists load, and the getters
 * return empty lists until then. Each setter replaces its list by reference, broadcasts
 * CONTACTS_UPDATED with a type number (0 frequent, 1 recent, 2 all) that the phone screen matches
 * to its tabs, and then persists the list asynchronously.
 */
package com.allefen.automate.phone;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.R;
import com.allefen.automate.home.HomeItemFactory;
import com.allefen.automate.maps.places.Place;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.ui.AppCard;

import io.realm.Realm;
import io.realm.RealmResults;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds the phone contact lists, caches them in Realm and broadcasts when they are updated.
 */
public class ContactManager {
    /**
     * Static, so the phone card is looked up once and then shared by every ContactManager
     * instance.
     */
    private static AppCard phoneNotification;

    private List<ContactItem> frequentContacts = new ArrayList<ContactItem>();
    private List<ContactItem> recentCalls = new ArrayList<ContactItem>();
    private List<ContactItem> allContacts = new ArrayList<ContactItem>();
    private List<Place> addresses = new ArrayList<Place>();
    private List<ContactItem> filteredCallLog = new ArrayList<ContactItem>();

    /**
     * Bound to the main looper, so posted work runs on the UI thread after the current message has
     * been handled.
     */
    private Handler handler = new Handler(Looper.getMainLooper());

    public ContactManager() {
        // Load cached contacts for faster startup
        handler.post(new Runnable() {
            @Override
            public void run() {
                try {
                    // Cached rows are told apart by the contactType field. The full list is sorted
                    // by name, while the frequent list keeps the order Realm returns.
                    RealmResults<ContactItem> allResults = AutoMateApplication.getRealm()
                            .where(ContactItem.class)
                            .equalTo("contactType", "CONTACT_TYPE_ALL")
                            .findAll()
                            .sort("name");

                    // An empty cache leaves the current list in place rather than replacing it
                    // with an empty copy.
                    if (allResults.size() > 0) {
                        // Copied so the manager holds plain objects rather than live Realm
                        // results.
                        allContacts = copyContacts(allResults);
                    }

                    RealmResults<ContactItem> freqResults = AutoMateApplication.getRealm()
                            .where(ContactItem.class)
                            .equalTo("contactType", "CONTACT_TYPE_FREQUENT")
                            .findAll();

                    if (freqResults.size() > 0) {
                        frequentContacts = copyContacts(freqResults);
                    }
                }
                catch (Exception e) {
                    AppUtils.logException(e, "Exception in ContactManager()");
                }
            }
        });
    }

    /**
     * Broadcast an action to let other classes know the Contacts database has been refreshed
     */
    private void broadcastContactsUpdated(int type) {
        // Sent as a local broadcast; PhoneFragment reads the extra to decide whether the tab it is
        // showing needs refreshing.
        Intent intent = new Intent("com.allefen.automate.CONTACTS_UPDATED");
        intent.putExtra("EXTRA_CONTACT_LIST_TYPE", type);
        AppUtils.sendLocalBroadcast(intent);
    }

    /**
     * Persists a list of contacts to realm.
     * @param contacts A list of ContactItem objects to persist.
     */
    private void persistContacts(final List<ContactItem> contacts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (contacts.size() > 1) {
                    // The write runs in Realm's asynchronous transaction, off the UI thread.
                    // insertOrUpdate overwrites rows that share a primary key instead of adding
                    // duplicates.
                    AutoMateApplication.getRealm().executeTransactionAsync(new Realm.Transaction() {
                        @Override
                        public void execute(Realm realm) {
                            try {
                                realm.insertOrUpdate(contacts);
                            }
                            catch (Exception e) {
                                AppUtils.logException(e, "Exception in ContactManager.persistToDatabase()");
                            }
                        }
                    });
                }
            }
        });
    }

    /**
     * Gets a copy of a list of contacts so that we don't edit a reference to a passed in list.
     * @param results A list of ContactItem objects to create a copy of.
     * @return A list containing copies of the input objects.
     */
    private List<ContactItem> copyContacts(List<ContactItem> results) {
        // Each element goes through the ContactItem copy constructor; an empty input gives an
        // empty list.
        List<ContactItem> contacts = new ArrayList<>();
        for (ContactItem ci : results) {
            ContactItem cicopy = new ContactItem(ci);
            contacts.add(cicopy);
        }

        return contacts;
    }

    /**
     * Updates the phone AppCard with most recent numbers called.
     */
    private void updateNotification() {
        // The first entry of the recent-calls list is treated as the latest call.
        if (getRecentCalls().size() > 0) {
            // Get the most recent
            ContactItem topCall = getRecentCalls().get(0);

            // Nothing changes when the phone card is hidden or cannot be found.
            if (!HomeItemFactory.isCardHidden(AppCard.CardType.PHONE)) {
                AppCard card = getNotification();
                if (card != null) {
                    card.setTitle(topCall.getName());
                    card.setSubtitle(topCall.getDescription());

                    // Types 1, 2 and 3 pick the received, made and missed icons. A type of -1, or
                    // any other value, leaves the card's current bitmap as it is.
                    if (topCall.getCallType() != -1) {
                        Resources res = AutoMateApplication.getAppContext().getResources();
                        switch (topCall.getCallType()) {
                            case 1:
                                card.setBitmap(BitmapFactory.decodeResource(res,
                                        R.drawable.ic_call_received_grey600_24dp));
                                break;
                            case 2:
                                card.setBitmap(BitmapFactory.decodeResource(res,
                                        R.drawable.ic_call_made_grey600_24dp));
                                break;
                            case 3:
                                card.setBitmap(BitmapFactory.decodeResource(res,
                                        R.drawable.ic_call_missed_grey600_24dp));
                                break;
                        }
                    }

                    BaseActivity.refreshNotification(card);
                }
            }
        }
    }

    private AppCard getNotification() {
        // Fetched on first use. A null result leaves the field null, so the lookup is tried again
        // on the next call.
        if (phoneNotification == null) {
            phoneNotification = HomeItemFactory.getCard(AppCard.CardType.PHONE);
        }

        return phoneNotification;
    }

    /** Getters & Setters **/

    public List<ContactItem> getFrequentContacts() {
        return frequentContacts;
    }

    /**
     * Finds any contact addresses whose name or address contains the search query.
     * @param query The query string to use.
     * @return A List of matching Place objects.
     */
    public List<Place> searchContactAddresses(String query) {
        List<Place> matches = new ArrayList<>();

        try {
            // A query must be at least three characters long; shorter or empty ones return an
            // empty list. Matching is a case-insensitive substring test on the name or the
            // address, and places missing either field are skipped. For example, "mai" matches a
            // place at "12 Main St".
            if (!TextUtils.isEmpty(query)
                    && query.length() > 2
                    && getAddresses().size() > 0) {
                for (Place place : getAddresses()) {
                    if (place.getName() != null && place.getAddress() != null
                            && (place.getName()
                            .toLowerCase()
                            .contains(query.toLowerCase())
                            || place.getAddress().toLowerCase().contains(query.toLowerCase()))) {
                        matches.add(place);
                    }
                }
            }
        }
        catch (Exception e) {
            // A failure is logged, and the places matched before it are still returned.
            AppUtils.logException(e, "Exception caught in ContactManager.searchContactAddresses()");
        }

        return matches;
    }

    /**
     * Sets the list of frequent contacts.
     * @param frequentContacts The new list of frequent contacts.
     */
    public void setFrequentContacts(List<ContactItem> frequentContacts) {
        this.frequentContacts = frequentContacts;
        // The broadcast goes out before the list is persisted, so listeners see the new list while
        // the Realm write is still pending.
        broadcastContactsUpdated(0);
        persistContacts(frequentContacts);
    }

    public List<ContactItem> getRecentCalls() {
        return recentCalls;
    }

    public void setRecentCalls(List<ContactItem> recentCalls) {
        this.recentCalls = recentCalls;
        broadcastContactsUpdated(1);
        persistContacts(recentCalls);
        // Only the recent-calls setter refreshes the home card.
        updateNotification();
    }

    public List<ContactItem> getAllContacts() {
        return allContacts;
    }

    public void setAllContacts(List<ContactItem> allContacts) {
        this.allContacts = allContacts;
        broadcastContactsUpdated(2);
        persistContacts(allContacts);
    }

    public List<Place> getAddresses() {
        return addresses;
    }

    public void setFilteredCallLog(List<ContactItem> filteredResults) {
        // Not persisted; it only announces a change with type 1, the call-log tab.
        filteredCallLog = filteredResults;
        broadcastContactsUpdated(1);
    }

    public void clearHighlights() {
        // Locks on the current all-contacts list object while each item's highlighting and
        // description are cleared, undoing what a search left on them.
        synchronized (getAllContacts()) {
            for (ContactItem ci : getAllContacts()) {
                ci.clearHighlighting();
                ci.setDescription(null);
            }
        }
    }
}
