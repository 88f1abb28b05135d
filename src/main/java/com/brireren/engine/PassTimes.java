/*
 * Records which train was seen at each time of one pass, keeping departures and arrivals apart and
 * also together in stationTimes. Each add writes to its own map and to stationTimes.
 */
package com.brireren.engine;

import java.util.TreeMap;

/**
 * this class contains the times for a single pass
 */
public class PassTimes {

    /**
     * Keyed by time, so two trains at the same second keep only the last train number; an arrival
     * and a departure at the same second also overwrite each other in stationTimes.
     */
    private TreeMap<Integer, String> departureTimes;
    private TreeMap<Integer, String> arrivalTimes;
    private TreeMap<Integer, String> stationTimes;

    public PassTimes() {
        departureTimes = new TreeMap<>();
        arrivalTimes = new TreeMap<>();
        stationTimes = new TreeMap<>();
    }

    public void addTrainDepartureTime(String trainNumber, Integer time) {
        departureTimes.put(time, trainNumber);
        stationTimes.put(time, trainNumber);
    }

    public void addTrainArrivalTime(String trainNumber, Integer time) {
        arrivalTimes.put(time, trainNumber);
        stationTimes.put(time, trainNumber);
    }

    /**
     * Each getter returns a new TreeMap, so changes to the result do not reach this pass.
     */
    public TreeMap<Integer, String> getDepartureTimes() {
        return new TreeMap<>(departureTimes);
    }

    public TreeMap<Integer, String> getArrivalTimes() {
        return new TreeMap<>(arrivalTimes);
    }

    public TreeMap<Integer, String> getStationTimes() {
        return new TreeMap<>(stationTimes);
    }

}
