package com.zoho.deskportalsdk.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.PixelFormat;
import android.net.Uri;
import android.os.Looper;
import android.view.ContextThemeWrapper;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.widget.SearchView;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.ViewModelProviders;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.google.android.material.textfield.TextInputLayout;
import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.zoho.desk.portalserver.DeskPortalServer;
import com.zoho.deskportalsdk.DeskTestRunner;
import com.zoho.deskportalsdk.DeskTestState;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.activity.DeskAttchmentsPagerActivity;
import com.zoho.deskportalsdk.android.activity.DeskCommunityTopicAddCommentActivity;
import com.zoho.deskportalsdk.android.activity.DeskMainActivity;
import com.zoho.deskportalsdk.android.activity.DeskNavigationActivity;
import com.zoho.deskportalsdk.android.activity.DeskNewTicketArchActivity;
import com.zoho.deskportalsdk.android.activity.DeskSolutionFeedBackActivity;
import com.zoho.deskportalsdk.android.activity.DeskTicketDetailsActivity;
import com.zoho.deskportalsdk.android.fragment.DeskNewTicketFragment;
import com.zoho.deskportalsdk.android.model.PreFillTicketFiled;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.network.DeskCallback;
import com.zoho.deskportalsdk.android.network.DeskNewTicketData;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.util.DeskLabelTextSpinner;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.util.ZDeskTicketConfiguration;
import com.zoho.deskportalsdk.android.viewmodel.DeskAttachmentsViewModel;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

/**
 * The desk screens as an app opens them through ZohoDeskPortalSDK, against the stand-in portal
 * server on this machine.
 */
@RunWith(DeskTestRunner.class)
public class DeskScreensTest {

    private DeskPortalServer server;
    private ZohoDeskPortalSDK sdk;
    private Activity host;

