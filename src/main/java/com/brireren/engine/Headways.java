package com.brireren.engine;

import java.util.HashMap;
import java.util.Map;

/**
 * Representation of the headways of a simple line
 */
public class Headways {

    /*
    * map used for storing scheduled headways
    */
    private Map<Integer, Integer> headwaysMap;
    
    public Headways(){
        headwaysMap = new HashMap<>();
    }
    
    /**
     * Setting a position again replaces its previous headway.
     */
    public void setHeadway(int position, int hdwy){
        headwaysMap.put(position, hdwy);
    }

    /**
     * Null when the position was never set.
     */
    public Integer getHeadway(int position) {
        return headwaysMap.get(position);
    }
    
}
