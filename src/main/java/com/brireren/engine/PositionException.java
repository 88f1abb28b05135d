package com.brireren.engine;

/**
 * An exception thrown by the engine in case a passage along a line occurs 
 * at an already configured position
 */
public class PositionException extends Exception {
    
    private final int position;

    public PositionException(int position) {
        this.position = position;
    }

    @Override
    public String getMessage() {
        // For position 3 this gives "Position 3 already in use".
        return "Position "+position+" already in use";
    }
    
}
