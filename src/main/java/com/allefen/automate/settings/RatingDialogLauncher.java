/*
 * Builds and immediately shows a star-rating dialog from shared resource strings and colours. The
 * only outcome handled here is the feedback form: its submitted text is forwarded to
 * EmailActivity.
 */
package com.allefen.automate.settings;

import android.content.Context;
import android.content.Intent;

import com.allefen.automate.AppUtils;
import com.allefen.automate.EmailActivity;
import com.allefen.automate.R;
import com.codemybrainsout.ratingdialog.RatingDialog;

public class RatingDialogLauncher {

    public RatingDialogLauncher(Context context) {
        // Creating the launcher shows the dialog at once, so each construction opens a new dialog.
        // The context must be able to host a dialog. The value 4 is passed to the library as its
        // rating threshold.
        RatingDialog ratingDialog = new RatingDialog.Builder(context)
                .threshold(4)
                .title(AppUtils.getFormattedString(R.string.rate_experience))
                .titleTextColor(R.color.ui_dark_gray)
                .negativeButtonText(AppUtils.getFormattedString(R.string.cancel))
                .positiveButtonTextColor(R.color.home_button)
                .negativeButtonTextColor(R.color.ui_medium_gray)
                .formTitle(AppUtils.getFormattedString(R.string.pref_cat_feedback))
                .formHint(AppUtils.getFormattedString(R.string.help_us_improve))
                .formSubmitText(AppUtils.getFormattedString(R.string.rating_dialog_submit))
                .formCancelText(AppUtils.getFormattedString(R.string.cancel))
                .ratingBarColor(R.color.home_button)
                .onRatingBarFormSumbit(new RatingDialog.Builder.RatingDialogFormListener() {
                                           @Override
                                           public void onFormSubmitted(String feedback) {
                                               // No FLAG_ACTIVITY_NEW_TASK is added, so on Android
                                               // this start needs an Activity context. The feedback
                                               // text travels in the "FEEDBACK" extra, and
                                               // EmailActivity must read it under that exact key.
                                               Intent intent = new Intent(context, EmailActivity.class);
                                               intent.putExtra("FEEDBACK", feedback);
                                               context.startActivity(intent);

                                           }
                                       }
                ).build();

        ratingDialog.show();

    }
}
