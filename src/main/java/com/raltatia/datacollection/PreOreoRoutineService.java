/*
 * Starts routines by passing the parameters straight to RoutineService.startService, with no error
 * handling of its own.
 */
package com.raltatia.datacollection;

import android.content.Context;

import com.raltatia.datacollection.routines.RoutineService;
import com.raltatia.datacollection.routines.RoutineServiceParams;

public class PreOreoRoutineService implements RoutineSdkService {
	@Override
	public final void start(Context context, RoutineServiceParams routineServiceParams) {
		RoutineService.startService(context, routineServiceParams);
	}
}
