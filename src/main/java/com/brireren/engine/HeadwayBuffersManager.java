package com.brireren.engine;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * This class manages the buffer structure for a single group of trains
 */
public class HeadwayBuffersManager {
    
    private Map<String, LineBuffers> lineBuffersMap;
    private List<ThresholdBuffers> thresholds;
    /**
     * Null means no cap on the planned headway.
     */
    private Integer maxHeadway;
    
    public HeadwayBuffersManager(List<ThresholdBuffers> thresholds){
        this.lineBuffersMap = new HashMap<>();
        // Kept by reference; each new LineBuffers makes its own list copy when created.
        this.thresholds = thresholds;
        maxHeadway = null;
    }
    
    /**
     * Caps the planned headway used as the reference. With a max of 120, a planned 180 and an
     * actual 200 give a buffer of 80, and an actual below the reference gives 0.
     */
    public void setMaxHeadway(int maxVal){
        maxHeadway = maxVal;
    }
    
    /**
     * adds the buffer structure from an actual headway
     * @param line the line identifier
     * @param hType the headway type (position between final and initial)
     * @param pos the position along the line
     * @param plannedHdwy the planned headway
     * @param actHdwy the actual headway
     * @throws PositionException 
     */
    public void addBufferFromActualHeadway(String line, BufferType hType, int pos, 
            int plannedHdwy, int actHdwy) throws PositionException{
        // the buffer is the part of the actual headway exceeding the planned one (capped at maxHeadway)
        int buffer = Math.max(actHdwy - Math.min(plannedHdwy, 
                (maxHeadway!=null?maxHeadway:Integer.MAX_VALUE)), 0);
        // Each line gets its own LineBuffers on first use.
        if (!lineBuffersMap.containsKey(line))
            lineBuffersMap.put(line, new LineBuffers(thresholds));
        lineBuffersMap.get(line).addBuffer(hType, pos, buffer);
    }

    public Map<String, LineBuffers> getLineBuffers() {
        return lineBuffersMap;
    }

    /**
     * Drops all lines; maxHeadway and thresholds are kept.
     */
    public void resetBufferTimes() {
        lineBuffersMap.clear();
    }
    
    /**
     * Returns the buffer criticality of a group of trains
     * @param line the line of the group
     * @param nPositions the number of positions of the line
     * @param nTrains the number of trains in the group
     * @return the buffer criticality, computed as the weighted average of the final 
     * edge buffers, with the weights inversely exponential to the buffer threshold
     */
    public double getBufferCriticality(String line, int nPositions, int nTrains){
        double val = 0;
        // No trains gives zero and avoids dividing by zero.
        if (nTrains <= 0)
            return val;
        if (lineBuffersMap.containsKey(line)){
            for (ThresholdBuffers tBuffers: thresholds){
                Integer b = tBuffers.getMax();
                // Open-ended thresholds with no max carry no weight and are skipped.
                if (b == null)
                    continue;
                // The weight halves every 60 seconds of threshold max: 60 gives 0.5 and 120 gives
                // 0.25.
                double wb = Math.pow(2, -(b/60d));
                for (int p=1; p<=nPositions; p++){
                    // Counts are looked up by threshold minimum over positions 1..nPositions;
                    // missing positions add nothing.
                    Integer bval = lineBuffersMap.get(line).getBuffer(BufferType.FINAL_EDGE, p, tBuffers.getMin());
                    if (bval != null)
                        val += wb*bval;
                }
            }
        }
        // The sum is averaged per train, not per position.
        return val/nTrains;
    }
}
