/*
 * Fields declared in an interface are implicitly public static final, so these lists are single
 * mutable instances shared by every class that refers to them.
 */
package com.allefen.automate.maps.places;

import java.util.ArrayList;

import com.allefen.automate.maps.bottomsheet.SheetItem;

public interface PlacesListener {

    ArrayList<Place> favorites = new ArrayList<>();
    ArrayList<Place> recents = new ArrayList<>();
    ArrayList<SheetItem> directionsSteps = new ArrayList<>();
    Place emptyPlace = new Place();

    void showToast(String message);
    void navigateTo(String address, String message);
    void setMuted(boolean muted);
    void openUrl(String address);
}
