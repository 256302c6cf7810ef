package com.zoho.wms.common.pex;

/**
 * The kinds of PEX task; a task's name and operation are built from one. Nothing in this tree
 * names a kind, so none is listed.
 */
public enum PEXTaskTypes {
}
