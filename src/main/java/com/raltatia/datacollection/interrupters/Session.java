/*
 * Serializable record of one start event and a list of end events, assembled through Builder.
 */
package com.raltatia.datacollection.interrupters;

import androidx.annotation.NonNull;

import com.raltatia.datacollection.annotations.Expose;
import com.raltatia.datacollection.schedules.ScheduleManager;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

@Expose
public class Session implements Serializable {

	/**
	 * A fixed value keeps serialized sessions readable after compatible class changes.
	 */
	private static final long serialVersionUID = -2447378712701461941L;
	public ScheduleManager.Event start;
	public List<ScheduleManager.Event> ends;

	private Session() {}

	@Expose
	public static Builder getBuilder() {
		return new Builder();
	}

	//  ---------------------------------------------------------------------------------------------
	//  BUILDER
	//  ---------------------------------------------------------------------------------------------

	@NonNull
	@Expose
	public static Session get(@NonNull ScheduleManager.Event start) {
		// Shortcut for the common case: the given start event, with its complement as the only
		// end.
		return Session.getBuilder()
				.setStart(start)
				.addEnd(start.getComplement())
				.build();
	}

	private Session(@NonNull Builder builder) {
		this.start = builder.start;
		// The builder's list is taken by reference, so calling addEnd after build also changes
		// this session's ends.
		this.ends = builder.ends;
	}

	public static class Builder {

		@NonNull
		private final List<ScheduleManager.Event> ends = new ArrayList<>();
		/**
		 * Stays null if setStart is never called, because build does not check it.
		 */
		private ScheduleManager.Event start;

		@Expose
		@NonNull
		public Session build() {
			return new Session(this);
		}

		@Expose
		@NonNull
		public Builder setStart(ScheduleManager.Event start) {
			this.start = start;
			return this;
		}

		@Expose
		@NonNull
		public Builder addEnd(ScheduleManager.Event end) {
			// Duplicates and nulls are kept, and the list keeps the order of the calls.
			ends.add(end);
			return this;
		}
	}
}
