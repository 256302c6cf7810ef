/*
 * Keeps the portal SDK's local state. A single shared instance holds a context, writes attachments
 * into a private app folder, copies them out to external storage and clears cached folders. Most
 * config and profile values are written to one private SharedPreferences file and mirrored in
 * fields. Getters read the file again only while their field is empty or false. setDeskKey fills
 * this state from a config response. deleteKeys and clearPreference wipe it but keep the org id
 * and app key, and deleteKeys also keeps the install id and FCM token.
 */
package com.zoho.deskportalsdk.android.localdata;

import android.app.Application;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.model.DeskCommunityPreference;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.network.DeskProfileResponse;
import com.zoho.deskportalsdk.android.network.DeskStatusMappingResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldResponse;
import com.zoho.deskportalsdk.android.util.DeskConstants;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Vector;

import okhttp3.ResponseBody;

import org.json.JSONArray;

public class DeskFileHandler {

    /**
     * Created by the first getInstance call; the static getNetworkCacheDir returns null until
     * then.
     */
    private static DeskFileHandler instance;
    private Context context;
    /**
     * Folder under the app's private files directory; writeFile, getAttachmentPath and
     * getUploadAttachmentPath all build paths inside it, so their results line up.
     */
    private static final String ATTACH_FOLDER = "attachmentFolder";
    /**
     * The fields below mirror keys in the preferences file. For booleans, only false sends the
     * getter back to the file, so a true value stays cached until deleteKeys or clearPreference
     * resets it.
     */
    private boolean isInitFetchDone;
    private String departmentId;
    private String kbCategoryId;
    private String forumCategoryId;
    private boolean isLiveChatInitiated;
    private boolean isForumVisible;
    private boolean isKBVisisble;
    private boolean isHelpCenterPublic;
    private String chatPortalName;
    private String chatSDKAppKey;
    private String chatSDKAppKeyWithDC;
    private String chatSDKAccessKey;
    private boolean canShowAgentPhoto;
    /**
     * Static, so every holder of the instance sees the same value; it starts empty, setDeskKey
     * fills it from the config response, and both reset methods set it to null rather than empty.
     */
    private static String deskKey = "";
    private String userTZ;
    private String zuId;
    private String emailId;
    private String kbArticleCSSVersion;
    private String appTitle;
    private boolean isUserSignedIn;
    private String fcmToken;
    private boolean isPushAllowed;
    private boolean isPushRegistered;
    private String insId;

    /**
     * Private so that getInstance is the only way to build the shared instance.
     */
    private DeskFileHandler(Context context) {
        this.context = context;
    }

    /**
     * The context from the first call is kept for the life of the process; contexts passed to
     * later calls are ignored.
     */
    public static DeskFileHandler getInstance(Context context) {
        if (instance == null) {
            instance = new DeskFileHandler(context);
        }
        return instance;
    }

