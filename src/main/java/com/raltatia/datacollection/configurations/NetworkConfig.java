package com.raltatia.datacollection.configurations;

import android.content.Context;

/**
 * The network and SIM operator codes sent with the config request.
 */
public interface NetworkConfig {

    String getNetworkOperator(Context context);

    String getSimOperator(Context context);
}
