/*
 * Fills the shared app lists in BaseActivity off the UI thread and then refreshes the apps
 * fragment. doInBackground builds the installed-app, shortcut and AutoMate-shortcut item lists,
 * but only for the shared lists that are still empty. onPostExecute then runs on the UI thread,
 * appends each built list to its shared list if that list is still empty, and asks the fragment to
 * reset its items.
 */
package com.allefen.automate.shortcuts;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.os.AsyncTask;

import com.allefen.automate.BaseActivity;
import com.allefen.automate.menus.AppsItem;

import java.util.ArrayList;

public class LoadAppsTask extends AsyncTask<Void, Void, Void>
{
	private static final String LOGTAG = "LoadAppsTask";
	
	private Activity activity;
	private AppsFragment appsFragment;
	
	private PackageManager pm;
	private ArrayList<AppsItem> installedAppItems;
	private ArrayList<AppsItem> shortcutsAppItems;
	private ArrayList<AppsItem> automateAppItems;
	
	public LoadAppsTask(Activity activity, AppsFragment appsFragment)
	{
		this.activity = activity;
		this.appsFragment = appsFragment;
	}
	
	@Override
	protected void onPreExecute()
	{
		super.onPreExecute();
	}
	
	@Override
	protected Void doInBackground(Void... params)
	{
		// Each list is built only while its shared BaseActivity list is empty, so lists that are
		// already loaded are not loaded again.
		if(BaseActivity.installedAppItems.size() == 0)
		{
			installedAppItems = ShortcutsUtils.getAppItemsForApps(activity, ShortcutsUtils.getApps(activity));
		}
		
		if(BaseActivity.shortcutsAppItems.size() == 0)
		{
			shortcutsAppItems = ShortcutsUtils.getAppItemsForShortcuts(activity, ShortcutsUtils.getShortcuts(activity));
		}
		
		if(BaseActivity.automateAppItems.size() == 0)
		{
			automateAppItems = AutoMateShortcutsManager.getAllAutoMateShortcuts(activity);
		}
		
		return null;
	}
	
	@Override
	protected void onProgressUpdate(Void... values)
	{
		super.onProgressUpdate(values);
	}
	
	/**
	 * The emptiness checks are repeated here, so a shared list that was filled after
	 * doInBackground checked it is not appended to a second time.
	 */
	@Override
	protected void onPostExecute(Void result)
	{
		// Update these values in BaseActivity
		if(BaseActivity.installedAppItems.size() == 0)
			BaseActivity.installedAppItems.addAll(installedAppItems);
		
		if(BaseActivity.shortcutsAppItems.size() == 0)
			BaseActivity.shortcutsAppItems.addAll(shortcutsAppItems);
		
		if(BaseActivity.automateAppItems.size() == 0)
			BaseActivity.automateAppItems.addAll(automateAppItems);
		
		super.onPostExecute(result);
		
		// The fragment may have been detached while loading ran, so resetting its items is skipped
		// in that case.
		if(appsFragment != null && appsFragment.isAdded())
		{
			appsFragment.resetCurrentAppItems();
		}
	}
}
