package com.zoho.deskportalsdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Application;
import android.app.NotificationManager;
import android.content.Context;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import com.zoho.desk.portalserver.DeskPortalServer;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.localdata.DeskPortalSDKDatabase;
import com.zoho.deskportalsdk.android.model.DeskDepartment;
import com.zoho.deskportalsdk.android.model.DeskDepartmentsList;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskForumResponse;
import com.zoho.deskportalsdk.android.network.DeskNewTicketData;
import com.zoho.deskportalsdk.android.network.DeskProductsList;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldList;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketThreadsResponse;
import com.zoho.deskportalsdk.android.network.DeskTopicsList;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskUser;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.network.DeskSolutionResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketDetailResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketsResponse;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.shadows.ShadowLooper;
import org.robolectric.shadows.ShadowToast;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.concurrent.Callable;

import static org.robolectric.Shadows.shadowOf;

/**
 * The package's data jobs as a caller runs them, against the stand-in portal server.
 */
@RunWith(DeskTestRunner.class)
public class DeskPortalDataTest {

    private DeskPortalServer server;
    private Application app;
    private ZohoDeskPortalSDK sdk;

    @Before
    public void setUp() throws Exception {
        server = new DeskPortalServer(new File("stubs/com/zoho/desk/portalserver/desk-portal-data.json"));
        // The config is asked for on another name of this machine; the reply's deskDomain (127.0.0.1)
        // is where the portal's API answers.
        System.setProperty("desk_domain", server.start().replace("127.0.0.1", "localhost"));
        DeskTestState.reset();
        app = RuntimeEnvironment.getApplication();
        sdk = ZohoDeskPortalSDK.getInstance(app);
        sdk.initDesk(1L, "app-key", ZohoDeskPortalSDK.DataCenter.US, new DeskConfig.Builder().build());
        await(() -> DeskFileHandler.getDeskKey() != null && !DeskFileHandler.getDeskKey().isEmpty());
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("desk_domain");
    }

