/*
 * Exposes the portal SDK's Desk operations (tickets, threads, replies, profile updates,
 * attachments, departments, products, ticket fields and community topics) as callback-based
 * methods on one shared repository. Each public method wraps its work in a DeskNetworkCall handed
 * to an inherited sender: sendAPI for addTicket and the ticket, thread, reply and profile calls;
 * sendAPIWithoutAuthorisation for guest tickets, community, lookup and upload calls;
 * sendAPIWithoutOAuth for the end-user photo. Inside run(), each builds a query map carrying
 * portalId from appSecretId, checks getErrorModel(), then enqueues a Retrofit call on the static
 * mNetworkInterface. Results and failures reach only the caller's callback. getInstance must run
 * first, because it sets the shared static context, file handler and network interface.
 */
package com.zoho.deskportalsdk.android.repository;

import android.content.Context;
import android.text.TextUtils;
import android.webkit.MimeTypeMap;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskDepartmentsList;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskUploadAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskAPIBaseRepository;
import com.zoho.deskportalsdk.android.network.DeskArchNetworkInterface;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskCommunityCategoriesList;
import com.zoho.deskportalsdk.android.network.DeskCommunityResponse;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.network.DeskForumsList;
import com.zoho.deskportalsdk.android.network.DeskProductsList;
import com.zoho.deskportalsdk.android.network.DeskTicketDetailResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldList;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadsResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;
import com.zoho.deskportalsdk.android.network.DeskTopicsList;

import java.io.File;
import java.io.IOException;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import okhttp3.MediaType;
import okhttp3.MultipartBody;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * Class to get Desk data to Portal SDK.
 */
public class DeskAPIProviderRepository extends DeskAPIBaseRepository {

    /**
     * The single shared repository. It is created lazily by getInstance and then kept for the life
     * of the process.
     */
    private static DeskAPIProviderRepository instance;

    /**
     * Private so that getInstance is the only way to create the repository, which ensures the
     * base-class statics get set alongside it.
     */
    private DeskAPIProviderRepository(Context mContext){
        super(mContext);
    }

    /**
     * Creates the instance and fills the base-class statics only on the first call. Later calls
     * return the same object and ignore their Context argument, so the Context passed first is the
     * one every request uses.
     */
    public static DeskAPIProviderRepository getInstance(Context mContext) {
        if (instance == null) {
            instance =  new DeskAPIProviderRepository(mContext);
            // These assignments run after the constructor has returned, so they overwrite the
            // shared static fields that every method below reads. mNetworkInterface in particular
            // must be set before any request is enqueued.
            DeskAPIBaseRepository.mContext = mContext;
            DeskAPIBaseRepository.fileHandler = DeskFileHandler.getInstance(mContext);
            DeskAPIBaseRepository.mNetworkInterface = DeskArchNetworkInterface.Factory.create(mContext);
        }
        return instance;
    }

    /**
     * Creates a ticket through createGuestTicket and passes no oAuthToken. The reply body only
     * signals success, because onTicketAdded takes no argument, unlike the one in addTicket.
     */
    public void addGuestTicket(final JsonObject guestTicket, final DeskCallback.DeskAddGuestTicketCallback callback) {
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String,String>  data = new HashMap<>();
                // Every request in this class sends appSecretId under the key "portalId", and the
                // entry is added before the error check on the next line.
                data.put("portalId",appSecretId);
                // When the base repository holds an error model, the caller gets its message as a
                // DeskException and no request is enqueued. Every public method here opens with
                // this same guard.
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    // enqueue returns at once, and Retrofit later calls exactly one of onResponse
                    // or onFailure on the anonymous Callback.
                    mNetworkInterface.createGuestTicket(guestTicket, data).enqueue(new Callback<DeskTicketResponse>() {
                        @Override
                        public void onResponse(Call<DeskTicketResponse> call, Response<DeskTicketResponse> response) {
                            // Retrofit leaves body() null for a non-2xx reply, so HTTP errors also
                            // end in this "Server Exception" branch instead of reaching onFailure.
                            if (response.body() != null) {
                                callback.onTicketAdded();
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }

                        @Override
                        public void onFailure(Call<DeskTicketResponse> call, Throwable t) {
                            // onFailure covers transport problems and conversion errors, and the
                            // Throwable is kept as the DeskException cause.
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }
            }
        });
    }

