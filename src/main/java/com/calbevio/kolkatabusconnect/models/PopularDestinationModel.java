/*
 * Pairs a destination name with a color string, both set by the constructor and read through
 * getters, with no setters.
 */
package com.calbevio.kolkatabusconnect.models;

public class PopularDestinationModel {

    String destinationName;
    String hexColor;

    public PopularDestinationModel(String destinationName, String hexColor) {
        this.destinationName = destinationName;
        this.hexColor = hexColor;
    }

    /**
     * Leaves both fields null.
     */
    public PopularDestinationModel() {
    }

    public String getDestinationName() {
        return destinationName;
    }

    public String getHexColor() {
        return hexColor;
    }
}
