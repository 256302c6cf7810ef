package com.raltatia.datacollection.measurements.speedtest.upload;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.configurations.Endpoint;
import com.raltatia.datacollection.measurements.speedtest.ServerProvider;

/**
 * Plain HTTP POST of the payload in chunks (UploadTest sets the chunk size); the server's reply is
 * read after the upload.
 */
public class AkamaiUploadProviderHttp extends ServerProvider {

    public AkamaiUploadProviderHttp(@NonNull Endpoint endpoint) {
        super(endpoint);
    }
}
