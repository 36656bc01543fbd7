/*
 * Holds one gyroscope reading as a Serializable value object: a nullable id, a timestamp, the x, y
 * and z readings, the id of the drive record it belongs to, and an upload status. Each field has a
 * plain getter and setter.
 */
package com.zennoro.sdk.db;

import java.io.Serializable;

public class GyroscopeEntity implements Serializable {

	/**
	 * Fixed value, so serialized instances stay readable while the field set is unchanged.
	 */
	private static final long serialVersionUID = -631825424254440064L;
	/**
	 * Boxed so that an unsaved sample can have a null id. The no-argument constructor leaves this
	 * null and every primitive field at 0.
	 */
	private Long id;
	private long time;
	private float x;
	private float y;
	private float z;
	private long gyroDriveInfoEntityId;// 该陀螺仪数据所对应的驾驶行程ID
	private int uploadStatus;
	
	public GyroscopeEntity() {
	}
	
	public GyroscopeEntity(Long id) {
		this.id = id;
	}

	public GyroscopeEntity(Long id, long time, float x, float y, float z, long gyroDriveInfoEntityId, int uploadStatus) {
		this.id = id;
		this.time = time;
		this.x = x;
		this.y = y;
		this.z = z;
		this.gyroDriveInfoEntityId = gyroDriveInfoEntityId;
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

	public long getGyroDriveInfoEntityId() {
		return gyroDriveInfoEntityId;
	}

	public void setGyroDriveInfoEntityId(long gyroDriveInfoEntityId) {
		this.gyroDriveInfoEntityId = gyroDriveInfoEntityId;
	}

	public int getUploadStatus() {
		return uploadStatus;
	}

	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}
}
