/*
 * Holds one place's details as a mutable, serializable value: identity, address, coordinates,
 * rating, hours, contact and price text. Every setter returns the same instance so calls can be
 * chained. The copy constructor and clear() let one object be duplicated or reused for the next
 * place.
 */
package com.allefen.automate.maps.places;

import java.io.Serializable;

/**
 * All fields are primitives or Strings, which default Java serialization handles without extra
 * code.
 */
public class Place implements Serializable {
    private String type;
    private String placeId;
    private String name;
    private String address;
    private double latitude;
    private double longitude;
    /**
     * Drawable resource id for the type's icon; stays 0 until setIconResource is called.
     */
    private int iconResource;
    /**
     * Kept as text. Search results store the raw JSON value or null. Details results store a
     * formatted double, such as "4.5", or "0.0" when the rating is absent.
     */
    private String rating;
    private String openingHours;
    private String url;
    private String phone;
    private String photo;
    private int distance;
    /**
     * Defaults to false; the parsers set it only when a response carries an opening_hours object.
     */
    private boolean openNow;
    private String website;
    private String price;

    public Place() {
    }

    /**
     * Copies thirteen fields through the setters. url, iconResource and photo are not copied, so
     * the new object keeps their defaults (null, 0, null).
     */
    public Place(Place place) {
        this.setType(place.getType());
        this.setPlaceId(place.getPlaceId());
        this.setName(place.getName());
        this.setAddress(place.getAddress());
        this.setLatitude(place.getLatitude());
        this.setLongitude(place.getLongitude());
        this.setRating(place.getRating());
        this.setPhone(place.getPhone());
        this.setOpeningHours(place.getOpeningHours());
        this.setWebsite(place.getWebsite());
        this.setOpenNow(place.isOpenNow());
        this.setDistance(place.getDistance());
        this.setPrice(place.getPrice());
    }

    /**
     * Returning this allows chains such as new Place().setLatitude(1.0).setLongitude(2.0).
     */
    public Place setLatitude(double latitude) {
        this.latitude = latitude;
        return this;
    }

    public Place setDistance(int distance) {
        this.distance = distance;
        return this;
    }

    public Place setWebsite(String website) {
        this.website = website;
        return this;
    }

    public Place setOpenNow(boolean openNow) {
        this.openNow = openNow;
        return this;
    }

    public String getWebsite() {
        return website;
    }

    public Place setLongitude(double longitude) {
        this.longitude = longitude;
        return this;
    }

    public Place setIconResource(int resId) {
        this.iconResource = resId;
        return this;
    }

    public Place setOpeningHours(String openingHours) {
        this.openingHours = openingHours;
        return this;
    }

    public String getOpeningHours() {
        return this.openingHours;
    }

    public Place setRating(String rating) {
        this.rating = rating;
        return this;
    }

    public String getRating() {
        return this.rating;
    }

    public Place setUrl(String url) {
        this.url = url;
        return this;
    }

    public String getUrl() {
        return this.url;
    }

    public Place setPhone(String phone) {
        this.phone = phone;
        return this;
    }

    public String getPhone() {
        return this.phone;
    }

    public Place setPlaceId(String place_id) {
        this.placeId = place_id;
        return this;
    }

    public String getPlaceId() {
        return this.placeId;
    }

    public Place setType(String type) {
        this.type = type;
        return this;
    }

    public String getType() {
        return this.type;
    }

    public Place setName(String name) {
        this.name = name;
        return this;
    }

    public String getName() {
        return this.name;
    }

    public Place setAddress(String address) {
        this.address = address;
        return this;
    }

    public String getAddress() {
        return this.address;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public boolean isOpenNow() {
        return openNow;
    }

    public int getDistance() {
        return this.distance;
    }

    /**
     * This class has no setter for photo.
     */
    public String getPhoto() {
        return photo;
    }

    public int getIconResource() {
        return iconResource;
    }

    public Place setPrice(String price) {
        this.price = price;
        return this;
    }

    public String getPrice() {
        return price;
    }

    /**
     * Resets identity, location, rating, price, url and phone. Website, opening hours, open-now, icon and
     * distance are left as they were.
     */
    public void clear() {
        this.setType(null);
        this.setPlaceId(null);
        this.setName(null);
        this.setAddress(null);
        // Coordinates fall back to 0.0, which callers cannot tell apart from a real point at 0,0.
        // A directions request built from a cleared place targets that point.
        this.setLatitude(0.0d);
        this.setLongitude(0.0d);
        this.setRating(null);
        this.setUrl(null);
        this.setPhone(null);
        this.setPrice(null);
    }
}
