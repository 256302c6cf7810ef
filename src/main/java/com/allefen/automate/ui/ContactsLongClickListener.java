/*
 * Forwards long presses on the phone tab to BottomNavigationManager.onContactsLongClick through
 * one shared, stateless instance.
 */
package com.allefen.automate.ui;

import android.view.View;

final class ContactsLongClickListener implements android.view.View.OnLongClickListener {
    static final ContactsLongClickListener instance = new ContactsLongClickListener();

    private ContactsLongClickListener() {}

    @Override
    public boolean onLongClick(View view) {
        return BottomNavigationManager.onContactsLongClick(view);
    }
}
