/*
 * Runnable wrapper that, when run, calls BaseActivity.lockDevice with the device policy manager
 * captured at construction.
 */
package com.allefen.automate;

import android.app.admin.DevicePolicyManager;

final class DevicePolicyRunnable implements Runnable {
    private final DevicePolicyManager devicePolicyManager;

    DevicePolicyRunnable(DevicePolicyManager devicePolicyManager) {
        this.devicePolicyManager = devicePolicyManager;
    }

    @Override
    public void run() {
        BaseActivity.lockDevice(devicePolicyManager);
    }
}