    /**
     * Authenticated ticket creation. The same JSON body goes to newTicket together with
     * oAuthToken, and the parsed DeskTicketResponse is handed to the callback.
     */
    public void addTicket(final JsonObject guestTicket, final DeskCallback.DeskAddTicketCallback callback) {
        sendAPI(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String,String>  data = new HashMap<>();
                data.put("portalId",appSecretId);
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    // newTicket takes the body, the portalId map and the token, in that order.
                    mNetworkInterface.newTicket(guestTicket, data, oAuthToken).enqueue(new Callback<DeskTicketResponse>() {
                        @Override
                        public void onResponse(Call<DeskTicketResponse> call, Response<DeskTicketResponse> response) {
                            // A null body covers both an empty reply and any non-2xx status, since
                            // Retrofit gives no body for either.
                            DeskTicketResponse newTicketResponse = response.body();
                            if (newTicketResponse != null) {
                                callback.onTicketAdded(newTicketResponse);
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }

                        @Override
                        public void onFailure(Call<DeskTicketResponse> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the community category list for the portal. Only portalId is sent as a query value.
     */
    public void getCommunityCategories(final DeskCallback.DeskCommunityCategoriesCallback callback){
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                final Map<String,String> queryMap = new HashMap<>();
                queryMap.put("portalId", appSecretId);
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    mNetworkInterface.getCommunityCategoriesList(queryMap, oAuthToken).enqueue(new Callback<DeskCommunityCategoriesList>() {
                        @Override
                        public void onResponse(Call<DeskCommunityCategoriesList> call, Response<DeskCommunityCategoriesList> response) {
                            // A non-2xx status leaves body() null, so the caller sees a plain
                            // "Server Exception" without the server's error text.
                            if (response != null && response.body() != null) {
                                callback.onCommunityCategoriesCompleted(response.body());
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }
                        @Override
                        public void onFailure(Call<DeskCommunityCategoriesList> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }
            }
        });
    }

    /**
     * Looks up one community category by permalink. Note that the callback comes first in the
     * parameter list here, while the ticket methods put it last.
     */
    public void getCommunityCategoryWithPermalink(final DeskCallback.DeskCommunityCategoryCallback callback, final String permalink) {
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                final Map<String,String> queryMap = new HashMap<>();
                queryMap.put("portalId", appSecretId);
                // The permalink goes into the query map as it is. It is not checked for null or
                // empty first.
                queryMap.put("permalink",permalink);
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    mNetworkInterface.getSingleCommunityCategoryWithPermalink(queryMap, oAuthToken).enqueue(new Callback<DeskCommunityResponse>() {
                        @Override
                        public void onResponse(Call<DeskCommunityResponse> call, Response<DeskCommunityResponse> response) {
                            if (response != null && response.body() != null) {
                                callback.onCommunityCategoryCompleted(response.body());
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }
                        @Override
                        public void onFailure(Call<DeskCommunityResponse> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }
            }
        });
    }

    /**
     * Fetches the portal's departments. The result is handed over without any change.
     */
    public void getDepartments(final DeskCallback.DeskDepartmentsCallback callback){
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String,String>  data = new HashMap<>();
                data.put("portalId",appSecretId);
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    mNetworkInterface.getDepartments(data, oAuthToken).enqueue(new Callback<DeskDepartmentsList>() {
                        @Override
                        public void onResponse(Call<DeskDepartmentsList> call, Response<DeskDepartmentsList> response) {
                            if (response != null && response.body() != null) {
                                callback.onDepartmentsLoaded(response.body());
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }

                        @Override
                        public void onFailure(Call<DeskDepartmentsList> call, Throwable t) {
                           callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }
            }
        });
    }

    /**
     * Downloads the end-user photo from photoUrl. The photo bytes reach the caller as the raw
     * response stream.
     */
    public void getEndUserPhoto(final DeskCallback.DeskAttachmentCallback callback, final String photoUrl) {
        // This is the only method that uses sendAPIWithoutOAuth, and its request carries no
        // oAuthToken argument.
        sendAPIWithoutOAuth(new DeskNetworkCall() {
            @Override
            public void run() {
                final Map<String,String>  data = new HashMap<>();
                data.put("portalId",appSecretId);
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    // photoUrl is handed straight to downloadEndUserPhoto alongside the portalId
                    // map.
                    mNetworkInterface.downloadEndUserPhoto(photoUrl, data).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null && response.body() != null) {
                                // The try also covers onAttachmentCompleted itself. An exception
                                // thrown inside the caller's handler is therefore reported back
                                // through onException on the same callback.
                                try {
                                    callback.onAttachmentCompleted(response.body().byteStream());
                                } catch (Exception e) {
                                    // The DeskException gets the caught exception's cause, not the
                                    // exception itself. An exception raised without a cause leaves
                                    // the DeskException with a null cause.
                                    callback.onException(new DeskCallback.DeskException("Attachment Parse Exception", e.getCause()));
                                }
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }

            }
        });
    }

    /**
     * Builds the paging and filter options, then delegates the request to the private overload
     * that takes a Map. from, limit and includeCount are always sent as strings; for example, from
     * 0, limit 10 and includeCount true become "0", "10" and "true".
     */
    public void getMostDiscussedTopics(final DeskCallback.DeskCommunityTopicsListCallback callback,final long categoryId, final String type, final int from, final int limit, final boolean includeCount) {
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String, String> optionsMap = new HashMap<>();
                optionsMap.put("portalId", appSecretId);
                optionsMap.put("from", String.valueOf(from));
                optionsMap.put("limit", String.valueOf(limit));
                optionsMap.put("includeCount", String.valueOf(includeCount));
                // TextUtils.isEmpty is true for both null and "", so in either case the type
                // filter is left out.
                if (!TextUtils.isEmpty(type)) {
                    optionsMap.put("type", type);
                }
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    // Only positive ids narrow the query. For example, categoryId 0 or -1 leaves
                    // the key out entirely, while 42 sends "42".
                    if (categoryId > 0)
                        optionsMap.put("categoryId", String.valueOf(categoryId));
                    // This resolves to the private getMostDiscussedTopics(Map, callback) overload.
                    // That overload sends through sendAPIWithoutAuthorisation a second time and
                    // does not check the error model again.
                    getMostDiscussedTopics(optionsMap, callback);
                }
            }
        });

    }

    /**
     * Works the same way as getMostDiscussedTopics in option building and the categoryId > 0 rule,
     * but ends in the popular-topics request instead.
     */
    public void getMostPopularTopics(final DeskCallback.DeskCommunityTopicsListCallback callback, final long categoryId, final String type, final int from, final int limit, final boolean includeCount) {
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String, String> optionsMap = new HashMap<>();
                optionsMap.put("portalId", appSecretId);
                optionsMap.put("from", String.valueOf(from));
                optionsMap.put("limit", String.valueOf(limit));
                optionsMap.put("includeCount", String.valueOf(includeCount));
                if (!TextUtils.isEmpty(type)) {
                    optionsMap.put("type", type);
                }
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    if (categoryId > 0)
                        optionsMap.put("categoryId", String.valueOf(categoryId));
                    // Delegates to the private Map overload, which calls getMostPopularTopics on
                    // the network interface.
                    getMostPopularTopics(optionsMap, callback);
                }
            }
        });
    }

    /**
     * Pages through the products of one department. departmentId is always sent, even when deptId
     * is 0, unlike the categoryId rule used for topics.
     */
    public void getProducts(final DeskCallback.DeskProductsCallback callback, final long deptId,final int from,final int limit) {
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String,String>  data = new HashMap<>();
                data.put("portalId",appSecretId);
                // String.valueOf turns the long into plain decimal text; for example, 7 becomes
                // "7".
                data.put("departmentId",String.valueOf(deptId));
                data.put("from",String.valueOf(from));
                data.put("limit",String.valueOf(limit));
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    mNetworkInterface.getProducts(data, oAuthToken).enqueue(new Callback<DeskProductsList>() {
                        @Override
                        public void onResponse(Call<DeskProductsList> call, Response<DeskProductsList> response) {
                            if (response != null && response.body() != null) {
                                callback.onProductsCompleted(response.body());
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }

                        @Override
                        public void onFailure(Call<DeskProductsList> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }

            }
        });
    }

    /**
     * Fetches one thread of one ticket. Both ids go into the request path arguments, and portalId
     * travels in the query map.
     */
    public void getThread(final String ticketId,final String threadId, final DeskCallback.DeskTicketThreadCallback callback) {
        sendAPI(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String,String>  data = new HashMap<>();
                data.put("portalId",appSecretId);
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    mNetworkInterface.getThread(ticketId, threadId, data, oAuthToken).enqueue(new Callback<DeskTicketThreadResponse>() {
                        @Override
                        public void onResponse(Call<DeskTicketThreadResponse> call, Response<DeskTicketThreadResponse> response) {
                            DeskTicketThreadResponse deskTicketThreadResponse=response.body();
                            if(deskTicketThreadResponse!=null){
                                callback.onTicketThreadCompleted(deskTicketThreadResponse);
                            }else{
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }
                        @Override
                        public void onFailure(Call<DeskTicketThreadResponse> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }

            }
        });
    }

    /**
     * Posts a reply to a ticket. The thread the server returns is delivered through onTicketAdded.
     */
    public void replyTicket(final String ticketId, final String content, final String contentType, final DeskCallback.DeskReplyTicketCallback callback) {
        sendAPI(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String,String>  data = new HashMap<>();
                data.put("portalId",appSecretId);
                // The JSON body has exactly two properties, content and contentType, copied from
                // the arguments.
                JsonObject body = new JsonObject();
                body.addProperty("content", content);
                body.addProperty("contentType", contentType);
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    mNetworkInterface.reply(body, ticketId, data, oAuthToken).enqueue(new Callback<DeskTicketThreadResponse>() {
                        @Override
                        public void onResponse(Call<DeskTicketThreadResponse> call, Response<DeskTicketThreadResponse> response) {
                            if(response.body()!=null){
                                callback.onTicketAdded(response.body());
                            }else{
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }
                        @Override
                        public void onFailure(Call<DeskTicketThreadResponse> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }

            }
        });
    }

    /**
     * Pages through a ticket's threads. from and limit are sent as decimal strings with no range
     * check.
     */
    public void getThreads(final String ticketId, final DeskCallback.DeskTicketThreadsCallback callback, final int from, final int limit) {
        sendAPI(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String,String>  data = new HashMap<>();
                data.put("portalId",appSecretId);
                data.put("from",String.valueOf(from));
                data.put("limit",String.valueOf(limit));
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    mNetworkInterface.getThreads(ticketId, data, oAuthToken).enqueue(new Callback<DeskTicketThreadsResponse>() {
                        @Override
                        public void onResponse(Call<DeskTicketThreadsResponse> call, Response<DeskTicketThreadsResponse> response) {
                            DeskTicketThreadsResponse deskTicketThreadsResponse=response.body();
                            if(deskTicketThreadsResponse!=null){
                                callback.onTicketThreadsCompleted(deskTicketThreadsResponse);
                            }else{
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }
                        @Override
                        public void onFailure(Call<DeskTicketThreadsResponse> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }

            }
        });
    }

    /**
     * Fetches the details of one ticket by id. Only portalId is sent as a query value.
     */
    public void getTicketDetails(final String ticketId, final DeskCallback.DeskTicketDetailsCallback callback) {
        sendAPI(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<>();
                data.put("portalId", appSecretId);
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    mNetworkInterface.getTicketDetails(ticketId, data, oAuthToken).enqueue(new Callback<DeskTicketDetailResponse>() {
                        @Override
                        public void onResponse(Call<DeskTicketDetailResponse> call, Response<DeskTicketDetailResponse> response) {

                            if (response.body() != null) {
                                callback.onTicketDetailsCompleted(response.body());
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }

                        }

                        @Override
                        public void onFailure(Call<DeskTicketDetailResponse> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }

            }
        });
    }

    /**
     * Pages through the current user's tickets using from and limit, and passes the token.
     */
    public void getTickets(final DeskCallback.DeskTicketsListCallback callback,final int from, final int limit) {
        sendAPI(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<>();
                data.put("portalId", appSecretId);
                data.put("from", String.valueOf(from));
                data.put("limit", String.valueOf(limit));
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    mNetworkInterface.getTickets(data, oAuthToken).enqueue(new Callback<DeskTicketsResponse>() {
                        @Override
                        public void onResponse(Call<DeskTicketsResponse> call, Response<DeskTicketsResponse> response) {
                            DeskTicketsResponse ticketsResponse = response.body();
                            if (ticketsResponse != null) {
                                callback.onTicketsListCompleted(ticketsResponse);
                            } else {
                                // The failure message here is "Server Error", not the "Server
                                // Exception" text used by the other methods. This matters to any
                                // caller that compares messages.
                                callback.onException(new DeskCallback.DeskException("Server Error"));
                            }
                        }
                        @Override
                        public void onFailure(Call<DeskTicketsResponse> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Error", t));
                        }
                    });
                }
            }
        });
    }

    /**
     * Loads the ticket form fields of one department. departmentId is always sent, including 0.
     */
    public void getTicketsFields(final DeskCallback.DeskTicketsFieldsCallback callback,final long departmentId) {
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<>();
                data.put("portalId", appSecretId);
                data.put("departmentId", String.valueOf(departmentId));

                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    // The third argument is the fixed string "apiName" on every call. Callers
                    // cannot change it.
                    mNetworkInterface.getTicketFields(data, oAuthToken,"apiName").enqueue(new Callback<DeskTicketFieldList>() {
                        @Override
                        public void onResponse(Call<DeskTicketFieldList> call, Response<DeskTicketFieldList> response) {
                            if (response != null && response.body() != null) {
                                callback.onTicketsFieldsLoaded(response.body());
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }

                        @Override
                        public void onFailure(Call<DeskTicketFieldList> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }

            }
        });
    }

    /**
     * Downloads one topic attachment and hands its bytes to the caller as a stream.
     */
    public void getTopicAttachment(final DeskCallback.DeskAttachmentCallback callback, final long topicId, final long attachmentId) {
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                final Map<String,String>  data = new HashMap<>();
                data.put("portalId",appSecretId);
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    // topicId is passed as a long, while attachmentId is turned into its decimal
                    // string before the call.
                    mNetworkInterface.downloadTopicAttachment(topicId, String.valueOf(attachmentId), data, oAuthToken).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null && response.body() != null) {
                                // The same try also covers the caller's onAttachmentCompleted, as
                                // in getEndUserPhoto. Any exception from either one is reported
                                // through onException with the caught exception's cause.
                                try {
                                    callback.onAttachmentCompleted(response.body().byteStream());
                                } catch (Exception e) {
                                    callback.onException(new DeskCallback.DeskException("Attachment Parse Exception", e.getCause()));
                                }
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }

            }
        });
    }

    /**
     * Downloads an attachment from a topic comment. It needs all three ids: topic, comment and
     * attachment.
     */
    public void getTopicCommentAttachment(final DeskCallback.DeskAttachmentCallback callback,  final long topicId, final long commentId, final long attachmentId) {
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                final Map<String,String> data = new HashMap<>();
                data.put("portalId", appSecretId);
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    mNetworkInterface.downloadTopicCommentAttachment(topicId, commentId, String.valueOf(attachmentId), data, oAuthToken).enqueue(new Callback<ResponseBody>() {
                        @Override
                        public void onResponse(Call<ResponseBody> call, Response<ResponseBody> response) {
                            if (response != null && response.body() != null) {
                                // An exception thrown while the stream is being handed over, or
                                // inside the handler, turns into "Attachment Parse Exception".
                                try {
                                    callback.onAttachmentCompleted(response.body().byteStream());
                                } catch (Exception e) {
                                    callback.onException(new DeskCallback.DeskException("Attachment Parse Exception", e.getCause()));
                                }
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }

                        }

                        @Override
                        public void onFailure(Call<ResponseBody> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }

            }
        });
    }

    /**
     * Pages through a topic's comments, with the sort order chosen by isDescending.
     */
    public void getTopicComments(final DeskCallback.DeskCommunityTopicCommentsCallback callback, final long topicId, final int from, final int limit, final boolean isDescending) {
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("portalId", appSecretId);
                // Concatenating with "" gives the same decimal text that String.valueOf would
                // give; for example, 20 becomes "20".
                params.put("from", from + "");
                params.put("limit", limit + "");
                // The boolean is sent as the text "true" or "false".
                params.put("isDescending", String.valueOf(isDescending));
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else{
                    // The reply is decoded as a plain list, and that list is handed to the
                    // callback unchanged.
                    mNetworkInterface.getForumComments(topicId, params, oAuthToken).enqueue(new Callback<List<DeskForumCommentResponse>>() {
                        @Override
                        public void onResponse(Call<List<DeskForumCommentResponse>> call, Response<List<DeskForumCommentResponse>> response) {
                            if (response != null && response.body() != null) {
                                callback.onTopicCommentsCompleted(response.body());
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }

                        @Override
                        public void onFailure(Call<List<DeskForumCommentResponse>> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }

            }
        });
    }

    /**
     * Fetches one topic with its attachments. The result reaches the caller as the
     * DeskForumResponse the server returns.
     */
    public void getTopicDetails(final DeskCallback.DeskCommunityTopicDetailsCallback callback, final long topicId) {
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String, String> params = new HashMap<>();
                params.put("portalId", appSecretId);
                // "include" is always set to "attachments", so every topic-detail request asks for
                // the attachment list.
                params.put("include", "attachments");
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    mNetworkInterface.getForum(topicId, params, oAuthToken).enqueue(new Callback<DeskForumResponse>() {
                        @Override
                        public void onResponse(Call<DeskForumResponse> call, Response<DeskForumResponse> response) {
                            if (response != null && response.body() != null) {
                                callback.onTopicDetailsCompleted(response.body());
                            } else {
                                callback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }

                        @Override
                        public void onFailure(Call<DeskForumResponse> call, Throwable t) {
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }


            }
        });
    }

    /**
     * Builds the full filter set for a topic listing and delegates to the private Map overload.
     * isSticky and includeCount are always sent, while type, tagName and label are added only when
     * they are non-empty.
     */
    public void getTopicsList(DeskCallback.DeskCommunityTopicsListCallback callback, long categoryId, String type, int from, int limit, boolean isSticky, String tagName, String label, boolean includeCount) {

        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String, String> optionsMap = new HashMap<>();
                optionsMap.put("portalId", appSecretId);
                optionsMap.put("from", String.valueOf(from));
                optionsMap.put("limit", String.valueOf(limit));
                optionsMap.put("includeCount", String.valueOf(includeCount));
                // Sent even when false, so the server always gets the text "true" or "false" for
                // isSticky.
                optionsMap.put("isSticky", String.valueOf(isSticky));
                if (!TextUtils.isEmpty(type)) {
                    optionsMap.put("type", type);
                }
                // Null and empty tag names are both skipped by TextUtils.isEmpty.
                if (!TextUtils.isEmpty(tagName)) {
                    optionsMap.put("tagName", tagName);
                }
                if (!TextUtils.isEmpty(label)) {
                    optionsMap.put("label", label);
                }
                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    // categoryId follows the same rule as in the other topic listings: only values
                    // above zero are sent.
                    if (categoryId > 0) {
                        optionsMap.put("categoryId", String.valueOf(categoryId));
                    }
                    // This resolves to the private getTopicsList(Map, callback). That overload
                    // converts the forum list it gets into a DeskTopicsList.
                    getTopicsList(optionsMap, callback);
                }

            }
        });
    }

    /**
     * Sends the given profile fields to updateProfileInfo. On failure, the server's error text is
     * attached to the exception message.
     */
    public void updateProfileInfo(final HashMap<String, String> userData, final DeskCallback.DeskUpdateProfileCallback callback) {
        sendAPI(new DeskNetworkCall() {
            @Override
            public void run() {
                Map<String, String> data = new HashMap<>();
                data.put("portalId", appSecretId);

                if (getErrorModel()!=null){
                    callback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    Gson gson = new Gson();
                    // A round trip through Gson turns the string map into a JsonObject; for
                    // example, {"firstName": "A"} becomes a JsonObject with one string property.
                    JsonObject userDataJson = gson.fromJson(gson.toJson(userData), JsonObject.class);
                    mNetworkInterface.updateProfileInfo(userDataJson,data,oAuthToken).enqueue(new Callback<JsonObject>() {
                        @Override
                        public void onResponse(Call<JsonObject> call, Response<JsonObject> response) {
                            if (response != null  && response.body()!=null) {
                                // Decoded by Gson, then handed on as the org.json object the
                                // callback takes.
                                try {
                                    callback.onProfileUpdated(new JSONObject(response.body().toString()));
                                } catch (JSONException e) {
                                    callback.onException(new DeskCallback.DeskException("Server Exception", e));
                                }
                            } else {
                                // If the text from response.errorBody() cannot be read, the message stays
                                // empty, and the callback sees "Server Exception " with a trailing
                                // space.
                                String errorMessage = "";
                                // The error body is read only on this path, and only once. An
                                // IOException while reading it is ignored, which leaves the
                                // message empty.
                                if (response != null && response.errorBody()!=null){
                                    try {
                                        errorMessage = response.errorBody().string();
                                    } catch (IOException e) {
                                        //Go On
                                    }
                                }

                                callback.onException(new DeskCallback.DeskException("Server Exception "+errorMessage));
                            }
                        }

                        @Override
                        public void onFailure(Call<JsonObject> call, Throwable t) {
                            // A transport failure keeps the Throwable as the cause, and its
                            // message carries no server text.
                            callback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }
            }
        });
    }

    /**
     * Uploads one local file as a multipart form part named "file". The server's upload reply goes
     * to deskUploadAttachmentCallback.
     */
    public void uploadAttachment(final DeskCallback.DeskUploadAttachmentCallback deskUploadAttachmentCallback, final File file) {

        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                final Map<String,String>  data = new HashMap<>();
                data.put("portalId",appSecretId);
                MimeTypeMap mime = MimeTypeMap.getSingleton();
                // The extension is the text after the last dot, in lower case; for example,
                // "Report.PDF" is looked up as "pdf". A name with no dot gives lastIndexOf -1, so
                // the whole lower-cased name is used.
                String mimetype = mime.getMimeTypeFromExtension(file.getName().substring(file.getName().lastIndexOf(".") + 1).toLowerCase());
                // Unknown extensions are sent without a media type
                if (mimetype == null) {
                    mimetype = "";
                }

                // The part body is built straight from the File object.
                RequestBody photo = RequestBody.create(MediaType.parse(mimetype), file);

                // A FORM multipart sends the file under field "file" and uses the file's own name
                // as the part's file name.
                MultipartBody requestBody = new MultipartBody.Builder()
                        .setType(MultipartBody.FORM)
                        .addFormDataPart("file", file.getName(), photo)
                        .build();
                // The error check comes after the multipart body is built. With an error model
                // present, that body is discarded and nothing is uploaded.
                if (getErrorModel()!=null){
                    deskUploadAttachmentCallback.onException(convertErrorModelToException(getErrorModel()));
                }else {
                    // The server's upload reply is handed to the callback when the value from
                    // response.body() is non-null. Otherwise the callback gets a plain "Server
                    // Exception".
                    mNetworkInterface.uploadAttachment(requestBody, data, oAuthToken).enqueue(new Callback<DeskUploadAttachmentResponse>() {
                        @Override
                        public void onResponse(Call<DeskUploadAttachmentResponse> call, Response<DeskUploadAttachmentResponse> response) {
                            if (response.body() != null) {
                                deskUploadAttachmentCallback.onUploadSuccess(response.body());
                            } else {
                                deskUploadAttachmentCallback.onException(new DeskCallback.DeskException("Server Exception"));
                            }
                        }

                        @Override
                        public void onFailure(Call<DeskUploadAttachmentResponse> call, Throwable t) {
                            deskUploadAttachmentCallback.onException(new DeskCallback.DeskException("Server Exception", t));
                        }
                    });
                }
            }
        });
    }

    /**
     * Sends the options map that the public overload has already built. It adds no portalId of its
     * own and does not check getErrorModel.
     */
    private void getMostDiscussedTopics(final Map<String, String> data, final DeskCallback.DeskCommunityTopicsListCallback callback){

        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                // The map passed in from the public method is used as it is, including its
                // portalId and any categoryId or type entries.
                mNetworkInterface.getMostDiscussedTopics(data,oAuthToken).enqueue(new Callback<DeskTopicsList>() {
                    @Override
                    public void onResponse(Call<DeskTopicsList> call, Response<DeskTopicsList> response) {
                        if (response != null && response.body() != null) {
                            callback.onTopicsListCompleted(response.body());
                        } else {
                            callback.onException(new DeskCallback.DeskException("Server Exception"));
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskTopicsList> call, Throwable t) {
                        callback.onException(new DeskCallback.DeskException("Server Exception", t));
                    }
                });
            }
        });
    }

    /**
     * Counterpart of the private getMostDiscussedTopics for the popular-topics request. It has the
     * same null-body and failure handling.
     */
    private void getMostPopularTopics(final Map<String, String> data, final DeskCallback.DeskCommunityTopicsListCallback callback){
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                mNetworkInterface.getMostPopularTopics(data,oAuthToken).enqueue(new Callback<DeskTopicsList>() {
                    @Override
                    public void onResponse(Call<DeskTopicsList> call, Response<DeskTopicsList> response) {

                        if (response != null && response.body() != null) {
                            callback.onTopicsListCompleted(response.body());
                        } else {
                            callback.onException(new DeskCallback.DeskException("Server Exception"));
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskTopicsList> call, Throwable t) {
                        callback.onException(new DeskCallback.DeskException("Server Exception", t));
                    }
                });
            }
        });
    }

    /**
     * Requests the forum list and passes it on to the caller in the DeskTopicsList shape that the
     * other topic-listing methods also return.
     */
    private void getTopicsList(final Map<String, String> data, final DeskCallback.DeskCommunityTopicsListCallback callback) {
        sendAPIWithoutAuthorisation(new DeskNetworkCall() {
            @Override
            public void run() {
                mNetworkInterface.getForumsList(data, oAuthToken).enqueue(new Callback<DeskForumsList>() {
                    @Override
                    public void onResponse(Call<DeskForumsList> call, Response<DeskForumsList> response) {
                        if (response != null && response.body() != null) {
                            // Only the count and the data list are copied from DeskForumsList. Any
                            // other fields of the reply do not reach the callback.
                            DeskTopicsList topicsList = new DeskTopicsList();
                            topicsList.setCount(response.body().getCount());
                            topicsList.setData(response.body().getData());
                            callback.onTopicsListCompleted(topicsList);
                        } else {
                            callback.onException(new DeskCallback.DeskException("Server Exception"));
                        }

                    }

                    @Override
                    public void onFailure(Call<DeskForumsList> call, Throwable t) {
                        callback.onException(new DeskCallback.DeskException("Server Exception", t));
                    }
                });
            }
        });
    }

    /**
     * Keeps only the error message from the model, so the caller's DeskException has no cause and
     * none of the model's other fields.
     */
    private DeskCallback.DeskException convertErrorModelToException(DeskErrorModel errorModel){
        return new DeskCallback.DeskException(errorModel.getErrorMsg());
    }
}
