package com.raltatia.datacollection.routines;

import com.raltatia.datacollection.schedules.ScheduleManager;

import java.util.List;

/**
 * The commands that the routine service hands to the routine manager.
 */
public interface RoutineManagerInterface {

    void stopAllRoutines();

    void processCollection(int collectionType);

    void updateRoutine(Routine routine);

    void handleEvent(ScheduleManager.Event event, String reference);

    void removeRoutine(String name);

    void removeRoutines(List<String> names);

    void resetAlarms();

    void cancelJobs();
}
