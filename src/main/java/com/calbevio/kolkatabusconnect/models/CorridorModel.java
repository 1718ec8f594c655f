/*
 * Holds a corridor's code and description as two mutable strings, filled through the two-argument
 * constructor or through setters after the empty constructor.
 */
package com.calbevio.kolkatabusconnect.models;

public class CorridorModel {

    private String corridorDesc;

    private String corridorCode;

    public CorridorModel(){

    }

    /**
     * Takes the code first and the description second, which is the reverse of the field
     * declaration order.
     */
    public CorridorModel(String corridorCode,String corridorDesc){
        this.corridorCode=corridorCode;
        this.corridorDesc=corridorDesc;
    }

    public String getCorridorDesc() {
        return corridorDesc;
    }

    public void setCorridorDesc(String corridorDesc) {
        this.corridorDesc = corridorDesc;
    }

    public String getCorridorCode() {
        return corridorCode;
    }

    public void setCorridorCode(String corridorCode) {
        this.corridorCode = corridorCode;
    }
}
