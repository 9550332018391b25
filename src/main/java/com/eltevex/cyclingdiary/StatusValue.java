/*
 * Holds one set of ride statistics, each as display text and as a number: calorie, distance and
 * time, plus max speed, average speed, altitude and waiting time as numbers only. The constructor
 * fills every value at once, and the setters change one field without touching its paired text or
 * number. getFats derives its result from calorieD on each call.
 */
package com.eltevex.cyclingdiary;

public class StatusValue {
    private double fats;
    private String time, calorie, distance;
    private double distanceD, calorieD;
    private long timeL, waitingTimeL;
    private double maxSpeedD, avgSpeedD, altitudeD;

    /**
     * Computed on each call from the current calorieD, e.g. 770 gives 100.0, so it follows later
     * setCalorieD calls.
     */
    public double getFats() {
        return (calorieD/7.7);
    }

    public long getWaitingTimeL() {
        return waitingTimeL;
    }

    public void setWaitingTimeL(long waitingTimeL) {
        this.waitingTimeL = waitingTimeL;
    }

    public void setMaxSpeedD(double maxSpeedD) { this.maxSpeedD = maxSpeedD; }

    public double getMaxSpeedD() { return maxSpeedD; }

    public double getAvgSpeedD() { return avgSpeedD; }

    public void setAvgSpeedD(double avgSpeedD) { this.avgSpeedD = avgSpeedD; }

    public double getAltitudeD() { return altitudeD; }

    public void setAltitudeD(double altitudeD) { this.altitudeD = altitudeD; }

    /**
     * Text and numeric versions are passed separately and never checked against each other, so
     * callers must keep pairs such as calorie and calorieD in step themselves.
     */
    public StatusValue(String calorie, String distance, String time, double calorieD, double distanceD, long timeL,
                       double maxSpeedD, double avgSpeedD, double altitudeD, long waitingTimeL) {
        this.calorie = calorie;
        this.distance = distance;
        this.time = time;
        this.calorieD = calorieD;
        this.distanceD = distanceD;
        this.timeL = timeL;
        this.maxSpeedD = maxSpeedD;
        this.avgSpeedD = avgSpeedD;
        this.altitudeD = altitudeD;
        this.waitingTimeL = waitingTimeL;
    }

    public double getCalorieD() { return calorieD; }

    public void setCalorieD(double calorieD) {
        this.calorieD = calorieD;
    }

    public String getCalorie() {
        return calorie;
    }

    public void setCalorie(String calorie) {
        this.calorie = calorie;
    }

    public String getDistance() {
        return distance;
    }

    public void setDistance(String distance) {
        this.distance = distance;
    }

    public String getTime() {
        return time;
    }

    public void setTime(String time) {
        this.time = time;
    }

    public double getDistanceD() {
        return distanceD;
    }

    public void setDistanceD(double distanceD) {
        this.distanceD = distanceD;
    }

    public long getTimeL() {
        return timeL;
    }

    public void setTimeL(long timeL) { this.timeL = timeL; }

}
