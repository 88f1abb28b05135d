package com.brireren.engine;

import java.util.Calendar;
import java.util.HashMap;
import java.util.Map;

/**
 * this class represents the passage times for a single day
 */
public class DayPassTimes {
    
    /**
     * Keyed by the string from getStringFromCalendar, so Calendars on the same date share one
     * LineTimes and the time of day is ignored.
     */
    private Map<String, LineTimes> dayTimesMap;
    
    public DayPassTimes(){
        dayTimesMap = new HashMap<>();
    }
    
    /**
     * utilitary function for transforming a Calendar into a year-month-day representation
     * for a Calendar cal, return cal.year-cal.mm-cal.dd (month counted from 1)
     * @param cal the input Calendar
     * @return a String representation of the Calendar, or an empty String if cal is null
     */
    public static String getStringFromCalendar(Calendar cal){
        if (cal == null)
            return "";
        // Calendar.MONTH is zero-based, hence the +1. Fields are not zero-padded, so month index 2
        // prints as "3".
        return cal.get(Calendar.YEAR) + "-" + (cal.get(Calendar.MONTH)+1) + "-" + cal.get(Calendar.DAY_OF_MONTH);
    }
    
    /**
     * adds a Train pass arrival time inside the time structures. A timestamp is always expressed as the number 
     * of seconds from midnight
     * @param day the Calendar of the day from which the input was taken
     * @param pass the pass number (from 1 to N)
     * @param trainNumber the name of the train
     * @param time the arrival time at the pass number
     */
    public void addTrainPassArrivalTime(Calendar day, int pass, String trainNumber, int time){
        // A null day maps to the empty-string key, which groups all such times under one entry.
        String dd = getStringFromCalendar(day);
        if (!dayTimesMap.containsKey(dd))
            dayTimesMap.put(dd, new LineTimes());
        dayTimesMap.get(dd).addTrainPassArrivalTime(pass, trainNumber, time);
    }
    
    /**
     * adds a Train pass departure time inside the time structures. A timestamp is always expressed as the number 
     * of seconds from midnight
     * @param day the Calendar of the day from which the input was taken
     * @param pass the pass number (from 1 to N)
     * @param trainNumber the name of the train
     * @param time the departure time at the pass number
     */
    public void addTrainPassDepartureTime(Calendar day, int pass, String trainNumber, int time){
        String dd = getStringFromCalendar(day);
        if (!dayTimesMap.containsKey(dd))
            dayTimesMap.put(dd, new LineTimes());
        dayTimesMap.get(dd).addTrainPassDepartureTime(pass, trainNumber, time);
    }

    /**
     * The outer map is new, but the LineTimes values are shared.
     */
    public Map<String, LineTimes> getTimes() {
        return new HashMap<>(dayTimesMap);
    }

}
