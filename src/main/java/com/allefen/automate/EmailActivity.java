/*
 * Support screen where the user describes a problem, optionally picks up to two images and a
 * logcat dump, and sends it all through an email chooser. onCreate starts a background download of
 * an FAQ page into the faqs map. While the user types, each word completed past ten characters
 * starts a search task, and its matches replace the list shown by FAQAdapter. Sending either mails
 * at once or, when debug info is enabled, first runs DeviceInfoTask, which fills debugInfo and
 * then calls sendEmail. The radio group sets the subject tag and whether debug info is gathered.
 */
package com.allefen.automate;

import android.app.admin.DevicePolicyManager;
import android.content.ActivityNotFoundException;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.StrictMode;
import android.provider.MediaStore;
import android.provider.Settings;
import android.support.v4.app.ActivityCompat;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.RadioGroup;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.Unbinder;

import com.allefen.automate.notifications.AutoMateNotificationService;
import com.allefen.automate.settings.DeviceAdmin;

import dagger.android.AndroidInjection;

import java.io.File;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import javax.inject.Inject;

import org.jsoup.Jsoup;
import org.jsoup.nodes.Document;
import org.jsoup.nodes.Element;
import org.jsoup.select.Elements;

import timber.log.Timber;

public class EmailActivity extends AppCompatActivity {

    /**
     * FAQ entries keyed by their page element id. FaqLoadTask writes them and FaqSearchTask reads
     * them, both on background threads. The map stays empty until the download succeeds, and until
     * then searches match nothing.
     */
    private HashMap<String, FaqItem> faqs = new HashMap<>();
    /**
     * Kept so onDestroy can detach this same listener instance from problemText.
     */
    private TextWatcher textWatcher;
    /**
     * Slot 0 is filled by request code 123 and slot 1 by 122. Filled slots are added to the
     * email's stream list.
     */
    private Uri[] attachments = new Uri[2];
    /**
     * A search word in this list never marks an entry as matched. The check happens after the word
     * has had its punctuation stripped and been lower-cased.
     */
    private static final String[] ignoredWords = {"automate", "android"};
    /**
     * Set by the radio group: true for general and bug reports, false for feature requests. When
     * true, sending first collects device info.
     */
    private boolean includeDebugInfo = true;
    /**
     * Placed in square brackets at the start of the email subject, e.g. "[Bug]".
     */
    private String problemType = "Inquiry";
    private FAQAdapter faqAdapter;
    /**
     * Filled by DeviceInfoTask.onPostExecute right before it calls sendEmail.
     */
    private String debugInfo = null;
    /**
     * Kept so onDestroy can cancel the download if the screen closes before it finishes.
     */
    private AsyncTask faqLoadTask;
    private Unbinder unbinder;

    @Inject
    TelephonyManager telephonyManager;

    @BindView(R.id.support_faqs)
    RecyclerView faqList;
    @BindView(R.id.support_view_all)
    TextView viewAll;
    @BindView(R.id.support_problem)
    EditText problemText;
    @BindView(R.id.support_include_logcat)
    CheckBox includelogsCheckbox;
    @BindView(R.id.support_type)
    RadioGroup radioGroup;
    @BindView(R.id.support_image_attachment_1)
    ImageView imageAttachment1;
    @BindView(R.id.support_image_attachment_2)
    ImageView imageAttachment2;

    /**
     * One FAQ entry: the id and title from the page, the content held lower-cased, and the last
     * search word that matched it.
     */
    private class FaqItem {
        private String title, content, id, matchedKeyword;

        public String getTitle() { return title; }
        public void setTitle(String title) { this.title = title; }
        public String getContent() { return content; }
        // Stored lower-cased so keyword search is case-insensitive
        public void setContent(String content) { this.content = content.toLowerCase(); }
        public String getId() { return id; }
        public void setId(String id) { this.id = id; }
        /**
         * The same item object is shared by every search. Each matching word overwrites the
         * keyword, so the last matching word wins.
         */
        public void setKeyword(String keyword) { this.matchedKeyword = keyword; }
    }

