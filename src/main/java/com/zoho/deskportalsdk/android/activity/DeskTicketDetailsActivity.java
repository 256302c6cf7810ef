/*
 * Shows one ticket whose id comes from the launching Intent's "ticketId" extra. On creation it
 * asks the activity-scoped conversations view model for that ticket; when data arrives it sets the
 * title to the ticket number and swaps a details fragment into the content container, while an
 * error result goes to the inherited error handling. Retry hides the error layout and fetches
 * again. Drawer choices either finish the task's activities and open another module, or post
 * delayed work that opens a new ticket screen or live chat and then re-checks the tickets history
 * item.
 */
package com.zoho.deskportalsdk.android.activity;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MenuItem;
import android.view.View;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.core.view.GravityCompat;
import androidx.drawerlayout.widget.DrawerLayout;
import androidx.lifecycle.Observer;
import androidx.lifecycle.ViewModelProviders;

import com.google.android.material.navigation.NavigationView;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.fragment.DeskTicketDetailsFragment;
import com.zoho.deskportalsdk.android.model.DeskModelWrapper;
import com.zoho.deskportalsdk.android.network.DeskTicketResponse;
import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskConstants;
import com.zoho.deskportalsdk.android.util.DeskUtil;
import com.zoho.deskportalsdk.android.viewmodel.DeskTicketConversationsViewModel;

/**
 * <h1>DeskTicketDetailsActivity</h1>
 * <p>
 * Class containing the methods for the ticket details activity.
 */
public class DeskTicketDetailsActivity extends DeskNavigationBaseActivity{

	/**
	 * Read once in onCreate; null when the extra is absent.
	 */
	private String ticketId;

	/**
	 * Each call gets the same activity-scoped view model, inits it again with the repository and
	 * adds a new observer for the current ticket id, so retry reuses this path.
	 */
	private void fetchAndObserverTicketData(){
		DeskBaseRepository mRepository = DeskBaseRepository.getInstance(getApplicationContext());

		DeskTicketConversationsViewModel mViewModel = ViewModelProviders.of(DeskTicketDetailsActivity.this).get(DeskTicketConversationsViewModel.class);
		mViewModel.init(mRepository);

		mViewModel.getTicketList(ticketId).observe(this, new Observer<DeskModelWrapper<DeskTicketResponse>>() {
			@Override
			public void onChanged(@Nullable final DeskModelWrapper<DeskTicketResponse> modelWrapper) {
				// Set on every change, before either branch, so the inherited error handling has
				// the ticket fetch failure message.
				serverMsgResource = R.string.DeskPortal_Errormsg_ticket_fetch_failed;

				// Data takes priority over an error; a null wrapper, or one with neither data nor
				// error, changes nothing.
				if (modelWrapper!=null && modelWrapper.getData()!=null) {
					((TextView) findViewById(R.id.desk_title)).setText("#"+ modelWrapper.getData().getTicketNumber());
					DeskTicketDetailsFragment fragment = DeskTicketDetailsFragment.newInstance(modelWrapper.getData());
					// Replace rather than add, so a later emission swaps out the old fragment
					// instead of stacking another.
					getSupportFragmentManager().beginTransaction().replace(R.id.content_container, fragment).commit();
				}
				else if (modelWrapper!=null && modelWrapper.getErrorModel()!=null)
					handleError(modelWrapper.getErrorModel(), false);
			}
		});
	}

	/**
	 * @param bundle This Activity's previously frozen state, if there was one.
	 */
	@Override
	protected void onCreate(Bundle bundle) {
		super.onCreate(bundle);
		ticketId = getIntent().getStringExtra("ticketId");
		fetchAndObserverTicketData();
	}

	/**
	 * @param menuItem The menu item that was selected.
	 */
	@Override
	protected void onDeskNavigationItemSelected(final MenuItem menuItem) {

		// Cleared only for new ticket and live chat, which leave the drawer as it is.
		boolean closeDrawer = true;

		if(menuItem.getItemId() == R.id.desk_nav_add_ticket) {
			final Handler handler = new Handler();
			// The new ticket screen starts at 100 ms; at 200 ms the tickets history item is
			// checked again so the drawer does not stay on "add ticket".
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mDeskNavigationView.setCheckedItem(mDeskNavigationView.getMenu().findItem(R.id.desk_nav_tickets_history).getItemId());
				}
			}, 200);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent deskNewTicketArch = new Intent(DeskTicketDetailsActivity.this, DeskNewTicketArchActivity.class);
					startActivity(deskNewTicketArch);
				}
			}, 100);
			closeDrawer = false;
		}
		else if(menuItem.getItemId()==R.id.desk_nav_community){
            // Clears this task's activities before opening the community module.
            finishAffinity();
			DeskUtil.openDeskNavigation(this, DeskConstants.MODULE_INDEX_COMMUNITY);
        }
		else if(menuItem.getItemId() == R.id.desk_nav_live_chat && mSelectedModuleId!=R.id.desk_nav_live_chat){
			// Reached only when live chat is not already the selected module, so a repeat tap does
			// nothing here; the 200 ms task resets the selection to tickets history.
			final Handler handler = new Handler();
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					mDeskNavigationView.setCheckedItem(mDeskNavigationView.getMenu().findItem(R.id.desk_nav_tickets_history).getItemId());
					mSelectedModuleId = R.id.desk_nav_tickets_history;
				}
			}, 200);
			handler.postDelayed(new Runnable() {
				@Override
				public void run() {
					ZohoDeskPortalSDK.getInstance(getApplication()).startLiveChat();
				}
			}, 100);
			closeDrawer = false;
		}
		else if(menuItem.getItemId() == R.id.desk_nav_help_center) {
			finishAffinity();
			DeskUtil.openDeskNavigation(this, DeskConstants.MODULE_INDEX_KB);
		}
		if(closeDrawer)
			mDeskNavDrawer.closeDrawer(GravityCompat.END);
		// Recorded for every item; after a live chat tap this is overwritten 200 ms later by the
		// posted task.
		mSelectedModuleId = menuItem.getItemId();
	}

	/**
	 * method to retry the action based on view
	 */
	@Override
	protected void retry() {
		super.retry();
		// Hidden before fetching so a successful result is not covered by the old error view.
		mErrorLayout.setVisibility(View.GONE);
		fetchAndObserverTicketData();
	}

	/**
	 * @param item The menu item that was selected.
	 */
	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		int id = item.getItemId();

		//noinspection SimplifiableIfStatement
		if (id == android.R.id.home) {
			// The toolbar home button goes through onBackPressed, so an open drawer is closed
			// first.
			onBackPressed();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	@Override
	public void onBackPressed() {
		DrawerLayout drawer = findViewById(R.id.drawer_layout);
		// END matches the side the navigation drawer is closed on elsewhere in this activity.
		if(drawer.isDrawerOpen(GravityCompat.END))
			drawer.closeDrawer(GravityCompat.END);
		else
			super.onBackPressed();
	}
}
