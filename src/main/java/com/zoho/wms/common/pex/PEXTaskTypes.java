package com.zoho.wms.common.pex;

/**
 * The kinds of PEX task; a task's name and operation are built from one.
 */
public enum PEXTaskTypes {
    CHAT, MESSAGE, STATUS
}
