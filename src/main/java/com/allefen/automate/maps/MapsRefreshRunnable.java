/*
 * Calls the fragment's showSearchFromArguments when run, holding a reference to the fragment.
 */
package com.allefen.automate.maps;

final class MapsRefreshRunnable implements Runnable {
    private final MapsFragment fragment;

    MapsRefreshRunnable(MapsFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public void run() {
        fragment.showSearchFromArguments();
    }
}
