/*
 * Declares the Retrofit call that fetches portal configuration, and a factory that builds a client
 * on the SDK's domain with Gson conversion and returns its implementation.
 */
package com.zoho.deskportalsdk.android.network;

import com.zoho.deskportalsdk.ZohoDeskPortalSDK;

import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.QueryMap;

public interface DeskInitAPIInterface {

    /**
     * Resolved against the base URL, giving the domain followed by portal/api/web/mobileapp, with
     * each map entry sent as a query parameter.
     */
    @GET("web/mobileapp")
    Call<DeskConfigResponse> getConfig(@QueryMap Map<String, String> map);

    class Factory extends NetworkInterfaceBuilder {
        public static DeskInitAPIInterface create() {
            OkHttpClient client = getHttpClient().build();
            Retrofit.Builder builder = new Retrofit.Builder();
            builder.baseUrl(ZohoDeskPortalSDK.getDomain() + "portal/api/");
            builder.addConverterFactory(GsonConverterFactory.create());
            builder.client(client);
            Retrofit retrofit = builder.build();
            return retrofit.create(DeskInitAPIInterface.class);
        }
    }
}
