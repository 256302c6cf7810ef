/*
 * Holds the parameters of one routine request (action name, routine, event, routine names and an
 * SDK method code), which RoutineManagerHelper.toBundle reads directly through the package-private
 * fields. Instances are made only through Builder, which takes the action name and starts
 * sdkMethod at -10, the value toBundle treats as unset.
 */
package com.raltatia.datacollection.routines;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.schedules.ScheduleManager.Event;

import java.util.List;

public class RoutineServiceParams  {

    String actionName;
    Routine routine;
    Event event;
    List<String> routineList;
    int sdkMethod;

    /**
     * References are assigned, not copied, so routineList is the same list object the builder
     * holds.
     */
    private RoutineServiceParams(Builder builder) {
        actionName = (builder.actionName);
        routine = (builder.routine);
        event = (builder.event);
        routineList = (builder.routineList);
        sdkMethod = (builder.sdkMethod);

    }

    @Override
    public String toString() {
        return "RoutineServiceParams{" +
                "mAction='" + actionName + '\'' +
                ", mRoutine=" + routine +
                ", mEvent=" + event +
                ", mRoutineList=" + routineList +
                ", mSdkMethod=" + sdkMethod +
                '}';
    }

    public final static class Builder {

        private String actionName;
        /**
         * These fields have no setters and are assigned directly by code in this package; they
         * stay null unless set.
         */
        Routine routine;
        Event event;
        List<String> routineList;
        public int sdkMethod;

        public Builder(@NonNull String action) {

            actionName = action;
            // -10 is the unset marker; toBundle leaves the SDK key out of the Bundle while it is
            // unchanged.
            sdkMethod = -10;
        }

        public final RoutineServiceParams build() {
            return new RoutineServiceParams(this);
        }
    }
}
