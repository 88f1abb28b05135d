package com.brireren.engine;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;

/**
 * Buffers for a single line
 */
public class LineBuffers {

    private Map<BufferType, Buffers> buffers;
    private List<ThresholdBuffers> thresholds;
    
    public LineBuffers(List<ThresholdBuffers> thresholds){
        buffers = new HashMap<>();
        // Copies the list, so later changes to the caller's list leave this line's thresholds
        // unchanged; the elements are shared.
        this.thresholds = new LinkedList<>(thresholds);
    }
    
    /**
     * adds the buffer time to a list identified by headway type and position
     * @param hType the headway type
     * @param pos the position along the line
     * @param buffer the buffer time
     * @throws PositionException 
     */
    public void addBuffer(BufferType hType, int pos, int buffer) throws PositionException{
        if (!buffers.containsKey(hType))
            buffers.put(hType, new Buffers(hType));
        // Each call builds a fresh PositionBuffers with copies of all thresholds, including their
        // given quantities. It counts this one buffer into its range, then merges it into any
        // stored position of this type.
        PositionBuffers pb = new PositionBuffers(pos);
        for (ThresholdBuffers tb : thresholds)
            pb.addThresholdBuffers(tb);
        pb.addBuffer(buffer);
        buffers.get(hType).addPositionBuffers(pb);
    }

    public Map<BufferType, Buffers> getBuffers() {
        // The type map is new, but the Buffers values are shared.
        return new HashMap<>(buffers);
    }
    
    /**
     * returns the buffer on a certain headwayType, position and threshold
     * @param hType the headway type
     * @param p the position
     * @param t the threshold
     * @return the buffer on this position (or null if the position does not exists)
     */
    public Integer getBuffer(BufferType hType, int p, int t){
        if (!buffers.containsKey(hType))
            return null;
        // Argument order differs here: Buffers.getBuffer takes the threshold first.
        return buffers.get(hType).getBuffer(t, p);
    }
    
}
