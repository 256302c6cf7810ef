package com.raltatia.datacollection.configurations;

import java.io.IOException;

/**
 * Fetches the remote config.
 */
public interface ConfigurationRepository {

    ResponseWrapper fetch() throws IOException;
}
