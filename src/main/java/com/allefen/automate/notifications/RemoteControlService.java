/*
 * Listens for posted and removed notifications and relays media remote controller client callbacks
 * to one external listener. A caller binds with the "com.allefen.automate.BIND_RC_CONTROL_SERVICE"
 * action to get an RCBinder, then calls setClientUpdateListener; callbacks are dropped while no
 * listener is set. Each posted notification has its text, title and small icon extracted and
 * handed to NotificationListenerParser on the main looper, at most once per two-second window,
 * while every post also goes to NotificationUtils message handling. A removal can clear the active
 * direction menu item and cancel message handling.
 */
package com.allefen.automate.notifications;

import android.annotation.TargetApi;
import android.app.ActivityManager;
import android.app.Notification;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.media.RemoteController;
import android.os.Binder;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Looper;
import android.service.notification.NotificationListenerService;
import android.service.notification.StatusBarNotification;
import android.text.TextUtils;
import android.util.Log;

import com.allefen.automate.AutoMateApplication;
import com.allefen.automate.BaseActivity;
import com.allefen.automate.AppUtils;
import com.allefen.automate.managers.MenuManager;
import com.allefen.automate.menus.MenuItem2;

import java.util.Iterator;
import java.util.List;

/**
 * Notification listener service that parses posted notifications and
 * forwards remote controller client updates to an external listener.
 */

@TargetApi(Build.VERSION_CODES.KITKAT)
public class RemoteControlService extends NotificationListenerService implements RemoteController.OnClientUpdateListener
{
	
	/*---------- Members ----------*/

	private static final String LOGTAG = "RemoteControlService";

    /**
     * Application context, assigned in onCreate; used to create other apps' package contexts and
     * to call NotificationUtils.
     */
    private Context mContext;
	/**
	 * While null, every forwarded client callback is silently dropped.
	 */
	private RemoteController.OnClientUpdateListener mExternalClientUpdateListener;

    /**
     * Main-looper handler that runs both the throttle reset and the deferred parse.
     */
    private final Handler handler = new Handler(Looper.getMainLooper());
    /**
     * Throttle flag shared with the delayed reset runnable. While false, posted notifications skip
     * parsing but still reach message handling.
     */
    private boolean canPost = true;

	/**
	 * Handed out by onBind only for the private bind action.
	 */
	private IBinder mBinder = new RCBinder();

	
	/*---------- Inner classes ----------*/

	public class RCBinder extends Binder
	{
		public RemoteControlService getService()
		{
			// Returns the running service instance, so a bound caller can call
			// setClientUpdateListener on it directly.
			return RemoteControlService.this;
		}
	}
	
	
	/*---------- Listener methods ----------*/
	
	public static boolean isNLServiceCrashed(Context c)
	{
	    ActivityManager manager = (ActivityManager) c.getSystemService(Context.ACTIVITY_SERVICE);
	    List<ActivityManager.RunningServiceInfo> services = manager.getRunningServices(Integer.MAX_VALUE);
	    
	    if (services == null)
	    	return false;
	    
	    for (ActivityManager.RunningServiceInfo service : services) 
	    {
	        // Matches on fully qualified class name. The first match decides the result, and an
	        // absent service counts as not crashed.
	        if (RemoteControlService.class.getName().equals(service.service.getClassName())) 
	        	return service.crashCount > 0;
	    }
	    
	    return false;
	}
	
	@Override
	public IBinder onBind(Intent intent)
	{		
		// Requests carrying the private action get the local binder; any other bind, such as the
		// system binding the notification listener, gets the superclass binder.
		if (intent.getAction().equals("com.allefen.automate.BIND_RC_CONTROL_SERVICE")) 
			return mBinder;
		else 
			return super.onBind(intent);
	}

	@Override
	public boolean onUnbind(Intent intent) 
	{
		// Returning true asks the framework to call onRebind when clients bind again later.
		return true;
	}
	
	@Override
	public void onClientChange(boolean clearing) 
	{
		if (mExternalClientUpdateListener != null)
			mExternalClientUpdateListener.onClientChange(clearing);
	}

	@Override
	public void onClientMetadataUpdate(RemoteController.MetadataEditor data) 
	{
		if (mExternalClientUpdateListener != null)
			mExternalClientUpdateListener.onClientMetadataUpdate(data);
	}
	
	@Override
	public void onClientPlaybackStateUpdate(int state) 
	{
		if (mExternalClientUpdateListener != null)
			mExternalClientUpdateListener.onClientPlaybackStateUpdate(state);
	}

	@Override
	public void onClientPlaybackStateUpdate(int state, long stateChangeTimeMs, long currentPosMs, float speed) 
	{
		if (mExternalClientUpdateListener != null)
			mExternalClientUpdateListener.onClientPlaybackStateUpdate(state, stateChangeTimeMs, currentPosMs, speed);
	}

	/**
	 * Session events are not forwarded to the external listener.
	 */
	@Override
	public void onClientSessionEvent(String event, Bundle extras) 
	{

	}

	@Override
	public void onClientTransportControlUpdate(int transportControlFlags) 
	{
		if (mExternalClientUpdateListener != null)
			mExternalClientUpdateListener.onClientTransportControlUpdate(transportControlFlags);
	}

