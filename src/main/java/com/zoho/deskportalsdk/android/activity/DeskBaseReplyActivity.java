package com.zoho.deskportalsdk.android.activity;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.Nullable;

import com.zoho.desk.richtexteditorjava.ZDEditorUtils;
import com.zoho.desk.richtexteditorjava.ZDRichTextEditor;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.model.DeskAttachment;
import com.zoho.deskportalsdk.android.model.DeskLocalAttachment;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;

import java.util.HashMap;
import java.util.List;

/**
 * Base of the reply and comment screens (layout desk_ticket_replay): the rich text editor, the
 * attachment bar and list, and the attach / camera / send menu. Picked files are queued under a
 * running index (attachmentListTobeUploaded) and handed to uploadAttachments; uploaded ones land
 * in attachmentList. Send asks the editor for its HTML, which then goes to add or edit.
 */
public abstract class DeskBaseReplyActivity extends DeskBaseActivity {

    protected TextView attachment_bar;
    protected ScrollView attchment_scroller;
    /** Uploaded attachments by their index. */
    protected HashMap<Integer, DeskAttachment> attachmentList = new HashMap<>();
    /** Picked attachments still uploading, by their index. */
    protected HashMap<Integer, DeskLocalAttachment> attachmentListTobeUploaded = new HashMap<>();
    /** Index of the next upload answer; uploads answer in the order they were started. */
    protected int uploadAttachmentIndex = 0;
    /** Uploads still running. */
    protected int attachmentCount = 0;
    /** The editor's content as typed, "" while empty. */
    protected String mTypedContent = "";
    protected boolean isEdit;
    protected boolean isSendPressed;
    protected Uri camUri;
    private int nextAttachmentIndex = 0;

    public abstract void add(String content, boolean isPublic);

    public abstract void edit(String content);

    public abstract void sendTicket(MenuItem item);

    public abstract void uploadAttachments(String mimeType, String fileName, Uri contentURI, View attachViewLayout, int index);

    /**
     * Follows the editor: its typed content, and the HTML it gives after getHtmlContent, which is
     * sent as an edit or a new reply.
     */
    protected void setWebView(ZDRichTextEditor editor) {
        editor.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mTypedContent = s.toString();
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        editor.setOnContentReceivedListener(new ZDEditorUtils.OnContentReceivedListener() {
            @Override
            public void onContentReceived(String htmlContent) {
                if (isEdit) {
                    edit(htmlContent);
                } else {
                    add(htmlContent, true);
                }
            }
        });
    }

    /**
     * Restores what onSaveInstanceState of the subclass kept: the uploaded attachments, the typed
     * content and the camera file.
     */
    protected void saveFromInstanceState(Bundle savedInstanceState) {
        HashMap<Integer, DeskAttachment> saved = (HashMap<Integer, DeskAttachment>) savedInstanceState.getSerializable("attachmentList");
        mTypedContent = savedInstanceState.getString("typedContent", "");
        currentCameraPath = savedInstanceState.getString("currentCameraPath");
        if (savedInstanceState.getString("camUri") != null) {
            camUri = Uri.parse(savedInstanceState.getString("camUri"));
        }
        if (saved != null) {
            for (DeskAttachment attachment : saved.values()) {
                showUploaded(attachment);
            }
        }
    }

    /**
     * Shows attachments that are already uploaded (those of a comment being edited); they count as
     * uploaded.
     */
    protected void loadAttachment(List<DeskAttachmentResponse> attachments) {
        for (DeskAttachmentResponse uploaded : attachments) {
            DeskAttachment attachment = new DeskAttachment();
            attachment.setId(uploaded.getId());
            attachment.setName(uploaded.getName());
            attachment.setSize(uploaded.getSize());
            showUploaded(attachment);
        }
    }

    private void showUploaded(DeskAttachment attachment) {
        int index = nextAttachmentIndex++;
        attachment.setIndex(index);
        attachmentList.put(index, attachment);
        View row = addAttachmentRow((LinearLayout) findViewById(R.id.deskTicketAttachmentLayout), attachment.getName(), attachment.getSize(), index);
        row.findViewById(R.id.desk_sdk_upload_progress).setVisibility(View.GONE);
        attachment_bar.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentList.size()));
    }

    private View addAttachmentRow(final LinearLayout list, String name, long size, final int index) {
        final View row = getLayoutInflater().inflate(R.layout.desk_attach_layout, list, false);
        // The row's progress bar is the one the upload answer hides.
        row.findViewById(R.id.attachmentProgressBar).setId(R.id.desk_sdk_upload_progress);
        ((TextView) row.findViewById(R.id.tvAttachmentName)).setText(name);
        ((TextView) row.findViewById(R.id.tvAttachmentSize)).setText(android.text.format.Formatter.formatShortFileSize(this, size));
        row.findViewById(R.id.attachment_image_download).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                attachmentList.remove(index);
                if (attachmentListTobeUploaded.remove(index) != null) {
                    attachmentCount--;
                }
                list.removeView(row);
                attachment_bar.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentListTobeUploaded.size() + attachmentList.size()));
            }
        });
        list.addView(row);
        return row;
    }

    /**
     * A picked file gets its row and is queued and uploaded under the next index.
     */
    @Override
    protected void checkAndAddAttachments(DeskLocalAttachment attachment) {
        LinearLayout list = findViewById(R.id.deskTicketAttachmentLayout);
        int index = nextAttachmentIndex++;
        View row = addAttachmentRow(list, attachment.getName(), attachment.getSize(), index);
        attchment_scroller.setVisibility(View.VISIBLE);
        attachmentListTobeUploaded.put(index, attachment);
        attachmentCount++;
        attachment_bar.setText(getString(R.string.DeskPortal_Label_form_attachments, attachmentListTobeUploaded.size() + attachmentList.size()));
        uploadAttachments(attachment.getMimeType(), attachment.getName(), attachment.getDataUri(), row, index);
    }

    @Override
    protected void onStoragePermissionSuccess() {
        Intent intent = new Intent(Intent.ACTION_GET_CONTENT);
        intent.setType("*/*");
        intent.putExtra(Intent.EXTRA_ALLOW_MULTIPLE, true);
        startActivityForResult(Intent.createChooser(intent, null), FILE_CHOOSE_REQUEST);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode == FILE_CHOOSE_REQUEST && resultCode == RESULT_OK && data != null) {
            new GetAttachmentDataTask(this, data, null).execute();
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        getMenuInflater().inflate(R.menu.desk_newticket_menu, menu);
        menu.findItem(R.id.open_camera).setVisible(false);
        // Hidden while a send is running, so it is not sent twice.
        menu.findItem(R.id.desk_send_newticket).setVisible(!isSendPressed);
        menu.findItem(R.id.attach).setVisible(!isSendPressed);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == R.id.desk_send_newticket) {
            sendTicket(item);
            return true;
        } else if (item.getItemId() == R.id.desk_ticket_attach_newfiles) {
            openFileChooser(item);
            return true;
        } else if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
