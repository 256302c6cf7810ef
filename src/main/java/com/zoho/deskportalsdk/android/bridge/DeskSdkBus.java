package com.zoho.deskportalsdk.android.bridge;

/**
 * A bus between the package's screens; the article screen makes one when an article is voted down
 * and calls nothing on it.
 */
public class DeskSdkBus {
}
