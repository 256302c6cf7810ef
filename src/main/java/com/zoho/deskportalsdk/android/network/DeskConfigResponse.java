/*
 * Holds the portal configuration that Gson maps from the mobile app config call: ids, domains,
 * client credentials, business hours and several raw JSON blocks. Boolean getters each look up one
 * key in the preferences, asapPreferences or featureFlags object, and fall back to a fixed default
 * when the block or key is absent. Chat SDK getters pick the "android" entry from per-platform
 * objects and return an empty string when it is missing. getDeskDomain makes the stored domain end
 * with a slash.
 */
package com.zoho.deskportalsdk.android.network;

import android.text.TextUtils;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;
import com.zoho.deskportalsdk.android.model.BusinessHoursPreference;
import com.zoho.deskportalsdk.android.util.DeskUtil;

public class DeskConfigResponse {

    @Expose
    @SerializedName("name")
    private String name;

    @Expose
    @SerializedName("portalName")
    private String portalName;

    @Expose
    @SerializedName("portalId")
    private String portalId;

    @Expose
    @SerializedName("departmentId")
    private String departmentId;

    @Expose
    @SerializedName("forumCategoryId")
    private String forumCategoryId;

    @Expose
    @SerializedName("language")
    private String language;

    @Expose
    @SerializedName("primaryLocale")
    private String primaryLocale;

    @Expose
    @SerializedName("businessHours")
    private BusinessHoursPreference businessHoursPref;

    /**
     * Kept as a raw object so flags can be read by key without a typed model; see the boolean
     * getters below.
     */
    @Expose
    @SerializedName("preferences")
    private JsonObject preferences;

    @Expose
    @SerializedName("appSecretId")
    private String appSecretId;

    @Expose
    @SerializedName("clientAuthDomain")
    private String clientAuthDomain;

    @Expose
    @SerializedName("deskDomain")
    private String deskDomain;

    @Expose
    @SerializedName("clientId")
    private String clientId;

    @Expose
    @SerializedName("clientSecret")
    private String clientSecret;

    @Expose
    @SerializedName("jwtSecret")
    private String jwtSecret;

    @Expose
    @SerializedName("kbCategoryId")
    private String kbCategoryId;

    @Expose
    @SerializedName("featureFlags")
    private JsonObject featureFlagsJson;

    @Expose
    @SerializedName("asapPreferences")
    private JsonObject asapPreferences;

    /**
     * Mapped from the staticVersion key.
     */
    @Expose
    @SerializedName("staticVersion")
    private String kbArticleCSSVersion;

    /**
     * This and the next two objects are keyed by platform; only the "android" entry is read.
     */
    @Expose
    @SerializedName("chatSDKAppKey")
    private JsonObject chatSDKAppKey;

    @Expose
    @SerializedName("chatSDKAppKeyWithDC")
    private JsonObject chatSDKAppKeyWithDC;

    @Expose
    @SerializedName("chatSDKAccessKey")
    private JsonObject chatSDKAccessKey;

    /**
     * False unless asapPreferences exists and carries isAgentPhotoEnabled, in which case that
     * value is returned.
     */
    public boolean canShowAgentPhoto() {
        return (asapPreferences != null && asapPreferences.get("isAgentPhotoEnabled") != null) ? asapPreferences.get("isAgentPhotoEnabled").getAsBoolean() : false;
    }


    /**
     * Reads the same field as getName; setAppName and setName likewise both write it.
     */
    public String getAppName() {
        return name;
    }

    public String getAppSecretId() {
        return appSecretId;
    }

    public BusinessHoursPreference getBusinessHoursPref() {
        return businessHoursPref;
    }

    /**
     * Unlike getChatSDKAppKey, a missing entry returns an empty string without logging.
     */
    public String getChatSDKAccessKey() {
        if (chatSDKAccessKey != null && chatSDKAccessKey.get("android") != null) {
            return chatSDKAccessKey.get("android").getAsString();
        }
        return "";
    }

