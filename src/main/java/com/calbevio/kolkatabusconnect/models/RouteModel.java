package com.calbevio.kolkatabusconnect.models;

/**
 * A route code and its description, the comma-separated stops that the code stands for.
 */
public class RouteModel {

    private String routeCode;

    private String routeDesc;

    /**
     * With no setters, both fields stay null unless something outside this class's own code fills
     * them.
     */
    public RouteModel(){

    }

    public String getRouteCode() {
        return routeCode;
    }

    public String getRouteDesc() {
        return routeDesc;
    }
}
