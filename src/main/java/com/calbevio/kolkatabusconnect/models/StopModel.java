package com.calbevio.kolkatabusconnect.models;

/**
 * A stop's name and its area code ("srcFromKol" for stops in Kolkata).
 */
public class StopModel {

    private String stopName;

    private String stopCode;

    /**
     * With no setters, name and code stay null unless filled from outside this class's own code.
     */
    public StopModel(){

    }

    public String getStopName() {
        return stopName;
    }

    public String getStopCode() {
        return stopCode;
    }
}
