package com.raltatia.datacollection.exceptions;

import com.raltatia.datacollection.annotations.Expose;

/**
 * A call needs an initialised SDK (a stored client key), and there is none.
 */
@Expose
public class SdkNotInitialisedException extends Exception {

    public SdkNotInitialisedException(String message) {
        super(message);
    }
}