    /**
     * Streams a response body into the attachment folder under fileName, creating the folder if
     * needed. Any failure, including a rejected name, is printed and swallowed, so callers get no
     * signal that the write failed.
     */
    public void writeFile(String fileName, ResponseBody response) {
        InputStream inputStream = null;
        OutputStream outputStream = null;
        response.contentType();

        File attachmentFolder = new File(context.getFilesDir(), ATTACH_FOLDER);
        if (!attachmentFolder.exists()) {
            attachmentFolder.mkdir();
        }

        File downloadFile = new File(attachmentFolder, fileName);
        try {
            // Rejecting here, before createNewFile, means a name such as one with "../" that
            // resolves elsewhere leaves no file behind; inputStream is still null, so the finally
            // block closes nothing.
            if (!isInsideFolder(attachmentFolder, downloadFile)) {
                throw new IOException("File name resolves outside the attachment folder: " + fileName);
            }
            byte[] fileReader = new byte[4096];

            downloadFile.createNewFile();
            inputStream = response.byteStream();
            URLConnection.guessContentTypeFromStream(inputStream);

            outputStream = new FileOutputStream(downloadFile);

            // Copies in 4096-byte chunks until read returns -1; only the bytes read in each pass
            // are written, so a short final chunk is not padded.
            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);
            }

            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Same copy as the ResponseBody overload, but for a stream supplied by the caller, such as a
     * picked file before upload.
     */
    public void writeFile(String fileName, InputStream inputStream) {
        OutputStream outputStream = null;

        File attachmentFolder = new File(context.getFilesDir(), ATTACH_FOLDER);
        if (!attachmentFolder.exists()) {
            attachmentFolder.mkdir();
        }

        File uploadFile = new File(attachmentFolder, fileName);
        try {
            if (!isInsideFolder(attachmentFolder, uploadFile)) {
                throw new IOException("File name resolves outside the attachment folder: " + fileName);
            }
            byte[] fileReader = new byte[4096];

            uploadFile.createNewFile();
            outputStream = new FileOutputStream(uploadFile);

            while (true) {
                int read = inputStream.read(fileReader);

                if (read == -1) {
                    break;
                }

                outputStream.write(fileReader, 0, read);
            }

            outputStream.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            // The caller's stream is closed here in every case, even when the name is rejected, so
            // callers must not reuse it after this call.
            try {
                inputStream.close();
            } catch (IOException e) {
                e.printStackTrace();
            }

            if (outputStream != null) {
                try {
                    outputStream.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Compares canonical paths, which resolve "..", ".", and symbolic links. The trailing
     * separator makes a sibling such as "attachmentFolder2/x" fail the prefix test and makes the
     * folder itself count as outside. If either path cannot be resolved, the file is treated as
     * outside.
     */
    private static boolean isInsideFolder(File folder, File file) {
        try {
            String basePath = folder.getCanonicalPath() + File.separator;
            return file.getCanonicalPath().startsWith(basePath);
        } catch (IOException e) {
            return false;
        }
    }

    /**
     * Prefixes the id so two attachments with the same name do not collide; for id "123" and name
     * "a.png" the result is "123_a.png".
     */
    public String getAttachmentFileName(String attachmentId, String attachmentName) {
        attachmentName = attachmentId + "_" + attachmentName;
        return attachmentName;
    }

    /**
     * Gives the path that writeFile produces when it was called with getAttachmentFileName(Id,
     * name) as the file name.
     */
    public String getAttachmentPath(String Id, String name) {
        return context.getFilesDir() + File.separator + ATTACH_FOLDER + File.separator + getAttachmentFileName(Id, name);
    }

    /**
     * Unlike getAttachmentPath, no id prefix is added, matching files written with the bare name.
     */
    public String getUploadAttachmentPath(String name) {
        return context.getFilesDir() + File.separator + ATTACH_FOLDER + File.separator + name;
    }

    /**
     * Creates the folder on demand, so a non-null result always names a directory that was made if
     * missing.
     */
    public static File getNetworkCacheDir() {
        if (instance != null) {
            File folder = new File(instance.context.getApplicationContext().getCacheDir(), "response-cache");
            if (!folder.exists()) {
                folder.mkdirs();
            }
            return folder;
        } else
            return null;
    }

    /**
     * Removes the image cache, the attachment folder and the response cache. Because
     * getNetworkCacheDir creates the folder before the exists check, that check passes whenever an
     * instance exists, and the folder is deleted until the next call recreates it.
     */
    public void clearDiskCache() {
        clearPicassoCache();
        deleteDir(new File(context.getFilesDir(), ATTACH_FOLDER));
        if (getNetworkCacheDir() != null && getNetworkCacheDir().exists()) {
            deleteDir(getNetworkCacheDir());
        }
    }

    /**
     * Returns false both when the folder is absent and when deleting part of it fails.
     */
    private boolean clearPicassoCache() {
        File appCacheDir = new File(context.getApplicationContext().getCacheDir(), "picasso-cache");
        if (appCacheDir.exists() && appCacheDir.isDirectory()) {
            return deleteDir(appCacheDir);
        }
        return false;
    }

    /**
     * Deletes depth first and stops at the first child that cannot be removed, returning false and
     * leaving that child's remaining siblings and the parent in place.
     */
    private boolean deleteDir(File dir) {
        if (dir.isDirectory()) {
            String[] children = dir.list();
            for (int i = 0; i < children.length; i++) {
                boolean success = deleteDir(new File(dir, children[i]));
                if (!success) {
                    return false;
                }
            }
        }
        return dir.delete(); // The directory is empty now and can be deleted.
    }

    /**
     * Applies a config response. The saved KB category is read before saveSingleDepartmentData
     * overwrites it; if a non-null new id differs, cached KB articles are dropped. Preferences and
     * business hours are stored before live chat and the IAM SDK are started from the same
     * response, and written again when IAM setup reports success.
     */
    public void setDeskKey(DeskConfigResponse deskKeyObj) {
        deskKey = deskKeyObj.getAppSecretId();
        if(deskKeyObj.getKbCategoryId() != null && !getSavedKBCategoryId().equals(deskKeyObj.getKbCategoryId())) {
            DeskPortalSDKDatabase.getInMemoryDatabase(context).deskKBArticleDAO().deleteKBArticles();
        }
        saveSingleDepartmentData(deskKeyObj);
        savePreferences(deskKeyObj);

        DeskUtil.getInstance(context).setBusinessHoursPref(deskKeyObj);

        ZohoDeskPortalSDK.getInstance((Application) context.getApplicationContext()).initLiveChat(deskKeyObj.getChatSDKAppKey(), deskKeyObj.getChatSDKAccessKey(), deskKeyObj.getPortalName(), deskKeyObj.getChatSDKAppKeyWithDC());
        boolean isIAMSet = ZohoDeskPortalSDK.getInstance((Application) context.getApplicationContext()).initIAMSDK(deskKeyObj.getClientId(), deskKeyObj.getClientSecretId(), deskKeyObj.getPortalId(),deskKeyObj.getClientAuthDomain());
        if (isIAMSet) {
            saveSingleDepartmentData(deskKeyObj);
            savePreferences(deskKeyObj);
            DeskUtil.getInstance(context).setBusinessHoursPref(deskKeyObj);
        }
    }

    public static String getDeskKey() {
        return deskKey;
    }

    /**
     * isHelpCenterPublic, isKBVisisble, isForumVisible and canShowAgentPhoto share one pattern:
     * return the cached true, otherwise read the saved flag, defaulting to false.
     */
    public boolean isHelpCenterPublic() {
        if (!isHelpCenterPublic) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            isHelpCenterPublic = appPref.getBoolean("isHelpcenterPublic", false);
        }
        return isHelpCenterPublic;
    }

    public boolean isKBVisisble() {
        if (!isKBVisisble) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            isKBVisisble = appPref.getBoolean("isKbVisible", false);
        }
        return isKBVisisble;
    }

    public boolean isForumVisible() {
        if (!isForumVisible) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            isForumVisible = appPref.getBoolean("isForumVisible", false);
        }
        return isForumVisible;
    }

    /**
     * Held only in memory, never persisted; savePreferences resets it to false on every config
     * response.
     */
    public boolean isLiveChatInitiated() {
        return isLiveChatInitiated;
    }

    public void isLiveChatInitiated(boolean isChatIniated) {
        isLiveChatInitiated = isChatIniated;
    }

    /**
     * Reads the file while the cached id is null or empty, returning "" when nothing was saved.
     */
    public String getDepartmentId() {
        if (TextUtils.isEmpty(departmentId)) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            departmentId = appPref.getString("departmentId", "");
        }
        return departmentId;
    }