    /**
     * Opens the gallery picker. The request code decides which attachment slot onActivityResult
     * fills. If no app handles ACTION_PICK, the user gets a toast instead of a crash.
     */
    private void launchImagePicker(int requestCode) {
        Intent photoPickerIntent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
        try {
            startActivityForResult(photoPickerIntent, requestCode);
        } catch(ActivityNotFoundException e) {
            AppUtils.showToastFromResource(R.string.unable_to_launch_image_picker);
            AppUtils.logException(e, "Exception in EmailActivity.launchImagePicker()");
        }
    }

    /**
     * Builds a send-multiple intent carrying the subject, body and attachments, and hands it to a
     * chooser. It needs more than 10 characters of problem text; otherwise only a toast is shown.
     * The body is the problem text, two line separators, debugInfo when includeDebugInfo is set,
     * then a final separator.
     */
    private void sendEmail() {
        try {
            if (problemText.getText() != null && problemText.getText().length() > 10) {
                StringBuilder EmailBody = new StringBuilder();
                String EmailSubject = "[" + problemType + "] AutoMate - Car Dashboard";

                EmailBody.append(problemText.getText() + PlatformConstants.lineSeparator + PlatformConstants.lineSeparator);

                if (includeDebugInfo) {
                    EmailBody.append(debugInfo);
                }

                EmailBody.append(PlatformConstants.lineSeparator);

                final Intent emailIntent = new Intent(Intent.ACTION_SEND_MULTIPLE);

                emailIntent.setType("text/plain");
                emailIntent.putExtra(Intent.EXTRA_EMAIL, new String[] { "support@mail.example" });
                emailIntent.putExtra(Intent.EXTRA_SUBJECT, EmailSubject);
                emailIntent.putExtra(Intent.EXTRA_TEXT, EmailBody.toString());
                // Unpicked slots hold null, and removing them leaves only the chosen images. For
                // example, if only the second image was picked, the stream list holds one Uri.
                ArrayList<Uri> extraStreamUris = new ArrayList<>(Arrays.asList(attachments));
                extraStreamUris.removeAll(Collections.singleton(null));

                if (includelogsCheckbox.isChecked()) {
                    // The log file is written right here on the calling thread, so the chooser
                    // opens only after logcat has finished.
                    extraStreamUris.add(Uri.fromFile(createLogFile()));
                }

                emailIntent.putParcelableArrayListExtra(Intent.EXTRA_STREAM, extraStreamUris);

                startActivity(Intent.createChooser(emailIntent, "Send email with..."));
            } else {
                AppUtils.showToastFromResource(R.string.more_information);
            }
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in EmailActivity.sendEmail()");
        }
    }

    /**
     * Dumps the logcat buffer into "AutoMate_Log_" plus a yyyyMMdd-HHmmss timestamp plus ".txt" in
     * the external storage root. The file is returned even if the dump failed, in which case it
     * may not exist. Writing there depends on the storage permission that the log checkbox
     * requests.
     */
    private File createLogFile() {
        SimpleDateFormat s = new SimpleDateFormat("yyyyMMdd-HHmmss", Locale.getDefault());
        String timeStamp = s.format(new Date());
        File outFile = new File(Environment.getExternalStorageDirectory(),"AutoMate_Log_" + timeStamp + ".txt");

        try {
            // logcat dumps the current log to the file and exits; waitFor lets it finish before
            // the file is shared.
            Runtime.getRuntime().exec("logcat -d -f " + outFile.getAbsolutePath()).waitFor();
            if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.N) {
                // Allows the log file to be shared through a file:// URI
                StrictMode.class.getMethod("disableDeathOnFileUriExposure").invoke(null);
            }
        } catch(Exception e) {
            Timber.e(e);
        }

