package com.brireren.engine;

/**
 * An enum representing a type of headway.
 */
public enum BufferType {
    /**
     * Selects which Buffers or Headways map a value is stored under.
     */
    INITIAL_EDGE, FINAL_EDGE, STATION
}
