/*
 * Turns routine commands into Android Bundles and carries them back out as calls on a routine
 * manager. toBundle writes a RoutineServiceParams under fixed string keys. handleRoutineAction
 * reads the action name from such a Bundle, wraps the given interface in a RoutineManagerDecorator
 * together with the RunMeasurementManager instance, and lets processCommand map the action onto
 * manager calls. areRequestsEqual compares two such Bundles key by key. The key strings and the
 * -10 marker used in toBundle, processCommand and areRequestsEqual must stay in step.
 */
package com.raltatia.datacollection.routines;

import android.os.Bundle;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.schedules.ScheduleManager.Event;
import com.raltatia.datacollection.threading.RunMeasurementManager;
import com.raltatia.datacollection.utils.PreferenceManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Arrays;

public class RoutineManagerHelper {
    public static Bundle toBundle(RoutineServiceParams params) {
        // The capacity is only an initial size hint, matched to the five keys this method can
        // write.
        Bundle data = new Bundle(5);

        // The action name is written unconditionally, while the other keys are written only when
        // set, so a reader sees a missing key rather than a stored null.
        data.putString("extras_action_name", params.actionName);
        if (null != params.routine) {
            data.putSerializable("extras_routine", params.routine);
        }
        if (null != params.event) {
            data.putSerializable("extras_event", params.event);
        }
        if (null != params.routineList) {
            // The List is copied into a new ArrayList because putStringArrayList takes an
            // ArrayList; later changes to params.routineList therefore do not reach the Bundle.
            data.putStringArrayList("extras_routine_name", new ArrayList<>(params.routineList));
        }
        // -10 marks an unset sdk method
        if (params.sdkMethod != -10) {
            // areRequestsEqual reads a missing key with the default -10, so a Bundle without this
            // key compares equal to one holding -10.
            data.putInt("extras_sdk_method", params.sdkMethod);
        }

        return data;
    }


    public static void handleRoutineAction(@NonNull final Bundle extras,
                                           @NonNull final RoutineManagerInterface routineManagerInterface) {

        // A new decorator is built for each incoming Bundle, and it wraps the caller's interface
        // around the RunMeasurementManager instance.
        RoutineManagerDecorator routineManager = new RoutineManagerDecorator(RunMeasurementManager.getInstance(),
                                                                             routineManagerInterface);

        final String actionName = extras.getString("extras_action_name");
        processCommand(actionName, extras, routineManager);
    }


