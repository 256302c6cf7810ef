/*
 * Switches background collection between job-scheduler and service modes, but only when the
 * requested mode differs from the stored "is_using_jobscheduler" flag, which reads as false when
 * missing. On a change it clears alarms, jobs, routines and the RoutineService, saves the new
 * flag, and then restarts collection for the installation.
 */
package com.raltatia.datacollection;

import android.content.Context;
import android.content.Intent;

import com.raltatia.datacollection.exceptions.SdkNotInitialisedException;
import com.raltatia.datacollection.routines.RoutineManager;
import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.utils.PreferenceManager;

public class DataCollectionServiceSwitcher {
	public static void checkAndUpdateService(Context context, boolean isJobSchedulerEnabled) {
		if (isJobSchedulerEnabled != PreferenceManager.getPreferences().getBoolean("is_using_jobscheduler", false)) {
			RoutineManager.getInstance().resetAlarms();
			RoutineManager.getInstance().cancelJobs();
			RoutineManager.getInstance().stopAllRoutines();
			context.stopService(new Intent(context, RoutineService.class));
			PreferenceManager.setUsingJobScheduler(isJobSchedulerEnabled);
			// If the SDK is not initialised, the restart fails silently, leaving collection
			// stopped with the new flag already saved.
			try {
				RaltaTiaNdcSdk.startDataCollectionForInstallation(context);
			} catch (SdkNotInitialisedException ignored) {
			}
		}
	}
}