        return outFile;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if(resultCode == RESULT_OK) {
            try {
                Uri imageUri = data.getData();
                switch (requestCode) {
                    case 123:
                        attachments[0] = imageUri;
                        AppUtils.loadImageWithGlide(attachments[0], imageAttachment1, false, false);
                        break;
                    case 122:
                        attachments[1] = imageUri;
                        AppUtils.loadImageWithGlide(attachments[1], imageAttachment2, false, false);
                        break;
                }
            } catch (Exception e) {
                AppUtils.logException(e, "Exception in EmailActivity.onActivityResult()");
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Injection runs before super.onCreate, so telephonyManager is set before the activity
        // does any other work.
        AndroidInjection.inject(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_email);

        // Must follow setContentView; otherwise the @BindView lookups find no views.
        unbinder = ButterKnife.bind(this);

        ActionBar actionBar = getSupportActionBar();
        actionBar.setDisplayHomeAsUpEnabled(true);
        actionBar.setTitle(getString(R.string.help_and_feedback));
        actionBar.setBackgroundDrawable(new ColorDrawable(AppUtils.getColorSafe(R.color.ui_dark_gray)));
        AppUtils.setStatusBarColor(this, R.color.ui_dark_gray_700);

        textWatcher = new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void afterTextChanged(Editable editable) {
                // Search the FAQ each time a word is completed
                if (editable.length() > 10 && " ".equals(editable.toString().substring(editable.length() - 1))) {
                    new FaqSearchTask().execute(editable.toString());
                }
            }
        };

        problemText.addTextChangedListener(textWatcher);

        viewAll.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AppUtils.openUrl("https://faq.example/faq.html", EmailActivity.this);
            }
        });

        imageAttachment1.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchImagePicker(123);
            }
        });

        imageAttachment2.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                launchImagePicker(122);
            }
        });

        radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup radioGroup, int i) {
                // i is the id of the checked button. Any other id leaves the previous type and
                // debug setting in place.
                switch (i) {
                    case R.id.support_type_general:
                        includeDebugInfo = true;
                        problemType = "Inquiry";
                        break;
                    case R.id.support_type_bug:
                        includeDebugInfo = true;
                        problemType = "Bug";
                        break;
                    case R.id.support_type_feature:
                        includeDebugInfo = false;
                        problemType = "Feature Request";
                        break;
                }
            }
        });

        includelogsCheckbox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean b) {
                // Ticking the box asks for storage permission if it is missing. The answer arrives
                // in onRequestPermissionsResult with request code 18.
                if (b) {
                    if (!AppUtils.hasPermission("android.permission.WRITE_EXTERNAL_STORAGE")) {
                        ActivityCompat.requestPermissions(EmailActivity.this, new String[]{"android.permission.WRITE_EXTERNAL_STORAGE"}, 18);
                    }
                }
            }
        });

        faqAdapter = new FAQAdapter();

        // Passing null makes the adapter show its single default entry until a search finds
        // matches.
        faqAdapter.setItems(null);
        faqList.setLayoutManager(new LinearLayoutManager(this));
        faqList.setAdapter(faqAdapter);

        // A caller can pre-fill the problem text through the FEEDBACK extra.
        if (getIntent() != null && getIntent().hasExtra("FEEDBACK")) {
            problemText.setText(getIntent().getStringExtra("FEEDBACK"));
        }

        // Only this task is kept for cancellation; search and device-info tasks are left to run.
        faqLoadTask = new FaqLoadTask().execute();

        // The service started here is stopped again in onResume, which follows onCreate, so it is
        // stopped while this screen is in front.
        AutoMateNotificationService.startService(this, false);
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        super.onCreateOptionsMenu(menu);
        getMenuInflater().inflate(R.menu.emailactivity_menu, menu);
        return true;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // cancel(true) may interrupt the download thread. Entries already put into faqs stay
        // there.
        if (faqLoadTask != null) {
            faqLoadTask.cancel(true);
        }

        // The listener is removed before unbind(), while problemText is still bound.
        problemText.removeTextChangedListener(textWatcher);
        unbinder.unbind();
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        switch (item.getItemId()) {
            case R.id.action_send:
                // With debug info on, the send item shows a spinner while DeviceInfoTask runs. The
                // task's onPostExecute invalidates the menu, which rebuilds the item, and then
                // sends.
                if (includeDebugInfo) {
                    item.setActionView(new ProgressBar(this));
                    new DeviceInfoTask().execute();
                } else {
                    sendEmail();
                }
                break;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String permissions[], int[] grantResults) {
        // Only a denial of request 18 unticks the box, so no log file is asked for without storage
        // access.
        if (grantResults.length > 0 && grantResults[0] != PackageManager.PERMISSION_GRANTED
                && requestCode == 18) {

            AppUtils.showToastFromResource(R.string.permission_storage_denied);
            includelogsCheckbox.setChecked(false);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
        AppUtils.setImmersiveMode(this);
        AutoMateNotificationService.stopService(this);
    }

    /**
     * Lists FAQ titles. Tapping a row opens the FAQ page at the anchor named by that entry's id.
     */
    public class FAQAdapter extends RecyclerView.Adapter<FAQAdapter.ViewHolder> {
        private ArrayList<FaqItem> items = new ArrayList<>();

        public class ViewHolder extends RecyclerView.ViewHolder {
            @BindView(R.id.faq_container) LinearLayout container;
            @BindView(R.id.faq_divider) View divider;
            @BindView(R.id.faq_text) TextView faqText;

            public ViewHolder(View view) {
                super(view);
                ButterKnife.bind(this, view);
            }
        }

        @Override
        public FAQAdapter.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            LayoutInflater inflater = LayoutInflater.from(parent.getContext());
            View view = inflater.inflate(R.layout.listitem_faq, parent, false);
            return new FAQAdapter.ViewHolder(view);
        }

        @Override
        public void onBindViewHolder(FAQAdapter.ViewHolder holder, final int position) {
            holder.faqText.setText(items.get(position).getTitle());
            // The first row has no divider, so dividers only ever sit between entries.
            holder.divider.setVisibility(position == 0 ? View.GONE : View.VISIBLE);
            holder.container.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is captured at bind time, and the anchor comes from the item
                    // stored at that position.
                    AppUtils.openUrl("https://faq.example/faq.html" + "#" + items.get(position).getId(), EmailActivity.this);
                }
            });
        }

        /**
         * A null or empty input swaps in one fixed bug-report entry, so the list is not left
         * blank. Otherwise the items become a copy of input in its iteration order; for a
         * HashMap's values that order is not fixed.
         */
        public void setItems(Collection<FaqItem> input) {
            if (input == null || input.size() <= 0) {
                items.clear();
                FaqItem item = new FaqItem();
                item.setTitle("I found a bug. What do I do?");
                item.setId("question-bug-report");
                items.add(item);
            } else {
                items = new ArrayList<>(input);
            }

            notifyDataSetChanged();
        }

        @Override
        public int getItemCount() {
            return items.size();
        }
    }

    /**
     * Downloads the FAQ page with a 10-second timeout and turns each li.closed element into an
     * FaqItem. The element id becomes the id, the inner HTML of span.title the title, and the
     * section.content markup the content. An entry with an id already in the map replaces the
     * earlier one. Failures are only logged, leaving faqs partly filled or empty.
     */
    private class FaqLoadTask extends AsyncTask<Void, Void, Void> {
        @Override
        protected Void doInBackground(Void... voids) {
            try {
                Document document = Jsoup.connect("https://faq.example/faq.html").timeout(10000).get();

                if (document != null) {
                    Elements faqList = document.select("li.closed");

                    for (Element faqElement : faqList) {
                        FaqItem item = new FaqItem();
                        item.setId(faqElement.id());
                        item.setTitle(faqElement.select("span.title").html());
                        // toString includes the tags, so words that occur only inside the markup
                        // also count as matches.
                        item.setContent(faqElement.select("section.content").toString());
                        faqs.put(item.getId(), item);
                    }
                }

            } catch (Exception e) {
                AppUtils.logException(e, "Exception in EmailActivity.PopulateFAQ.doInBackground()");
            }

            return null;
        }
    }

    /**
     * Splits the typed text on spaces and drops repeated words. The words are sorted longest
     * first, and each word over 4 characters is stripped of punctuation, lower-cased and checked
     * against every entry's title and content. Matches are collected by id and handed to the
     * adapter on the main thread.
     */
    private class FaqSearchTask extends AsyncTask<String, Void, Void> {
        private HashMap<String, FaqItem> matchedFaqs = new HashMap<>();

        @Override
        protected Void doInBackground(String... strings) {
            try {
                if (faqs.size() > 0) {
                    matchedFaqs.clear();
                    String searchString = strings[0];
                    Set<String> s = new HashSet<>(Arrays.asList(searchString.split(" ")));
                    List<String> list = new ArrayList<String>(s);
                    // Longest words first
                    Collections.sort(list, new Comparator() {
                        public int compareByLength(String s1, String s2) {
                            return s2.length() - s1.length();
                        }
                        @Override
                        public int compare(Object s1, Object s2) {
                            return compareByLength((String) s1, (String) s2);
                        }
                    });

                    for (String word : list) {
                        // Length is tested before punctuation is removed. For example, "bug," has
                        // 4 characters and is skipped, while "crash." has 6 and becomes "crash".
                        if (word.length() > 4) {
                            word = word.replaceAll("\\p{P}", "").toLowerCase();

                            for (Map.Entry<String, FaqItem> faq : faqs.entrySet()) {
                                FaqItem item = faq.getValue();
                                if (item.getTitle().toLowerCase().contains(word) || item.getContent().contains(word)) {
                                    // The ignore list is checked only after a hit, so an ignored
                                    // word never adds an entry.
                                    if (!Arrays.asList(ignoredWords).contains(word)) {
                                        item.setKeyword(word);
                                        matchedFaqs.put(item.getId(), item);
                                    }
                                }
                            }
                        }
                    }
                }
            } catch (Exception e) {
                AppUtils.logException(e, "Exception in EmailActivity.SearchFAQ.doInBackground()");
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // With no matches this passes an empty collection, which brings back the default
            // entry.
            faqAdapter.setItems(matchedFaqs.values());
        }
    }

    /**
     * Collects the app version, build fields, display size, language, mobile network generation,
     * device-admin and overlay state, and the permissions not granted. They are written as "key:
     * value" lines between start and end markers, then stored in debugInfo before sending.
     */
    private class DeviceInfoTask extends AsyncTask<Void, Void, Void> {
        StringBuilder info = new StringBuilder();

        /**
         * Lists each requested permission whose granted flag is clear, one per line after a tab.
         * For example, one missing storage permission yields a single tab-indented name.
         */
        private String getGrantedPermissions() {
            StringBuilder permissions = new StringBuilder();

            try {
                PackageInfo packageInfo = getPackageManager().getPackageInfo(AutoMateApplication.getAppContext().getPackageName(), PackageManager.GET_PERMISSIONS);
                for (int i = 0; i < packageInfo.requestedPermissions.length; i++) {
                    if ((packageInfo.requestedPermissionsFlags[i] & PackageInfo.REQUESTED_PERMISSION_GRANTED) == 0) {
                        permissions.append(PlatformConstants.lineSeparator + "\t" + packageInfo.requestedPermissions[i]);
                    }
                }

                // Drops only the first separator, so the list starts right after the key. Any
                // exception yields null, which appends as the text "null".
                return permissions.toString().replaceFirst(PlatformConstants.lineSeparator, "");
            } catch (Exception e) {
                AppUtils.logException(e, "Exception in EmailActivity.GetDeviceInformation.getGrantedPermissions()");
            }

            return null;
        }

        private void appendInfo(String key, String value) {
            info.append(key + ": " + value + PlatformConstants.lineSeparator);
        }

        /**
         * Maps the telephony network type to a generation label. Types not listed here, including
         * newer ones, fall through to "Unknown".
         */
        private String getNetworkTypeName() {
            switch (telephonyManager.getNetworkType()) {
                case TelephonyManager.NETWORK_TYPE_1xRTT:
                case TelephonyManager.NETWORK_TYPE_CDMA:
                case TelephonyManager.NETWORK_TYPE_EDGE:
                case TelephonyManager.NETWORK_TYPE_IDEN:
                case TelephonyManager.NETWORK_TYPE_GPRS:
                    return "2G";
                case TelephonyManager.NETWORK_TYPE_EVDO_0:
                case TelephonyManager.NETWORK_TYPE_EVDO_A:
                case TelephonyManager.NETWORK_TYPE_EVDO_B:
                case TelephonyManager.NETWORK_TYPE_HSDPA:
                case TelephonyManager.NETWORK_TYPE_HSPA:
                case TelephonyManager.NETWORK_TYPE_HSPAP:
                case TelephonyManager.NETWORK_TYPE_HSUPA:
                case TelephonyManager.NETWORK_TYPE_UMTS:
                case TelephonyManager.NETWORK_TYPE_EHRPD:
                    return "3G";
                case TelephonyManager.NETWORK_TYPE_LTE:
                    return "4G";
                case TelephonyManager.NETWORK_TYPE_UNKNOWN:
                default:
                    return "Unknown";
            }
        }

        private boolean isDeviceAdminActive() {
            DevicePolicyManager devicePolicyManager = (DevicePolicyManager) getSystemService(Context.DEVICE_POLICY_SERVICE);
            ComponentName devAdminReceiver = new ComponentName(AutoMateApplication.getAppContext(), DeviceAdmin.class);
            return devicePolicyManager.isAdminActive(devAdminReceiver);
        }

        @Override
        protected Void doInBackground(Void... voids) {
            try {
                info.append("[ Debug information start ]" + PlatformConstants.lineSeparator);
                appendInfo("AutoMate Version", AppUtils.getVersionName());
                appendInfo("Android Version", Build.VERSION.RELEASE);
                appendInfo("Device", Build.DEVICE);
                appendInfo("Model", Build.MODEL);
                appendInfo("Manufacturer", Build.MANUFACTURER);
                appendInfo("Product", Build.PRODUCT);
                appendInfo("Brand", Build.BRAND);
                appendInfo("Hardware", Build.HARDWARE);
                appendInfo("ID", Build.ID);
                appendInfo("Bootloader", Build.BOOTLOADER);
                appendInfo("Display Size (WxH)", "" + AppUtils.getDisplayMetrics2().widthPixels + "x" + AppUtils.getDisplayMetrics2().heightPixels + "px");
                appendInfo("Language", Locale.getDefault().getDisplayLanguage());
                appendInfo("Network Type", getNetworkTypeName());
                appendInfo("Device Admin", "" + isDeviceAdminActive());
                // Settings.canDrawOverlays exists only from API 23, so older devices omit this
                // line.
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) appendInfo("Draw over other apps", "" + Settings.canDrawOverlays(AutoMateApplication.getAppContext()));
                appendInfo("Permissions not granted", getGrantedPermissions());
                info.append("[ Debug information end ]" + PlatformConstants.lineSeparator);
            } catch (Exception e) {
                AppUtils.logException(e, "Exception in EmailActivity.GetDeviceInformation.doInBackground()");
            }
            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid) {
            // Runs on the main thread: it stores the text, rebuilds the menu to clear the spinner,
            // then sends.
            EmailActivity.this.debugInfo = info.toString();
            invalidateOptionsMenu();
            sendEmail();
        }
    }
}
