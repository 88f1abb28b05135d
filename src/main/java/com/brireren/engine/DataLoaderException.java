package com.brireren.engine;

/**
 * An exception thrown by the engine in case of problems with the input data-set
 */
public class DataLoaderException extends Exception {
    private final String desc;

    public DataLoaderException(String desc) {
        this.desc = desc;
    }

    /**
     * Returns desc, since the superclass is built without a message.
     */
    @Override
    public String getMessage() {
        return desc;
    }
    
}
