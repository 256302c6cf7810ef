/*
 * Holds the client credentials passed to the SDK. The constructor sets the HMAC, id, secret and
 * client code, while sentryUrl starts empty. Every field is public and mutable. toString renders
 * all five fields in a fixed order, each in single quotes, with names prefixed by m.
 */
package com.raltatia.datacollection;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.annotations.Expose;

@Expose
public class RaltaTiaSdkSecrets {
    public String clientCode;
    public String clientHmac;
    public String clientId;
    public String clientSecret;
    public String sentryUrl = "";

    public RaltaTiaSdkSecrets(@NonNull String clientHmac, @NonNull String clientId, @NonNull String clientSecret, @NonNull String clientCode) {
        this.clientHmac = clientHmac;
        this.clientId = clientId;
        this.clientSecret = clientSecret;
        this.clientCode = clientCode;
    }

    public String toString() {
        // Example: values h, i, s, c and URL u produce RaltaTiaSdkSecrets{mClientHmac='h',
        // mClientId='i', mClientSecret='s', mClientCode='c', mSentryUrl='u'}.
        StringBuilder stringBuilder = new StringBuilder("RaltaTiaSdkSecrets{mClientHmac='");
        stringBuilder.append(this.clientHmac);
        stringBuilder.append('\'');
        stringBuilder.append(", mClientId='");
        stringBuilder.append(this.clientId);
        stringBuilder.append('\'');
        stringBuilder.append(", mClientSecret='");
        stringBuilder.append(this.clientSecret);
        stringBuilder.append('\'');
        stringBuilder.append(", mClientCode='");
        stringBuilder.append(this.clientCode);
        stringBuilder.append('\'');
        stringBuilder.append(", mSentryUrl='");
        stringBuilder.append(this.sentryUrl);
        stringBuilder.append('\'');
        stringBuilder.append('}');
        return stringBuilder.toString();
    }
}
