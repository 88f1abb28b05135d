package com.brireren.engine;

import java.util.LinkedList;
import java.util.List;

/**
 * This class represents the Threshold Buffers on a given position, i.e.
 * multiple buffers classified by threshold values (represented using 
 * ThresholdBuffers objects)
 */
public class PositionBuffers {

    /**
     * Ranges are checked in insertion order; addBuffer counts a value only in the first range
     * containing it.
     */
    private List<ThresholdBuffers> thresholdBuffers;
    private int position;

    public PositionBuffers(int position) {
        this.position = position;
        this.thresholdBuffers = new LinkedList<>();
    }
    
    /**
     * Deep copy: each ThresholdBuffers is duplicated, so counts in the copy are independent.
     */
    public PositionBuffers(PositionBuffers ph){
        this(ph.position);
        for (ThresholdBuffers th : ph.thresholdBuffers)
            this.thresholdBuffers.add(new ThresholdBuffers(th));
    }
    
    public void addThresholdBuffers(ThresholdBuffers tbToAdd){
        if (tbToAdd == null)
            return;
        for (ThresholdBuffers tb : thresholdBuffers){
            // Thresholds are matched by minimum only; a match absorbs the quantity, and the
            // incoming max is ignored.
            if (tb.getMin() == tbToAdd.getMin()){
                tb.addTrains(tbToAdd.getQuantity());
                return;
            }
        }
        // A copy is stored, so later changes to tbToAdd leave this position unchanged.
        thresholdBuffers.add(new ThresholdBuffers(tbToAdd));
    }
    
    public List<ThresholdBuffers> getThresholdBuffers() {
        // The list is new, but the ThresholdBuffers are the stored ones.
        return new LinkedList<>(thresholdBuffers);
    }

    public int getPosition() {
        return position;
    }
    
    /**
     * adds a new buffer to the ThresholdBuffers structure classified on appropriate
     * range minimum and maximum values. Does nothing if the buffer's value is not
     * contained in the defined ranges. Only one train can be added 
     * @param buffer the buffer time in seconds
     * @return false if the buffer's value is not contained in the defined ranges
     */
    public boolean addBuffer(int buffer){
        // Ranges are [min, max). With [0,60) and [60,open), 59 goes to the first and 60 to the
        // second.
        for (ThresholdBuffers th : thresholdBuffers)
            if (th.getMin() <= buffer && 
                    (th.getMax() == null || th.getMax() > buffer)){
                th.addTrain();
                return true;
            }
        // Values covered by no range, such as negatives here, are not counted anywhere.
        return false;
    }

    /**
     * gets the buffer for a certain threshold on this position; returns null
     * if no threshold exists on this position
     * @param t the input threshold
     * @return null if the threshold is not defined, the number of buffers for the
     * specified threshold otherwise
     */
    public Integer getThresholdBuffer(int t) {
        for (ThresholdBuffers th : thresholdBuffers)
            if (th.getMin() == t)
                return th.getQuantity();
        return null;
    }
    
}
