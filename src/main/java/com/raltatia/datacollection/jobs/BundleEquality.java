package com.raltatia.datacollection.jobs;

import android.os.Bundle;

/**
 * Decides whether two jobs' extras ask for the same work, so that the second is not scheduled.
 */
public interface BundleEquality {

    boolean isEqual(Bundle bundle, Bundle otherBundle);
}
