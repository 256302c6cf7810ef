/*
 * Acts as the single entry point that apps call to set up and drive the help-desk portal SDK.
 * getInstance builds one instance bound to the Application and deletes "DeskData.db" the first
 * time. initDesk must run next: it sets the data center, creates deskApi and
 * apiProviderRepository, and starts live chat from stored keys. Data methods pass an init/sign-in
 * gate and then hand the caller's callback to DeskAPIProviderRepository. Screen launchers first
 * make sure the portal config has been fetched, retrying once after the fetch. User sign-in goes
 * through the accounts client (clientSDK) and is tracked in fileHandler preferences, which most
 * checks read.
 */
package com.zoho.deskportalsdk;

import android.app.Activity;
import android.app.Application;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Patterns;

import androidx.annotation.NonNull;

import com.zoho.accounts.clientframework.IAMClientSDK;
import com.zoho.accounts.clientframework.IAMErrorCodes;
import com.zoho.accounts.clientframework.IAMToken;
import com.zoho.accounts.clientframework.IAMTokenCallback;
import com.zoho.commons.ChatComponent;
import com.zoho.deskportalsdk.android.activity.DeskMainActivity;
import com.zoho.deskportalsdk.android.activity.DeskNewTicketArchActivity;
import com.zoho.deskportalsdk.android.activity.DeskTicketDetailsActivity;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.localdata.DeskPortalSDKDatabase;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.PreFillTicketFiled;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.network.DeskNewTicketData;
import com.zoho.deskportalsdk.android.network.DeskProfileResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.repository.DeskAPIProviderRepository;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskConstants;
import com.zoho.deskportalsdk.android.util.DeskInitCallback;
import com.zoho.deskportalsdk.android.util.DeskUser;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.NotificationUtil;
import com.zoho.deskportalsdk.android.util.ZDeskCommunityConfiguration;
import com.zoho.deskportalsdk.android.util.ZDeskConfigurationUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.util.ZDeskTicketConfiguration;
import com.zoho.livechat.android.ZohoLiveChat;
import com.zoho.salesiqembed.ZohoSalesIQ;

import java.io.File;
import java.io.IOException;
import java.io.Serializable;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

public class ZohoDeskPortalSDK {

    /**
     * Comma-separated scope list handed to clientSDK.init as its last argument in initIAMSDK; it
     * is sent unchanged, so the accounts client is set up with exactly these scopes.
     */
    private static final String SCOPES = "ZohoSupport.articles.ALL,ZohoSupport.tickets.ALL,ZohoSupport.basic.ALL,ZohoSupport.settings.ALL,ZohoDiscussions.basic.ALL,Desk.Search.READ,Desk.community.ALL";

    /**
     * Lazily created by getInstance and never reset; the static getDomain returns null while it is
     * still null.
     */
    private static ZohoDeskPortalSDK instance;
    /**
     * Static, so it is shared by the whole process. It defaults to US until initDesk assigns it.
     * getDomain reads it to pick the server URL resource, and initLiveChat reads it to pick the
     * chat app-key suffix.
     */
    private static DataCenter dc = DataCenter.US;
    /**
     * Last user token given to setTokenToIAM. startOuthToken exchanges it again when there is no
     * accounts client id or the user is not marked signed in. clearDeskPortalData sets it back to
     * null.
     */
    private static String jwtSecretId;

    /**
     * Non-null only after initDesk. removeUser, setGuestUserDetails and setUserToken treat null as
     * "Desk is not yet initiated" and return early.
     */
    private ZohoDeskImpl deskApi;

    /**
     * Null until initDesk. checkUserAndThrowException and every start* launcher test it before
     * touching the repository.
     */
    private DeskAPIProviderRepository apiProviderRepository;

    private Application application;
    private DeskFileHandler fileHandler;
    private DeskPortalSDKDatabase deskPortalSDKDatabase;
    /**
     * Accounts client obtained in the constructor. It is configured only when initIAMSDK gets a
     * non-empty client id and secret, and its isUserSignedIn state may differ from fileHandler's
     * own signed-in flag.
     */
    private IAMClientSDK clientSDK;

    /**
     * Set only by initIAMSDK and cleared by clearDeskPortalData. setUserToken and startOuthToken
     * take a non-empty value to mean that accounts authentication is configured.
     */
    private String iamClientId;

    /**
     * Optional listener; checkAndTriggerEvent silently drops events while it is null.
     */
    private DeskCallback.DeskEventsCallback eventsCallback;
    /**
     * Replaced on every startNewTicket call, including with null. triggerAddTicketCallback reports
     * the outcome of the ticket screen to whatever is stored here.
     */
    private DeskCallback.DeskAddTicketCallback addTicketCallback;

    /**
     * Keyed by department id. A second set for the same department replaces the earlier list
     * rather than merging with it.
     */
    private HashMap<Long, List<String>> ticketFieldsListTobeShown = new HashMap<>();
    /**
     * Same keying and replace-on-put rule as ticketFieldsListTobeShown, holding pre-filled values
     * for the new-ticket form.
     */
    private HashMap<Long, List<PreFillTicketFiled>> preFillTicketFieldsList = new HashMap<>();

    /**
     * Private so that only getInstance can build the object. Every helper is obtained from the
     * application context. The "salesiqpackageres" system property is set here, before
     * initLiveChat can ever call ZohoSalesIQ.init.
     */
    private ZohoDeskPortalSDK(Application application) {
        this.application = application;
        clientSDK = IAMClientSDK.getInstance(application.getApplicationContext());
        fileHandler = DeskFileHandler.getInstance(application.getApplicationContext());
        deskPortalSDKDatabase = DeskPortalSDKDatabase.getInMemoryDatabase(application.getApplicationContext());
        System.setProperty("salesiqpackageres", "com.zoho.deskportalsdk");
    }

    /**
     * Returns true when the caller must stop, and reports the reason through the callback's
     * onException. Public APIs only need initDesk to have run; non-public ones also need the
     * accounts client to report a signed-in user. Example: getTicketsList called before any user
     * is set hits the second branch, gets "User is not set, yet!", and the repository is never
     * called.
     */
    private boolean checkUserAndThrowException(DeskCallback deskCallback, boolean isPublicAPI) {
        if (apiProviderRepository == null) {
            deskCallback.onException(new DeskCallback.DeskException("Zoho Desk init is not done, yet!"));
            return true;
        } else if (!isPublicAPI && !clientSDK.isUserSignedIn()) {
            deskCallback.onException(new DeskCallback.DeskException("User is not set, yet!"));
            return true;
        }
        return false;
    }

    /**
     * Same two checks as the callback overload, but for setters that have no callback: the reason
     * is only logged and the caller sees nothing except that the value is not stored.
     */
    private boolean checkUserAndThrowException(boolean isPublicAPI) {
        if (apiProviderRepository == null) {
            DeskUtil.checkAndLogMessage("Zoho Desk init is not done, yet!");
            return true;
        } else if (!isPublicAPI && !clientSDK.isUserSignedIn()) {
            DeskUtil.checkAndLogMessage("User is not set, yet!");
            return true;
        }
        return false;
    }

    /**
     * ZohoSalesIQ is initialised only inside initLiveChat, so chat data is cleared only when that
     * flag says chat was started.
     */
    private void clearChatMessages() {
        if (fileHandler.isLiveChatInitiated()) {
            ZohoSalesIQ.clearData(application.getApplicationContext());
        }
    }

    /**
     * When push is registered, the unregister request (flag false) runs first, and the runnable
     * runs from that request's completion. This keeps the FCM token and insId in fileHandler
     * readable until then, because the runnable in removeUserAfterCheck calls clearDeskPortalData.
     * Without registration the runnable runs at once.
     */
    private void deregisterAndLogout(Runnable runnable) {
        DeskBaseRepository deskBaseRepository = DeskBaseRepository.getInstance(application.getApplicationContext());
        if (fileHandler.isPushRegistered()) {
            deskBaseRepository.registerForPush(fileHandler.getFcmToken(), fileHandler.getInsId(), false, new Runnable() {
                @Override
                public void run() {
                    runnable.run();
                }
            });
        } else {
            runnable.run();
        }
    }

    /**
     * Resolution order: null without an instance; then the "desk_domain" system property if it is
     * set; then the string resource for dc, with US also covering any unlisted value. Example: dc
     * = IN and no property gives the dek_server_url_in resource.
     */
    public static String getDomain() {
        if (instance == null) {
            return null;
        } else if (System.getProperty("desk_domain", null) != null) {
            return System.getProperty("desk_domain");
        } else {
            switch (dc) {
                case EU:
                    return instance.application.getString(R.string.dek_server_url_eu);
                case IN:
                    return instance.application.getString(R.string.dek_server_url_in);
                case CN:
                    return instance.application.getString(R.string.dek_server_url_cn);
                case AU:
                    return instance.application.getString(R.string.dek_server_url_au);
                default:
                    return instance.application.getString(R.string.dek_server_url_us);
            }
        }
    }

    /**
     * Only the first call creates the instance and deletes "DeskData.db" from the app's databases.
     * Later calls ignore their argument and return the same object.
     */
    public static ZohoDeskPortalSDK getInstance(@NonNull Application application) {
        if (instance == null) {
            instance = new ZohoDeskPortalSDK(application);
            application.getApplicationContext().deleteDatabase("DeskData.db");
        }
        return instance;
    }

