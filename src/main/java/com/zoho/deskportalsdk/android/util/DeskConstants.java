/*
 * Gathers the shared key strings, fixed values and int codes into one holder of public static
 * final fields, grouped loosely by area: portal and module settings, community and help center
 * navigation, attachments, user and push data, and ticket notifications. Every field except the
 * external directory path is a compile-time constant, so code compiled against it carries the
 * literal itself. Only that path runs code, and it does so once, when the class is initialized.
 */
package com.zoho.deskportalsdk.android.util;

import android.os.Environment;

/**
 * This is constants class to use common keys for storage and retrieval, constants used in modules and
 * its unique identifiers
 */
public class DeskConstants {

    /**
     * Standard charset and MIME names, so the text must stay exactly as the standards spell it.
     */
    public static final String UTF = "UTF-8";
    public static final String MIME_TYPE = "text/html";

    public static final String NO_DATA_ERROR_MSG = "dataNotAvailable";
    public static final String NO_NETWORK_ERROR_MSG = "noInterConnection";
    public static final String EVENT_TYPE = "eventType";
    public static final String SOURCE_OF_THE_EVENT = "sourceOfTheEvent";

    /**
     * Only the quoted text is the key. Renaming a field is harmless, but editing a literal breaks
     * every comparison or lookup that still uses the old text.
     */
    public static final String IS_KB_VISISBLE = "isKbVisible";
    public static final String IS_FORUM_VISISBLE = "isForumVisible";
    public static final String IS_HELPCENTER_PUBLIC = "isHelpcenterPublic";
    public static final String IS_LIVE_CHAT_ENABLED = "isLiveChatEnabled";
    public static final String IS_USER_SIGNED_IN = "isUserSignedIn";
    public static final String IS_INIT_FETCH_DONE = "isInitFetchDone";
    public static final String APP_PACKAGE_NAME = "deskAppPackageName";
    public static final String DESK_DOMAIN = "deskDomain";

    /**
     * Built at class initialization from the external storage root's absolute path plus a fixed
     * folder name. It is the one field that is not a compile-time constant, so reading it forces
     * that initialization. The value then stays fixed even if the storage root changes later.
     */
    public static final String DESK_EXTERNAL_DIRECTORY = Environment.getExternalStorageDirectory().getAbsolutePath()+"/Zoho-Desk";
    /**
     * Starts with a slash while the path above ends without one, so appending this directly to
     * DESK_EXTERNAL_DIRECTORY yields a well-formed subfolder path; on its own it is only a
     * fragment.
     */
    public static final String DESK_EXTERNAL_ATTACHMENTS_DIRECTORY = "/Attachments";

    /**
     * The three module codes are distinct, so a single int can name which one is meant.
     */
    public static final int MODULE_INDEX_KB = 0;
    public static final int MODULE_INDEX_COMMUNITY = 1;
    public static final int MODULE_INDEX_MY_TICKETS = 3;

    public static final String MODULE_TO_BE_OPENED = "moduleToBeOpened";
    public static final String LOGS_FILE_PATH = "logsFilepath";

    public static final String ORG_ID = "deskOrgId";
    public static final String DEPARTMENT_ID = "departmentId";
    public static final String LANGUAGE = "language";
    public static final String CAN_SHOW_AGENT_PHOTO = "canShowAgentPhoto";
    public static final String CHAT_APP_KEY = "chatAppKey";
    public static final String CHAT_PORTAL_NAME = "chatPortalName";
    public static final String APP_TITLE = "appTitle";
    public static final String API_KEY = "deskApiKey";
    public static final String APP_KEY = "deskAppKey";
    public static final String KB_ARTICLE_CSS_VERSION = "kbArticleCSSVersion";
    public static final String SHOW_NAV_DRAWER = "showNavDrawer";
    public static final String SHOW_KB = "showKB";
    public static final String SHOW_CREATE_TICKET = "showCreateTicket";
    public static final String SHOW_MY_TICKETS = "showMyTickets";
    public static final String SHOW_COMMUNITY = "showCommunity";

