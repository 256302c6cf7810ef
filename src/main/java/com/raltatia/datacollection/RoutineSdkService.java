package com.raltatia.datacollection;

import android.content.Context;

import com.raltatia.datacollection.routines.RoutineServiceParams;

/**
 * Hands a routine command to the routine service: as a job from Oreo on, else as a plain service.
 */
public interface RoutineSdkService {

    void start(Context context, RoutineServiceParams routineServiceParams);
}
