package com.calbevio.kolkatabusconnect.models;

/**
 * A bus terminus shown on the home screen: its picture (a drawable resource id), name,
 * description, map link text and coordinates.
 */
public class TerminusModel {

    /**
     * A drawable resource id, not image data.
     */
    private int image;
    private String terminusName;
    private String description;
    private String mapUrl;
    private double latitude;
    private double longitude;

    /**
     * Every field is set only here and the class has no setters, so an instance never changes
     * after construction.
     */
    public TerminusModel(int image, String terminusName, String description, String mapUrl, double latitude, double longitude) {
        this.image = image;
        this.terminusName = terminusName;
        this.description = description;
        this.mapUrl = mapUrl;
        this.latitude = latitude;
        this.longitude = longitude;
    }

    public int getImage() {
        return image;
    }

    public String getTerminusName() {
        return terminusName;
    }

    public String getDescription() {
        return description;
    }

    public String getMapUrl() {
        return mapUrl;
    }

    public double getLatitude() {
        return latitude;
    }

    public double getLongitude() {
        return longitude;
    }
}