    /**
     * Helper for launching from the config-fetch result. getConfigData returns a String when
     * config is already at hand and a Call when it must be fetched. For a Call, DeskInitCallback
     * runs the launch check after init succeeds, passing isInitStart = true so a failing check
     * logs instead of starting another fetch. Any other return value launches nothing.
     */
    private void initSyncAdStartKBSubCategory(Activity activity, long categId, String categoryTitle) {
        Object deskResponse = apiProviderRepository.getConfigData();
        if (deskResponse instanceof String) {
            startKBSubCategoryAfterCheck(activity, categId, categoryTitle, true);
        } else if (deskResponse instanceof Call) {
            ((Call) deskResponse).enqueue(new DeskInitCallback(application.getApplicationContext()) {
                @Override
                public void onInitSuccess() {
                    super.onInitSuccess();
                    startKBSubCategoryAfterCheck(activity, categId, categoryTitle, true);
                }
            });
        }
    }

    /**
     * Same String/Call handling as initSyncAdStartKBSubCategory, ending in
     * startTopicDetailsAfterCheck with isInitStart = true so the check cannot start a second
     * fetch.
     */
    private void initSyncAdStartTopicDetails(Activity activity, long topicId) {
        Object deskResponse = apiProviderRepository.getConfigData();
        if (deskResponse instanceof String) {
            startTopicDetailsAfterCheck(activity, topicId, true);
        } else if (deskResponse instanceof Call) {
            ((Call) deskResponse).enqueue(new DeskInitCallback(application.getApplicationContext()) {
                @Override
                public void onInitSuccess() {
                    super.onInitSuccess();
                    startTopicDetailsAfterCheck(activity, topicId, true);
                }
            });
        }
    }

    /**
     * Same config-fetch handling, ending in startCommunityAfterCheck; isInitStart = true stops a
     * failed check from fetching again.
     */
    private void initSyncAndStartCommunity(Activity activity) {
        Object deskResponse = apiProviderRepository.getConfigData();
        if (deskResponse instanceof String) {
            startCommunityAfterCheck(activity, true);
        } else if (deskResponse instanceof Call) {
            ((Call) deskResponse).enqueue(new DeskInitCallback(application.getApplicationContext()) {
                @Override
                public void onInitSuccess() {
                    super.onInitSuccess();
                    startCommunityAfterCheck(activity, true);
                }
            });
        }
    }

    /**
     * Same config-fetch handling, ending in startHelpCenterAfterCheck with isInitStart = true.
     */
    private void initSyncAndStartHelpCenter(Activity activity) {
        Object deskResponse = apiProviderRepository.getConfigData();
        if (deskResponse instanceof String) {
            startHelpCenterAfterCheck(activity, true);
        } else if (deskResponse instanceof Call) {
            ((Call) deskResponse).enqueue(new DeskInitCallback(application.getApplicationContext()) {
                @Override
                public void onInitSuccess() {
                    super.onInitSuccess();
                    startHelpCenterAfterCheck(activity, true);
                }
            });
        }
    }

    /**
     * Same config-fetch handling, ending in startKBArticleAfterCheck for the given article id with
     * isInitStart = true.
     */
    private void initSyncAndStartKBArticle(Activity activity, long articleId) {
        Object deskResponse = apiProviderRepository.getConfigData();
        if (deskResponse instanceof String) {
            startKBArticleAfterCheck(activity, articleId, true);
        } else if (deskResponse instanceof Call) {
            ((Call) deskResponse).enqueue(new DeskInitCallback(application.getApplicationContext()) {
                @Override
                public void onInitSuccess() {
                    super.onInitSuccess();
                    startKBArticleAfterCheck(activity, articleId, true);
                }
            });
        }
    }

    /**
     * Same config-fetch handling; isCategory is carried through unchanged to choose between the
     * category and the article permalink view.
     */
    private void initSyncAndStartKBWithPermalink(Activity activity, String permalink, boolean isCategory) {
        Object deskResponse = apiProviderRepository.getConfigData();
        if (deskResponse instanceof String) {
            startKBWithPermalinkAfterCheck(activity, permalink, isCategory, true);
        } else if (deskResponse instanceof Call) {
            ((Call) deskResponse).enqueue(new DeskInitCallback(application.getApplicationContext()) {
                @Override
                public void onInitSuccess() {
                    super.onInitSuccess();
                    startKBWithPermalinkAfterCheck(activity, permalink, isCategory, true);
                }
            });
        }
    }

    /**
     * Same config-fetch handling, ending in startTicketsAfterCheck with isInitStart = true.
     */
    private void initSyncAndStartTickets(Activity activity) {
        Object deskResponse = apiProviderRepository.getConfigData();
        if (deskResponse instanceof String) {
            startTicketsAfterCheck(activity, true);
        } else if (deskResponse instanceof Call) {
            ((Call) deskResponse).enqueue(new DeskInitCallback(application.getApplicationContext()) {
                @Override
                public void onInitSuccess() {
                    super.onInitSuccess();
                    startTicketsAfterCheck(activity, true);
                }
            });
        }
    }

    /**
     * isChatStarted is true when startChatAfterCheck has already opened chat, so this sync does
     * not open it a second time.
     */
    private void initSyncOnLiveChat(Activity activity, boolean isChatStarted) {
        Object deskResponse = apiProviderRepository.getConfigData();
        // A String result only opens chat if it is not already open. A Call result also refreshes the
        // departments list after init succeeds, whether or not chat is opened.
        if (deskResponse instanceof String && !isChatStarted) {
            startChatAfterCheck(activity, true);
        } else if (deskResponse instanceof Call) {
            ((Call) deskResponse).enqueue(new DeskInitCallback(application.getApplicationContext()) {
                @Override
                public void onInitSuccess() {
                    super.onInitSuccess();
                    if (!isChatStarted) {
                        startChatAfterCheck(activity, true);
                    }
                    DeskBaseRepository.getInstance(application).getDepartmentsList();
                }
            });
        }
    }

    /**
     * Order of removal: unregister push, then clearDeskPortalData, then clear notifications, then
     * revoke the accounts token. Local data is already gone before revoke reports. On success the
     * client is flushed and onUserRemoveSuccess fires; on failure onException fires. If the
     * accounts client has no signed-in user, nothing is cleared and the callback gets an exception
     * at once.
     */
    private void removeUserAfterCheck(DeskCallback.DeskRemoveUserCallback deskRemoveUserCallback) {
        if (clientSDK != null && clientSDK.isUserSignedIn()) {
            deregisterAndLogout(new Runnable() {
                @Override
                public void run() {
                    clearDeskPortalData();
                    NotificationUtil.getInstance(application.getApplicationContext()).clearAllNotifications();
                    clientSDK.revoke(new IAMClientSDK.OnLogoutListener() {
                        @Override
                        public void onLogoutFailed() {
                            DeskUtil.checkAndLogMessage("User remove failed");
                            DeskCallback.DeskException deskException = new DeskCallback.DeskException("User remove failed");
                            deskRemoveUserCallback.onException(deskException);
                        }

                        @Override
                        public void onLogoutSuccess() {
                            clientSDK.flush();
                            DeskUtil.checkAndLogMessage("User removed");
                            deskRemoveUserCallback.onUserRemoveSuccess();
                        }
                    });
                }
            });
        } else {
            deskRemoveUserCallback.onException(new DeskCallback.DeskException("User not signed in, yet"));
        }
    }

    /**
     * Email, name and phone are each checked on their own. An empty field is logged and skipped,
     * so partial details still reach the chat visitor. Example: email set and phone empty means
     * email and name are sent, and only the phone is logged.
     */
    private void sendEmailDetailsToChat(DeskUser deskUser) {
        if (!TextUtils.isEmpty(deskUser.getEmail())) {
            ZohoSalesIQ.Visitor.setEmail(deskUser.getEmail());
        } else {
            DeskUtil.checkAndLogMessage("Could not set the email address of the user email id is empty.");
        }

        if (!TextUtils.isEmpty(deskUser.getName())) {
            ZohoSalesIQ.Visitor.setName(deskUser.getName());
        } else {
            DeskUtil.checkAndLogMessage("Could not set the Name of the user. User name is empty.");
        }

        if (!TextUtils.isEmpty(deskUser.getPhone())) {
            ZohoSalesIQ.Visitor.setContactNumber(deskUser.getPhone());
        } else {
            DeskUtil.checkAndLogMessage("Could not set the Phone.No of the user. Phone no is empty.");
        }
    }

    /**
     * Takes departments from the in-memory Room database, so chat receives whatever the last
     * department fetch stored there.
     */
    private void setDepartmentsToChat() {
        DeskUtil.getInstance(application).setDepartmentsToLiveChat(deskPortalSDKDatabase.deskDepartmentDAO().getDepartments());
    }

