/*
 * Singleton repository that turns portal requests into LiveData holders the caller observes. Most
 * public methods create a holder and a DeskModelWrapper, then pass an anonymous DeskNetworkCall to
 * sendAPI (with sign-in) or sendAPIWithoutAuthorisation. Inside run() they call the base run(),
 * check getErrorModel(), add query options and enqueue a Retrofit call on mNetworkInterface. Many
 * results are written to mDeskPortalSDKDB and read back, so observers see the stored form. Several
 * reads first publish cached rows with a background flag set and publish again when the network
 * answers. Three LiveData fields are shared by all callers until clearTheListOnSessionClear
 * replaces them, and getInstance must run first because it assigns the static context, file
 * handler and network interface.
 */
package com.zoho.deskportalsdk.android.repository;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.MutableLiveData;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.entity.DeskSearchHistoryEntity;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskCommunityPreference;
import com.zoho.deskportalsdk.android.model.DeskDepartment;
import com.zoho.deskportalsdk.android.model.DeskDepartmentsList;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskFollowedCategory;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskArchNetworkInterface;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskCategoryListResponse;
import com.zoho.deskportalsdk.android.network.DeskCategoryResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityListResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.network.DeskCommunityTopicDraftListResponse;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.network.DeskForumsList;
import com.zoho.deskportalsdk.android.network.DeskProductResponse;
import com.zoho.deskportalsdk.android.network.DeskProductsList;
import com.zoho.deskportalsdk.android.network.DeskSolutionAttachListResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.network.DeskSolutionsResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationParser;
import com.zoho.deskportalsdk.android.network.DeskTicketConversationsResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketDetailResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldList;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;
import com.zoho.deskportalsdk.android.network.DeskValidationRuleResponse;
import com.zoho.deskportalsdk.android.network.DeskValidationRulesResponse;
import com.zoho.deskportalsdk.android.util.DeskConstants;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * The type Desk base repository.
 */
public class DeskBaseRepository extends DeskAPIBaseRepository {

    /**
     * The one shared repository. getInstance creates it lazily and nothing in this class resets
     * it, so later calls with another context still get the first instance.
     */
    private static DeskBaseRepository instance;
    /**
     * Shared departments holder. getDepartmentsList returns it untouched once it holds data, so
     * only the first successful fetch reaches the network until clearTheListOnSessionClear swaps
     * in a new object.
     */
    private MutableLiveData<DeskModelWrapper<ArrayList<DeskDepartment>>> mDeskDepartmentsList = new MutableLiveData<>();
    /**
     * Shared holder for the top-level community categories. Every getCommunityList(boolean) call
     * publishes into this same object, so all observers of it see each refresh.
     */
    private MutableLiveData<DeskModelWrapper<DeskCommunityListResponse>> mCommunityList = new MutableLiveData<>();
    /**
     * Ids of the followed community categories. getFollowingCategoriesList fills it once from the
     * database, and followCategory changes the contained list in place so observers see follow
     * changes without a new query.
     */
    private MutableLiveData<DeskModelWrapper<List<Long>>> followingCategoryIdsList = new MutableLiveData<>();


    /**
     * Private, so getInstance is the only way to build the repository. It runs after getInstance
     * has assigned the static context, which is passed to the base constructor.
     */
    private DeskBaseRepository(Context context){

        super(context);
    }

    /**
     * Shows a short no-internet toast. closeTicket and getSingleTopic then return a holder that
     * never gets a value, while search keeps only its local suggestions.
     */
    private void alertNetworkDisconnectivity() {

        Toast.makeText(mContext, mContext.getString(R.string.DeskPortal_Error_message_noInternet), Toast.LENGTH_SHORT).show();
    }

    /**
     * Compares the stored app key and org id with the new ones. If the store is empty ("" and -1),
     * only the save at the end runs. If the store holds key "k1" with org 5 and the call passes
     * "k2" with 5, portal data, keys and shared LiveData are cleared and the new pair is saved. If
     * the same pair is passed again, nothing happens.
     */
    private void checkAppKeys(SharedPreferences deskJSonConfig, long orgId, String appKey) {

        // The defaults "" and -1 mean nothing has been saved yet, and neither default can trigger
        // the clearing branch below.
        String deskAppKey = deskJSonConfig.getString("deskAppKey","");
        long deskOrgId = deskJSonConfig.getLong("deskOrgId", -1);

        // A mismatch in either value is enough. An empty stored key or an org of -1 is never
        // counted as a mismatch.
        if ((!deskAppKey.equals("") && !deskAppKey.equals(appKey)) || (deskOrgId != -1 && deskOrgId != orgId)) {
            // Order matters here: SDK data, then stored keys, then the shared LiveData are
            // cleared, and only then is the new pair written, so the new pair is the last value
            // saved.
            ZohoDeskPortalSDK deskPortalSDK = ZohoDeskPortalSDK.getInstance((Application) mContext.getApplicationContext());
            deskPortalSDK.clearDeskPortalData();
            fileHandler.deleteKeys();
            clearTheListOnSessionClear();
            fileHandler.saveAppData(orgId, appKey);
        }

        // Saves the pair when no key was stored. This also runs after the branch above has saved,
        // for example with an empty stored key but a different stored org, and then writes the
        // same pair a second time.
        if(deskAppKey.equals(""))
            fileHandler.saveAppData(orgId, appKey);
    }

    /**
     * Collects the id of each followed category in list order, keeping duplicates. An empty input
     * gives an empty list, and a null input throws NullPointerException in the for-each loop.
     */
    private ArrayList<String> formFollowedCategoryIds(ArrayList<DeskFollowedCategory> followedCategories) {

        ArrayList<String> followedCategoryIds = new ArrayList<>();
        for(DeskFollowedCategory followedCategory : followedCategories) followedCategoryIds.add(followedCategory.getId());

        return followedCategoryIds;
    }

    /**
     * Warms the caches. Departments load when live chat was started and chat is allowed. Knowledge
     * base root categories and the community list load only when the help center is public or a
     * user is signed in, and each also needs its own section to be visible.
     */
    private void getData() {

        if(fileHandler.isLiveChatInitiated() && DeskUtil.getInstance(mContext).isChatAllowed())
            getDepartmentsList();

        if(fileHandler.isHelpCenterPublic() || ZohoDeskPortalSDK.getInstance((Application)mContext.getApplicationContext()).isUserSignedIn()) {

            // Category -1 with returnCacheIfAvail true means no request is sent when root category
            // rows are already stored.
            if(fileHandler.isKBVisisble()) getCategoryAndSolution(-1, false,true);
            // Passing true means no request is sent when stored community categories exist; the
            // cached list is published instead.
            if(fileHandler.isForumVisible() && DeskUtil.getInstance(mContext).isShowCommunity()) getCommunityList(true);
        }
    }

    /**
     * Gets instance.
     *
     * @param context the context
     * @return the instance
     */
    public static DeskBaseRepository getInstance(Context context){

        // Only the first call assigns the static context, file handler and network interface.
        // mContext is set before the constructor runs because the constructor reads it. Later
        // calls ignore their argument.
        if(instance == null){

            mContext = context;
            instance = new DeskBaseRepository(mContext);
            fileHandler = DeskFileHandler.getInstance(mContext);
            mNetworkInterface = DeskArchNetworkInterface.Factory.create(mContext);
        }
        return instance;
    }

    /**
     * Add comment mutable live data.
     *
     * @param ticketId the ticket id
     * @param content  the content
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketCommentResponse>> addComment(final String ticketId, final JsonObject content) {

        // Each call gets its own holder and wrapper, so two comment posts never share state.
        // Whichever path ends first fills this one wrapper and publishes it.
        final MutableLiveData<DeskModelWrapper<DeskTicketCommentResponse>> mAddCommentResponse = new MutableLiveData<>();
        final DeskModelWrapper<DeskTicketCommentResponse> responseWrapper = new DeskModelWrapper<>();
        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                // The base run() goes first. The error model, options and oAuthToken used below
                // are read only after it returns.
                super.run();

                // A non-null error model from the base call means no request is sent. The error
                // goes out with postValue, which LiveData allows from any thread.
                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    mAddCommentResponse.postValue(responseWrapper);
                    return;
                }

                mNetworkInterface.addComment(content, ticketId, options, oAuthToken, true).enqueue(new Callback<DeskTicketCommentResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskTicketCommentResponse> call, @NonNull Response<DeskTicketCommentResponse> apiResponse) {

                        // Retrofit sets errorBody only for a non-success HTTP status. Its text
                        // becomes the message of a code-102 error, and if reading it throws, the
                        // message stays empty.
                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{

                            if(apiResponse.body() != null) {
                                DeskTicketCommentResponse deskTicketCommentResponse = apiResponse.body();
                                // The ticket id and the type "comment" are set on the response
                                // before it is inserted, so the stored row is tied to this ticket.
                                // ticketId must be a decimal long string, or Long.valueOf throws
                                // NumberFormatException.
                                deskTicketCommentResponse.setTicketId(Long.valueOf(ticketId));
                                deskTicketCommentResponse.setType("comment");
                                mDeskPortalSDKDB.deskTicketCommentDAO().insertTicketComment(deskTicketCommentResponse);
                                responseWrapper.setData(apiResponse.body());
                            }
                        }

                        // Runs for both the error and the success branch. A success with an empty
                        // body publishes a wrapper with neither data nor error. setValue needs the
                        // main thread, which is where Retrofit delivers callbacks on Android by
                        // default.
                        mAddCommentResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskTicketCommentResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        // A transport failure such as a timeout or no route carries the
                        // throwable's message under the same code, 102, as an HTTP error.
                        mAddCommentResponse.setValue(responseWrapper);
                    }
                });
            }
        });

        return mAddCommentResponse;
    }

    /**
     * Add edit community comment mutable live data.
     * @param topicId   the topic id
     * @param commentId  the comment id
     * @param replyId  the reply id
     * @param content    the content
     * @param eventType      the event type
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<DeskForumCommentResponse>> addEditCommunityComment(
            final long topicId,
            final long commentId,
            final long replyId,
            final JsonObject content,
            final int eventType) {

        // Same per-call holder pattern as addComment. All four community endpoints below return a
        // DeskForumCommentResponse, so one callback serves every branch.
        final MutableLiveData<DeskModelWrapper<DeskForumCommentResponse>> mAddCommentResponse = new MutableLiveData<>();
        final DeskModelWrapper<DeskForumCommentResponse> responseWrapper = new DeskModelWrapper<>();
        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    mAddCommentResponse.postValue(responseWrapper);
                    return;
                }

                Call<DeskForumCommentResponse> commentResponseCall;

                // The branch is chosen in this order. replyId above 0 with eventType 1 edits that
                // reply. commentId above 0 with eventType 0 adds a reply to that comment. Any
                // other positive commentId edits the comment. Everything else adds a top-level
                // comment to the topic. Example: commentId 3, replyId 0 and eventType 1 skip the
                // first two tests and edit comment 3.
                if(replyId>0 && eventType==1) commentResponseCall= mNetworkInterface.editCommunityCommentReply(content, String.valueOf(topicId), String.valueOf(commentId), String.valueOf(replyId),options, oAuthToken);
                else if(commentId>0 && eventType==0) commentResponseCall = mNetworkInterface.addCommunityCommentReply(content, String.valueOf(topicId), String.valueOf(commentId), options, oAuthToken);
                else if(commentId>0) commentResponseCall = mNetworkInterface.editCommunityComment(content, String.valueOf(topicId), String.valueOf(commentId), options, oAuthToken);
                else commentResponseCall = mNetworkInterface.addCommunityComment(content, String.valueOf(topicId), options, oAuthToken);

                // One callback for all four calls. Every path ends in a single postValue, so
                // observers get exactly one value per request.
                commentResponseCall.enqueue(new Callback<DeskForumCommentResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskForumCommentResponse> call, @NonNull Response<DeskForumCommentResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }
                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{
                            if(apiResponse.body() != null) {
                                responseWrapper.setData(apiResponse.body());
                            }else {
                                //to handle empty response
                                DeskErrorModel errorModel = new DeskErrorModel(102, "");
                                responseWrapper.setErrorModel(errorModel);
                            }
                        }
                        mAddCommentResponse.postValue(responseWrapper);
                    }
                    @Override
                    public void onFailure(@NonNull Call<DeskForumCommentResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        mAddCommentResponse.postValue(responseWrapper);
                    }
                });
            }
        });

        return mAddCommentResponse;
    }

    /**
     * Add new topic mutable live data.
     *
     * @param content the content
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<DeskForumResponse>> addNewTopic(final JsonObject content) {

        // Holder for the created topic. On success it carries the server's topic object, which is
        // not stored in the local database here.
        final MutableLiveData<DeskModelWrapper<DeskForumResponse>> mAddTopoicResponse = new MutableLiveData<>();
        final DeskModelWrapper<DeskForumResponse> responseWrapper = new DeskModelWrapper<>();
        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    mAddTopoicResponse.postValue(responseWrapper);
                    return;
                }

                // Added after the base run(), so it joins whatever options that call set up. It
                // asks for attachments to be included in the returned topic.
                options.put("include", "attachments");

                mNetworkInterface.addNewTopic(content, options, oAuthToken).enqueue(new Callback<DeskForumResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskForumResponse> call, @NonNull Response<DeskForumResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{

                            // A success with a null body publishes a wrapper with neither data nor
                            // error.
                            if(apiResponse.body() != null) responseWrapper.setData(apiResponse.body());
                        }

                        mAddTopoicResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskForumResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        mAddTopoicResponse.setValue(responseWrapper);
                    }
                });
            }
        });

        return mAddTopoicResponse;
    }

    /**
     * Add search suggestion.
     *
     * @param searchString the search string
     */
    public void addSearchSuggestion(String searchString) {

        // Stores the text with the current epoch time in milliseconds as a string. The insert runs
        // at once on the caller's thread. There is no trimming or duplicate check in this method,
        // so any such handling is up to the DAO.
        DeskSearchHistoryEntity searchHistoryEntity = new DeskSearchHistoryEntity();
        searchHistoryEntity.setValue(searchString);
        searchHistoryEntity.setTime(String.valueOf(System.currentTimeMillis()));
        mDeskPortalSDKDB.deskSearchHistoryDAO().insertSearchHistory(searchHistoryEntity);
    }

