package com.raltatia.datacollection.measurements.speedtest.upload;

import com.raltatia.datacollection.utils.IpHostDetector;

/**
 * Copies the detected upload server IP and host onto the result. On error both fields are left
 * unchanged.
 */
class UploadTest$2 implements IpHostDetector.IpHostDetectorListener {
    final UploadTest uploadTest;

    UploadTest$2(UploadTest uploadTest) {
        this.uploadTest = uploadTest;
    }

    @Override
    public final void onResult(String ip, String host) {
        this.uploadTest.measurementResult.ulIp  = ip;
        this.uploadTest.measurementResult.ulHost = host;
    }

    @Override
    public final void onError() {
    }
}
