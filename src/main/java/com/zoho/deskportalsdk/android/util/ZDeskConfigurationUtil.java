/*
 * Holds a single shared ticket configuration and community configuration so different parts of the
 * SDK read the same settings. Callers reach the one object through getInstance and fill it through
 * the setters. Both configurations stay null until their setter is called, so readers must handle
 * null.
 */
package com.zoho.deskportalsdk.android.util;

public class ZDeskConfigurationUtil {

    private ZDeskTicketConfiguration ticketConfiguration;

    private ZDeskCommunityConfiguration communityConfiguration;

    private static ZDeskConfigurationUtil instance;

    private ZDeskConfigurationUtil()
    {

    }

    /**
     * Creates the instance lazily on the first call, and every later call returns that same object
     * with whatever configurations were set on it.
     */
    public static ZDeskConfigurationUtil getInstance()
    {
        if (instance == null)
        {
            instance = new ZDeskConfigurationUtil();
        }
        return instance;
    }

    public ZDeskCommunityConfiguration getCommunityConfiguration() {
        return communityConfiguration;
    }

    public ZDeskTicketConfiguration getTicketConfiguration() {
        return ticketConfiguration;
    }

    public void setCommunityConfiguration(ZDeskCommunityConfiguration communityConfiguration) {
        this.communityConfiguration = communityConfiguration;
    }

    public void setTicketConfiguration(ZDeskTicketConfiguration ticketConfiguration) {
        this.ticketConfiguration = ticketConfiguration;
    }
}
