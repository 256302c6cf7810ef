/*
 * Pairs one triggering event with a duration in milliseconds and keeps a separate list of extra
 * events that callers fill through chained addEvent calls.
 */
package com.raltatia.datacollection.schedules;

import androidx.annotation.NonNull;

import java.util.ArrayList;
import java.util.List;

public class TimeBasedSchedule extends Schedule {

	public final long durationMillis;

	/**
	 * Starts empty and only grows; addEvent appends duplicates as they come and never changes the
	 * single event field.
	 */
	@NonNull
	public final List<ScheduleManager.Event> events = new ArrayList<>();
	public final ScheduleManager.Event event;

	public TimeBasedSchedule(ScheduleManager.Event event, long durationMillis) {
		this.durationMillis = durationMillis;
		this.event = event;
	}

	@SuppressWarnings("UnusedDeclaration")
	@NonNull
	public final TimeBasedSchedule addEvent(ScheduleManager.Event event) {
		events.add(event);
		return this;
	}
}