    @Before
    public void setUp() throws Exception {
        server = new DeskPortalServer(new File("stubs/com/zoho/desk/portalserver/desk-portal-data.json"));
        System.setProperty("desk_domain", server.start());
        DeskTestState.reset();
        sdk = ZohoDeskPortalSDK.getInstance(RuntimeEnvironment.getApplication());
        sdk.initDesk(1L, "desk-app-key", ZohoDeskPortalSDK.DataCenter.US, null);
        host = Robolectric.buildActivity(Activity.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
        System.clearProperty("desk_domain");
    }

    @Test
    public void homeScreenOpensTheHelpCenterWithThePortalsCategory() {
        sdk.startDeskHomeScreen(host);
        DeskMainActivity home = open(DeskMainActivity.class);
        assertTrue(screenText(home).contains("Community"));
        click(home, "Help Center");
        DeskNavigationActivity navigation = open(DeskNavigationActivity.class);
        // The portal's configuration names one category, which opens by itself.
        waitFor(() -> screenText(navigation).contains("Install and set up"));
        String text = screenText(navigation);
        assertTrue(text, text.contains("Driving mode"));
        assertFalse(text, text.contains("Voice commands"));
    }

    @Test
    public void categoryOpenedByItsPermalinkShowsItsSubCategoriesAndArticles() {
        sdk.startKBCategory(host, "getting-started");
        DeskNavigationActivity navigation = open(DeskNavigationActivity.class);
        waitFor(() -> screenText(navigation).contains("Choose your home cards"));
        String text = screenText(navigation);
        assertTrue(text, text.contains("Driving mode"));
        assertTrue(text, text.contains("Install and set up"));
        assertFalse(text, text.contains("Voice command list"));
    }

    @Test
    public void dislikedArticleTakesFeedbackToThePortal() {
        sdk.startKBArticle(host, 101L);
        DeskNavigationActivity navigation = open(DeskNavigationActivity.class);
        waitFor(() -> screenText(navigation).contains("grant the permissions"));
        assertTrue(screenText(navigation).contains("Install and set up"));
        navigation.findViewById(R.id.solutionDisLikeButton).performClick();
        DeskSolutionFeedBackActivity feedback = open(DeskSolutionFeedBackActivity.class);
        assertTrue(screenText(feedback).contains("Install and set up"));
        ((EditText) feedback.findViewById(R.id.desk_feedback_email)).setText("driver@example.com");
        ((EditText) feedback.findViewById(R.id.desk_feedback_text)).setText("Say which permissions");
        feedback.findViewById(R.id.desk_feedback_send).performClick();
        waitFor(() -> feedback.isFinishing());
        JsonObject sent = server.getFeedbacks().get(0);
        assertEquals("101", sent.get("articleId").getAsString());
        assertEquals("Say which permissions", sent.get("feedback").getAsString());
    }

    @Test
    public void subCategorySearchFindsArticlesAndKeepsTheQuery() {
        sdk.startKBSubCategory(host, 10L, "Getting started");
        DeskNavigationActivity navigation = open(DeskNavigationActivity.class);
        waitFor(() -> screenText(navigation).contains("Choose your home cards"));
        MenuItem search = ((Toolbar) navigation.findViewById(R.id.toolbar)).getMenu().findItem(R.id.action_help_center_search);
        search.expandActionView();
        ((SearchView) search.getActionView()).setQuery("home", true);
        waitFor(() -> screenText(navigation).contains("Articles"));
        RecyclerView results = navigation.findViewById(R.id.deskcategorySearchlist);
        waitFor(() -> texts(results).contains("Choose your home cards") && !texts(results).contains("Install and set up"));
        // The submitted query is kept and offered again while the next one is typed.
        ((SearchView) search.getActionView()).setQuery("hom", false);
        waitFor(() -> texts(results).contains("home\n"));
    }

    @Test
    public void communityTopicTakesANewCommentWithAnAttachment() throws Exception {
        signIn();
        sdk.startCommunity(host);
        DeskNavigationActivity navigation = open(DeskNavigationActivity.class);
        waitFor(() -> screenText(navigation).contains("General"));
        click(navigation, "General");
        waitFor(() -> screenText(navigation).contains("Dark map at night"));
        assertCoversTheScreenBelow(navigation);
        click(navigation, "Dark map at night");
        waitFor(() -> screenText(navigation).contains("switch to dark"));
        assertCoversTheScreenBelow(navigation);
        click(navigation, "Reply");
        DeskCommunityTopicAddCommentActivity reply = open(DeskCommunityTopicAddCommentActivity.class);
        // A picked file is uploaded and counted on the attachment bar.
        shadowOf(reply.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        shadowOf(reply).clickMenuItem(R.id.desk_ticket_attach_newfiles);
        Intent chooser = shadowOf(reply).getNextStartedActivityForResult().intent;
        File picked = new File(reply.getCacheDir(), "map.txt");
        Files.write(picked.toPath(), "dark map".getBytes(StandardCharsets.UTF_8));
        shadowOf(reply).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(picked)));
        waitFor(() -> screenText(reply).contains("Attachments (1)") && !screenText(reply).contains("Attachments (0)")
                && reply.findViewById(R.id.desk_sdk_upload_progress).getVisibility() == View.GONE);
        ((EditText) reply.findViewById(R.id.desk_reply_text_area)).setText("Yes, in the map settings");
        shadowOf(reply).clickMenuItem(R.id.desk_send_newticket);
        waitFor(() -> reply.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(reply).getResultCode());
        // The comment screen's answer reaches the topic, as it does when the user goes back.
        navigation.getSupportFragmentManager().findFragmentById(R.id.content_container)
                .onActivityResult(201, Activity.RESULT_OK, shadowOf(reply).getResultIntent());
        waitFor(() -> screenText(navigation).contains("Yes, in the map settings"));
    }

    @Test
    public void myTicketsOpenATicketThatTakesAReply() {
        signIn();
        List<DeskTicketResponse> added = new ArrayList<>();
        DeskNewTicketData ticket = new DeskNewTicketData();
        ticket.setDepartmentId(1);
        ticket.setSubject("Map stays blank");
        sdk.addTicket(ticket, new DeskCallback.DeskAddTicketCallback() {
            @Override
            public void onTicketAdded(DeskTicketResponse response) {
                added.add(response);
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
            }
        });
        waitFor(() -> !added.isEmpty());
        String row = "#" + added.get(0).getTicketNumber() + " Map stays blank";

        sdk.startTickets(host);
        DeskNavigationActivity tickets = open(DeskNavigationActivity.class);
        waitFor(() -> screenText(tickets).contains(row));
        click(tickets, row);
        waitFor(() -> tickets.findViewById(R.id.desk_reply_text) != null);
        ((EditText) tickets.findViewById(R.id.desk_reply_text)).setText("It happens after a restart");
        tickets.findViewById(R.id.desk_reply_send).performClick();
        waitFor(() -> screenText(tickets).contains("It happens after a restart"));

        // The same ticket opened by its id, as from a notification.
        sdk.openTicketDetails(tickets, String.valueOf(added.get(0).getId()));
        DeskTicketDetailsActivity details = open(DeskTicketDetailsActivity.class);
        waitFor(() -> screenText(details).contains("It happens after a restart"));
        assertTrue(screenText(details).contains("#" + added.get(0).getTicketNumber()));
        assertTrue(details.findViewById(R.id.desk_reply_text).isShown());

        // A configuration that allows no reply leaves the ticket without its reply box.
        ZDeskTicketConfiguration noReply = new ZDeskTicketConfiguration();
        noReply.setReplyAllowed(false);
        sdk.setTicketConfiguration(noReply);
        sdk.openTicketDetails(details, String.valueOf(added.get(0).getId()));
        DeskTicketDetailsActivity readOnly = open(DeskTicketDetailsActivity.class);
        waitFor(() -> screenText(readOnly).contains("It happens after a restart"));
        assertFalse(readOnly.findViewById(R.id.desk_reply_text).isShown());
    }

