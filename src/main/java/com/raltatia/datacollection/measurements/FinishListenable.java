package com.raltatia.datacollection.measurements;

/**
 * A measurement that tells its listeners when it has finished.
 */
public interface FinishListenable {

    void addOnFinishListener(OnFinishListener listener);

    void removeOnFinishListener(OnFinishListener listener);
}
