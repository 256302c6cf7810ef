/*
 * Calls the fragment's invalidateSheet when run, holding a reference to the fragment.
 */
package com.allefen.automate.maps;

final class MapsLayerRunnable implements Runnable {
    private final MapsFragment fragment;

    MapsLayerRunnable(MapsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.invalidateSheet();
    }
}
