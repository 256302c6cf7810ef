package com.zoho.wms.common.pex;

/**
 * An event sent over PEX: its kind (1 task, 2 queued task, 3 request, 4 partial request), its
 * payload, a cookie string, and the name and operation that each kind gives.
 */
public abstract class PEXEvent {

    private final int type;
    private final Object data;
    private String cookie;

    protected PEXEvent(int type, Object data) {
        this.type = type;
        this.data = data;
    }

    protected abstract String getName();

    protected abstract String getOperation();

    protected void setCookie(String cookie) {
        this.cookie = cookie;
    }
}
