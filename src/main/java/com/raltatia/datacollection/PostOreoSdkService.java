/*
 * Starts routines by scheduling RoutineManagerJobService with the given parameters.
 * IllegalStateException and SecurityException from scheduling are swallowed, so a failed start is
 * invisible to the caller.
 */
package com.raltatia.datacollection;

import android.content.Context;

import com.raltatia.datacollection.jobs.RoutineManagerJobService;
import com.raltatia.datacollection.routines.RoutineServiceParams;

public class PostOreoSdkService implements RoutineSdkService {
	@Override
	public final void start(Context context, RoutineServiceParams routineServiceParams) {
		try {
			RoutineManagerJobService.scheduleJob(context, routineServiceParams);
		} catch (IllegalStateException ignored) {
		} catch (SecurityException ignoredToo) {
		}
	}
}