    public String getChatSDKAppKey() {
        if (chatSDKAppKey != null && chatSDKAppKey.get("android") != null) {
            return chatSDKAppKey.get("android").getAsString();
        }
        // Logs that live chat is unconfigured before the caller receives the empty string.
        DeskUtil.checkAndLogMessage("Live chat is not configured for your application");
        return "";
    }

    public String getChatSDKAppKeyWithDC() {
        if (chatSDKAppKeyWithDC != null && chatSDKAppKeyWithDC.get("android") != null) {
            return chatSDKAppKeyWithDC.get("android").getAsString();
        }
        return "";
    }

    public String getClientAuthDomain() {
        return clientAuthDomain;
    }

    public String getClientId() {
        return clientId;
    }

    public String getClientSecretId() {
        // Returns the clientSecret field, not appSecretId.
        return clientSecret;
    }

    public String getDepartmentId() {
        return departmentId;
    }

    public String getDeskDomain() {
        // Appends a slash once and saves the result, so later calls return it unchanged. "abc"
        // becomes "abc/", "abc/" stays as is, and null or empty is returned untouched.
        this.deskDomain = TextUtils.isEmpty(deskDomain) || deskDomain.endsWith("/") ? deskDomain : deskDomain + '/';
        return deskDomain;
    }

    public String getForumCategoryId() {
        return forumCategoryId;
    }

    public String getKbArticleCSSVersion() {
        return kbArticleCSSVersion;
    }

    public String getKbCategoryId() {
        return kbCategoryId;
    }

    public String getLanguage() {
        return language;
    }

    public String getName() {
        return name;
    }

    public String getPortalId() {
        return portalId;
    }

    public String getPortalName() {
        return portalName;
    }

    public String getPrimaryLocale() {
        return primaryLocale;
    }

    /**
     * Preference-backed flags here and below default to true when missing. With no preferences
     * block, forums, KB and tags show, sign-up is allowed and the help center counts as public.
     */
    public boolean isForumsVisible() {
        return preferences != null && preferences.get("isForumsVisible") != null ? preferences.get("isForumsVisible").getAsBoolean() : true;
    }

    public boolean isHelpCenterPublic() {
        return preferences != null && preferences.get("isHelpCenterPublic") != null ? preferences.get("isHelpCenterPublic").getAsBoolean() : true;
    }

    public boolean isKBVisisble() {
        return preferences != null && preferences.get("isKBVisible") != null ? preferences.get("isKBVisible").getAsBoolean() : true;
    }

    /**
     * Looks up the key exactly as spelled here; any other spelling in the JSON makes this fall
     * back to false.
     */
    public boolean isMultiLingualEnabled() {
        return featureFlagsJson != null && featureFlagsJson.get("mutilanguage") != null ? featureFlagsJson.get("mutilanguage").getAsBoolean() : false;
    }

    /**
     * Defaults to false when asapPreferences or the key is absent, unlike the preference-backed
     * flags.
     */
    public boolean isPushNotifAllowed() {
        return asapPreferences != null && asapPreferences.get("isPushNotificationEnabled") != null ? asapPreferences.get("isPushNotificationEnabled").getAsBoolean() : false;
    }

    public boolean isSelfSignUpEnabled() {
        return preferences != null && preferences.get("isSelfSignUpEnabled") != null ? preferences.get("isSelfSignUpEnabled").getAsBoolean() : true;
    }

    public boolean isTagsVisible() {
        return preferences != null && preferences.get("isTagsVisible") != null ? preferences.get("isTagsVisible").getAsBoolean() : true;
    }

    public void setAppName(String name) {
        this.name = name;
    }

    public void setAppSecretId(String appSecretId) {
        this.appSecretId = appSecretId;
    }

    public void setClientAuthDomain(String clientAuthDomain) {
        this.clientAuthDomain = clientAuthDomain;
    }

    /**
     * Stored as given; the trailing slash is added on the next getDeskDomain call.
     */
    public void setDeskDomain(String deskDomain) {
        this.deskDomain = deskDomain;
    }

    public void setLanguage(String language) {
        this.language = language;
    }

    public void setName(String name) {
        this.name = name;
    }

    public void setPrimaryLocale(String primaryLocale) {
        this.primaryLocale = primaryLocale;
    }
}
