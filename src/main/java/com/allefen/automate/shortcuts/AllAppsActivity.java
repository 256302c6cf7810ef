/*
 * Shows a two-page swipeable screen where page 0 lists installed apps and page 1 lists app
 * shortcuts. Both pages are AppsFragment instances built in onCreate and kept in static fields,
 * and the inner pager adapter reads them back by position. onCreate must therefore run before the
 * adapter asks for pages. The screen opens on the page given by the "position" intent extra,
 * recolours its background on every resume from the dark-theme preference, and ends the whole
 * process when the exit broadcast arrives.
 */
package com.allefen.automate.shortcuts;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Resources;
import android.os.Bundle;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.ActionBarActivity;
import android.view.MenuItem;
import android.widget.LinearLayout;

import com.allefen.automate.R;
import com.allefen.automate.launcher.AppsFragment;
import com.allefen.automate.menus.AppsItem;
import com.allefen.automate.settings.Prefs;

import java.util.ArrayList;
import java.util.Locale;

public class AllAppsActivity extends ActionBarActivity {

	/**
	 * Static handle to the most recently created instance of this screen.
	 */
	public static Context c;

	private AppsPagerAdapter mSectionsPagerAdapter;
	private ViewPager mViewPager;

	private static String LOGTAG = AllAppsActivity.class.getSimpleName();
	private LinearLayout appsLinearLayout;

	public static final String LAUNCH_APPS = "LAUNCH_APPS";

	public static AppsFragment appFragment;
	public static AppsFragment appShortcutsFragment;
	public static ArrayList<AppsItem> installedAppItems;
	public static ArrayList<AppsItem> shortcutsAppItems;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_apps);
		Prefs p = new Prefs(this);
		c = this;

		// 0: all installed apps, 1: app shortcuts
		appFragment = new AppsFragment(this, 0);
		appShortcutsFragment = new AppsFragment(this, 1);

		ActionBar ab = getSupportActionBar();
		String title = getString(R.string.all_apps);
		ab.setDisplayHomeAsUpEnabled(true);
		ab.setTitle(title);

		appsLinearLayout = (LinearLayout) findViewById(R.id.ll_apps);

		// Create an adapter that when requested, will return a fragment
		// representing an object in the collection.

		mSectionsPagerAdapter = new AppsPagerAdapter(getFragmentManager());

		// Set up the ViewPager, attaching the adapter
		mViewPager = (ViewPager) findViewById(R.id.apps_viewpager);
		mViewPager.setAdapter(mSectionsPagerAdapter);


		// Falls back to page 0 when the extra is absent; passing false jumps straight to that page
		// without the scroll animation.
		int fragPosition = this.getIntent().getIntExtra("position", 0);
		mViewPager.setCurrentItem(fragPosition, false);

		// Paired with the unregisterReceiver call in onDestroy.
		registerReceiver(finishReceiver, new IntentFilter("com.allefen.automate.EXIT_APP"));
	}

	@Override
	public void onResume() {
		super.onResume();

		updateTheme();
	}

	private void updateTheme() {
		// Read on every resume rather than once, so a theme change made on another screen shows
		// when returning here.
		boolean darkTheme = Prefs.getBoolean("pref_theme_dark", false);
		Resources r = AllAppsActivity.this.getApplicationContext().getResources();
		if (darkTheme)
			appsLinearLayout.setBackgroundColor(r.getColor(R.color.ui_dark_gray));
		else
			appsLinearLayout.setBackgroundColor(r.getColor(R.color.ui_light_blue));

	}

	public boolean onOptionsItemSelected(MenuItem item) {
		boolean retval = true;
		switch (item.getItemId()) {
			case android.R.id.home:
				// The Up button navigates to the parent activity declared for this one instead of
				// just finishing.
				NavUtils.navigateUpFromSameTask(this);
				break;

			default:
				retval = super.onOptionsItemSelected(item);
				break;
		}

		return retval;
	}

	@Override
	protected void onDestroy() {
		unregisterReceiver(finishReceiver);
		// Static state is cleared only if it still belongs to this instance, so tearing down an
		// older instance does not wipe a newer one's fragments.
		if (c == this) {
			c = null;
			appFragment = null;
			appShortcutsFragment = null;
		}
		super.onDestroy();
	}


	public class AppsPagerAdapter extends FragmentPagerAdapter {

		public AppsPagerAdapter(FragmentManager fm) {
			super(fm);
		}


		@Override
		public Fragment getItem(int position) {
			// Positions other than 0 and 1 would yield null; getCount limits the pager to two
			// pages, so they are not requested.
			Fragment f = null;
			switch (position) {
				case 0:
					f = appFragment;
					break;
				case 1:
					f = appShortcutsFragment;
					break;
			}

			return f;
		}

		@Override
		public int getCount() {
			return 2;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			String s = null;
			Locale l = Locale.getDefault();

			switch (position) {
				case 0:
					// Titles are upper-cased with the device's default locale.
					s = getString(R.string.all_apps).toUpperCase(l);
					break;

				case 1:
					s = getString(R.string.ab_title_shortcuts).toUpperCase(l);
					break;
			}

			return s;
		}
	}

	private final BroadcastReceiver finishReceiver = new BroadcastReceiver() {

	@Override
	public void onReceive(Context context, Intent intent) {
		AllAppsActivity.this.finish();
		// After finish(), System.exit(0) ends the entire process, so other activities in it get no
		// normal lifecycle teardown.
		System.exit(0);
	}

	};


}
