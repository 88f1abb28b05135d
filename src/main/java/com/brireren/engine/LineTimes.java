/*
 * Collects the times of one line by pass number: the first time a pass number appears it gets a
 * new PassTimes, and each arrival or departure is then passed on to that PassTimes with its train
 * and time.
 */
package com.brireren.engine;

import java.util.TreeMap;

/**
 * this class contains the times for all the passes for a single line
 */
public class LineTimes {
    
    /**
     * Being a TreeMap, it keeps passes in ascending pass number, so iteration visits pass 1 before
     * pass 2.
     */
    private TreeMap<Integer, PassTimes> passTimesMap;

    public LineTimes(){
        passTimesMap = new TreeMap<>();
    }

    public void addTrainPassArrivalTime(int pass, String trainNumber, int time) {
        if (!passTimesMap.containsKey(pass))
            passTimesMap.put(pass, new PassTimes());
        passTimesMap.get(pass).addTrainArrivalTime(trainNumber, time);
    }

    public void addTrainPassDepartureTime(int pass, String trainNumber, int time) {
        if (!passTimesMap.containsKey(pass))
            passTimesMap.put(pass, new PassTimes());
        passTimesMap.get(pass).addTrainDepartureTime(trainNumber, time);
    }

    /**
     * Returns a new TreeMap over the same PassTimes objects: adding passes to the copy leaves this
     * map alone, but the PassTimes inside are shared.
     */
    public TreeMap<Integer, PassTimes> getTimes() {
        return new TreeMap<>(passTimesMap);
    }
    
}
