/*
 * Serializable holder for one location fix (timestamp, latitude, longitude, altitude, accuracy,
 * speed and bearing) plus an optional per-point STMLocationAnalysis. It stores only what its
 * setters are given and does no checking.
 */
package com.zennoro.sdk;

import java.io.Serializable;

/**
 * Location information.
 */
public class STMLocation implements Serializable {

    /**
     * Kept fixed so that a serialized instance can still be read after the class is recompiled, as
     * long as the fields stay compatible.
     */
    private static final long serialVersionUID = -333703496920134321L;

    /**
     * Boxed, so setTime can store null; defaults to 0L.
     */
    private Long time = 0L;

    private double latitude = 0;

    private double longitude = 0;

    private double altitude = 0;

    private float mAccuracy = 0;

    private float mSpeed = 0;

    private float mBearing = 0;

    /**
     * Null until setSTMLocationAnalysis is called.
     */
    private STMLocationAnalysis analysis;

    public Long getTime() {
        return time;
    }

    public void setTime(Long time) {
        this.time = time;
    }

    public double getLatitude() {
        return latitude;
    }

    public void setLatitude(double latitude) {
        this.latitude = latitude;
    }

    public double getLongitude() {
        return longitude;
    }

    public void setLongitude(double longitude) {
        this.longitude = longitude;
    }

    public double getAltitude() {
        return altitude;
    }

    public void setAltitude(double altitude) {
        this.altitude = altitude;
    }

    /**
     * Bearing and accuracy are stored as float but returned widened to double; speed is returned
     * as float.
     */
    public double getBearing() {
        return mBearing;
    }

    public void setBearing(float bearing) {
        this.mBearing = bearing;
    }

    public double getAccuracy() {
        return mAccuracy;
    }

    public void setAccuracy(float accuracy) {
        this.mAccuracy = accuracy;
    }

    public float getSpeed() {
        return mSpeed;
    }

    public void setSpeed(float speed) {
        this.mSpeed = speed;
    }

    public STMLocationAnalysis getSTMLocationAnalysis() {
        return analysis;
    }

    public void setSTMLocationAnalysis(STMLocationAnalysis analysis) {
        this.analysis = analysis;
    }
}