    @Test
    public void signedInUsersTicketFormAddsATicketWithItsPreFilledSubject() {
        signIn();
        sdk.preFillTicketFields(Collections.singletonList(new PreFillTicketFiled("subject", "Map stays blank", false)));
        List<DeskTicketResponse> added = new ArrayList<>();
        sdk.startNewTicket(host, new DeskCallback.DeskAddTicketCallback() {
            @Override
            public void onTicketAdded(DeskTicketResponse ticket) {
                added.add(ticket);
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
            }
        });
        DeskNewTicketArchActivity form = open(DeskNewTicketArchActivity.class);
        waitFor(() -> field(form, "Subject") != null);
        // A signed-in user's email is known, so the form leaves it out; the pre-filled subject is fixed.
        assertEquals(null, field(form, "Email"));
        assertEquals("Map stays blank", field(form, "Subject").getEditText().getText().toString());
        assertFalse(field(form, "Subject").isEnabled());
        // The department's validation rule asks for a description.
        shadowOf(form).clickMenuItem(R.id.desk_send_newticket);
        assertEquals("Say what happens", String.valueOf(field(form, "Description").getError()));
        field(form, "Description").getEditText().setText("Blank after a call");
        shadowOf(form).clickMenuItem(R.id.desk_send_newticket);
        waitFor(() -> !added.isEmpty());
        assertEquals("Map stays blank", added.get(0).getSubject());
        assertTrue(form.isFinishing());
    }

    @Test
    public void guestTicketFormKeepsATicketWithoutItsMandatoryFields() {
        sdk.startNewTicket(host);
        DeskNewTicketArchActivity form = open(DeskNewTicketArchActivity.class);
        waitFor(() -> field(form, "Email") != null);
        field(form, "Description").getEditText().setText("The map stays blank");
        shadowOf(form).clickMenuItem(R.id.desk_send_newticket);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(form.isFinishing());
        assertTrue(String.valueOf(field(form, "Subject").getError()).startsWith("Subject") );
        assertTrue(String.valueOf(field(form, "Email").getError()).startsWith("Email"));
    }

    @Test
    public void guestTicketFormRefusesAMalformedEmail() {
        sdk.startNewTicket(host);
        DeskNewTicketArchActivity form = open(DeskNewTicketArchActivity.class);
        waitFor(() -> field(form, "Email") != null);
        field(form, "Subject").getEditText().setText("Map stays blank");
        field(form, "Email").getEditText().setText("driver.example.com");
        shadowOf(form).clickMenuItem(R.id.desk_send_newticket);
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        assertFalse(form.isFinishing());
        assertEquals("Enter a valid email address", String.valueOf(field(form, "Email").getError()));
    }

    @Test
    public void attachmentPageSwipedAwayLetsGoOfItsObserver() throws Exception {
        File folder = new File(RuntimeEnvironment.getApplication().getFilesDir(), "attachmentFolder");
        folder.mkdirs();
        ArrayList<DeskAttachmentResponse> attachments = new ArrayList<>();
        for (int i = 1; i <= 3; i++) {
            Files.write(new File(folder, i + "_note.txt").toPath(), "note".getBytes(StandardCharsets.UTF_8));
            attachments.add(new Gson().fromJson("{\"id\": \"" + i + "\", \"name\": \"note.txt\"}",
                    DeskAttachmentResponse.class));
        }
        Intent intent = new Intent(host, DeskAttchmentsPagerActivity.class)
                .putParcelableArrayListExtra(host.getString(R.string.desk_library_community_topic_attachment_data), attachments);
        DeskAttchmentsPagerActivity pager = Robolectric.buildActivity(DeskAttchmentsPagerActivity.class, intent).setup().get();
        shadowOf(Looper.getMainLooper()).idle();
        LiveData<?> first = ViewModelProviders.of(pager).get("1", DeskAttachmentsViewModel.class)
                .getAttachment(0, 0, attachments.get(0));
        assertTrue(first.hasObservers());
        ((ViewPager) pager.findViewById(R.id.content_container)).setCurrentItem(2, false);
        shadowOf(Looper.getMainLooper()).idle();
        assertFalse(first.hasObservers());
    }

