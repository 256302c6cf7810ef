package com.raltatia.datacollection.configurations;

/**
 * The settings read from the config's sections, each with its default while a section is absent.
 */
public interface Config {

    int getUdpWifiDelay();

    int getUdpWifiPeriod();

    boolean isCoreEnabled();

    boolean isCoreSessionEnabled();

    boolean isSpeedCellEnabled();

    boolean isSpeedWifiEnabled();

    boolean isUdpCellEnabled();

    boolean isUdpWifiEnabled();

    int getTestLength();

    int getMinBufferMs();

    int getMaxBufferMs();

    int getBufferForPlaybackMs();

    int getBufferForPlaybackAfterRebufferMs();

    int getNumPings();

    int getPingWaitTime();

    int getPingMaxDuration();

    boolean isJobSchedulerEnabled();

    long getLocationExpirationDurationMs();

    int getLocationNumUpdates();

    long getLocationUpdateIntervalMs();

    long getLocationUpdateFastestIntervalMs();

    boolean isInCallEnabled();

    boolean isFusedLocationEnabled();

    boolean isRunCoreOnLowBattery();

    int getMetaId();

    int getServerSelectionLatencyThreshold(int networkType);

    int getConfigId();

    String getCohortId();

    String getConfigHash();

    int getPingTimeout();

    int getDownloadThreads();

    int getUploadThreads();

    int getDownloadDurationBg();

    int getDownloadDurationFg();

    int getUploadDurationBg();

    int getUploadDurationFg();

    int getDownloadTimeout();

    int getUploadTimeout();

    int getTargetDtDeltaInterval();

    int getMinimumWifiscanIntervalMs();

    boolean isWifiscanEnabled();

    boolean isSpeedOneshotEnabled();

    int getSpeedOneshotDelayMs();

    int getCoreDelayStandard();

    int getCorePeriodStandard();

    int getSpeedCellDelay();

    int getSpeedCellPeriod();

    int getSpeedWifiDelay();

    int getSpeedWifiPeriod();

    int getUdpCellDelay();

    int getUdpCellPeriod();
}