    /**
     * Unlike most getters here, the KB and forum category ids are returned straight from memory,
     * so they stay null until saveSingleDepartmentData runs in this process.
     */
    public String getKbCategoryId() {
        return kbCategoryId;
    }

    public String getForumCategoryId() {
        return forumCategoryId;
    }

    /**
     * Returns null rather than "" when no key is saved, unlike getChatSDKAppKeyWithDC.
     */
    public String getChatSDKAppKey() {
        if (TextUtils.isEmpty(chatSDKAppKey)) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            chatSDKAppKey = appPref.getString("chatAppKey", null);
        }
        return chatSDKAppKey;
    }

    public String getChatSDKAppKeyWithDC() {
        if (TextUtils.isEmpty(chatSDKAppKeyWithDC)) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            chatSDKAppKeyWithDC = appPref.getString("chatAppKeyWithDC", "");
        }
        return chatSDKAppKeyWithDC;
    }

    public String getChatSDKAccessKey() {
        if (TextUtils.isEmpty(chatSDKAccessKey)) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            chatSDKAccessKey = appPref.getString("chatAccessKey", null);
        }
        return chatSDKAccessKey;
    }

    public String getChatPortalName() {
        if (TextUtils.isEmpty(chatPortalName)) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            chatPortalName = appPref.getString("chatPortalName", null);
        }
        return chatPortalName;
    }

    public boolean canShowAgentPhoto() {
        if (!canShowAgentPhoto) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            canShowAgentPhoto = appPref.getBoolean("canShowAgentPhoto", false);
        }
        return canShowAgentPhoto;
    }

    public boolean isInitFetchDone() {
        if (!isInitFetchDone) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            isInitFetchDone = appPref.getBoolean("isInitFetchDone", false);
        }
        return isInitFetchDone;
    }

    /**
     * Falls back to "v1" when no version has been saved.
     */
    public String getKbArticleCSSVersion() {
        if (TextUtils.isEmpty(kbArticleCSSVersion)) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            kbArticleCSSVersion = appPref.getString("kbArticleCSSVersion", "v1");
        }
        return kbArticleCSSVersion;
    }

    /**
     * Updates the in-memory copies first, then writes the same values to the file in one editor,
     * applied asynchronously. The deskDomain value is not cached here; getDeskDomain reads it from
     * the file.
     */
    private void savePreferences(DeskConfigResponse deskConfigApiResponse) {
        isInitFetchDone = true;
        this.isLiveChatInitiated = false;
        isForumVisible = deskConfigApiResponse.isForumsVisible();

        isKBVisisble = deskConfigApiResponse.isKBVisisble();
        isHelpCenterPublic = deskConfigApiResponse.isHelpCenterPublic();
        chatSDKAppKey = deskConfigApiResponse.getChatSDKAppKey();
        chatSDKAppKeyWithDC = deskConfigApiResponse.getChatSDKAppKeyWithDC();
        chatSDKAccessKey = deskConfigApiResponse.getChatSDKAccessKey();
        chatPortalName = deskConfigApiResponse.getPortalName();
        canShowAgentPhoto = deskConfigApiResponse.canShowAgentPhoto();
        kbArticleCSSVersion = deskConfigApiResponse.getKbArticleCSSVersion();
        isPushAllowed = deskConfigApiResponse.isPushNotifAllowed();
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();

        editor.putBoolean("isForumVisible", deskConfigApiResponse.isForumsVisible());
        editor.putBoolean("isKbVisible", deskConfigApiResponse.isKBVisisble());
        editor.putBoolean("isHelpcenterPublic", deskConfigApiResponse.isHelpCenterPublic());
        // Chat counts as enabled only when both the app key and the access key are non-empty; for
        // example, app key "abc" with an empty access key stores false.
        boolean isChatEnabled = (TextUtils.isEmpty(deskConfigApiResponse.getChatSDKAppKey()) || TextUtils.isEmpty(deskConfigApiResponse.getChatSDKAccessKey())) ? false : true;
        editor.putBoolean("isLiveChatEnabled", isChatEnabled);
        editor.putString("chatAppKey", deskConfigApiResponse.getChatSDKAppKey());
        editor.putString("chatAppKeyWithDC", deskConfigApiResponse.getChatSDKAppKeyWithDC());
        editor.putString("chatAccessKey", deskConfigApiResponse.getChatSDKAccessKey());
        editor.putString("chatPortalName", deskConfigApiResponse.getPortalName());
        editor.putBoolean("canShowAgentPhoto", deskConfigApiResponse.canShowAgentPhoto());
        editor.putString("kbArticleCSSVersion", deskConfigApiResponse.getKbArticleCSSVersion());
        editor.putBoolean("isPushAllowed", deskConfigApiResponse.isPushNotifAllowed());
        // Persisting true lets isInitFetchDone report a completed config fetch in later processes
        // without another call.
        editor.putBoolean("isInitFetchDone", true);
        editor.putString("deskDomain", deskConfigApiResponse.getDeskDomain());
        editor.apply();
    }

    /**
     * Stores department, KB category and forum category ids both in fields and in the file; a null
     * id is written as null too.
     */
    private void saveSingleDepartmentData(DeskConfigResponse deskConfigApiResponse) {
        departmentId = deskConfigApiResponse.getDepartmentId();
        kbCategoryId = deskConfigApiResponse.getKbCategoryId();
        forumCategoryId = deskConfigApiResponse.getForumCategoryId();
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        editor.putString("departmentId", departmentId);
        editor.putString("kbCategoryId", kbCategoryId);
        editor.putString("forumCategoryId", forumCategoryId);
        editor.apply();
    }

    /**
     * Reads the file directly, not the field, so setDeskKey compares against the last persisted
     * id; "" when none was saved.
     */
    private String getSavedKBCategoryId(){
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        return appPref.getString("kbCategoryId", "");
    }

    /**
     * Exposes the same preferences file every method here reads and writes, so callers can read
     * any key directly.
     */
    public SharedPreferences getAppKeys() {
        return context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
    }

    /**
     * The id is stored under "deskOrgId" and the key under "deskAppKey"; both reset methods carry
     * these two across their clear.
     */
    public void saveAppData(long appId, String appKey) {
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        editor.putLong("deskOrgId", appId);
        editor.putString("deskAppKey", appKey);
        editor.apply();
    }

    /**
     * Returns the value saved as appKey by saveAppData, or "" when none exists.
     */
    public String getAppId() {
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        return appPref.getString("deskAppKey", "");
    }

    /**
     * Signs out the config state. insId and fcmToken are fetched before the clear, from memory or
     * the file, and written back after it. The editor that clears is applied before the later
     * editors, so the values written after it survive. deskOrgId and deskAppKey are handled the
     * same way.
     */
    public void deleteKeys() {
        deskKey = null;
        this.departmentId = null;
        kbCategoryId = null;
        forumCategoryId = null;
        isLiveChatInitiated = false;
        isForumVisible = false;
        isKBVisisble = false;
        isHelpCenterPublic = false;
        chatSDKAppKey = null;
        chatSDKAppKeyWithDC = null;
        chatSDKAccessKey = null;
        chatPortalName = null;
        canShowAgentPhoto = false;
        appTitle = null;
        userTZ = null;
        zuId = null;
        emailId = null;
        kbArticleCSSVersion = null;
        insId = getInsId();
        fcmToken = getFcmToken();
        isInitFetchDone = false;
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        long orgId = appPref.getLong("deskOrgId", 0);
        String appKey = appPref.getString("deskAppKey", "");
        saveAppData(orgId, appKey);
        SharedPreferences.Editor editor = appPref.edit();
        editor.clear();
        editor.apply();
        saveAppData(orgId, appKey);
        setInsId(insId);
        setFcmToken(fcmToken);
    }

    /**
     * A fuller reset than deleteKeys: sign-in, push flags, install id and FCM token are also
     * dropped, and only deskOrgId and deskAppKey are written back after the clear.
     */
    public void clearPreference() {
        deskKey = null;
        this.departmentId = null;
        kbCategoryId = null;
        forumCategoryId = null;
        isLiveChatInitiated = false;
        isForumVisible = false;
        isKBVisisble = false;
        isHelpCenterPublic = false;
        chatSDKAppKey = null;
        chatSDKAppKeyWithDC = null;
        chatSDKAccessKey = null;
        chatPortalName = null;
        canShowAgentPhoto = false;
        appTitle = null;
        userTZ = null;
        zuId = null;
        emailId = null;
        kbArticleCSSVersion = null;
        zuId = null;
        emailId = null;
        isUserSignedIn = false;
        fcmToken = null;
        insId = null;
        isPushRegistered = false;
        isPushAllowed = false;
        isInitFetchDone = false;
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        long orgId = appPref.getLong("deskOrgId", 0);
        String appKey = appPref.getString("deskAppKey", "");
        SharedPreferences.Editor editor = appPref.edit();
        editor.clear();
        editor.apply();
        saveAppData(orgId, appKey);
    }

    /**
     * If nothing is saved, the current field value is the default, so the result stays null or
     * empty.
     */
    public String getUserTimeZone() {
        if (TextUtils.isEmpty(userTZ)) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            userTZ = appPref.getString("userTimezone", userTZ);
        }
        return userTZ;
    }

    public String getAppTiltle() {
        if (TextUtils.isEmpty(appTitle)) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            appTitle = appPref.getString("appTitle", appTitle);
        }
        return appTitle;
    }

    /**
     * Sets the title in memory and in the file, so getAppTiltle returns it without a file read.
     */
    public void saveHelpDeskTitle(String title) {
        appTitle = title;
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        editor.putString("appTitle", title);
        editor.apply();
    }

    /**
     * Returns "0" when no user id has been saved.
     */
    public String getCurrentUserID() {
        if (TextUtils.isEmpty(zuId)) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            zuId = appPref.getString("userId", "0");
        }
        return zuId;
    }

    /**
     * Caches and persists the profile's id, time zone and email and marks the user signed in; the
     * saved values feed getCurrentUserID, getUserTimeZone, getCurrentUserEmailID and
     * isUserSignedIn.
     */
    public void setUserPref(DeskProfileResponse userObj) {
        zuId = userObj.getId();
        userTZ = userObj.getTimeZone();
        zuId = userObj.getId();
        emailId = userObj.getEmailId();
        isUserSignedIn = true;
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        editor.putString("userTimezone", userObj.getTimeZone());
        editor.putString("userId", userObj.getId());
        editor.putString("emailAddress", userObj.getEmailId());
        editor.putBoolean("isUserSignedIn", true);
        editor.apply();
    }

    public String getCurrentUserEmailID() {
        if (TextUtils.isEmpty(emailId)) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            emailId = appPref.getString("emailAddress", "");
        }
        return emailId;
    }

    public boolean isUserSignedIn() {
        if (!isUserSignedIn) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            isUserSignedIn = appPref.getBoolean("isUserSignedIn", false);
        }
        return isUserSignedIn;
    }

    /**
     * Writes through to the file; note that isUserSignedIn rereads the file whenever the cached
     * value is false.
     */
    public void setUserSignedIn(boolean userSignedIn) {
        isUserSignedIn = userSignedIn;
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        editor.putBoolean("isUserSignedIn", userSignedIn);
        editor.apply();
    }

    /**
     * setFcmToken and setInsId persist the value as given; deleteKeys relies on them to restore
     * both values after its clear.
     */
    public void setFcmToken(String fcmToken) {
        this.fcmToken = fcmToken;
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        editor.putString("fcmToken", fcmToken);
        editor.apply();
    }

    public String getFcmToken() {
        if (TextUtils.isEmpty(fcmToken)) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            fcmToken = appPref.getString("fcmToken", "");
        }
        return fcmToken;
    }

    public void setInsId(String insId) {
        this.insId = insId;
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        editor.putString("insId", insId);
        editor.apply();
    }

    public String getInsId() {
        if (TextUtils.isEmpty(insId)) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            insId = appPref.getString("insId", "");
        }
        return insId;
    }

    /**
     * The saved flag comes from the config response's push setting in savePreferences.
     */
    public boolean isPushAllowed() {
        if (!isPushAllowed) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            isPushAllowed = appPref.getBoolean("isPushAllowed", false);
        }
        return isPushAllowed;
    }

    /**
     * Copies a file into the external attachments folder, picking a free name first. For
     * "report.pdf", loc is 6. If the name is taken, "-1" is inserted to give "report-1.pdf". On
     * the next pass the old "-1" is cut out and "-2" put in, giving "report-2.pdf". A name without
     * a dot gets the suffix at its end. Nothing is copied when the folder cannot be listed.
     */
    public void copyFileToExternalDirectory(String sourcePath, String fileName) {
        String currentExternalStorageDirectory = getExternalFileDirectory();
        File currentExternalStorage = new File(currentExternalStorageDirectory);
        if (currentExternalStorage.list() != null) {
            Vector<String> mFileNames = new Vector<>(Arrays.asList(currentExternalStorage.list()));
            // loc is fixed from the original name, so each suffix is placed just before the last
            // dot and the extension is kept.
            int loc = fileName.lastIndexOf('.');
            if (loc == -1) {
                loc = fileName.length();
            }
            int i = 0;

            while (mFileNames.contains(fileName)) {
                i++;
                if (i - 1 == 0) {
                    StringBuffer strBuffer = new StringBuffer(fileName);
                    strBuffer.insert(loc, "-" + i);
                    fileName = strBuffer.toString();
                } else {
                    fileName = fileName.substring(0, loc) + "-" + i + fileName.substring(loc + ("-" + (i - 1)).length());
                }
            }

            // The folder path ends in "/", so plain concatenation yields a path inside it; a name
            // that resolves elsewhere makes the method return without copying.
            File targetFile = new File(currentExternalStorageDirectory + fileName);
            if (!isInsideFolder(currentExternalStorage, targetFile)) {
                return;
            }
            copyFile(new File(sourcePath), targetFile);
            DeskUtil.getMimeType(fileName);
        }
    }

    /**
     * Creates the base and "Attachments" folders if absent and returns the absolute path with a
     * trailing "/", which copyFileToExternalDirectory relies on when joining names.
     */
    private String getExternalFileDirectory() {
        File deskFilePath = new File(DeskConstants.DESK_EXTERNAL_DIRECTORY);
        if (!deskFilePath.exists()) {
            deskFilePath.mkdirs();
        }
        String exDeskPath = DeskConstants.DESK_EXTERNAL_DIRECTORY + "/Attachments";
        File attachentFolder = new File(exDeskPath);
        if (!attachentFolder.exists()) {
            attachentFolder.mkdir();
        }
        return attachentFolder.getAbsolutePath() + "/";
    }

    /**
     * Copies in 1024-byte chunks; failures are printed and swallowed, and both streams are closed
     * separately in the finally block.
     */
    private void copyFile(File sourceLocation, File targetLocation) {
        InputStream in = null;
        OutputStream out = null;
        try {
            in = new FileInputStream(sourceLocation);
            out = new FileOutputStream(targetLocation);
            byte[] buf = new byte[1024];
            int len;
            while ((len = in.read(buf)) > 0) {
                out.write(buf, 0, len);
            }
            out.flush();
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            if (in != null) {
                try {
                    in.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }

            if (out != null) {
                try {
                    out.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        }
    }

    /**
     * Each field with a non-empty status mapping overwrites the same "statusMapping" key, so the
     * last such field in the list is the one kept. commit writes synchronously, unlike the apply
     * calls elsewhere.
     */
    public void saveStatusMapping(ArrayList<DeskTicketFieldResponse> fields) {
        for (int i = 0; i < fields.size(); i++) {
            DeskTicketFieldResponse currentField = fields.get(i);
            if (currentField.getStatusMapping().size() > 0) {
                ArrayList<DeskStatusMappingResponse> statusMappingList = (ArrayList<DeskStatusMappingResponse>) currentField.getStatusMapping();
                SharedPreferences sharedPreferences = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
                JsonArray jsonArray = new Gson().toJsonTree(statusMappingList).getAsJsonArray();
                SharedPreferences.Editor editor = sharedPreferences.edit();
                editor.putString("statusMapping", jsonArray.toString());
                editor.commit();
            }
        }
    }

    /**
     * "noValue" marks a missing key; both a missing key and JSON that fails to parse give null, so
     * callers must handle null.
     */
    public JSONArray getStatusMapping() {
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        String statusMappingJson = appPref.getString("statusMapping", "noValue");
        if (!statusMappingJson.equals("noValue")) {
            try {
                return new JSONArray(statusMappingJson);
            } catch (Exception e) {
                e.printStackTrace();
                return null;
            }
        }
        return null;
    }


    /**
     * Stores the default topic type and the string form of the allowed types, which
     * getCommunityTypes later parses with Gson.
     */
    public void setCommunityPreferences(DeskCommunityPreference communityPreference) {
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        editor.putString("defaultType", communityPreference.getDefaultTopicType());
        editor.putString("allowedTypes", communityPreference.getTopicTypesArray().toString());
        editor.apply();
    }

    /**
     * The stored string is parsed as a JSON array; when nothing has been saved, the empty default
     * is what gets handed to Gson.
     */
    public JsonArray getCommunityTypes() {

        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        String preValue = appPref.getString("allowedTypes", "");
        Gson gson = new Gson();
        return gson.fromJson(preValue, JsonArray.class);
    }

    public String getCommunityDefaultType() {
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        return appPref.getString("defaultType", "");
    }

    /**
     * Prefers the domain saved from the config response and falls back to
     * ZohoDeskPortalSDK.getDomain when none is saved or it is empty.
     */
    public String getDeskDomain() {
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        String domain = appPref.getString("deskDomain", "");
        if(!TextUtils.isEmpty(domain)) {
            return domain;
        }else
            return ZohoDeskPortalSDK.getDomain();

    }

    /**
     * Same lazy pattern as the other flags: a cached true is returned without touching the file.
     */
    public boolean isPushRegistered() {
        if (!isPushRegistered) {
            SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
            isPushRegistered = appPref.getBoolean("isPushRegistered", false);
        }
        return isPushRegistered;
    }

    /**
     * Setter sharing the getter's name; it updates memory and the file together, like
     * isInitFetchDone(boolean) below.
     */
    public void isPushRegistered(boolean isPushRegistered) {
        this.isPushRegistered = isPushRegistered;
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        editor.putBoolean("isPushRegistered", isPushRegistered);
        editor.apply();
    }

    /**
     * Lets callers mark the config fetch done or not without a response object; savePreferences
     * sets the same key to true.
     */
    public void isInitFetchDone(boolean isInitFetchDone) {
        this.isInitFetchDone = isInitFetchDone;
        SharedPreferences appPref = context.getSharedPreferences(context.getString(R.string.desk_library_deskinit), Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = appPref.edit();
        editor.putBoolean("isInitFetchDone", isInitFetchDone);
        editor.apply();
    }

}
