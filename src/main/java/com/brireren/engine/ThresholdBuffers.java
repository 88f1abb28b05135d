package com.brireren.engine;

/**
 * this class represents a buffer structure ranged by minimum and maximum headway 
 * time and quantified by the number of trains.
 * Buffers are considered to be included in the range [min, max) (or [min, Inf) in
 * case a maximum value is not defined 
 */
public class ThresholdBuffers {

    private int min;
    /**
     * Null max means an open-ended range [min, Inf).
     */
    private Integer max;
    private int quantity;
    
    public ThresholdBuffers(int min, int quantity) {
        this.min = min;
        this.max = null;
        this.quantity = quantity;
    }

    public ThresholdBuffers(int min, int max, int quantity) {
        this.min = min;
        this.max = max;
        this.quantity = quantity;
    }
    
    /**
     * Copies min, max and quantity; Integer is immutable, so the max needs no copy.
     */
    public ThresholdBuffers(ThresholdBuffers th){
        this.min = th.min;
        this.max = th.max;
        this.quantity = th.quantity;
    }

    public int getMin() {
        return min;
    }

    public Integer getMax() {
        return max;
    }

    public int getQuantity() {
        return quantity;
    }

    public void addTrain(){
        quantity++;
    }

    /**
     * Package-private; adds a whole count, used when merging ranges with equal minimum.
     */
    void addTrains(int quantity) {
        this.quantity += quantity;
    }
    
}
