package com.raltatia.datacollection.schedules;

/**
 * Marks a monitor whose events arrive through a receiver declared in the manifest.
 */
public interface HasManifestReceiver {
}