    @Override
    public void onCreate()
    {
        mContext = this.getApplicationContext();
    }

	@Override
	public void onDestroy()
	{
        Log.i(LOGTAG, "Destroying RemoteControlService");
        // Hands the destroyed instance to the application's leak watcher.
        AutoMateApplication.getRefWatcher().watch(this);
	}

    /**
     * Replaces any earlier listener; passing null stops forwarding.
     */
    public void setClientUpdateListener(RemoteController.OnClientUpdateListener updateListener)
    {
        mExternalClientUpdateListener = updateListener;
    }

	
	/*---------- Notification methods ----------*/
	
	@Override
    public void onNotificationPosted(final StatusBarNotification sbn) 
	{
		Log.i(LOGTAG, "NEW NOTIF FROM (Listener Service):" + sbn.getPackageName());

        final Notification mNotification = sbn.getNotification();
        if (mNotification != null) {
            try {
                if (mNotification.extras != null) {
                    Bundle extras = mNotification.extras;
                    CharSequence text;
                    // Above KitKat the expanded "android.bigText" is preferred, falling back to
                    // "android.text"; on KitKat only "android.text" is read. Text may remain null,
                    // while the title falls back to an empty string.
                    if (Build.VERSION.SDK_INT > Build.VERSION_CODES.KITKAT) {
                        text = extras.getCharSequence("android.bigText");
                        if (text == null)
                            text = extras.getCharSequence("android.text");
                    }
                    else
                        text = extras.getCharSequence("android.text");

                    CharSequence titleChars = extras.getCharSequence("android.title");
                    if (titleChars == null)
                        titleChars = extras.getCharSequence("android.title.big");

                    String title = titleChars == null ? "" : titleChars.toString();
                    Drawable notifIcon = null;
                    int notifIconId = 0;
                    try {
                        // The small icon ID refers to the posting app's resources, so it must be
                        // resolved through a context for that package. A missing package or
                        // resource is logged and leaves the icon null, and parsing still goes
                        // ahead.
                        Context anotherAppContext = mContext.createPackageContext(sbn.getPackageName(), 0);

                        notifIconId = extras.getInt(Notification.EXTRA_SMALL_ICON);
                        // A missing or zero icon ID means no icon is loaded.
                        if (notifIconId > 0)
                            notifIcon = anotherAppContext.getResources().getDrawable(notifIconId);

                    } catch (PackageManager.NameNotFoundException e) {
                        Log.e(LOGTAG, "Error with notification: " + e.getLocalizedMessage());
                        e.printStackTrace();
                    } catch (Resources.NotFoundException e) {
                        Log.e(LOGTAG, "Error with notification: " + e.getLocalizedMessage());
                        e.printStackTrace();
                    }

                    // If notifications arrive at 0 s, 1 s and 2.5 s, the first is parsed and the
                    // flag is reset at 2 s. The one at 1 s is skipped, and the one at 2.5 s is
                    // parsed.
                    if (canPost) {
                        // throttle implementation
                        canPost = false;
                        handler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                canPost = true;
                            }
                        }, 2000);

                        // Final copies let the anonymous Runnable capture the extracted values.
                        final String finalTitle = title;
                        final Drawable finalNotifIcon = notifIcon;
                        final CharSequence finalText = text;
                        // Parsing is queued on the main looper instead of running inline in the
                        // callback.
                        handler.post(new Runnable() {
                            @Override
                            public void run() {
                                NotificationListenerParser.parse(mNotification, getApplicationContext(), sbn.getPackageName(), finalTitle, finalText, finalNotifIcon);
                            }
                        });
                    }
                }
            } catch (Exception e) {
                // Any extraction failure is logged, and the message handling below still runs for
                // this notification.
                AppUtils.logException(e, LOGTAG, "Exception in RemoteControlService.onNotificationPosted()");
            }
        }

        // Handle message notifications
        NotificationUtils.handleMessageNotification(sbn.getNotification(), sbn.getPackageName(), sbn.getId(), mContext);
	}

	@Override
    public void onNotificationRemoved(StatusBarNotification sbn) 
	{				
		if (sbn == null)
			return;
		
		try
		{
			// If a non-clearable notification of the current direction menu item's
			//   package is removed, close that menu item.
			MenuItem2 menuItem = MenuManager.findMenuItem(MenuItem2.ItemType.DIRECTION, false);
			// Only a non-clearable notification from the same package as the current direction
			// menu item closes it; a clearable one leaves the item open.
			if (menuItem != null && TextUtils.equals(menuItem.getPackageName(), sbn.getPackageName())
                && !sbn.isClearable())
			{
				BaseActivity.clearMenuItem(menuItem);
				// The global active flag is reset along with clearing the item.
				BaseActivity.menuItemActive = false;			
			}

            // Handle message notification removal
            NotificationUtils.handleMessageNotificationCancel(sbn.getPackageName(), sbn.getId(), mContext);
		}  
		catch (Exception e)
		{
			// Failures are logged and not rethrown, so the listener callback always returns
			// normally.
			AppUtils.logException(e, LOGTAG, "Exception in RemoteControlService.onNotificationRemoved()");
		}	
	}
}
