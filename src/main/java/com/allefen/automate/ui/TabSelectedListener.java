/*
 * Passes each tab selection to BottomNavigationManager.onTabSelected together with the bar itself,
 * which that method reads and restores; its result returns to the bar unchanged.
 */
package com.allefen.automate.ui;

import com.aurelhubert.ahbottomnavigation.AHBottomNavigation;

final class TabSelectedListener implements AHBottomNavigation.OnTabSelectedListener {
    private final BottomNavigationManager manager;
    private final AHBottomNavigation navigation;

    TabSelectedListener(BottomNavigationManager manager, AHBottomNavigation navigation) {
        this.manager = manager;
        this.navigation = navigation;
    }

    @Override
    public boolean onTabSelected(int position, boolean wasSelected) {
        return manager.onTabSelected(navigation, position, wasSelected);
    }
}
