package com.zoho.deskportalsdk.android.activity;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.google.android.material.navigation.NavigationView;
import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.android.util.DeskConstants;
import com.zoho.deskportalsdk.android.util.DeskUtil;

/**
 * Base of the screens with the module drawer (DeskNavigationActivity, DeskTicketDetailsActivity):
 * the toolbar with its title, the content area, the error page and the end drawer. The drawer lists
 * help center, community, add ticket, my tickets and live chat in that order (the module indexes of
 * DeskConstants and the "moduleToBeOpened" extra); modules the configuration turns off stay in the
 * menu hidden, so the indexes hold.
 */
public abstract class DeskNavigationBaseActivity extends DeskBaseActivity implements NavigationView.OnNavigationItemSelectedListener {

    protected NavigationView mDeskNavigationView;
    protected DrawerLayout mDeskNavDrawer;
    protected TextView mDeskTitle;
    protected int moduleIdx;
    protected int mSelectedModuleId = -1;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_activity_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        mDeskTitle = findViewById(R.id.desk_title);
        mDeskNavDrawer = findViewById(R.id.drawer_layout);
        mErrorLayout = findViewById(R.id.desk_error_layout);
        mDeskNavigationView = findViewById(R.id.desk_nav_view);
        mDeskNavigationView.setNavigationItemSelectedListener(this);

        DeskUtil deskUtil = DeskUtil.getInstance(getApplicationContext());
        Menu menu = mDeskNavigationView.getMenu();
        menu.add(Menu.NONE, R.id.desk_nav_help_center, 0, R.string.DeskPortal_Dashboard_helpcenter_title)
                .setCheckable(true).setVisible(deskUtil.isShowKB());
        menu.add(Menu.NONE, R.id.desk_nav_community, 1, R.string.DeskPortal_Dashboard_community_title)
                .setCheckable(true).setVisible(deskUtil.isShowCommunity());
        menu.add(Menu.NONE, R.id.desk_nav_add_ticket, 2, R.string.DeskPortal_Dashboard_addticket_title)
                .setVisible(deskUtil.isShowCreateTicket());
        menu.add(Menu.NONE, R.id.desk_nav_tickets_history, 3, R.string.DeskPortal_Dashboard_myticket_title)
                .setCheckable(true).setVisible(deskUtil.isShowMyTickets());
        menu.add(Menu.NONE, R.id.desk_nav_live_chat, 4, R.string.DeskPortal_Dashboard_livechat_title)
                .setVisible(deskUtil.isChatAllowed());
        moduleIdx = getIntent().getIntExtra(DeskConstants.MODULE_TO_BE_OPENED, DeskConstants.MODULE_INDEX_KB);
        if (moduleIdx < 0 || moduleIdx >= menu.size()) {
            moduleIdx = DeskConstants.MODULE_INDEX_KB;
        }
    }

    @Override
    public boolean onNavigationItemSelected(@NonNull MenuItem item) {
        onDeskNavigationItemSelected(item);
        return true;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }

    /**
     * Opens the module of the tapped drawer item.
     */
    protected abstract void onDeskNavigationItemSelected(MenuItem item);
}
