/*
 * Keeps the favorite and recent places in memory and mirrors both to one JSON file in app data.
 * The constructor reads the file once. Every later change rewrites the whole file, favorites first
 * and then recents, so each list keeps its order across restarts. Adding a place moves any entry
 * with the same name and address to the front instead of storing it twice.
 */
package com.allefen.automate.maps.places;

import android.text.TextUtils;

import com.allefen.automate.AppUtils;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.google.gson.stream.JsonReader;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.IOException;
import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;

import javax.inject.Inject;
import javax.inject.Singleton;

/**
 * Singleton holding favorites and recents, saved together in one JSON file. The distance field of
 * each place marks its list: 1 for recents (the history tab), 2 for favorites.
 */
@Singleton
public class SavedPlacesStore {

    private ArrayList<Place> favorites = new ArrayList<>();
    private ArrayList<Place> recents = new ArrayList<>();

    private Gson gson;
    private File file;
    private Type listType;

    @Inject
    public SavedPlacesStore(Gson gson) {
        this.gson = gson;
        // The TypeToken keeps the generic element type that erasure would lose, so Gson builds
        // Place objects rather than plain maps.
        listType = new TypeToken<ArrayList<Place>>(){}.getType();

        try {
            file = AppUtils.getAppDataFile("saved_places.json");
            load();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // Private methods

    private void load() throws FileNotFoundException {
        // Clearing first means a reload replaces the lists rather than appending duplicates.
        favorites.clear();
        recents.clear();

        if (file.exists()) {
            FileReader fileReader = new FileReader(file);
            List<Place> list;
            try {
                JsonReader reader = new JsonReader(fileReader);
                list = gson.fromJson(reader, listType);
            } finally {
                try {
                    fileReader.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            // fromJson can return null, for example on an empty file, so both null and empty mean
            // there is nothing to load.
            if (list != null && list.size() > 0) {
                // Places of type 1 are recents, type 2 are favorites
                for (Place place : list) {
                    // Places whose distance is neither 1 nor 2 are skipped, so the next save does
                    // not write them back.
                    if (place.getDistance() == 1) {
                        recents.add(place);
                    }else if (place.getDistance() == 2) {
                        favorites.add(place);
                    }
                }
            }
        }
    }

    private void save() {
        List<Place> list = new ArrayList<>();
        list.addAll(favorites);
        // Recents follow favorites, so the file holds both lists in one array and load splits them
        // again by the distance marker.
        list.addAll(recents);

        try {
            FileOutputStream stream = new FileOutputStream(file);
            try {
                stream.write(gson.toJson(list, listType).getBytes());
            } finally {
                stream.close();
            }
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    private void insertAtTop(int type, Place place) {
        int index = indexOf(type, place);
        if (index >= 0) {
            // removeAt already saves, so moving an existing place writes the file twice. For
            // example, with recents [A, B, C], adding B removes index 1 and then inserts at the
            // front, giving [B, A, C].
            removeAt(type, index);
        }
        // Stores a new Place built from the argument rather than the caller's object itself.
        getPlaces(type).add(0, new Place(place));
        save();
    }

    // Public methods

    public int indexOf(int type, Place place) {
        // Two places match when both name and address are equal; TextUtils.equals treats two nulls
        // as equal.
        int index = 0;
        for (Place otherPlace : getPlaces(type)) {
            if (TextUtils.equals(place.getName(), otherPlace.getName()) &&
                    TextUtils.equals(place.getAddress(), otherPlace.getAddress())) {
                return index;
            }
            index++;
        }
        return -1;
    }

    public ArrayList<Place> getPlaces(int type) {
        if (type == 1) {
            return recents;
        }else if (type == 2) {
            return favorites;
        }
        // Only types 1 and 2 are valid: any other value returns null, and indexOf and removeAt
        // then fail on it.
        return null;
    }

    public void removeAt(int type, int index) {
        ArrayList<Place> list = getPlaces(type);
        // An index at or past the end is ignored without saving; the index must not be negative.
        if (list.size() > index) {
            list.remove(index);
            save();
        }
    }

    public void addFavorite(Place place) {
        // The list marker is set on the caller's place before insertAtTop builds the stored entry
        // from it.
        place.setDistance(2);
        insertAtTop(2, place);
    }

    public void addRecent(Place place) {
        // Marks the place as a recent before it goes to the front of the history list.
        place.setDistance(1);
        insertAtTop(1, place);
    }
}
