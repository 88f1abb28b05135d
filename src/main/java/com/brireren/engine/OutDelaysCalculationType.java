package com.brireren.engine;

/**
 * an Enum describing how to extract output delays on a group of trains
 */
public enum OutDelaysCalculationType {
    /**
     * averaged over all the pass station times (i.e. all the pass
     * taking place at a station, both arrivals and departures) on all trains
     */
    ALL_STATIONS, 
    /**
     * averaged over the arrival times of the last pass performed at each
     * Train (that coincides with the arrival times at the last line station)
     */
    LAST_STATION;
}
