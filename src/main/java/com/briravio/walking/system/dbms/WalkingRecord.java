package com.briravio.walking.system.dbms;

/**
 * Plain holder for one walking record's values, with public fields and no checks.
 */
public class WalkingRecord {
    // The track ID
    public int trackID;
    // The duration of the track, in seconds
    public long duration;
    // The number of steps taken
    public int numOfStep;
    // The distance of the track, in metres
    public int distance;
    // The user's weight
    public double weight;
    // The START TIME, in milliseconds
    public long dateInLong;

    // The record ID
    public int recordID;

    public int getTrackID() {
        return trackID;
    }

    public void setTrackID(int trackID) {
        this.trackID = trackID;
    }

    /**
     * In seconds while dateInLong is in milliseconds: a walk started at 1000 ms lasting 60 s ends
     * at 1000 + 60 × 1000 = 61000 ms.
     */
    public long getDuration() {
        return duration;
    }

    public void setDuration(long duration) {
        this.duration = duration;
    }

    public int getNumOfStep() {
        return numOfStep;
    }

    public void setNumOfStep(int numOfStep) {
        this.numOfStep = numOfStep;
    }

    public int getDistance() {
        return distance;
    }

    /**
     * Whole metres: a float distance cast to int drops the fraction, so 1234.9 m is stored as
     * 1234.
     */
    public void setDistance(int distance) {
        this.distance = distance;
    }

    public double getWeight() {
        return weight;
    }

    public void setWeight(double weight) {
        this.weight = weight;
    }

    public long getDateInLong() {
        return dateInLong;
    }

    public void setDateInLong(long dateInLong) {
        this.dateInLong = dateInLong;
    }

    public int getRecordID() {
        return recordID;
    }

    public void setRecordID(int recordID) {
        this.recordID = recordID;
    }
}