    private static void await(Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            ShadowLooper.idleMainLooper();
            Thread.sleep(10);
        }
        assertTrue("timed out", condition.call());
    }

    @Test
    public void initDeskStoresThePortalConfigAndLaterCallsUseItsDomain() throws Exception {
        DeskFileHandler fileHandler = DeskFileHandler.getInstance(app);
        assertEquals("portal-1", DeskFileHandler.getDeskKey());
        assertEquals(server.getDomain(), fileHandler.getDeskDomain());
        assertTrue(fileHandler.isKBVisisble());
        assertEquals("1", fileHandler.getDepartmentId());
        final List<Object> departments = new ArrayList<>();
        sdk.getDepartmentsList(new DeskCallback.DeskDepartmentsCallback() {
            @Override
            public void onDepartmentsLoaded(DeskDepartmentsList list) {
                departments.addAll(list.getData());
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                departments.add(e);
            }
        });
        await(() -> !departments.isEmpty());
        assertEquals("Support", ((DeskDepartment) departments.get(0)).getName());

        sdk.clearDeskPortalData();
        assertNull(DeskFileHandler.getDeskKey());
        assertFalse(fileHandler.isInitFetchDone());
        assertEquals("app-key", fileHandler.getAppId());
    }

    private void signIn() throws Exception {
        final List<Object> results = new ArrayList<>();
        sdk.setUserToken("user-token", new DeskCallback.DeskSetUserCallback() {
            @Override
            public void onUserSetSuccess() {
                results.add("signed in");
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e);
            }
        });
        await(() -> results.contains("signed in"));
        assertTrue(sdk.isUserSignedIn());
    }

    @Test
    public void signedInUserUpdatesTheProfileAndIsRemoved() throws Exception {
        signIn();
        final List<Object> results = new ArrayList<>();
        HashMap<String, String> profile = new HashMap<>();
        profile.put("phone", "5550199");
        sdk.updateProfile(profile, new DeskCallback.DeskUpdateProfileCallback() {
            @Override
            public void onProfileUpdated(JSONObject response) {
                results.add(response);
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e);
            }
        });
        await(() -> !results.isEmpty());
        assertTrue(String.valueOf(results.get(0)), results.get(0) instanceof JSONObject);
        assertTrue(String.valueOf(results.get(0)), ((JSONObject) results.get(0)).toString().contains("5550199"));

        sdk.removeUser(new DeskCallback.DeskRemoveUserCallback() {
            @Override
            public void onUserRemoveSuccess() {
                results.add("removed");
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e);
            }
        });
        await(() -> results.contains("removed"));
        assertFalse(sdk.isUserSignedIn());
        assertNull(DeskFileHandler.getDeskKey());
    }

    @Test
    public void signedInUserAddsATicketAndReadsItBack() throws Exception {
        signIn();
        final List<Object> results = new ArrayList<>();

        DeskNewTicketData ticket = new DeskNewTicketData();
        ticket.setDepartmentId(1);
        ticket.setSubject("Map stays dark");
        sdk.addTicket(ticket, new DeskCallback.DeskAddTicketCallback() {
            @Override
            public void onTicketAdded(DeskTicketResponse response) {
                results.add(response);
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e);
            }
        });
        await(() -> results.stream().anyMatch(r -> r instanceof DeskTicketResponse));

        sdk.getTicketsList(new DeskCallback.DeskTicketsListCallback() {
            @Override
            public void onTicketsListCompleted(DeskTicketsResponse response) {
                results.add(response);
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e);
            }
        });
        await(() -> results.stream().anyMatch(r -> r instanceof DeskTicketsResponse));
        DeskTicketsResponse list = (DeskTicketsResponse) results.stream().filter(r -> r instanceof DeskTicketsResponse).findFirst().get();
        assertEquals("Map stays dark", list.getData().get(0).getSubject());
    }

    @Test
    public void ticketCallsReportTheirFaultsThroughTheCallbackException() throws Exception {
        final List<String> errors = new ArrayList<>();
        DeskCallback.DeskAddTicketCallback callback = new DeskCallback.DeskAddTicketCallback() {
            @Override
            public void onTicketAdded(DeskTicketResponse response) {
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                errors.add(e.getMessage());
            }
        };
        DeskNewTicketData noSubject = new DeskNewTicketData();
        noSubject.setDepartmentId(1);
        sdk.addTicket(noSubject, callback);

        DeskNewTicketData notSignedIn = new DeskNewTicketData();
        notSignedIn.setDepartmentId(1);
        notSignedIn.setSubject("Hello");
        sdk.addTicket(notSignedIn, callback);

        DeskNewTicketData badEmail = new DeskNewTicketData();
        badEmail.setDepartmentId(1);
        badEmail.setSubject("Hello");
        badEmail.setEmail("not-an-address");
        final List<String> guestErrors = new ArrayList<>();
        sdk.addGuestTicket(badEmail, new DeskCallback.DeskAddGuestTicketCallback() {
            @Override
            public void onTicketAdded() {
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                guestErrors.add(e.getMessage());
            }
        });

        final List<String> replyErrors = new ArrayList<>();
        DeskCallback.DeskReplyTicketCallback replyCallback = new DeskCallback.DeskReplyTicketCallback() {
            @Override
            public void onTicketAdded(DeskTicketThreadResponse thread) {
                replyErrors.add("replied");
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                replyErrors.add(e.getMessage());
            }
        };
        sdk.replyTicket("999", "Hello", "plainText", replyCallback);

        assertEquals("Department Id and Subject cannot be empty", errors.get(0));
        assertEquals("User is not set, yet!", errors.get(1));
        assertEquals("Email address is invalid", guestErrors.get(0));
        assertEquals("User is not set, yet!", replyErrors.get(0));

        signIn();
        sdk.replyTicket("999", "Hello", "plainText", replyCallback);
        await(() -> replyErrors.size() == 2);
        assertEquals("Server Exception", replyErrors.get(1));
        sdk.getTicketDetails("999", new DeskCallback.DeskTicketDetailsCallback() {
            @Override
            public void onTicketDetailsCompleted(DeskTicketDetailResponse response) {
                errors.add("found");
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                errors.add(e.getMessage());
            }
        });
        await(() -> errors.size() == 3);
        assertEquals("Server Exception", errors.get(2));

        DeskTestState.reset();
        ZohoDeskPortalSDK.getInstance(app).getTicketsList(new DeskCallback.DeskTicketsListCallback() {
            @Override
            public void onTicketsListCompleted(DeskTicketsResponse response) {
                errors.add("listed");
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                errors.add(e.getMessage());
            }
        });
        assertEquals("Zoho Desk init is not done, yet!", errors.get(3));
    }

    @Test
    public void pushIsRegisteredForTheSignedInUserAndDropped() throws Exception {
        signIn();
        DeskFileHandler fileHandler = DeskFileHandler.getInstance(app);
        sdk.enablePush("fcm-1");
        await(fileHandler::isPushRegistered);
        assertEquals("ins-1", fileHandler.getInsId());

        sdk.disablePush("fcm-1");
        await(() -> !fileHandler.isPushRegistered());
    }

    @Test
    public void liveChatStartsOnThePortalsKeysAndSaysItIsUnavailable() {
        assertTrue(DeskFileHandler.getInstance(app).isLiveChatInitiated());
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        sdk.startLiveChat(activity);
        assertEquals("Chat is not available", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void helpCentreNotificationIsShown() {
        HashMap<String, String> message = new HashMap<>();
        message.put("title", "Ticket #101");
        message.put("message", "An agent replied");
        message.put("addInfo", "{\"NotificationCenter\":\"HelpCenter Notification\",\"ticketId\":\"7\"}");
        sdk.handleNotification(app, message, android.R.drawable.ic_dialog_info);

        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        assertEquals(1, shadowOf(manager).size());
        assertEquals("An agent replied", shadowOf(manager).getAllNotifications().get(0).extras.getString("android.text"));
    }

    @Test
    public void storedSettingsOutliveTheProcessState() throws Exception {
        DeskFileHandler.getInstance(app).setFcmToken("fcm-2");
        DeskTestState.reset();
        DeskFileHandler fileHandler = DeskFileHandler.getInstance(app);
        assertEquals("fcm-2", fileHandler.getFcmToken());
        assertTrue(fileHandler.isInitFetchDone());
        assertEquals(server.getDomain(), fileHandler.getDeskDomain());
    }

    @Test
    public void newTicketFlowReadsProductsAndFieldsAndTheTicketsThreads() throws Exception {
        signIn();
        final List<Object> results = new ArrayList<>();
        sdk.getProductsList(new DeskCallback.DeskProductsCallback() {
            @Override
            public void onProductsCompleted(DeskProductsList list) {
                results.add(list);
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e);
            }
        }, 2L);
        sdk.getTicketsFieldsList(new DeskCallback.DeskTicketsFieldsCallback() {
            @Override
            public void onTicketsFieldsLoaded(DeskTicketFieldList fields) {
                results.add(fields);
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e);
            }
        }, 2L);
        DeskNewTicketData ticket = new DeskNewTicketData();
        ticket.setDepartmentId(1);
        ticket.setSubject("Voice stops");
        ticket.setDescription("Voice stops after a call");
        sdk.addTicket(ticket, new DeskCallback.DeskAddTicketCallback() {
            @Override
            public void onTicketAdded(DeskTicketResponse response) {
                results.add(response);
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e);
            }
        });
        await(() -> results.size() == 3);
        // The Sales department's own product and fields.
        assertEquals("AutoMate Premium", first(results, DeskProductsList.class).getData().get(0).getProductName());
        assertEquals(1, first(results, DeskProductsList.class).getData().size());
        assertEquals("cf_order_number", first(results, DeskTicketFieldList.class).getData().get(1).getApiName());

        sdk.replyTicket(String.valueOf(first(results, DeskTicketResponse.class).getId()), "Also after a restart", "plainText", new DeskCallback.DeskReplyTicketCallback() {
            @Override
            public void onTicketAdded(DeskTicketThreadResponse thread) {
                results.add(thread);
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e);
            }
        });
        await(() -> results.size() == 4);
        assertEquals("Also after a restart", first(results, DeskTicketThreadResponse.class).getContent());

        sdk.getThreadsList(String.valueOf(first(results, DeskTicketResponse.class).getId()), new DeskCallback.DeskTicketThreadsCallback() {
            @Override
            public void onTicketThreadsCompleted(DeskTicketThreadsResponse threads) {
                results.add(threads);
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e);
            }
        });
        await(() -> results.size() == 5);
        assertEquals("Voice stops after a call", first(results, DeskTicketThreadsResponse.class).getData().get(0).getContent());
        assertEquals("Also after a restart", first(results, DeskTicketThreadsResponse.class).getData().get(1).getContent());
    }

    private static <T> T first(List<Object> results, Class<T> type) {
        return type.cast(results.stream().filter(type::isInstance).findFirst()
                .orElseThrow(() -> new AssertionError(String.valueOf(results))));
    }

    @Test
    public void guestDetailsAreSetAndTheGuestTicketReachesThePortal() throws Exception {
        DeskUser guest = new DeskUser();
        guest.setName("Guest Driver");
        guest.setEmail("guest@example.com");
        sdk.setGuestUserDetails(guest);
        final List<Object> results = new ArrayList<>();
        DeskNewTicketData ticket = new DeskNewTicketData();
        ticket.setDepartmentId(1);
        ticket.setSubject("Radio card missing");
        ticket.setEmail("guest@example.com");
        sdk.addGuestTicket(ticket, new DeskCallback.DeskAddGuestTicketCallback() {
            @Override
            public void onTicketAdded() {
                results.add("added");
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e);
            }
        });
        await(() -> !results.isEmpty());
        assertEquals("added", results.get(0));
        JsonObject stored = server.getTickets().get(0);
        assertEquals("Radio card missing", stored.get("subject").getAsString());
        assertEquals("guest@example.com", stored.getAsJsonObject("contact").get("email").getAsString());
    }

    @Test
    public void communityTopicsAreListedMostPopularAndMostDiscussedFirst() throws Exception {
        final List<DeskTopicsList> lists = new ArrayList<>();
        DeskCallback.DeskCommunityTopicsListCallback callback = new DeskCallback.DeskCommunityTopicsListCallback() {
            @Override
            public void onTopicsListCompleted(DeskTopicsList list) {
                lists.add(list);
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                throw new AssertionError(e);
            }
        };
        sdk.getMostPopularTopics(callback, 20L, null, 1, 10, true);
        await(() -> lists.size() == 1);
        sdk.getMostDiscussedTopics(callback, 20L, null, 1, 10, true);
        await(() -> lists.size() == 2);
        assertEquals(2, lists.get(0).getCount());
        assertEquals("Dark map at night", lists.get(0).getData().get(0).getSubject());
        assertEquals("Music app not found", lists.get(1).getData().get(0).getSubject());
    }

    @Test
    public void topicLikesAndFollowsReadBack() throws Exception {
        signIn();
        DeskBaseRepository repository = DeskBaseRepository.getInstance(app);
        final List<Object> results = new ArrayList<>();
        repository.voteTopic(201).observeForever(results::add);
        repository.followTopic(201, false).observeForever(results::add);
        await(() -> results.size() == 2);
        DeskCallback.DeskCommunityTopicDetailsCallback details = new DeskCallback.DeskCommunityTopicDetailsCallback() {
            @Override
            public void onTopicDetailsCompleted(DeskForumResponse topic) {
                results.add(topic);
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e);
            }
        };
        sdk.getTopicDetails(details, 201L);
        await(() -> results.size() == 3);
        DeskForumResponse topic = (DeskForumResponse) results.get(2);
        assertEquals(10, topic.getLikeCount());
        assertTrue(topic.isVoted());
        assertTrue(topic.isFollowing());

        repository.followTopic(201, true).observeForever(results::add);
        await(() -> results.size() == 4);
        sdk.getTopicDetails(details, 201L);
        await(() -> results.size() == 5);
        assertFalse(((DeskForumResponse) results.get(4)).isFollowing());
    }

    @Test
    public void followingACommunityCategoryReportsSuccess() throws Exception {
        signIn();
        DeskBaseRepository repository = DeskBaseRepository.getInstance(app);
        final List<Object> results = new ArrayList<>();
        // The category screen lists (and so stores) the categories before one is followed.
        repository.getCommunityList(false).observeForever(results::add);
        await(() -> results.size() == 1);
        repository.followCategory(20, false).observeForever(results::add);
        await(() -> results.size() == 2);
        DeskModelWrapper<Boolean> followed = (DeskModelWrapper<Boolean>) results.get(1);
        assertNull(followed.getErrorModel());
        assertTrue(followed.getData());
    }

    @Test
    public void chatIsAllowedDuringBusinessHoursThatEndAtMidnight() {
        // A zone where it is now between 20:00 and 21:00, inside hours of 18:00 to 00:00.
        int offset = (20 - java.time.ZonedDateTime.now(java.time.ZoneOffset.UTC).getHour() + 24) % 24;
        DeskUtil.getInstance(app).setBusinessHoursPref(new Gson().fromJson("{\"businessHours\": {\"isActive\": true, \"timeZone\": \"GMT+"
                + offset + "\", \"timeDetails\": {\"startTime\": \"18:00\", \"endTime\": \"00:00\"}}}", DeskConfigResponse.class));
        assertTrue(DeskUtil.getInstance(app).isChatAllowed());
    }

    @Test
    public void articlesAreStoredAndVotesCounted() {
        DeskPortalSDKDatabase database = DeskPortalSDKDatabase.getInMemoryDatabase(app);
        DeskSolutionResponse article = new DeskSolutionResponse();
        article.setId(101);
        article.setCategoryId(10);
        article.setTitle("Install and set up");
        database.updateKBArticle(article);
        database.updateArticleVoteCount(101, true);

        DeskSolutionResponse stored = database.deskKBArticleDAO().getKBArticle(101);
        assertNotNull(stored);
        assertEquals(1, stored.getLikeCount());
        assertEquals(1, stored.getLikeOrDislike());
        assertEquals(1, database.searchSuggestion("install", false, null, false).size() - 1);
    }
}
