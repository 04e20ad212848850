package com.briravio.walking.walking_record;

/**
 * Plain holder for one walking record's values, with public fields and no checks.
 */
public class WalkingRecord2 {
    // The track ID
    public int trackId;
    // The duration of the track
    public double duration;
    // The number of steps taken
    public int numSteps;
    // The distance of the track
    public int distance;
    // The user's weight
    public int weight;
    // The START TIME
    public String startTime;

    // The record ID
    public int recordId;
}
