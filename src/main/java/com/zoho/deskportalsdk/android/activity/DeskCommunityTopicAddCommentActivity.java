/*
 * Shows a form for adding or editing a community topic reply or comment in a rich text editor with
 * file attachments. onCreate takes the topic, the comment ids and the mode from the launching
 * intent or from saved state, then sets the title and hint. uploadAttachments uploads each file
 * through the view model, and attachmentCount tracks uploads still pending; sendTicket blocks
 * sending until that count reaches zero. add and edit both call sendDataToServer. It posts the
 * text and returns the response as JSON, along with the list position and an edit flag, as the
 * activity result, then finishes.
 */
package com.zoho.deskportalsdk.android.activity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.MenuItem;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.appcompat.widget.Toolbar;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.gson.Gson;
import com.zoho.desk.richtexteditorjava.ZDRichTextEditor;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskForumCommentResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;
import com.zoho.deskportalsdk.android.viewmodel.DeskAddEditCommunityViewModel;

public class DeskCommunityTopicAddCommentActivity extends DeskBaseReplyActivity {

    private ProgressBar addLoader;
    private ZDRichTextEditor webView;
    private EditText commentBox;
    private int conversationType;
    /**
     * 0 means adding and 1 means editing; it picks the toast texts, the failure message and the
     * isEdited result flag.
     */
    private int eventType;
    /**
     * Handed back unchanged in the result so the caller can find the row; it is re-read from the
     * intent on each onCreate, so it is not saved.
     */
    private int position = 0;
    private DeskUtil deskutil;
    private DeskAddEditCommunityViewModel addEditCommunityViewModel;
    /**
     * mReplyId is -1 when a top-level comment is being edited and 0 when none was given;
     * mCommentId stays 0 unless a comment was passed in or restored.
     */
    private long mTopicId, mCommentId, mReplyId;

    /**
     * Swaps the form in and out as one unit, so the loader shown during a request is never mixed
     * with editable fields.
     */
    private void hideAllView(int visibility) {
        webView.setVisibility(visibility);
        commentBox.setVisibility(visibility);
        attachment_bar.setVisibility(visibility);
        attchment_scroller.setVisibility(visibility);
    }

