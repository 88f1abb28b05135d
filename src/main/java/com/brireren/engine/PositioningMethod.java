package com.brireren.engine;

/**
 * an Enum describing how the Engine should treat the Positions of buffers and margins along the line
 */
public enum PositioningMethod {
    /**
     * no positioning: buffers along the line are added to a non-positional data structure, 
     * and positions along the line are never defined
     */
    NONE,
    /**
     * Positioning along the line on the absolute positions along the line
     * (e.g. buffers on point 1, buffers on point 2, etc.)
     */
    PURE,
    /**
     * Positioning along the line on a percentage of the line.
     */
    PERCENTAGE;
}
