package com.raltatia.datacollection.utils;

/**
 * The active network's type and subtype as ConnectivityManager gives them; -1 for none.
 */
public class NetworkType {

    public final int type;
    public final int subtype;

    public NetworkType(int type, int subtype) {
        this.type = type;
        this.subtype = subtype;
    }
}
