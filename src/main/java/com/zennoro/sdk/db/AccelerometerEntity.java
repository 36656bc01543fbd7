/*
 * Holds one accelerometer sample as a row of the ACCELEROMETER_ENTITY table: a timestamp, three
 * axis readings, the id of the drive row it belongs to and an upload status.
 * AccelerometerEntityDao moves these fields to and from the table in this order, and DBCore saves,
 * pages and deletes them per drive.
 */
package com.zennoro.sdk.db;

import java.io.Serializable;

/**
 * Entity mapped to table "ACCELEROMETER_ENTITY".
 */
public class AccelerometerEntity implements Serializable {

    private static final long serialVersionUID = -2048439949979353701L;

    /**
     * Boxed so it can be null before insertion; AccelerometerEntityDao.updateKeyAfterInsert stores
     * the new row id here.
     */
    private Long id;
    private long time;
    private float x;
    private float y;
    private float z;
    /**
     * Numeric id of the owning drive row; DBCore filters on it together with uploadStatus.
     */
    private long accDriveInfoEntityId;
    private int uploadStatus;

    public AccelerometerEntity() {
    }

    public AccelerometerEntity(Long id) {
        this.id = id;
    }

    /**
     * Parameter order matches the column order in which readEntity passes values from the cursor.
     */
    public AccelerometerEntity(Long id, long time, float x, float y, float z, long accDriveInfoEntityId, int uploadStatus) {
        this.id = id;
        this.time = time;
        this.x = x;
        this.y = y;
        this.z = z;
        this.accDriveInfoEntityId = accDriveInfoEntityId;
        this.uploadStatus = uploadStatus;
    }

    public Long getId() {
        return id;
    }

    public void setId(Long id) {
        this.id = id;
    }

    public long getTime() {
        return time;
    }

    public void setTime(long time) {
        this.time = time;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }

    public float getZ() {
        return z;
    }

    public void setZ(float z) {
        this.z = z;
    }

    public long getAccDriveInfoEntityId() {
        return accDriveInfoEntityId;
    }

    public void setAccDriveInfoEntityId(long accDriveInfoEntityId) {
        this.accDriveInfoEntityId = accDriveInfoEntityId;
    }

    public int getUploadStatus() {
        return uploadStatus;
    }

    public void setUploadStatus(int uploadStatus) {
        this.uploadStatus = uploadStatus;
    }

}
