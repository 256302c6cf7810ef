package com.raltatia.datacollection.measurements.videotest;

/**
 * Separate picture and sound streams not found (yet): the URLs are set as they are found.
 */
public class EmptyAudioVideoResource extends AudioVideoResource {
    public EmptyAudioVideoResource() {
        super(null, null, null);
    }
}
