/*
 * Forwards a dialog click to the fragment's onMapModeChosen, with the dialog and the chosen index.
 */
package com.allefen.automate.maps;

import android.content.DialogInterface;

final class MapsDialogClickListener implements DialogInterface.OnClickListener {
    private final MapsFragment fragment;

    MapsDialogClickListener(MapsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void onClick(DialogInterface dialog, int i) {
        fragment.onMapModeChosen(dialog, i);
    }
}