    /**
     * Each known action maps to one or more manager calls; an action string that matches no case
     * falls out of the switch with no effect.
     */
    private static void processCommand(@NonNull String actionName, @NonNull Bundle extras, RoutineManagerInterface routineManager) {


        // TextUtils.isEmpty is true for both null and "", and this return also keeps a null string
        // out of the switch, which would throw NullPointerException on it.
        if (TextUtils.isEmpty(actionName)) {
            // Nothing to do without an action name
            return;
        }

        switch (actionName) {
            case "ACTION_DELETE_ALL":
                routineManager.stopAllRoutines();
                break;

            case "ACTION_ADD_ROUTINE":
                // If the routine key is absent, getSerializable returns null and that null is
                // passed straight to updateRoutine.
                Routine routineAdded = (Routine) extras.getSerializable("extras_routine");
                routineManager.updateRoutine(routineAdded);
                break;

            case "ACTION_DELETE_ROUTINE":
                ArrayList<String> routineNamesDeleted = extras.getStringArrayList(
                        "extras_routine_name");
                routineManager.removeRoutines(routineNamesDeleted);
                break;

            case "ACTION_NEW_EVENT":

                ArrayList<String> routineNames = extras.getStringArrayList("extras_routine_name");
                // A missing event and DEVICE_BOOT are both rewritten to REFRESH_BASE_ROUTINES, so
                // a boot request is handled as a base-routine refresh.
                Event evt = (Event) extras.getSerializable("extras_event");
                if (evt == null) {
                    evt = Event.REFRESH_BASE_ROUTINES;
                } else if (evt == Event.DEVICE_BOOT) {
                    evt = Event.REFRESH_BASE_ROUTINES;
                }
                // With no name list, handleEvent is called once with a null name; with a list, it
                // is called once per name in list order, and an empty list produces no calls.
                if (routineNames == null) {
                    routineManager.handleEvent(evt, null);
                } else {
                    for (String name : routineNames) {
                        routineManager.handleEvent(evt, name);
                    }
                }
                break;

            case "ACTION_CANCEL_ALL_JOBS":
                routineManager.cancelJobs();
                break;

            case "ACTION_CANCEL_ALL_ALARMS":
                routineManager.resetAlarms();
                break;

            case "ACTION_INIT_SDK":
                // Bundle.getInt returns 0 when the key is missing, and toBundle omits the key when
                // sdkMethod is still -10, so such a request passes 0 here rather than -10.
                int sdkMethod = extras.getInt("extras_sdk_method");
                routineManager.processCollection(sdkMethod);
                break;

            case "ACTION_REFRESH_SDK_AFTER_UPDATE":
                // The order is: clear the config download time, drop "ui_update_routine", refresh
                // the base routines, then restart collection at the stored run speed only if the
                // data-collection preference is on (it defaults to false).
                PreferenceManager.setConfigDownloadTime(0L);
                routineManager.removeRoutine("ui_update_routine");
                routineManager.handleEvent(Event.REFRESH_BASE_ROUTINES, null);
                if (PreferenceManager.getPreferences()
                        .getBoolean("pref_data_collection_enabled",
                                    false)) {
                    sdkMethod = PreferenceManager.getRunSpeed();
                    routineManager.processCollection(sdkMethod);
                }
                break;
        }
    }


    /**
     * @param extras1 first bundle to compare
     * @param extras2 second bundle to compare
     * @return boolean if extras are equal or not
     */
    public static boolean areRequestsEqual(@NonNull Bundle extras1, @NonNull Bundle extras2) {

        // Each field is compared null-safely: two missing values count as equal, and one missing
        // value against a present one counts as unequal.
        String actionName1 = extras1.getString("extras_action_name");
        String actionName2 = extras2.getString("extras_action_name");
        boolean actionEqual = (actionName1 == null && actionName2 == null) ||
                actionName1 != null && actionName1.equals(actionName2);

        Serializable event1 = extras1.getSerializable("extras_event");
        Serializable event2 = extras2.getSerializable("extras_event");
        // Events are enum constants, so identity comparison is used; two non-null values that are
        // not Event never match.
        boolean eventEqual = (event1 == null && event2 == null) ||
                event1 instanceof Event &&
                        event2 instanceof Event &&
                        event1 == event2;

        Serializable routine1 = extras1.getSerializable("extras_routine");
        Serializable routine2 = extras2.getSerializable("extras_routine");
        // Routines are compared with Routine.equals, and only when both values are Routine
        // instances.
        boolean routineEqual = (routine1 == null && routine2 == null) ||
                routine1 instanceof Routine &&
                        routine2 instanceof Routine &&
                        routine1.equals(routine2);

        ArrayList<String> names1 = extras1.getStringArrayList("extras_routine_name");
        ArrayList<String> names2 = extras2.getStringArrayList("extras_routine_name");
        // Arrays.equals is order-sensitive, so ["a","b"] and ["b","a"] are unequal, and duplicates
        // count.
        boolean namesEqual = (names1 == null && names2 == null) ||
                names1 != null &&
                        names2 != null &&
                        Arrays.equals(names1.toArray(), names2.toArray());

        // With default -10, a missing key equals an explicit -10 but differs from an explicit 0,
        // unlike processCommand, which reads a missing key as 0.
        int sdk1 = extras1.getInt("extras_sdk_method", -10);
        int sdk2 = extras2.getInt("extras_sdk_method", -10);
        boolean sdkEqual = sdk1 == sdk2;

        return actionEqual && eventEqual && routineEqual && namesEqual && sdkEqual;
    }
}