    private void sendDataToServer(String comment) {

        // Null or empty text stops here with a toast, so no request is made and the loader stays
        // hidden.
        if (TextUtils.isEmpty(comment)){
            Toast.makeText(this, R.string.DeskPortal_Errormsg_comment_empty, Toast.LENGTH_SHORT).show();
            return;
        }

        // Wrapped in runOnUiThread so the view changes run on the main thread whichever thread
        // calls this method.
        runOnUiThread(() -> {
            addLoader.setVisibility(View.VISIBLE);
            hideAllView(View.GONE);
        });
        // The options menu is rebuilt so it can reflect isSendPressed while the request is in
        // flight.
        isSendPressed = true;
        supportInvalidateOptionsMenu();

        // Attachments are turned into the send form by DeskUtil; the topic and comment ids and
        // eventType go along so the view model can tell an add from an edit.
        LiveData<DeskModelWrapper<DeskForumCommentResponse>> requestLiveData = addEditCommunityViewModel.addEditCommunityComment(mTopicId, mCommentId, mReplyId, comment, DeskUtil.getInstance(getApplicationContext()).getAttachmentsListToSend(attachmentList),eventType);
        requestLiveData.observe(this, new Observer<DeskModelWrapper<DeskForumCommentResponse>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<DeskForumCommentResponse> comment) {
                // On error, the failure text is chosen by mode before handleError is called.
                if (comment.getErrorModel() != null) {
                    serverErrorMsgRes = eventType == 0 ? R.string.DeskPortal_Label_Toastmsg_comment_added_failure : R.string.DeskPortal_Toastmsg_comment_update_failed;
                    handleError(comment.getErrorModel());
                } else if (comment.getData() != null) {

                    triggerAnEvent(
                            ZDeskEvents.ScreenName.COMMUNITY_TOPIC_REPLY, ZDeskEvents.Event.CLICK,
                            null, ZDeskEvents.ActionName.COMMUNITY_REPLY_SUBMIT,
                            null, null);

                    DeskForumCommentResponse commentResponse = comment.getData();
                    // Adding under an existing comment marks the response as a reply to it. For
                    // example, adding under comment 42 sets commentId to 42 and reply to true.
                    if (eventType == 0 && mCommentId > 0) {
                        commentResponse.setCommentId(mCommentId);
                        commentResponse.setReply(true);
                    }
                    // The result carries three keys: "comment" holds the Gson JSON, "position" the
                    // row, and "isEdited" is true only when eventType is 1.
                    Intent intent = new Intent();
                    intent.putExtra("comment", new Gson().toJson(commentResponse));
                    intent.putExtra("position", position);
                    intent.putExtra("isEdited", eventType == 1);
                    setResult(Activity.RESULT_OK, intent);
                    Toast.makeText(DeskCommunityTopicAddCommentActivity.this, eventType == 0 ? R.string.DeskPortal_Toastmsg_comment_added_success : R.string.DeskPortal_Toastmsg_comment_update_success,
                            Toast.LENGTH_SHORT).show();
                }
                // Runs after every change, whether it held an error, data or neither, so the
                // screen closes after any answer.
                finish();
            }
        });
    }

    @Override
    public void add(String comment, boolean isPublic) {
        sendDataToServer(comment);
    }

    @Override
    public void edit(String comment) {
        sendDataToServer(comment);
    }

    @Override
    public void onBackPressed() {
        // Leaves directly only when nothing is typed and no attachment is uploaded; a null
        // mTypedContent does not equal "" and so also shows the discard dialog.
        if("".equals(mTypedContent)&&attachmentList.isEmpty())
            super.onBackPressed();
        else
            showDialogOnBackPress(ZDeskEvents.ScreenName.COMMUNITY_TOPIC_REPLY, null,
                    ZDeskEvents.ActionName.COMMUNITY_REPLY_CANCEL);
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_ticket_replay);

        // Defaults to 0 when the intent has no topicId.
        mTopicId = getIntent().getLongExtra("topicId", 0);

        Toolbar toolbar = findViewById(R.id.toolbar);
        if (!DeskUtil.isDarkTheme(this))
            toolbar.setPopupTheme(R.style.deskTheme_Light_PopupOverlay);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowHomeEnabled(true);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        ((TextView) findViewById(R.id.desk_title)).setText(R.string.DeskPortal_Options_reply);

        webView = (ZDRichTextEditor) findViewById(R.id.desk_reply_text_area);
        addLoader = findViewById(R.id.desk_sdk_ticket_loader);
        commentBox = (EditText) findViewById(R.id.replay_ticket_edit);
        attachment_bar = (TextView) findViewById(R.id.desk_sdk_attachment_bar);
        attchment_scroller = (ScrollView) findViewById(R.id.deskTicketAttachmentScrollLayout);
        final LinearLayout attchmentList = (LinearLayout) findViewById(R.id.deskTicketAttachmentLayout);
        Gson gson = new Gson();
        // Missing keys read as 0, so a missing eventType means add mode and a missing
        // conversationType takes the branch that reads the communityComment JSON.
        conversationType = getIntent().getExtras().getInt("conversationType");
        eventType = getIntent().getExtras().getInt("eventType");
        position = getIntent().getExtras().getInt("position");

        attachment_bar.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentList.size()));
        addEditCommunityViewModel = ViewModelProviders.of(this).get(DeskAddEditCommunityViewModel.class);
        DeskBaseRepository deskBaseRepository = DeskBaseRepository.getInstance(getApplicationContext());
        addEditCommunityViewModel.init(deskBaseRepository);
        DeskUtil.setWebViewProps(this, webView, "https://community.example/");
        setWebView(webView);
        // Saved state wins over the intent for the ids, the mode and the typed content, so a
        // recreated screen keeps what the user was doing.
        if (savedInstanceState != null) {
            saveFromInstanceState(savedInstanceState);
            mTopicId = savedInstanceState.getLong("topicId");
            mCommentId = savedInstanceState.getLong("commentId");
            mReplyId = savedInstanceState.getLong("replyId");
            eventType = savedInstanceState.getInt("eventType");
            conversationType = savedInstanceState.getInt("conversationType");
            webView.setThreadContent(savedInstanceState.getString("typedContent"), true);
            commentBox.setVisibility(View.GONE);
        } else if (conversationType == 0) {
            DeskForumCommentResponse commentResponse = gson.fromJson(getIntent().getExtras().getString("communityComment"), DeskForumCommentResponse.class);
            // A reply carries its parent's commentId. For example, commentId 10 with id 25 gives
            // mCommentId 10 and mReplyId 25, while commentId 0 with id 25 gives mCommentId 25 and
            // mReplyId -1.
            mCommentId = commentResponse.getCommentId() > 0 ? commentResponse.getCommentId() : commentResponse.getId();
            mReplyId = commentResponse.getCommentId() > 0 ? commentResponse.getId() : -1;
            webView.setThreadContent(commentResponse.getContent(), true);
            commentBox.setVisibility(View.GONE);
            // Attachments already on the comment are shown again so they are kept on edit.
            if (commentResponse.getAttachments().size() > 0) loadAttachment(commentResponse.getAttachments());
        }
        webView.setHint(getString(R.string.DeskPortal_Label_reply_hint));
        // A reply id, or an add under a comment, switches the title and hint to comment wording. A
        // fresh start with another conversationType leaves both ids at 0 and keeps the reply
        // wording.
        if (mReplyId > 0 || (mCommentId > 0 && eventType == 0)) {
            ((TextView) findViewById(R.id.desk_title)).setText(R.string.DeskPortal_Options_comment);
            webView.setHint(getString(R.string.DeskPortal_Label_add_comment_hint));
        }

        // Toggles the attachment list. It hides the keyboard first and opens only when there are
        // rows to show.
        attachment_bar.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
                if (attchment_scroller.isShown()) {
                    attchment_scroller.setVisibility(View.GONE);
                } else {
                    imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
                    if (attchmentList.getChildCount() > 0) {
                        attchment_scroller.setVisibility(View.VISIBLE);
                        Animation animSlide = AnimationUtils.loadAnimation(v.getContext(),
                                R.anim.show_attachment);
                        attchment_scroller.startAnimation(animSlide);
                    }
                }
            }
        });

        attachKeyboardListeners();
    }

    @Override
    protected void onHideKeyboard() {
        attachment_bar.setVisibility(View.VISIBLE);
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        // These keys match the ones read back in onCreate; super is called only after every key is
        // put.
        outState.putSerializable("attachmentList", attachmentList);
        outState.putString("comments", String.valueOf(commentBox.getText()));
        outState.putString("typedContent", mTypedContent);
        outState.putInt("conversationType", conversationType);
        outState.putInt("eventType", eventType);
        outState.putLong("commentId", mCommentId);
        outState.putLong("replyId", mReplyId);
        outState.putLong("topicId", mTopicId);
        outState.putString("currentCameraPath", currentCameraPath);
        if (camUri != null)
            outState.putString("camUri", camUri.toString());
        super.onSaveInstanceState(outState);
    }

    @Override
    protected void onShowKeyboard(int keyboardHeight) {
        attchment_scroller.setVisibility(View.GONE);
    }

    @Override
    public void sendTicket(MenuItem item) {
        // A nonzero attachmentCount means an upload is still running, so sending waits. isEdit is
        // set from eventType before the editor is asked for its HTML.
        if (attachmentCount == 0) {
            isEdit = eventType == 1;

            // The return value is not used here.
            webView.getHtmlContent();
        } else {
            Toast.makeText(this, R.string.DeskPortal_Toastmsg_yet_to_upload_attachments, Toast.LENGTH_SHORT).show();
        }
    }

    @Override
    public void uploadAttachments(String fileName, String filePath, Uri contentURI, View attachViewLayout, int index) {
        // index ties this upload's callback back to its entry in attachmentListTobeUploaded and to
        // its row.
        LiveData<DeskModelWrapper<DeskAttachment>> requestLiveData = addEditCommunityViewModel.uploadAttachments(fileName, filePath, contentURI, index);
        requestLiveData.observe(this, new Observer<DeskModelWrapper<DeskAttachment>>() {
            @Override
            public void onChanged(@Nullable DeskModelWrapper<DeskAttachment> uploadedAttachment) {
                // Error branch. The entry of this upload is dropped, along with its row. If no
                // rows remain, the scroller is hidden.
                if (uploadedAttachment.getErrorModel() != null) {
                    serverErrorMsgRes = R.string.DeskPortal_Errormsg_upload_attachment_general;
                    handleError(uploadedAttachment.getErrorModel());
                    // The count drops only for an entry still waiting; one the user removed
                    // during the upload was taken off the count then.
                    boolean waiting = attachmentListTobeUploaded.remove(Integer.valueOf(index)) != null;
                    LinearLayout attchmentList = findViewById(R.id.deskTicketAttachmentLayout);
                    if (attchmentList != null) attchmentList.removeView(attachViewLayout);
                    if (attchmentList != null && attchmentList.getChildCount() <= 0)
                        findViewById(R.id.deskTicketAttachmentScrollLayout).setVisibility(View.GONE);
                    // uploadAttachmentIndex advances in every branch that gets an error or data,
                    // so it counts finished callbacks.
                    uploadAttachmentIndex++;
                    if (waiting) {
                        attachmentCount--;
                    }
                } else if (uploadedAttachment.getData() != null && attachmentListTobeUploaded.get(uploadedAttachment.getData().getIndex()) != null) {
                    attachmentListTobeUploaded.remove(Integer.valueOf(uploadedAttachment.getData().getIndex()));
                    attachmentList.put(uploadedAttachment.getData().getIndex(), uploadedAttachment.getData());
                    attachment_bar.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentList.size()));
                    ProgressBar attachmentProgressBar = attachViewLayout.findViewById(R.id.desk_sdk_upload_progress);
                    attachmentProgressBar.setVisibility(View.GONE);
                    uploadAttachmentIndex++;
                    attachmentCount--;
                } else if (uploadedAttachment.getData() != null) {
                    uploadAttachmentIndex++;
                }
                // The bar shows pending plus finished uploads. For example, 2 pending and 3
                // finished show 5.
                attachment_bar.setText(getString(R.string.DeskPortal_Label_form_attachments, (attachmentListTobeUploaded.size() + attachmentList.size())));
            }
        });
    }
}
