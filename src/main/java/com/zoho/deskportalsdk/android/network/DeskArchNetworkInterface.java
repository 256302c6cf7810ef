/*
 * Declares the portal REST API as a Retrofit service and builds the client behind it.
 * Factory.create reads the desk domain from DeskFileHandler and sets the Retrofit base URL to that
 * domain plus "portal/api/". It also installs an OkHttp interceptor that reads the domain again on
 * every request and moves the request to that domain's host when the host differs. Each annotated
 * method maps one endpoint to a Call, with query values from a map, an Authorization header and a
 * Gson-parsed or raw body. Callers get the service from create, then run each Call themselves with
 * execute or enqueue.
 */
package com.zoho.deskportalsdk.android.network;

import android.content.Context;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskCommunityPreference;
import com.zoho.deskportalsdk.android.model.DeskDepartmentsList;
import com.zoho.deskportalsdk.android.model.DeskUploadAttachmentResponse;
import com.zoho.deskportalsdk.android.model.DeskUserDetailsResponse;

import java.io.IOException;
import java.net.URL;
import java.util.List;
import java.util.Map;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;
import okhttp3.ResponseBody;

import retrofit2.Call;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.Body;
import retrofit2.http.DELETE;
import retrofit2.http.GET;
import retrofit2.http.Header;
import retrofit2.http.POST;
import retrofit2.http.PUT;
import retrofit2.http.Path;
import retrofit2.http.QueryMap;
import retrofit2.http.Url;

public interface DeskArchNetworkInterface {
        /**
         * Nested in the interface, so it is implicitly public and static, and callers reach it as
         * DeskArchNetworkInterface.Factory.create; extending NetworkInterfaceBuilder gives it the
         * shared getHttpClient setup.
         */
        class Factory extends NetworkInterfaceBuilder {

            /**
             * Each call builds a fresh OkHttp client and Retrofit service. The base URL is fixed
             * from the domain read at this moment. If the stored domain changes later, the
             * interceptor moves requests to the new host but keeps the scheme, port and path taken
             * from the old base URL.
             */
            public static DeskArchNetworkInterface create(Context context) {
                // getHttpClient supplies an OkHttpClient builder with the shared settings. The
                // interceptor added here runs as an application interceptor, so it sees each
                // call's request once, before OkHttp's own retry and redirect handling.
                OkHttpClient client = NetworkInterfaceBuilder.getHttpClient().addInterceptor(new Interceptor() {
                    @Override
                    public Response intercept(Chain chain) throws IOException {
                        HttpUrl httpUrl;
                        // The request as Retrofit built it from the base URL and the method's
                        // relative path, or from an @Url value.
                        Request request = chain.request();
                        String host1 = request.url().host();
                        // The domain is read again here, per request, rather than taken from the
                        // base URL, so a domain stored after create still decides the host. A
                        // malformed domain makes new URL throw MalformedURLException, which is an
                        // IOException, and that fails the call.
                        URL url = new URL(DeskFileHandler.getInstance(context).getDeskDomain());
                        String host2 = url.getHost();
                        // Only a differing host triggers a rewrite. Example: a request built for
                        // host A, while the stored domain now points at host B, keeps its scheme,
                        // port, path and query, and only its host becomes B. When the hosts match,
                        // the request goes on unchanged.
                        if (host1 != null && !host1.equals(host2)){
                            httpUrl = request.url().newBuilder()
                                    .host(host2)
                                    .build();
                            // The rebuilt request keeps the original method, headers and body;
                            // only its URL is swapped.
                            request = request.newBuilder()
                                    .url(httpUrl)
                                    .build();
                        }
                        // Passes the request, rewritten or not, down the chain; the response or
                        // IOException that comes back is what the Call reports.
                        return chain.proceed(request);
                    }
                }).build();
                Retrofit.Builder builder = new Retrofit.Builder();
                // Retrofit requires a base URL ending in "/", which "portal/api/" provides. The
                // stored domain must itself end with "/", or "portal" would be glued onto the host
                // text. The relative paths below have no leading "/", so "tickets" resolves to the
                // domain followed by portal/api/tickets; a leading slash would drop the
                // portal/api/ segment.
                builder.baseUrl(DeskFileHandler.getInstance(context).getDeskDomain() + "portal/api/");
                // A default Gson converts JsonObject bodies and model responses, while RequestBody
                // and ResponseBody pass through Retrofit's built-in converters untouched. A
                // default Gson also ignores @Expose, so model fields are mapped whether or not
                // they carry it.
                builder.addConverterFactory(GsonConverterFactory.create());
                builder.client(client);
                // Retrofit parses each annotated method lazily by default, so an invalid
                // annotation surfaces when that method is first called, not here.
                return builder.build().create(DeskArchNetworkInterface.class);
            }
        }

