/*
 * Plain data holder for one route: its endpoints, distance, duration as both a number and display
 * text, a summary and an ordered list of steps. The steps list starts empty and getSteps hands out
 * the live list, so callers fill it in place. RouteStep holds one step's instruction, maneuver,
 * icon URL, distance text and start and end coordinates.
 */
package com.allefen.automate.maps.places;

import java.util.ArrayList;

public class Route {

    private String origin;
    private String destination;

    private int distance;
    /**
     * Numeric duration, kept alongside durationText, which is the display form.
     */
    private int durationValue;

    private String summary;
    private String durationText;

    private ArrayList<RouteStep> steps = new ArrayList<>();

    // Getters

    public int getDistance() {
        return distance;
    }

    public String getOrigin() {
        return origin;
    }

    public String getDestination() {
        return destination;
    }

    public String getDurationText() {
        return durationText;
    }

    /**
     * Returns the route's own list rather than a copy, so adding to it changes this route.
     */
    public ArrayList<RouteStep> getSteps() {
        return steps;
    }

    // Setters

    public void setDistance(int value) {
        distance = value;
    }

    public void setOrigin(String location) {
        origin = location;
    }

    public void setSummary(String value) {
        summary = value;
    }

    public void setDestination(String location) {
        destination = location;
    }

    public void setDurationValue(int value) {
        durationValue = value;
    }

    public void setDurationText(String text) {
        durationText = text;
    }

    public static class RouteStep {
        private String iconUrl;
        private String maneuver;
        private String instruction;
        private String distanceText;
        /**
         * Both coordinate arrays are kept by reference, so later writes to the caller's array also
         * show up here.
         */
        private double[] endLocation;
        private double[] startLocation;

        public void setIconUrl(String value) {
            iconUrl = value;
        }

        public void setManeuver(String value) {
            maneuver = value;
        }

        public void setInstruction(String value) {
            instruction = value;
        }

        public void setStartLocation(double[] value) {
            startLocation = value;
        }

        public void setEndLocation(double[] value) {
            endLocation = value;
        }

        public void setDistanceText(String value) {
            distanceText = value;
        }
    }
}
