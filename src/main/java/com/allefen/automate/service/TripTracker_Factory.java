/*
 * Supplies TripTracker for injection. It uses one shared factory instance, but each get builds a
 * new TripTracker.
 */
package com.allefen.automate.service;

import dagger.internal.Factory;

public final class TripTracker_Factory implements Factory<TripTracker> {
  private static final TripTracker_Factory INSTANCE = new TripTracker_Factory();

  @Override
  public TripTracker get() {
    return provideTripTracker();
  }

  public static TripTracker_Factory create() {
    return INSTANCE;
  }

  public static TripTracker provideTripTracker() {
    return new TripTracker();
  }
}
