/*
 * Runs SDK API calls through a shared preflight: resolve the portal id, optionally fetch an OAuth
 * token, then run a DeskNetworkCall with those values or with an error model set. getConfigData
 * returns a cached desk key, a pending config request or an offline error. sendAPI,
 * sendAPIWithoutAuthorisation and sendAPIWithoutOAuth branch on that result and cache a fetched
 * config before going on. sendAPIWithOAuth then decides whether to request a token. A singleton
 * keeps a context, file handler and network interface in static fields shared by every call. When
 * config fetching fails, the in-memory database and stored keys are cleared.
 */
package com.zoho.deskportalsdk.android.network;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import androidx.lifecycle.MutableLiveData;

import com.zoho.accounts.clientframework.IAMErrorCodes;
import com.zoho.accounts.clientframework.IAMToken;
import com.zoho.accounts.clientframework.IAMTokenCallback;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.localdata.DeskPortalSDKDatabase;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.model.DeskUserDetailsResponse;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.io.IOException;
import java.util.HashMap;
import java.util.Map;

import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class DeskAPIBaseRepository {

    /**
     * The shared instance, created on the first getInstance call and reused afterwards.
     */
    private static DeskAPIBaseRepository instance;
    protected DeskPortalSDKDatabase mDeskPortalSDKDB;
    /**
     * These fields are static so the inner call classes share them. They are assigned only in
     * getInstance's first-call branch, so a Context passed on later calls is ignored.
     */
    protected static Context mContext;
    protected static DeskFileHandler fileHandler;
    protected static DeskArchNetworkInterface mNetworkInterface;

    /**
     * Sets only the database. The static helpers are filled in by getInstance, so they stay unset
     * if this constructor is reached without it.
     */
    protected DeskAPIBaseRepository(Context context) {

        mDeskPortalSDKDB = DeskPortalSDKDatabase.getInMemoryDatabase(context);
    }

    /**
     * Creates the singleton lazily. The context is stored first, so the database, file handler and
     * network interface are all built from the same one.
     */
    public static DeskAPIBaseRepository getInstance(Context context){
        if(instance == null){
            mContext = context;
            instance = new DeskAPIBaseRepository(mContext);
            fileHandler = DeskFileHandler.getInstance(mContext);
            mNetworkInterface = DeskArchNetworkInterface.Factory.create(mContext);
        }
        return instance;
    }

    /**
     * Decides how a call is authenticated. With no signed-in SDK user and no accounts user set,
     * the call runs without a token. Otherwise a token is requested and the call runs from the
     * token callback. When isAuthNeeded is true, any path that ends without a token sets error 102
     * before running. When it is false, the call just runs unauthenticated. The portal id is set
     * on every path.
     */
    private void sendAPIWithOAuth(String portalID, final DeskNetworkCall runnable, final boolean isAuthNeeded){

        // The token fetch is skipped only when both checks fail. Being signed in, or having an
        // accounts user set, is enough to try for a token.
        if(!ZohoDeskPortalSDK.getInstance((Application) mContext.getApplicationContext()).isUserSignedIn() && !DeskUtil.getInstance(mContext).isAccountsUserSet()) {
            if(isAuthNeeded){
                runnable.setErrorModel(new DeskErrorModel(102,"Not a Valid User"));
            }
            runnable.setPortalId(portalID);
            runnable.run();
        }
        else {
            IAMTokenCallback tokenCallback = new IAMTokenCallback() {
                @Override
                public void onTokenFetchComplete(IAMToken iamToken) {
                    if (iamToken != null && !TextUtils.isEmpty(iamToken.getToken())) {
                        runnable.setPortalId(portalID);
                        // The token is sent with the Zoho-oauthtoken scheme prefix: a token abc
                        // becomes "Zoho-oauthtoken abc".
                        runnable.setOAuthtoken("Zoho-oauthtoken " + iamToken.getToken());
                        runnable.run();
                    } else {
                        if(isAuthNeeded) {
                            runnable.setErrorModel(new DeskErrorModel(102, "Not a Valid User"));
                        }
                        runnable.setPortalId(portalID);
                        runnable.run();
                    }
                }

                @Override
                public void onTokenFetchFailed(IAMErrorCodes iamErrorCode) {

                    if(isAuthNeeded) {
                        DeskErrorModel errorModel = new DeskErrorModel(102, "Not a Valid User");
                        runnable.setErrorModel(errorModel);
                    }
                    runnable.setPortalId(portalID);
                    // The failure description is logged. The call still runs, and it carries the
                    // error only when auth was required.
                    DeskUtil.checkAndLogMessage(iamErrorCode.getDescription());
                    runnable.run();

                }

                @Override
                public void onTokenFetchInitiated() {

                }
            };

            ZohoDeskPortalSDK.getInstance((Application) mContext.getApplicationContext()).startOuthToken(tokenCallback);
        }
    }

    /**
     * Clears local data first, then logs the error body's text if there is one. An IOException
     * while reading the body is swallowed, so nothing is logged in that case.
     */
    public void checkAndLogInitAPIErrorMessage(ResponseBody errorBody){

        clearDataOnInitError();

        try {

            if(errorBody!=null){
                String errorMessage = errorBody.string();
                DeskUtil.checkAndLogMessage(errorMessage);
            }
        }catch (IOException e){ }
    }

    /**
     * Deletes all in-memory database data and calls deleteKeys on the file handler. Every
     * config-fetch failure path reaches this method.
     */
    public void clearDataOnInitError(){

        mDeskPortalSDKDB.deleteAllData();
        fileHandler.deleteKeys();
    }

    /**
     * Returns one of three types, and callers branch on them with instanceof. These are a
     * non-empty cached desk key String, an unexecuted Retrofit Call for the config request, or a
     * DeskErrorModel 101 when offline. The request map takes the app key and org id from the
     * app-key preferences, defaulting to an empty string and -1.
     */
    public Object getConfigData() {

        DeskInitAPIInterface init = DeskInitAPIInterface.Factory.create();
        Object obj;

        // When a desk key is cached, the config request is never built or sent.
        if(!TextUtils.isEmpty(DeskFileHandler.getDeskKey())) {
            obj = DeskFileHandler.getDeskKey();
        }
        else {
            SharedPreferences deskKeySet = fileHandler.getAppKeys();
            String appkey = deskKeySet.getString("deskAppKey", "");
            long orgId = deskKeySet.getLong("deskOrgId", -1);

            Map<String, String> map = new HashMap<>();
            map.put("appId", appkey);
            // The org id is sent as decimal text: 12345 becomes "12345", and an unset id becomes
            // "-1".
            map.put("orgId", orgId+"");
            map.put("ostype", "android");
            map.put("bundleName", mContext.getPackageName());

            // The Call is only built here; the caller enqueues it.
            if(DeskUtil.isConnectedToNetwork(mContext))
                obj = init.getConfig(map);
            else {
                DeskUtil.checkAndLogMessage("noNetworkConnection");
                obj = new DeskErrorModel(101, "noNetworkConnection");
            }
        }

        return obj;
    }

    /**
     * Entry point for calls that need an authenticated user. It passes isAuthNeeded true, so a
     * missing token becomes error 102. Each branch ends by running the callback, either after
     * config and token resolution or with an error set.
     */
    protected void sendAPI(final DeskNetworkCall callback){

            Object configResponse = getConfigData();

            // A cached key goes straight to token resolution and serves as the portal id.
            if(configResponse instanceof String){
                sendAPIWithOAuth((String) configResponse, callback, true);
            }
            else if(configResponse instanceof Call){

                ((Call<DeskConfigResponse>)configResponse).enqueue(new Callback<DeskConfigResponse>() {
                    @Override
                    public void onResponse(Call<DeskConfigResponse> call, Response<DeskConfigResponse> response) {
                        // A returned config is cached through setDeskKey before going on, and its
                        // app secret id becomes the portal id.
                        if(response.body() != null){
                            DeskConfigResponse init = response.body();
                            fileHandler.setDeskKey(init);
                            sendAPIWithOAuth(init.getAppSecretId(), callback, true);
                        }
                        else {
                            DeskErrorModel errorModel = new DeskErrorModel(102,
                                    "Not a Valid Application");
                            checkAndLogInitAPIErrorMessage(response.errorBody());
                            callback.setErrorModel(errorModel);
                            callback.run();
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskConfigResponse> call, Throwable t) {

                        // A transport failure also clears local data. The throwable's message is
                        // only logged; the call sees the fixed text.
                        clearDataOnInitError();
                        DeskErrorModel errorModel = new DeskErrorModel(102,
                                "Not a Valid Application");
                        DeskUtil.checkAndLogMessage(t.getMessage());
                        callback.setErrorModel(errorModel);
                        callback.run();
                    }
                });
            }
            else if(configResponse instanceof DeskErrorModel) {
                callback.setErrorModel((DeskErrorModel)configResponse);
                callback.run();
            }
    }

    /**
     * Same flow as sendAPI, but isAuthNeeded is false, so a token is attached when one can be had
     * and its absence is not an error. Unlike sendAPI, failure errors carry the server's error
     * body or the throwable's message rather than fixed text.
     */
    protected void sendAPIWithoutAuthorisation(final DeskNetworkCall networkCall) {

        Object configResponse = getConfigData();

        if (configResponse instanceof String) {

            sendAPIWithOAuth((String) configResponse, networkCall, false);
        } else if (configResponse instanceof Call) {

            // Connectivity is checked again before enqueueing. An offline device gets error 101,
            // and the return stops the config request from being sent after that error is
            // delivered.
            if(!DeskUtil.isConnectedToNetwork(mContext)) {

                networkCall.setErrorModel(new DeskErrorModel(101, "noNetworkConnection"));
                networkCall.run();
                return;
            }

            ((Call<DeskConfigResponse>) configResponse).enqueue(new Callback<DeskConfigResponse>() {
                @Override
                public void onResponse(Call<DeskConfigResponse> call, Response<DeskConfigResponse> response) {

                    if (response.body() != null) {
                        DeskConfigResponse configData = response.body();
                        fileHandler.setDeskKey(configData);
                        sendAPIWithOAuth(configData.getAppSecretId(), networkCall, false);
                    } else {
                        // Starts with an empty message and replaces it with the error body's text
                        // when that text can be read.
                        DeskErrorModel errorModel = new DeskErrorModel(102,"");

                        if(response.errorBody() != null) {
                            try {

                                errorModel = new DeskErrorModel(102, response.errorBody().string());
                            }catch (IOException e){}
                        }

                        checkAndLogInitAPIErrorMessage(response.errorBody());
                        networkCall.setErrorModel(errorModel);
                        networkCall.run();
                    }
                }

                @Override
                public void onFailure(Call<DeskConfigResponse> call, Throwable t) {

                    clearDataOnInitError();
                    // The throwable's message becomes the error text, and Throwable.getMessage may
                    // be null.
                    DeskErrorModel errorModel = new DeskErrorModel(102,t.getMessage());
                    networkCall.setErrorModel(errorModel);
                    networkCall.run();
                    DeskUtil.checkAndLogMessage(t.getMessage());
                }
            });
        } else if(configResponse instanceof DeskErrorModel){

            networkCall.setErrorModel((DeskErrorModel)configResponse);
            networkCall.run();
        }

    }

    /**
     * For calls that need no user at all. Only the portal id is resolved and set, and
     * sendAPIWithOAuth is never called, so oAuthToken stays null.
     */
    protected void sendAPIWithoutOAuth(final DeskNetworkCall networkCall) {

        Object configResponse = getConfigData();

        if (configResponse instanceof String) {

            // A cached key runs the call at once, with the key as the portal id.
            networkCall.setPortalId((String) configResponse);
            networkCall.run();
        } else if (configResponse instanceof Call) {

            if(!DeskUtil.isConnectedToNetwork(mContext)){

                networkCall.setErrorModel(new DeskErrorModel(101, "noNetworkConnection"));
                networkCall.run();
                return;
            }

            ((retrofit2.Call<DeskConfigResponse>) configResponse).enqueue(new retrofit2.Callback<DeskConfigResponse>() {
                @Override
                public void onResponse(retrofit2.Call<DeskConfigResponse> call, Response<DeskConfigResponse> response) {

                    if (response.body() != null) {
                        DeskConfigResponse configData = response.body();
                        fileHandler.setDeskKey(configData);
                        // The fetched config is cached, and its app secret id is set directly as
                        // the portal id, with no token step.
                        networkCall.setPortalId(configData.getAppSecretId());
                        networkCall.run();
                    } else {
                        DeskErrorModel errorModel = new DeskErrorModel(102,"");

                        if(response.errorBody() != null) {
                            try {

                                errorModel = new DeskErrorModel(102, response.errorBody().string());
                            }catch (IOException e){}
                        }

                        checkAndLogInitAPIErrorMessage(response.errorBody());
                        networkCall.setErrorModel(errorModel);
                        networkCall.run();
                    }
                }

                @Override
                public void onFailure(retrofit2.Call<DeskConfigResponse> call, Throwable t) {

                    clearDataOnInitError();
                    DeskErrorModel errorModel = new DeskErrorModel(102,t.getMessage());
                    networkCall.setErrorModel(errorModel);
                    networkCall.run();
                    DeskUtil.checkAndLogMessage(t.getMessage());
                }
            });
        } else if(configResponse instanceof DeskErrorModel){

            networkCall.setErrorModel((DeskErrorModel)configResponse);
            networkCall.run();
        }

    }

    /**
     * Base class for one request. The repository sets the portal id, an optional token and an
     * optional error, then calls run. Subclasses override run, call super.run() first, then check
     * getErrorModel() to choose between reporting the error and sending the request with options
     * and oAuthToken. As an inner class, each instance belongs to a repository instance.
     */
    public abstract class DeskNetworkCall implements Runnable{

        /**
         * Request parameters. run() adds portalId, and subclasses add their own keys after
         * super.run().
         */
        protected HashMap<String,String> options = new HashMap<>();
        DeskErrorModel errorModel;
        protected String oAuthToken;
        /**
         * Holds the value given to setPortalId; run sends it as the portalId option.
         */
        protected String appSecretId;

        protected DeskNetworkCall() {
        }

        public void setPortalId(String portalId){

            this.appSecretId = portalId;
        }
        /**
         * Package-private, so the token is set only by the repository's auth step, with the scheme
         * prefix already added.
         */
        void setOAuthtoken(String oAuthToken){

            this.oAuthToken = oAuthToken;
        }

        public void setErrorModel(DeskErrorModel errorModel){

            this.errorModel =  errorModel;
        }

        public DeskErrorModel getErrorModel(){

            return errorModel;
        }

        @Override
        public void run() {

            options.put("portalId",appSecretId);
            if(!DeskUtil.isConnectedToNetwork(mContext)){
                errorModel = new DeskErrorModel(101, "noNetworkConnection");
            }
        }
    }

    /**
     * Downloads one attachment and publishes the outcome through a LiveData. setAttachment,
     * setAttachmentResponse and setAttachmentResponseWrapper must all be called before use,
     * because both run and callback dereference their values. callback is the Retrofit callback
     * for the download request.
     */
    public abstract class DeskAttachmentNetworkCall extends DeskNetworkCall{

        private MutableLiveData<DeskModelWrapper<HashMap>> attachmentResponse;
        private DeskAttachmentResponse attachment;
        private DeskModelWrapper<HashMap> attachmentResponseWrapper;
        /**
         * Maps each saved file path to its attachment id. The same map is set on the wrapper, so
         * successive successes on one instance add entries rather than replace them.
         */
        private HashMap<String, String> hashMap = new HashMap<>();

        protected DeskAttachmentNetworkCall() {
            super();
        }

        public void setAttachment(DeskAttachmentResponse attachment){

            this.attachment = attachment;
        }

        protected void setAttachmentResponse(MutableLiveData attachmentResponse){

            this.attachmentResponse = attachmentResponse;
        }

        protected void setAttachmentResponseWrapper(DeskModelWrapper<HashMap> attachmentResponseWrapper){

            this.attachmentResponseWrapper = attachmentResponseWrapper;
        }

        @Override
        public void run() {
            super.run();

            if(getErrorModel() != null){
                attachmentResponseWrapper.setErrorModel(getErrorModel());
                attachmentResponse.postValue(attachmentResponseWrapper);
            }
        }

        public Callback callback = new Callback<ResponseBody>() {

            @Override
            public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {

                // An error body means the request failed. Its text goes into a 102 error, and the
                // wrapper is published with no new data.
                if (response.errorBody() != null) {
                    DeskErrorModel errorModel = new DeskErrorModel(102, "");

                    try {
                        errorModel.setErrorMsg(response.errorBody().string());
                    } catch (IOException e) { }

                    attachmentResponseWrapper.setErrorModel(errorModel);
                    // setValue must run on the main thread, where Retrofit delivers its Android
                    // callbacks by default.
                    attachmentResponse.setValue(attachmentResponseWrapper);
                } else {
                    if (response.body() != null) {
                        // The body is written under a name built from the attachment id and name.
                        // The path is then looked up from the same pair, so the map entry points
                        // at that file. The path entry is added even when there is no body.
                        fileHandler.writeFile(fileHandler.getAttachmentFileName(attachment.getId(), attachment.getName()), response.body());
                    }

                    String attachmentPath = fileHandler.getAttachmentPath(attachment.getId(), attachment.getName());
                    hashMap.put(attachmentPath, attachment.getId());
                    attachmentResponseWrapper.setData(hashMap);
                    attachmentResponse.setValue(attachmentResponseWrapper);
                }
            }

            @Override
            public void onFailure(Call<ResponseBody> call, Throwable t) {

                DeskErrorModel errorModel = new DeskErrorModel(102,t.getMessage());
                attachmentResponseWrapper.setErrorModel(errorModel);
                attachmentResponse.setValue(attachmentResponseWrapper);
            }
        };
    }

    /**
     * Checks the signed-in user against the portal and saves their profile. It goes through
     * sendAPI, so a missing token fails before any request is sent. A transport failure or an
     * error body reports an exception and removes the SDK user. A body with userDetails saves
     * them, sets the chat user name and reports success. A body without userDetails reports its
     * message and removes the user. If there is neither a body nor an error body, the callback is
     * not called.
     */
    public void getProfileInfo(final DeskCallback.DeskSetUserCallback callback) {

        sendAPI(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();

                // Added after super.run(), so it is sent together with the portalId option.
                options.put("isAutoProvision", String.valueOf(true));

                // An error from config or token resolution is logged and reported; no request is sent.
                if(getErrorModel() != null){
                    DeskUtil.checkAndLogMessage(getErrorModel().getErrorMsg());
                    callback.onException(new DeskCallback.DeskException(getErrorModel().getErrorMsg()));
                } else {
                    mNetworkInterface.getProfileInfo(options,oAuthToken).enqueue(new Callback<DeskUserDetailsResponse>() {
                        @Override
                        public void onFailure(Call<DeskUserDetailsResponse> call, Throwable t) {

                            // The throwable is not passed on; the callback gets this fixed
                            // message.
                            String errorMessage = "Not a Valid user";
                            DeskCallback.DeskException deskException = new DeskCallback.DeskException(errorMessage);
                            DeskUtil.checkAndLogMessage("Invalid user");
                            callback.onException(deskException);
                            ZohoDeskPortalSDK.getInstance((Application)mContext.getApplicationContext()).removeUserPrivate();
                        }

                        @Override
                        public void onResponse(Call<DeskUserDetailsResponse> call, Response<DeskUserDetailsResponse> response) {

                            if(response.errorBody() != null){
                                // Created without a message and filled from the error body. If
                                // reading fails, the message stays unset.
                                DeskCallback.DeskException deskException = new DeskCallback.DeskException();
                                try {
                                    deskException.setMessage(response.errorBody().string());
                                }catch (IOException e){}
                                DeskUtil.checkAndLogMessage("Invalid user");
                                callback.onException(deskException);
                                ZohoDeskPortalSDK.getInstance((Application)mContext.getApplicationContext()).removeUserPrivate();
                            } else {

                                if(response.body() != null && response.body().getUserDetails() != null){

                                    // The profile is saved before the chat name is set and success
                                    // is reported, so it is already stored when onUserSetSuccess
                                    // runs.
                                    fileHandler.setUserPref(response.body().getUserDetails());
                                    ZohoDeskPortalSDK.getInstance((Application)mContext.getApplicationContext()).setChatUserName(response.body().getUserDetails());
                                    callback.onUserSetSuccess();
                                } else  if(response.body() != null){
                                    DeskCallback.DeskException deskException = new DeskCallback.DeskException(response.body().getMessage());
                                    DeskUtil.checkAndLogMessage("Invalid user " + response.body().getMessage());
                                    callback.onException(deskException);
                                    ZohoDeskPortalSDK.getInstance((Application)mContext.getApplicationContext()).removeUserPrivate();
                                }
                            }
                        }
                    });
                }
            }
        });
    }
}
