/*
 * Builds and submits a new support-ticket form. It first settles on a department: a stored id, the
 * only department returned, or one the user picks. Through the view model it then loads that
 * department's products, field definitions and validation rules, and builds one tagged row per
 * visible field inside ticketValuesLayout. ticketFieldsMap holds each field's metadata, keyed by
 * the same id as the row tag. Attachments from the file chooser, the camera or a configured logs
 * file are uploaded at once and tracked until they finish. On send, createNewTicket reads and
 * validates every row, applies the department's active validation rules, builds a JSON body and
 * posts it.
 */
package com.zoho.deskportalsdk.android.fragment;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.app.Application;
import android.app.DatePickerDialog;
import android.app.TimePickerDialog;
import android.content.ActivityNotFoundException;
import android.content.ClipData;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.provider.OpenableColumns;
import android.text.Editable;
import android.text.InputFilter;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.format.DateFormat;
import android.util.Patterns;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.webkit.MimeTypeMap;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.SpinnerAdapter;
import android.widget.TextView;
import android.widget.TimePicker;
import android.widget.Toast;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.content.res.AppCompatResources;
import androidx.appcompat.widget.AppCompatCheckBox;
import androidx.appcompat.widget.AppCompatEditText;
import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.core.content.FileProvider;
import androidx.core.widget.TextViewCompat;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.localdata.DeskFileHandler;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskDepartment;
import com.zoho.deskportalsdk.android.model.DeskLocalAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.model.PreFillTicketFiled;
import com.zoho.deskportalsdk.android.network.DeskFieldConditionResponse;
import com.zoho.deskportalsdk.android.network.DeskProductResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketFieldResponse;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.network.DeskValidationRuleAction;
import com.zoho.deskportalsdk.android.network.DeskValidationRuleResponse;
import com.zoho.deskportalsdk.android.network.DeskValidationruleCondtionResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskLabelTextSpinner;
import com.zoho.deskportalsdk.android.util.DeskMultiSelectSpinner;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.DrawableHelper;
import com.zoho.deskportalsdk.android.util.NewTicketViewAndType;
import com.zoho.deskportalsdk.android.util.ZDeskTicketsUtil;
import com.zoho.deskportalsdk.android.viewmodel.DeskNewTicketViewModel;

import java.io.File;
import java.io.IOException;
import java.text.DecimalFormat;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Collections;
import java.util.Date;
import java.util.GregorianCalendar;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Lifecycle order matters here. onCreate prepares the field whitelists and the HTML escape
 * pattern, and onCreateView binds the views and picks mandatory colours for the theme.
 * onActivityCreated creates the view model before initFetch uses it, and onResume may queue the
 * logs file. The menu is rebuilt through supportInvalidateOptionsMenu whenever isLoaded or
 * isSendPressed changes.
 */
public class DeskNewTicketFragment extends DeskBaseFragment {

    /**
     * These are permission request codes, answered in onRequestPermissionsResult.
     * FILE_CHOOSE_REQUEST and CAMERA_REQUEST below share the values 1 and 2, but they return
     * through onActivityResult instead, so the two sets are told apart by callback, not by value.
     */
    private static final int PERMISSIONS_REQUEST_READ_EXTERNAL = 1;
    private static final int PERMISSIONS_CAMERA = 2;
    private static final int FILE_CHOOSE_REQUEST = 1;
    /**
     * A picklist shows this placeholder when nothing is chosen. Validation treats it like an empty
     * value, and createNewTicket turns it into an empty string so it is never sent as a real
     * choice.
     */
    private static final String PICK_LIST_NONE_CHECK = "-None-";
    private static final int CAMERA_REQUEST = 2;

    /**
     * This is the FileProvider content URI handed to the camera app as EXTRA_OUTPUT.
     * onActivityResult reads the captured image back through it together with currentCameraPath.
     */
    Uri camUri;
    /**
     * Absolute path of the temporary JPEG from createImageFile, kept so the camera result can be
     * turned into a local attachment with its real file size.
     */
    protected String currentCameraPath;
    /**
     * Whitelists of standard field names: one for guests, one for signed-in users, both filled in
     * initFields. createViews picks one by sign-in state; custom fields skip the whitelist
     * entirely.
     */
    ArrayList<String> unauthenticatedFields;
    ArrayList<String> authenticatedFields;
    /**
     * Maps a field id to a map of metadata under fixed string keys such as fieldName, type,
     * isMandatory, maxLength and allowedValues. createViews rebuilds it for every field, including
     * fields it does not display. createNewTicket, preFillValues and the picklist resets read it
     * through each row's Long tag.
     */
    HashMap<Long, HashMap> ticketFieldsMap;
    /**
     * These fields are allowed but hidden by configuration. createNewTicket still sends their
     * pre-filled values, even though no row exists for them.
     */
    private List<DeskTicketFieldResponse> hiddenFieldsToCheckForPreFill;
    /**
     * Tells onRequestPermissionsResult whether a granted storage permission should resume the
     * camera or the file chooser. The chooser path sets it to false before asking.
     */
    private boolean isCameraOption;
    /**
     * The department whose form is on screen. A field-list reply for any other department id is
     * ignored, so a slow reply for an earlier choice cannot build the wrong form.
     */
    private long mCurrentDepartmentId;
    private ScrollView fieldsContainerScroll;
    private View progressBar;
    private LinearLayout ticketValuesLayout;
    private DeskLabelTextSpinner departmentsSpinner;
    /**
     * Pixel sizes derived from dp in onCreateView, plus the mandatory-field colour and hint style
     * chosen for a light or dark theme.
     */
    private int margin, height, mandatoryFieldColor, mandatoryFieldStyle;
    /**
     * Set once createViews has run for the current department, so later emissions of the same
     * field list do not add a second set of rows. Choosing another department resets it.
     */
    private boolean created;
    private DeskNewTicketViewModel newTicketViewModel;
    private ArrayList<DeskDepartment> departmentsList = new ArrayList<>();
    private ArrayList<DeskProductResponse> productList = new ArrayList<>();
    private ArrayList<String> productNames = new ArrayList<>();
    private View mRootView;
    /**
     * Once a submission starts this hides the send and attach menu items, so the same ticket
     * cannot be sent twice while the request runs.
     */
    private boolean isSendPressed = false;
    /**
     * attachmentsCount counts uploads still pending, and sendTicket refuses to send while it is
     * above zero. uploadAttachmentIndex counts uploads that have ended in either way.
     * tobeUploadAttachmentIndex is the next key to hand out; it only grows, so each attachment row
     * keeps a distinct key.
     */
    private int attachmentsCount = 0, uploadAttachmentIndex = 0, tobeUploadAttachmentIndex = 0;
    private Pattern htmlPattern = null;
    private Map<String, String> htmlConversionKeys = new HashMap<>();
    /**
     * Both maps are keyed by the attachment row's index. tobeUploadedIds holds placeholders still
     * uploading; uploadedIds holds the server's attachment objects, whose ids go into the ticket's
     * uploads array.
     */
    private HashMap<Integer, DeskAttachment> uploadedIds = new HashMap<>(), tobeUploadedIds = new HashMap<>();
    /**
     * isLoaded keeps the send and attach menu items hidden until a form exists. isLogsFileAttached
     * makes the logs file attach at most once per fragment instance, although onResume runs many
     * times.
     */
    private boolean isLoaded = false, isLogsFileAttached = false;
    /**
     * Filled asynchronously per department by fetchTicketsFields. If the reply has not arrived
     * when the user sends, no lookup succeeds and no rule is checked.
     */
    private HashMap<Long, ArrayList<DeskValidationRuleResponse>> validationRulesMap = new HashMap<>();