    /**
     * The token is stored first so that startOuthToken can reuse it. If fileHandler already marks
     * a user signed in, that user is removed and setUserToken is called again from the top. On
     * removal failure the flag is forced to false, so the repeat call reaches
     * setTokenToIAMAfterCheck instead of trying removal again.
     */
    private void setTokenToIAM(String token, DeskCallback.DeskSetUserCallback deskSetUserCallback) {
        jwtSecretId = token;
        if (clientSDK != null && fileHandler.isUserSignedIn()) {
            removeUser(new DeskCallback.DeskRemoveUserCallback() {
                @Override
                public void onException(DeskCallback.DeskException exception) {
                    fileHandler.setUserSignedIn(false);
                    setUserToken(token, deskSetUserCallback);
                }

                @Override
                public void onUserRemoveSuccess() {
                    setUserToken(token, deskSetUserCallback);
                }
            });
        } else {
            setTokenToIAMAfterCheck(token, deskSetUserCallback);
        }
    }

    /**
     * Exchanges the token through getRemoteToken. On success it marks the accounts user and the
     * Desk flag as signed in, then hands the caller's callback to getProfileInfo, so success is
     * reported from there. Push is registered only when an FCM token is stored, push is allowed,
     * and it is not yet registered. Failures pass the IAM error description to onException.
     */
    private void setTokenToIAMAfterCheck(String token, DeskCallback.DeskSetUserCallback deskSetUserCallback) {
        clientSDK.getRemoteToken(token, new IAMTokenCallback() {
            @Override
            public void onTokenFetchComplete(IAMToken iamToken) {
                DeskUtil.checkAndLogMessage("User fetch completed");
                DeskUtil.getInstance(application.getApplicationContext()).isAccountsUserSet(true);
                fileHandler.setUserSignedIn(true);
                apiProviderRepository.getProfileInfo(deskSetUserCallback);
                if (!TextUtils.isEmpty(fileHandler.getFcmToken()) && !fileHandler.isPushRegistered() && fileHandler.isPushAllowed()) {
                    enablePush(fileHandler.getFcmToken());
                }
            }

            @Override
            public void onTokenFetchFailed(IAMErrorCodes error) {
                DeskUtil.checkAndLogMessage("User fetch failed " + error.getDescription());
                deskSetUserCallback.onException(new DeskCallback.DeskException(error.getDescription()));
            }

            @Override
            public void onTokenFetchInitiated() {
                DeskUtil.checkAndLogMessage("User fetch init");
            }
        });
    }

    /**
     * Chat opens only when chat is initiated and the portal allows it. With an activity it opens
     * in that activity; with a null activity show() is used. When called outside a sync
     * (isInitStart false), config is always re-synced afterwards, passing whether chat was opened,
     * so the sync only refreshes departments or opens chat late.
     */
    private void startChatAfterCheck(Activity activity, boolean isInitStart) {
        if (fileHandler.isLiveChatInitiated() && DeskUtil.getInstance(application).isChatAllowed()) {
            if (activity != null) {
                ZohoLiveChat.Chat.open(activity);
            } else {
                ZohoLiveChat.Chat.show();
            }
        } else {
            DeskUtil.checkAndLogMessage("Live chat is disabled in your portal ");
        }
        if (!isInitStart) {
            initSyncOnLiveChat(activity, fileHandler.isLiveChatInitiated() && DeskUtil.getInstance(application).isChatAllowed());
        }
    }

    /**
     * A community switch turned off in local configuration logs and stops without a fetch. A
     * hidden portal forum or a private help center with no signed-in user logs, then fetches
     * config once, because portal state may have changed. A visible forum with a public help
     * center or a signed-in user opens the community module.
     */
    private void startCommunityAfterCheck(Activity activity, boolean isInitStart) {
        if (!DeskUtil.getInstance(application).isShowCommunity() || !fileHandler.isForumVisible()) {
            if (!DeskUtil.getInstance(application).isShowCommunity()) {
                DeskUtil.checkAndLogMessage("Community is disabled in configurations");
                return;
            }
            DeskUtil.checkAndLogMessage("Community is disabled for your portal");
            if (!isInitStart) {
                initSyncAndStartCommunity(activity);
            }
        } else if (fileHandler.isHelpCenterPublic() || fileHandler.isUserSignedIn()) {
            DeskUtil.openDeskNavigation(activity, DeskConstants.MODULE_INDEX_COMMUNITY);
        } else {
            DeskUtil.checkAndLogMessage("Help center is private. User is not set to SDK");
            if (!isInitStart) {
                initSyncAndStartCommunity(activity);
            }
        }
    }

    /**
     * Same decision table as startCommunityAfterCheck, using the KB configuration switch and KB
     * visibility and opening the KB module.
     */
    private void startHelpCenterAfterCheck(Activity activity, boolean isInitStart) {
        if (!DeskUtil.getInstance(application).isShowKB() || !fileHandler.isKBVisisble()) {
            if (!DeskUtil.getInstance(application).isShowKB()) {
                DeskUtil.checkAndLogMessage("Help center is disabled in configurations");
                return;
            }
            DeskUtil.checkAndLogMessage("KB is disabled for your portal");
            if (!isInitStart) {
                initSyncAndStartHelpCenter(activity);
            }
        } else if (fileHandler.isHelpCenterPublic() || fileHandler.isUserSignedIn()) {
            DeskUtil.openDeskNavigation(activity, DeskConstants.MODULE_INDEX_KB);
        } else {
            DeskUtil.checkAndLogMessage("Help center is private. User is not set to SDK");
            if (!isInitStart) {
                initSyncAndStartHelpCenter(activity);
            }
        }
    }

    /**
     * Same KB checks. The navigation is opened with category -1 and an empty title, so only the
     * article id selects the screen.
     */
    private void startKBArticleAfterCheck(Activity activity, long articleId, boolean isInitStart) {
        if (!DeskUtil.getInstance(application).isShowKB() || !fileHandler.isKBVisisble()) {
            if (!DeskUtil.getInstance(application).isShowKB()) {
                DeskUtil.checkAndLogMessage("Help center is disabled in configurations");
                return;
            }
            DeskUtil.checkAndLogMessage("KB is disabled for your portal");
            if (!isInitStart) {
                initSyncAndStartKBArticle(activity, articleId);
            }
        } else if (fileHandler.isHelpCenterPublic() || fileHandler.isUserSignedIn()) {
            DeskUtil.openDeskNavigation(activity, -1L, articleId, "");
        } else {
            DeskUtil.checkAndLogMessage("Help center is private. User is not set to SDK");
            if (!isInitStart) {
                initSyncAndStartKBArticle(activity, articleId);
            }
        }
    }

    /**
     * Same KB checks. Here the article id is -1 and the category id plus title select the
     * sub-category screen.
     */
    private void startKBSubCategoryAfterCheck(Activity activity, long categId, String categoryTitle, boolean isInitStart) {
        if (!DeskUtil.getInstance(application).isShowKB() || !fileHandler.isKBVisisble()) {
            if (!DeskUtil.getInstance(application).isShowKB()) {
                DeskUtil.checkAndLogMessage("Help center is disabled in configurations");
                return;
            }
            DeskUtil.checkAndLogMessage("KB is disabled for your portal");
            if (!isInitStart) {
                initSyncAdStartKBSubCategory(activity, categId, categoryTitle);
            }
        } else if (fileHandler.isHelpCenterPublic() || fileHandler.isUserSignedIn()) {
            DeskUtil.openDeskNavigation(activity, categId, -1L, categoryTitle);
        } else {
            DeskUtil.checkAndLogMessage("Help center is private. User is not set to SDK");
            if (!isInitStart) {
                initSyncAdStartKBSubCategory(activity, categId, categoryTitle);
            }
        }
    }

    /**
     * Same KB checks, opening the permalink view, where isCategory picks category over article.
     */
    private void startKBWithPermalinkAfterCheck(Activity activity, String permalink, boolean isCategory, boolean isInitStart) {
        if (!DeskUtil.getInstance(application).isShowKB() || !fileHandler.isKBVisisble()) {
            if (!DeskUtil.getInstance(application).isShowKB()) {
                DeskUtil.checkAndLogMessage("Help center is disabled in configurations");
                return;
            }
            DeskUtil.checkAndLogMessage("KB is disabled for your portal");
            if (!isInitStart) {
                initSyncAndStartKBWithPermalink(activity, permalink, isCategory);
            }
        } else if (fileHandler.isHelpCenterPublic() || fileHandler.isUserSignedIn()) {
            DeskUtil.openDeskNavigationKBWithPermalink(activity, permalink, isCategory);
        } else {
            DeskUtil.checkAndLogMessage("Help center is private. User is not set to SDK");
            if (!isInitStart) {
                initSyncAndStartKBWithPermalink(activity, permalink, isCategory);
            }
        }
    }

    /**
     * The null activity passed from startLiveChat() makes startChatAfterCheck use show() instead
     * of open(activity). Before the first config fetch, chat is opened by initSyncOnLiveChat.
     */
    private void startLiveChatPrivate(Activity activity) {
        if (apiProviderRepository == null) {
            DeskUtil.checkAndLogMessage("Zoho Desk init is not done, yet!");
            return;
        }
        if (fileHandler.isInitFetchDone()) {
            startChatAfterCheck(activity, false);
        } else {
            initSyncOnLiveChat(activity, false);
        }
    }

