package com.brireren.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Headways for a single line
 */
public class LineHeadways {

    /**
     * One Headways per type, created on the first setHeadway for that type.
     */
    private Map<BufferType, Headways> headwaysMap;
    
    public LineHeadways(){
        headwaysMap = new HashMap<>();
    }
    
    /**
     * adds the headway time to a list identified by headway type and position
     * @param hType the headway type
     * @param pos the position along the line
     * @param hdwy the headway time
     */
    public void setHeadway(BufferType hType, int pos, int hdwy){
        if (!headwaysMap.containsKey(hType))
            headwaysMap.put(hType, new Headways());
        // Overwrites any headway already set for this type and position.
        headwaysMap.get(hType).setHeadway(pos, hdwy);
    }
    
    /**
     * returns the headway on a certain headwayType and position
     * @param hType the headway type
     * @param pos the position
     * @return the headway on this position (or null if the position does not exists)
     */
    Integer getHeadway(BufferType hType, int pos){
        // Package-private. Null when either the type or the position was never set.
        if (!headwaysMap.containsKey(hType))
            return null;
        return headwaysMap.get(hType).getHeadway(pos);
    }
    
}
