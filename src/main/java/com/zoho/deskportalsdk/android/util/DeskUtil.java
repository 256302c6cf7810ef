package com.zoho.deskportalsdk.android.util;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.TypedArray;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.activity.DeskNavigationActivity;
import com.zoho.deskportalsdk.android.model.BusinessHoursPreference;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskDepartment;
import com.zoho.deskportalsdk.android.model.DeskLocalAttachment;
import com.zoho.deskportalsdk.android.model.PreFillTicketFiled;
import com.zoho.deskportalsdk.android.network.DeskConfigResponse;
import com.zoho.deskportalsdk.android.network.DeskNewTicketData;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldResponse;
import com.zoho.salesiqembed.ZohoSalesIQ;

import java.io.File;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.TreeMap;

/**
 * The package's shared settings (the caller's DeskConfig map, theme, clipboard, business hours) and
 * its helpers: logging, network state, opening the navigation screen, dates, sizes, ticket JSON.
 */
public class DeskUtil {

    private static DeskUtil instance;

    private final Context context;
    private HashMap<String, Object> config = new HashMap<>();
    private HashMap<Long, List<PreFillTicketFiled>> preFillTicketFieldsList = new HashMap<>();
    private boolean isAccountsUserSet;
    private boolean isClipboardDisabled;
    private int currentTheme = R.style.deskTheme_Light;
    private BusinessHoursPreference businessHours;

    private DeskUtil(Context context) {
        this.context = context.getApplicationContext();
    }

    public static DeskUtil getInstance(Context context) {
        if (instance == null) {
            instance = new DeskUtil(context);
        }
        return instance;
    }

    /**
     * Logs only while ZohoDeskPortalSDK.Logger is enabled.
     */
    public static void checkAndLogMessage(String message) {
        if (ZohoDeskPortalSDK.Logger.isLogsEnabled()) {
            Log.d("ZohoDeskPortalSDK", String.valueOf(message));
        }
    }

    public static boolean isConnectedToNetwork(Context context) {
        ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = manager == null ? null : manager.getActiveNetworkInfo();
        return info != null && info.isConnected();
    }

    /**
     * The caller's DeskConfig map (DeskConstants keys); a key that is not set shows its module.
     */
    public void setConfig(Map<String, Object> configMap) {
        config = new HashMap<>(configMap);
    }

    private boolean isShown(String key) {
        Object value = config.get(key);
        return !(value instanceof Boolean) || (Boolean) value;
    }

    public boolean isShowKB() {
        return isShown(DeskConstants.SHOW_KB);
    }

    public boolean isShowCommunity() {
        return isShown(DeskConstants.SHOW_COMMUNITY);
    }

    public boolean isShowCreateTicket() {
        return isShown(DeskConstants.SHOW_CREATE_TICKET);
    }

    public boolean isShowMyTickets() {
        return isShown(DeskConstants.SHOW_MY_TICKETS);
    }

    public String getLogsFilepath() {
        return (String) config.get(DeskConstants.LOGS_FILE_PATH);
    }

    /**
     * The language the caller set, else the device's.
     */
    public Locale getLocale() {
        String language = (String) config.get(DeskConstants.LANGUAGE);
        return TextUtils.isEmpty(language) ? Locale.getDefault() : new Locale(language);
    }

    public boolean isAccountsUserSet() {
        return isAccountsUserSet;
    }

    public void isAccountsUserSet(boolean isAccountsUserSet) {
        this.isAccountsUserSet = isAccountsUserSet;
    }

    public boolean isClipboardDisabled() {
        return isClipboardDisabled;
    }

    public void setClipboardDisabled(boolean isClipboardDisabled) {
        this.isClipboardDisabled = isClipboardDisabled;
    }

    public void setCurrentTheme(int theme) {
        currentTheme = theme;
    }

    public void checkAndSetTheme(Activity activity) {
        activity.setTheme(currentTheme);
    }

    public static boolean isDarkTheme(Context context) {
        return getInstance(context).currentTheme == R.style.deskTheme_Dark;
    }

    /**
     * Chat is allowed unless the portal's business hours are on and the time there is outside them
     * ("HH:mm" start and end).
     */
    public boolean isChatAllowed() {
        if (businessHours == null || !businessHours.isActive() || businessHours.getTimeDetails() == null) {
            return true;
        }
        SimpleDateFormat format = new SimpleDateFormat("HH:mm", Locale.ENGLISH);
        if (!TextUtils.isEmpty(businessHours.getTimeZone())) {
            format.setTimeZone(TimeZone.getTimeZone(businessHours.getTimeZone()));
        }
        String now = format.format(new java.util.Date());
        String start = businessHours.getTimeDetails().getStartTime();
        String end = businessHours.getTimeDetails().getEndTime();
        if (end.compareTo(start) < 0) {
            return now.compareTo(start) >= 0 || now.compareTo(end) < 0;
        }
        return now.compareTo(start) >= 0 && now.compareTo(end) < 0;
    }

