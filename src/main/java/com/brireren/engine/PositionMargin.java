package com.brireren.engine;

/**
 * class representing a margin used by trains calculated on they passage at 
 * a predetermined position along the line
 */
public class PositionMargin {
    
    private int position;
    private double margin;
    /**
     * Count of margins summed into margin; getTotalMargin returns the raw sum, not an average.
     */
    private int marginsCount;

    /**
     * Takes an already summed total together with its count.
     */
    public PositionMargin(int position, double margins, int marginsCount) {
        this.position = position;
        this.margin = margins;
        this.marginsCount = marginsCount;
    }

    /**
     * A single margin, so the count starts at 1.
     */
    public PositionMargin(int position, double margins) {
        this.position = position;
        this.margin = margins;
        this.marginsCount = 1;
    }

    public int getPosition() {
        return position;
    }

    public double getTotalMargin() {
        return margin;
    }

    /**
     * Adds to the running total and counts one more margin.
     */
    public void addMargin(int margin) {
        this.margin += margin;
        marginsCount++;
    }
    
    
}
