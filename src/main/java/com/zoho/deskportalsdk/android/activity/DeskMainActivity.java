package com.zoho.deskportalsdk.android.activity;

import android.os.Bundle;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.widget.Toolbar;
import androidx.drawerlayout.widget.DrawerLayout;

import com.zoho.deskportalsdk.R;
import com.zoho.deskportalsdk.ZohoDeskPortalSDK;
import com.zoho.deskportalsdk.android.util.DeskConstants;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.util.Map;

/**
 * The desk home screen (ZohoDeskPortalSDK.startDeskHomeScreen): one button per module that the
 * configuration shows, each opening it through the SDK's own start call. A DeskConfig given to
 * startDeskHomeScreen arrives as the "screenSpecificConfig" map; its show flags (DeskConstants
 * SHOW_*) hide modules on this screen only.
 */
public class DeskMainActivity extends DeskBaseActivity {

    private Map screenConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.desk_activity_navigation);
        Toolbar toolbar = findViewById(R.id.toolbar);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayShowTitleEnabled(false);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        ((TextView) findViewById(R.id.desk_title)).setText(R.string.DeskPortal_Dashboard_home_title);
        ((DrawerLayout) findViewById(R.id.drawer_layout)).setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        screenConfig = (Map) getIntent().getSerializableExtra(DeskConstants.SCREEN_SPECIFIC_CONFIG);

        final ZohoDeskPortalSDK sdk = ZohoDeskPortalSDK.getInstance(getApplication());
        DeskUtil deskUtil = DeskUtil.getInstance(getApplicationContext());
        LinearLayout modules = new LinearLayout(this);
        modules.setOrientation(LinearLayout.VERTICAL);
        addModule(modules, R.string.DeskPortal_Dashboard_helpcenter_title, deskUtil.isShowKB(), DeskConstants.SHOW_KB, new Runnable() {
            public void run() { sdk.startHelpCenter(DeskMainActivity.this); }
        });
        addModule(modules, R.string.DeskPortal_Dashboard_community_title, deskUtil.isShowCommunity(), DeskConstants.SHOW_COMMUNITY, new Runnable() {
            public void run() { sdk.startCommunity(DeskMainActivity.this); }
        });
        addModule(modules, R.string.DeskPortal_Dashboard_addticket_title, deskUtil.isShowCreateTicket(), DeskConstants.SHOW_CREATE_TICKET, new Runnable() {
            public void run() { sdk.startNewTicket(DeskMainActivity.this); }
        });
        addModule(modules, R.string.DeskPortal_Dashboard_myticket_title, deskUtil.isShowMyTickets(), DeskConstants.SHOW_MY_TICKETS, new Runnable() {
            public void run() { sdk.startTickets(DeskMainActivity.this); }
        });
        addModule(modules, R.string.DeskPortal_Dashboard_livechat_title, deskUtil.isChatAllowed(), null, new Runnable() {
            public void run() { sdk.startLiveChat(DeskMainActivity.this); }
        });
        ((FrameLayout) findViewById(R.id.content_container)).addView(modules);
    }

    private void addModule(LinearLayout modules, int title, boolean isShown, String configKey, final Runnable open) {
        if (!isShown || (configKey != null && screenConfig != null && Boolean.FALSE.equals(screenConfig.get(configKey)))) {
            return;
        }
        Button button = new Button(this);
        button.setText(title);
        button.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                open.run();
            }
        });
        modules.addView(button);
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        if (item.getItemId() == android.R.id.home) {
            onBackPressed();
            return true;
        }
        return super.onOptionsItemSelected(item);
    }
}