    /**
     * Kept from the portal's config reply with the rest of its settings.
     */
    public void setBusinessHoursPref(DeskConfigResponse deskConfigResponse) {
        businessHours = deskConfigResponse.getBusinessHoursPref();
    }

    public void setDepartmentsToLiveChat(List<DeskDepartment> departments) {
        ArrayList<String> names = new ArrayList<>();
        for (DeskDepartment department : departments) {
            names.add(department.getName());
        }
        ZohoSalesIQ.Chat.setDepartments(names);
    }

    public static boolean showPoweredBy() {
        return true;
    }

    public static int getThemeColor(Context context, int attr, int defaultColor) {
        TypedValue typedValue = new TypedValue();
        if (context.getTheme().resolveAttribute(attr, typedValue, true)) {
            TypedArray array = context.obtainStyledAttributes(typedValue.data, new int[]{attr});
            int color = array.getColor(0, context.getResources().getColor(defaultColor));
            array.recycle();
            return color;
        }
        return context.getResources().getColor(defaultColor);
    }

    public static int dpToPx(Context context, int dp) {
        return Math.round(dp * context.getResources().getDisplayMetrics().density);
    }

    /**
     * A colour per letter for category initials.
     */
    public static HashMap<String, Integer> getColorMap() {
        int[] colors = {0xFF1E88E5, 0xFF43A047, 0xFFE53935, 0xFF8E24AA, 0xFFFB8C00, 0xFF00ACC1};
        HashMap<String, Integer> colorMap = new HashMap<>();
        for (char letter = 'A'; letter <= 'Z'; letter++) {
            colorMap.put(String.valueOf(letter), colors[(letter - 'A') % colors.length]);
        }
        return colorMap;
    }

    public String getThemedCss(Context context, boolean themeColorEnabled) {
        String color = isDarkTheme(context) ? "#FFFFFF" : "#212121";
        String background = isDarkTheme(context) ? "#303030" : "#FFFFFF";
        return "<style>body{color:" + color + ";" + (themeColorEnabled ? "background-color:" + background + ";" : "") + "}</style>";
    }

    /**
     * Sets up a view that shows portal content: a WebView gets the package's encoding, no scripts.
     */
    public static void setWebViewProps(Context context, View view, String baseUrl) {
        if (view instanceof WebView) {
            WebSettings settings = ((WebView) view).getSettings();
            settings.setJavaScriptEnabled(false);
            settings.setDefaultTextEncodingName(DeskConstants.UTF);
        }
    }

