package com.raltatia.datacollection.exceptions;

import com.raltatia.datacollection.annotations.Expose;

/**
 * The API key given to initialiseSdk cannot be read.
 */
@Expose
public class ApiKeyErrorException extends Exception {

    public ApiKeyErrorException(String message) {
        super(message);
    }
}
