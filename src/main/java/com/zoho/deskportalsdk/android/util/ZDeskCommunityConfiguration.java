package com.zoho.deskportalsdk.android.util;

/**
 * The caller's community settings, held by ZDeskConfigurationUtil.
 */
public class ZDeskCommunityConfiguration {
}
