package com.zoho.deskportalsdk.android.activity;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.lifecycle.LiveData;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;
import androidx.viewpager.widget.PagerAdapter;
import androidx.viewpager.widget.ViewPager;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskAttachmentResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskConstants;
import com.zoho.deskportalsdk.android.viewmodel.DeskAttachmentsViewModel;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Pages through the attachments of an article, topic, comment or ticket thread (extras: the list
 * under desk_library_community_topic_attachment_data, the page to open under
 * desk_library_community_topic_attachment_selected_pos, "attachmentType" 1-5 and the content ids
 * "attachmentId1"/"attachmentId2"). Each page downloads its file (or takes the stored copy) and
 * shows it as a picture, or by name and size when it is no picture.
 */
public class DeskAttchmentsPagerActivity extends DeskBaseActivity {

    private ArrayList<DeskAttachmentResponse> attachments;
    private long id1, id2;
    private int attachmentType;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        attachments = getIntent().getParcelableArrayListExtra(getString(R.string.desk_library_community_topic_attachment_data));
        if (attachments == null) {
            attachments = new ArrayList<>();
        }
        attachmentType = getIntent().getIntExtra(DeskConstants.ATTACHMENT_TYPE, DeskConstants.ARTICLE_ATTACHMENT);
        id1 = getIntent().getLongExtra(DeskConstants.ATTACHMENT_ID_1, 0);
        id2 = getIntent().getLongExtra(DeskConstants.ATTACHMENT_ID_2, 0);
        ViewPager pager = new ViewPager(this);
        pager.setId(R.id.content_container);
        pager.setAdapter(new AttachmentsAdapter());
        pager.setCurrentItem(getIntent().getIntExtra(getString(R.string.desk_library_community_topic_attachment_selected_pos), 0));
        setContentView(pager);
    }

    private class AttachmentsAdapter extends PagerAdapter {

        @Override
        public int getCount() {
            return attachments.size();
        }

        @Override
        public boolean isViewFromObject(@NonNull View view, @NonNull Object object) {
            return view == object;
        }

        @NonNull
        @Override
        public Object instantiateItem(@NonNull ViewGroup container, int position) {
            final DeskAttachmentResponse attachment = attachments.get(position);
            final FrameLayout page = new FrameLayout(DeskAttchmentsPagerActivity.this);
            final ProgressBar progress = new ProgressBar(DeskAttchmentsPagerActivity.this);
            page.addView(progress, new FrameLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, Gravity.CENTER));
            container.addView(page);

            // One view model per page: a view model reuses its request while it is running.
            DeskAttachmentsViewModel viewModel = ViewModelProviders.of(DeskAttchmentsPagerActivity.this)
                    .get(attachment.getId(), DeskAttachmentsViewModel.class);
            viewModel.init(attachmentType, DeskBaseRepository.getInstance(getApplicationContext()));
            LiveData<DeskModelWrapper<HashMap>> attachmentData = viewModel.getAttachment(id1, id2, attachment);
            // Kept on the page, so that destroyItem takes the page's observer off again.
            page.setTag(attachmentData);
            attachmentData.observe(DeskAttchmentsPagerActivity.this, new Observer<DeskModelWrapper<HashMap>>() {
                @Override
                public void onChanged(@Nullable DeskModelWrapper<HashMap> result) {
                    if (result == null) {
                        return;
                    }
                    page.removeView(progress);
                    if (result.getErrorModel() != null) {
                        handleError(result.getErrorModel());
                    }
                    // The data maps the stored file's path to the attachment id.
                    Bitmap bitmap = null;
                    if (result.getData() != null && !result.getData().isEmpty()) {
                        bitmap = BitmapFactory.decodeFile(String.valueOf(result.getData().keySet().iterator().next()));
                    }
                    if (bitmap != null) {
                        ImageView image = new ImageView(DeskAttchmentsPagerActivity.this);
                        image.setImageBitmap(bitmap);
                        page.addView(image);
                    } else {
                        TextView name = new TextView(DeskAttchmentsPagerActivity.this);
                        name.setGravity(Gravity.CENTER);
                        name.setText(attachment.getName() + "\n" + android.text.format.Formatter.formatShortFileSize(DeskAttchmentsPagerActivity.this, attachment.getSize()));
                        page.addView(name);
                    }
                }
            });
            return page;
        }

        @Override
        public void destroyItem(@NonNull ViewGroup container, int position, @NonNull Object object) {
            ((LiveData) ((View) object).getTag()).removeObservers(DeskAttchmentsPagerActivity.this);
            container.removeView((View) object);
        }
    }
}