    @Test
    public void hiddenPreFilledMultiselectValuesAreJoinedAsTheRowShowsThem() throws Exception {
        Method join = DeskNewTicketFragment.class.getDeclaredMethod("getValueOfTicketFieldValue", Object.class,
                boolean.class, boolean.class);
        join.setAccessible(true);
        assertEquals("Maps;Music", join.invoke(new DeskNewTicketFragment(), Arrays.asList("Maps", "Music"), false, false));
    }

    @Test
    public void labelSpinnerInflatedWithEntriesListsThem() {
        DeskLabelTextSpinner spinner = new DeskLabelTextSpinner(new ContextThemeWrapper(host, R.style.deskTheme_Light),
                Robolectric.buildAttributeSet().addAttribute(android.R.attr.entries, "@android:array/phoneTypes").build());
        assertEquals("Home", spinner.getSpinner().getItemAtPosition(0).toString());
    }

    @Test
    public void articleOpenedByItsPermalinkIsTrackedByThePermalink() {
        List<String> launches = new ArrayList<>();
        sdk.setEventsCallback((screen, event, source, action, id, extra) -> {
            if (screen == ZDeskEvents.ScreenName.KB_ARTICLE_DETAILS && event == ZDeskEvents.Event.LAUNCH) {
                launches.add(id + " " + extra);
            }
        });
        sdk.startKBArticle(host, "install-and-set-up");
        DeskNavigationActivity navigation = open(DeskNavigationActivity.class);
        waitFor(() -> screenText(navigation).contains("grant the permissions"));
        assertEquals(Collections.singletonList("null install-and-set-up"), launches);
    }

    /**
     * The content area's top screen hides the ones stacked below it and takes their taps.
     */
    private static void assertCoversTheScreenBelow(DeskNavigationActivity navigation) {
        View top = navigation.getSupportFragmentManager().findFragmentById(R.id.content_container).getView();
        assertEquals(PixelFormat.OPAQUE, top.getBackground().getOpacity());
        assertTrue(top.isClickable());
    }

    private void signIn() {
        List<String> results = new ArrayList<>();
        sdk.setUserToken("user-token", new DeskCallback.DeskSetUserCallback() {
            @Override
            public void onUserSetSuccess() {
                results.add("signed in");
            }

            @Override
            public void onException(DeskCallback.DeskException e) {
                results.add(e.getMessage());
            }
        });
        waitFor(() -> results.contains("signed in"));
    }

    /**
     * Waits for the host's next started activity, checks its class and opens it as the new host.
     */
    private <T extends Activity> T open(Class<T> type) {
        Intent[] started = new Intent[1];
        waitFor(() -> (started[0] = shadowOf(host).getNextStartedActivity()) != null);
        assertEquals(type.getName(), started[0].getComponent().getClassName());
        host = Robolectric.buildActivity(type, started[0]).setup().get();
        return type.cast(host);
    }

    /**
     * Lets the main thread and the network answer (at most 10 s).
     */
    private static void waitFor(BooleanSupplier condition) {
        for (int i = 0; i < 200; i++) {
            if (condition.getAsBoolean()) {
                return;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        throw new AssertionError("timed out");
    }

    /**
     * Taps the row or button showing the text: the text's view or its nearest parent that takes
     * taps.
     */
    private static void click(Activity activity, String text) {
        View view = find(activity.getWindow().getDecorView(), text);
        while (!view.hasOnClickListeners()) {
            view = (View) view.getParent();
        }
        view.performClick();
    }

    private static View find(View view, String text) {
        if (view.getVisibility() != View.VISIBLE) {
            return null;
        }
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = ((ViewGroup) view).getChildCount() - 1; i >= 0; i--) {
                View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static TextInputLayout field(Activity activity, String label) {
        return findField(activity.getWindow().getDecorView(), label);
    }

    private static TextInputLayout findField(View view, String label) {
        if (view instanceof TextInputLayout && ((TextInputLayout) view).getHint() != null
                && ((TextInputLayout) view).getHint().toString().startsWith(label)) {
            return (TextInputLayout) view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                TextInputLayout found = findField(((ViewGroup) view).getChildAt(i), label);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    private static String screenText(Activity activity) {
        return texts(activity.getWindow().getDecorView());
    }

    private static String texts(View view) {
        StringBuilder text = new StringBuilder();
        collect(view, text);
        return text.toString();
    }

    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView) {
            text.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), text);
            }
        }
    }
}