    /**
     * Unlike the KB checks, a configuration switch turned off here still triggers a fetch when
     * isInitStart is false. Sign-in is judged by fileHandler's flag through isUserSignedIn.
     */
    private void startTicketsAfterCheck(Activity activity, boolean isInitStart) {
        if (!DeskUtil.getInstance(application).isShowMyTickets() || !isUserSignedIn()) {
            if (!DeskUtil.getInstance(application).isShowMyTickets()) {
                DeskUtil.checkAndLogMessage("My tickets is disabled in configurations");
            } else {
                DeskUtil.checkAndLogMessage("User is not set, yet");
            }
            if (!isInitStart) {
                initSyncAndStartTickets(activity);
            }
        } else {
            DeskUtil.openDeskNavigation(activity, DeskConstants.MODULE_INDEX_MY_TICKETS);
        }
    }

    /**
     * Topic details are gated by the KB switch and KB visibility, not the community ones, and then
     * open through openDeskNavigationTopicDetails.
     */
    private void startTopicDetailsAfterCheck(Activity activity, long topicId, boolean isInitStart) {
        if (!DeskUtil.getInstance(application).isShowKB() || !fileHandler.isKBVisisble()) {
            if (!DeskUtil.getInstance(application).isShowKB()) {
                DeskUtil.checkAndLogMessage("Help center is disabled in configurations");
                return;
            }
            DeskUtil.checkAndLogMessage("KB is disabled for your portal");
            if (!isInitStart) {
                initSyncAdStartTopicDetails(activity, topicId);
            }
        } else if (fileHandler.isHelpCenterPublic() || fileHandler.isUserSignedIn()) {
            DeskUtil.openDeskNavigationTopicDetails(activity, topicId);
        } else {
            DeskUtil.checkAndLogMessage("Help center is private. User is not set to SDK");
            if (!isInitStart) {
                initSyncAdStartTopicDetails(activity, topicId);
            }
        }
    }

    /**
     * Validation order: department -1, empty subject or empty email gives one combined message;
     * then the email must match Patterns.EMAIL_ADDRESS; then the init gate runs as a public API.
     * Example: the email "a@b" fails the pattern and nothing is sent. Fields are converted with
     * the guest flag set to true.
     */
    public void addGuestTicket(DeskNewTicketData deskNewTicketData, DeskCallback.DeskAddGuestTicketCallback deskAddTicketCallback) {
        if (deskNewTicketData.getDepartmentId() == -1 || TextUtils.isEmpty(deskNewTicketData.getSubject()) || TextUtils.isEmpty(deskNewTicketData.getEmail())) {
            deskAddTicketCallback.onException(new DeskCallback.DeskException("Department Id, Subject, EmailId cannot be empty"));
            return;
        }
        if (!Patterns.EMAIL_ADDRESS.matcher(deskNewTicketData.getEmail()).matches()) {
            deskAddTicketCallback.onException(new DeskCallback.DeskException("Email address is invalid"));
            return;
        }
        if (!checkUserAndThrowException(deskAddTicketCallback, true)) {
            apiProviderRepository.addGuestTicket(DeskUtil.convertTicketFieldsToJson(deskNewTicketData, true), deskAddTicketCallback);
        }
    }

    /**
     * No email is needed here, but the gate is non-public, so a signed-in accounts user is
     * required. Fields are converted with the guest flag set to false.
     */
    public void addTicket(DeskNewTicketData deskNewTicketData, DeskCallback.DeskAddTicketCallback deskAddTicketCallback) {
        if (deskNewTicketData.getDepartmentId() == -1 || TextUtils.isEmpty(deskNewTicketData.getSubject())) {
            deskAddTicketCallback.onException(new DeskCallback.DeskException("Department Id and Subject cannot be empty"));
            return;
        }
        if (!checkUserAndThrowException(deskAddTicketCallback, false)) {
            apiProviderRepository.addTicket(DeskUtil.convertTicketFieldsToJson(deskNewTicketData, false), deskAddTicketCallback);
        }
    }

    /**
     * Events are forwarded unchanged to the registered listener; with no listener they are
     * dropped.
     */
    public void checkAndTriggerEvent(ZDeskEvents.ScreenName screenName,
                                     ZDeskEvents.Event event,
                                     ZDeskEvents.SourceOfTheEvent sourceOfTheEvent,
                                     ZDeskEvents.ActionName actionName,
                                     String departmentId, String extraData) {
        if (eventsCallback != null) {
            eventsCallback.onDeskEvent(screenName, event, sourceOfTheEvent, actionName, departmentId, extraData);
        }
    }

    /**
     * Clears chat data, database rows, disk cache and preferences, then both credentials. With
     * iamClientId null, setUserToken can no longer reach setTokenToIAM until initIAMSDK runs
     * again.
     */
    public void clearDeskPortalData() {
        clearChatMessages();
        deskPortalSDKDatabase.deleteAllData();
        fileHandler.clearDiskCache();
        fileHandler.clearPreference();
        this.iamClientId = null;
        jwtSecretId = null;
    }

    /**
     * Stored through DeskUtil so that SDK screens can read it.
     */
    public void disableCutCopy(boolean isDisable) {
        DeskUtil.getInstance(application).setClipboardDisabled(isDisable);
    }

    /**
     * Disables chat push only when chat was initiated, but always sends the Desk unregister
     * request with the stored insId and no completion runnable.
     */
    public void disablePush(String regId) {
        if (fileHandler.isLiveChatInitiated()) {
            ZohoLiveChat.Notification.disablePush(regId, false);
        } else {
            DeskUtil.checkAndLogMessage("Live chat is not initiated ");
        }
        DeskBaseRepository.getInstance(application.getApplicationContext())
                .registerForPush(regId, fileHandler.getInsId(), false, null);
    }

    /**
     * Public API: only initDesk is required, and the category and topic ids are passed through
     * unchanged.
     */
    public void dowloadTopicAttachment(DeskCallback.DeskAttachmentCallback deskAttachmentCallback, long categId, long topicId) {
        if (!checkUserAndThrowException(deskAttachmentCallback, true)) {
            apiProviderRepository.getTopicAttachment(deskAttachmentCallback, categId, topicId);
        }
    }

    /**
     * Public API; the comment id picks one attachment within the given topic.
     */
    public void dowloadTopicCommentAttachment(DeskCallback.DeskAttachmentCallback deskAttachmentCallback, long categId, long topicId, long commentId) {
        if (!checkUserAndThrowException(deskAttachmentCallback, true)) {
            apiProviderRepository.getTopicCommentAttachment(deskAttachmentCallback, categId, topicId, commentId);
        }
    }

    /**
     * Public API; encodedId is passed as given to fetch the end-user photo.
     */
    public void downloadEndUserPhoto(DeskCallback.DeskAttachmentCallback deskAttachmentCallback, String encodedId) {
        if (!checkUserAndThrowException(deskAttachmentCallback, true)) {
            apiProviderRepository.getEndUserPhoto(deskAttachmentCallback, encodedId);
        }
    }

    /**
     * The token is saved before any check, so a later sign-in (setTokenToIAMAfterCheck) or
     * initLiveChat can register it. Desk registration runs only for a signed-in user with push
     * allowed and not yet registered. When push is allowed but already registered, nothing more
     * happens.
     */
    public void enablePush(String regId) {
        if (fileHandler.isLiveChatInitiated()) {
            ZohoLiveChat.Notification.enablePush(regId, false);
        } else {
            DeskUtil.checkAndLogMessage("Live chat is not initiated");
        }
        fileHandler.setFcmToken(regId);
        if (isUserSignedIn() && fileHandler.isPushAllowed() && !fileHandler.isPushRegistered()) {
            DeskBaseRepository.getInstance(application.getApplicationContext()).getInsIdAndRegister(regId);
        } else if (!fileHandler.isPushAllowed()) {
            DeskUtil.checkAndLogMessage("Push Notifications is not yet configured in your portal");
        }
    }

    /**
     * Public API; only requires initDesk.
     */
    public void getCommunityCategories(DeskCallback.DeskCommunityCategoriesCallback deskCommunityCategoriesCallback) {
        if (!checkUserAndThrowException(deskCommunityCategoriesCallback, true)) {
            apiProviderRepository.getCommunityCategories(deskCommunityCategoriesCallback);
        }
    }

    /**
     * Public API; the permalink string goes to the repository unchanged.
     */
    public void getCommunityCategoryWithPermalink(DeskCallback.DeskCommunityCategoryCallback deskCommunityCategoryCallback, String permalink) {
        if (!checkUserAndThrowException(deskCommunityCategoryCallback, true)) {
            apiProviderRepository.getCommunityCategoryWithPermalink(deskCommunityCategoryCallback, permalink);
        }
    }

    /**
     * Public API; departments are fetched without a sign-in.
     */
    public void getDepartmentsList(DeskCallback.DeskDepartmentsCallback deskDepartmentsCallback) {
        if (!checkUserAndThrowException(deskDepartmentsCallback, true)) {
            apiProviderRepository.getDepartments(deskDepartmentsCallback);
        }
    }

    /**
     * Public API; filter, offset and limit are passed through without range checks.
     */
    public void getMostDiscussedTopics(DeskCallback.DeskCommunityTopicsListCallback deskTopicListCallback, long categId, String filterString, int offset, int limit, boolean isNoContent) {
        if (!checkUserAndThrowException(deskTopicListCallback, true)) {
            apiProviderRepository.getMostDiscussedTopics(deskTopicListCallback, categId, filterString, offset, limit, isNoContent);
        }
    }