    /**
     * Article feedback mutable live data.
     *
     * @param articleId the article id
     * @param data      the data
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> articleFeedback(
            final long articleId,
            final JsonObject data) {

        final MutableLiveData<DeskModelWrapper<Boolean>> feedbackResponse = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();
        // Sent through the unauthorised path, yet the oAuthToken field is still passed to the
        // interface method unchanged.
        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    feedbackResponse.postValue(responseWrapper);
                    return;
                }

                mNetworkInterface.articleFeedback(
                        articleId,
                        data,
                        options,
                        oAuthToken
                ).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {

                        // Only an HTTP error counts as failure here. Any other response, even one
                        // with an empty body, publishes data true.
                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                            feedbackResponse.setValue(responseWrapper);
                            return;
                        }

                        responseWrapper.setData(true);
                        feedbackResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                        final DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        feedbackResponse.setValue(responseWrapper);
                    }
                });
            }
        });

        return feedbackResponse;
    }

    /**
     * Clear the live data received from network
     */
    public void clearTheListOnSessionClear(){

        // New LiveData objects replace the old ones instead of their values being cleared. Holders
        // already handed out keep their last value and get no further updates, so screens must ask
        // again to observe fresh data.
        mDeskDepartmentsList = new MutableLiveData<>();
        mCommunityList = new MutableLiveData<>();
        followingCategoryIdsList = new MutableLiveData<>();
    }

    /**
     * Close ticket mutable live data.
     *
     * @param ticketId the ticket id
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> closeTicket(String ticketId, final String closedStatus) {

        final MutableLiveData<DeskModelWrapper<Boolean>> status = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();

        // The connectivity check runs before anything is sent. When offline, a toast is shown and
        // the returned holder never receives a value.
        if(DeskUtil.isConnectedToNetwork(mContext)) {

            sendAPI(new DeskNetworkCall(){
                @Override
                public void run() {
                    // This method does not read getErrorModel after the base run(), so the update
                    // request is sent whatever that call reports.
                    super.run();

                    // The request body always asks for status "Closed". The closedStatus argument
                    // is only the value written to the local ticket row after success.
                    JsonObject content = new JsonObject();
                    content.addProperty("status", "Closed");

                    mNetworkInterface.updateTicket(content, ticketId, options, oAuthToken).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {

                            if(apiResponse.errorBody() != null){

                                final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                                try {
                                    errorModel.setErrorMsg(apiResponse.errorBody().string());
                                } catch (IOException ignored) { }
                                responseWrapper.setErrorModel(errorModel);
                            }
                            else{

                                if(apiResponse.body() != null){
                                    // The local status changes only when the server returned a
                                    // body, and then the data is true. A success with an empty
                                    // body leaves both data and error unset.
                                    mDeskPortalSDKDB.updateTicketStatus(ticketId, closedStatus);
                                    responseWrapper.setData(true);
                                }
                            }

                            status.setValue(responseWrapper);
                        }

                        @Override
                        public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                            final DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                            responseWrapper.setErrorModel(errorModel);
                            status.setValue(responseWrapper);
                        }
                    });
                }
            });
        }
        else
            alertNetworkDisconnectivity();

        return status;
    }

    /**
     * Create new ticket mutable live data.
     *
     * @param requestJson the request json
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketResponse>> createNewTicket(final JsonObject requestJson, final boolean isLoggedIn) {

        final DeskModelWrapper<DeskTicketResponse> responseWrapper = new DeskModelWrapper<>();
        final MutableLiveData<DeskModelWrapper<DeskTicketResponse>> newTicketResponse = new MutableLiveData<>();

        // Kept in a local variable so the same call object can go through either dispatch path
        // chosen at the end of the method.
        DeskAPIBaseRepository.DeskNetworkCall deskNetworkCall = new DeskAPIBaseRepository.DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                // When the base call reports an error, no ticket request is sent, whether or not
                // the user is signed in.
                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    newTicketResponse.postValue(responseWrapper);
                    return;
                }

                Call<DeskTicketResponse> newTicketCall;
                // A signed-in user's ticket is sent with the token. The guest endpoint gets no
                // token argument at all.
                if(isLoggedIn) newTicketCall = mNetworkInterface.createTicket(requestJson,options, oAuthToken);
                else newTicketCall = mNetworkInterface.createGuestTicket(requestJson, options);

                newTicketCall.enqueue(new Callback<DeskTicketResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskTicketResponse> call, @NonNull Response<DeskTicketResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                            newTicketResponse.setValue(responseWrapper);
                            return;
                        }

                        // On success the server's ticket is passed on as-is. Nothing is stored
                        // locally here, unlike the comment and reply methods.
                        if(apiResponse.body() != null){
                            responseWrapper.setData(apiResponse.body());
                        }
                        newTicketResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskTicketResponse> call, @NonNull Throwable t) {

                        final DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        newTicketResponse.setValue(responseWrapper);
                    }
                });
            }
        };

        // isLoggedIn chooses both the dispatch path here and the endpoint inside run(), so the two
        // always agree.
        if(isLoggedIn) sendAPI(deskNetworkCall);
        else sendAPIWithoutAuthorisation(deskNetworkCall);

        return newTicketResponse;
    }

    /**
     * Delete comment mutable live data.
     *
     * @param ticketId  the ticket id
     * @param commentId the comment id
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> deleteComment(final String ticketId, final String commentId) {

        final MutableLiveData<DeskModelWrapper<Boolean>> status = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();

        sendAPI(new DeskNetworkCall(){
           @Override
           public void run() {
              super.run();

              if(getErrorModel() != null){

                 responseWrapper.setErrorModel(getErrorModel());
                 status.postValue(responseWrapper);
                 return;
              }

              // The ticket and comment ids go to the endpoint as strings. commentId must also
              // parse as a long for the local delete below.
              mNetworkInterface.deleteComment(ticketId, commentId, options, oAuthToken)
                      .enqueue(new Callback<ResponseBody>() {
                 @Override
                 public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {

                    if(apiResponse.errorBody() != null){

                       final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                       try {
                          errorModel.setErrorMsg(apiResponse.errorBody().string());
                       } catch (IOException ignored) { }
                       responseWrapper.setErrorModel(errorModel);
                    }
                    else{

                       // The local comment row is removed only after a success with a body. An
                       // HTTP error leaves the stored comment in place.
                       if(apiResponse.body() != null){

                          responseWrapper.setData(true);
                          mDeskPortalSDKDB.deskTicketCommentDAO().deleteTicketComment(Long.valueOf(commentId));
                       }
                    }

                    status.setValue(responseWrapper);
                 }

                 @Override
                 public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                    final DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                    responseWrapper.setData(false);
                    status.setValue(responseWrapper);
                 }
              });
           }
        });


        return status;
    }

    /**
     * Delete topic mutable live data.
     *
     * @param topicId the topic id
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> deleteTopic(final String topicId) {

        final MutableLiveData<DeskModelWrapper<Boolean>> status = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    status.postValue(responseWrapper);
                    return;
                }

                // Deleting a topic changes no local tables here. Observers must reload any topic
                // lists themselves.
                mNetworkInterface.deleteTopic(topicId, options, oAuthToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }
                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{

                            // A success with an empty body publishes a wrapper with neither data
                            // nor error, so observers should check both.
                            if(apiResponse.body() != null)
                                responseWrapper.setData(true);
                        }

                        status.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        responseWrapper.setErrorModel(errorModel);
                        status.setValue(responseWrapper);
                    }
                });
            }
        });


        return status;
    }

    /**
     * Delete topic comment mutable live data.
     *
     * @param topicId   the topic id
     * @param commentId the comment id
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> deleteTopicComment(
            final long topicId,
            final long commentId,
            final long replyId) {

        final MutableLiveData<DeskModelWrapper<Boolean>> status = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    status.postValue(responseWrapper);
                    return;
                }

                // A replyId above 0 deletes that reply under commentId. Zero or a negative value
                // deletes the comment itself. Example: topic 7, comment 3, reply 0 deletes comment
                // 3; reply 12 deletes only reply 12.
                Call<ResponseBody> resCall= (replyId > 0L) ? mNetworkInterface.deleteTopicCommentReply(String.valueOf(topicId), String.valueOf(commentId), String.valueOf(replyId), options, oAuthToken) :
                        mNetworkInterface.deleteTopicComment(String.valueOf(topicId), String.valueOf(commentId), options, oAuthToken);
                resCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }
                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{

                            // As in deleteTopic, only a non-null body sets data true. Local
                            // comment rows are not touched.
                            if(apiResponse.body() != null)
                                responseWrapper.setData(true);
                        }

                        status.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                        final DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        responseWrapper.setErrorModel(errorModel);
                        status.setValue(responseWrapper);
                    }
                });
            }
        });

        return status;
    }

    /**
     * Follow category mutable live data.
     *
     * @param categoryId  the category id
     * @param isFollowing the is following
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> followCategory(final long categoryId, final boolean isFollowing) {

        // isFollowing is the state before the call. true means the user follows now and the call
        // unfollows; false means the call follows.
        final MutableLiveData<DeskModelWrapper<Boolean>> followResponse = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    // A pre-send error also runs handleFailure on the shared id list before the
                    // error is posted.
                    handleFailure();
                    responseWrapper.setErrorModel(getErrorModel());
                    followResponse.postValue(responseWrapper);
                    return;
                }

                Call<ResponseBody> followCall;
                // The state is flipped by choosing the endpoint. Example: categoryId 40 with
                // isFollowing false sends followCategory for "40".
                if(isFollowing) followCall = mNetworkInterface.unFollowCategory(String.valueOf(categoryId), options, oAuthToken);
                else followCall = mNetworkInterface.followCategory(String.valueOf(categoryId), options, oAuthToken);

                followCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            handleFailure();
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                            followResponse.setValue(responseWrapper);
                            return;
                        }

                        // The shared list is changed only if it was already loaded, for example by
                        // getFollowingCategoriesList. The same wrapper is set again so observers
                        // are notified.
                        DeskModelWrapper<List<Long>> followingCategoryIdsListValue = followingCategoryIdsList.getValue();
                        if(followingCategoryIdsListValue != null && followingCategoryIdsListValue.getData() != null){

                            List<Long> followingCategoriesId = followingCategoryIdsListValue.getData();

                            // Long.valueOf makes this call List.remove(Object) and not remove(int
                            // index). Without it, id 40 would remove the element at position 40.
                            if(!isFollowing) followingCategoriesId.add(categoryId);
                            else followingCategoriesId.remove(Long.valueOf(categoryId));

                            followingCategoryIdsListValue.setData(followingCategoriesId);
                            followingCategoryIdsList.setValue(followingCategoryIdsListValue);
                        }

                        // The database flag becomes the new state, !isFollowing, whether or not
                        // the shared list was loaded, so a later fresh load of ids also reflects
                        // the change.
                        mDeskPortalSDKDB.updateCommunityCategoryIsFollowing(categoryId, !isFollowing);
                        responseWrapper.setData(true);
                        followResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                        handleFailure();
                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        followResponse.setValue(responseWrapper);
                    }
                });
            }

            // Applies the reverse of the success update to the shared list: a failed follow
            // removes the id and a failed unfollow adds it back. It does nothing if the list was
            // never loaded. add does not check whether the id is already present.
            private void handleFailure() {

                DeskModelWrapper<List<Long>> followingCategoryIdsListValue = followingCategoryIdsList.getValue();
                if(followingCategoryIdsListValue != null && followingCategoryIdsListValue.getData() != null){

                    List<Long> followingCategoriesId = followingCategoryIdsListValue.getData();

                    if(!isFollowing) followingCategoriesId.remove(Long.valueOf(categoryId));
                    else followingCategoriesId.add(categoryId);

                    followingCategoryIdsListValue.setData(followingCategoriesId);
                    followingCategoryIdsList.setValue(followingCategoryIdsListValue);
                }
            }
        });


        return followResponse;
    }

    /**
     * Follow topic mutable live data.
     *
     * @param topicId     the topic id
     * @param isFollowing the is following
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> followTopic(final long topicId, final boolean isFollowing) {

        // Unlike followCategory, no local state or shared list changes here. Observers only get
        // data true or an error.
        final MutableLiveData<DeskModelWrapper<Boolean>> followResponse = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    followResponse.postValue(responseWrapper);
                    return;
                }

                Call<ResponseBody> followCall;
                // isFollowing again means the current state: true calls unFollowTopic and false
                // calls followTopic.
                if(isFollowing) followCall = mNetworkInterface.unFollowTopic(String.valueOf(topicId), options, oAuthToken);
                else followCall = mNetworkInterface.followTopic(String.valueOf(topicId), options, oAuthToken);

                followCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                            followResponse.setValue(responseWrapper);
                            return;
                        }


                        responseWrapper.setData(true);
                        followResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        followResponse.setValue(responseWrapper);
                    }
                });
            }
        });


        return followResponse;
    }

    /**
     * Gets category and solution.
     *
     * @param categoryId        the category id
     * @param forceFetch        the force fetch
     * @param returnCacheIfAvail the return cache if avail
     * @return the category and solution
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getCategoryAndSolution(final long categoryId, final boolean forceFetch, final boolean returnCacheIfAvail) {

        // Each call gets its own holder. When categoryId is not -1, getSolutions later reads this
        // holder's current value and publishes into it.
        final MutableLiveData<DeskModelWrapper<HashMap>> mDeskSubCategoryAndSolution = new MutableLiveData<>();
        // Reads the stored categories and solutions for categoryId before any network work. The
        // map may be empty.
        final HashMap map = mDeskPortalSDKDB.getCategoryAndSolutionList(categoryId);
        final DeskModelWrapper<HashMap> resultResponse = new DeskModelWrapper<>();
        // A non-empty cache is published at once with isBgRunning true, and the flag is added
        // after setData on the same map object. With returnCacheIfAvail the method stops here and
        // sends nothing.
        if(!map.isEmpty()){

            resultResponse.setData(map);
            map.put("isBgRunning", true);
            mDeskSubCategoryAndSolution.setValue(resultResponse);
            if(returnCacheIfAvail) return mDeskSubCategoryAndSolution;
        }

        // The refresh is unauthorised. Its pre-send error branch turns the background flag off on
        // any cached map and publishes that map with the error.
        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    if(resultResponse.getData() != null) {
                        HashMap data = resultResponse.getData();
                        data.put("isBgRunning", false);
                        resultResponse.setData(data);
                    }
                    resultResponse.setErrorModel(getErrorModel());
                    mDeskSubCategoryAndSolution.postValue(resultResponse);
                    return;
                }

                // -1 selects the category list request. Any other id skips it and goes to
                // getSolutions below.
                if(categoryId == -1) {

                    mNetworkInterface.getCategories(options, oAuthToken).enqueue(new Callback<DeskCategoryListResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<DeskCategoryListResponse> call, @NonNull Response<DeskCategoryListResponse> apiResponse) {

                            if(apiResponse.errorBody() != null){

                                DeskErrorModel errorModel = new DeskErrorModel(102, "");
                                try {
                                    errorModel.setErrorMsg(apiResponse.errorBody().string());
                                } catch (IOException ignored) { }

                                // An HTTP error wipes the stored knowledge base categories before
                                // reading back. Observers then get whatever the database still
                                // returns for this id, along with the error.
                                mDeskPortalSDKDB.deskKBDAO().deleteKBCategories();
                                resultResponse.setData(mDeskPortalSDKDB.getCategoryAndSolutionList(categoryId));
                                resultResponse.setErrorModel(errorModel);
                                mDeskSubCategoryAndSolution.setValue(resultResponse);
                                return;
                            }

                            // A missing or empty category list in a success response also wipes
                            // the stored categories.
                            if (apiResponse.body() == null || apiResponse.body().getData() == null || apiResponse.body().getData().isEmpty()) {
                                mDeskPortalSDKDB.deskKBDAO().deleteKBCategories();
                            }
                            else{

                                ArrayList<DeskCategoryResponse> categoryResponsesList = new ArrayList<>();
                                // Picks which categories to store. With department id "12" and no
                                // knowledge base category id, an empty list is stored. With
                                // category id "45", only category 45 is kept, or nothing if no
                                // category matches. With both ids empty, every returned category
                                // is kept.
                                if(!TextUtils.isEmpty(fileHandler.getDepartmentId()) && Long.valueOf(fileHandler.getDepartmentId()) > 0 && TextUtils.isEmpty(fileHandler.getKbCategoryId()))
                                    categoryResponsesList = new ArrayList<>();
                                else if(!TextUtils.isEmpty(fileHandler.getKbCategoryId())){

                                    for(DeskCategoryResponse categoryResponse : apiResponse.body().getData()){

                                        if(fileHandler.getKbCategoryId().equals(String.valueOf(categoryResponse.getCategoryId()))){
                                            categoryResponsesList.add(categoryResponse);
                                            break;
                                        }
                                    }
                                }
                                else categoryResponsesList = apiResponse.body().getData();

                                // Only the chosen categories are passed to the database sync;
                                // everything else in the response is dropped.
                                mDeskPortalSDKDB.syncKBCategories(categoryResponsesList);
                            }

                            // The published data is read back from the database, so it matches
                            // what later cache reads return. An empty map adds a code-103 "noData"
                            // error and still publishes the empty map.
                            HashMap cacheData = mDeskPortalSDKDB.getCategoryAndSolutionList(categoryId);

                            if(cacheData.isEmpty()){

                                DeskErrorModel errorModel = new DeskErrorModel(103, "noData");
                                resultResponse.setErrorModel(errorModel);
                            }

                            resultResponse.setData(cacheData);
                            mDeskSubCategoryAndSolution.setValue(resultResponse);
                        }

                        @Override
                        public void onFailure(@NonNull Call<DeskCategoryListResponse> call, @NonNull Throwable t) {

                            DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                            // A transport failure republishes the map read when the method
                            // started, the cached data if there was any.
                            resultResponse.setData(map);
                            resultResponse.setErrorModel(errorModel);
                            mDeskSubCategoryAndSolution.setValue(resultResponse);
                        }
                    });
                }

                // getSolutions sends its own request with from 1 and this holder. This run() was
                // then used only to check the base error model.
                if(categoryId != -1) {
                    getSolutions(categoryId, 1, mDeskSubCategoryAndSolution);
                }
            }
        });

        return mDeskSubCategoryAndSolution;
    }

    /**
     * Gets community category details.
     *
     * @param categId the categ id
     * @return the community category details
     */
    public MutableLiveData<DeskModelWrapper<DeskCommunityResponse>> getCommunityCategoryDetails(final long categId) {

        final MutableLiveData<DeskModelWrapper<DeskCommunityResponse>> communityCategorySingle = new MutableLiveData<>();
        final DeskModelWrapper<DeskCommunityResponse> responseWrapper = new DeskModelWrapper<>();

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    communityCategorySingle.postValue(responseWrapper);
                    return;
                }

