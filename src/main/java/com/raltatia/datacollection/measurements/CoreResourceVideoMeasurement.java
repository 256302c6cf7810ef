/*
 * Wraps the parent player's resource loading. The resource is first fetched by id and name through
 * a getter that subclasses supply, and only the fetched resource, or an empty one, ever reaches
 * the parent's loadResource.
 */
package com.raltatia.datacollection.measurements;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.measurements.videotest.EmptyVideoResource;
import com.raltatia.datacollection.measurements.videotest.ResourceGetter;
import com.raltatia.datacollection.measurements.videotest.ResourceGetterListener;
import com.raltatia.datacollection.measurements.videotest.VideoResource;

/**
 * Player measurement whose video resource is fetched through a {@link ResourceGetter},
 * retrying on failure and falling back to an empty resource after too many failures.
 */
public abstract class CoreResourceVideoMeasurement extends CorePlayerVideoMeasurement {
    private final String resourceName;
    /**
     * Counts consecutive failed fetches and is shared by all loadResource calls on this instance;
     * it is reset to 0 on success and after falling back.
     */
    private int retryCount;

    public CoreResourceVideoMeasurement(@NonNull String resourceName) {
        super();
        this.resourceName = resourceName;
    }

    @Override
    public final void loadResource(@NonNull final VideoResource videoResource, @NonNull final String url) {
        final ResourceGetter resourceGetter = createResourceGetter(url);
        resourceGetter.fetchResource(
                videoResource.getResourceId(),
                resourceName,
                new ResourceGetterListener() {
                    @Override
                    public void onResourceRetrieved(VideoResource retrievedResource) {
                        // The parent loads the retrieved resource, not the one passed in.
                        CoreResourceVideoMeasurement.super.loadResource(retrievedResource, url);
                        retryCount = 0;
                    }

                    @Override
                    public void onRetrievalFailed() {
                        // Retries happen while the count is 0 through 20, so 21 retries follow the
                        // first attempt; the 22nd failure in a row loads an empty resource
                        // instead.
                        if (retryCount > 20) {
                            CoreResourceVideoMeasurement.super
                                    .loadResource(new EmptyVideoResource(), url);
                            retryCount = 0;
                            return;
                        }
                        retryCount++;
                        resourceGetter.fetchResource(
                                videoResource.getResourceId(),
                                resourceName,
                                this
                        );
                    }
                }
        );
    }

    /**
     * Subclasses build the getter for the given API URL; a new getter is created on each
     * loadResource call.
     */
    @NonNull
    abstract ResourceGetter createResourceGetter(@NonNull String apiUrl);
}