    public static String getMimeType(String fileName) {
        String extension = MimeTypeMap.getFileExtensionFromUrl(fileName);
        String type = extension == null ? null : MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension.toLowerCase(Locale.ROOT));
        return type == null ? "application/octet-stream" : type;
    }

    public static int getAttachmentResource(String fileName) {
        return R.drawable.desk_ic_attach_file_black_24dp;
    }

    public static String readableFileSize(long size) {
        if (size <= 0) {
            return "0 B";
        }
        String[] units = {"B", "KB", "MB", "GB"};
        int group = Math.min(units.length - 1, (int) (Math.log10(size) / Math.log10(1024)));
        return String.format(Locale.ENGLISH, "%.1f %s", size / Math.pow(1024, group), units[group]);
    }

    /**
     * The portal's times are ISO 8601 in UTC ("2020-01-31T10:15:30.000Z"); 0 when empty or unreadable.
     */
    public static long convertTimeToLong(String time) {
        if (TextUtils.isEmpty(time)) {
            return 0;
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.ENGLISH);
        format.setTimeZone(TimeZone.getTimeZone("UTC"));
        try {
            return format.parse(time).getTime();
        } catch (ParseException e) {
            return 0;
        }
    }

    public Long getDisplayTime(String time) {
        return convertTimeToLong(time);
    }

    public String calculateTimeElapsed(Context context, Long time, boolean isShort) {
        long minutes = Math.max(0, (System.currentTimeMillis() - time) / 60000);
        if (minutes < 60) {
            return minutes + (isShort ? "m" : " minutes ago");
        } else if (minutes < 60 * 24) {
            return minutes / 60 + (isShort ? "h" : " hours ago");
        }
        return minutes / (60 * 24) + (isShort ? "d" : " days ago");
    }

    public boolean isValidDate(String value) {
        return isValidDateTime(value, false);
    }

    public boolean isValidDateTime(String value, boolean isDateTime) {
        SimpleDateFormat format = new SimpleDateFormat(isDateTime ? "yyyy-MM-dd'T'HH:mm:ss" : "yyyy-MM-dd", Locale.ENGLISH);
        format.setLenient(false);
        try {
            format.parse(value);
            return true;
        } catch (ParseException e) {
            return false;
        }
    }

    /**
     * At most maxLength digits in all, decimalPlaces of them after the point.
     */
    public boolean isValidDecimal(String value, int maxLength, int decimalPlaces) {
        if (!value.matches("-?\\d*(\\.\\d*)?") || value.replace("-", "").replace(".", "").isEmpty()) {
            return false;
        }
        String[] parts = value.replace("-", "").split("\\.", -1);
        int fraction = parts.length > 1 ? parts[1].length() : 0;
        return fraction <= decimalPlaces && parts[0].length() + fraction <= maxLength;
    }

    public boolean isValidPercent(String value) {
        try {
            double percent = Double.parseDouble(value);
            return percent >= 0 && percent <= 100;
        } catch (NumberFormatException e) {
            return false;
        }
    }

    public HashMap<Long, List<PreFillTicketFiled>> getPreFillTicketFieldsList() {
        return preFillTicketFieldsList;
    }

    /**
     * Keeps the pre-filled fields that the department's form has.
     */
    public void validateAndAddToPreFill(List<DeskTicketFieldResponse> fields, List<PreFillTicketFiled> preFillTicketFields, long departmentId) {
        ArrayList<PreFillTicketFiled> valid = new ArrayList<>();
        for (PreFillTicketFiled preFill : preFillTicketFields) {
            for (DeskTicketFieldResponse field : fields) {
                if (preFill.getFieldApiName().equals(field.getApiName())) {
                    valid.add(preFill);
                    break;
                }
            }
        }
        preFillTicketFieldsList.put(departmentId, valid);
    }

    /**
     * The uploaded attachments in the order of their index.
     */
    public List<DeskAttachment> getAttachmentsListToSend(HashMap<Integer, DeskAttachment> uploaded) {
        return new ArrayList<>(new TreeMap<>(uploaded).values());
    }

    public DeskLocalAttachment getFileDataFrmFileCam(Uri uri, String path) {
        File file = new File(path);
        DeskLocalAttachment attachment = new DeskLocalAttachment();
        attachment.setDataUri(uri);
        attachment.setName(file.getName());
        attachment.setSize(file.length());
        attachment.setMimeType(getMimeType(file.getName()));
        return attachment;
    }

    public String getDeviceDetails() {
        return Build.MANUFACTURER + " " + Build.MODEL + ", Android " + Build.VERSION.RELEASE;
    }

    /**
     * The ticket as the portal's tickets API takes it; a guest ticket also carries the contact.
     */
    public static JsonObject convertTicketFieldsToJson(DeskNewTicketData data, boolean isGuest) {
        JsonObject ticket = new JsonObject();
        ticket.addProperty("departmentId", String.valueOf(data.getDepartmentId()));
        ticket.addProperty("subject", data.getSubject());
        if (!TextUtils.isEmpty(data.getDescription())) {
            ticket.addProperty("description", data.getDescription());
        }
        if (isGuest) {
            JsonObject contact = new JsonObject();
            contact.addProperty("email", data.getEmail());
            if (!TextUtils.isEmpty(data.getContactName())) {
                contact.addProperty("lastName", data.getContactName());
            }
            ticket.add("contact", contact);
        }
        return ticket;
    }

    /**
     * Opens the navigation screen on a module (DeskConstants.MODULE_INDEX_*).
     */
    public static void openDeskNavigation(Activity activity, int moduleIndex) {
        Intent intent = new Intent(activity, DeskNavigationActivity.class);
        intent.putExtra(DeskConstants.MODULE_TO_BE_OPENED, moduleIndex);
        activity.startActivity(intent);
    }

    /**
     * Opens the navigation screen on a category (with its title) or an article; -1 means none.
     */
    public static void openDeskNavigation(Activity activity, long categoryId, long articleId, String categoryTitle) {
        Intent intent = new Intent(activity, DeskNavigationActivity.class);
        intent.putExtra(DeskConstants.HELP_CENTER_CATEGORY_ID, categoryId);
        intent.putExtra(DeskConstants.HELP_CENTER_ARTICLE_ID, articleId);
        intent.putExtra(DeskConstants.HELP_CENTER_CATEGORY_TITLE, categoryTitle);
        activity.startActivity(intent);
    }

    public static void openDeskNavigationKBWithPermalink(Activity activity, String permalink, boolean isCategory) {
        Intent intent = new Intent(activity, DeskNavigationActivity.class);
        intent.putExtra(DeskConstants.HELP_CENTER_PERMALINK, permalink);
        intent.putExtra(DeskConstants.IS_CATEGORY, isCategory);
        activity.startActivity(intent);
    }

    public static void openDeskNavigationTopicDetails(Activity activity, long topicId) {
        Intent intent = new Intent(activity, DeskNavigationActivity.class);
        intent.putExtra(DeskConstants.COMMUNITY_TOPIC_ID, topicId);
        activity.startActivity(intent);
    }
}
