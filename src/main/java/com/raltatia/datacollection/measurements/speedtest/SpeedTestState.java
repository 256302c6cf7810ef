/*
 * Lists the phases of a speed test in run order, each carrying a mutable flagged bit, and sends a
 * state through a Parcel as its name followed by that bit. Because enum constants are single
 * shared instances, a flag set on a state is seen everywhere it is used, createFromParcel
 * overwrites it on the shared constant, and resetFlags clears it on all of them.
 */
package com.raltatia.datacollection.measurements.speedtest;

import android.os.Parcel;
import android.os.Parcelable;

public enum SpeedTestState implements Parcelable {
    NOT_STARTED,
    PRE_TEST_RUNNING,
    PING_RUNNING,
    DL_PREPARING,
    DL_STARTED,
    DL_RUNNING,
    UL_PREPARING,
    UL_STARTED,
    UL_RUNNING,
    JUST_COMPLETED,
    ALREADY_COMPLETED;

    private static final SpeedTestState[] cachedValues = values();
    public static final Parcelable.Creator<SpeedTestState> CREATOR = new Parcelable.Creator() {
        @Override
        public final Object createFromParcel(Parcel parcel) {
            SpeedTestState state = SpeedTestState.valueOf(parcel.readString());
            state.flagged = parcel.readByte() == 1;
            return state;
        }

        @Override
        public final Object[] newArray(int size) {
            return new SpeedTestState[size];
        }
    };
    boolean flagged = false;

    public static void resetFlags() {
        SpeedTestState[] states = cachedValues;
        int length = states.length;

        for(int i = 0; i < length; ++i) {
            states[i].flagged = false;
        }

    }

    final SpeedTestState next() {
        // Moves to the following phase; ALREADY_COMPLETED returns itself.
        return cachedValues[Math.min(ordinal() + 1, cachedValues.length - 1)];
    }

    @Override
    public final int describeContents() {
        return 0;
    }

    @Override
    public final void writeToParcel(Parcel parcel, int flags) {
        parcel.writeString(name());
        parcel.writeByte((byte)(this.flagged ? 1 : 0));
    }
}
