package com.raltatia.datacollection.measurements.videotest;

import com.raltatia.datacollection.measurements.AbstractFinishListenable;
import com.raltatia.datacollection.schedules.monitors.IntensiveDataTransferReceiver;

/**
 * A measurement that moves much data (it starts an intensive transfer when it begins): finishing
 * it ends the intensive transfer before its finish listeners hear of it.
 */
public abstract class IntensiveDataOffTransferable extends AbstractFinishListenable {

    @Override
    public void notifyFinished() {
        IntensiveDataTransferReceiver.stopTransfer();
        super.notifyFinished();
    }
}
