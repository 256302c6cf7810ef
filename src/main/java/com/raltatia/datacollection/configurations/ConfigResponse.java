/*
 * Carries a numeric result code from a configuration download, and maps a timestamp to a success
 * or error state.
 */
package com.raltatia.datacollection.configurations;

public class ConfigResponse {
    public int value;

    public ConfigResponse(int i) {
        value = i;
    }

    public static State toState(long time) {
        return time <= 0 ? State.ERROR : State.SUCCESS;
    }

    public enum State {
        SUCCESS, ERROR
    }
}
