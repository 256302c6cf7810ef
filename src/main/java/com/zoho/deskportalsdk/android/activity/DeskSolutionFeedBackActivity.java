package com.zoho.deskportalsdk.android.activity;

import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import androidx.annotation.Nullable;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.viewmodel.DeskSolutionFeedbackViewModel;

/**
 * Feedback on a knowledge base article, opened after a dislike (extras "solutionId" and
 * "solutionTitle"): an email and a text go to the article's feedback call, then the screen closes.
 */
public class DeskSolutionFeedBackActivity extends DeskBaseActivity {

    private long solutionId;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_activity_solution_feedback);
        solutionId = getIntent().getLongExtra("solutionId", -1);
        String title = getIntent().getStringExtra("solutionTitle");
        ((TextView) findViewById(R.id.desk_title)).setText(title != null ? title : getString(R.string.DeskPortal_Label_feedback_title));

        final DeskSolutionFeedbackViewModel viewModel = ViewModelProviders.of(this).get(DeskSolutionFeedbackViewModel.class);
        viewModel.init(DeskBaseRepository.getInstance(getApplicationContext()));
        final EditText emailText = findViewById(R.id.desk_feedback_email);
        final EditText feedbackText = findViewById(R.id.desk_feedback_text);
        final View send = findViewById(R.id.desk_feedback_send);
        send.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String email = emailText.getText().toString().trim();
                String feedback = feedbackText.getText().toString().trim();
                send.setEnabled(false);
                viewModel.articleFeedback(email, solutionId, feedback).observe(DeskSolutionFeedBackActivity.this, new Observer<DeskModelWrapper<Boolean>>() {
                    @Override
                    public void onChanged(@Nullable DeskModelWrapper<Boolean> result) {
                        if (result != null && result.getErrorModel() != null) {
                            handleError(result.getErrorModel());
                            send.setEnabled(true);
                        } else if (result != null && result.getData() != null) {
                            Toast.makeText(DeskSolutionFeedBackActivity.this, R.string.DeskPortal_Toastmsg_feedback_sent, Toast.LENGTH_SHORT).show();
                            finish();
                        }
                    }
                });
            }
        });
    }
}
