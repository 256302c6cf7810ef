package com.raltatia.datacollection.measurements.videotest;

/**
 * A resource not found (yet): no id and no URL until one is set.
 */
public class EmptyVideoResource extends VideoResource {
    public EmptyVideoResource() {
        super(null, null);
    }
}
