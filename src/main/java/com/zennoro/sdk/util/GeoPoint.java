/*
 * Holds one location as a pair of public, mutable doubles; the constructor takes longitude first
 * and latitude second.
 */
package com.zennoro.sdk.util;

import java.io.Serializable;

/**
 * Location coordinate
 */
public final class GeoPoint implements Serializable {

    public GeoPoint(double lng, double lat) {
        longitude = lng;
        latitude = lat;
    }

    /** Longitude */
    public double longitude;
    /** Latitude */
    public double latitude;

}