    /**
     * Same pass-through as getMostDiscussedTopics, for popular topics.
     */
    public void getMostPopularTopics(DeskCallback.DeskCommunityTopicsListCallback deskTopicListCallback, long categId, String filterString, int offset, int limit, boolean isNoContent) {
        if (!checkUserAndThrowException(deskTopicListCallback, true)) {
            apiProviderRepository.getMostPopularTopics(deskTopicListCallback, categId, filterString, offset, limit, isNoContent);
        }
    }

    /**
     * Defaults are offset 1 and limit 10, whereas the threads and tickets list defaults are offset
     * 0 and limit 25.
     */
    public void getProductsList(DeskCallback.DeskProductsCallback deskProductsCallback, long organisationId) {
        getProductsList(deskProductsCallback, organisationId, 1, 10);
    }

    /**
     * Public API; organisationId, offset and limit go to the repository unchanged.
     */
    public void getProductsList(DeskCallback.DeskProductsCallback deskProductsCallback, long organisationId, int offset, int limit) {
        if (!checkUserAndThrowException(deskProductsCallback, true)) {
            apiProviderRepository.getProducts(deskProductsCallback, organisationId, offset, limit);
        }
    }

    /**
     * Non-public: needs a signed-in accounts user.
     */
    public void getThreadDetails(String ticketId, String threadId, DeskCallback.DeskTicketThreadCallback deskTicketThreadCallback) {
        if (!checkUserAndThrowException(deskTicketThreadCallback, false)) {
            apiProviderRepository.getThread(ticketId, threadId, deskTicketThreadCallback);
        }
    }

    /**
     * Default page of offset 0 and limit 25; non-public, so a signed-in user is required.
     */
    public void getThreadsList(String ticketId, DeskCallback.DeskTicketThreadsCallback deskTicketThreadsCallback) {
        if (!checkUserAndThrowException(deskTicketThreadsCallback, false)) {
            apiProviderRepository.getThreads(ticketId, deskTicketThreadsCallback, 0, 25);
        }
    }

    /**
     * Caller-chosen paging; same sign-in rule as the default overload.
     */
    public void getThreadsList(String ticketId, DeskCallback.DeskTicketThreadsCallback deskTicketThreadsCallback, int offset, int limit) {
        if (!checkUserAndThrowException(deskTicketThreadsCallback, false)) {
            apiProviderRepository.getThreads(ticketId, deskTicketThreadsCallback, offset, limit);
        }
    }

    /**
     * Non-public; the ticket id string is passed through as given.
     */
    public void getTicketDetails(String ticketId, DeskCallback.DeskTicketDetailsCallback deskTicketDetailsCallback) {
        if (!checkUserAndThrowException(deskTicketDetailsCallback, false)) {
            apiProviderRepository.getTicketDetails(ticketId, deskTicketDetailsCallback);
        }
    }

    /**
     * Returns the field itself, so changes made by the caller change what the setters stored.
     */
    public HashMap<Long, List<String>> getTicketFieldsListTobeShown() {
        return ticketFieldsListTobeShown;
    }

    /**
     * Also returns the live map rather than a copy.
     */
    public HashMap<Long, List<PreFillTicketFiled>> getPreFillTicketFieldsList() {
        return preFillTicketFieldsList;
    }

    /**
     * Public API with an explicit department, for portals where no single department id is stored.
     */
    public void getTicketsFieldsList(DeskCallback.DeskTicketsFieldsCallback deskTicketsFieldsCallback, long departmentId) {
        if ( !checkUserAndThrowException(deskTicketsFieldsCallback, true) ) {
            apiProviderRepository.getTicketsFields(deskTicketsFieldsCallback, departmentId);
        }
    }

    /**
     * First page only: offset 0 and limit 25. The paged overload lets callers fetch more.
     */
    public void getTicketsList(DeskCallback.DeskTicketsListCallback deskTicketsListCallback) {
        if (!checkUserAndThrowException(deskTicketsListCallback, false)) {
            apiProviderRepository.getTickets(deskTicketsListCallback, 0, 25);
        }
    }

    /**
     * Public API; topic, paging and the no-content flag pass through unchanged.
     */
    public void getTopicComments(DeskCallback.DeskCommunityTopicCommentsCallback deskTopicCommentsCallback, long topicId, int offset, int limit, boolean isNoContent) {
        if (!checkUserAndThrowException(deskTopicCommentsCallback, true)) {
            apiProviderRepository.getTopicComments(deskTopicCommentsCallback, topicId, offset, limit, isNoContent);
        }
    }

    /**
     * Public API; only requires initDesk.
     */
    public void getTopicDetails(DeskCallback.DeskCommunityTopicDetailsCallback deskTopicDetailsCallback, long topicId) {
        if (!checkUserAndThrowException(deskTopicDetailsCallback, true)) {
            apiProviderRepository.getTopicDetails(deskTopicDetailsCallback, topicId);
        }
    }

    /**
     * Public API; the three extra parameters are forwarded unchanged to the repository.
     */
    public void getTopicsList(DeskCallback.DeskCommunityTopicsListCallback deskTopicListCallback, long categId, String filterString, int offset, int limit, boolean isNoContent, String firstExtraParam, String secondExtraParam, boolean extraFlag) {
        if (!checkUserAndThrowException(deskTopicListCallback, true)) {
            apiProviderRepository.getTopicsList(deskTopicListCallback, categId, filterString, offset, limit, isNoContent, firstExtraParam, secondExtraParam, extraFlag);
        }
    }

    /**
     * Two independent steps. If chat is not initiated, config is fetched; when the response stores
     * keys that mark chat initiated, the chat notification is handled, otherwise it is logged. If
     * getConfigData does not return a Call, the chat branch does nothing. Next, the "addInfo" JSON
     * is checked for a help-center marker, so one message can produce both results.
     */
    public void handleNotification(Context context, Map message, int notificationIcon) {
        if (!fileHandler.isLiveChatInitiated()) {
            DeskBaseRepository deskBaseRepository = DeskBaseRepository.getInstance(application.getApplicationContext());
            Object deskConfigResponse = deskBaseRepository.getConfigData();
            if (deskConfigResponse instanceof Call) {
                ((Call<DeskConfigResponse>) deskConfigResponse).enqueue(new Callback<DeskConfigResponse>() {
                    @Override
                    public void onResponse(Call<DeskConfigResponse> call, Response<DeskConfigResponse> response) {
                        if (response.body() != null) {
                            DeskFileHandler deskFileHandler = DeskFileHandler.getInstance(application.getApplicationContext());
                            deskFileHandler.setDeskKey(response.body());
                            if (deskFileHandler.isLiveChatInitiated()) {
                                ZohoLiveChat.Notification.handle(context, message, notificationIcon);
                            } else {
                                DeskUtil.checkAndLogMessage("Could not init live chat");
                            }
                        } else {
                            DeskUtil.checkAndLogMessage("Could not init Desk");
                            deskBaseRepository.checkAndLogInitAPIErrorMessage(response.errorBody());
                        }
                    }

                    @Override
                    public void onFailure(Call<DeskConfigResponse> call, Throwable t) {
                        // A network failure resets init data through the repository before
                        // logging, so the next call fetches config again.
                        deskBaseRepository.clearDataOnInitError();
                        DeskUtil.checkAndLogMessage(t.getMessage());
                    }
                });
            }
        } else {
            ZohoLiveChat.Notification.handle(context, message, notificationIcon);
        }

        String additionalInfo = null;
        if (message != null) {
            // The value under "addInfo" is cast to String, so the message map must carry it as a
            // string.
            additionalInfo = (String) message.get("addInfo");
        }
            if (!TextUtils.isEmpty(additionalInfo)) {
                try {
                    // The match ignores case. Malformed JSON is swallowed below, so such a message
                    // simply shows no help-center notification.
                    if ("HelpCenter Notification".equalsIgnoreCase(new JSONObject(additionalInfo).optString("NotificationCenter"))) {
                        NotificationUtil.getInstance(application.getApplicationContext()).showNotification(application.getApplicationContext(), notificationIcon, message);
                    }
                } catch (JSONException ignored) { }
            }
    }

    /**
     * A null config yields an empty map. dc is assigned before ZohoDeskImpl is built, so getDomain
     * uses the new data center from then on. Live chat starts from keys already in fileHandler; on
     * a first run with none stored, initLiveChat only logs.
     */
    public void initDesk(long organisationId, String deskAppKey, DataCenter datacenter, DeskConfig deskConfig) {
        HashMap map = new HashMap<>();
        if (deskConfig != null) {
            map.putAll(deskConfig.toMap());
        }
        ZohoDeskPortalSDK.dc = datacenter;
        this.deskApi = new ZohoDeskImpl(application, organisationId, deskAppKey, map);
        apiProviderRepository = DeskAPIProviderRepository.getInstance(application.getApplicationContext());
        initLiveChat(fileHandler.getChatSDKAppKey(), fileHandler.getChatSDKAccessKey(), fileHandler.getChatPortalName(), fileHandler.getChatSDKAppKeyWithDC());
    }

    /**
     * Keeps the old signature and always uses the US data center.
     */
    @Deprecated
    public void initDesk(long organisationId, String deskAppKey, DeskConfig deskConfig) {
        initDesk(organisationId, deskAppKey, DataCenter.US, deskConfig);
    }

