package com.brireren.engine;

/**
 * an exception called in case a Group name is reused in the Engine, 
 * since the name must be unique in order to discriminate against different groups
 */
public class TrainsGroupNameException extends Exception {
    
    private final String name;

    public TrainsGroupNameException(String name) {
        this.name = name;
    }

    @Override
    public String getMessage() {
        // Embeds the reused name, so "G1" gives "Name G1 already in use".
        return "Name "+name+" already in use";
    }
    
}
