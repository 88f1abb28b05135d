package com.brireren.engine;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Headways on each position for a single line
 * The headway list is identified by a type (Initial or final edge, station)
 */
public class Buffers {

    private BufferType headwayType;
    /**
     * Keyed by position; the TreeMap keeps getPositionBuffers in ascending position order.
     */
    private Map<Integer, PositionBuffers> positionBuffers;

    public Buffers(BufferType headwayType) {
        this.headwayType = headwayType;
        positionBuffers = new TreeMap<>();
    }
    
    /**
     * The first object given for a position is stored as is. A later one for the same position is
     * merged threshold by threshold into the stored one and does not replace it.
     */
    public void addPositionBuffers(PositionBuffers ph) throws PositionException {
        if (positionBuffers.containsKey(ph.getPosition())){
            for (ThresholdBuffers th : ph.getThresholdBuffers())
                positionBuffers.get(ph.getPosition()).addThresholdBuffers(th);
        } else {
            positionBuffers.put(ph.getPosition(), ph);
        }
    }

    public BufferType getHeadwayType() {
        return headwayType;
    }

    public List<PositionBuffers> getPositionBuffers() {
        // The list is new, but the PositionBuffers in it are the stored ones.
        List<PositionBuffers> phList = new LinkedList<>();
        for (PositionBuffers ph : positionBuffers.values())
            phList.add(ph);
        return phList;
    }

    /**
     * gets the buffer for a certain threshold and a certain position along
     * the line; if the position does not exist in the buffer set, return null
     * @param t the input threshold
     * @param p the position
     * @return null if the position is not defined, the number of buffers for the
     * specified threshold and node otherwise
     */
    public Integer getBuffer(int t, int p){
        if (!positionBuffers.containsKey(p))
            return null;
        // Also null when the position exists but has no threshold whose minimum is t.
        return positionBuffers.get(p).getThresholdBuffer(t);
    }
    
}