    public static final String IS_FROM_COMMUNITY = "from_community";
    public static final String COMMUNITY_LIST_POSITION = "community_list_position";
    public static final String COMMUNITY_ALLOWED_TYPES = "allowedTypes";
    public static final String COMMUNITY_DEFAULT_TYPE = "defaultType";
    /**
     * Both base URLs end in a slash, so a relative path can be appended with no separator added.
     */
    public static final String COMMUNITY_BASE_URL = "https://zohodiscussions.com/";
    public static final String COMMUNITY_CATEGORY_ID = "communityCategoryId";
    public static final String COMMUNITY_CATEGORY_NAME = "communityCategoryName";
    public static final String COMMUNITY_SUB_CATEGORY_ID = "communitySubCategoryId";
    public static final String COMMUNITY_SUB_CATEGORY_NAME = "communitySubCategoryName";
    public static final String COMMUNITY_TOPIC_ID = "communityTopicId";
    public static final String COMMUNITY_COMMENT_ID = "communityCommentId";
    public static final String COMMUNITY_POST_COUNT = "communityPostCount";
    public static final String COMMUNITY_IS_LOCKED = "communityIsLocked";
    public static final String COMMUNITY_TOPIC_DATA = "communityTopicData";
    /**
     * Upper-case type names; a String.equals check against them is case-sensitive, so a lower-case
     * type would not match.
     */
    public static final String COMMUNITY_TOPIC_TYPE_DISCUSSION = "DISCUSSION";
    public static final String COMMUNITY_TOPIC_TYPE_QUESTION = "QUESTION";
    public static final String COMMUNITY_TOPIC_TYPE_PROBLEM = "PROBLEM";
    public static final String COMMUNITY_TOPIC_TYPE_ANNOUNCEMENT = "ANNOUNCEMENT";
    public static final String COMMUNITY_TOPIC_TYPE_IDEA = "IDEA";
    public static final String HELP_CENTER_BASE_URL = "https://desk.zoho.com/";
    public static final String HELP_CENTER_CATEGORY_ID = "helpCenterCategoryId";
    public static final String HELP_CENTER_PARENT_CATEGORY_ID = "helpCenterParentCategoryId";
    public static final String HELP_CENTER_CATEGORY_TITLE = "helpCenterCategoryTitle";
    public static final String HELP_CENTER_ARTICLE_ID = "helpCenterArticleId";
    public static final String HELP_CENTER_ARTICLE_TITLE = "helpCenterArticleTitle";
    public static final String HELP_CENTER_PERMALINK = "helpcenterPermalink";

    /**
     * Five distinct attachment kinds numbered 1 to 5, so one int under ATTACHMENT_TYPE can tell
     * them apart, with ATTACHMENT_ID_1 and ATTACHMENT_ID_2 as keys for up to two ids.
     */
    public static final int ARTICLE_ATTACHMENT = 1;
    public static final int TOPIC_ATTACHMENT = 2;
    public static final int TOPIC_COMMENT_ATTACHMENT = 3;
    public static final int TICKET_THREAD_ATTACHMENT = 4;
    public static final int TICKET_COMMENT_ATTACHMENT = 5;
    public static final String ATTACHMENT_TYPE = "attachmentType";
    public static final String ATTACHMENT_ID_1 = "attachmentId1";
    public static final String ATTACHMENT_ID_2 = "attachmentId2";

    public static final String CHAT_APP_KEY_WITH_DC = "chatAppKeyWithDC";
    public static final String CHAT_ACCESS_KEY = "chatAccessKey";
    public static final String KB_CATEGORY_ID = "kbCategoryId";

    public static final String FORUM_CATEGORY_ID = "forumCategoryId";
    public static final String SCREEN_SPECIFIC_CONFIG = "screenSpecificConfig";

    public static final String USER_ID = "userId";
    public static final String USER_PORTAL_ID = "userPortalID";
    public static final String USER_TIMEZONE = "userTimezone";
    public static final String EMAIL_ADDRESS = "emailAddress";
    public static final String IS_PUSH_REGISTERED = "isPushRegistered";
    public static final String IS_PUSH_ALLOWED = "isPushAllowed";
    public static final String FCM_TOKEN = "fcmToken";
    public static final String INS_ID = "insId";
    public static final String IS_CATEGORY = "isCategory";

    /**
     * Fixed identifiers for ticket notifications: a tag, a group key, a channel id and a numeric
     * id.
     */
    public static final String DESK_PORTAL_NOTIFICATION_TAG = "deskPortalNotificationTag";
    public static final String PORTAL_TICKETS_GROUP = "TICKETSNOTIIFICATION";
    public static final String PORTAL_TICKETS_NOTIFCATION_CHANNEL_ID = "DESK_PORTAL_TICKET_NOTIFICATION";
    public static final int PORTAL_TICKETS_NOTIFICATION_ID = 105;
    /**
     * Separate int limits; TOPIC_THRESHOLD and TICKET_THRESHOLD share a value but not a field, so
     * changing one leaves the other alone.
     */
    public static final int TOPIC_THRESHOLD = 20;
    public static final int TICKET_THRESHOLD = 20;
    public static final int SOLUTION_THRESHOLD = 50;
}