    /**
     * Configures the accounts client only when an instance exists and both id and secret are
     * non-empty, then reconciles the two signed-in flags. Returns true, after clearing all portal
     * data, only when clientId is empty and fileHandler marks a user signed in. Example: clientId
     * "" after a prior sign-in returns true; a non-empty id always returns false.
     */
    public boolean initIAMSDK(String clientId, String clientSecret, String redirectUri, String iamDomain) {
        boolean isClearData = false;
        if (instance != null && !TextUtils.isEmpty(clientId) && !TextUtils.isEmpty(clientSecret)) {
            DeskUtil.checkAndLogMessage("Accounts init");
            iamClientId = clientId;
            instance.clientSDK.init(iamDomain, "", clientId, clientSecret, redirectUri, SCOPES);
            // Accounts user present but not recorded locally: mark it, and fetch the profile with
            // a callback that ignores the result; the fetch needs initDesk to have run.
            if (!fileHandler.isUserSignedIn() && instance.clientSDK.isUserSignedIn()) {
                DeskUtil.getInstance(instance.application.getApplicationContext()).isAccountsUserSet(true);
                if (apiProviderRepository != null) {
                    apiProviderRepository.getProfileInfo(new DeskCallback.DeskSetUserCallback() {
                        @Override
                        public void onException(DeskCallback.DeskException exception) {

                        }

                        @Override
                        public void onUserSetSuccess() {

                        }
                    });
                }
            } else if (fileHandler.isUserSignedIn() && !instance.clientSDK.isUserSignedIn()) {
                removeUser(new DeskCallback.DeskRemoveUserCallback() {
                    @Override
                    public void onException(DeskCallback.DeskException exception) {

                    }

                    @Override
                    public void onUserRemoveSuccess() {

                    }
                });
            }
        }

        if (TextUtils.isEmpty(clientId) && isUserSignedIn()) {
            isClearData = true;
        }

        if (isClearData) {
            clearDeskPortalData();
        }
        return isClearData;
    }

    public void initLiveChat(String deskAppKey, String appAccessKey, String portalName, String deskAppKeyWithDC) {
        // A "desk_domain" override containing "localzoho" also switches the chat domain property,
        // and this must happen before ZohoSalesIQ.init.
        if (System.getProperty("desk_domain") != null && System.getProperty("desk_domain").contains("localzoho")) {
            System.setProperty("livechat_domain", "localzoho");
        }
        // Runs once: needs an instance, an access key, one of the two app keys, and chat not yet
        // initiated. Later calls only log.
        if (instance != null && (!TextUtils.isEmpty(deskAppKey) || !TextUtils.isEmpty(deskAppKeyWithDC)) && !TextUtils.isEmpty(appAccessKey) && !fileHandler.isLiveChatInitiated()) {
            DeskUtil.checkAndLogMessage("Live Chat initiated");
            String salesIQAppKey = null;
            // A key that already carries the data center is used as is. Otherwise the suffix comes
            // from dc. Example: deskAppKey "k" with dc EU gives "k_EU"; with US it stays "k".
            if (!TextUtils.isEmpty(deskAppKeyWithDC)) {
                salesIQAppKey = deskAppKeyWithDC;
            } else {
                switch (dc) {
                    case EU:
                        salesIQAppKey = deskAppKey + "_EU";
                        break;
                    case IN:
                        salesIQAppKey = deskAppKey + "_IN";
                        break;
                    case CN:
                        salesIQAppKey = deskAppKey + "_CN";
                        break;
                    case AU:
                        salesIQAppKey = deskAppKey + "_AU";
                        break;
                    default:
                        salesIQAppKey = deskAppKey;
                        break;
                }
            }
            // The floating button is hidden before init, so the chat widget only appears through
            // startLiveChat.
            ZohoLiveChat.Chat.setFloatingChatButtonVisibility(false);
            ZohoSalesIQ.init(instance.application, salesIQAppKey, appAccessKey);
            ZohoSalesIQ.forceInitialiseSDK();
            ZohoLiveChat.Chat.setLanguage(DeskUtil.getInstance(application).getLocale());
            ZohoLiveChat.Chat.setVisibility(ChatComponent.Operator_Image, true);
            // The flag is set before push and departments are handled, and it stops any later
            // initLiveChat call from running init again.
            fileHandler.isLiveChatInitiated(true);
            if (!TextUtils.isEmpty(fileHandler.getFcmToken())) {
                ZohoLiveChat.Notification.enablePush(fileHandler.getFcmToken(), false);
            }
            setDepartmentsToChat();
        } else {
            DeskUtil.checkAndLogMessage("Live chat is not enabled for this app");
        }
    }

    /**
     * Reports fileHandler's Desk-side flag, not clientSDK's state; initIAMSDK is where the two are
     * reconciled.
     */
    public boolean isUserSignedIn() {
        return fileHandler.isUserSignedIn();
    }

    /**
     * The intent is built on the application context but started from the given activity, with the
     * id under the "ticketId" extra.
     */
    public void openTicketDetails(@NonNull Activity activity, String ticketId) {
        if (application != null) {
            Intent intent = new Intent(application.getApplicationContext(), DeskTicketDetailsActivity.class);
            intent.putExtra("ticketId", ticketId);
            activity.startActivity(intent);
        } else {
            DeskUtil.checkAndLogMessage("Could not open ticket details");
        }
    }

    /**
     * Uses the department id stored in fileHandler, which must be a decimal string for
     * Long.valueOf. With no stored department, or a null or empty list, the list is only logged
     * and not stored.
     */
    public void preFillTicketFields(List<PreFillTicketFiled> preFillList) {
        if ( !checkUserAndThrowException(true) ) {
            if (preFillList != null && !preFillList.isEmpty()) {
                String departmentIdVal = DeskFileHandler.getInstance(application.getApplicationContext()).getDepartmentId();
                if (!TextUtils.isEmpty(departmentIdVal)) {
                    preFillTicketFieldsList.put(Long.valueOf(departmentIdVal), preFillList);
                } else {
                    DeskUtil.checkAndLogMessage("ASAP Mobile add-on is configured for all departments. So, you need to use the department Id " +
                            "to get the Ticket fields.");
                }
            } else {
                DeskUtil.checkAndLogMessage("Trying to set an empty list to Ticket fields List");
            }
        }
    }

    /**
     * Stores the list for an explicit department, replacing any earlier list for it; only requires
     * initDesk.
     */
    public void preFillTicketFields(List<PreFillTicketFiled> preFillList, long departmentId) {
        if ( !checkUserAndThrowException(true) ) {
            if (preFillList != null && !preFillList.isEmpty()) {
                preFillTicketFieldsList.put(Long.valueOf(departmentId), preFillList);
            } else {
                DeskUtil.checkAndLogMessage("Trying to set an empty list to Ticket fields List");
            }
        }
    }

    /**
     * Config must be current before removal, so a pending Call result is awaited through
     * DeskInitCallback first.
     */
    public void removeUser(DeskCallback.DeskRemoveUserCallback deskRemoveUserCallback) {
        // Removal needs initDesk; otherwise the callback gets an exception and nothing is cleared.
        if (deskApi == null) {
            DeskUtil.checkAndLogMessage("Desk is not yet initiated");
            deskRemoveUserCallback.onException(new DeskCallback.DeskException("Desk is not yet initiated"));
            return;
        }
        Object deskResponse = apiProviderRepository.getConfigData();
        if (deskResponse instanceof String) {
            removeUserAfterCheck(deskRemoveUserCallback);
        } else if (deskResponse instanceof Call) {
            ((Call) deskResponse).enqueue(new DeskInitCallback(application.getApplicationContext()) {
                @Override
                public void onInitSuccess() {
                    super.onInitSuccess();
                    removeUserAfterCheck(deskRemoveUserCallback);
                }
            });
        }
    }

    /**
     * Revokes only the accounts token, without clearing portal data, push registration or
     * notifications; the result is only logged.
     */
    public void removeUserPrivate() {
        if (instance != null && instance.clientSDK != null && instance.clientSDK.isUserSignedIn()) {
            instance.clientSDK.revoke(new IAMClientSDK.OnLogoutListener() {
                @Override
                public void onLogoutFailed() {
                    DeskUtil.checkAndLogMessage("User remove failed");
                }

                @Override
                public void onLogoutSuccess() {
                    DeskUtil.checkAndLogMessage("User removed");
                }
            });
        }
    }

    /**
     * Unlike sendEmailDetailsToChat, the profile fields are passed without empty checks, and only
     * when chat is initiated.
     */
    public void setChatUserName(DeskProfileResponse userInfo) {
        if (fileHandler.isLiveChatInitiated() && userInfo != null) {
            ZohoSalesIQ.Visitor.setName(userInfo.getFullName());
            ZohoSalesIQ.Visitor.setContactNumber(userInfo.getPhone());
            ZohoSalesIQ.Visitor.setEmail(userInfo.getEmailId());
        }
    }

    /**
     * Stored in ZDeskConfigurationUtil, so it applies to community screens opened after this call.
     */
    public void setCommunityConfiguration(ZDeskCommunityConfiguration communityConfiguration) {
        ZDeskConfigurationUtil.getInstance().setCommunityConfiguration(communityConfiguration);
    }

