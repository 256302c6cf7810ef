// Stand-in for the Google Maps Android API (play-services-maps; no version built on the support
// library is served here). The map is not drawn: GoogleMap keeps the camera, markers, polylines,
// settings and listeners as plain state, so the code that drives the map runs.
package com.google.android.gms.maps.model;

public final class Polyline {
    /**
     * Told when the polyline is removed, so that its map forgets it.
     */
    public interface RemoveListener {
        void onRemoved(Polyline polyline);
    }

    private final String id;
    private final RemoveListener owner;
    private float width;
    private int color;
    private Object tag;
    private boolean removed;

    public Polyline(String id, PolylineOptions options, RemoveListener owner) {
        this.id = id;
        this.owner = owner;
        width = options.width;
        color = options.color;
    }

    public String getId() {
        return id;
    }

    public float getWidth() {
        return width;
    }

    public int getColor() {
        return color;
    }

    public void setColor(int color) {
        this.color = color;
    }

    public Object getTag() {
        return tag;
    }

    public void setTag(Object tag) {
        this.tag = tag;
    }

    public void remove() {
        if (!removed) {
            removed = true;
            if (owner != null) {
                owner.onRemoved(this);
            }
        }
    }
}
