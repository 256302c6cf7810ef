// Stand-in for the Mapbox Navigation SDK for Android (com.mapbox.services.android.navigation.v5):
// the versions whose API the code uses are not served, and the served 0.26 needs a native engine
// that is not. This plain engine follows a DirectionsRoute from the location engine's fixes.
package com.mapbox.services.android.navigation.v5.milestone;

import com.mapbox.services.android.navigation.v5.routeprogress.RouteProgress;

import java.util.HashMap;
import java.util.Map;

/**
 * A milestone whose trigger is tested on every progress; it fires at most once per step.
 */
public class StepMilestone extends Milestone {
    private final Trigger.Statement trigger;
    private int firedLeg = -1;
    private int firedStep = -1;

    StepMilestone(Builder builder) {
        super(builder.identifier);
        trigger = builder.trigger;
    }

    @Override
    public boolean isOccurring(RouteProgress previous, RouteProgress current) {
        int leg = current.legIndex();
        int step = current.currentLegProgress().stepIndex();
        if (trigger == null || (leg == firedLeg && step == firedStep)) {
            return false;
        }
        if (trigger.isOccurring(properties(previous, current))) {
            firedLeg = leg;
            firedStep = step;
            return true;
        }
        return false;
    }

    static Map<Integer, Number> properties(RouteProgress previous, RouteProgress current) {
        Map<Integer, Number> values = new HashMap<>();
        int step = current.currentLegProgress().stepIndex();
        int stepCount = current.currentLeg().steps().size();
        // The step navigation starts on is not a new one: only a step reached from another is.
        boolean newStep = previous != null && (previous.legIndex() != current.legIndex()
                || previous.currentLegProgress().stepIndex() != step);
        values.put(TriggerProperty.STEP_DURATION_REMAINING_SECONDS, current.currentLegProgress().currentStepProgress().durationRemaining());
        values.put(TriggerProperty.STEP_DISTANCE_REMAINING_METERS, current.currentLegProgress().currentStepProgress().distanceRemaining());
        values.put(TriggerProperty.STEP_DISTANCE_TOTAL_METERS, current.currentLegProgress().currentStep().distance());
        values.put(TriggerProperty.STEP_DURATION_TOTAL_SECONDS, current.currentLegProgress().currentStep().duration());
        values.put(TriggerProperty.STEP_DISTANCE_TRAVELED_METERS, current.currentLegProgress().currentStepProgress().distanceTraveled());
        values.put(TriggerProperty.NEW_STEP, newStep ? TriggerProperty.TRUE : TriggerProperty.FALSE);
        values.put(TriggerProperty.STEP_INDEX, step);
        values.put(TriggerProperty.FIRST_STEP, step == 0 ? TriggerProperty.TRUE : TriggerProperty.FALSE);
        values.put(TriggerProperty.LAST_STEP, step == stepCount - 1 ? TriggerProperty.TRUE : TriggerProperty.FALSE);
        if (current.currentLegProgress().upComingStep() != null) {
            values.put(TriggerProperty.NEXT_STEP_DISTANCE_METERS, current.currentLegProgress().upComingStep().distance());
        }
        values.put(TriggerProperty.FIRST_LEG, current.legIndex() == 0 ? TriggerProperty.TRUE : TriggerProperty.FALSE);
        values.put(TriggerProperty.LAST_LEG, current.legIndex() == current.directionsRoute().legs().size() - 1
                ? TriggerProperty.TRUE : TriggerProperty.FALSE);
        return values;
    }

    public static class Builder {
        private int identifier;
        private Trigger.Statement trigger;

        public Builder setIdentifier(int identifier) {
            this.identifier = identifier;
            return this;
        }

        public Builder setTrigger(Trigger.Statement trigger) {
            this.trigger = trigger;
            return this;
        }

        public StepMilestone build() {
            return new StepMilestone(this);
        }
    }
}
