package com.zoho.deskportalsdk.android.fragment;

import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.fragment.app.Fragment;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.model.DeskErrorModel;
import com.zoho.deskportalsdk.android.util.ZDeskEvents;

/**
 * Base of the desk fragments: the error page (mErrorLayout with its image, message and retry
 * button), error toasts and event reporting, as DeskBaseActivity does for the activities.
 */
public class DeskBaseFragment extends Fragment {

    protected View mErrorLayout;
    /** Message for a server error, -1 for the general one. */
    protected int serverMsgResource = -1;
    /** Message for an empty page, -1 for the general one. */
    protected int emptyMsgResource = -1;

    /**
     * With isShowToast (the screen still shows content) a toast tells of the error: code 101 no
     * network, 102 the server message. Otherwise the error page shows: 101 no network with retry,
     * 103 no data, any other code the server message.
     */
    public void handleError(DeskErrorModel deskErrorModel, boolean isShowToast) {
        if (getContext() == null) {
            return;
        }
        if (isShowToast) {
            if (101 == deskErrorModel.getErrorCode()) {
                Toast.makeText(getContext(), R.string.DeskPortal_Error_message_noInternet, Toast.LENGTH_SHORT).show();
            } else if (102 == deskErrorModel.getErrorCode()) {
                Toast.makeText(getContext(), serverMsgResource == -1 ? R.string.DeskPortal_Errormsg_server_error_general : serverMsgResource, Toast.LENGTH_SHORT).show();
            }
        } else if (mErrorLayout != null) {
            ImageView errorImage = mErrorLayout.findViewById(R.id.desk_community_error_img);
            TextView errorMsg = mErrorLayout.findViewById(R.id.desk_community_error_msg);
            View retry = mErrorLayout.findViewById(R.id.desk_community_retry);
            retry.setVisibility(View.GONE);
            retry.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    retry();
                }
            });
            if (101 == deskErrorModel.getErrorCode()) {
                errorImage.setImageResource(R.drawable.ic_desk_no_network_connection);
                errorMsg.setText(R.string.DeskPortal_Error_message_noInternet);
                retry.setVisibility(View.VISIBLE);
            } else if (103 == deskErrorModel.getErrorCode()) {
                errorImage.setImageResource(R.drawable.ic_desk_no_data);
                errorMsg.setText(emptyMsgResource == -1 ? R.string.DeskPortal_Nodatamsg_general : emptyMsgResource);
            } else {
                errorImage.setImageResource(R.drawable.ic_desk_error);
                errorMsg.setText(serverMsgResource == -1 ? R.string.DeskPortal_Errormsg_server_error_general : serverMsgResource);
            }
            mErrorLayout.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Hook for the retry button of the error page.
     */
    protected void retry() {
    }

    protected void triggerAnEvent(ZDeskEvents.ScreenName sourceScreen, ZDeskEvents.Event event,
                                  ZDeskEvents.SourceOfTheEvent sourceOfTheEvent, ZDeskEvents.ActionName actionName,
                                  String extraValue1, String extraValue2) {
        if (getActivity() != null) {
            ZohoDeskPortalSDK.getInstance(getActivity().getApplication())
                    .checkAndTriggerEvent(sourceScreen, event, sourceOfTheEvent, actionName, extraValue1, extraValue2);
        }
    }
}
