/*
 * Keeps one PositionMargin per position, ordered by position. The PositionMargin overload rejects
 * a repeated position with PositionException, while the int overload merges a repeated position
 * into the existing entry.
 */
package com.brireren.engine;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;

/**
 * Margins of a line
 */
public class Margins {

    private Map<Integer, PositionMargin> margins;

    public Margins() {
        margins = new TreeMap<>();
    }

    public void addPositionMargin(PositionMargin pm) throws PositionException {
        if (!margins.containsKey(pm.getPosition()))
            margins.put(pm.getPosition(), pm);
        else
            throw new PositionException(pm.getPosition());
    }
    
    public List<PositionMargin> getPositionMargins() {
        List<PositionMargin> pmList = new LinkedList<>();
        for (PositionMargin pm : margins.values())
            pmList.add(pm);
        return pmList;
    }

    /**
     * Example: calls (2, 30) then (2, 15) leave position 2 with a total of 45 and a count of 2,
     * with no exception.
     */
    void addPositionMargin(int p, int marg) {
        if (!margins.containsKey(p))
            margins.put(p, new PositionMargin(p, marg));
        else
            margins.get(p).addMargin(marg);
    }

    /**
     * Returns null, not zero, for an unknown position, so callers must check it before unboxing.
     */
    public Double getTotalMargin(int p) {
        if (!margins.containsKey(p))
            return null;
        return margins.get(p).getTotalMargin();
    }
    
}