                // The numeric category id is sent as a string. A success with a body publishes it
                // unchanged, and nothing is stored locally.
                mNetworkInterface.getSingleCommunityCategory(String.valueOf(categId), options, oAuthToken).enqueue(new Callback<DeskCommunityResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskCommunityResponse> call, @NonNull Response<DeskCommunityResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }
                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{

                            if(apiResponse.body() != null)
                                responseWrapper.setData(apiResponse.body());
                        }

                        communityCategorySingle.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskCommunityResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        responseWrapper.setErrorModel(errorModel);
                        communityCategorySingle.setValue(responseWrapper);
                    }
                });
            }
        });

        return communityCategorySingle;
    }

    /**
     * Gets community list.
     *
     * @param category the parent community category id
     * @return the community list
     */
    public MutableLiveData<List<DeskCommunityResponse>> getCommunityList(long category) {

        MutableLiveData<List<DeskCommunityResponse>> data = new MutableLiveData<>();

        // A synchronous database read on the caller's thread. setValue means the caller must be on
        // the main thread, and no network refresh follows.
        data.setValue(mDeskPortalSDKDB.deskCommunityCategoryDAO().getCommunityCategories(category));

        return data;
    }

    public MutableLiveData<DeskCommunityPreference> getCommunityPreference() {

        MutableLiveData<DeskCommunityPreference> communityPreferenceMutableLiveData = new MutableLiveData<>();

        // This call does not check getErrorModel. A failure is only printed, and a null body
        // leaves the holder without a value, so observers get nothing in either case.
        sendAPI(new DeskNetworkCall() {

            @Override
            public void run() {
                super.run();

                mNetworkInterface.getCommunityPreferences(options,oAuthToken).enqueue(new Callback<DeskCommunityPreference>() {

                    @Override
                    public void onFailure(@NonNull Call<DeskCommunityPreference> call, @NonNull Throwable t) {

                        t.printStackTrace();
                    }

                    @Override
                    public void onResponse(@NonNull Call<DeskCommunityPreference> call, @NonNull Response<DeskCommunityPreference> apiResponse) {

                        DeskCommunityPreference deskCommunityPreference = apiResponse.body();
                        if(deskCommunityPreference != null)
                            communityPreferenceMutableLiveData.setValue(deskCommunityPreference);
                    }
                });
            }
        });


        return communityPreferenceMutableLiveData;
    }

    /**
     * Get all conversations
     *
     * @param ticketId            the ticket id
     * @param from                the from
     * @return the conversations
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketConversationsResponse>> getConversations(final String ticketId, final int from) {

        final MutableLiveData<DeskModelWrapper<DeskTicketConversationsResponse>> mConversationList = new MutableLiveData<>();
        final DeskModelWrapper<DeskTicketConversationsResponse> responseWraper = new DeskModelWrapper<>();

        // Only the first page shows cached conversations first, with the fetching flag set. Later
        // pages go straight to the network.
        if(from == 1) {

            DeskTicketConversationsResponse deskTicketConversationsResponse = mDeskPortalSDKDB.getTicketConversations(Long.valueOf(ticketId));
            // getTicketConversations must return a non-null data list here. ticketId must be a
            // decimal long string.
            if(!deskTicketConversationsResponse.getData().isEmpty()){

                deskTicketConversationsResponse.isFetching(true);
                responseWraper.setData(deskTicketConversationsResponse);
                mConversationList.setValue(responseWraper);
            }
        }

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                // A pre-send error clears the fetching flag on any cached response and republishes
                // that cached data with the error. Data is null if nothing was cached.
                if(getErrorModel() != null){

                    responseWraper.setErrorModel(getErrorModel());
                    if(mConversationList.getValue() != null && mConversationList.getValue().getData() != null) mConversationList.getValue().getData().isFetching(false);
                    responseWraper.setData(mConversationList.getValue() != null ? mConversationList.getValue().getData() : null);
                    mConversationList.postValue(responseWraper);
                    return;
                }

                // Paging uses from and a fixed limit of 20. The same 20 is used below to decide
                // whether more pages exist.
                options.put("from", String.valueOf(from));
                options.put("limit", String.valueOf(20));

                mNetworkInterface.getConversations(ticketId, options, oAuthToken, true).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }
                            responseWraper.setErrorModel(errorModel);
                            mConversationList.setValue(responseWraper);
                        }
                        else{

                            if(apiResponse.body() != null){

                                DeskTicketConversationParser parser = new DeskTicketConversationParser();

                                try {

                                    // The raw body is read as a string and parsed by
                                    // DeskTicketConversationParser, because the call returns a
                                    // plain ResponseBody and not a typed model.
                                    DeskTicketConversationsResponse ticketConversationsResponse = parser.parse(apiResponse.body().string());
                                    // The page is stored together with its from value. Then the
                                    // ticket's stored conversations are read back, so observers
                                    // get the database view and not just this page.
                                    mDeskPortalSDKDB.insertTicketConversations(Long.valueOf(ticketId), from, ticketConversationsResponse.getData());

                                    DeskTicketConversationsResponse deskTicketConversationsResponse = mDeskPortalSDKDB.getTicketConversations(Long.valueOf(ticketId));
                                    deskTicketConversationsResponse.isFetching(false);
                                    // More pages are assumed only when this page was full. A page
                                    // of 20 gives true and a page of 15 gives false. When the last
                                    // page holds exactly 20, one more request that returns 0 items
                                    // is needed.
                                    deskTicketConversationsResponse.hasLoadMore(ticketConversationsResponse.getData().size() == 20);
                                    responseWraper.setData(deskTicketConversationsResponse);
                                    mConversationList.setValue(responseWraper);
                                } catch (IOException e) {
                                    responseWraper.setErrorModel(new DeskErrorModel(102, e.getMessage()));
                                    mConversationList.setValue(responseWraper);
                                }
                            }
                            else {
                                responseWraper.setErrorModel(new DeskErrorModel(102, "Server Error"));
                                mConversationList.setValue(responseWraper);
                            }
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                        responseWraper.setErrorModel(new DeskErrorModel(102, t.getMessage()));
                        mConversationList.setValue(responseWraper);
                    }
                });
            }
        });


        return mConversationList;
    }

    /**
     * Gets create topic community list.
     *
     * @return the create topic community list
     */
    public MutableLiveData<DeskModelWrapper<ArrayList<DeskCommunityResponse>>> getCreateTopicCommunityList() {

        MutableLiveData<DeskModelWrapper<ArrayList<DeskCommunityResponse>>> data = new MutableLiveData<>();
        // A synchronous database read with -1 passed as the category argument. setValue needs the
        // main thread, and no network request follows.
        ArrayList<DeskCommunityResponse> deskCommunityCategoriesList = mDeskPortalSDKDB.getCreateTopicCommunityList(-1);

        DeskModelWrapper<ArrayList<DeskCommunityResponse>> deskModelWrapper = new DeskModelWrapper<>();
        deskModelWrapper.setData(deskCommunityCategoriesList);
        data.setValue(deskModelWrapper);

        return data;
    }

    /**
     * Gets departments list.
     *
     * @return the departments list
     */
    public MutableLiveData<DeskModelWrapper<ArrayList<DeskDepartment>>> getDepartmentsList() {

        // Any non-null data counts as loaded, even an empty list, so once set, no further request
        // is sent. Until then, each call sends a new request that publishes into the same shared
        // holder.
        if(mDeskDepartmentsList != null && mDeskDepartmentsList.getValue() != null && mDeskDepartmentsList.getValue().getData() != null)
            return  mDeskDepartmentsList;

        final DeskModelWrapper<ArrayList<DeskDepartment>> responseWrapper = new DeskModelWrapper<>();

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    // The shared holder is used even on error, so every screen observing
                    // departments gets this error.
                    mDeskDepartmentsList.postValue(responseWrapper);
                    return;
                }

                mNetworkInterface.getDepartments(options, oAuthToken).enqueue(new Callback<DeskDepartmentsList>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskDepartmentsList> call, @NonNull Response<DeskDepartmentsList> apiResponse) {


                        ArrayList<DeskDepartment> deskDepartmentsList = new ArrayList<>();

                        if(apiResponse.errorBody() != null){
                            // An HTTP error wipes the stored departments before the error is
                            // published.
                            mDeskPortalSDKDB.deskDepartmentDAO().deleteDepartments();
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                            mDeskDepartmentsList.setValue(responseWrapper);
                            return;
                        }

                        if(apiResponse.body() != null){

                            List<DeskDepartment> deskRawDepartments = apiResponse.body().getData();
                            // With a department id configured, only the matching department is
                            // kept, at most one because the loop breaks. With no match the list
                            // stays empty.
                            if(!TextUtils.isEmpty(fileHandler.getDepartmentId())){

                                for (DeskDepartment deskDepartment : deskRawDepartments){

                                    if (fileHandler.getDepartmentId().equals(String.valueOf(deskDepartment.getId()))) {
                                        deskDepartmentsList.add(deskDepartment);
                                        break;
                                    }
                                }
                            }
                            else deskDepartmentsList.addAll(deskRawDepartments);

                            // Only the filtered list reaches the database sync, so stored
                            // departments always match the configured department filter.
                            mDeskPortalSDKDB.deskDepartmentDAO().departmentsSync(deskDepartmentsList);

                        }
                        else mDeskPortalSDKDB.deskDepartmentDAO().deleteDepartments();

                        // The same list, empty when the body was null, is also passed to live
                        // chat. After this set, later calls return the cached holder.
                        responseWrapper.setData(deskDepartmentsList);
                        DeskUtil.getInstance(mContext).setDepartmentsToLiveChat(deskDepartmentsList);
                        mDeskDepartmentsList.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskDepartmentsList> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        responseWrapper.setErrorModel(errorModel);
                        mDeskDepartmentsList.setValue(responseWrapper);
                    }
                });
            }
        });

        return mDeskDepartmentsList;
    }

    /**
     * Get draft list
     *
     * @param from   the from
     * @param limit  limit
     * @return the draft list mutable live data
     */
    public MutableLiveData<DeskCommunityTopicDraftListResponse> getDraftList(final int from,final int limit) {

        final MutableLiveData<DeskCommunityTopicDraftListResponse> mDraftList = new MutableLiveData<>();

        // Neither getErrorModel nor errorBody is checked. A failure only prints a stack trace and
        // the holder gets no value.
        sendAPI(new DeskNetworkCall() {

            @Override
            public void run() {
                super.run();

                // The caller chooses from and limit. There is no load-more flag, so callers must
                // judge paging from the size of the returned list.
                options.put("from", String.valueOf(from));
                options.put("limit", String.valueOf(limit));

                mNetworkInterface.getDraftList(options,oAuthToken).enqueue(new Callback<DeskCommunityTopicDraftListResponse>() {
                    @Override
                    public void onFailure(@NonNull Call<DeskCommunityTopicDraftListResponse> call, @NonNull Throwable t) {

                        t.printStackTrace();
                    }

                    @Override
                    public void onResponse(@NonNull Call<DeskCommunityTopicDraftListResponse> call, @NonNull Response<DeskCommunityTopicDraftListResponse> apiResponse) {

                        DeskCommunityTopicDraftListResponse deskCommunityTopicDraftListResponse = apiResponse.body();

                        if(deskCommunityTopicDraftListResponse != null)
                            mDraftList.setValue(deskCommunityTopicDraftListResponse);
                    }
                });
            }
        });

        return mDraftList;
    }

    public MutableLiveData<DeskModelWrapper<List<Long>>> getFollowingCategoriesList(){

        // Loaded from the database once. Later calls return the same shared holder, which
        // followCategory keeps up to date in place.
        if(followingCategoryIdsList.getValue() != null && followingCategoryIdsList.getValue().getData() != null) return followingCategoryIdsList;

        DeskModelWrapper<List<Long>> deskModelWrapper = new DeskModelWrapper<>();
        // A synchronous read on the caller's thread. The setValue that follows needs the main
        // thread.
        List<Long> followingCategories = mDeskPortalSDKDB.deskCommunityCategoryDAO().getFollowingCommunityCategories();
        deskModelWrapper.setData(followingCategories);
        followingCategoryIdsList.setValue(deskModelWrapper);
        return followingCategoryIdsList;
    }

    /**
     * Gets ins id and register.
     *
     * @param fcmId the fcm id
     */
    public void getInsIdAndRegister(final String fcmId) {

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();
                // Fetches an insId with the signed-in token. On success it is stored and then
                // registration for push starts with it.
                mNetworkInterface.getInsId(options, oAuthToken).enqueue(new Callback<JsonObject>() {
                    @Override
                    public void onResponse(@NonNull Call<JsonObject> call, @NonNull Response<JsonObject> apiResponse) {

                        if(apiResponse.body() != null) {

                            // The JSON body must contain an insId member. Gson's get returns null
                            // when it is missing, and getAsString would then throw.
                            fileHandler.setInsId(apiResponse.body().get("insId").getAsString());
                            // register is true and there is no callback, so nothing outside is
                            // told when the registration finishes.
                            registerForPush(fcmId, apiResponse.body().get("insId").getAsString(), true, null);
                        }
                        else
                            DeskUtil.checkAndLogMessage("INSID Fetch failed ");
                    }

                    @Override
                    public void onFailure(@NonNull Call<JsonObject> call, @NonNull Throwable t) {

                        DeskUtil.checkAndLogMessage("INSID Fetch failed "+t.getMessage());
                    }
                });
            }
        });
    }

    /**
     * Gets kb category details.
     *
     * @param permaLink the perma link
     * @return the kb category details
     */
    public MutableLiveData<DeskModelWrapper<DeskCategoryResponse>> getKBCategoryDetails(final String permaLink) {

        final MutableLiveData<DeskModelWrapper<DeskCategoryResponse>> status = new MutableLiveData<>();
        final DeskModelWrapper<DeskCategoryResponse> responseWrapper = new DeskModelWrapper<>();

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    status.postValue(responseWrapper);
                    return;
                }

                // The category is looked up by permalink through an option, not a path id.
                options.put("permalink", permaLink);

                mNetworkInterface.getSingleKBCategoryWithPermalink(options, oAuthToken).enqueue(new Callback<DeskCategoryListResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskCategoryListResponse> call, @NonNull Response<DeskCategoryListResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{

                            // Only the first returned category is used. An empty or missing list
                            // publishes a wrapper with neither data nor error.
                            if(apiResponse.body() != null && apiResponse.body().getData() != null && apiResponse.body().getData().size() > 0) responseWrapper.setData(apiResponse.body().getData().get(0));
                        }

                        status.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskCategoryListResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        responseWrapper.setErrorModel(errorModel);
                        status.setValue(responseWrapper);
                    }
                });
            }
        });

        return status;
    }

    /**
     * Community Category Parent ID
     *
     * @param devkCommunityCategory_id local DB category ID
     */

    public MutableLiveData<DeskCommunityResponse> getParentId(long devkCommunityCategory_id){

        MutableLiveData<DeskCommunityResponse> parent = new MutableLiveData<>();

        // A synchronous lookup by local database id. setValue means the caller must be on the main
        // thread.
        parent.setValue(mDeskPortalSDKDB.deskCommunityCategoryDAO().getCommunityCategory(devkCommunityCategory_id));

        return parent;
    }

    /**
     * Gets products.
     *
     * @param departmentId the department id
     * @return the products
     */
    public MutableLiveData<ArrayList<DeskProductResponse>> getProducts(final long departmentId) {

        final MutableLiveData<ArrayList<DeskProductResponse>> responseLiveData = new MutableLiveData<>();

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    // Every failure path publishes a bare null and not a wrapper, so observers
                    // must null-check and cannot tell an error from having no products.
                    responseLiveData.postValue(null);
                    return;
                }

                // Always one page: from 1 with limit 100 for the given department. More products
                // than that are never requested.
                options.put("from", String.valueOf(1));
                options.put("limit", String.valueOf(100));
                options.put("departmentId", String.valueOf(departmentId));

                mNetworkInterface.getProducts(options, oAuthToken).enqueue(new Callback<DeskProductsList>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskProductsList> call, @NonNull Response<DeskProductsList> apiResponse) {

                        if(apiResponse.body() != null) responseLiveData.setValue(apiResponse.body().getData());
                        else responseLiveData.setValue(null);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskProductsList> call, @NonNull Throwable t) {

                        responseLiveData.setValue(null);
                    }
                });
            }
        });

        return responseLiveData;
    }

    /**
     * Gets related articles.
     *
     * @param searchString  the search string
     * @param articleId the article id
     * @param categId   the categ id
     * @return the related articles
     */
    public MutableLiveData<HashMap> getRelatedArticles(final String[] searchString, final long articleId, final long categId) {

        MutableLiveData<HashMap> mRelateArticles = new MutableLiveData<>();

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
           @Override
           public void run() {
              super.run();

              if(getErrorModel() != null) {

                 // When the base call reports an error, related articles come from a local match
                 // on the search terms, excluding articleId as the database helper decides.
                 mRelateArticles.postValue(mDeskPortalSDKDB.getRelatedArticles(searchString, articleId));
                 return;
              }

              options.put("solutionId", String.valueOf(articleId));
              // The category sent is the stored parent of categId, looked up in the database
              // before the request.
              options.put("categoryId", String.valueOf(mDeskPortalSDKDB.getParentCategId(categId)));

              mNetworkInterface.getRelatedArticles(options, oAuthToken).enqueue(new Callback<DeskSolutionsResponse>() {
                 @Override
                 public void onResponse(@NonNull Call<DeskSolutionsResponse> call, @NonNull Response<DeskSolutionsResponse> apiResponse) {

                    // The "solutionList" key is added only when the server returned at least one
                    // article. An HTTP error or an empty list publishes an empty map and does not
                    // fall back to local results.
                    HashMap articles = new HashMap<>();
                    if(apiResponse.body() != null && apiResponse.body().getData() != null && !apiResponse.body().getData().isEmpty()) {

                       articles = new HashMap<>();
                       articles.put("solutionList", apiResponse.body().getData());
                    }

                    mRelateArticles.setValue(articles);
                 }

                 @Override
                 public void onFailure(@NonNull Call<DeskSolutionsResponse> call, @NonNull Throwable t) {

                    // A transport failure falls back to the same local match as a pre-send error.
                    mRelateArticles.setValue(mDeskPortalSDKDB.getRelatedArticles(searchString, articleId));
                 }
              });
           }
        });

        return mRelateArticles;
    }

    /**
     * Gets single topic.
     *
     * @param topicId the topic id
     * @return the single topic
     */
    public MutableLiveData<DeskForumResponse> getSingleTopic(final String topicId) {

        final MutableLiveData<DeskForumResponse> mGetSingleTopic = new MutableLiveData<>();

        // Offline, a toast is shown and the holder never gets a value. Online, observers get the
        // topic or null.
        if(DeskUtil.isConnectedToNetwork(mContext)) {

            sendAPI(new DeskNetworkCall(){
                @Override
                public void run() {
                    super.run();

                    options.put("include", "attachments");

                    mNetworkInterface.getSingleTopic(topicId, options, oAuthToken).enqueue(new Callback<DeskForumResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<DeskForumResponse> call, @NonNull Response<DeskForumResponse> apiResponse) {

                            // body() is null on an HTTP error, so observers get null for both
                            // server errors and transport failures.
                            mGetSingleTopic.setValue(apiResponse.body());
                        }

                        @Override
                        public void onFailure(@NonNull Call<DeskForumResponse> call, @NonNull Throwable t) {

                            mGetSingleTopic.setValue(null);
                        }
                    });
                }
            });

        }
        else alertNetworkDisconnectivity();

        return mGetSingleTopic;
    }

    /**
     * Gets solution attachment.
     *
     * @param solutionId         the solution id
     * @param attachmentResponse the attachment response
     * @return the solution attachment
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getSolutionAttachment(final long solutionId, final DeskAttachmentResponse attachmentResponse) {

        final DeskModelWrapper<HashMap> responseWrapper = new DeskModelWrapper<>();
        final MutableLiveData<DeskModelWrapper<HashMap>> attachmentResponseWrapper = new MutableLiveData<>();

        // The local path comes from the attachment id and name. If that file exists, the map holds
        // one entry with the path as key and the attachment id as value, and no request is sent.
        String filePath = fileHandler.getAttachmentPath(attachmentResponse.getId(), attachmentResponse.getName());
        File attachmentFile = new File(filePath);
        final String attachId = attachmentResponse.getId();
        HashMap fileInfo = new HashMap();
        if(attachmentFile.exists()) {

            fileInfo.put(filePath, attachId);
            responseWrapper.setData(fileInfo);
            attachmentResponseWrapper.setValue(responseWrapper);
        }
        else{

            // The attachment and both holders go to the base call before its run(). The download
            // is then enqueued with the inherited callback, and this method publishes nothing on
            // the network path itself.
            sendAPIWithoutAuthorisation(new DeskAttachmentNetworkCall(){
                @Override
                public void run() {
                    setAttachment(attachmentResponse);
                    setAttachmentResponseWrapper(responseWrapper);
                    setAttachmentResponse(attachmentResponseWrapper);
                    super.run();

                    // On a pre-send error, this method returns without publishing anything itself.
                    if(getErrorModel() != null) return;

                    mNetworkInterface.downloadSolutionAttachment(solutionId, attachId, options, oAuthToken).enqueue(callback);
                }
            });

        }

        return attachmentResponseWrapper;
    }

    /**
     * Get solution attachments live data.
     *
     * @param solutionId the solution id
     * @return the live data
     */
    public LiveData<List<DeskAttachmentResponse>> getSolutionAttachments(final long solutionId) {

        final MutableLiveData<List<DeskAttachmentResponse>> mSolutionAttachmentResponse = new MutableLiveData<>();
        // Stored attachments are published at once from a synchronous read. The network result
        // replaces them only on success.
        mSolutionAttachmentResponse.setValue(mDeskPortalSDKDB.deskArticleAttachmentsDAO().getArticleAttchments(solutionId));

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                mNetworkInterface.getSolutionAttachments(solutionId, options, oAuthToken).enqueue(new Callback<DeskSolutionAttachListResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskSolutionAttachListResponse> call, @NonNull Response<DeskSolutionAttachListResponse> apiResponse) {

                        // With a body, the stored attachments are synced and the fresh list is
                        // published. With a null body, stored rows are deleted but observers keep
                        // the cached list already published.
                        if(apiResponse.body() != null) {
                            mDeskPortalSDKDB.syncArticleAttachments(apiResponse.body().getData(), solutionId);
                            mSolutionAttachmentResponse.setValue(apiResponse.body().getData());
                        }else {
                            mDeskPortalSDKDB.deskArticleAttachmentsDAO().deleteArticleAttachments(solutionId);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskSolutionAttachListResponse> call, @NonNull Throwable t) {

                    }
                });
            }
        });

        return  mSolutionAttachmentResponse;
    }

    /**
     * Solution details live data.
     *
     * @param articleId the article id
     * @return the live data
     */
    public MutableLiveData<DeskModelWrapper<DeskSolutionResponse>> getSolutionDetails(final long articleId) {

        final MutableLiveData<DeskModelWrapper<DeskSolutionResponse>> mDeskSolutionDetails = new MutableLiveData<>();
        final DeskModelWrapper<DeskSolutionResponse> responseWrapper = new DeskModelWrapper<>();

        DeskSolutionResponse articleData = mDeskPortalSDKDB.deskKBArticleDAO().getKBArticle(articleId);
        // A stored article counts as a cache hit only if its answer text is not empty. A stored
        // row without an answer is fetched from the network.
        if(articleData != null && !TextUtils.isEmpty(articleData.getAnswer())){

            responseWrapper.setData(articleData);
            mDeskSolutionDetails.setValue(responseWrapper);
            return mDeskSolutionDetails;
        }

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    mDeskSolutionDetails.postValue(responseWrapper);
                    return;
                }

                mNetworkInterface.getSolution(articleId, options, oAuthToken).enqueue(new Callback<DeskSolutionResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskSolutionResponse> call, @NonNull Response<DeskSolutionResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }
                            responseWrapper.setErrorModel(errorModel);
                            mDeskSolutionDetails.setValue(responseWrapper);
                            return;
                        }

                        // Articles too large to be cached are served straight from the response
                        boolean isError = false;
                        if(apiResponse.body() != null) {
                            // The size is the byte length from getBytes() in the platform default
                            // charset. An answer of 1,500,000 bytes gives 1.46 and is stored. One
                            // of 2,000,000 bytes gives 1.95, is above 1.8 and is not stored. The
                            // cut-off is 1,843,200 bytes.
                            long articleSize = (apiResponse.body().getAnswer() != null) ? apiResponse.body().getAnswer().getBytes().length : 0;

                            double size_in_mb = articleSize / 1024000.0;
                            if(size_in_mb > 1.8) isError = true;
                            if(!isError) {

                                mDeskPortalSDKDB.updateKBArticle(apiResponse.body());
                            }
                        }
                        // The stored row is always read back, then replaced by the raw body when
                        // the article was too large. A null body leaves whatever row is stored,
                        // possibly null.
                        DeskSolutionResponse solutionResponse = mDeskPortalSDKDB.deskKBArticleDAO().getKBArticle(articleId);
                        solutionResponse = isError ? apiResponse.body() : solutionResponse;
                        responseWrapper.setData(solutionResponse);
                        mDeskSolutionDetails.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskSolutionResponse> call, @NonNull Throwable t) {

                        responseWrapper.setErrorModel(new DeskErrorModel(102, t.getMessage()));
                        mDeskSolutionDetails.setValue(responseWrapper);
                    }
                });
            }
        });


        return mDeskSolutionDetails;
    }

    /**
     * Gets solutions.
     *
     * @param categoryId the category id
     * @param from       the from
     * @param result     the result
     */
    public void getSolutions(final long categoryId, final int from, final MutableLiveData<DeskModelWrapper<HashMap>> result) {

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                // Reuses the wrapper already in result, such as the cached map from
                // getCategoryAndSolution, so the flags below go into the map observers already
                // hold. result must not be null, since every path publishes to it.
                final DeskModelWrapper<HashMap> resultResponse = (result != null && result.getValue() != null) ? result.getValue() : new DeskModelWrapper<HashMap>();

                if(getErrorModel() != null){

                    // On a pre-send error the background flag is turned off on any existing map
                    // before the error is posted.
                    if(resultResponse.getData() != null) {
                        HashMap data = resultResponse.getData();
                        data.put("isBgRunning", false);
                        resultResponse.setData(data);
                    }
                    resultResponse.setErrorModel(getErrorModel());
                    result.postValue(resultResponse);
                    return;
                }

                // Paging parameters: category, page start, and DeskConstants.SOLUTION_THRESHOLD as
                // the page size, which is also the full-page test below.
                options.put("categoryId", String.valueOf(categoryId));
                options.put("from", String.valueOf(from));
                options.put("limit", String.valueOf(DeskConstants.SOLUTION_THRESHOLD));

                mNetworkInterface.getSolutions(options, oAuthToken).enqueue(new Callback<DeskSolutionsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskSolutionsResponse> call, @NonNull Response<DeskSolutionsResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            // Only the first page wipes the stored articles for this category on
                            // an HTTP error. Later pages keep what earlier pages stored.
                            if(from == 1) mDeskPortalSDKDB.deskKBArticleDAO().deleteKBArticles(categoryId);
                            final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            if(resultResponse.getData() != null) {
                                HashMap data = resultResponse.getData();
                                data.put("isBgRunning", false);
                                resultResponse.setData(data);
                            }
                            resultResponse.setErrorModel(errorModel);
                            result.setValue(resultResponse);
                            return;

                        }

                        if (apiResponse.body() == null || apiResponse.body().getData() == null) {

                            if (from == 1) mDeskPortalSDKDB.deskKBArticleDAO().deleteKBArticles(categoryId);
                        }
                        else {

                            // The first page syncs and replaces the category's stored articles.
                            // Later pages only insert, so the stored set grows as pages load.
                            if(from == 1) mDeskPortalSDKDB.deskKBArticleDAO().articlesSync(categoryId, apiResponse.body().getData());
                            else mDeskPortalSDKDB.deskKBArticleDAO().insertKBArticles(apiResponse.body().getData());
                        }

                        // The published map is read back from the database and so holds every page
                        // stored so far. An empty map also gets a code-103 "noData" error.
                        HashMap data = mDeskPortalSDKDB.getCategoryAndSolutionList(categoryId);

                        if(data.isEmpty()){

                            DeskErrorModel errorModel = new DeskErrorModel(103, "noData");
                            resultResponse.setErrorModel(errorModel);
                        }

                        // Set when the page was full. If the threshold were 10, a page of 10 gives
                        // true and a page of 7 gives false.
                        data.put("isLoadMoreAvail", apiResponse.body() != null
                                && apiResponse.body().getData() != null && apiResponse.body().getData().size() == DeskConstants.SOLUTION_THRESHOLD);

                        data.put("isBgRunning", false);
                        resultResponse.setData(data);
                        result.setValue(resultResponse);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskSolutionsResponse> call, @NonNull Throwable t) {

                        // A transport failure keeps the existing data and adds the error. It does
                        // not reset isBgRunning on that data.
                        final DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        resultResponse.setErrorModel(errorModel);
                        result.setValue(resultResponse);
                    }
                });
            }
        });
    }

    /**
     * Get thread details live data.
     *
     * @param ticketId   the ticket id
     * @param threadId the thread id
     * @return the live data
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> getThreadDetails(final String ticketId, final String threadId) {

        final MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> mThreadData = new MutableLiveData<>();
        final DeskModelWrapper<DeskTicketThreadResponse> responseWrapper = new DeskModelWrapper<>();

        // threadId must parse as a long. A stored thread with non-empty content is returned
        // without a request.
        DeskTicketThreadResponse threadData = mDeskPortalSDKDB.deskTicketThreadDAO().getTicketThread(Long.valueOf(threadId));
        if(threadData != null && !TextUtils.isEmpty(threadData.getContent())){

            responseWrapper.setData(threadData);
            mThreadData.setValue(responseWrapper);
            return mThreadData;
        }

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    mThreadData.postValue(responseWrapper);
                    return;
                }

                mNetworkInterface.getThread(ticketId, threadId, options, oAuthToken).enqueue(new Callback<DeskTicketThreadResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskTicketThreadResponse> call, @NonNull Response<DeskTicketThreadResponse> apiResponse) {

                        if(apiResponse.errorBody() != null) {

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {

                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) {
                            }
                            responseWrapper.setErrorModel(errorModel);
                            mThreadData.setValue(responseWrapper);
                            return;
                        }

                        if (apiResponse.body() != null) {

                            DeskTicketThreadResponse thread = apiResponse.body();
                            // The fetched thread is stored and then read back, so observers get
                            // the stored form. A success with a null body publishes nothing.
                            mDeskPortalSDKDB.updateTicketThread(thread);
                            DeskTicketThreadResponse threadData = mDeskPortalSDKDB.deskTicketThreadDAO().getTicketThread(Long.valueOf(threadId));
                            responseWrapper.setData(threadData);
                            mThreadData.setValue(responseWrapper);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskTicketThreadResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        responseWrapper.setErrorModel(errorModel);
                        mThreadData.setValue(responseWrapper);
                    }
                });
            }
        });

        return mThreadData;
    }

    /**
     * Gets ticket comment attachment.
     *
     * @param commentId          the comment id
     * @param attachmentResponse the attachment response
     * @return the ticket comment attachment
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getTicketCommentAttachment(final long ticketId, final long commentId, final DeskAttachmentResponse attachmentResponse) {

        final DeskModelWrapper<HashMap> responseWrapper = new DeskModelWrapper<>();
        final MutableLiveData<DeskModelWrapper<HashMap>> attachmentResponseWrapper = new MutableLiveData<>();

        String filePath = fileHandler.getAttachmentPath(attachmentResponse.getId(), attachmentResponse.getName());
        File attachmentFile = new File(filePath);
        final String attachId = attachmentResponse.getId();
        HashMap map = new HashMap();
        if(attachmentFile.exists()) {

            map.put(filePath, attachId);
            responseWrapper.setData(map);
            attachmentResponseWrapper.setValue(responseWrapper);
        }
        else{

            // Ticket comment attachments are downloaded through the authorised sendAPI, unlike the
            // solution and topic attachment downloads.
            sendAPI(new DeskAttachmentNetworkCall(){
                @Override
                public void run() {
                    setAttachment(attachmentResponse);
                    setAttachmentResponseWrapper(responseWrapper);
                    setAttachmentResponse(attachmentResponseWrapper);
                    super.run();

                    // As in the other attachment methods, this method publishes nothing itself on
                    // a pre-send error.
                    if(getErrorModel() != null) return;

                    mNetworkInterface.downloadTicketCommentAttachment(ticketId, commentId, attachId, options, oAuthToken).enqueue(callback);
                }
            });

        }

        return attachmentResponseWrapper;
    }

    /**
     * Gets ticket details.
     *
     * @param ticketId the ticket id
     * @return the ticket details
     */
    public MutableLiveData<DeskTicketDetailResponse> getTicketDetails(final String ticketId) {

        final MutableLiveData<DeskTicketDetailResponse> mTicketDetails = new MutableLiveData<>();

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                // This call does not check getErrorModel. body() is null on an HTTP error, so
                // observers get null for both server errors and failures.
                mNetworkInterface.getTicketDetails(ticketId, options, oAuthToken).enqueue(new Callback<DeskTicketDetailResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskTicketDetailResponse> call, @NonNull Response<DeskTicketDetailResponse> apiResponse) {

                        DeskTicketDetailResponse deskTicketDetailResponse = apiResponse.body();
                        mTicketDetails.setValue(deskTicketDetailResponse);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskTicketDetailResponse> call, @NonNull Throwable t) {

                        t.printStackTrace();
                        mTicketDetails.setValue(null);
                    }
                });
            }
        });

        return mTicketDetails;
    }

    /**
     * Gets ticket fields.
     *
     * @param departmentId the department id
     * @return the ticket fields
     */
    public MutableLiveData<DeskModelWrapper<ArrayList<DeskTicketFieldResponse>>> getTicketFields(final long departmentId, final boolean isGuestUser) {

        final MutableLiveData<DeskModelWrapper<ArrayList<DeskTicketFieldResponse>>> ticketFielsResponse = new MutableLiveData<>();
        final DeskModelWrapper<ArrayList<DeskTicketFieldResponse>> responseWrapper = new DeskModelWrapper<>();

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){

            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    ticketFielsResponse.postValue(responseWrapper);
                    return;
                }

                // Fields are requested per department. The extra "apiName" argument goes to the
                // interface method unchanged.
                options.put("departmentId", String.valueOf(departmentId));

                mNetworkInterface.getTicketFields(options, oAuthToken, "apiName").enqueue(new Callback<DeskTicketFieldList>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskTicketFieldList> call, @NonNull Response<DeskTicketFieldList> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                            ticketFielsResponse.setValue(responseWrapper);
                            return;
                        }

                        // A success with a null body publishes a wrapper with neither data nor
                        // error.
                        if(apiResponse.body() != null){
                            responseWrapper.setData(apiResponse.body().getData());
                        }

                        ticketFielsResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskTicketFieldList> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());
                        responseWrapper.setErrorModel(errorModel);
                        ticketFielsResponse.setValue(responseWrapper);
                    }
                });
            }
        });

        return ticketFielsResponse;
    }

    /**
     * Gets ticket list.
     *
     * @param ticketId the ticket id
     * @return the ticket list
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketResponse>> getTicketList(final String ticketId) {

        final MutableLiveData<DeskModelWrapper<DeskTicketResponse>> mTicketDetails = new MutableLiveData<>();
        final DeskModelWrapper<DeskTicketResponse> responseWraper = new DeskModelWrapper<>();

        sendAPI(new DeskNetworkCall(){

            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWraper.setErrorModel(getErrorModel());
                    mTicketDetails.postValue(responseWraper);
                    return;
                }

                mNetworkInterface.getTicketList(ticketId, options, oAuthToken).enqueue(new Callback<DeskTicketResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskTicketResponse> call, @NonNull Response<DeskTicketResponse> apiResponse) {

                        DeskTicketResponse deskTicketResponse = apiResponse.body();

                        // A body is checked before the error body. A response with neither
                        // publishes an empty wrapper.
                        if(deskTicketResponse != null) {

                            responseWraper.setData(deskTicketResponse);
                        }
                        else if(apiResponse.errorBody() != null) {

                            final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }
                            responseWraper.setErrorModel(errorModel);
                        }

                        mTicketDetails.setValue(responseWraper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskTicketResponse> call, @NonNull Throwable t) {

                        responseWraper.setErrorModel(new DeskErrorModel(102, t.getMessage()));
                        mTicketDetails.setValue(responseWraper);
                    }
                });
            }
        });

        return mTicketDetails;
    }

    /**
     * Gets ticket thread attachment.
     *
     * @param ticketId           the ticket id
     * @param threadId           the thread id
     * @param attachmentResponse the attachment response
     * @return the ticket thread attachment
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getTicketThreadAttachment(final long ticketId, final long threadId, final DeskAttachmentResponse attachmentResponse) {

        final DeskModelWrapper<HashMap> responseWrapper = new DeskModelWrapper<>();
        final MutableLiveData<DeskModelWrapper<HashMap>> attachmentResponseWrapper = new MutableLiveData<>();

        String filePath = fileHandler.getAttachmentPath(attachmentResponse.getId(), attachmentResponse.getName());
        File attachmentFile = new File(filePath);
        final String attachId = attachmentResponse.getId();
        HashMap map = new HashMap();
        if(attachmentFile.exists()) {

            map.put(filePath, attachId);
            responseWrapper.setData(map);
            attachmentResponseWrapper.setValue(responseWrapper);
        }
        else{

            // Authorised download keyed by ticket and thread. It uses the same cache check on the
            // local file as the other attachment methods.
            sendAPI(new DeskAttachmentNetworkCall(){
                @Override
                public void run() {
                    setAttachment(attachmentResponse);
                    setAttachmentResponseWrapper(responseWrapper);
                    setAttachmentResponse(attachmentResponseWrapper);
                    super.run();

                    if(getErrorModel() != null) return;

                    mNetworkInterface.downloadTicketThreadAttachment(ticketId, threadId, attachId, options, oAuthToken).enqueue(callback);
                }
            });

        }

        return attachmentResponseWrapper;
    }

    /**
     * Gets tickets.
     *
     * @param from the from
     * @return the tickets
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketsResponse>> getTickets(final int from, final MutableLiveData<DeskModelWrapper<DeskTicketsResponse>> ticketsList) {

        // A caller can pass its existing holder so later pages publish into the same LiveData.
        // null creates a new one.
        MutableLiveData<DeskModelWrapper<DeskTicketsResponse>> listLiveData = ticketsList != null ? ticketsList : new MutableLiveData<DeskModelWrapper<DeskTicketsResponse>>();
        DeskTicketsResponse response = new DeskTicketsResponse();
        response.setData(mDeskPortalSDKDB.deskTicketDAO().getTickets());
        // Only the first page publishes stored tickets at once, with background fetching on and
        // load-more off until the network answers.
        if(response.getData().size() > 0 && from == 1) {
            DeskModelWrapper<DeskTicketsResponse> ticketsResponseWarapper = new DeskModelWrapper<>();
            response.setBackgroundFetching(true);
            response.hasLoadMoreData(false);
            ticketsResponseWarapper.setData(response);
            listLiveData.setValue(ticketsResponseWarapper);
        }

        final MutableLiveData<DeskModelWrapper<DeskTicketsResponse>> finalListLiveData = listLiveData;
        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                final DeskModelWrapper<DeskTicketsResponse> ticketsWraper = new DeskModelWrapper<>();
                if(getErrorModel() != null){

                    // On a pre-send error, stored tickets are cleared according to from before the
                    // remaining list is published with the error.
                    mDeskPortalSDKDB.clearTickets(from);
                    DeskTicketsResponse ticketsResponse = mDeskPortalSDKDB.getTicketsList();
                    ticketsResponse.setBackgroundFetching(false);
                    ticketsWraper.setErrorModel(getErrorModel());
                    ticketsWraper.setData(ticketsResponse);
                    finalListLiveData.postValue(ticketsWraper);
                    return;
                }

                options.put("from", String.valueOf(from));
                options.put("limit", String.valueOf(DeskConstants.TICKET_THRESHOLD));
                // Tickets are filtered by department only when a department id is configured.
                if(!TextUtils.isEmpty(fileHandler.getDepartmentId()))
                    options.put("departmentId", fileHandler.getDepartmentId());

                mNetworkInterface.getTickets(options, oAuthToken).enqueue(new Callback<DeskTicketsResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskTicketsResponse> call, @NonNull Response<DeskTicketsResponse> apiResponse) {

                        boolean hasLoadMoreData = false;
                        if(apiResponse.errorBody() != null){

                            mDeskPortalSDKDB.clearTickets(from);
                            final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }
                            ticketsWraper.setErrorModel(errorModel);
                        }
                        else
                            {


                            if(apiResponse.body() != null)
                            {

                                // The first page syncs and replaces the stored tickets. Later
                                // pages insert and add to them.
                                if (from == 1) mDeskPortalSDKDB.deskTicketDAO().ticketsSync(apiResponse.body().getData());

                                else mDeskPortalSDKDB.deskTicketDAO().insertTicketsList(apiResponse.body().getData());

                                // Load-more is true only for a full page of
                                // DeskConstants.TICKET_THRESHOLD tickets.
                                hasLoadMoreData = (apiResponse.body().getData() != null && apiResponse.body().getData().size() == DeskConstants.TICKET_THRESHOLD);
                            }
                            else mDeskPortalSDKDB.clearTickets(from);

                        }

                        // Observers always get the stored list. When it is empty, the code-103
                        // "noData" error replaces any error set above, so an HTTP error with no
                        // stored tickets reports 103.
                        DeskTicketsResponse ticketsResponse = mDeskPortalSDKDB.getTicketsList();
                        ticketsResponse.setBackgroundFetching(false);
                        if (ticketsResponse.getData().isEmpty()) {

                            DeskErrorModel errorModel = new DeskErrorModel(103, "noData");
                            ticketsWraper.setErrorModel(errorModel);
                        }
                        ticketsResponse.hasLoadMoreData(hasLoadMoreData);
                        ticketsWraper.setData(ticketsResponse);
                        finalListLiveData.setValue(ticketsWraper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskTicketsResponse> call, @NonNull Throwable t) {

                        // A transport failure publishes only an error, with no ticket list, so
                        // observers keep what they last showed.
                        ticketsWraper.setErrorModel(new DeskErrorModel(102, t.getMessage()));
                        finalListLiveData.setValue(ticketsWraper);
                    }
                });
            }
        });

        return listLiveData;
    }

    /**
     * Gets topic attachment.
     *
     * @param topicId            the topic id
     * @param attachmentResponse the attachment response
     * @return the topic attachment
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getTopicAttachment(final long topicId, final DeskAttachmentResponse attachmentResponse) {

        final DeskModelWrapper<HashMap> responseWrapper = new DeskModelWrapper<>();
        final MutableLiveData<DeskModelWrapper<HashMap>> attachmentResponseWrapper = new MutableLiveData<>();

        String filePath = fileHandler.getAttachmentPath(attachmentResponse.getId(), attachmentResponse.getName());
        File attachmentFile = new File(filePath);
        final String attachId = attachmentResponse.getId();
        HashMap map = new HashMap();
        if(attachmentFile.exists()) {

            map.put(filePath, attachId);
            responseWrapper.setData(map);
            attachmentResponseWrapper.setValue(responseWrapper);
        }
        else{

            // Topic attachments use the unauthorised path and the same local-file check as the
            // other attachment methods.
            sendAPIWithoutAuthorisation(new DeskAttachmentNetworkCall(){
                @Override
                public void run() {
                    setAttachment(attachmentResponse);
                    setAttachmentResponseWrapper(responseWrapper);
                    setAttachmentResponse(attachmentResponseWrapper);
                    super.run();

                    if(getErrorModel() != null) return;

                    mNetworkInterface.downloadTopicAttachment(topicId, attachId, options, oAuthToken).enqueue(callback);
                }
            });

        }

        return attachmentResponseWrapper;
    }

    /**
     * Gets topic comment attachment.
     *
     * @param topicId            the topic id
     * @param commentId          the comment id
     * @param attachmentResponse the attachment response
     * @return the topic comment attachment
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> getTopicCommentAttachment(final long topicId, final long commentId, final DeskAttachmentResponse attachmentResponse) {

        final DeskModelWrapper<HashMap> responseWrapper = new DeskModelWrapper<>();
        final MutableLiveData<DeskModelWrapper<HashMap>> attachmentResponseWrapper = new MutableLiveData<>();

        String filePath = fileHandler.getAttachmentPath(attachmentResponse.getId(), attachmentResponse.getName());
        File attachmentFile = new File(filePath);
        final String attachId = attachmentResponse.getId();
        HashMap map = new HashMap();
        if(attachmentFile.exists()) {

            map.put(filePath, attachId);
            responseWrapper.setData(map);
            attachmentResponseWrapper.setValue(responseWrapper);
        }
        else{

            // Comment attachments of a topic are downloaded through the unauthorised path, keyed
            // by topic and comment.
            sendAPIWithoutAuthorisation(new DeskAttachmentNetworkCall(){
                @Override
                public void run() {
                    setAttachment(attachmentResponse);
                    setAttachmentResponseWrapper(responseWrapper);
                    setAttachmentResponse(attachmentResponseWrapper);
                    super.run();

                    if(getErrorModel() != null) return;

                    mNetworkInterface.downloadTopicCommentAttachment(topicId, commentId, attachId, options, oAuthToken).enqueue(callback);
                }
            });

        }

        return attachmentResponseWrapper;
    }

    /**
     * Get topic comments live data.
     *
     * @param topicId           the topic id
     * @param fromIndex         the from index
     * @param limit             the limit
     * @param commentsResponse the comments response
     * @return the live data
     */
    public MutableLiveData<List<DeskForumCommentResponse>> getTopicComments(final long topicId, final int fromIndex, final int limit, MutableLiveData<List<DeskForumCommentResponse>> commentsResponse) {

        // Passing the holder from an earlier call makes new pages add to its list. null starts a
        // fresh holder.
        if(commentsResponse == null) commentsResponse = new MutableLiveData<>();
        final MutableLiveData<List<DeskForumCommentResponse>> finalCommentsResponse = commentsResponse;
        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                // Comments are requested newest first. from and limit come straight from the
                // caller.
                options.put("from", ""+fromIndex);
                options.put("limit", ""+limit);
                options.put("isDescending", String.valueOf(true));

                mNetworkInterface.getForumComments(topicId, options, oAuthToken).enqueue(new Callback<List<DeskForumCommentResponse>>() {
                    @Override
                    public void onResponse(@NonNull Call<List<DeskForumCommentResponse>> call, @NonNull Response<List<DeskForumCommentResponse>> apiResponse) {

                        // Adds in place to the list already held. Asking for the same fromIndex
                        // twice on one holder adds the same comments twice. HTTP errors and
                        // failures publish nothing.
                        if (apiResponse.body() != null) {

                            List<DeskForumCommentResponse> commentlist = finalCommentsResponse.getValue();
                            if(commentlist == null) commentlist = new ArrayList<>();
                            commentlist.addAll(apiResponse.body());

                            finalCommentsResponse.setValue(commentlist);
                        }
                    }

                    @Override
                    public void onFailure(@NonNull Call<List<DeskForumCommentResponse>> call, @NonNull Throwable t) {

                    }
                });
            }
        });

        return commentsResponse;
    }

    /**
     * Gets topic details.
     *
     * @param topicId the topic id
     * @return the topic details
     */
    public MutableLiveData<DeskModelWrapper<DeskForumResponse>> getTopicDetails(final long topicId) {

        final MutableLiveData<DeskModelWrapper<DeskForumResponse>> mDeskForumDetailsResponse = new MutableLiveData<>();
        final DeskModelWrapper<DeskForumResponse> responseWrapper = new DeskModelWrapper<>();

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    mDeskForumDetailsResponse.postValue(responseWrapper);
                    return;
                }

                // Asks for attachments to be included in the topic details. Nothing is stored
                // locally.
                options.put("include", "attachments");

                mNetworkInterface.getForum(topicId, options, oAuthToken).enqueue(new Callback<DeskForumResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskForumResponse> call, @NonNull Response<DeskForumResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                            mDeskForumDetailsResponse.setValue(responseWrapper);
                            return;
                        }

                        if(apiResponse.body() != null)
                            responseWrapper.setData(apiResponse.body());

                        mDeskForumDetailsResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskForumResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        mDeskForumDetailsResponse.setValue(responseWrapper);
                    }
                });
            }
        });


        return mDeskForumDetailsResponse;
    }

    /**
     * Gets topics list.
     *
     * @param subCategoryId the sub category id
     * @param fromIndex     the from index
     * @param limit         the limit
     * @param sortValue     the sort value
     * @return the topics list
     */
    public MutableLiveData<DeskModelWrapper<List<DeskForumResponse>>> getTopicsList(
            final long subCategoryId,
            final int fromIndex,
            final int limit,
            final String sortValue,
            MutableLiveData<DeskModelWrapper<List<DeskForumResponse>>> liveData) {

        final MutableLiveData<DeskModelWrapper<List<DeskForumResponse>>> topicsList;
        final DeskModelWrapper<List<DeskForumResponse>> responseWrapper;
        // With a holder passed in, its wrapper is reused so pages build up. Without one, a fresh
        // holder and wrapper are made.
        if (liveData == null) {
            topicsList = new MutableLiveData<>();
            responseWrapper = new DeskModelWrapper<>();
        } else {
            topicsList = liveData;
            responseWrapper = (liveData.getValue() != null) ? liveData.getValue() : new DeskModelWrapper<List<DeskForumResponse>>();
        }

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    topicsList.postValue(responseWrapper);
                    return;
                }

                options.put("categoryId", "" + subCategoryId);
                options.put("limit", "" + limit);
                options.put("from", "" + fromIndex);
                // The sort type is sent only when the caller gave a non-empty value.
                if (!(TextUtils.isEmpty(sortValue)))
                    options.put("type", sortValue);

                mNetworkInterface.getForumsList(options, oAuthToken).enqueue(new Callback<DeskForumsList>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskForumsList> call, @NonNull Response<DeskForumsList> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) {}

                            responseWrapper.setErrorModel(errorModel);
                            topicsList.setValue(responseWrapper);
                            return;
                        }

                        List<DeskForumResponse> topics = null;
                        if(topicsList.getValue() != null){
                            topics = topicsList.getValue().getData();
                        }

                        // Only fromIndex 0 starts a new list. Any other value adds to the topics
                        // already held: 0 clears and loads, 20 adds the next page.
                        if (topics == null || fromIndex == 0)
                            topics = new ArrayList<>();
                        if (apiResponse != null && apiResponse.body() != null && apiResponse.body().getData() != null) {
                            topics.addAll(apiResponse.body().getData());

                           // An empty page sets a code-103 "noData" error and keeps the topics
                           // gathered so far.
                           if(apiResponse.body().getData().size() == 0){

                               DeskErrorModel errorModel = new DeskErrorModel(103, "noData");
                               responseWrapper.setErrorModel(errorModel);
                           }
                        }

                        responseWrapper.setData(topics);
                        topicsList.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskForumsList> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        topicsList.setValue(responseWrapper);
                    }
                });
            }
        });


        return topicsList;
    }

    /**
     * Gets validation rules.
     *
     * @param departmentId the department id
     * @return the validation rules
     */
    public MutableLiveData<DeskModelWrapper<ArrayList<DeskValidationRuleResponse>>> getValidationRules(final long departmentId) {

        final MutableLiveData<DeskModelWrapper<ArrayList<DeskValidationRuleResponse>>> result = new MutableLiveData<>();
        final DeskModelWrapper<ArrayList<DeskValidationRuleResponse>> responseWrapper = new DeskModelWrapper<>();

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    result.postValue(responseWrapper);
                    return;
                }

                options.put("departmentId", String.valueOf(departmentId));

                mNetworkInterface.getValidationRules(options, oAuthToken).enqueue(new Callback<DeskValidationRulesResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskValidationRulesResponse> call, @NonNull Response<DeskValidationRulesResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{

                            // An empty or missing rule list publishes a wrapper with neither data
                            // nor error.
                            if(apiResponse.body() != null && apiResponse.body().getData() != null && apiResponse.body().getData().size() > 0){
                                responseWrapper.setData(apiResponse.body().getData());
                            }
                        }

                        result.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskValidationRulesResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        result.setValue(responseWrapper);
                    }
                });
            }
        });


        return result;
    }

    /**
     * Move topic mutable live data.
     *
     * @param topicId the topic id
     * @param content the content
     * @return the mutable live data
     */
    public MutableLiveData<Boolean> moveTopic(final long topicId, final JsonObject content) {

        final MutableLiveData<Boolean> moveTopicResponse = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();

        sendAPI(new DeskNetworkCall() {
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){
                    // Publishes a plain Boolean and not a wrapper. Every failure, including a
                    // pre-send error, shows up as false.
                    moveTopicResponse.postValue(false);
                    return;
                }


                mNetworkInterface.moveTopic(String.valueOf(topicId),content,options,oAuthToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                        moveTopicResponse.setValue(false);
                    }

                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {

                        // A body means true. An HTTP error leaves the body null and gives false.
                        if(apiResponse.body() != null)
                        {
                            moveTopicResponse.setValue(true);
                        }
                        else
                            moveTopicResponse.setValue(false);
                    }
                });
            }
        });

        return moveTopicResponse;
    }

    /**
     * Register for push.
     *
     * @param fcmId    the fcm id
     * @param insId    the ins id
     * @param register the register
     */
    public void registerForPush(final String fcmId, final String insId, final boolean register, final Runnable callBack) {

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();
                // With no token the method returns quietly, and callBack is not run on this path.
                if(TextUtils.isEmpty(oAuthToken)) return;
                // The token's scheme prefix is stripped, and the bare token is sent again as the
                // authtoken option.
                String authToken = oAuthToken.replace("Zoho-oauthtoken ", "");
                options.put("appId", fileHandler.getAppId());
                options.put("nfChannel", "CNS");
                options.put("bundleId", mContext.getPackageName());
                options.put("nfId", fcmId);
                options.put("sInfo", Build.VERSION.RELEASE);
                options.put("dInfo", DeskUtil.getInstance(mContext).getDeviceDetails());
                options.put("insId", insId);
                options.put("osCode", "android");
                options.put("authtoken", authToken);

                Call<ResponseBody> registerCall;
                // register chooses the endpoint. The boolean literal passed with each call goes to
                // the interface method unchanged.
                if(register) registerCall = mNetworkInterface.register(options, true, oAuthToken);
                else registerCall = mNetworkInterface.unregister(options, false, oAuthToken);
                registerCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {
                        // Any HTTP response, even an error status, records the requested state as
                        // registered or unregistered, then runs callBack.
                        fileHandler.isPushRegistered(register);
                        if(callBack != null) callBack.run();
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                        // A transport failure runs callBack but leaves the stored push state as it
                        // was.
                        if(callBack != null) callBack.run();
                    }
                });
            }
        });

    }

    /**
     * Reply mutable live data.
     *
     * @param ticketId the ticket id
     * @param content  the content
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> reply(final String ticketId, final JsonObject content) {

        final MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> mReplyResponse = new MutableLiveData<>();
        final DeskModelWrapper<DeskTicketThreadResponse> responseWrapper = new DeskModelWrapper<>();

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    mReplyResponse.postValue(responseWrapper);
                    return;
                }

                mNetworkInterface.reply(content, ticketId, options, oAuthToken).enqueue(new Callback<DeskTicketThreadResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskTicketThreadResponse> call, @NonNull Response<DeskTicketThreadResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }
                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{

                            if(apiResponse.body() != null) {
                                DeskTicketThreadResponse deskTicketThreadResponse = apiResponse.body();
                                // The reply is marked as type "thread" and tied to the ticket
                                // before it is inserted. ticketId must parse as a long.
                                deskTicketThreadResponse.setType("thread");
                                deskTicketThreadResponse.setTicketId(Long.valueOf(ticketId));
                                mDeskPortalSDKDB.deskTicketThreadDAO().insertTicketThread(deskTicketThreadResponse);
                                responseWrapper.setData(apiResponse.body());
                            }
                        }

                        mReplyResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskTicketThreadResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        mReplyResponse.setValue(responseWrapper);
                    }
                });
            }
        });


        return mReplyResponse;
    }

    /**
     * Save app keys.
     *
     * @param orgId  the org id
     * @param appKey the app key
     */
    public void saveAppKeys(final long orgId, final String appKey) {

        // The key check runs first, so data stored for another app key or org is cleared before
        // any config fetch.
        checkAppKeys(fileHandler.getAppKeys(), orgId, appKey);

        // The config is fetched only until the file handler reports the first fetch as done.
        if(!fileHandler.isInitFetchDone()){
            Object initApi = getConfigData();
            // getConfigData returns an Object, and anything that is not a Retrofit Call ends the
            // method without a fetch. This call is made directly, not through sendAPI.
            if(!(initApi instanceof Call)) return;

            ((Call<DeskConfigResponse>) initApi).enqueue(new Callback<DeskConfigResponse>() {
                @Override
                public void onResponse(@NonNull Call<DeskConfigResponse> call, @NonNull Response<DeskConfigResponse> apiResponse) {

                    if(apiResponse.body() != null){

                        fileHandler.setDeskKey(apiResponse.body());
                    }
                    else {

                        // A response without a body only has its error body logged; nothing stored
                        // is changed.
                        checkAndLogInitAPIErrorMessage(apiResponse.errorBody());
                    }
                }

                @Override
                public void onFailure(@NonNull Call<DeskConfigResponse> call, @NonNull Throwable t) {

                    // A transport failure clears the data from the init step, then logs the
                    // exception.
                    clearDataOnInitError();
                    t.printStackTrace();
                    DeskUtil.checkAndLogMessage(t.getMessage());
                }
            });
        }
    }

    /**
     * Search mutable live data.
     *
     * @param searchString            the search string
     * @param includeCategories       the include categories
     * @param isKeywordMetricsNeeded  the is keyword metrics needed
     * @return the mutable live data
     */
    public MutableLiveData<HashMap> search(final String searchString, final boolean includeCategories, final boolean isKeywordMetricsNeeded) {

        final MutableLiveData<HashMap> searchList = new MutableLiveData<>();
        // Local suggestions are published at once, before any network work: no fetched articles
        // yet, and the final flag set to true.
        searchList.setValue(mDeskPortalSDKDB.searchSuggestion(searchString, includeCategories, null, true));

        if(DeskUtil.isConnectedToNetwork(mContext)) {

            sendAPIWithoutAuthorisation(new DeskNetworkCall(){
                @Override
                public void run() {
                    super.run();

                    // A pre-send error just returns, so observers keep the local suggestions.
                    if(getErrorModel() != null) return;

                    options.put("searchStr", searchString);
                    // The search is limited to the configured knowledge base category when one is
                    // set.
                    if(!TextUtils.isEmpty(fileHandler.getKbCategoryId()))
                        options.put("categoryId", fileHandler.getKbCategoryId());

                    mNetworkInterface.searchArticles(options, isKeywordMetricsNeeded, oAuthToken).enqueue(new Callback<DeskSolutionsResponse>() {
                        @Override
                        public void onResponse(@NonNull Call<DeskSolutionsResponse> call, @NonNull Response<DeskSolutionsResponse> apiResponse) {

                            // An HTTP error keeps the local suggestions.
                            if(apiResponse.errorBody() != null) return;
                            if(apiResponse.body() != null) {
                                // Fetched articles are stored first, then the suggestions are
                                // rebuilt from the database with them, with the final flag now
                                // false.
                                mDeskPortalSDKDB.deskKBArticleDAO().insertKBArticles(apiResponse.body().getData());
                                searchList.setValue(mDeskPortalSDKDB.searchSuggestion(searchString, includeCategories, apiResponse.body().getData(), false));
                            }
                        }

                        @Override
                        public void onFailure(@NonNull Call<DeskSolutionsResponse> call, @NonNull Throwable t) { }
                    });
                }
            });

        }
        else alertNetworkDisconnectivity();

        return searchList;
    }

    /**
     * Search topics mutable live data.
     *
     * @param searchString                   the search string
     * @param from                     the from
     * @param limit                    the limit
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<HashMap>> searchTopics(final String searchString, final int from, final int limit) {

        final MutableLiveData<DeskModelWrapper<HashMap>> searchList = new MutableLiveData<>();
        final DeskModelWrapper<HashMap> responseWrapper = new DeskModelWrapper<>();

        HashMap data = new HashMap();
        // The term is wrapped in % on both sides for a contains-style match on earlier searches.
        // The history goes in under "searchHistory" only when at least one match exists.
        List<DeskSearchHistoryEntity> searchHistoryList = mDeskPortalSDKDB.deskSearchHistoryDAO().searchSearchHistory("%"+searchString+"%");
        if(searchHistoryList != null && searchHistoryList.size() > 0){
            data.put("searchHistory", searchHistoryList);
        }

        responseWrapper.setData(data);

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    DeskErrorModel errorModel = getErrorModel();
                    // Error code 101 from the base call is rewritten to 103, the code used below
                    // for an empty result, on the same error object. Other codes pass through.
                    if(getErrorModel().getErrorCode() == 101)
                        errorModel.setErrorCode(103);
                    responseWrapper.setErrorModel(errorModel);
                    searchList.postValue(responseWrapper);
                    return;
                }

                options.put("searchStr", searchString);
                options.put("from", String.valueOf(from));
                options.put("limit", String.valueOf(limit));
                // Topic search is limited to the configured forum category when one is set.
                if(!TextUtils.isEmpty(fileHandler.getForumCategoryId()))
                    options.put("categoryId", fileHandler.getForumCategoryId());

                mNetworkInterface.searchTopics(options, oAuthToken).enqueue(new Callback<DeskForumsList>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskForumsList> call, @NonNull Response<DeskForumsList> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) {  }

                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{

                            if(apiResponse.body() != null){

                                HashMap resultData = new HashMap<>();
                                // Topics are added to the map that may already hold
                                // "searchHistory", so one result carries both.
                                if(responseWrapper.getData() != null)
                                    resultData = responseWrapper.getData();

                                resultData.put("topicsList", apiResponse.body().getData());
                                responseWrapper.setData(resultData);

                                // An empty topic list sets a code-103 "noData" error but keeps the
                                // history and the empty "topicsList" entry.
                                if(apiResponse.body().getData().size() == 0){

                                    DeskErrorModel errorModel = new DeskErrorModel(103, "noData");
                                    responseWrapper.setErrorModel(errorModel);
                                }
                            }
                            else{

                                // A success with no body is reported as code 103, the same as an
                                // empty result.
                                DeskErrorModel errorModel = new DeskErrorModel(103, "noData");
                                responseWrapper.setErrorModel(errorModel);
                            }
                        }

                        searchList.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskForumsList> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        searchList.setValue(responseWrapper);
                    }
                });
            }
        });

        return searchList;
    }

    /**
     * Update article vote mutable live data.
     *
     * @param articleId the article id
     * @param upVote    the up vote
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper> updateArticleVote(final long articleId, final boolean upVote) {

        // A raw DeskModelWrapper. A success carries neither data nor error, so observers must
        // treat a wrapper with no error as success.
        final DeskModelWrapper responseWrapper = new DeskModelWrapper<>();
        final MutableLiveData<DeskModelWrapper> responseLiveData = new MutableLiveData<>();
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {

            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    responseLiveData.postValue(responseWrapper);
                    return;
                }

                Call<ResponseBody> voteCall;
                // upVote true likes the article and false dislikes it. There is no call here to
                // undo a vote.
                if(upVote) voteCall = mNetworkInterface.likeArticle(articleId, options,oAuthToken);
                else voteCall = mNetworkInterface.dislikeArticle(articleId, options,oAuthToken);

                voteCall.enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                            responseLiveData.setValue(responseWrapper);
                            return;
                        }

                        // Observers are notified first, then the stored vote count is updated for
                        // the direction chosen.
                        responseLiveData.setValue(responseWrapper);
                        mDeskPortalSDKDB.updateArticleVoteCount(articleId, upVote);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                        final DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        responseLiveData.setValue(responseWrapper);
                    }
                });
            }
        });

        return responseLiveData;
    }

    /**
     * Update comment mutable live data.
     *
     * @param ticketId  the ticket id
     * @param commentId the comment id
     * @param content   the content
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketCommentResponse>> updateComment(final String ticketId, final String commentId, final JsonObject content) {

        final MutableLiveData<DeskModelWrapper<DeskTicketCommentResponse>> mEditCommentResponse = new MutableLiveData<>();
        final DeskModelWrapper<DeskTicketCommentResponse> responseWrapper = new DeskModelWrapper<>();

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    mEditCommentResponse.postValue(responseWrapper);
                    return;
                }

                mNetworkInterface.updateComment(content, ticketId, commentId, options, oAuthToken, true).enqueue(new Callback<DeskTicketCommentResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskTicketCommentResponse> call, @NonNull Response<DeskTicketCommentResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }
                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{

                            if(apiResponse.body() != null) {
                                DeskTicketCommentResponse deskTicketCommentResponse = apiResponse.body();
                                // The edited comment is tagged with the ticket and type "comment"
                                // before the stored row is updated. ticketId must parse as a long.
                                deskTicketCommentResponse.setTicketId(Long.valueOf(ticketId));
                                deskTicketCommentResponse.setType("comment");
                                mDeskPortalSDKDB.updateTicketComment(deskTicketCommentResponse);
                                responseWrapper.setData(apiResponse.body());
                            }
                        }

                        mEditCommentResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskTicketCommentResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        mEditCommentResponse.setValue(responseWrapper);
                    }
                });
            }
        });


        return mEditCommentResponse;
    }

    /**
     * Update draft live data.
     *
     * @param ticketId the ticket id
     * @param threadId the thread id
     * @param content  the content
     * @return the live data
     */
    public MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> updateDraft(final String ticketId, final String threadId, final JsonObject content) {

        final MutableLiveData<DeskModelWrapper<DeskTicketThreadResponse>> mReplyResponse = new MutableLiveData<>();
        final DeskModelWrapper<DeskTicketThreadResponse> responseWrapper = new DeskModelWrapper<>();

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    mReplyResponse.postValue(responseWrapper);
                    return;
                }

                mNetworkInterface.updateThread(content, ticketId, threadId, options, oAuthToken).enqueue(new Callback<DeskTicketThreadResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskTicketThreadResponse> call, @NonNull Response<DeskTicketThreadResponse> apiResponse) {

                        if(apiResponse.errorBody() != null) {

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                        }
                        else {
                            if(apiResponse.body() != null) {
                                // The stored thread is updated from the response. The response
                                // itself, not a stored copy, is what gets published.
                                mDeskPortalSDKDB.updateTicketThread(apiResponse.body());
                                responseWrapper.setData(apiResponse.body());
                            }
                        }

                        mReplyResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskTicketThreadResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        mReplyResponse.setValue(responseWrapper);
                    }
                });
            }
        });


        return mReplyResponse;
    }

    /**
     * Update priority mutable live data.
     *
     * @param ticketId    the ticket id
     * @param newPriority the new priority
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> updatePriority(final String ticketId, final String newPriority) {

        final MutableLiveData<DeskModelWrapper<Boolean>> status = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    status.postValue(responseWrapper);
                    return;
                }

                JsonObject requestJson = new JsonObject();
                // Only the priority field is sent. The local ticket row is updated after a success
                // with a body.
                requestJson.addProperty("priority", newPriority);

                mNetworkInterface.updateTicket(requestJson, ticketId, options, oAuthToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) {  }
                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{

                            if(apiResponse.body() != null){

                                mDeskPortalSDKDB.updateTicketPriority(ticketId, newPriority);
                                responseWrapper.setData(true);
                            }
                        }

                        status.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        status.setValue(responseWrapper);
                    }
                });
            }
        });

        return status;
    }

    /**
     * Update topic mutable live data.
     *
     * @param topicId the topic id
     * @param content the content
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<DeskForumResponse>> updateTopic(final long topicId, final JsonObject content) {

        final MutableLiveData<DeskModelWrapper<DeskForumResponse>> mAddTopoicResponse = new MutableLiveData<>();
        final DeskModelWrapper<DeskForumResponse> responseWrapper = new DeskModelWrapper<>();

        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    mAddTopoicResponse.postValue(responseWrapper);
                    return;
                }

                // As in addNewTopic, the updated topic is requested with its attachments. Nothing
                // is stored locally.
                options.put("include", "attachments");

                mNetworkInterface.updateTopic(String.valueOf(topicId), content, options, oAuthToken).enqueue(new Callback<DeskForumResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskForumResponse> call, @NonNull Response<DeskForumResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                        }
                        else{

                            if(apiResponse.body() != null) responseWrapper.setData(apiResponse.body());
                        }

                        mAddTopoicResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskForumResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        mAddTopoicResponse.setValue(responseWrapper);
                    }
                });
            }
        });

        return mAddTopoicResponse;
    }

    /**
     * Upload attachment mutable live data.
     *
     * @param mime     the mime
     * @param fileName the file name
     * @param fileURI  the file uri
     * @param index    the index
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadAttachment(final String mime, final String fileName, final Uri fileURI, final int index) {

        final MutableLiveData<DeskModelWrapper<DeskAttachment>> attachmentResponse = new MutableLiveData<>();
        final DeskModelWrapper<DeskAttachment> responseWrapper = new DeskModelWrapper<>();

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){

            @Override
            public void run() {

                // The content URI is first copied into the upload folder under fileName, before
                // the base run(). Uploads with the same file name share one local file.
                File file = null;
                try {

                    // openInputStream throws FileNotFoundException for an unreadable URI. It is
                    // caught, file stays null, and the final else posts a code-102 error with an
                    // empty message.
                    InputStream inputStream = mContext.getContentResolver().openInputStream(fileURI);
                    if(inputStream != null)
                    {
                        fileHandler.writeFile(fileName, inputStream);
                        file = new File(fileHandler.getUploadAttachmentPath(fileName));
                    }
                } catch (FileNotFoundException ignored) {}


                if(file != null && file.exists()){

                    // A multipart form with one part named "file", sent with the caller's mime
                    // type.
                    final MultipartBody pushContent = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(mime), file))
                            .build();

                    // The base run() happens only after the file is ready, so a missing file never
                    // reaches it.
                    super.run();

                    if(getErrorModel() != null){

                        responseWrapper.setErrorModel(getErrorModel());
                        attachmentResponse.postValue(responseWrapper);
                        return;
                    }

                    mNetworkInterface.upload(pushContent, options, oAuthToken).enqueue(new Callback<DeskAttachment>() {
                        @Override
                        public void onResponse(@NonNull Call<DeskAttachment> call, @NonNull Response<DeskAttachment> apiResponse) {

                            if(apiResponse.errorBody() != null){

                                final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                                try {
                                    errorModel.setErrorMsg(apiResponse.errorBody().string());
                                } catch (IOException ignored) { }

                                responseWrapper.setErrorModel(errorModel);
                            }
                            else{

                                if(apiResponse.body() != null){

                                    // The caller's index is copied onto the response so it can
                                    // match each upload to its slot.
                                    apiResponse.body().setIndex(index);
                                    responseWrapper.setData(apiResponse.body());
                                }
                            }

                            attachmentResponse.setValue(responseWrapper);
                        }

                        @Override
                        public void onFailure(@NonNull Call<DeskAttachment> call, @NonNull Throwable t) {

                            final DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                            responseWrapper.setErrorModel(errorModel);
                            attachmentResponse.setValue(responseWrapper);
                        }
                    });
                }
                else{

                    final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                    responseWrapper.setErrorModel(errorModel);
                    attachmentResponse.postValue(responseWrapper);
                }
            }
        });

        return attachmentResponse;
    }

    /**
     * Upload community attachment mutable live data.
     *
     * @param mime     the mime
     * @param fileName the file name
     * @param fileURI  the file uri
     * @param index    the index
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<DeskAttachment>> uploadCommunityAttachment(final String mime, final String fileName, final Uri fileURI, final int index) {

        final MutableLiveData<DeskModelWrapper<DeskAttachment>> attachmentResponse = new MutableLiveData<>();
        final DeskModelWrapper<DeskAttachment> responseWrapper = new DeskModelWrapper<>();

        // Same flow as uploadAttachment but through the authorised sendAPI and the community
        // upload endpoint.
        sendAPI(new DeskNetworkCall(){
            @Override
            public void run() {
                File file = null;
                try {

                    InputStream inputStream = mContext.getContentResolver().openInputStream(fileURI);
                    if(inputStream != null)
                    {
                        fileHandler.writeFile(fileName, inputStream);
                        file = new File(fileHandler.getUploadAttachmentPath(fileName));
                    }

                } catch (FileNotFoundException ignored) { }

                if(file != null && file.exists()){

                    final MultipartBody pushContent = new MultipartBody.Builder()
                            .setType(MultipartBody.FORM)
                            .addFormDataPart("file", fileName, RequestBody.create(MediaType.parse(mime), file))
                            .build();

                    super.run();

                    if(getErrorModel() != null){

                        responseWrapper.setErrorModel(getErrorModel());
                        attachmentResponse.postValue(responseWrapper);
                        return;
                    }

                    mNetworkInterface.uploadCommunityAttachment(pushContent, options, oAuthToken).enqueue(new Callback<DeskAttachment>() {
                        @Override
                        public void onResponse(@NonNull Call<DeskAttachment> call, @NonNull Response<DeskAttachment> apiResponse) {

                            if(apiResponse.errorBody() != null){

                                final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                                try {
                                    errorModel.setErrorMsg(apiResponse.errorBody().string());
                                } catch (IOException ignored) { }
                                responseWrapper.setErrorModel(errorModel);
                            }
                            else{

                                // Unlike uploadAttachment, a success with no body is reported as a
                                // code-102 error.
                                if(apiResponse.body() != null){

                                    apiResponse.body().setIndex(index);
                                    responseWrapper.setData(apiResponse.body());
                                }
                                else{

                                    final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                                    responseWrapper.setErrorModel(errorModel);
                                }
                            }

                            attachmentResponse.setValue(responseWrapper);
                        }

                        @Override
                        public void onFailure(@NonNull Call<DeskAttachment> call, @NonNull Throwable t) {

                            final DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                            responseWrapper.setErrorModel(errorModel);
                            attachmentResponse.setValue(responseWrapper);
                        }
                    });
                }
                else{

                    final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                    responseWrapper.setErrorModel(errorModel);
                    attachmentResponse.postValue(responseWrapper);
                }
            }
        });

        return attachmentResponse;
    }

    /**
     * Vote topic mutable live data.
     *
     * @param topicId the topic id
     * @return the mutable live data
     */
    public MutableLiveData<DeskModelWrapper<Boolean>> voteTopic(final long topicId) {

        final MutableLiveData<DeskModelWrapper<Boolean>> followResponse = new MutableLiveData<>();
        final DeskModelWrapper<Boolean> responseWrapper = new DeskModelWrapper<>();
        sendAPI(new DeskNetworkCall(){

            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    followResponse.postValue(responseWrapper);
                    return;
                }

                // No direction argument: each call sends the same vote request, and any non-error
                // response publishes data true.
                mNetworkInterface.voteTopic(String.valueOf(topicId), options, oAuthToken).enqueue(new Callback<ResponseBody>() {
                    @Override
                    public void onResponse(@NonNull Call<ResponseBody> call, @NonNull Response<ResponseBody> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            responseWrapper.setErrorModel(errorModel);
                            followResponse.setValue(responseWrapper);
                            return;
                        }

                        responseWrapper.setData(true);
                        followResponse.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<ResponseBody> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        followResponse.setValue(responseWrapper);
                    }
                });
            }
        });


        return followResponse;
    }

    /**
     * This method is used to fetch data for the community list screen and handles the data caching
     *
     * @param withCache indicates whether the cached data should be returned without fetching when it is available
     * @return MutableLiveData of community list
     */
    public MutableLiveData<DeskModelWrapper<DeskCommunityListResponse>> getCommunityList(boolean withCache){

        // Stored top-level categories (-1) are read synchronously. The setValue below needs the
        // main thread.
        List<DeskCommunityResponse> data = mDeskPortalSDKDB.deskCommunityCategoryDAO().getCommunityCategories(-1);

        final DeskModelWrapper<DeskCommunityListResponse> responseWrapper = new DeskModelWrapper<>();

        if(data != null && !data.isEmpty()){

            DeskCommunityListResponse communityListResponse = new DeskCommunityListResponse();
            // The cached list is published with the background-refresh flag set. With withCache
            // true the method stops here and sends nothing.
            communityListResponse.isBGRefreshing(true);
            communityListResponse.setData(data);
            responseWrapper.setData(communityListResponse);
            mCommunityList.setValue(responseWrapper);
            if(withCache) return mCommunityList;
        }


        sendAPIWithoutAuthorisation(new DeskNetworkCall(){

            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    // Goes to the shared holder, so every observer of the community list gets this
                    // pre-send error.
                    responseWrapper.setErrorModel(getErrorModel());
                    mCommunityList.postValue(responseWrapper);
                    return;
                }

                mNetworkInterface.getCommunityList(options, oAuthToken).enqueue(new Callback<DeskCommunityListResponse>() {
                    @Override
                    public void onResponse(@NonNull Call<DeskCommunityListResponse> call, @NonNull Response<DeskCommunityListResponse> apiResponse) {

                        if(apiResponse.errorBody() != null){

                            // An HTTP error wipes the stored categories, then publishes whatever
                            // is left with the error.
                            mDeskPortalSDKDB.deskCommunityCategoryDAO().deleteCommunityCategories();
                            DeskErrorModel errorModel = new DeskErrorModel(102, "");
                            try {
                                errorModel.setErrorMsg(apiResponse.errorBody().string());
                            } catch (IOException ignored) { }

                            List<DeskCommunityResponse> communityResponse = mDeskPortalSDKDB.deskCommunityCategoryDAO().getCommunityCategories(-1);
                            DeskCommunityListResponse communityListResponse = new DeskCommunityListResponse();
                            communityListResponse.setData(communityResponse);
                            responseWrapper.setData(communityListResponse);
                            responseWrapper.setErrorModel(errorModel);
                            mCommunityList.setValue(responseWrapper);
                            return;
                        }


                        if(apiResponse.body() != null){

                            // The sync gets the configured forum category id and department id, so
                            // the stored set reflects those filters.
                            mDeskPortalSDKDB.syncCommunityCategories(apiResponse.body().getData(), fileHandler.getForumCategoryId(), fileHandler.getDepartmentId());
                        }
                        else mDeskPortalSDKDB.deskCommunityCategoryDAO().deleteCommunityCategories();

                        List<DeskCommunityResponse> communityResponse = mDeskPortalSDKDB.deskCommunityCategoryDAO().getCommunityCategories(-1);
                        // An empty stored list after the sync adds a code-103 "noData" error and
                        // still publishes the empty list.
                        if(communityResponse.isEmpty()){

                            DeskErrorModel errorModel = new DeskErrorModel(103, "noData");
                            responseWrapper.setErrorModel(errorModel);
                        }

                        DeskCommunityListResponse communityListResponse = new DeskCommunityListResponse();
                        communityListResponse.setData(communityResponse);
                        responseWrapper.setData(communityListResponse);
                        mCommunityList.setValue(responseWrapper);
                    }

                    @Override
                    public void onFailure(@NonNull Call<DeskCommunityListResponse> call, @NonNull Throwable t) {

                        DeskErrorModel errorModel = new DeskErrorModel(102, t.getMessage());

                        responseWrapper.setErrorModel(errorModel);
                        mCommunityList.setValue(responseWrapper);
                    }
                });
            }
        });


        return mCommunityList;
    }

    /**
     * This method is used to fetch the single solution -- repopulating the DB handled here
     * @param articlePermalink the solution permalink
     * @return MutableLiveData of single solution
     */
    public MutableLiveData<DeskModelWrapper<DeskSolutionResponse>> getSolutionDetails(final String articlePermalink) {

        // There is no cache check: the article is always fetched by permalink, even when a copy is
        // stored.
        final MutableLiveData<DeskModelWrapper<DeskSolutionResponse>> mDeskSolutionDetails = new MutableLiveData<>();
        final DeskModelWrapper<DeskSolutionResponse> responseWrapper = new DeskModelWrapper<>();

        sendAPIWithoutAuthorisation(new DeskNetworkCall(){
            @Override
            public void run() {
                super.run();

                if(getErrorModel() != null){

                    responseWrapper.setErrorModel(getErrorModel());
                    mDeskSolutionDetails.postValue(responseWrapper);
                    return;
                }

                options.put("permalink", articlePermalink);
                mNetworkInterface.getSolutionWithPermaLink(options, oAuthToken).enqueue(new Callback<DeskSolutionResponse>() {
                            @Override
                            public void onResponse(@NonNull Call<DeskSolutionResponse> call, @NonNull Response<DeskSolutionResponse> apiResponse) {

                                if(apiResponse.body() != null){

                                    boolean isError = false;
                                    // Same size rule as the id-based lookup. Answers above 1.8 by
                                    // this measure, that is above 1,843,200 bytes, are returned
                                    // without being stored.
                                    long size_in_bytes = (apiResponse.body().getAnswer() != null) ? apiResponse.body().getAnswer().getBytes().length : 0;
                                    double size_in_mb = size_in_bytes/1024000.0;
                                    if(size_in_mb > 1.8) isError = true;
                                    if(!isError) {
                                        mDeskPortalSDKDB.updateKBArticle(apiResponse.body());
                                    }
                                    // Read back by the id in the response, since the caller only
                                    // gave a permalink. A stored-row miss falls back to the raw
                                    // body only when the article was too large.
                                    DeskSolutionResponse solutionResponse = mDeskPortalSDKDB.deskKBArticleDAO().getKBArticle(apiResponse.body().getId());
                                    solutionResponse = isError ? apiResponse.body() : solutionResponse;
                                    responseWrapper.setData(solutionResponse);
                                    mDeskSolutionDetails.setValue(responseWrapper);
                                }
                                else{

                                    // A response without a body becomes a code-102 error, with the
                                    // error body's text when there is one and an empty message
                                    // otherwise.
                                    final DeskErrorModel errorModel = new DeskErrorModel(102, "");
                                    if(apiResponse.errorBody() != null)
                                    {
                                        try {
                                            errorModel.setErrorMsg(apiResponse.errorBody().string());
                                        } catch (IOException ignored) { }
                                    }
                                    responseWrapper.setErrorModel(errorModel);
                                    mDeskSolutionDetails.setValue(responseWrapper);
                                }
                            }

                            @Override
                            public void onFailure(@NonNull Call<DeskSolutionResponse> call, @NonNull Throwable t) {

                                responseWrapper.setErrorModel(new DeskErrorModel(102, t.getMessage()));
                                mDeskSolutionDetails.setValue(responseWrapper);
                            }});
            }
        });


        return mDeskSolutionDetails;
    }
}
