/*
 * Handles the reply to a config request. A non-null body is stored through DeskFileHandler and
 * ends in onInitSuccess. A null body logs the error body, and a transport failure clears init data
 * and logs the message; both end in onInitFailure. The two hooks are empty here, so callers
 * override them to react.
 */
package com.zoho.deskportalsdk.android.util;

import android.content.Context;

import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeskInitCallback implements Callback<DeskConfigResponse> {

    private DeskFileHandler fileHandler;
    private DeskBaseRepository baseRepository;

    public DeskInitCallback(Context context){
        fileHandler = DeskFileHandler.getInstance(context);
        baseRepository = DeskBaseRepository.getInstance(context);
    }

    @Override
    public void onResponse(Call<DeskConfigResponse> call, Response<DeskConfigResponse> response) {
        // Retrofit calls onResponse for HTTP error statuses too, and in that case body() is null.
        if(response.body()!=null){

            fileHandler.setDeskKey(response.body());
            onInitSuccess();
        }else {
            baseRepository.checkAndLogInitAPIErrorMessage(response.errorBody());
            onInitFailure();
        }
    }

    @Override
    public void onFailure(Call<DeskConfigResponse> call, Throwable t) {
        baseRepository.clearDataOnInitError();
        t.printStackTrace();
        DeskUtil.checkAndLogMessage(t.getMessage());
        onInitFailure();
    }

    public void onInitSuccess(){

    }

    public void onInitFailure(){

    }

}
