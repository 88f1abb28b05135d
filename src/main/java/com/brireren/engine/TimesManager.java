package com.brireren.engine;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * this class contains the arrival and departure time structures
 */
public class TimesManager {

    /*
    * map used for storing measured arrivalTimes - days and lines
    */
    private Map<String, DayPassTimes> timesMap;

    public TimesManager() {
        timesMap = new HashMap<>();
    }

    /**
     * adds a Train pass arrival time inside the time structures. A timestamp is always expressed as the number
     * of seconds from midnight
     *
     * @param day         the Calendar of the day from which the input was taken
     * @param line        the line of the train
     * @param pass        the pass number (from 1 to N)
     * @param trainNumber the name of the train
     * @param time        the arrival time at the pass number
     */
    public void addTrainPassArrivalTimeOnLine(Calendar day, String line, int pass,
                                              String trainNumber, int time) {
        // Keys are line names. Each line holds a DayPassTimes grouped by day, which in turn holds
        // a LineTimes grouped by pass.
        if (!timesMap.containsKey(line))
            timesMap.put(line, new DayPassTimes());
        // The day is reduced to a year-month-day string there, so the time in the Calendar is
        // ignored.
        timesMap.get(line).addTrainPassArrivalTime(day, pass, trainNumber, time);
    }

    /**
     * adds a Train pass departure time inside the time structures. A timestamp is always expressed as the number
     * of seconds from midnight
     *
     * @param day         the Calendar of the day from which the input was taken
     * @param line        the line of the train
     * @param pass        the pass number (from 1 to N)
     * @param trainNumber the name of the train
     * @param time        the departure time at the pass number
     */
    public void addTrainPassDepartureTimeOnLine(Calendar day, String line, int pass,
                                                String trainNumber, int time) {
        // Same nesting as for arrivals: line, then day, then pass.
        if (!timesMap.containsKey(line))
            timesMap.put(line, new DayPassTimes());
        timesMap.get(line).addTrainPassDepartureTime(day, pass, trainNumber, time);
    }

    /**
     * gets the stored times
     * @return a map from line name to the arrival and departure times of that line,
     * in turn organized by day
     */
    public Map<String, DayPassTimes> getTimes() {
        // The outer map is new, but the DayPassTimes values are shared, so changes made through
        // them reach this manager.
        return new HashMap<>(timesMap);
    }
}
