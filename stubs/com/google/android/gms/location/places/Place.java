// Stand-in for the Google Places API for Android (play-services-places, which no registry here
// serves). The autocomplete screen belongs to Play services and is not available here: building
// its intent reports Play services as missing.
package com.google.android.gms.location.places;

import com.google.android.gms.maps.model.LatLng;

public interface Place {
    String getId();

    CharSequence getName();

    CharSequence getAddress();

    LatLng getLatLng();
}
