package com.raltatia.datacollection.configurations;

import java.io.IOException;

/**
 * The answer of the config server.
 */
public interface ResponseWrapper {

    boolean isSuccessful();

    /**
     * The server answered 304: the config did not change.
     */
    boolean isNotModified();

    String readBody() throws IOException;
}
