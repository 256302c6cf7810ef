/*
 * Base activity for the desk screens, holding behaviour they share. onCreate applies the SDK theme
 * and locale before the platform builds the screen. A layout listener on the reply layout turns
 * height changes into keyboard show and hide hooks. Storage and camera permission flows show a
 * themed explanation dialog and then ask the system for permission; the result is routed back to
 * overridable success hooks. GetAttachmentDataTask turns picked content URIs into
 * DeskLocalAttachment objects off the main thread and passes each one to checkAndAddAttachments.
 * Errors become either a toast or a filled-in error layout with an optional retry button.
 */
package com.zoho.deskportalsdk.android.activity;

import android.Manifest;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.database.Cursor;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.PersistableBundle;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.view.ActionMode;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.app.AppCompatActivity;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.model.DeskLocalAttachment;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

import java.io.File;
import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.Locale;

/**
 * @class DeskBaseActivity.java
 * Base class for the desk activities: theme and locale setup, keyboard tracking,
 * permission requests, attachment loading and error handling.
 * Common implementations shared by the other desk activities are placed here.
 */
public class DeskBaseActivity extends AppCompatActivity {
    public static final int FILE_CHOOSE_REQUEST = 101, CAMERA_REQUEST = 102;
    /**
     * Permission request codes. onRequestPermissionsResult switches on these values to decide
     * which success hook runs.
     */
    protected static final int PERMISSIONS_REQUEST_CAMERA = 2;
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL = 1;
    /**
     * Absolute path of the last file made by createImageFile.
     */
    protected String currentCameraPath;
    protected View mErrorLayout;
    /**
     * -1 means no screen-specific text is set, so handleError falls back to the general server
     * error string. This one is used for the toast path only.
     */
    protected int serverErrorMsgRes = -1;
    /**
     * Used by the error layout for codes other than 101 and 103. -1 selects the general server
     * error text.
     */
    protected int serverMsgResource = -1;
    /**
     * Text for the error layout when the code is 103 (no data). -1 selects the general no-data
     * message.
     */
    protected int emptyMsgResource = -1;
    private DeskUtil deskUtil;
    private ViewGroup rootLayout, contentLayout;
    /**
     * Keyboard state kept between layout passes. The listener compares each new content height
     * with prevContentHeight to tell whether the keyboard opened or closed.
     */
    private boolean isKeyboardShown = false;
    private int prevContentHeight = 0;
    /**
     * Chooses which hook runs when the read-storage permission is granted: true routes to
     * onCameraPermissionSuccess, false to onStoragePermissionSuccess. openFileChooser sets it to
     * false before asking.
     */
    private boolean isCameraOption = false;
    /**
     * Runs on every layout pass of the reply layout and treats shrinking as the keyboard opening
     * and growing as it closing. Example: prev 1800, current 1000, root 2000 →
     * onShowKeyboard(1000) is called. A later pass at 1800 finds 1800 > 1000, so the hide hook is
     * posted.
     */
    private ViewTreeObserver.OnGlobalLayoutListener keyboardLayoutListener = new ViewTreeObserver.OnGlobalLayoutListener() {
        @Override
        public void onGlobalLayout() {
            contentLayout = findViewById(R.id.desk_sdk_reply_layout);
            int currentContentHeight = contentLayout.getHeight(); // Height of the view
            int rootHeight = contentLayout.getRootView().getHeight();
            // Zero-height passes happen before layout is done. They are skipped so that they
            // neither fire hooks nor overwrite prevContentHeight.
            if (currentContentHeight > 0) {
                if (isKeyboardShown) {
                    // Check if the first time for hiding of keyboard
                    if (currentContentHeight > prevContentHeight) {
                        isKeyboardShown = false;
                        // The hide hook runs 200 ms after the layout pass rather than inside it,
                        // while the show hook runs at once.
                        contentLayout.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                onHideKeyboard();
                            }
                        }, 200);
                    }
                } else {
                    // Check if the first time for showing of keyboard
                    if (currentContentHeight < prevContentHeight) {
                        isKeyboardShown = true;
                        // The value passed is the root view height minus the content height. It
                        // therefore includes anything else outside the reply layout, not only the
                        // keyboard.
                        onShowKeyboard(rootHeight - currentContentHeight);
                    }
                }
                // Updated after every non-zero pass, so each comparison is against the previous
                // pass, not the first one.
                prevContentHeight = currentContentHeight;
            }
        }
    };
    private boolean keyboardListenersAttached = false;

    /**
     * Attaches the keyboard listener at most once. It must run after a layout containing
     * desk_sdk_reply_layout is set; otherwise findViewById returns null and the next line throws.
     */
    protected void attachKeyboardListeners() {
        if (keyboardListenersAttached) {
            return;
        }
        rootLayout = findViewById(R.id.desk_sdk_reply_layout);
        rootLayout.getViewTreeObserver().addOnGlobalLayoutListener(keyboardLayoutListener);
        keyboardListenersAttached = true;
    }

    /**
     * To hide the keyboard.
     * It will check whether there is any focused view before closing the keyboard to avoid crash.
     */
    protected void checkAndHideKeyboard() {
        // Without a focused view there is no window token to pass, so nothing is done.
        if (getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(getCurrentFocus().getWindowToken(), 0);
        }
    }

    /**
     * Makes an empty .jpg in the app-specific Pictures directory, named "JPEG_" plus a
     * yyyyMMdd_HHmmss timestamp plus the random suffix createTempFile adds. It also records its
     * path in currentCameraPath for later use.
     */
    protected File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        // If getExternalFilesDir returns null, File.createTempFile uses the system temp directory
        // instead.
        File image = File.createTempFile(imageFileName, ".jpg", storageDir);
        currentCameraPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Toast-only error reporting. Code 101 shows the no-internet message and 102 shows the server
     * error text. Any other code shows nothing.
     */
    public void handleError(DeskErrorModel deskErrorModel) {
        if (101 == deskErrorModel.getErrorCode()) {
            Toast.makeText(this, R.string.DeskPortal_Error_message_noInternet, Toast.LENGTH_SHORT).show();
        } else if (102 == deskErrorModel.getErrorCode()) {
            Toast.makeText(this, serverErrorMsgRes == -1 ? R.string.DeskPortal_Errormsg_server_error_general : serverErrorMsgRes, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Enables JavaScript and wide viewport, and paints the WebView background with the theme's
     * layout colour so it matches light or dark mode before content loads.
     */
    protected void initWebView(WebView webView) {
        WebSettings setting = webView.getSettings();
        setting.setJavaScriptEnabled(true);
        setting.setUseWideViewPort(true);
        webView.setBackgroundColor(DeskUtil.getThemeColor(this, R.attr.deskLayoutColor, R.color.desk_light_theme_background));
    }

    protected void loadScriptToWebView(WebView webView, String script) {
        // From KitKat the script runs through evaluateJavascript with no result callback. Earlier
        // versions hand the same string to loadUrl.
        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(script, null);
        } else {
            webView.loadUrl(script);
        }
    }

    /**
     * When the SDK disables the clipboard, removes Share (API 23+), Cut and Copy from the text
     * selection menu by comparing item titles with the localized platform labels.
     */
    @Override
    public void onActionModeStarted(ActionMode mode) {
        super.onActionModeStarted(mode);
        if (DeskUtil.getInstance(getApplicationContext()).isClipboardDisabled()) {
            Menu menu = mode.getMenu();
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                menu.removeItem(android.R.id.shareText);
            }
            int menuiItemCount = menu.size();
            int i = 0;
            // Removing an item shifts the later ones down, so i stays put and the count shrinks.
            // Example: [Cut, Copy, Paste] → Cut removed at i=0, Copy then sits at i=0 and is
            // removed, Paste is kept, and i becomes 1, ending the loop.
            while (i < menuiItemCount) {
                String item = (String) menu.getItem(i).getTitle();
                if (item.equals(getString(android.R.string.cut)) || item.equals(getString(android.R.string.copy))) {
                    menu.removeItem(menu.getItem(i).getItemId());
                    menuiItemCount -= 1;
                } else {
                    i++;
                }
            }
        }
    }

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState, @Nullable PersistableBundle persistentState) {
        super.onCreate(savedInstanceState, persistentState);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        if (keyboardListenersAttached) {
            rootLayout.getViewTreeObserver().removeGlobalOnLayoutListener(keyboardLayoutListener);
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    // The read-storage grant can lead to the camera hook when isCameraOption is
                    // true.
                    if (isCameraOption) {
                        onCameraPermissionSuccess();
                    } else {
                        onStoragePermissionSuccess();
                    }
                }
            }
            break;
            case PERMISSIONS_REQUEST_CAMERA: {
                if (grantResults.length > 0 && grantResults[0] == PackageManager.PERMISSION_GRANTED) {
                    onCameraPermissionSuccess();
                }
            }
            break;
        }
    }

    @Override
    protected void onResume() {
        // Runs on every resume. The powered-by view is optional in a layout and is hidden only
        // when it exists and DeskUtil says not to show it.
        super.onResume();
        View deskPoweredBy = findViewById(R.id.desk_powered_by);
        if (!DeskUtil.showPoweredBy() && deskPoweredBy != null) {
            deskPoweredBy.setVisibility(View.GONE);
        }
    }

    @Override
    protected void onStart() {
        super.onStart();
    }

    @Override
    protected void onStop() {
        super.onStop();
    }

    /**
     * Goes straight to the camera hook without checking permission. The menu item argument is not
     * read.
     */
    public void openCamera(MenuItem item) {
        onCameraPermissionSuccess();
    }

    /**
     * If storage read permission is missing, shows an explanation dialog whose OK button starts
     * the system request; the outcome arrives later in onRequestPermissionsResult. With permission
     * already held, the storage hook runs at once.
     */
    public void openFileChooser(MenuItem item) {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DeskBaseActivity.this);
            if (DeskUtil.isDarkTheme(DeskBaseActivity.this))
                alertDialogBuilder = new AlertDialog.Builder(DeskBaseActivity.this, R.style.desk_AlertDialog_Dark);
            alertDialogBuilder.setMessage(getString(R.string.DeskPortal_Label_storage_permission_msg));
            alertDialogBuilder.setPositiveButton(getString(R.string.DeskPortal_Options_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    isCameraOption = false;
                    ActivityCompat.requestPermissions(DeskBaseActivity.this,
                            new String[]{Manifest.permission.READ_EXTERNAL_STORAGE},
                            PERMISSIONS_REQUEST_READ_EXTERNAL);
                }
            });
            // The dialog has only a positive button, so closing it any other way requests nothing.
            alertDialogBuilder.create().show();
            return;
        }
        onStoragePermissionSuccess();
    }

    /**
     * Asks for camera permission through an explanation dialog when it is missing. When it is
     * already granted this method does nothing, so callers handle that case themselves.
     */
    public void requestForCamera() {
        if (ContextCompat.checkSelfPermission(this,
                Manifest.permission.CAMERA) != PackageManager.PERMISSION_GRANTED) {
            AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DeskBaseActivity.this);
            if (DeskUtil.isDarkTheme(DeskBaseActivity.this))
                alertDialogBuilder = new AlertDialog.Builder(DeskBaseActivity.this, R.style.desk_AlertDialog_Dark);
            alertDialogBuilder.setMessage(getString(R.string.DeskPortal_Label_camera_permission_msg));
            alertDialogBuilder.setPositiveButton(getString(R.string.DeskPortal_Options_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialogInterface, int i) {
                    ActivityCompat.requestPermissions(DeskBaseActivity.this,
                            new String[]{Manifest.permission.CAMERA},
                            PERMISSIONS_REQUEST_CAMERA);
                }
            });
            alertDialogBuilder.create().show();
        }
    }

    /**
     * To show an alert when user tries to press back.
     */
    protected void showDialogOnBackPress(ZDeskEvents.ScreenName sourceScreen,
                                         ZDeskEvents.SourceOfTheEvent sourceOfTheEvent,
                                         ZDeskEvents.ActionName actionName) {
        // Confirms leaving the screen. The dialog cannot be dismissed by back or an outside touch,
        // and Cancel only closes it.
        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(DeskBaseActivity.this);
        if (DeskUtil.isDarkTheme(DeskBaseActivity.this))
            alertDialogBuilder = new AlertDialog.Builder(DeskBaseActivity.this, R.style.desk_AlertDialog_Dark);
        // set dialog message
        alertDialogBuilder.setMessage(R.string.DeskPortal_Label_back_press_alert_msg);
        alertDialogBuilder
                .setCancelable(false)
                .setNegativeButton(getResources().getString(R.string.DeskPortal_Options_cancel), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                    }
                })
                .setPositiveButton(getResources().getString(R.string.DeskPortal_Options_ok), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                        // The screen is finished before the event is reported. Both calls run in
                        // the click handler, so the event still fires after finish().
                        DeskBaseActivity.this.finish();
                        triggerAnEvent(sourceScreen, ZDeskEvents.Event.CLICK, sourceOfTheEvent, actionName, null, null);
                    }
                });
        AlertDialog alertDialog = alertDialogBuilder.create();
        alertDialog.show();
    }

    /**
     * To trigger desk sdk events
     */
    protected void triggerAnEvent(ZDeskEvents.ScreenName sourceScreen,
                                  ZDeskEvents.Event event,
                                  ZDeskEvents.SourceOfTheEvent sourceOfTheEvent,
                                  ZDeskEvents.ActionName actionName,
                                  String extraValue1, String extraValue2) {
        // Sends the event through the SDK singleton, which decides whether to deliver it.
        ZohoDeskPortalSDK.getInstance(this.getApplication())
                .checkAndTriggerEvent(sourceScreen, event, sourceOfTheEvent, actionName, extraValue1, extraValue2);
    }

    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // Theme and locale are applied before super.onCreate, so resources loaded from here on use
        // the SDK's theme and language.
        deskUtil = DeskUtil.getInstance(getApplicationContext());
        deskUtil.checkAndSetTheme(this);
        // The SDK locale becomes both the JVM default and the resource configuration locale. The
        // former affects Locale-dependent formatting, the latter which string resources are
        // picked.
        Locale.setDefault(DeskUtil.getInstance(getApplicationContext()).getLocale());
        Configuration configuration = getResources().getConfiguration();
        // Configuration.setLocale exists from API 17; older versions set the public locale field
        // directly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            configuration.setLocale(DeskUtil.getInstance(getApplicationContext()).getLocale());
        } else {
            configuration.locale = DeskUtil.getInstance(getApplicationContext()).getLocale();
        }
        getResources().updateConfiguration(configuration, getApplicationContext().getResources().getDisplayMetrics());
        super.onCreate(savedInstanceState);
    }

    /**
     * To show the error layout, or a toast when isShowToast is set
     */
    public void handleError(DeskErrorModel deskErrorModel, boolean isShowToast) {
        // A toast reuses the single-argument handleError, so codes other than 101 and 102 show
        // nothing there.
        if (isShowToast) {
            handleError(deskErrorModel);
        } else {
            // Screens without an error layout get no visible error on this path.
            if (mErrorLayout != null) {
                ImageView errorImage = mErrorLayout.findViewById(R.id.desk_community_error_img);
                TextView errorMsg = mErrorLayout.findViewById(R.id.desk_community_error_msg);
                errorImage.setVisibility(View.VISIBLE);
                errorMsg.setVisibility(View.VISIBLE);
                // The retry button starts hidden and only the no-network case shows it. Its click
                // handler calls retry() for subclasses to reload.
                mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.GONE);
                mErrorLayout.findViewById(R.id.desk_community_retry).setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        retry();
                    }
                });
                if (101 == deskErrorModel.getErrorCode()) {
                    errorImage.setImageResource(R.drawable.ic_desk_no_network_connection);
                    errorMsg.setText(R.string.DeskPortal_Error_message_noInternet);
                    mErrorLayout.findViewById(R.id.desk_community_retry).setVisibility(View.VISIBLE);
                } else if (103 == deskErrorModel.getErrorCode()) {
                    errorImage.setImageResource(R.drawable.ic_desk_no_data);
                    errorMsg.setText(this.emptyMsgResource == -1 ? R.string.DeskPortal_Nodatamsg_general : this.emptyMsgResource);
                } else {
                    errorImage.setImageResource(R.drawable.ic_desk_error);
                    errorMsg.setText(this.serverMsgResource == -1 ? R.string.DeskPortal_Errormsg_server_error_general : this.serverMsgResource);
                }
                mErrorLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Keyboard hooks called by the layout listener. They do nothing here; subclasses override
     * them.
     */
    protected void onShowKeyboard(int keyboardHeight) {
    }

    protected void onHideKeyboard() {
    }

    /**
     * Loads attachment metadata on a background thread while a progress dialog blocks the screen.
     * As an inner class it uses the activity's content resolver, layout inflater and
     * checkAndAddAttachments.
     */
    protected class GetAttachmentDataTask extends AsyncTask<String, Void, ArrayList<DeskLocalAttachment>> {
        Context context;
        android.app.AlertDialog prog;
        Uri uri;
        Intent data;

        public GetAttachmentDataTask(Context context, Intent data, Uri uri) {
            this.data = data;
            this.context = context;
            this.uri = uri;
        }

        private DeskLocalAttachment covertURIToAttachment(Uri uri) {
            DeskLocalAttachment attachment = new DeskLocalAttachment();
            attachment.setDataUri(uri);
            if (ContentResolver.SCHEME_FILE.equals(uri.getScheme())) {
                File file = new File(uri.getPath());
                attachment.setName(file.getName());
                attachment.setSize(file.length());
                // Example: a path ending in report.pdf gives extension "pdf", which MimeTypeMap
                // maps to application/pdf. An unknown extension leaves the MIME type null.
                final String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                if (extension != null) {
                    String mimeType = MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension);
                    attachment.setMimeType(mimeType);
                }
            } else {
                attachment.setMimeType(getContentResolver().getType(uri));
                String[] returnCursor = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, MediaStore.Images.Media.DATA};
                Cursor cursor = getContentResolver().query(uri, returnCursor, null, null, null);
                try {
                    int nameIndex = cursor.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cursor.getColumnIndex(OpenableColumns.SIZE);
                    cursor.moveToFirst();

                    attachment.setName(cursor.getString(nameIndex));
                    attachment.setSize(cursor.getLong(sizeIndex));
                } finally {
                    cursor.close();
                }
            }
            return attachment;
        }

        @Override
        protected void onPreExecute() {
            // The dialog is not cancelable, so the user waits until onPostExecute dismisses it.
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            LayoutInflater factory = getLayoutInflater();
            View view = factory.inflate(R.layout.layout_progress_dialog, null);
            builder.setCancelable(false);
            builder.setView(view);
            prog = builder.create();
            prog.show();
        }

        @Override
        protected ArrayList<DeskLocalAttachment> doInBackground(String... strings) {
            ArrayList<DeskLocalAttachment> deskLocalAttachmentArrayList = new ArrayList<>();
            // Sources are tried in order: the explicit uri, then the intent's ClipData (multiple
            // picks), then the intent's single data URI. If none is present the list is empty.
            if (uri != null) {
                DeskLocalAttachment deskLocalAttachment = covertURIToAttachment(uri);
                deskLocalAttachmentArrayList.add(deskLocalAttachment);
            } else {
                ClipData clipData = data.getClipData();
                if (clipData != null) {
                    // One attachment per clip item, in the order the picker returned them.
                    for (int i = 0; i < clipData.getItemCount(); i++) {
                        ClipData.Item item = clipData.getItemAt(i);
                        DeskLocalAttachment deskLocalAttachment = covertURIToAttachment(item.getUri());
                        deskLocalAttachmentArrayList.add(deskLocalAttachment);
                    }
                } else if (data.getData() != null) {
                    DeskLocalAttachment deskLocalAttachment = covertURIToAttachment(data.getData());
                    deskLocalAttachmentArrayList.add(deskLocalAttachment);
                }
            }
            return deskLocalAttachmentArrayList;
        }

        @Override
        protected void onPostExecute(ArrayList<DeskLocalAttachment> aVoid) {
            // Each attachment goes to the hook before the dialog is dismissed. An empty list just
            // dismisses it.
            for (DeskLocalAttachment deskLocalAttachment : aVoid) {
                checkAndAddAttachments(deskLocalAttachment);
            }
            try {
                if (prog != null && prog.isShowing()) {
                    prog.dismiss();
                }
            } catch (IllegalArgumentException e) {
                e.printStackTrace();
            } finally {
                prog = null;
            }
        }
    }

    /**
     * Hooks reached from the permission flows and openCamera. They do nothing here; subclasses
     * open the picker or camera.
     */
    protected void onStoragePermissionSuccess() {
    }

    protected void onCameraPermissionSuccess() {
    }

    /**
     * Receives each attachment built by GetAttachmentDataTask on the main thread.
     */
    protected void checkAndAddAttachments(DeskLocalAttachment deskLocalAttachment) {
    }

    /**
     * Called from the error layout's retry button.
     */
    protected void retry() {
    }
}
