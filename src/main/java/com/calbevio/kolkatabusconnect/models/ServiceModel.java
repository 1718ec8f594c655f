/*
 * Carries one bus service record as fifteen string fields, including values such as active status,
 * air conditioning, booking options and fare, none of which is parsed or checked here. Instances
 * are built either with the fifteen-argument constructor or with the empty constructor followed by
 * setters, and each getter returns its field as stored.
 */
package com.calbevio.kolkatabusconnect.models;

public class ServiceModel {

    private String serviceID;
    /**
     * Active status is held as text rather than a boolean, so callers must compare strings, and a
     * record made with the empty constructor has null here until set.
     */
    private String isActive;
    private String operatorName;
    private String regNumber;
    private String type;
    /**
     * Held as plain text, so no time format is enforced on what is stored.
     */
    private String departureTime;
    private String route;
    private String source;
    private String destination;
    private String airCond;
    private String alignment;
    private String offlineBooking;
    private String onlineBooking;
    private String bookingContact;
    /**
     * Fare is a string, so any arithmetic on it needs the caller to parse it first.
     */
    private String fare;

    /**
     * Leaves all fifteen fields null until the setters are called.
     */
    public ServiceModel(){

    }

    /**
     * Assigns arguments positionally in the same order as the field declarations; because every
     * parameter is a String, swapping two arguments still compiles and silently stores values in
     * the wrong fields.
     */
    public ServiceModel(String serviceID, String isActive, String operatorName, String regNumber, String type, String departureTime, String route, String source, String destination, String airCond, String alignment, String offlineBooking, String onlineBooking, String bookingContact, String fare) {
        this.serviceID = serviceID;
        this.isActive = isActive;
        this.operatorName = operatorName;
        this.regNumber = regNumber;
        this.type = type;
        this.departureTime = departureTime;
        this.route = route;
        this.source = source;
        this.destination = destination;
        this.airCond = airCond;
        this.alignment = alignment;
        this.offlineBooking = offlineBooking;
        this.onlineBooking = onlineBooking;
        this.bookingContact = bookingContact;
        this.fare = fare;
    }

    public String getServiceID() {
        return serviceID;
    }

    public void setServiceID(String serviceID) {
        this.serviceID = serviceID;
    }

    /**
     * Returns the raw text of the active status, not a boolean interpretation of it.
     */
    public String getIsActive() {
        return isActive;
    }

    public void setIsActive(String isActive) {
        this.isActive = isActive;
    }

    public String getOperatorName() {
        return operatorName;
    }

    public void setOperatorName(String operatorName) {
        this.operatorName = operatorName;
    }

    public String getRegNumber() {
        return regNumber;
    }

    public void setRegNumber(String regNumber) {
        this.regNumber = regNumber;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getDepartureTime() {
        return departureTime;
    }

    public void setDepartureTime(String departureTime) {
        this.departureTime = departureTime;
    }

    public String getRoute() {
        return route;
    }

    public void setRoute(String route) {
        this.route = route;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public String getDestination() {
        return destination;
    }

    public void setDestination(String destination) {
        this.destination = destination;
    }

    public String getAirCond() {
        return airCond;
    }

    public void setAirCond(String airCond) {
        this.airCond = airCond;
    }

    public String getAlignment() {
        return alignment;
    }

    public void setAlignment(String alignment) {
        this.alignment = alignment;
    }

    public String getOfflineBooking() {
        return offlineBooking;
    }

    public void setOfflineBooking(String offlineBooking) {
        this.offlineBooking = offlineBooking;
    }

    public String getOnlineBooking() {
        return onlineBooking;
    }

    public void setOnlineBooking(String onlineBooking) {
        this.onlineBooking = onlineBooking;
    }

    public String getBookingContact() {
        return bookingContact;
    }

    public void setBookingContact(String bookingContact) {
        this.bookingContact = bookingContact;
    }

    public String getFare() {
        return fare;
    }

    public void setFare(String fare) {
        this.fare = fare;
    }
}