    /**
     * A null argument turns event forwarding off.
     */
    public void setEventsCallback(DeskCallback.DeskEventsCallback deskEventsCallback) {
        this.eventsCallback = deskEventsCallback;
    }

    /**
     * A null user is logged, and initDesk is required. Without an initiated chat, config is
     * fetched first and the details are sent only if that fetch initiates chat; otherwise they go
     * to chat at once.
     */
    public void setGuestUserDetails(final DeskUser deskUser) {
        if (deskUser != null) {
            if (deskApi == null) {
                DeskUtil.checkAndLogMessage("Desk is not yet initiated");
                return;
            }
            if (!fileHandler.isLiveChatInitiated()) {
                DeskBaseRepository deskBaseRepository = DeskBaseRepository.getInstance(application.getApplicationContext());
                Object deskConfigResponse = deskBaseRepository.getConfigData();
                if (deskConfigResponse instanceof Call) {
                    ((Call<DeskConfigResponse>) deskConfigResponse).enqueue(new Callback<DeskConfigResponse>() {
                        @Override
                        public void onResponse(Call<DeskConfigResponse> call, Response<DeskConfigResponse> response) {
                            if (response.body() != null) {
                                DeskFileHandler deskFileHandler = DeskFileHandler.getInstance(application.getApplicationContext());
                                deskFileHandler.setDeskKey(response.body());
                                if (deskFileHandler.isLiveChatInitiated()) {
                                    sendEmailDetailsToChat(deskUser);
                                } else {
                                    DeskUtil.checkAndLogMessage("Live chat is not configured for your app.");
                                }
                            } else {
                                deskBaseRepository.checkAndLogInitAPIErrorMessage(response.errorBody());
                            }
                        }

                        @Override
                        public void onFailure(Call<DeskConfigResponse> call, Throwable t) {
                            deskBaseRepository.clearDataOnInitError();
                            DeskUtil.checkAndLogMessage(t.getMessage());
                        }
                    });
                }
            } else {
                sendEmailDetailsToChat(deskUser);
            }
        } else {
            DeskUtil.checkAndLogMessage("Could not set user details. User details is null");
        }
    }

    /**
     * The theme id is stored through DeskUtil for SDK screens.
     */
    public void setThemeResource(int zohoSDkTheme) {
        DeskUtil.getInstance(application).setCurrentTheme(zohoSDkTheme);
    }

    /**
     * Stored in ZDeskConfigurationUtil for ticket screens.
     */
    public void setTicketConfiguration(ZDeskTicketConfiguration ticketConfig) {
        ZDeskConfigurationUtil.getInstance().setTicketConfiguration(ticketConfig);
    }

    /**
     * Uses the stored department id, with the same decimal-string rule as preFillTicketFields. A
     * null or empty list is logged and not stored.
     */
    public void setTicketsFieldsListTobeShown(List<String> ticketFieldsList) {
        if ( !checkUserAndThrowException(true) ) {
            if (ticketFieldsList != null && !ticketFieldsList.isEmpty()) {
                String departmentIdVal = DeskFileHandler.getInstance(application.getApplicationContext()).getDepartmentId();
                if (!TextUtils.isEmpty(departmentIdVal)) {
                    ticketFieldsListTobeShown.put(Long.valueOf(departmentIdVal), ticketFieldsList);
                } else {
                    DeskUtil.checkAndLogMessage("ASAP Mobile add-on is configured for all departments. So, you need to use the department Id " +
                            "to get the Ticket fields.");
                }
            } else {
                DeskUtil.checkAndLogMessage("Trying to set an empty list to Ticket fields List");
            }
        }
    }

    /**
     * Stores the list for an explicit department, replacing any earlier list for it.
     */
    public void setTicketsFieldsListTobeShown(List<String> ticketFieldsList, long departmentId) {
        if ( !checkUserAndThrowException(true) ) {
            if (ticketFieldsList != null && !ticketFieldsList.isEmpty()) {
                ticketFieldsListTobeShown.put(Long.valueOf(departmentId), ticketFieldsList);
            } else {
                DeskUtil.checkAndLogMessage("Trying to set an empty list to Ticket fields List");
            }
        }
    }

    /**
     * Needs initDesk and a non-empty token. With a client id set, the token goes to setTokenToIAM.
     * With no client id and a stored desk key, it fails at once with "Accounts key is not valid".
     * With neither, config is fetched (network required) and the client id is checked again after
     * the key is stored.
     */
    public void setUserToken(final String userToken, final DeskCallback.DeskSetUserCallback deskSetUserCallback) {
        if (deskApi == null) {
            DeskUtil.checkAndLogMessage("Desk is not yet initiated");
            deskSetUserCallback.onException(new DeskCallback.DeskException("Desk is not yet initiated"));
            return;
        }
        if (TextUtils.isEmpty(userToken)) {
            DeskUtil.checkAndLogMessage("User token cannot be empty");
            deskSetUserCallback.onException(new DeskCallback.DeskException("User token cannot be empty"));
            return;
        }
        // instance is this same singleton, so instance.iamClientId is the iamClientId field.
        if (TextUtils.isEmpty(DeskFileHandler.getDeskKey()) || !TextUtils.isEmpty(instance.iamClientId)) {
            if (TextUtils.isEmpty(instance.iamClientId)) {
                DeskUtil.checkAndLogMessage("Initiating Accounts");
                if (!DeskUtil.isConnectedToNetwork(application.getApplicationContext())) {
                    deskSetUserCallback.onException(new DeskCallback.DeskException("No Internet connection"));
                } else {
                    final DeskBaseRepository deskBaseRepository = DeskBaseRepository.getInstance(application.getApplicationContext());
                    Object deskResponse = deskBaseRepository.getConfigData();
                    if (deskResponse instanceof Call) {
                        ((Call<DeskConfigResponse>) deskResponse).enqueue(new Callback<DeskConfigResponse>() {
                            @Override
                            public void onResponse(Call<DeskConfigResponse> call, Response<DeskConfigResponse> response) {
                                if (response.body() != null) {
                                    DeskFileHandler deskFileHandler = DeskFileHandler.getInstance(application.getApplicationContext());
                                    deskFileHandler.setDeskKey(response.body());
                                    if (!TextUtils.isEmpty(iamClientId)) {
                                        setTokenToIAM(userToken, deskSetUserCallback);
                                    } else {
                                        DeskUtil.checkAndLogMessage("Accounts key is not valid. Authentication is not setup for this app.");
                                        deskSetUserCallback.onException(new DeskCallback.DeskException("Accounts key is not valid. Authentication is not setup for this app."));
                                    }
                                } else {
                                    deskBaseRepository.checkAndLogInitAPIErrorMessage(response.errorBody());
                                    DeskCallback.DeskException deskException = new DeskCallback.DeskException("Server Error");
                                    // When the error body is readable, its raw text replaces the
                                    // "Server Error" message; an IOException keeps the default.
                                    if (response.errorBody() != null) {
                                        try {
                                            deskException.setMessage(response.errorBody().string());
                                        } catch (IOException ignored) { }
                                    }
                                    deskSetUserCallback.onException(deskException);
                                }
                            }

                            @Override
                            public void onFailure(Call<DeskConfigResponse> call, Throwable t) {
                                // Init data is reset on network failure, and the throwable's
                                // message goes to the caller.
                                deskBaseRepository.clearDataOnInitError();
                                DeskUtil.checkAndLogMessage(t.getMessage());
                                deskSetUserCallback.onException(new DeskCallback.DeskException(t.getMessage()));
                            }
                        });
                    }
                }
            } else {
                setTokenToIAM(userToken, deskSetUserCallback);
            }
        } else {
            DeskUtil.checkAndLogMessage("Accounts key is not valid. Authentication is not setup for this app.");
            deskSetUserCallback.onException(new DeskCallback.DeskException("Accounts key is not valid. Authentication is not setup for this app."));
        }
    }

    /**
     * Needs initDesk. After the first config fetch it checks right away, which may start one more
     * sync; before it, the launch waits for the fetch.
     */
    public void startCommunity(@NonNull Activity activity) {
        if (apiProviderRepository == null) {
            DeskUtil.checkAndLogMessage("Zoho Desk init is not done, yet!");
            return;
        }
        if (fileHandler.isInitFetchDone()) {
            startCommunityAfterCheck(activity, false);
        } else {
            initSyncAndStartCommunity(activity);
        }
    }

    /**
     * Opens the home screen without checking initDesk.
     */
    public void startDeskHomeScreen(@NonNull Activity activity) {
        activity.startActivity(new Intent(activity, DeskMainActivity.class));
    }

    /**
     * A null config falls back to the plain overload. The map from toMap is cast to Serializable
     * for the "screenSpecificConfig" extra, so it must be a Serializable map or the cast throws.
     */
    public void startDeskHomeScreen(@NonNull Activity activity, DeskConfig deskConfig) {
        if (deskConfig == null) {
            startDeskHomeScreen(activity);
        } else {
            Intent intent = new Intent(activity, DeskMainActivity.class);
            intent.putExtra("screenSpecificConfig",  (Serializable) deskConfig.toMap());
            activity.startActivity(intent);
        }
    }

