package com.zoho.deskportalsdk;

import android.app.Application;

import com.zoho.deskportalsdk.android.repository.DeskBaseRepository;
import com.zoho.deskportalsdk.android.util.DeskUtil;

import java.util.Map;

/**
 * What initDesk sets up: the caller's DeskConfig settings, and the portal's org id and app key,
 * stored (a changed pair clears the earlier portal's data) and used to fetch the portal config.
 */
class ZohoDeskImpl {

    ZohoDeskImpl(Application application, long organisationId, String deskAppKey, Map<String, Object> config) {
        DeskUtil.getInstance(application).setConfig(config);
        DeskBaseRepository.getInstance(application.getApplicationContext()).saveAppKeys(organisationId, deskAppKey);
    }
}
