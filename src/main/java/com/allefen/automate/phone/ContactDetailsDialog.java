/*
 * Builds a contact's detail view from a ContactItem and shows it as an immersive alert dialog. The
 * constructor inflates the layout, fills in the photo, the name and a list of numbers, addresses
 * and an optional call entry, then hands the view to an AlertDialog.Builder. show() creates a new
 * dialog from that builder, and the Done button dismisses that created dialog rather than this
 * instance. The activity is held weakly between construction and show().
 */
package com.allefen.automate.phone;

import android.app.Activity;
import android.app.Dialog;
import android.support.v7.app.AlertDialog;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ScrollView;
import android.widget.TextView;

import com.allefen.automate.AppUtils;
import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.R;
import com.allefen.automate.phone.models.ContactAddress;
import com.allefen.automate.phone.models.ContactItem;
import com.allefen.automate.phone.models.ContactNumber;
import com.allefen.automate.ui.ContactDetail;
import com.allefen.automate.ui.ContactDetailsAdapter;
import com.allefen.automate.ui.themes.Theme;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class ContactDetailsDialog extends AlertDialog {
    /**
     * Holds the configured content between the constructor and show(); each call to show() creates
     * a new dialog from it.
     */
    private Builder builder;
    /**
     * Held weakly so this object does not keep the activity alive; it is read only in show().
     */
    private WeakReference<Activity> activityRef;
    /**
     * The dialog that show() builds and displays; it is null until show() has run.
     */
    private Dialog dialog;

    public ContactDetailsDialog(Activity activity, ContactItem ci, Theme theme) {
        super(activity);
        // The whole build runs inside one try block, so an exception is logged and the builder
        // keeps whatever was set on it before the failure.
        try {
            LayoutInflater inflater = activity.getLayoutInflater();
            builder = new Builder(activity);

            View root = inflater.inflate(R.layout.dialog_contact_details, null, false);
            activityRef = new WeakReference<Activity>(activity);

            // Get views
            RecyclerView listView = (RecyclerView) root.findViewById(R.id.contact_details_listview);
            ScrollView cardView = (ScrollView) root.findViewById(R.id.contact_details_cardview);
            Button buttonDone = (Button) root.findViewById(R.id.contact_details_done);

            buttonDone.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // This checks the dialog created in show(), because that dialog, not this
                    // AlertDialog instance, is the one on screen.
                    if (dialog != null) {
                        dialog.dismiss();
                    }
                }
            });

            // Set photo
            ImageView pic = (ImageView) root.findViewById(R.id.contact_details_pic);
            PhoneUtils.loadContactPhoto(ci, pic, false);

            // Set name
            ((TextView) root.findViewById(R.id.contact_details_name)).setText(ci.getName());

            // Set contact information
            ArrayList<ContactDetail> information = new ArrayList<ContactDetail>();

            // Rows are added in a fixed order: every number with the value 4 and its primary flag,
            // then every address with the value 5 and primary set to false. A null list is
            // skipped.
            if (ci.getNumbers() != null) {
                for (ContactNumber cn : ci.getNumbers()) {
                    information.add(new ContactDetail(cn.getNumber(), cn.getType(),
                            4, cn.isPrimary()));
                }
            }
            if (ci.getAddresses() != null) {
                for (ContactAddress ep : ci.getAddresses()) {
                    information.add(new ContactDetail(ep.getAddress(), ep.getType(),
                            5, false));
                }
            }
            // A call type above zero adds one more row for the primary number, labelled with the
            // item's description and carrying the call type itself. A type of zero or less adds
            // nothing.
            if (ci.getCallType() > 0) {
                information.add(new ContactDetail(ci.getPrimaryNumber(), ci.getDescription(),
                        ci.getCallType(), false));
            }

            // The layout manager is built on the application context rather than on the activity.
            listView.setLayoutManager(new LinearLayoutManager(AutoMateApplication.getAppContext()));
            listView.setAdapter(new ContactDetailsAdapter(information, theme));

            // Set theme for the dialog
            cardView.setBackgroundColor(theme.getBackgroundPrimary());

            // Attach listview to the dialog
            builder.setView(root);
        } catch (Exception e) {
            AppUtils.logException(e, "Exception in ContactDetailsDialog()");
        }
    }

    @Override
    public void show() {
        dialog = builder.create();
        AppUtils.showImmersiveDialog(dialog, activityRef.get());
    }
}
