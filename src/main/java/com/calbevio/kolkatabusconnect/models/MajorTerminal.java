/*
 * Declares a class with no fields and only a no-argument constructor.
 */
package com.calbevio.kolkatabusconnect.models;

public class MajorTerminal {

    public MajorTerminal() {
    }

}
