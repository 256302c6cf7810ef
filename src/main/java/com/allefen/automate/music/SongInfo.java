package com.allefen.automate.music;

import android.graphics.Bitmap;

import com.allefen.automate.AppUtils;

/**
 * Object to encapsulate song metadata.
 *
 */
public class SongInfo {
    private String artist;
    private String title;
    private long duration;
    private Bitmap albumArt;

    public String getArtist() {
        return artist;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    /**
     * Stores a square copy whose side is capped at half the smaller screen side. On a 1080x1920
     * screen the cap is 540, so a 1000 px wide bitmap becomes 540x540 and a 300 px wide one
     * 300x300. Null clears the art.
     */
    public void setAlbumArt(Bitmap albumArt) {
        // Scale the bitmap down if needed
        if (albumArt != null) {
            // Maximum allowable size based on screen resolution
            int max = Math.min(AppUtils.getDisplayMetrics().widthPixels,
                AppUtils.getDisplayMetrics().heightPixels) / 2;

            // Final dimension, limit to what we need
            int fin = Math.min(albumArt.getWidth(), max);
            this.albumArt = AppUtils.scaleBitmap(albumArt, fin, fin);
        } else {
            this.albumArt =  null;
        }
    }

    public void setArtist(String artist) {
        this.artist = artist;
    }

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public Bitmap getAlbumArt() {
        return albumArt;
    }

    public long getDuration() {
        return duration;
    }
}