    /**
     * Same init and first-fetch pattern as startCommunity, for the KB home.
     */
    public void startHelpCenter(@NonNull Activity activity) {
        if (apiProviderRepository == null) {
            DeskUtil.checkAndLogMessage("Zoho Desk init is not done, yet!");
            return;
        }
        if (fileHandler.isInitFetchDone()) {
            startHelpCenterAfterCheck(activity, false);
        } else {
            initSyncAndStartHelpCenter(activity);
        }
    }

    /**
     * Opens one article by numeric id through the usual init-then-check path.
     */
    public void startKBArticle(Activity activity, long articleId) {
        if (apiProviderRepository == null) {
            DeskUtil.checkAndLogMessage("Zoho Desk init is not done, yet!");
            return;
        }
        if (fileHandler.isInitFetchDone()) {
            startKBArticleAfterCheck(activity, articleId, false);
        } else {
            initSyncAndStartKBArticle(activity, articleId);
        }
    }

    /**
     * Article by permalink: isCategory is false in both branches.
     */
    public void startKBArticle(Activity activity, String permalink) {
        if (apiProviderRepository == null) {
            DeskUtil.checkAndLogMessage("Zoho Desk init is not done, yet!");
            return;
        }
        if (fileHandler.isInitFetchDone()) {
            startKBWithPermalinkAfterCheck(activity, permalink,false, false);
        } else {
            initSyncAndStartKBWithPermalink(activity, permalink, false);
        }
    }

    /**
     * Category by permalink: isCategory is true in both branches.
     */
    public void startKBCategory(Activity activity, String permalink) {
        if (apiProviderRepository == null) {
            DeskUtil.checkAndLogMessage("Zoho Desk init is not done, yet!");
            return;
        }
        if (fileHandler.isInitFetchDone()) {
            startKBWithPermalinkAfterCheck(activity, permalink,true, false);
        } else {
            initSyncAndStartKBWithPermalink(activity, permalink, true);
        }
    }

    /**
     * The title is passed along with the category id to the navigation.
     */
    public void startKBSubCategory(Activity activity, long categId, String categoryTitle) {
        if (apiProviderRepository == null) {
            DeskUtil.checkAndLogMessage("Zoho Desk init is not done, yet!");
            return;
        }
        if (fileHandler.isInitFetchDone()) {
            startKBSubCategoryAfterCheck(activity, categId, categoryTitle, false);
        } else {
            initSyncAdStartKBSubCategory(activity, categId, categoryTitle);
        }
    }

    /**
     * Passes no activity, so chat is shown with show().
     */
    public void startLiveChat() {
        startLiveChatPrivate(null);
    }

    /**
     * Clears any earlier add-ticket callback by storing null.
     */
    public void startNewTicket(@NonNull Activity activity) {
        startNewTicket(activity, null);
    }

    /**
     * With a client id and the Desk flag set, the client's stored token is requested. Otherwise
     * the saved jwtSecretId is exchanged again; it is null before setTokenToIAM runs and after
     * clearDeskPortalData. Without an instance nothing is called.
     */
    public void startOuthToken(IAMTokenCallback deskOAuthCallback) {
        if (instance != null) {
            if (!TextUtils.isEmpty(iamClientId) && fileHandler.isUserSignedIn()) {
                instance.clientSDK.getToken(deskOAuthCallback);
            } else {
                instance.clientSDK.getRemoteToken(jwtSecretId, deskOAuthCallback);
            }
        }
    }

    /**
     * Opens My Tickets through the init-then-check path; sign-in is checked in
     * startTicketsAfterCheck.
     */
    public void startTickets(@NonNull Activity activity) {
        if (apiProviderRepository == null) {
            DeskUtil.checkAndLogMessage("Zoho Desk init is not done, yet!");
            return;
        }
        if (fileHandler.isInitFetchDone()) {
            startTicketsAfterCheck(activity, false);
        } else {
            initSyncAndStartTickets(activity);
        }
    }

    /**
     * Opens one community topic through the same path; the checks use the KB flags.
     */
    public void startTopicDetails(Activity activity, long topicId) {
        if (apiProviderRepository == null) {
            DeskUtil.checkAndLogMessage("Zoho Desk init is not done, yet!");
            return;
        }
        if (fileHandler.isInitFetchDone()) {
            startTopicDetailsAfterCheck(activity, topicId, false);
        } else {
            initSyncAdStartTopicDetails(activity, topicId);
        }
    }

    /**
     * A ticket is reported through onTicketAdded. Without a ticket, an exception is built from the
     * error model's code and message and sent only when the model is non-null, so with both null
     * no callback fires.
     */
    public void triggerAddTicketCallback(DeskTicketResponse deskTicket, DeskErrorModel deskErrorModel) {
        if (addTicketCallback == null) {
            return;
        }

        if (deskTicket != null) {
            addTicketCallback.onTicketAdded(deskTicket);
        } else {
            DeskCallback.DeskException deskException = new DeskCallback.DeskException("Exception");
            if (deskErrorModel != null) {
                deskException = new DeskCallback.DeskException(deskErrorModel.getErrorCode(), deskErrorModel.getErrorMsg());
                addTicketCallback.onException(deskException);
            }
        }
    }

    /**
     * Non-public; the map goes to the repository unchanged.
     */
    public void updateProfile(HashMap<String, String> map, DeskCallback.DeskUpdateProfileCallback deskUpdateProfileCallback) {
        if (!checkUserAndThrowException(deskUpdateProfileCallback, false)) {
            apiProviderRepository.updateProfileInfo(map, deskUpdateProfileCallback);
        }
    }

    /**
     * File existence is checked before the init gate, so a missing file is reported even before
     * initDesk.
     */
    public void uploadAttachment(DeskCallback.DeskUploadAttachmentCallback attachmentCallback, File filePath) {
        if (filePath != null && filePath.exists()) {
            if (!checkUserAndThrowException(attachmentCallback, true)) {
                apiProviderRepository.uploadAttachment(attachmentCallback, filePath);
            }
        } else {
            attachmentCallback.onException(new DeskCallback.DeskException("File does not exist"));
        }
    }

    /**
     * Chat opens inside the given activity when allowed.
     */
    public void startLiveChat(@NonNull Activity activity) {
        startLiveChatPrivate(activity);
    }

    /**
     * The callback is stored even when ticket creation is disabled in configurations and no screen
     * opens.
     */
    public void startNewTicket(@NonNull Activity activity, DeskCallback.DeskAddTicketCallback deskAddTicketCallback) {
        addTicketCallback = deskAddTicketCallback;
        if (DeskUtil.getInstance(application).isShowCreateTicket()) {
            Intent intent = new Intent(activity, DeskNewTicketArchActivity.class);
            activity.startActivity(intent);
        } else {
            DeskUtil.checkAndLogMessage("Create Ticket is disabled in configurations");
        }
    }

    /**
     * Uses the stored department id. When none is stored, the callback gets an exception asking
     * for the explicit-department overload.
     */
    public void getTicketsFieldsList(DeskCallback.DeskTicketsFieldsCallback deskTicketsFieldsCallback) {
        if (!checkUserAndThrowException(deskTicketsFieldsCallback, true)) {
            String departmentIdVal = DeskFileHandler.getInstance(application.getApplicationContext()).getDepartmentId();
            if (!TextUtils.isEmpty(departmentIdVal)) {
                apiProviderRepository.getTicketsFields(deskTicketsFieldsCallback, Long.valueOf(departmentIdVal));
            } else {
                deskTicketsFieldsCallback.onException(new DeskCallback.DeskException("ASAP Mobile add-on is configured for all departments. So, you need to use " +
                        "the department Id to get the Ticket fields."));
            }
        }
    }

    /**
     * Caller-chosen paging; needs a signed-in user.
     */
    public void getTicketsList(DeskCallback.DeskTicketsListCallback deskTicketsListCallback, int offset, int limit) {
        if (!checkUserAndThrowException(deskTicketsListCallback, false)) {
            apiProviderRepository.getTickets(deskTicketsListCallback, offset, limit);
        }
    }

    /**
     * Non-public; content and contentType are passed to the repository as given.
     */
    public void replyTicket(String ticketId, String content, String contentType, DeskCallback.DeskReplyTicketCallback deskReplyTicketCallback) {
        if (!checkUserAndThrowException(deskReplyTicketCallback, false)) {
            apiProviderRepository.replyTicket(ticketId, content, contentType, deskReplyTicketCallback);
        }
    }

    /**
     * Data centers the SDK can target. The constant chosen in initDesk picks both the server URL
     * resource and the chat key suffix; getDCVal gives the lowercase code.
     */
    public enum DataCenter {
        US("us"), EU("eu"), CN("cn"), IN("in"), AU("au");

        private String dc;

        DataCenter(String dc) {
            this.dc = dc;
        }

        public String getDCVal() {
            return dc;
        }
    }

    /**
     * Static log switch, false until enableLogs is called; isLogsEnabled reports the current
     * value.
     */
    public static class Logger {

        private static boolean isLogsEnabled;

        public static void disableLogs() {
            isLogsEnabled = false;
        }

        public static void enableLogs() {
            isLogsEnabled = true;
        }

        public static boolean isLogsEnabled() {
            return isLogsEnabled;
        }
    }
}