    /**
     * Only files below 20 MB in decimal units are accepted: size / 1E06 < 20, so 19,999,999 bytes
     * passes and 20,000,000 bytes is refused with a toast. An accepted file gets a row with icon,
     * name, readable size, a progress spinner and a delete button. It is registered as pending
     * under the current index, and its upload starts at once.
     */
    private void checkAndAddAttachments(DeskLocalAttachment data) {
        if ((data.getSize() / 1E06) < 20.0) {
            final LinearLayout layout = mRootView.findViewById(R.id.deskTicketAttachmentLayout);
            final View attachViewLayout = getActivity().getLayoutInflater().inflate(R.layout.desk_attach_layout, layout, false);
            attachViewLayout.setTag(data.getName());
            final TextView nameView = attachViewLayout.findViewById(R.id.tvAttachmentName);
            ImageView typeImageView = attachViewLayout.findViewById(R.id.attachment_image_type);
            TextView sizeView = attachViewLayout.findViewById(R.id.tvAttachmentSize);
            final ProgressBar attachProgressBar = attachViewLayout.findViewById(R.id.attachmentProgressBar);
            final ImageView attachmentDelete = attachViewLayout.findViewById(R.id.attachment_image_download);
            // The Integer index replaces the name tag set above. The delete and failure handlers
            // look up both attachment maps with this tag, so it must equal the key used in
            // tobeUploadedIds.put below.
            attachViewLayout.setTag(tobeUploadAttachmentIndex);
            attachProgressBar.setVisibility(View.VISIBLE);
            typeImageView.setImageResource(DeskUtil.getAttachmentResource(data.getName()));
            nameView.setText(data.getName());
            final TypedValue typedValue = new TypedValue();
            // Index 0 (colorControlNormal) tints the delete icon inside the runnable below; index
            // 1 (textColorHint) colours the file name.
            final TypedArray typedArray = getContext().obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorControlNormal, android.R.attr.textColorHint});
            nameView.setTextColor(typedArray.getColor(1, 0));
            sizeView.setText(readableFileSize(data.getSize()));
            // Deleting asks for confirmation first. On OK, an attachment that already uploaded is
            // dropped from uploadedIds, so its id is not sent. A pending one is dropped from
            // tobeUploadedIds and attachmentsCount is lowered, so the send is no longer blocked by
            // it.
            attachmentDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    AlertDialog.Builder builder = new AlertDialog.Builder(getContext());
                    if (DeskUtil.isDarkTheme(getContext())) {
                        builder = new AlertDialog.Builder(getContext(), R.style.desk_AlertDialog_Dark);
                    }
                    builder.setMessage(R.string.DeskPortal_Label_delete_attachment_alert_msg);
                    builder.setCancelable(false).setNegativeButton(getResources().getString(R.string.DeskPortal_Options_cancel), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                        }
                    }).setPositiveButton(getResources().getString(R.string.DeskPortal_Options_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            if (uploadedIds.get((attachViewLayout.getTag())) != null) {
                                uploadedIds.remove((attachViewLayout.getTag()));
                            } else {
                                tobeUploadedIds.remove((attachViewLayout.getTag()));
                                attachmentsCount--;
                            }
                            layout.removeView(attachViewLayout);
                        }
                    });
                    builder.create().show();
                }
            });
            // runOnUiThread runs the block at once when the caller is already on the main thread,
            // as the callers in this class are, and posts it otherwise. The scroll to the top
            // follows the addView so the new row's position is settled first.
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Drawable d = DrawableHelper.withContext(getContext()).withColor(typedArray.getColor(0, 0)).
                            withDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.desk_ic_clear_24dp)).
                            tint().
                            get();
                    attachmentDelete.setImageDrawable(d);
                    layout.addView(attachViewLayout);
                    fieldsContainerScroll.fullScroll(ScrollView.FOCUS_UP);
                }
            });
            // This placeholder carries only a name and a size. It stands in for the attachment
            // until the server reply moves a full DeskAttachment into uploadedIds.
            DeskAttachment attachment = new DeskAttachment();
            attachment.setName(data.getName());
            attachment.setSize(String.valueOf(data.getSize()));
            attachmentsCount++;
            tobeUploadedIds.put(tobeUploadAttachmentIndex, attachment);
            // The upload carries the row index, and the reply echoes it back through getIndex. An
            // error shows a message and removes the row only if it is still pending. A success for
            // a pending index hides the spinner and moves the entry from pending to uploaded. Each
            // outcome advances uploadAttachmentIndex.
            newTicketViewModel.upload(data.getMimeType(), data.getName(), data.getDataUri(), tobeUploadAttachmentIndex).observe(this, new Observer<DeskModelWrapper<DeskAttachment>>() {
                @Override
                public void onChanged(@Nullable DeskModelWrapper<DeskAttachment> attachment) {
                    if (attachment.getErrorModel() != null) {
                        serverMsgResource = R.string.DeskPortal_Errormsg_upload_attachment_general;
                        handleError(attachment.getErrorModel(), true);
                        // remove returns null when the user already deleted this row, so
                        // attachmentsCount is not lowered twice for one file.
                        if (tobeUploadedIds.remove(attachViewLayout.getTag()) != null) {
                            LinearLayout attachmentLayout = mRootView.findViewById(R.id.deskTicketAttachmentLayout);
                            attachmentLayout.removeView(attachViewLayout);
                            attachmentsCount--;
                        }
                        uploadAttachmentIndex++;
                    } else if (attachment.getData() != null && tobeUploadedIds.get(attachment.getData().getIndex()) != null) {
                        attachProgressBar.setVisibility(View.GONE);
                        tobeUploadedIds.remove(attachment.getData().getIndex());
                        uploadedIds.put(attachment.getData().getIndex(), attachment.getData());
                        uploadAttachmentIndex++;
                        attachmentsCount--;
                    } else if (attachment.getData() != null || attachment.getErrorModel() != null) {
                        uploadAttachmentIndex++;
                    }
                }
            });
            // The counter advances after the row, the map entry and the upload all use the current
            // value. For example, the first two files get keys 0 and 1.
            tobeUploadAttachmentIndex++;
        } else {
            getActivity().runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(getContext(), getResources().getString(R.string.DeskPortal_Errormsg_upload_attachment_size), Toast.LENGTH_LONG).show();
                }
            });
        }
    }

    /**
     * Runs on each onResume. If a logs file path is configured and the logs have not been attached
     * yet, the file is wrapped as a local attachment and passed through the same size check and
     * upload as a picked file. The flag is set before any check, so a missing file or a failure is
     * never retried on a later resume.
     */
    private void checkAndAttachLogsFile() {
        if (!TextUtils.isEmpty(DeskUtil.getInstance(getContext()).getLogsFilepath()) && !(isLogsFileAttached)) {
            isLogsFileAttached = true;
            try {
                File logsFile = new File(DeskUtil.getInstance(getContext()).getLogsFilepath());
                if (!logsFile.exists()) {
                    DeskUtil.checkAndLogMessage("Specified logs file does not exist");
                } else {
                    DeskLocalAttachment data = new DeskLocalAttachment();
                    data.setDataUri(Uri.fromFile(logsFile));
                    data.setName(logsFile.getName());
                    data.setSize(logsFile.length());
                    // The MIME type comes from the file extension. An extension MimeTypeMap does
                    // not recognise leaves the MIME type null.
                    String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(logsFile).toString());
                    if (extension != null) {
                        data.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
                    }
                    checkAndAddAttachments(data);
                }
            } catch (Exception e) {
                DeskUtil.checkAndLogMessage("Exception occured while attaching the logs file");
                e.printStackTrace();
            }
        }
    }

    /**
     * Shows or clears a validation-rule message on the row held in viewAndType and returns true
     * when it found a widget to mark. Checks run in this order: Picklist type, any row holding a
     * picklist spinner (such as the product row), Boolean, a Date container, then a plain
     * TextInputLayout. Multiselect rows match none of these and return false. Callers pass only
     * entries whose view is non-null.
     */
    private boolean checkViewTypeAndEnableError(NewTicketViewAndType viewAndType, boolean shouldEnableError, String errorMsg) {
        if ("Picklist".equalsIgnoreCase(viewAndType.getFieldType())) {
            View v = viewAndType.getView();
            DeskLabelTextSpinner spinner = v.findViewById(R.id.picklist_spinner);
            v.findViewById(R.id.picklist_error).setVisibility(shouldEnableError ? View.VISIBLE : View.GONE);
            ((TextView) v.findViewById(R.id.picklist_error)).setText(errorMsg);
            spinner.setErrorEnabled(shouldEnableError);
            return true;
        } else if (viewAndType.getView().findViewById(R.id.picklist_spinner) != null && viewAndType.getView().findViewById(R.id.picklist_spinner) instanceof DeskLabelTextSpinner) {
            View v = viewAndType.getView();
            DeskLabelTextSpinner spinner = v.findViewById(R.id.picklist_spinner);
            v.findViewById(R.id.picklist_error).setVisibility(shouldEnableError ? View.VISIBLE : View.GONE);
            ((TextView) v.findViewById(R.id.picklist_error)).setText(errorMsg);
            spinner.setErrorEnabled(shouldEnableError);
            return true;
        } else if ("Boolean".equalsIgnoreCase(viewAndType.getFieldType())) {
            View v = viewAndType.getView();
            v.findViewById(R.id.cbox_error).setVisibility(shouldEnableError ? View.VISIBLE : View.GONE);
            ((TextView) v.findViewById(R.id.cbox_error)).setText(errorMsg);
            return true;
        } else if ("Date".equalsIgnoreCase(viewAndType.getFieldType()) && viewAndType.getView() instanceof LinearLayout) {
            LinearLayout ll = (LinearLayout) viewAndType.getView();
            View viewNew = ll.getChildAt(0);
            if (viewNew instanceof TextInputLayout) {
                TextInputLayout til = (TextInputLayout) viewNew;
                til.setErrorEnabled(shouldEnableError);
                til.setError(errorMsg);
                return true;
            }
        } else if (viewAndType.getView() != null && viewAndType.getView() instanceof TextInputLayout) {
            ((TextInputLayout) viewAndType.getView()).setErrorEnabled(shouldEnableError);
            ((TextInputLayout) viewAndType.getView()).setError(errorMsg);
            return true;
        }
        return false;
    }

    /**
     * Builds a vertical layout with four children in fixed positions: label (0), multi-select
     * spinner (1), a 1dp divider (2) and a hidden required message (3). createNewTicket,
     * preFillValues, the dependency resets and the text watcher below all reach the spinner and
     * divider by these positions. Read-only fields disable the spinner.
     */
    private LinearLayout createMultiSelect(List allowedValues, final Activity activity, final DeskTicketFieldResponse ticketFieldresponse, boolean isReadOnly, boolean isMantatory) {

        int normalMargin = DeskUtil.dpToPx(activity, 10);
        final LinearLayout spinnerLayout = new LinearLayout(activity);
        LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        spinnerLayout.setLayoutParams(param);
        spinnerLayout.setOrientation(LinearLayout.VERTICAL);
        spinnerLayout.setPadding(0, normalMargin, 0, normalMargin);
        TextView tv = new TextView(activity);
        tv.setText(ticketFieldresponse.getDisplayLabel());
        tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        TextViewCompat.setTextAppearance(tv, R.style.MultiSpinnerTextTheme);
        if (isMantatory) {
            tv.setTextColor(mandatoryFieldColor);
        }
        spinnerLayout.addView(tv);
        final DeskMultiSelectSpinner multiSpinner = new DeskMultiSelectSpinner(activity, null, ticketFieldresponse.getDisplayLabel());
        multiSpinner.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT));
        setMultiSpinnerAdapter(activity, multiSpinner, allowedValues);
        multiSpinner.setPadding(0, normalMargin, 0, normalMargin);
        if (!TextUtils.isEmpty(ticketFieldresponse.getDefaultValue())) {
            // Exactly the entries equal to the default are preselected. For example, allowed
            // values [A, B, C] with default "B" give [false, true, false].
            boolean[] checkedItems = new boolean[allowedValues.size()];
            for (int count = 0; count < allowedValues.size(); count++) {
                checkedItems[count] = allowedValues.get(count).equals(ticketFieldresponse.getDefaultValue());
            }
            multiSpinner.setSelected(checkedItems);
        }
        spinnerLayout.addView(multiSpinner);
        // Every text change first clears the error state. The message and a red divider come back
        // when a mandatory field is left empty or showing "-None-", so the error follows the
        // selection live.
        multiSpinner.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence text, int i, int i1, int i2) {
                spinnerLayout.findViewById(R.id.multiselect_error).setVisibility(View.GONE);
                spinnerLayout.getChildAt(2).setBackgroundColor(DeskUtil.getThemeColor(getContext(), R.attr.colorControlNormal, R.color.desk_light_theme_colorControlNormal));
                if (ticketFieldresponse.isMandatory() && (TextUtils.isEmpty(text) || PICK_LIST_NONE_CHECK.equals(String.valueOf(text)))) {
                    spinnerLayout.findViewById(R.id.multiselect_error).setVisibility(View.VISIBLE);
                    spinnerLayout.getChildAt(2).setBackgroundColor(DeskUtil.getThemeColor(getContext(), R.attr.colorError, R.color.desk_widget_labelled_spinner_error));
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {
            }
        });
        View divider = new View(activity);
        divider.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, DeskUtil.dpToPx(getContext(), 1)));
        final TypedValue typedValue = new TypedValue();
        // The divider takes the theme's colorControlNormal, and recycle returns the TypedArray
        // once that colour has been read.
        final TypedArray a = activity.obtainStyledAttributes(typedValue.data, new int[]{R.attr.colorControlNormal});
        divider.setBackgroundColor(a.getColor(0, 0));
        a.recycle();
        spinnerLayout.addView(divider);
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        params.setMargins(0, DeskUtil.dpToPx(getContext(), 8), 0, 0);
        final TextView tvRequired = new TextView(activity);
        tvRequired.setLayoutParams(params);
        // Giving the message this id lets both the watcher above and createNewTicket find it with
        // findViewById instead of by its position.
        tvRequired.setId(R.id.multiselect_error);
        tvRequired.setVisibility(View.GONE);
        tvRequired.setText(getString(R.string.DeskPortal_Errormsg_custom_filed_empty, ticketFieldresponse.getDisplayLabel()));
        tvRequired.setTextColor(DeskUtil.getThemeColor(getContext(), R.attr.colorError, R.color.desk_widget_labelled_spinner_error));
        tvRequired.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
        spinnerLayout.addView(tvRequired);
        if (isReadOnly) {
            multiSpinner.setEnabled(false);
        }
        return spinnerLayout;
    }

    /**
     * Walks every row of ticketValuesLayout in order and finds each row's metadata through its
     * Long tag. It reads the value by widget type and marks each invalid row, clearing isAllSet
     * but carrying on, so one pass flags every problem. Non-empty values fill ticketRoot or its
     * customFields object, and ticketViewFieldMap keeps each value by API name so validation rules
     * can compare it. The request is sent only when every row passed and no rule alert was raised.
     */
    private void createNewTicket(long departmentID, LinearLayout ticketValuesLayout, final List<DeskAttachment> uploadIds, final View progBar) {
        boolean isAllSet = true;
        HashMap<String, NewTicketViewAndType> ticketViewFieldMap = new HashMap<>();
        JsonObject ticketRoot = new JsonObject();
        // The department id goes into both the body and the rule map. Its entry has a null view,
        // so rules can read it but never place an error on it.
        ticketRoot.addProperty("departmentId", String.valueOf(departmentID));
        ticketViewFieldMap.put("departmentId", new NewTicketViewAndType("departmentId", null, String.valueOf(departmentID)));
        JsonObject customFields = new JsonObject();

        for (int i = 0; i < ticketValuesLayout.getChildCount(); i++) {
            View v = ticketValuesLayout.getChildAt(i);
            // Every row built by createViews carries its field id as a Long default tag, and this
            // cast depends on that.
            long fieldId = (Long) v.getTag();
            HashMap<String, Object> map = ticketFieldsMap.get(fieldId);
            boolean isCustom = (boolean) map.get("customField");
            boolean isMandatory = (boolean) map.get("isMandatory");
            boolean isReadOnly = (boolean) map.get("isReadOnly");
            String name = (String) map.get("fieldName");
            String type = (String) map.get("type");
            String displayLabel = (String) map.get("displayLabel");
            String fieldApiName = (String) map.get("apiName");
            String value;
            NewTicketViewAndType newTicketViewAndType = new NewTicketViewAndType(type, v, null);
            // A field named Email is always treated as mandatory here, matching createViews, which
            // forces the mandatory flag for that name.
            if ("Email".equalsIgnoreCase(name)) {
                isMandatory = true;
            }
            // A Picklist's "-None-" becomes an empty string before the mandatory check. Empty
            // values are skipped when the body is built, so an optional unset picklist sends
            // nothing.
            if ("Picklist".equalsIgnoreCase(type)) {
                DeskLabelTextSpinner spinner = v.findViewById(R.id.picklist_spinner);
                if (spinner.getSpinner().getSelectedItem() != null) {
                    value = spinner.getSpinner().getSelectedItem().toString();
                    if (PICK_LIST_NONE_CHECK.equals(value)) {
                        value = "";
                    }
                    if (isMandatory && TextUtils.isEmpty(value)) {
                        v.findViewById(R.id.picklist_error).setVisibility(View.VISIBLE);
                        spinner.setErrorEnabled(true);
                        isAllSet = false;
                    }
                } else {
                    value = "";
                }
                newTicketViewAndType.setValue(value);
            } else if (v instanceof DeskLabelTextSpinner) {
                DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) v;
                if (spinner.getSpinner().getSelectedItem() != null) {
                    value = spinner.getSpinner().getSelectedItem().toString();
                } else {
                    value = "";
                }
                newTicketViewAndType.setValue(value);
            } else if ("Boolean".equalsIgnoreCase(type)) {
                CheckBox cBox = v.findViewById(R.id.cbox);
                value = cBox.isChecked() + "";

                if (!cBox.isChecked() && isMandatory) {
                    v.findViewById(R.id.cbox_error).setVisibility(View.VISIBLE);
                    isAllSet = false;
                }
                newTicketViewAndType.setValue(value);
            } else if (v instanceof TextInputLayout) {
                TextInputLayout textInputLayout = (TextInputLayout) v;
                newTicketViewAndType.setValue(textInputLayout.getEditText().getText().toString());
                if (type.equals("DateTime")) {
                    value = parseDateTime(textInputLayout.getEditText().getText().toString());
                    newTicketViewAndType.setValue(value);
                } else {
                    value = textInputLayout.getEditText().getText().toString();
                }
                if ("description".equals(name)) {
                    value = parseDescription(value);
                }
                // A mandatory field holding only spaces is rejected. Otherwise at most one
                // type-specific check runs, and only on non-empty text, so an optional field left
                // blank is accepted.
                if (isMandatory && TextUtils.isEmpty(value.trim())) {
                    textInputLayout.setError(textInputLayout.getResources().getString(R.string.DeskPortal_Errormsg_custom_filed_empty, textInputLayout.getHint()));
                    isAllSet = false;
                } else {
                    if (!TextUtils.isEmpty(value) && "email".equalsIgnoreCase(type)) {
                        if (!isValidEmail(value)) {
                            textInputLayout.setError(textInputLayout.getResources().getString(R.string.DeskPortal_Errormsg_invalid_email));
                            isAllSet = false;
                        }
                    } else if ("datetime".equalsIgnoreCase(type) && !TextUtils.isEmpty(value)) {
                        boolean isValidDate = DeskUtil.getInstance(getContext()).isValidDateTime(value, true);
                        if (!isValidDate) {
                            textInputLayout.setError(textInputLayout.getResources().getString(R.string.DeskPortal_Errormsg_field_invalid, displayLabel));
                            isAllSet = false;
                        }
                    } else if (("currency".equalsIgnoreCase(type) || "decimal".equalsIgnoreCase(type)) && !TextUtils.isEmpty(value)) {
                        // maxLength and decimalPlaces come from ticketFieldsMap as ints, set in
                        // createViews from the field definition. Both keys must be present for
                        // these casts.
                        if (!DeskUtil.getInstance(getContext()).isValidDecimal(value, (int) map.get("maxLength"), (int) map.get("decimalPlaces"))) {
                            textInputLayout.setError(textInputLayout.getResources().getString(R.string.DeskPortal_Errormsg_field_invalid, displayLabel));
                            isAllSet = false;
                        }
                    }
                    else if ("phone".equalsIgnoreCase(type)  && !TextUtils.isEmpty(value)) {
                        if (!Patterns.PHONE.matcher(value).matches()) {
                            textInputLayout.setError(textInputLayout.getResources().getString(R.string.DeskPortal_Errormsg_field_invalid, displayLabel));
                            isAllSet = false;
                        }
                    }
                    else if ("percent".equalsIgnoreCase(type) && !TextUtils.isEmpty(value)) {
                        if (!DeskUtil.getInstance(getContext()).isValidPercent(value)) {
                            textInputLayout.setError(textInputLayout.getResources().getString(R.string.DeskPortal_Errormsg_field_invalid, displayLabel));
                            isAllSet = false;
                        }
                    }
                    else if ("url".equalsIgnoreCase(type) && !TextUtils.isEmpty(value)) {
                        if (!Patterns.WEB_URL.matcher(value).matches()) {
                            textInputLayout.setError(textInputLayout.getResources().getString(R.string.DeskPortal_Errormsg_field_invalid, displayLabel));
                            isAllSet = false;
                        }
                    }
                    else if ("number".equalsIgnoreCase(type) && !TextUtils.isEmpty(value)) {
                        // isDigitsOnly accepts only digit characters, so "-5" and "1.5" are both
                        // rejected for a Number field.
                        if (!TextUtils.isDigitsOnly(value)) {
                            textInputLayout.setError(textInputLayout.getResources().getString(R.string.DeskPortal_Errormsg_field_invalid, displayLabel));
                            isAllSet = false;
                        }
                    }
                    else {
                        // Reached for types with no check, or when an optional value is empty.
                        // Either way any error left from an earlier attempt is cleared.
                        textInputLayout.setErrorEnabled(false);
                    }
                }
            } else if (v instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) v;
                if ("Date".equalsIgnoreCase(type)) {
                    TextInputLayout tilLayout = (TextInputLayout) ll.getChildAt(0);
                    value = parseDate(tilLayout.getEditText().getText().toString());
                    newTicketViewAndType.setValue(value);
                    if (isMandatory && TextUtils.isEmpty(value.trim())) {
                        tilLayout.setError(tilLayout.getResources().getString(R.string.DeskPortal_Errormsg_custom_filed_empty, tilLayout.getHint()));
                        isAllSet = false;
                    }
                    // The date is checked for validity only when it is non-empty. If both checks
                    // fail, the invalid-date message replaces the required message.
                    boolean isValidDate = DeskUtil.getInstance(getContext()).isValidDate(value);
                    if (!TextUtils.isEmpty(value) && !isValidDate) {
                        tilLayout.setError(tilLayout.getResources().getString(R.string.DeskPortal_Errormsg_field_invalid, displayLabel));
                        isAllSet = false;
                    }
                } else if (ll.findViewById(R.id.picklist_spinner) != null && ll.findViewById(R.id.picklist_spinner) instanceof DeskLabelTextSpinner) {
                    DeskLabelTextSpinner spinner = ll.findViewById(R.id.picklist_spinner);
                    if (spinner.getSpinner().getSelectedItem() != null) {
                        value = spinner.getSpinner().getSelectedItem().toString();
                    } else {
                        value = "";
                    }
                    newTicketViewAndType.setValue(value);
                } else {
                    // Any other LinearLayout is taken as a multi-select group from
                    // createMultiSelect: the spinner sits at child 1 and the divider at child 2.
                    DeskMultiSelectSpinner multiSpinner = (DeskMultiSelectSpinner) ll.getChildAt(1);
                    value = multiSpinner.getText().toString();
                    newTicketViewAndType.setValue(value);
                    if (isMandatory && (TextUtils.isEmpty(value) || PICK_LIST_NONE_CHECK.equals(value))) {
                        ll.getChildAt(2).setBackgroundColor(DeskUtil.getThemeColor(getContext(), R.attr.colorError, R.color.desk_widget_labelled_spinner_error));
                        ll.findViewById(R.id.multiselect_error).setVisibility(View.VISIBLE);
                        isAllSet = false;
                    }
                }
            } else {
                value = "";
            }

            // Empty values and contactId are never sent. Custom fields are nested under
            // customFields. Department and product names are turned back into ids, and -1 is sent
            // when no name matches.
            if (value != null && !value.equals("") && !name.equals("contactId")) {
                if (isCustom) {
                    customFields.addProperty(name, value);
                } else if (name.equals("departmentId")) {
                    ticketRoot.addProperty(name, getDepartmentId(value));
                } else if (name.equals("productId")) {
                    ticketRoot.addProperty(name, getProductId(value));
                } else {
                    ticketRoot.addProperty(name, value);
                }
            }
            // Rows with the same API name overwrite each other here, so a validation rule sees the
            // last row walked for that name.
            ticketViewFieldMap.put(fieldApiName, newTicketViewAndType);
        }

        // Hidden fields that have a pre-fill entry for this department are sent with no
        // validation. Lists are joined with ";" and dates reformatted by
        // getValueOfTicketFieldValue. Each is also added to the rule map with a null view, so
        // rules can test the value but never mark it.
        if (hiddenFieldsToCheckForPreFill != null && !hiddenFieldsToCheckForPreFill.isEmpty()) {
            HashMap<Long, List<PreFillTicketFiled>> listHashMap = DeskUtil.getInstance(getContext()).getPreFillTicketFieldsList();
            if (listHashMap.containsKey(departmentID)) {
                List<PreFillTicketFiled> listPreFill = listHashMap.get(departmentID);
                for (DeskTicketFieldResponse hiddenField : hiddenFieldsToCheckForPreFill) {
                    int found = isAvailableInPreFillTicketFields(departmentID, hiddenField.getApiName());
                    if (found != -1) {
                        PreFillTicketFiled preFillTicketField = listPreFill.get(found);
                        String finalStr = getValueOfTicketFieldValue(preFillTicketField.getFieldValue()
                                , "DateTime".equalsIgnoreCase(hiddenField.getType())
                                , "Date".equalsIgnoreCase(hiddenField.getType())
                        );
                        if (hiddenField.isCustomField()) {
                            customFields.addProperty(hiddenField.getName(), finalStr);
                        } else {
                            ticketRoot.addProperty(hiddenField.getName(), finalStr);
                        }
                        ticketViewFieldMap.put(hiddenField.getApiName(), new NewTicketViewAndType(hiddenField.getType(), null, finalStr));
                    }
                }
            }
        }
        // customFields is attached only when at least one custom value was collected, so the body
        // never carries an empty object.
        if (customFields.size() != 0) {
            ticketRoot.add("customFields", customFields);
        }

        // The uploads array lists the server ids of finished attachments, taken from the list that
        // sendTicket derived from uploadedIds.
        if (uploadIds.size() > 0) {
            JsonArray ids = new JsonArray();
            for (int k = 0; k < uploadIds.size(); k++) {
                ids.add(uploadIds.get(k).getId());
            }
            ticketRoot.add("uploads", ids);
        }
        // Because && short-circuits, validation rules are evaluated only after every field check
        // passed, so rule alerts never appear on top of field errors. Setting isSendPressed and
        // rebuilding the menu hides the send button before the request starts.
        if (isAllSet && !isValidationRuleApplied(ticketViewFieldMap, departmentID)) {
            isSendPressed = true;
            getActivity().supportInvalidateOptionsMenu();
            progBar.setVisibility(View.VISIBLE);
            // The reply fires the SDK's add-ticket callback with either the created ticket or the
            // error. The activity is finished after any reply, whether it succeeded or failed.
            newTicketViewModel.createNewTicket(ticketRoot, ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).isUserSignedIn()).observe(DeskNewTicketFragment.this, new Observer<DeskModelWrapper<DeskTicketResponse>>() {
                @Override
                public void onChanged(@Nullable DeskModelWrapper<DeskTicketResponse> ticket) {
                    serverMsgResource = R.string.DeskPortal_Toastmsg_add_ticket_failure;
                    ZohoDeskPortalSDK sdkInstance = ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext());
                    if (ticket.getErrorModel() != null) {
                        handleError(ticket.getErrorModel(), true);
                        sdkInstance.triggerAddTicketCallback(null, ticket.getErrorModel());
                    } else if (ticket.getData() != null) {
                        Toast.makeText(getContext(), getResources().getString(R.string.DeskPortal_Submitticket_success_msg), Toast.LENGTH_SHORT).show();
                        sdkInstance.triggerAddTicketCallback(ticket.getData(), null);
                    }
                    getActivity().finish();
                }
            });
        }
    }

    /**
     * Inflates one picklist row and tags it three ways: the field id as the default tag, a "value
     * set" flag starting at false, and the API name. It gathers every field id named anywhere in
     * this field's dependency map. Choosing a value with a mapping narrows those dependents to the
     * mapped values and restores the rest. Choosing a value with no mapping restores them all.
     */
    private View createPickList(final Activity activity, DeskTicketFieldResponse response, final LinearLayout ticketValuesLayout, boolean isReadOnly, boolean isMantatory) {
        int normalMargin = DeskUtil.dpToPx(activity, 10);
        View innerView = getLayoutInflater().inflate(R.layout.layout_pick_list_item, null);
        final DeskLabelTextSpinner spinner = innerView.findViewById(R.id.picklist_spinner);
        if (isMantatory) {
            spinner.setLabelColor(mandatoryFieldColor);
        }
        final TextView errorView = innerView.findViewById(R.id.picklist_error);
        errorView.setText(getString(R.string.DeskPortal_Errormsg_custom_filed_empty, response.getDisplayLabel()));
        innerView.setTag(response.getId());
        innerView.setTag(R.id.picklist_is_value_set, false);
        innerView.setTag(R.id.ticket_field_name, response.getApiName());
        final List<String> allowedValues = response.getAllowedValues();
        spinner.setLabelText(response.getDisplayLabel());
        spinner.setItemsArray(allowedValues);
        final Map dependencyMap = response.getDependancyMappingResponseMap();
        // The dependency map has the shape chosen value → (dependent field id as text → allowed
        // values). For example, {"Hardware": {"12": [X, Y]}} means that choosing Hardware limits
        // field 12 to X and Y.
        ArrayList<String> allMappingIds = new ArrayList<>();
        Set keySet = dependencyMap.keySet();
        Iterator it = keySet.iterator();
        while(it.hasNext()){
            String dependId = (String)it.next();
            Map dependMap = (Map) dependencyMap.get(dependId);
            Set dependIdKeySet = dependMap.keySet();
            Iterator iterator = dependIdKeySet.iterator();
            while(iterator.hasNext()){
                String mappingId = (String)iterator.next();
                if(!allMappingIds.contains(mappingId)){
                    allMappingIds.add(mappingId);
                }
            }
        }
        // The union of all dependent ids is copied into a final list so the anonymous listener
        // below can capture it.
        final ArrayList<String> allMappingIdList = new ArrayList<>(allMappingIds);
        spinner.setOnItemChosenListener(new DeskLabelTextSpinner.OnItemChosenListener() {
            @Override
            public void onItemChosen(View labelSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {

                errorView.setVisibility(View.GONE);
                if (dependencyMap.size() > 0) {
                    String keyName = adapterView.getAdapter().getItem(position).toString();
                    if (dependencyMap.get(keyName) == null) {
                        for (String mappingId : allMappingIdList) {
                            resetItems(mappingId);
                        }
                        return;
                    }

                    Map oneDependencyMap = (Map) dependencyMap.get(keyName);
                    Set<String> ids = oneDependencyMap.keySet();
                    ArrayList<String> dependents = new ArrayList<>();
                    for (String id1 : ids) {
                        dependents.add(id1);
                        List allowedVal = (List) oneDependencyMap.get(id1);
                        // Dependent rows are found by their Long tag. Only a LinearLayout whose
                        // child 0 is a label spinner, or whose child 1 is a multi-select spinner,
                        // gets new values; text rows are left unchanged.
                        View view = ticketValuesLayout.findViewWithTag(Long.parseLong(id1));
                        if (view instanceof LinearLayout) {
                            LinearLayout ll = (LinearLayout) view;
                            View v1 = ll.getChildAt(0);
                            View v2 = ll.getChildAt(1);
                            if (v1 instanceof DeskLabelTextSpinner) {
                                DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) v1;
                                if (spinner != null) {
                                    spinner.setItemsArray(allowedVal);
                                }
                            } else if (v2 instanceof DeskMultiSelectSpinner) {
                                DeskMultiSelectSpinner multiSpinner = (DeskMultiSelectSpinner) v2;
                                setMultiSpinnerAdapter(activity, multiSpinner, allowedVal);
                            }
                        }
                    }
                    for (String mappingId : allMappingIdList) {
                        if (!dependents.contains(mappingId)) {
                            resetItems(mappingId);
                        }
                    }
                }
                // The "value set" flag is false until this listener has run once, so the automatic
                // first selection cannot show a required error on a fresh form. After that,
                // picking "-None-" on a mandatory field shows it.
                if (PICK_LIST_NONE_CHECK.equals(spinner.getSpinner().getSelectedItem().toString()) && response.isMandatory() && (Boolean) innerView.getTag(R.id.picklist_is_value_set)) {
                    spinner.setErrorEnabled(true);
                    errorView.setVisibility(View.VISIBLE);
                }
                innerView.setTag(R.id.picklist_is_value_set, true);
            }

            // Restores a dependent field's full allowedValues list, read from ticketFieldsMap
            // under the same id. This works because createViews records every field there, shown
            // or not.
            private void resetItems(String id1){
                Map oneDependencyMap = ticketFieldsMap.get(Long.valueOf(id1));
                View view = ticketValuesLayout.findViewWithTag(Long.parseLong(id1));
                if (view instanceof LinearLayout) {
                    LinearLayout ll = (LinearLayout) view;
                    View v1 = ll.getChildAt(0);
                    View v2 = ll.getChildAt(1);
                    if (v1 instanceof DeskLabelTextSpinner) {
                        DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) v1;
                        if (spinner != null) {
                            spinner.setItemsArray((List<String>) oneDependencyMap.get("allowedValues"));
                        }
                    } else if (v2 instanceof DeskMultiSelectSpinner) {
                        DeskMultiSelectSpinner multiSpinner = (DeskMultiSelectSpinner) v2;
                        setMultiSpinnerAdapter(activity, multiSpinner, (List<String>) oneDependencyMap.get("allowedValues"));
                    }
                }
            }
            @Override
            public void onNothingChosen(View labelSpinner, AdapterView<?> adapterView) {
            }
        });
        // A default value is preselected only when it appears among the allowed values. Otherwise
        // the spinner keeps its initial selection.
        if (!TextUtils.isEmpty(response.getDefaultValue()) && allowedValues.indexOf(response.getDefaultValue()) != -1) {
            spinner.setSelection(allowedValues.indexOf(response.getDefaultValue()));
        }
        if (isReadOnly) {
            spinner.getSpinner().setEnabled(false);
        }
        return innerView;
    }

    /**
     * Resets the hidden-field list and ticketFieldsMap, then records metadata for every field,
     * even those it will not show, so that dependency resets can find them. A row is added only
     * for a field with a non-empty name that is custom or whitelisted, is not departmentId, and is
     * not hidden by configuration. When the loop ends, the progress bar is hidden and pre-filled
     * values are applied.
     */
    private void createViews(Activity activity, ArrayList<DeskTicketFieldResponse> ticketsFieldList, long departmentId) {
        hiddenFieldsToCheckForPreFill = new ArrayList<>();
        ticketFieldsMap = new HashMap<>();
        List allowedFields = Collections.unmodifiableList(
                ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).isUserSignedIn() ? authenticatedFields : unauthenticatedFields
        );
        int set_Height = DeskUtil.dpToPx(activity, 60);
        ArrayList<String> deptNameList = new ArrayList<>();
        DeskDepartment department;
        for (int count = 0; count < departmentsList.size(); count++) {
            department = departmentsList.get(count);
            deptNameList.add(department.getPortalName() != null && !department.getPortalName().equals("") ? department.getPortalName() : department.getName());
        }
        ticketValuesLayout.setVisibility(View.VISIBLE);
        for (int index = 0; index < ticketsFieldList.size(); index++) {
            DeskTicketFieldResponse response = ticketsFieldList.get(index);
            HashMap<String, Object> mapField = new HashMap<>();
            mapField.put("fieldName", response.getName());
            mapField.put("customField", response.isCustomField());
            mapField.put("isMandatory", response.isMandatory());
            mapField.put("type", response.getType());
            mapField.put("defaultValue", response.getDefaultValue());
            mapField.put("isReadOnly", response.isReadOnly());
            mapField.put("fieldApiName", response.getApiName());
            mapField.put("maxLength", response.getMaxLength());
            mapField.put("decimalPlaces", response.getDecimalPlaces());
            mapField.put("displayLabel", response.getDisplayLabel());
            mapField.put("allowedValues", response.getAllowedValues());
            mapField.put("apiName", response.getApiName());
            ticketFieldsMap.put(response.getId(), mapField);

            String name = response.getName();
            boolean allowed = response.isCustomField() || allowedFields.contains(response.getName());
            boolean isReadOnly = response.isReadOnly();
            boolean isMantatory = response.isMandatory();
            boolean shouldProceed = name != null && !name.equals("") && allowed && !name.equals("departmentId");
            boolean isHiddenField = false;
            if (shouldProceed) {
                // Mandatory fields, and any field named email, count as mandatory here. Such a
                // field can be hidden only when a pre-fill value exists to send in its place.
                isHiddenField = isHiddenField(departmentId, response.getApiName(), isMantatory || "email".equalsIgnoreCase(response.getName())
                        , response.getDisplayLabel());
            }
            if (shouldProceed && isHiddenField) {
                hiddenFieldsToCheckForPreFill.add(response);
            }
            if (shouldProceed && !isHiddenField) {
                // The description row gets 60dp instead of the 50dp given to every other text row.
                int calculatedHeight = height;
                if (name.equals("description")) {
                    calculatedHeight = set_Height;
                }

                LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, calculatedHeight);
                params.setMargins(0, margin, 0, margin);

                // The product row lists productList's names in order. It is hidden (GONE) when the
                // department has no products, but it is still added, so createNewTicket walks it.
                // productNames is rebuilt so that getProductId can later map the chosen name back
                // to an id.
                if (name.equals("productId")) {
                    View prodView = getLayoutInflater().inflate(R.layout.layout_pick_list_item, null);
                    final DeskLabelTextSpinner spinner = prodView.findViewById(R.id.picklist_spinner);
                    productNames = new ArrayList<>();
                    for (int count = 0; count < productList.size(); count++) {
                        productNames.add(productList.get(count).getProductName());
                    }
                    if (isMantatory) {
                        spinner.setLabelColor(mandatoryFieldColor);
                    }
                    spinner.setItemsArray(productNames);
                    if (productList.size() == 0) {
                        spinner.setVisibility(View.GONE);
                    } else {
                        spinner.setVisibility(View.VISIBLE);
                    }
                    spinner.setPadding(0, margin, 0, margin);
                    spinner.setLabelText(response.getDisplayLabel());
                    spinner.setItemsArray(productNames);
                    prodView.setTag(response.getId());
                    prodView.setTag(R.id.ticket_field_name, response.getApiName());
                    if (isReadOnly) {
                        spinner.getSpinner().setEnabled(false);
                    }
                    ticketValuesLayout.addView(prodView);
                } else if (response.getType().equals("Picklist")) {
                    View pickList = createPickList(activity, response, ticketValuesLayout, isReadOnly, isMantatory);
                    ticketValuesLayout.addView(pickList);
                } else if (response.getType().equalsIgnoreCase("Multiselect")) {
                    LinearLayout ll = createMultiSelect(response.getAllowedValues(), activity, response, isReadOnly, isMantatory);
                    ll.setTag(response.getId());
                    ll.setTag(R.id.ticket_field_name, response.getApiName());
                    ticketValuesLayout.addView(ll);
                } else if (response.getType().equalsIgnoreCase("Boolean")) {
                    LayoutInflater inflater = (LayoutInflater) activity.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
                    LinearLayout checkBoxLayout = (LinearLayout) inflater.inflate(R.layout.desk_check_right_checkbox, null);
                    AppCompatCheckBox cBox = checkBoxLayout.findViewById(R.id.cbox);
                    if (isMantatory) {
                        cBox.setTextColor(mandatoryFieldColor);
                    }
                    final TextView cBoxError = checkBoxLayout.findViewById(R.id.cbox_error);
                    cBoxError.setText(getString(R.string.DeskPortal_Errormsg_custom_filed_empty, response.getDisplayLabel()));
                    cBox.setPadding(0, margin, 0, margin);
                    cBox.setText(response.getDisplayLabel());
                    checkBoxLayout.setTag(response.getId());
                    checkBoxLayout.setTag(R.id.ticket_field_name, response.getApiName());
                    // Only the exact default text "true" starts the checkbox ticked.
                    if (response.getDefaultValue().equals("true")) {
                        cBox.setChecked(true);
                    }
                    // Unticking a mandatory box shows its required message at once; ticking it
                    // hides the message again.
                    cBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
                        @Override
                        public void onCheckedChanged(CompoundButton compoundButton, boolean isChecked) {
                            cBoxError.setVisibility(View.GONE);
                            if (!isChecked && response.isMandatory()) {
                                cBoxError.setVisibility(View.VISIBLE);
                            }
                        }
                    });
                    if (isReadOnly) {
                        cBox.setEnabled(false);
                    }
                    ticketValuesLayout.addView(checkBoxLayout);
                } else {
                    // All remaining types become a TextInputLayout around one edit text. Keyboard
                    // type and flags come from the type; any other type is multi-line with
                    // auto-correct. A field named email is forced mandatory on the response object
                    // itself, and the focus checks below read that flag.
                    final TextInputLayout textInputLayout = new TextInputLayout(activity);
                    textInputLayout.setFocusable(true);
                    textInputLayout.setFocusableInTouchMode(true);
                    textInputLayout.setHintTextAppearance(R.style.DeskTextInputLayout_Hint);
                    final AppCompatEditText fieldEditText = new AppCompatEditText(activity);

                    if (isMantatory) {
                        textInputLayout.setHintTextAppearance(mandatoryFieldStyle);
                        fieldEditText.setHintTextColor(mandatoryFieldColor);
                    }

                    fieldEditText.setLayoutParams(params);
                    fieldEditText.setGravity(Gravity.CENTER_VERTICAL);
                    fieldEditText.setPadding(DeskUtil.dpToPx(activity, 5), margin, margin, margin);
                    fieldEditText.setFocusableInTouchMode(true);
                    fieldEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
                    if ("email".equalsIgnoreCase(response.getName())) {
                        fieldEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        response.setMandatory(Boolean.TRUE);
                    }
                    else if (response.getType().equalsIgnoreCase("Email")) {
                        fieldEditText.setInputType(InputType.TYPE_TEXT_VARIATION_EMAIL_ADDRESS);
                        response.setMandatory(response.isMandatory());
                    }
                    else if (response.getType().equalsIgnoreCase("Phone") || response.getType().equalsIgnoreCase("Number")) {
                        fieldEditText.setInputType(InputType.TYPE_CLASS_NUMBER);
                    }
                    else if (response.getType().equalsIgnoreCase("Decimal") || response.getType().equalsIgnoreCase("Currency")|| response.getType().equalsIgnoreCase("Percent")) {
                        fieldEditText.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_DECIMAL);
                    }
                    else {
                        fieldEditText.setInputType(InputType.TYPE_TEXT_FLAG_MULTI_LINE | InputType.TYPE_TEXT_FLAG_AUTO_CORRECT);
                    }
                    // A maxLength of 0 means no limit, so the length filter is added only for
                    // positive values.
                    if(response.getMaxLength() != 0){
                        int maxLength = response.getMaxLength();
                        fieldEditText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
                    }
                    textInputLayout.setTag(response.getId());
                    textInputLayout.setTag(R.id.ticket_field_name, response.getApiName());
                    fieldEditText.setHint(response.getDisplayLabel());
                    // DateTime fields get a picker instead of typing. setDateTimePicker disables
                    // input and focus, so the value can only come from the dialogs.
                    if (response.getType().equalsIgnoreCase("datetime")) {
                        setDateTimePicker(fieldEditText, activity, response.getType(), null, textInputLayout);
                    }
                    // On losing focus, an empty mandatory field shows the required error. Email
                    // format is then checked for mandatory email fields, and for optional ones
                    // only when they are non-empty; every other case clears the error.
                    View.OnFocusChangeListener fieldListener = new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View v, boolean hasFocus) {
                            textInputLayout.setErrorEnabled(false);
                            if (!hasFocus && response.isMandatory() && TextUtils.isEmpty(fieldEditText.getText().toString().trim())) {
                                textInputLayout.setError(activity.getResources().getString(R.string.DeskPortal_Errormsg_custom_filed_empty, response.getDisplayLabel()));
                            } else if (!hasFocus && response.isMandatory() && response.getType().equalsIgnoreCase("email")) {
                                if (!isValidEmail(fieldEditText.getText().toString())) {
                                    textInputLayout.setError(activity.getResources().getString(R.string.DeskPortal_Errormsg_invalid_email));
                                }
                            } else if (!hasFocus && response.getType().equalsIgnoreCase("email") && !TextUtils.isEmpty(fieldEditText.getText().toString().trim())) {
                                if (!isValidEmail(fieldEditText.getText().toString())) {
                                    textInputLayout.setError(activity.getResources().getString(R.string.DeskPortal_Errormsg_invalid_email));
                                }
                            } else {
                                textInputLayout.setErrorEnabled(false);
                            }
                        }
                    };
                    fieldEditText.setOnFocusChangeListener(fieldListener);
                    textInputLayout.addView(fieldEditText);
                    if (isReadOnly) {
                        textInputLayout.setEnabled(false);
                    }
                    // The validation listener set above is wrapped, not replaced. Losing focus
                    // hides the keyboard first and then still runs the checks.
                    View.OnFocusChangeListener listener = textInputLayout.getEditText().getOnFocusChangeListener();
                    final View.OnFocusChangeListener finalListener = listener;
                    View.OnFocusChangeListener hideInputTypeListener = new View.OnFocusChangeListener() {
                        @Override
                        public void onFocusChange(View view, boolean hasFocus) {
                            if (!hasFocus) {
                                hideKeyboard(view);
                            }
                            finalListener.onFocusChange(view, hasFocus);
                        }
                    };
                    textInputLayout.getEditText().setOnFocusChangeListener(hideInputTypeListener);
                    // A Date field becomes a container: the input at child 0 and eight quick-date
                    // buttons at child 1, with the id and API-name tags on the container. The
                    // picker is wired after the quick-date view exists, so choosing a date from
                    // the dialog can clear the buttons.
                    if (response.getType().equalsIgnoreCase("date")) {
                        View view = nearestDateView(activity, ticketValuesLayout, ticketsFieldList.get(index), fieldEditText, isReadOnly);
                        LinearLayout containerLL = (LinearLayout) getLayoutInflater().inflate(R.layout.layout_new_ticket_nearest_view_container, null);
                        containerLL.addView(textInputLayout);
                        containerLL.addView(view);
                        containerLL.setTag(response.getId());
                        containerLL.setTag(R.id.ticket_field_name, response.getApiName());
                        ticketValuesLayout.addView(containerLL);
                        setDateTimePicker(fieldEditText, activity, response.getType(), view, textInputLayout);
                    } else {
                        ticketValuesLayout.addView(textInputLayout);
                    }
                }
            }
        }
        progressBar.setVisibility(View.GONE);

        preFillValues(departmentId);
    }

    /**
     * Disables each button in the group one by one; disabling the group alone would leave its
     * buttons usable.
     */
    private void disableNearestDates(RadioGroup radioGroup){
        int index=0;
        while(index<radioGroup.getChildCount()){
            radioGroup.getChildAt(index).setEnabled(false);
            index++;
        }
    }

    /**
     * Products are loaded first, then the field list inside that observer, so productList is
     * filled before createViews builds the product row. Validation rules load in parallel. Before
     * the form is built, the pre-fill list is checked against the field definitions.
     */
    private void fetchTicketsFields(final long departmentId) {
        newTicketViewModel.getProductsList(departmentId).observe(this, new Observer<ArrayList<DeskProductResponse>>() {
            @Override
            public void onChanged(@Nullable ArrayList<DeskProductResponse> productList) {
                DeskNewTicketFragment.this.productList.clear();
                if (productList != null && !productList.isEmpty()) {
                    DeskNewTicketFragment.this.productList.addAll(productList);
                }
                newTicketViewModel.getTicketsFieldsList(departmentId).observe(DeskNewTicketFragment.this, new Observer<DeskModelWrapper<ArrayList<DeskTicketFieldResponse>>>() {
                    @Override
                    public void onChanged(@Nullable DeskModelWrapper<ArrayList<DeskTicketFieldResponse>> ticketsFieldList) {
                        if (ticketsFieldList.getErrorModel() != null) {
                            progressBar.setVisibility(View.GONE);
                            handleError(ticketsFieldList.getErrorModel(), false);
                            fieldsContainerScroll.setVisibility(View.GONE);
                        } else {
                            // Views are built only once per selection and only for the department
                            // still current. A late reply for a department the user moved away
                            // from is dropped.
                            if (!created && departmentId == mCurrentDepartmentId) {
                                created = true;
                                List<PreFillTicketFiled> preFillTicketFields = ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).getPreFillTicketFieldsList().get(departmentId);
                                if (ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).getPreFillTicketFieldsList().get(departmentId) != null) {
                                    DeskUtil.getInstance(getContext()).validateAndAddToPreFill(ticketsFieldList.getData(), preFillTicketFields, departmentId);
                                }
                                createViews(getActivity(), ticketsFieldList.getData(), departmentId);
                                isLoaded = true;
                                getActivity().supportInvalidateOptionsMenu();
                            }
                        }
                    }
                });
            }
        });
        // Rules are stored under this department's id. An error reply or a null list leaves the
        // map as it was, so the department is then sent with no rule checks.
        newTicketViewModel.getValidationRules(departmentId).observe(this, new Observer<DeskModelWrapper<ArrayList<DeskValidationRuleResponse>>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<ArrayList<DeskValidationRuleResponse>> deskValidationRuleResponse) {
                if (deskValidationRuleResponse != null && deskValidationRuleResponse.getData() != null) {
                    validationRulesMap.put(departmentId, deskValidationRuleResponse.getData());
                }
            }
        });
    }

    /**
     * Returns the id of the first department whose portal name equals the given text, or -1 when
     * none does.
     */
    private long getDepartmentId(String name) {
        for (int count = 0; count < departmentsList.size(); count++) {
            DeskDepartment department = departmentsList.get(count);
            if (department.getPortalName().equals(name)) {
                return department.getId();
            }
        }
        return -1;
    }

    /**
     * Returns the id of the first product whose name equals the chosen spinner text, or -1 when
     * none does, as with an empty product list.
     */
    private long getProductId(String name) {
        for (int count = 0; count < productList.size(); count++) {
            DeskProductResponse response = productList.get(count);
            if (response.getProductName().equals(name)) {
                return response.getId();
            }
        }
        return -1;
    }

    /**
     * List values are joined with ";", as a multiselect row shows them, so ["a","b"] gives "a;b".
     * Single values are converted with parseDate or parseDateTime when the field is a date type.
     */
    private String getValueOfTicketFieldValue(Object value, boolean isDateTime, boolean isDate) {
        StringBuilder finalStr = new StringBuilder("");
        if (value instanceof List) {
            for (int pos = 0; pos < ((List) value).size(); pos++) {
                if (pos > 0) {
                    finalStr.append(";");
                }
                finalStr.append(((List) value).get(pos));
            }
        } else {
            // A single value is turned into text. Date conversion that cannot parse the text
            // returns it unchanged, so a value already in server format passes through as is.
            if (isDateTime) {
                finalStr.append(parseDateTime(value.toString()));
            } else if (isDate) {
                finalStr.append(parseDate(value.toString()));
            } else {
                finalStr.append(value.toString());
            }
        }
        return finalStr.toString();
    }

    /**
     * Used when only one department applies. The selector is hidden, the form area shown, and that
     * department's fields fetched directly.
     */
    private void handleSingledDept(Long departmentId) {
        mCurrentDepartmentId = departmentId;
        fieldsContainerScroll.setVisibility(View.VISIBLE);
        fetchTicketsFields(mCurrentDepartmentId);
        departmentsSpinner.setVisibility(View.GONE);
    }

    private void hideKeyboard(View view) {
        InputMethodManager imm = (InputMethodManager) getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
    }

    /**
     * A department id stored through DeskFileHandler skips the department list entirely. Otherwise
     * the list is fetched: one department is handled as a single one, and several fill the
     * department spinner. Choosing an entry clears the form, hides the menu and fetches that
     * department's fields, and the position indexes straight into departmentsList.
     */
    private void initFetch() {
        String deptId = DeskFileHandler.getInstance(getContext()).getDepartmentId();
        if (!TextUtils.isEmpty(deptId)) {
            handleSingledDept(Long.valueOf(deptId));
            return;
        }
        newTicketViewModel.getDepartmentsList().observe(this, new Observer<DeskModelWrapper<ArrayList<DeskDepartment>>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<ArrayList<DeskDepartment>> departmentsList) {
                serverMsgResource = R.string.DeskPortal_Errormsg_departments_fetch_failed;
                if (departmentsList.getErrorModel() != null) {
                    progressBar.setVisibility(View.GONE);
                    handleError(departmentsList.getErrorModel(), false);
                    fieldsContainerScroll.setVisibility(View.GONE);
                } else {
                    fieldsContainerScroll.setVisibility(View.VISIBLE);
                    DeskNewTicketFragment.this.departmentsList.clear();
                    DeskNewTicketFragment.this.departmentsList.addAll(departmentsList.getData());
                    if (DeskNewTicketFragment.this.departmentsList.size() == 1) {
                        handleSingledDept(DeskNewTicketFragment.this.departmentsList.get(0).getId());
                        return;
                    }
                    ArrayList<String> deptNameList = new ArrayList<>();
                    DeskDepartment department;
                    for (int i = 0; i < DeskNewTicketFragment.this.departmentsList.size(); i++) {
                        department = DeskNewTicketFragment.this.departmentsList.get(i);
                        deptNameList.add(department.getName());
                    }
                    departmentsSpinner.setItemsArray(deptNameList);
                    departmentsSpinner.setOnItemChosenListener(new DeskLabelTextSpinner.OnItemChosenListener() {
                        @Override
                        public void onItemChosen(View labelSpinner, AdapterView<?> adapterView, View itemView, int position, long id) {
                            // created and isLoaded are reset before the fetch, so the new reply
                            // can build the form and the menu stays hidden until it does.
                            created = false;
                            ticketValuesLayout.removeAllViews();
                            progressBar.setVisibility(View.VISIBLE);
                            isLoaded = false;
                            getActivity().supportInvalidateOptionsMenu();
                            mCurrentDepartmentId = DeskNewTicketFragment.this.departmentsList.get(position).getId();
                            fetchTicketsFields(DeskNewTicketFragment.this.departmentsList.get(position).getId());
                        }

                        @Override
                        public void onNothingChosen(View labelSpinner, AdapterView<?> adapterView) {

                        }
                    });
                }
            }
        });
    }

    /**
     * The signed-in list leaves out contactName and email. Those standard fields are shown only to
     * guests; custom fields are not filtered by either list.
     */
    private void initFields() {
        unauthenticatedFields = new ArrayList<String>(Arrays.asList(
                "subject", "departmentId", "uploads", "contactName", "phone", "email", "description", "productId"
                , "classification", "priority", "customFields", "category", "subCategory"
        ));
        authenticatedFields = new ArrayList<String>(Arrays.asList(
                "subject", "departmentId", "uploads", "phone", "description", "productId"
                , "classification", "priority", "customFields", "customFields", "category", "subCategory"
        ));
    }

    /**
     * Builds the pattern (\"|'|<|>); the trailing "|" is overwritten by ')'. For example, a<b"c
     * becomes a&lt;b&quot;c. The replacement strings contain no '$' or '\', which
     * appendReplacement would treat specially.
     */
    private void intHTMLParse() {
        htmlConversionKeys.put("\"", "&quot;");
        htmlConversionKeys.put("\'", "&#39;");
        htmlConversionKeys.put("<", "&lt;");
        htmlConversionKeys.put(">", "&gt;");
        StringBuffer buffer = new StringBuffer("(");
        buffer.append("\"|");
        buffer.append("\'|");
        buffer.append("<|");
        buffer.append(">|");
        buffer.setCharAt(buffer.length() - 1, ')');
        htmlPattern = Pattern.compile(buffer.toString());
    }

    /**
     * Returns the position, within this department's pre-fill list, of the entry whose API name
     * matches, or -1 when the department has no list or no entry matches. Callers use the index on
     * that same list.
     */
    private int isAvailableInPreFillTicketFields(long departmentId, String ticketFieldApiName) {
        HashMap<Long, List<PreFillTicketFiled>> listHashMap = DeskUtil.getInstance(getContext()).getPreFillTicketFieldsList();
        if (listHashMap.containsKey(departmentId)) {
            List<PreFillTicketFiled> list = listHashMap.get(departmentId);
            int i = 0;
            for (PreFillTicketFiled preFillTicketFiled : list) {
                if (preFillTicketFiled.getFieldApiName().equals(ticketFieldApiName)) {
                    return i;
                }
                i++;
            }
        }
        return -1;
    }

    /**
     * A field is hidden only when the department has a list of fields to show and that list leaves
     * it out. A mandatory-type field left out is still shown, with a log line, when no pre-fill
     * value exists, so the user can supply it. For example, an optional priority missing from
     * [subject, description] is hidden.
     */
    private boolean isHiddenField(long departmentId, String ticketFieldApiName, boolean isMandatoryTypeField, String fieldDisplayName) {
        HashMap<Long, List<String>> listHashMap = ZohoDeskPortalSDK.getInstance((Application) getContext().getApplicationContext()).getTicketFieldsListTobeShown();
        if (!listHashMap.containsKey(departmentId)) {
            return false;
        } else {
            List<String> list = listHashMap.get(departmentId);
            if (!list.contains(ticketFieldApiName)) {
                if (isMandatoryTypeField) {
                    if (isAvailableInPreFillTicketFields(departmentId, ticketFieldApiName) == -1) {
                        DeskUtil.checkAndLogMessage("'" + fieldDisplayName + "' Field will be shown. Because it is a mandatory field and the value is also not set.");
                        return false;
                    } else {
                        return true;
                    }
                } else {
                    return true;
                }
            }
            return false;
        }
    }

    /**
     * For each active rule, each field-condition group turns its conditions into a list of 0/1
     * results. validateAndEnableError combines those results by the group's pattern and may show
     * the rule's alert on the rule's own field. The first group that raises an alert ends that
     * rule's loop, later rules are still checked, and the method returns true if any alert was
     * shown.
     */
    private boolean isValidationRuleApplied(HashMap<String, NewTicketViewAndType> ticketViewFieldMap, long departmentId) {
        boolean isRuleApplied = false;
        ArrayList<DeskValidationRuleResponse> validationRuleList = validationRulesMap.get(departmentId);
        if (validationRuleList != null) {
            for (DeskValidationRuleResponse validationRuleResponse : validationRuleList) {
                if ("active".equals(validationRuleResponse.getStatus())) {
                    ArrayList<DeskFieldConditionResponse> deskFieldConditionResponseArrayList = validationRuleResponse.getFieldConditions();
                    if (deskFieldConditionResponseArrayList != null) {
                        for (DeskFieldConditionResponse deskFieldConditionResponse : deskFieldConditionResponseArrayList) {
                            ArrayList<DeskValidationruleCondtionResponse> conditionsList = deskFieldConditionResponse.getConditions();
                            ArrayList<Integer> validatedResultList = new ArrayList<>();
                            if (conditionsList != null) {
                                for (DeskValidationruleCondtionResponse deskValidationruleCondtionResponse : conditionsList) {
                                    String finalType = "";
                                    String dateFormat = "";
                                    int result = 0;
                                    ArrayList<String> conditionValueList = deskValidationruleCondtionResponse.getValue();
                                    NewTicketViewAndType viewAndType = ticketViewFieldMap.get(deskValidationruleCondtionResponse.getFieldName());
                                    if (viewAndType != null) {
                                        String fieldValue = "";
                                        if (viewAndType.getValue() != null) {
                                            fieldValue = viewAndType.getValue().trim().toLowerCase();
                                        }

                                        // Numeric types are compared as numbers, Date and DateTime
                                        // as date-times with a matching format, and every other
                                        // type as plain text.
                                        if ("Phone".equalsIgnoreCase(viewAndType.getFieldType())
                                                || "Number".equalsIgnoreCase(viewAndType.getFieldType())
                                                || "Decimal".equalsIgnoreCase(viewAndType.getFieldType())
                                                || "Percent".equalsIgnoreCase(viewAndType.getFieldType())
                                                || "Currency".equalsIgnoreCase(viewAndType.getFieldType())
                                        ) {
                                            finalType = "number";
                                        } else if ("Date".equalsIgnoreCase(viewAndType.getFieldType())) {
                                            finalType = "dateTime";
                                            dateFormat = "yyyy-MM-dd";
                                        } else if ("DateTime".equalsIgnoreCase(viewAndType.getFieldType())) {
                                            finalType = "dateTime";
                                            // values are lower-cased before comparison, hence the lower-case literals
                                            dateFormat = "yyyy-MM-dd't'HH:mm:ss.SSS'z'";
                                        }

                                        // Each condition value is tried in turn, and the first
                                        // match (result 1) stops the loop, so one matching value
                                        // satisfies the condition. A condition whose field has no
                                        // entry in the map records 0.
                                        for (int i = 0; i < conditionValueList.size(); i++) {
                                            String conditionValue = conditionValueList.get(i);
                                            if (conditionValue != null) {
                                                conditionValue = conditionValue.trim().toLowerCase();
                                            } else {
                                                conditionValue = "";
                                            }
                                            if (finalType.equals("number")) {
                                                result = ZDeskTicketsUtil.getInstance().validateFieldNumber(deskValidationruleCondtionResponse.getCondition(), fieldValue, conditionValue);
                                            } else if (finalType.equals("dateTime")) {
                                                String conditionValue2 = "";
                                                // Date comparisons also receive the list's second
                                                // entry as a second operand. A missing entry becomes
                                                // an empty string, so trim and toLowerCase never see
                                                // null.
                                                if (conditionValueList.size() > 1) {
                                                    conditionValue2 = conditionValueList.get(1);
                                                }
                                                conditionValue2 = conditionValue2.trim().toLowerCase();
                                                result = ZDeskTicketsUtil.getInstance().validateFieldDateTime(deskValidationruleCondtionResponse.getCondition(), fieldValue, conditionValue, conditionValue2, dateFormat);
                                            } else {
                                                result = ZDeskTicketsUtil.getInstance().validateFieldCommon(deskValidationruleCondtionResponse.getCondition(), fieldValue, conditionValue);
                                            }
                                            if (result == 1) {
                                                break;
                                            }
                                        }
                                    }
                                    // Results are appended in condition order, so the k-th
                                    // condition's result is what replaces the digit k in the
                                    // group's pattern.
                                    validatedResultList.add(result);
                                }
                            }

                            // The alert goes on the rule's own field, looked up by its API name.
                            // If that field has no entry, the group is skipped.
                            NewTicketViewAndType fieldViewAndType = ticketViewFieldMap.get(validationRuleResponse.getFieldName());

                            if (fieldViewAndType != null) {
                                boolean isErrorApplied = validateAndEnableError(ticketViewFieldMap.get(validationRuleResponse.getFieldName()), deskFieldConditionResponse.getPattern(), validatedResultList, deskFieldConditionResponse.getActions());
                                if (!isRuleApplied) {
                                    isRuleApplied = isErrorApplied;
                                }
                                if (isErrorApplied) {
                                    break;
                                }
                            }
                        }
                    }
                }
            }
        }
        return isRuleApplied;
    }

    /**
     * Offers eight quick-pick dates, today through seven days ahead, labelled as day of month plus
     * short weekday. The first four buttons sit in radioGroup1 and the last four in radioGroup2.
     * Picking one writes that date as dd-MM-yyyy into the field's edit text and clears the other
     * group, so at most one button is checked across both.
     */
    private View nearestDateView(Activity activity, LinearLayout ticketValuesLayout, DeskTicketFieldResponse field, EditText editTxt, boolean isReadOnly) {
        View nearestDateView = activity.getLayoutInflater().inflate(R.layout.desk_new_ticket_date_selection, null);
        nearestDateView.setTag(field.getId());
        nearestDateView.setTag(R.id.ticket_field_name, field.getApiName());
        SimpleDateFormat sdf = new SimpleDateFormat("dd EEE");
        SimpleDateFormat ndf = new SimpleDateFormat("dd-MM-yyyy");
        final RadioGroup radio1 = nearestDateView.findViewById(R.id.radioGroup1);
        final RadioGroup radio2 = nearestDateView.findViewById(R.id.radioGroup2);
        for (int i = 0; i < 8; i++) {
            Calendar cal = new GregorianCalendar();
            cal.add(Calendar.DAY_OF_MONTH, i);
            String date = sdf.format(cal.getTime());
            if (i < 4) {
                ((RadioButton) radio1.getChildAt(i)).setText(date);
                if (isReadOnly) {
                    ((RadioButton) radio1.getChildAt(i)).setEnabled(false);
                }
            } else {
                ((RadioButton) radio2.getChildAt(i - 4)).setText(date);
                if (isReadOnly) {
                    ((RadioButton) radio2.getChildAt(i - 4)).setEnabled(false);
                }
            }
        }

        radio1.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Calendar cal = new GregorianCalendar();
                // After clearCheck the listener receives -1 as the id, which matches no branch,
                // and the isChecked test skips callbacks for a button being unchecked. For
                // example, dateFour gives today plus 3 days.
                if (i == R.id.dateOne && ((RadioButton) nearestDateView.findViewById(R.id.dateOne)).isChecked()) {
                    cal.add(Calendar.DAY_OF_MONTH, 0);
                    String dateStr = ndf.format(cal.getTime());
                    editTxt.setText(dateStr);
                    radio2.clearCheck();
                } else if (i == R.id.dateTwo && ((RadioButton) nearestDateView.findViewById(R.id.dateTwo)).isChecked()) {
                    cal.add(Calendar.DAY_OF_MONTH, 1);
                    String dateStr = ndf.format(cal.getTime());
                    editTxt.setText(dateStr);
                    radio2.clearCheck();
                } else if (i == R.id.dateThree && ((RadioButton) nearestDateView.findViewById(R.id.dateThree)).isChecked()) {
                    cal.add(Calendar.DAY_OF_MONTH, 2);
                    String dateStr = ndf.format(cal.getTime());
                    editTxt.setText(dateStr);
                    radio2.clearCheck();
                } else if (i == R.id.dateFour && ((RadioButton) nearestDateView.findViewById(R.id.dateFour)).isChecked()) {
                    cal.add(Calendar.DAY_OF_MONTH, 3);
                    String dateStr = ndf.format(cal.getTime());
                    editTxt.setText(dateStr);
                    radio2.clearCheck();
                }
            }
        });

        radio2.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                Calendar cal = new GregorianCalendar();
                if (i == R.id.dateFive && ((RadioButton) nearestDateView.findViewById(R.id.dateFive)).isChecked()) {
                    cal.add(Calendar.DAY_OF_MONTH, 4);
                    String dateStr = ndf.format(cal.getTime());
                    editTxt.setText(dateStr);
                    radio1.clearCheck();
                } else if (i == R.id.dateSix && ((RadioButton) nearestDateView.findViewById(R.id.dateSix)).isChecked()) {
                    cal.add(Calendar.DAY_OF_MONTH, 5);
                    String dateStr = ndf.format(cal.getTime());
                    editTxt.setText(dateStr);
                    radio1.clearCheck();
                } else if (i == R.id.dateSeven && ((RadioButton) nearestDateView.findViewById(R.id.dateSeven)).isChecked()) {
                    cal.add(Calendar.DAY_OF_MONTH, 6);
                    String dateStr = ndf.format(cal.getTime());
                    editTxt.setText(dateStr);
                    radio1.clearCheck();
                } else if (i == R.id.dateEight && ((RadioButton) nearestDateView.findViewById(R.id.dateEight)).isChecked()) {
                    cal.add(Calendar.DAY_OF_MONTH, 7);
                    String dateStr = ndf.format(cal.getTime());
                    editTxt.setText(dateStr);
                    radio1.clearCheck();
                }
            }
        });
        // A RadioGroup's enabled state does not pass down to its buttons, which is why the loop
        // above also disabled each button of a read-only field.
        if (isReadOnly) {
            radio1.setEnabled(false);
            radio2.setEnabled(false);
        }
        return nearestDateView;
    }

    /**
     * Creates a temporary image file and shares it through the FileProvider authority
     * "<package>.provider", then starts image capture. If no camera app exists, or the file could
     * not be created, a toast appears. A SecurityException while the CAMERA permission is denied
     * leads to an explanation, then a permission request whose grant calls this method again.
     */
    @SuppressLint("SimpleDateFormat")
    private void onAttachFrmCamera() {
        Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
        File imageFile = null;
        try {
            imageFile = createImageFile();
        } catch (IOException ex) {
        }
        if (imageFile != null) {
            camUri = FileProvider.getUriForFile(getContext(), getContext().getApplicationContext().getPackageName() + ".provider", imageFile);
            intent.putExtra(MediaStore.EXTRA_OUTPUT, camUri);
            try {
                startActivityForResult(intent, CAMERA_REQUEST);
            } catch (ActivityNotFoundException e) {
                Toast.makeText(getActivity(), R.string.DeskPortal_Errormsg_no_apps_found, Toast.LENGTH_SHORT).show();
            } catch (SecurityException e1) {
                if (ContextCompat.checkSelfPermission(getContext(), android.Manifest.permission.CAMERA) == PackageManager.PERMISSION_DENIED) {
                    AlertDialog.Builder permBuilder = new AlertDialog.Builder(getActivity());
                    if (DeskUtil.isDarkTheme(getContext())) {
                        permBuilder = new AlertDialog.Builder(getActivity(), R.style.desk_AlertDialog_Dark);
                    }
                    permBuilder.setMessage(getString(R.string.DeskPortal_Label_camera_permission_msg));
                    permBuilder.setPositiveButton(getString(R.string.DeskPortal_Options_ok), new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.CAMERA}, PERMISSIONS_CAMERA);
                        }
                    });
                    permBuilder.create().show();
                }
            }
        } else {
            Toast.makeText(getActivity(), R.string.DeskPortal_Errormsg_no_apps_found, Toast.LENGTH_SHORT).show();
        }
    }

    /**
     * Single entry point for the camera, used by the menu and by both permission-result cases.
     */
    private void openCameraIntent() {
        onAttachFrmCamera();
    }

    /**
     * Converts dd-MM-yyyy text to yyyy-MM-dd for the server. Unparseable text, including an empty
     * field, is returned unchanged. SimpleDateFormat is lenient by default, so a day such as 32
     * rolls into the next month instead of failing.
     */
    private String parseDate(String dateStr) {
        try {
            SimpleDateFormat dateformat = new SimpleDateFormat("dd-MM-yyyy");
            Date date = dateformat.parse(dateStr);
            SimpleDateFormat destFormat = new SimpleDateFormat("yyyy-MM-dd");
            return destFormat.format(date);
        } catch (ParseException e) {
        }
        return dateStr;
    }

    /**
     * The source pattern matches what the time dialog writes: hh:mm a on 12-hour devices and HH:mm
     * on 24-hour ones. The result is formatted in GMT as yyyy-MM-dd'T'HH:mm:ss.SSS'Z'. Text that
     * does not parse is returned unchanged, so validation can still reject it.
     */
    private String parseDateTime(String dateString) {
        SimpleDateFormat srcDateFormat = new SimpleDateFormat("dd-MM-yyyy hh:mm a");
        try {
            if (DateFormat.is24HourFormat(getContext())) {
                srcDateFormat = new SimpleDateFormat("dd-MM-yyyy HH:mm");
            }
            Date srcDate = srcDateFormat.parse(dateString);
            SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'");
            sdf.setTimeZone(TimeZone.getTimeZone("GMT"));
            return sdf.format(srcDate);
        } catch (ParseException e) {
        }
        return dateString;
    }

    /**
     * Null or empty text is returned as is. Otherwise each match's group(1) is the single
     * character found, and it serves as the key for its HTML entity.
     */
    private String parseDescription(String description) {
        if (TextUtils.isEmpty(description)) {
            return description;
        }
        Matcher matcher = htmlPattern.matcher(description);
        StringBuffer buffer = new StringBuffer();
        while (matcher.find()) {
            matcher.appendReplacement(buffer, htmlConversionKeys.get(matcher.group(1)));
        }
        matcher.appendTail(buffer);
        return buffer.toString();
    }

    /**
     * For each row whose field has a pre-fill entry in this department, the value is written into
     * the widget. A non-editable entry also disables the widget. Checkboxes take only Boolean
     * values and multi-selects only List values; spinners select the first equal item; text rows
     * receive String.valueOf(value).
     */
    private void preFillValues(long departmentId) {
        LinearLayout ticketValuesLayout = mRootView.findViewById(R.id.deskTicketValuesLayout);
        HashMap<Long, List<PreFillTicketFiled>> listHashMap = DeskUtil.getInstance(getContext()).getPreFillTicketFieldsList();
        if (!listHashMap.containsKey(departmentId))
            return;

        List<PreFillTicketFiled> list = listHashMap.get(departmentId);
        for (int i = 0; i < ticketValuesLayout.getChildCount(); i++) {
            View v = ticketValuesLayout.getChildAt(i);
            long fieldId = (Long) v.getTag();
            HashMap<String, Object> map = ticketFieldsMap.get(fieldId);
            boolean isMandatory = (boolean) map.get("isMandatory");
            boolean isReadOnly = (boolean) map.get("isReadOnly");
            boolean isDisable = false;

            int pos = isAvailableInPreFillTicketFields(departmentId,(String)map.get("fieldApiName"));
            if (pos != -1) {
                PreFillTicketFiled preFiledTicketField = list.get(pos);
                Object value = preFiledTicketField.getFieldValue();
                if (v instanceof TextInputLayout) {
                    TextInputLayout textInput = (TextInputLayout) v;
                    EditText inputEditText = textInput.getEditText();
                    if (inputEditText != null)
                        inputEditText.setText(String.valueOf(value));
                    if (!preFiledTicketField.isEditable()) {
                        isDisable = true;
                    }
                    textInput.setEnabled(!isDisable);
                    try {
                        // For a non-editable Date or DateTime text row, a RelativeLayout found in
                        // the next row has its radio groups disabled. Any exception here is
                        // swallowed so the remaining rows are still filled.
                        if (map.get("type") instanceof String && !preFiledTicketField.isEditable() && (map.get("type").toString().equalsIgnoreCase("datetime") || map.get("type").toString().equalsIgnoreCase("date"))) {
                            View nearestView = ticketValuesLayout.getChildAt(i+1);
                            if(nearestView instanceof RelativeLayout) {
                                for (int n = 0; n < ((RelativeLayout) nearestView).getChildCount(); n++) {
                                    if (((RelativeLayout) nearestView).getChildAt(n) instanceof RadioGroup) {
                                        disableNearestDates((RadioGroup) ((RelativeLayout) nearestView).getChildAt(n));
                                    }
                                }
                            }
                        }
                    } catch (Exception ex){

                    }
                } else if (v instanceof LinearLayout) {
                    LinearLayout ll = (LinearLayout) v;
                    View v1 = ll.getChildAt(0);
                    View v2 = ll.getChildAt(1);
                    // The type of each child picks the widget: a label spinner at child 0, a
                    // checkbox at child 0, a Date container's input at child 0, or a multi-select
                    // spinner at child 1.
                    if (v1 instanceof DeskLabelTextSpinner) {
                        DeskLabelTextSpinner spinner = (DeskLabelTextSpinner) v1;
                        setSelectionToSpinner(spinner, value);
                        if (!preFiledTicketField.isEditable()) {
                            isDisable = true;
                        }
                        spinner.getSpinner().setEnabled(!isDisable);
                    } else if (v1 instanceof AppCompatCheckBox) {
                        if (value instanceof Boolean) {
                            ((AppCompatCheckBox) v1).setChecked((boolean) value);
                        }
                        if (!preFiledTicketField.isEditable()) {
                            isDisable = true;
                        }
                        ((AppCompatCheckBox) v1).setEnabled(!isDisable);
                    } else if (v1 instanceof TextInputLayout) {
                        EditText inputEditText = ((TextInputLayout) v1).getEditText();
                        if (inputEditText != null)
                            inputEditText.setText(String.valueOf(value));
                        if (!preFiledTicketField.isEditable()) {
                            isDisable = true;
                        }
                        v1.setEnabled(!isDisable);
                        // In a Date container, v2 is the view from nearestDateView. Its two groups
                        // are disabled button by button, so a locked date cannot be changed
                        // through a quick pick.
                        if (isDisable && v2 != null) {
                            disableNearestDates((RadioGroup) v2.findViewById(R.id.radioGroup1));
                            disableNearestDates((RadioGroup) v2.findViewById(R.id.radioGroup2));
                        }
                    } else if (v2 instanceof DeskMultiSelectSpinner) {
                        if (value instanceof List) {
                            setSelectionToMultiSelect((DeskMultiSelectSpinner) v2, (List) value);
                        }
                        if (!preFiledTicketField.isEditable()) {
                            isDisable = true;
                        }
                        ((DeskMultiSelectSpinner) v2).setEnabled(!isDisable);
                    }
                }
            }
        }
    }

    /**
     * Powers of 1024 give the unit. For example, 1536 bytes gives digitGroups 1, so 1536 / 1024 =
     * 1.5 and the text is "1.5 kB". 500 bytes gives 0 and "500 B". Zero or negative sizes return
     * "0", which keeps log10 away from non-positive input.
     */
    private String readableFileSize(long size) {
        if (size <= 0) return "0";
        final String[] units = new String[]{"B", "kB", "MB", "GB", "TB"};
        int digitGroups = (int) (Math.log10(size) / Math.log10(1024));
        return new DecimalFormat("#,##0.#").format(size / Math.pow(1024, digitGroups)) + " " + units[digitGroups];
    }

    /**
     * Makes the edit text picker-only: typing and focus are turned off, and a tap opens a date
     * dialog, dark-styled under a dark theme. A Date field gets dd-MM-yyyy text and its quick-date
     * buttons cleared. A DateTime field writes the date, then opens the time dialog, which appends
     * the time in the form parseDateTime expects. Any non-empty text clears the field's error.
     */
    private void setDateTimePicker(final EditText editText, final Activity activity, final String type, final View nearestView, final TextInputLayout textInputLayout) {
        editText.setInputType(InputType.TYPE_NULL);
        editText.setFocusable(false);
        editText.setCompoundDrawablesWithIntrinsicBounds(null, null, type.equalsIgnoreCase("date") ? AppCompatResources.getDrawable(activity, R.drawable.desk_ic_date_range_black_24dp) : AppCompatResources.getDrawable(activity, R.drawable.desk_ic_time_range_black_24dp), null);
        final Calendar myCalendar = Calendar.getInstance();
        final SimpleDateFormat dateFormatter = new SimpleDateFormat("dd-MM-yyyy", Locale.US);
        // time picker for type = datetime
        TimePickerDialog.OnTimeSetListener timeListener = new TimePickerDialog.OnTimeSetListener() {
            @Override
            public void onTimeSet(TimePicker timePicker, int i, int i1) {
                SimpleDateFormat sdf = new SimpleDateFormat("hh:mm a");
                if (DateFormat.is24HourFormat(getContext())) {
                    sdf = new SimpleDateFormat("HH:mm");
                }
                Date date = new Date();
                date.setHours(i);
                date.setMinutes(i1);
                String dateStr = editText.getText().toString();
                // The date was written just before this dialog opened, so the result reads
                // "dd-MM-yyyy hh:mm a", or "dd-MM-yyyy HH:mm" when the device uses a 24-hour
                // clock.
                dateStr += " " + sdf.format(date);
                editText.setText(dateStr);
            }
        };
        // Both time dialogs open at the current hour and minute in 12-hour mode. The text format
        // above follows the device setting instead.
        TimePickerDialog lightTimePickerDialog = new TimePickerDialog(activity, timeListener, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false);
        final TimePickerDialog timePickerDialog = DeskUtil.isDarkTheme(getContext())
                ? new TimePickerDialog(activity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK, timeListener, myCalendar.get(Calendar.HOUR_OF_DAY), myCalendar.get(Calendar.MINUTE), false)
                : lightTimePickerDialog;
        DatePickerDialog.OnDateSetListener dateListener = new DatePickerDialog.OnDateSetListener() {
            @Override
            public void onDateSet(DatePicker view, int year, int monthOfYear, int dayOfMonth) {
                Calendar calendar = Calendar.getInstance();
                // DatePicker reports months from 0, the same base Calendar.set expects, so no
                // adjustment is needed.
                calendar.set(year, (monthOfYear), dayOfMonth);
                if (type.equalsIgnoreCase("datetime")) {
                    editText.setText(dateFormatter.format(calendar.getTime()));
                    timePickerDialog.show();
                } else {
                    editText.setText(dateFormatter.format(calendar.getTime()));
                    if (nearestView != null) {
                        RadioGroup radioGrp1 = nearestView.findViewById(R.id.radioGroup1);
                        RadioGroup radioGrp2 = nearestView.findViewById(R.id.radioGroup2);
                        radioGrp1.clearCheck();
                        radioGrp2.clearCheck();
                    }
                }
            }
        };
        DatePickerDialog lightDatePickerDialog = new DatePickerDialog(activity, dateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH));
        final DatePickerDialog datePickerDialog = DeskUtil.isDarkTheme(getContext())
                ? new DatePickerDialog(activity, android.app.AlertDialog.THEME_DEVICE_DEFAULT_DARK, dateListener, myCalendar.get(Calendar.YEAR), myCalendar.get(Calendar.MONTH), myCalendar.get(Calendar.DAY_OF_MONTH))
                : lightDatePickerDialog;
        editText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                datePickerDialog.show();
            }
        });
        editText.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {
            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (!TextUtils.isEmpty(charSequence)) {
                    textInputLayout.setErrorEnabled(false);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
    }

    /**
     * Replaces the spinner's adapter with the given items. The dependency updates and resets in
     * createPickList call it to narrow or restore a multi-select's choices.
     */
    private void setMultiSpinnerAdapter(Activity activity, final DeskMultiSelectSpinner multiSpinner, List<String> items) {
        ArrayAdapter<String> adapter;
        adapter = new ArrayAdapter<String>(activity, R.layout.desk_spinner_dropdown_item);
        adapter.addAll(items);
        multiSpinner.setAdapter(adapter, false, new DeskMultiSelectSpinner.MultiSpinnerListener() {
            public void onItemsSelected(boolean[] selected) {
                StringBuilder selectedItems = new StringBuilder();
                for (int i = 0; i < selected.length; i++) {
                    if (selected[i]) {
                        selectedItems.append(multiSpinner.getAdapter().getItem(i)).append(" ");
                    }
                }
            }
        });
    }

    /**
     * Marks each adapter item that equals any value in the list. For example, items [A, B, C] with
     * values [C, A] give [true, false, true]. Nothing happens when the spinner or its adapter is
     * null.
     */
    private void setSelectionToMultiSelect(DeskMultiSelectSpinner spinner, List<Object> object) {
        if (spinner != null && spinner.getAdapter() != null) {
            boolean[] selected = new boolean[spinner.getAdapter().getCount()];
            for (int i = 0; i < spinner.getAdapter().getCount(); i++) {
                boolean isSetted = false;
                for (int j = 0; j < object.size(); j++) {
                    if (spinner.getAdapter().getItem(i).equals(object.get(j))) {
                        isSetted = true;
                        break;
                    }
                }
                selected[i] = isSetted;
            }
            spinner.setSelected(selected);
        }
    }

    /**
     * Selects the first adapter item equal to the value. When nothing matches, the current
     * selection stays.
     */
    private void setSelectionToSpinner(DeskLabelTextSpinner labelSpinner, Object object) {
        if (labelSpinner != null && labelSpinner.getSpinner() != null && labelSpinner.getSpinner().getAdapter() != null) {
            SpinnerAdapter spinnerAdapter = labelSpinner.getSpinner().getAdapter();
            int count = spinnerAdapter.getCount();
            for (int i = 0; i < count; i++) {
                if (spinnerAdapter.getItem(i).equals(object)) {
                    labelSpinner.setSelection(i);
                    break;
                }
            }
        }
    }

    private void updateView(LinearLayout ticketValuesLayout) {
        for (int i = 0; i < ticketValuesLayout.getChildCount(); i++) {
            View v = ticketValuesLayout.getChildAt(i);
            if (v instanceof DeskLabelTextSpinner) {
                ((DeskLabelTextSpinner) v).getSpinner().setSelection(0);
            } else if (v instanceof CheckBox) {
                ((CheckBox) v).setChecked(true);
            } else if (v instanceof TextInputLayout) {
                TextInputLayout textInputLayout = (TextInputLayout) v;
                textInputLayout.getEditText().setText("");
            } else if (v instanceof LinearLayout) {
                LinearLayout ll = (LinearLayout) v;
                DeskMultiSelectSpinner multiSpinner = (DeskMultiSelectSpinner) ll.getChildAt(1);
                multiSpinner.setText("");
            }
        }
    }

    /**
     * Each digit k in the pattern is replaced by the k-th condition result, and the words "and"
     * and "or" become & and |. For example, "(1 and 2) or 3" with results [1, 0, 0] becomes "(1 &
     * 0) | 0" before evaluateOperators reduces it. Any earlier alert is cleared first, and the
     * rule's alert is shown only when the expression is true.
     */
    private boolean validateAndEnableError(NewTicketViewAndType viewAndType, String pattern, ArrayList<Integer> validatedResultList, DeskValidationRuleAction validationRuleAction) {
        int count = 0;
        if (validationRuleAction != null && viewAndType != null && viewAndType.getView() != null) {
            for (int val : validatedResultList) {
                pattern = pattern.replace(String.valueOf(count + 1), String.valueOf(validatedResultList.get(count++))) ;
            }
            pattern = pattern.replace("and", "&").replace("or", "|");
            boolean isExpected = ZDeskTicketsUtil.getInstance().evaluateOperators(pattern);
            checkViewTypeAndEnableError(viewAndType, false, "");
            if (isExpected) {
                return checkViewTypeAndEnableError(viewAndType, true, validationRuleAction.getAlert());
            }
        }
        return false;
    }

    /**
     * createTempFile adds a unique suffix to the JPEG_<timestamp>_ prefix inside the app's
     * external Pictures directory, so two captures in the same second do not collide. The path is
     * saved for onActivityResult.
     */
    protected File createImageFile() throws IOException {
        String timeStamp = new SimpleDateFormat("yyyyMMdd_HHmmss").format(new Date());
        String imageFileName = "JPEG_" + timeStamp + "_";
        File storageDir = getActivity().getExternalFilesDir(Environment.DIRECTORY_PICTURES);
        File image = File.createTempFile(
                imageFileName,  // prefix
                ".jpg",         // suffix
                storageDir      // directory
        );
        currentCameraPath = image.getAbsolutePath();
        return image;
    }

    /**
     * Returns false for null; otherwise the whole text must match the platform EMAIL_ADDRESS
     * pattern.
     */
    public boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        } else {
            return Patterns.EMAIL_ADDRESS.matcher(target).matches();
        }
    }

    /**
     * The view model is scoped to this fragment and receives the repository before initFetch,
     * because every fetch goes through it.
     */
    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        DeskBaseRepository deskBaseRepository = DeskBaseRepository.getInstance(getContext().getApplicationContext());
        newTicketViewModel = ViewModelProviders.of(this).get(DeskNewTicketViewModel.class);
        newTicketViewModel.init(deskBaseRepository);
        initFetch();
    }

    /**
     * Chooser results are resolved off the main thread by GetAttachmentDataTask, and a cancelled
     * chooser with no data is ignored. Camera results are used only when RESULT_OK arrives and a
     * URI was prepared.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == FILE_CHOOSE_REQUEST && data != null) {
            new GetAttachmentDataTask(getContext(), data, null).execute();
        } else if (requestCode == CAMERA_REQUEST) {
            if (resultCode == Activity.RESULT_OK && camUri != null) {
                DeskLocalAttachment deskAttachmentUtil = DeskUtil.getInstance(getContext()).getFileDataFrmFileCam(camUri, currentCameraPath);
                if (deskAttachmentUtil != null) {
                    checkAndAddAttachments(deskAttachmentUtil);
                } else {
                    Toast.makeText(getContext(), getResources().getString(R.string.DeskPortal_Errormsg_upload_attachment_general), Toast.LENGTH_LONG).show();
                }
            }
        }
    }

    /**
     * The whitelists and the HTML escape pattern are ready before any view exists or any send can
     * happen.
     */
    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        initFields();
        intHTMLParse();
    }

    /**
     * Before Lollipop, the attach and send icons are tinted by hand with the inverse primary text
     * colour. Send and attach stay hidden until a form has loaded and again once a send has
     * started; each supportInvalidateOptionsMenu call runs this method again.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        inflater.inflate(R.menu.desk_newticket_menu, menu);
        MenuItem sendNewTicket = menu.findItem(R.id.desk_send_newticket);
        MenuItem attachFromFiles = menu.findItem(R.id.attach);
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.LOLLIPOP) {
            final TypedValue value = new TypedValue();
            final TypedArray a = getContext().obtainStyledAttributes(value.data, new int[]{android.R.attr.textColorPrimaryInverse});
            Drawable d1 = DrawableHelper.withContext(getContext()).withColor(a.getColor(0, 0)).
                    withDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.desk_ic_attach_file_black_24dp)).
                    tint().
                    get();
            attachFromFiles.setIcon(d1);
            Drawable d2 = DrawableHelper.withContext(getContext()).withColor(a.getColor(0, 0)).
                    withDrawable(AppCompatResources.getDrawable(getContext(), R.drawable.desk_ic_send)).
                    tint().
                    get();
            sendNewTicket.setIcon(d2);
            a.recycle();
        }
        if (isSendPressed || !isLoaded) {
            sendNewTicket.setVisible(false);
            attachFromFiles.setVisible(false);
        }
    }

    /**
     * The form area starts hidden and appears only after the department step succeeds. The
     * department label text is fixed, and the mandatory colour and style switch to their dark
     * variants under a dark theme.
     */
    @Nullable
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
        height = DeskUtil.dpToPx(getActivity(), 50);
        margin = DeskUtil.dpToPx(getActivity(), 10);

        mRootView = inflater.inflate(R.layout.fragment_desk_new_ticket, container, false);
        mErrorLayout = mRootView.findViewById(R.id.new_ticket_error);
        fieldsContainerScroll = mRootView.findViewById(R.id.createTicketScrollView);
        fieldsContainerScroll.setVisibility(View.GONE);

        ticketValuesLayout = mRootView.findViewById(R.id.deskTicketValuesLayout);
        departmentsSpinner = mRootView.findViewById(R.id.departments_spinner);
        departmentsSpinner.setPadding(0, margin, 0, margin);
        departmentsSpinner.setLabelText("Department");

        progressBar = mRootView.findViewById(R.id.createTicketProgressBar);
        setHasOptionsMenu(true);
        mandatoryFieldColor = getResources().getColor(R.color.desk_mandatory_field_color_light);
        mandatoryFieldStyle = R.style.desk_mandatory_text_style_light;

        if (DeskUtil.isDarkTheme(getContext())) {
            mandatoryFieldColor = getResources().getColor(R.color.desk_mandatory_field_color_dark);
            mandatoryFieldStyle = R.style.desk_mandatory_text_style_dark;
        }
        return mRootView;
    }

    /**
     * The attach and camera items report the event as handled. The send item runs sendTicket and
     * then still returns the superclass result.
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.desk_ticket_attach_newfiles) {
            openFileChooser(item);
            return true;
        } else if (item.getItemId() == R.id.desk_send_newticket) {
            sendTicket(item);
        } else if (item.getItemId() == R.id.open_camera) {
            openCameraIntent();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * The camera item is hidden on devices without a camera. isAdded guards getActivity, which is
     * null while the fragment is detached.
     */
    @Override
    public void onPrepareOptionsMenu(Menu menu) {
        super.onPrepareOptionsMenu(menu);
        if(isAdded()) {
            if (!getActivity().getPackageManager().hasSystemFeature(PackageManager.FEATURE_CAMERA)) {
                menu.findItem(R.id.open_camera).setVisible(false);
            }
        }
    }

    /**
     * A storage grant resumes whichever action asked for it, chosen by isCameraOption; a camera
     * grant reopens the camera. A denial does nothing.
     */
    @Override
    public void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        switch (requestCode) {
            case PERMISSIONS_REQUEST_READ_EXTERNAL: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    if (isCameraOption) {
                        openCameraIntent();
                    } else {
                        openFileChooser(null);
                    }
                }
                break;
            }
            case PERMISSIONS_CAMERA: {
                if ((grantResults.length > 0) && (grantResults[0] == PackageManager.PERMISSION_GRANTED)) {
                    openCameraIntent();
                }
                break;
            }
        }
    }

    /**
     * Each resume gives the logs file a chance to attach; the flag inside limits it to one
     * attempt.
     */
    @Override
    public void onResume() {
        super.onResume();
        checkAndAttachLogsFile();
    }

    /**
     * Without storage permission it explains why, then asks for READ_EXTERNAL_STORAGE; a grant
     * returns here through onRequestPermissionsResult. With permission it opens a chooser for
     * openable files of any type, allowing several at once on API 18 and up.
     */
    public void openFileChooser(MenuItem item) {
        boolean isPermission = (ContextCompat.checkSelfPermission(getActivity(), android.Manifest.permission.READ_EXTERNAL_STORAGE) != PackageManager.PERMISSION_GRANTED);
        if (isPermission) {
            AlertDialog.Builder permBuilder = new AlertDialog.Builder(getActivity());
            if (DeskUtil.isDarkTheme(getContext())) {
                permBuilder = new AlertDialog.Builder(getActivity(), R.style.desk_AlertDialog_Dark);
            }
            permBuilder.setMessage(getString(R.string.DeskPortal_Label_storage_permission_msg));
            permBuilder.setPositiveButton(getString(R.string.DeskPortal_Options_ok), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    isCameraOption = false;
                    ActivityCompat.requestPermissions(getActivity(), new String[]{android.Manifest.permission.READ_EXTERNAL_STORAGE}, PERMISSIONS_REQUEST_READ_EXTERNAL);
                }
            });
            permBuilder.create().show();
        } else {
            Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
            intent.addCategory(Intent.CATEGORY_OPENABLE);
            intent.setType("*/*");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR2) {
                intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
            }
            startActivityForResult(intent, FILE_CHOOSE_REQUEST);
        }
    }

    /**
     * Hides the error layout and restarts from the department step, since a failure can come from
     * either the department fetch or the field fetch.
     */
    @Override
    protected void retry() {
        mErrorLayout.setVisibility(View.GONE);
        progressBar.setVisibility(View.VISIBLE);
        initFetch();
    }

    /**
     * Sending is refused while any upload is pending. The scroll to the top comes first so that
     * errors set by createNewTicket are in view.
     */
    public void sendTicket(MenuItem item) {
        if (attachmentsCount == 0) {
            LinearLayout ticketValuesLayout = mRootView.findViewById(R.id.deskTicketValuesLayout);
            View progressBar = mRootView.findViewById(R.id.createTicketProgressBar);
            fieldsContainerScroll.fullScroll(ScrollView.FOCUS_UP);
            createNewTicket(mCurrentDepartmentId, ticketValuesLayout, DeskUtil.getInstance(getContext().getApplicationContext()).getAttachmentsListToSend(uploadedIds), progressBar);
        } else {
            Toast.makeText(getActivity(), R.string.DeskPortal_Toastmsg_yet_to_upload_attachments, Toast.LENGTH_SHORT).show();
        }
    }

    /*---------- GetAttachmentDataTask begin----------*/
    private class GetAttachmentDataTask extends AsyncTask<String, Void, ArrayList<DeskLocalAttachment>> {

        /**
         * Resolves picked URIs into name, size and MIME type in the background behind a
         * non-cancelable progress dialog, then adds each result on the main thread. A non-null uri
         * is used alone; otherwise the result intent supplies the picks.
         */
        Intent data;
        Context context;
        Uri uri;
        android.app.AlertDialog prog;

        public GetAttachmentDataTask(Context context, Intent data, Uri uri) {
            this.data = data;
            this.context = context;
            this.uri = uri;
        }

        /**
         * file: URIs are read directly from disk. Any other scheme asks the ContentResolver for
         * its type and for the display name and size of the first row. The cursor is closed in
         * finally, even if reading a column fails.
         */
        private DeskLocalAttachment covertURIToAttachment(Uri currentUri) {
            DeskLocalAttachment data = new DeskLocalAttachment();
            data.setDataUri(currentUri);
            if (ContentResolver.SCHEME_FILE.equals(currentUri.getScheme())) {
                File file = new File(currentUri.getPath());
                data.setName(file.getName());
                data.setSize(file.length());
                String extension = MimeTypeMap.getFileExtensionFromUrl(Uri.fromFile(file).toString());
                if (extension != null) {
                    data.setMimeType(MimeTypeMap.getSingleton().getMimeTypeFromExtension(extension));
                }
            } else {
                ContentResolver contentResolver = getContext().getContentResolver();
                data.setMimeType(contentResolver.getType(currentUri));
                String[] projection = {OpenableColumns.DISPLAY_NAME, OpenableColumns.SIZE, "_data"};
                Cursor cr = contentResolver.query(currentUri, projection, null, null, null);
                try {
                    int nameIndex = cr.getColumnIndex(OpenableColumns.DISPLAY_NAME);
                    int sizeIndex = cr.getColumnIndex(OpenableColumns.SIZE);
                    cr.moveToFirst();
                    data.setName(cr.getString(nameIndex));
                    data.setSize(cr.getLong(sizeIndex));
                } finally {
                    if (cr != null) {
                        cr.close();
                    }
                }
            }
            return data;
        }

        @Override
        protected void onPreExecute() {
            android.app.AlertDialog.Builder builder = new android.app.AlertDialog.Builder(context);
            View viewOP = getLayoutInflater().inflate(R.layout.layout_progress_dialog, null);
            builder.setCancelable(false);
            builder.setView(viewOP);
            prog = builder.create();
            prog.show();
        }

        /**
         * ClipData holds multi-selection results and is preferred; a single pick falls back to
         * getData. Neither present yields an empty list.
         */
        @Override
        protected ArrayList<DeskLocalAttachment> doInBackground(String... params) {
            ArrayList<DeskLocalAttachment> fileDataArray = new ArrayList<>();
            if (uri != null) {
                fileDataArray.add(covertURIToAttachment(uri));
            } else {
                ClipData mClipData = data.getClipData();
                if (mClipData != null) {
                    for (int i = 0; i < mClipData.getItemCount(); i++) {
                        fileDataArray.add(covertURIToAttachment(mClipData.getItemAt(i).getUri()));
                    }
                } else if (data.getData() != null) {
                    fileDataArray.add(covertURIToAttachment(data.getData()));
                }
            }
            return fileDataArray;
        }

        /**
         * Each file goes through the same size check and upload as any other attachment. The
         * dismiss is guarded because the dialog's window may already be gone, which raises
         * IllegalArgumentException; prog is cleared either way.
         */
        @Override
        protected void onPostExecute(ArrayList<DeskLocalAttachment> fileDataArray) {
            for (DeskLocalAttachment fileData : fileDataArray) {
                checkAndAddAttachments(fileData);
            }
            try {
                if (prog != null && prog.isShowing()) {
                    prog.dismiss();
                }
            } catch (final IllegalArgumentException e) {
            } finally {
                prog = null;
            }
        }
    }
    /*---------- GetAttachmentDataTask end----------*/
}