        @GET("mostPopularCommunityTopics")
        Call<DeskTopicsList> getMostPopularTopics(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("mostDiscussedCommunityTopics")
        Call<DeskTopicsList> getMostDiscussedTopics(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("kbCategories")
        Call<DeskCategoryListResponse> getCategories(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("kbCategory/categoriesByPermalink")
        Call<DeskCategoryListResponse> getSingleKBCategoryWithPermalink(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("kbArticles")
        Call<DeskSolutionsResponse> getSolutions(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("kbArticles/relatedArticleSearch")
        Call<DeskSolutionsResponse> getRelatedArticles(@QueryMap Map<String, String> networkProperties, @Header("Authorization") String authorizationToken);

        /**
         * The long id is written into the path as decimal text, so 42 gives kbArticles/42.
         */
        @GET("kbArticles/{id}")
        Call<DeskSolutionResponse> getSolution(@Path("id") long id, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("kbArticles/articleByPermalink")
        Call<DeskSolutionResponse> getSolutionWithPermaLink(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        /**
         * The boolean header is sent as the text "true" or "false".
         */
        @GET("kbArticles/search")
        Call<DeskSolutionsResponse> searchArticles(@QueryMap Map<String, String> network, @Header("isKeywordMetricsNeeded") boolean isNeeded, @Header("Authorization") String authorizationToken);

        @GET("kbArticles/{id}/attachments")
        Call<DeskSolutionAttachListResponse> getSolutionAttachments(@Path("id") long id, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("kbArticles/{solutionId}/like")
        Call<ResponseBody> likeArticle(@Path("solutionId") long solutionId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("kbArticles/{solutionId}/dislike")
        Call<ResponseBody> dislikeArticle(@Path("solutionId") long solutionId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("kbArticles/{solutionId}/feedbacks")
        Call<ResponseBody> articleFeedback(@Path("solutionId") long solutionId, @Body JsonObject body, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("tickets")
        Call<DeskTicketResponse> createTicket(@Body JsonObject body, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        /**
         * Same request as createTicket: POST to tickets with the same arguments and the same
         * response type.
         */
        @POST("tickets")
        Call<DeskTicketResponse> newTicket(@Body JsonObject body, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        /**
         * String path values are URL-encoded, so a "/" inside ticketId is sent as %2F instead of
         * splitting the path. The raw ResponseBody has to be closed by whoever consumes it.
         */
        @PUT("tickets/{ticketId}")
        Call<ResponseBody> updateTicket(@Body JsonObject body, @Path("ticketId") String ticketId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        /**
         * Same endpoint as getTicketDetails, parsed here into DeskTicketResponse instead of
         * DeskTicketDetailResponse.
         */
        @GET("tickets/{ticketId}")
        Call<DeskTicketResponse> getTicketList(@Path("ticketId") String ticketId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("tickets/{ticketId}/threads")
        Call<DeskTicketThreadResponse> reply(@Body JsonObject body, @Path("ticketId") String ticketId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("tickets")
        Call<DeskTicketsResponse> getTickets(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("tickets/{ticketId}")
        Call<DeskTicketDetailResponse> getTicketDetails(@Path("ticketId") String ticketId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("tickets/{ticketId}/threads")
        Call<DeskTicketThreadsResponse> getThreads(@Path("ticketId") String ticketId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("tickets/{ticketId}/threads/{threadId}")
        Call<DeskTicketThreadResponse> getThread(@Path("ticketId") String ticketId, @Path("threadId") String threadId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @PUT("tickets/{ticketId}/threads/{threadId}")
        Call<DeskTicketThreadResponse> updateThread(@Body JsonObject body, @Path("ticketId") String ticketId, @Path("threadId") String threadId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("departments")
        Call<DeskDepartmentsList> getDepartments(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        /**
         * register and unregister hit the same path and differ only in HTTP method, POST versus
         * DELETE; isRegister travels as a header, not as a query value.
         */
        @POST("feed/register")
        Call<ResponseBody> register(@QueryMap Map<String, String> network, @Header("isRegister") boolean isNeeded, @Header("Authorization") String authorizationToken);

        @DELETE("feed/register")
        Call<ResponseBody> unregister(@QueryMap Map<String, String> networkProperties, @Header("isRegister") boolean isNeeded, @Header("Authorization") String authorizationToken);

        /**
         * The RequestBody is sent exactly as the caller built it, with no Gson conversion.
         * uploadAttachment and upload post to the same path and parse the reply into different
         * types.
         */
        @POST("uploads")
        Call<DeskUploadAttachmentResponse> uploadAttachment(@Body RequestBody body, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        /**
         * Besides downloadEndUserPhoto, this is the only method with no Authorization parameter,
         * so this interface adds no Authorization header to it.
         */
        @POST("createTickets")
        Call<DeskTicketResponse> createGuestTicket(@Body JsonObject body, @QueryMap Map<String, String> network);

        @POST("uploads")
        Call<DeskAttachment> upload(@Body RequestBody body, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("communityAttachments")
        Call<DeskAttachment> uploadCommunityAttachment(@Body RequestBody body, @QueryMap Map<String, String> networkProperties, @Header("Authorization") String authorizationToken);

        @POST("me")
        Call<DeskUserDetailsResponse> getProfileInfo(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @PUT("me")
        Call<JsonObject> updateProfileInfo(@Body JsonObject body, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        /**
         * getCommunityList and getCommunityCategoriesList call the same endpoint and differ only
         * in the type Gson parses the reply into.
         */
        @GET("communityCategory")
        Call<DeskCommunityListResponse> getCommunityList(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("communityCategory")
        Call<DeskCommunityCategoriesList> getCommunityCategoriesList(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("communityCategory/{categoryId}")
        Call<DeskCommunityResponse> getSingleCommunityCategory(@Path("categoryId") String categoryId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("communityTopics")
        Call<DeskForumsList> getForumsList(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("communityTopics/search")
        Call<DeskForumsList> searchTopics(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("communityTopics/{forumId}")
        Call<DeskForumResponse> getForum(@Path("forumId") long forumId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        /**
         * The reply body must be a top-level JSON array for Gson to build this list; a JSON object
         * fails the call.
         */
        @GET("communityTopics/{forumId}/comments")
        Call<List<DeskForumCommentResponse>> getForumComments(@Path("forumId") long forumId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        /**
         * Same path as getForum, but here the topic id is a String and is URL-encoded.
         */
        @GET("communityTopics/{topicId}")
        Call<DeskForumResponse> getSingleTopic(@Path("topicId") String topicId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("communityMyDraftedTopics")
        Call<DeskCommunityTopicDraftListResponse> getDraftList(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("communityTopics")
        Call<DeskForumResponse> addNewTopic(@Body JsonObject body, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @PUT("communityMyDraftedTopics/{topicId}/move")
        Call<ResponseBody> moveTopic(@Path("topicId") String topicId, @Body JsonObject body, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("communityTopics/{topicId}/comments")
        Call<DeskForumCommentResponse> addCommunityComment(@Body JsonObject body, @Path("topicId") String topicId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("communityTopics/{topicId}/comments/{commentId}/replies")
        Call<DeskForumCommentResponse> addCommunityCommentReply(@Body JsonObject body, @Path("topicId") String topicId, @Path("commentId") String commentId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @PUT("communityTopics/{topicId}/comments/{commentId}")
        Call<DeskForumCommentResponse> editCommunityComment(@Body JsonObject body, @Path("topicId") String topicId, @Path("commentId") String commentId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @PUT("communityTopics/{topicId}")
        Call<DeskForumResponse> updateTopic(@Path("topicId") String topicId, @Body JsonObject body, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @DELETE("communityTopics/{topicId}")
        Call<ResponseBody> deleteTopic(@Path("topicId") String topicId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @DELETE("communityTopics/{topicId}/comments/{commentId}")
        Call<ResponseBody> deleteTopicComment(@Path("topicId") String topicId, @Path("commentId") String commentId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @DELETE("communityTopics/{topicId}/comments/{commentId}/replies/{replyId}")
        Call<ResponseBody> deleteTopicCommentReply(@Path("topicId") String topicId, @Path("commentId") String commentId, @Path("replyId") String replyId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @PUT("communityTopics/{topicId}/comments/{commentId}/replies/{replyId}")
        Call<DeskForumCommentResponse> editCommunityCommentReply(@Body JsonObject body, @Path("topicId") String topicId, @Path("commentId") String commentId, @Path("replyId") String replyId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET
        Call<ResponseBody> downloadEndUserPhoto(@Url String url, @QueryMap Map<String, String> network);

        @GET("communityCategoryByPermalink")
        Call<DeskCommunityResponse> getSingleCommunityCategoryWithPermalink(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("communityPreferences")
        Call<DeskCommunityPreference> getCommunityPreferences(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("communityTopics/{topicId}/like")
        Call<ResponseBody> voteTopic(@Path("topicId") String topicId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("communityCategory/{categoryId}/follow")
        Call<ResponseBody> followCategory(@Path("categoryId") String categoryId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("communityCategory/{categoryId}/unFollow")
        Call<ResponseBody> unFollowCategory(@Path("categoryId") String categoryId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("communityTopics/{topicId}/follow")
        Call<ResponseBody> followTopic(@Path("topicId") String topicId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @POST("communityTopics/{topicId}/unFollow")
        Call<ResponseBody> unFollowTopic(@Path("topicId") String topicId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("products")
        Call<DeskProductsList> getProducts(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("feed/installationId")
        Call<JsonObject> getInsId(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        /**
         * Returned as a raw body, so the caller parses the conversations itself;
         * skipPlainTextConversion goes out as a "true" or "false" header.
         */
        @GET("tickets/{ticketId}/conversations")
        Call<ResponseBody> getConversations(@Path("ticketId") String ticketId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken, @Header("skipPlainTextConversion") boolean isNeeded);

        @PUT("tickets/{ticketId}/comments/{commentId}")
        Call<DeskTicketCommentResponse> updateComment(@Body JsonObject body, @Path("ticketId") String ticketId, @Path("commentId") String commentId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken, @Header("skipPlainTextConversion") boolean isNeeded);

        @POST("tickets/{ticketId}/comments")
        Call<DeskTicketCommentResponse> addComment(@Body JsonObject body, @Path("ticketId") String ticketId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken, @Header("skipPlainTextConversion") boolean isNeeded);

        @DELETE("tickets/{ticketId}/comments/{commentId}")
        Call<ResponseBody> deleteComment(@Path("ticketId") String ticketId, @Path("commentId") String commentId, @QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        /**
         * featureFlags is sent as given, and a null value leaves the header out.
         */
        @GET("ticketsFields")
        Call<DeskTicketFieldList> getTicketFields(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken, @Header("featureFlags") String flags);

        @GET("validationRules")
        Call<DeskValidationRulesResponse> getValidationRules(@QueryMap Map<String, String> network, @Header("Authorization") String authorizationToken);

        @GET("kbArticles/{solutionId}/attachments/{attachId}/content")
        Call<ResponseBody> downloadSolutionAttachment(@Path("solutionId") long solutionId, @Path("attachId") String attachId, @QueryMap Map<String, String> params, @Header("Authorization") String authToken);

        /**
         * The numeric ids here are long path values, while attachId stays a String and is
         * URL-encoded.
         */
        @GET("tickets/{ticketId}/threads/{threadId}/attachments/{attachId}/content")
        Call<ResponseBody> downloadTicketThreadAttachment(@Path("ticketId") long ticketId, @Path("threadId") long threadId, @Path("attachId") String attachId, @QueryMap Map<String, String> params, @Header("Authorization") String authToken);

        @GET("communityTopics/{topicId}/comments/{commentId}/attachments/{attachId}/content")
        Call<ResponseBody> downloadTopicCommentAttachment(@Path("topicId") long topicId, @Path("commentId") long commentId, @Path("attachId") String attachId, @QueryMap Map<String, String> params, @Header("Authorization") String authToken);

        @GET("tickets/{ticketId}/comments/{commentId}/attachments/{attachId}/content")
        Call<ResponseBody> downloadTicketCommentAttachment(@Path("ticketId") long ticketId, @Path("commentId") long commentId, @Path("attachId") String attachId, @QueryMap Map<String, String> params, @Header("Authorization") String authToken);

        @GET("communityTopics/{topicId}/attachments/{attachId}/content")
        Call<ResponseBody> downloadTopicAttachment(@Path("topicId") long topicId, @Path("attachId") String attachId, @QueryMap Map<String, String> params, @Header("Authorization") String authToken);
}
