package com.brireren.engine;

/**
 * the grouping method used by the Engine for grouping trains
 */
public enum TrainGroupingMethod {
    /**
     * group trains by day
     */
    DAY,
    /**
     * group trains by hour of the first passage
     */
    HOUR,
    /**
     * group trains by hour of departure by the first station of the line
     */
    DAY_HOUR
}
