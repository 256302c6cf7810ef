/*
 * Copies the fields of an Android Location into a plain Parcelable snapshot whose timestamp is on
 * the elapsed-realtime clock. The Location constructor fills every field. The Parcel constructor
 * and writeToParcel move the fields across a Parcel in one fixed order. getAgeMillis compares the
 * stored time with the current elapsed realtime.
 */
package com.raltatia.datacollection.measurements.base;

import android.location.Location;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.SystemClock;

import androidx.annotation.NonNull;

import java.util.concurrent.TimeUnit;

public class TimeFixedLocation implements Parcelable {
    /**
     * Milliseconds on the elapsed-realtime clock, not wall-clock time; getAgeMillis depends on
     * this.
     */
    public long elapsedRealtimeMillis = 0;
    public String provider;
    public double latitude = 0;
    public double longitude = 0;
    public double altitude = 0;
    public float speed = 0;
    public float bearing = 0;
    public float accuracy = 0;
    /**
     * -1 means unknown; it is kept when the Location has no extras or its extras have no int entry
     * named satellites.
     */
    public int satelliteCount = -1;
    public boolean isFromMockProvider;

    public TimeFixedLocation(String provider) {
        this.provider = provider;
    }

    public TimeFixedLocation(@NonNull Location location) {
        provider = location.getProvider();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR1) {
            // Nanoseconds are truncated to milliseconds, so 5,123,999,999 ns becomes 5,123 ms.
            elapsedRealtimeMillis = TimeUnit.MILLISECONDS.convert(location.getElapsedRealtimeNanos(),
                    TimeUnit.NANOSECONDS);
        } else {
            // Before JELLY_BEAN_MR1 the fix time is not read; the current time is used instead, so
            // the fix is 0 ms old when created.
            elapsedRealtimeMillis = SystemClock.elapsedRealtime();
        }

        accuracy = location.getAccuracy();
        latitude = location.getLatitude();
        longitude = location.getLongitude();
        altitude = location.getAltitude();
        speed = location.getSpeed();
        bearing = location.getBearing();

        if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.JELLY_BEAN_MR2) {
            isFromMockProvider = location.isFromMockProvider();
        }

        if (location.getExtras() != null) {
            satelliteCount = location.getExtras().getInt("satellites", -1);
        }
    }

    /**
     * Reads in exactly the order writeToParcel writes; changing one without the other shifts every
     * later field.
     */
    protected TimeFixedLocation(Parcel in) {
        provider = in.readString();
        elapsedRealtimeMillis = in.readLong();
        latitude = in.readDouble();
        longitude = in.readDouble();
        altitude = in.readDouble();
        speed = in.readFloat();
        bearing = in.readFloat();
        accuracy = in.readFloat();
        satelliteCount = in.readInt();
        // The boolean travels as an int, 1 for true and 0 for false.
        isFromMockProvider = (in.readInt() == 1);
    }

    public static final Creator<TimeFixedLocation> CREATOR = new Creator<TimeFixedLocation>() {
        @Override
        public TimeFixedLocation createFromParcel(Parcel in) {
            return new TimeFixedLocation(in);
        }

        @Override
        public TimeFixedLocation[] newArray(int size) {
            return new TimeFixedLocation[size];
        }
    };

    final long getAgeMillis() {
        // Meaningful only when elapsedRealtimeMillis comes from the current boot; with the default
        // 0, the result is the whole time since boot.
        return SystemClock.elapsedRealtime() - elapsedRealtimeMillis;
    }

    @Override
    public String toString() {
        return "TimeFixedLocation{" +
                "mProvider='" + provider + '\'' +
                ", mElapsedRealTimeMillis=" + elapsedRealtimeMillis +
                ", mLatitude=" + latitude +
                ", mLongitude=" + longitude +
                ", mAltitude=" + altitude +
                ", mSpeed=" + speed +
                ", mBearing=" + bearing +
                ", mAccuracy=" + accuracy +
                ", mSatelliteCount=" + satelliteCount +
                ", mIsFromMockProvider=" + isFromMockProvider +
                '}';
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(provider);
        dest.writeLong(elapsedRealtimeMillis);
        dest.writeDouble(latitude);
        dest.writeDouble(longitude);
        dest.writeDouble(altitude);
        dest.writeFloat(speed);
        dest.writeFloat(bearing);
        dest.writeFloat(accuracy);
        dest.writeInt(satelliteCount);
        dest.writeInt(isFromMockProvider ? 1 : 0);
    }
}
