package com.zennoro.sdk;

import java.io.Serializable;

/**
 * Serializable per-point analysis attached to an STMLocation: a safety-event type, an operation
 * type and an acceleration value, each with a plain getter and setter.
 */
public class STMLocationAnalysis implements Serializable {

    private static final long serialVersionUID = 8230502514377267553L;

    public final static int OPERATION_NONE = 0; // 正常状态

    public final static int OPERATION_USE_PHONE = 1; // 使用手机

    /**
     * 安全事件类型
     * <p/>
     * 位定义
     * <p/>
     * Bit | Description (1:事件; 0:正常状态)
     */
    private int safeType = 0;

    /**
     * Holds one of the OPERATION_ constants; STMTrip.getOperationNum asks the database for the
     * count under OPERATION_USE_PHONE.
     */
    private int operationType = 0;

    private float mAcceleration = 0;

    /**
     * STMLocationManager groups points by this whole value, not by single bits.
     */
    public int getSafeType() {
        return safeType;
    }

    public void setSafeType(int safeType) {
        this.safeType = safeType;
    }

    public int getOperationType() {
        return operationType;
    }

    public void setOperationType(int operationType) {
        this.operationType = operationType;
    }

    public float getAcceleration() {
        return mAcceleration;
    }

    public void setAcceleration(float acceleration) {
        this.mAcceleration = acceleration;
    }

}
