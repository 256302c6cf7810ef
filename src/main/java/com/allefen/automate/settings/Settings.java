/*
 * Hosts six preference pages in a ViewPager with a tab strip and opens the page given by the
 * "position" extra, which defaults to 2. The tab strip background and the status bar color change
 * to match the selected page, both when the activity is created and on each resume. Results with
 * request code 10402 go to the preference fragment currently shown, and the superclass handles all
 * other results. The activity starts the notification service in onCreate and stops it in
 * onResume. An EXIT_APP broadcast, registered in onCreate and unregistered in onDestroy, finishes
 * the activity and ends the process.
 */
package com.allefen.automate.settings;

import android.app.Fragment;
import android.app.FragmentManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.preference.PreferenceFragment;
import android.support.v13.app.FragmentPagerAdapter;
import android.support.v4.app.NavUtils;
import android.support.v4.view.ViewPager;
import android.support.v7.app.ActionBar;
import android.support.v7.app.AppCompatActivity;
import android.view.MenuItem;
import android.view.ViewGroup;

import com.astuetz.PagerSlidingTabStrip;
import com.allefen.automate.AppUtils;
import com.allefen.automate.R;
import com.allefen.automate.notifications.NotificationService;

import java.util.Locale;

public class Settings extends AppCompatActivity {

	/**
	 * Back goes to the parent activity through the up navigation rather than just closing this
	 * screen.
	 */
	@Override
	public void onBackPressed() {
		// Exit activity by navigating up
		NavUtils.navigateUpFromSameTask(this);
	}

	private SettingsPagerAdapter pagerAdapter;
	private ViewPager viewPager;
	private PagerSlidingTabStrip tabStrip;

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		if (requestCode == 10402) {
			// Forward the result to the current preference page
			SettingsPagerAdapter adapter = (SettingsPagerAdapter) pagerAdapter;

			// currentFragment stays null until the adapter has built a page; each setPrimaryItem
			// then points it at the visible one.
			if (adapter.currentFragment != null) {
				adapter.currentFragment.onActivityResult(requestCode, resultCode, data);
			}
		} else {
			// Continue with normal result passing
			super.onActivityResult(requestCode, resultCode, data);
		}
	}

	/**
	 * Kept up to date by the page listener so that onResume can reapply the colors of the page
	 * being shown.
	 */
	private int currentPosition;

	/**
	 * Sets the tab strip background for the page and passes a darker matching color to the status
	 * bar. For example, position 3 gives the weather background and weather_button_700. Without a
	 * tab strip, the default home color is used.
	 */
	private void applyTabColor(int position) {
		int color = R.color.home_button_700;
		int defaultColor = getResources().getColor(R.color.home_button_700);

		if (tabStrip != null) {
			switch (position) {
				case 0: //maps
					tabStrip.setBackgroundResource(R.color.maps_button);
					color = R.color.maps_button_700;
					break;
				case 1: //screen
					tabStrip.setBackgroundResource(R.color.phone_button);
					color = R.color.phone_button_700;
					break;
				case 2: //general
					tabStrip.setBackgroundResource(R.color.home_button);
					break;
				case 3: //startup
					tabStrip.setBackgroundResource(R.color.weather_button);
					color = R.color.weather_button_700;
					break;
				case 4: //audio
					tabStrip.setBackgroundResource(R.color.music_button);
					color = R.color.music_button_700;
					break;
				case 5: //support
					tabStrip.setBackgroundResource(R.color.shortcut_button);
					color = R.color.shortcut_button_700;
					break;
				default:
					color = defaultColor;
					break;
			}
		} else {
			color = defaultColor;
		}

		// Update statusbar color per selected button
		AppUtils.setStatusBarColor(this, color);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_settings);

		ActionBar actionBar = this.getSupportActionBar();
		actionBar.setDisplayHomeAsUpEnabled(true);
		actionBar.setTitle(getString(R.string.action_settings));

		pagerAdapter = new SettingsPagerAdapter(getFragmentManager());
		tabStrip = (PagerSlidingTabStrip) findViewById(R.id.settings_pager_header);
		viewPager = (ViewPager) findViewById(R.id.settings_viewpager);
		viewPager.setAdapter(pagerAdapter);

		// Open the preference page if requested
		currentPosition = getIntent().getIntExtra("position", 2);
		// Passing false jumps straight to the page with no scrolling animation, and this happens
		// before the tab strip is attached.
		viewPager.setCurrentItem(currentPosition, false);

		tabStrip.setViewPager(viewPager);
		applyTabColor(currentPosition);

		// The listener is given to the tab strip, and it keeps currentPosition and the colors in
		// step with the page the user selects.
		tabStrip.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {}

			@Override
			public void onPageSelected(int position) {
				// Set current position
				currentPosition = position;

				// Change tab strip color
				applyTabColor(position);
			}
		});

		// Register for exit event
		registerReceiver(exitReceiver, new IntentFilter("com.allefen.automate.EXIT_APP"));

		// Start service
		NotificationService.startService(this, false);
	}

	/**
	 * System.exit(0) runs after finish() and ends the whole process, not only this activity.
	 */
	private final BroadcastReceiver exitReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// Finish and exit
			finish();
			System.exit(0);
		}
	};

	/**
	 * FragmentPagerAdapter also builds pages next to the visible one, so the fragment that getItem
	 * last returned may not be on screen. setPrimaryItem then resets currentFragment to the
	 * visible page.
	 */
	public class SettingsPagerAdapter extends FragmentPagerAdapter {
		private PreferenceFragment currentFragment;

		public SettingsPagerAdapter(FragmentManager fragmentManager) {
			super(fragmentManager);
		}

		@Override
		public int getCount() {
			// This count must stay equal to the cases 0 to 5 in getPageTitle and applyTabColor.
			return 6;
		}

		@Override
		public Fragment getItem(int position) {
			currentFragment = AppUtils.createPreferenceFragment(position);

			return currentFragment;
		}

		@Override
		public void setPrimaryItem(ViewGroup container, int position, Object object) {
			super.setPrimaryItem(container, position, object);
			// The cast relies on every page being the PreferenceFragment that getItem created.
			currentFragment = (PreferenceFragment) object;
		}

		@Override
		public CharSequence getPageTitle(int position) {
			Locale l = Locale.getDefault();

			switch (position) {
				case 0:
					return getString(R.string.pref_page_title_map).toUpperCase(l);
				case 1:
					return getString(R.string.pref_page_title_screen).toUpperCase(l);
				case 2:
					return getString(R.string.pref_page_title_general).toUpperCase(l);
				case 3:
					return getString(R.string.pref_page_title_startup).toUpperCase(l);
				case 4:
					return getString(R.string.pref_page_title_audio).toUpperCase(l);
				case 5:
					return getString(R.string.pref_page_title_support).toUpperCase(l);
			}
			// Only positions outside 0 to 5 get a null title.
			return null;
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		unregisterReceiver(exitReceiver);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
			case android.R.id.home:
				// Exit activity by navigating up
				NavUtils.navigateUpFromSameTask(this);
				return true;
			default:
				return super.onOptionsItemSelected(item);
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		AppUtils.activityPaused(this);
	}

	@Override
	public void onResume() {
		super.onResume();
		AppUtils.activityResumed(this);

		// Stop service
		NotificationService.stopService(this);

		// The colors are reapplied on return, in case something else changed the status bar while
		// this activity was in the background.
		applyTabColor(currentPosition);
	}
}
