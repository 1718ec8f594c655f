/*
 * An empty class: it holds no state and defines no behaviour.
 */
package com.calbevio.kolkatabusconnect.adapters;

public class RouteAdapter {}
