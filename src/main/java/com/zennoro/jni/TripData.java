/*
 * Serializable trip summary of four counters, travel time, distance and RrdFrq, each behind a
 * plain getter and setter with no validation.
 */
package com.zennoro.jni;

import java.io.Serializable;

public class TripData implements Serializable {

    private static final long serialVersionUID = 1205972320137670103L;

    private int CrkRdOvSpdCnt = 0;
    private int CrkRdHardAccCnt = 0;
    private int ASpdRrdCnt = 0;
    private int DSpdRrdCnt = 0;
    private float TravelTime = 0;
    /**
     * RrdFrq starts at 1 while every other field starts at 0, so a freshly built TripData reports
     * a nonzero value only for this field.
     */
    private float RrdFrq = 1;
    /**
     * distance is the only lowercase field, so its setter needs this. to keep the parameter from
     * shadowing it.
     */
    private float distance = 0;

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getCrkRdOvSpdCnt() {
        return CrkRdOvSpdCnt;
    }

    public void setCrkRdOvSpdCnt(int crkRdOvSpdCnt) {
        CrkRdOvSpdCnt = crkRdOvSpdCnt;
    }

    public int getCrkRdHardAccCnt() {
        return CrkRdHardAccCnt;
    }

    public void setCrkRdHardAccCnt(int crkRdHardAccCnt) {
        CrkRdHardAccCnt = crkRdHardAccCnt;
    }

    public int getASpdRrdCnt() {
        return ASpdRrdCnt;
    }

    public void setASpdRrdCnt(int aSpdRrdCnt) {
        ASpdRrdCnt = aSpdRrdCnt;
    }

    public int getDSpdRrdCnt() {
        return DSpdRrdCnt;
    }

    public void setDSpdRrdCnt(int dSpdRrdCnt) {
        DSpdRrdCnt = dSpdRrdCnt;
    }

    public float getTravelTime() {
        return TravelTime;
    }

    public void setTravelTime(float travelTime) {
        TravelTime = travelTime;
    }

    public float getRrdFrq() {
        return RrdFrq;
    }

    public void setRrdFrq(float rrdFrq) {
        RrdFrq = rrdFrq;
    }

}
