/*
 * Holds one GPS point and converts it into a LocationPointEntity. The entity's time comes from ts,
 * not timestamp, and its upload status is always 1, so the timestamp and uploadStatus set here
 * never reach the entity.
 */
package com.zennoro.sdk.network.entity;

import com.zennoro.sdk.db.LocationPointEntity;

/**
 * 车辆行驶的GPS点信息
 */
public class RestLocationPoint {
	/** 加速度 */
	private double acceleration;
	/** 精确度 */
	private float accuracy;
	/** 海拔 */
	private double alt;
	/** GPS点方位角信息 */
	private float bearing;
	/** 安全行为状态 */
	private int behavior;
	/** GPS点纬度 */
	private double lat;
	/** GPS点经度 */
	private double lng;
	/** 驾驶操作状态 */
	private int operation;
	/** 速度 */
	private float speed;
	/** 时间戳 */
	private long timestamp;
	/** 点的记录时间 */
	private long ts;
	/** 上传状态 */
	private int uploadStatus;
	/**
	 * 构造GPS点信息
	 */
	public LocationPointEntity toLocationPointEntity() {
		LocationPointEntity entity = new LocationPointEntity();
		entity.setAcceleration(acceleration);
		entity.setAccuracy(accuracy);
		entity.setAltitude(alt);
		entity.setBearing(bearing);
		entity.setLatitude(lat);
		entity.setLongitude(lng);
		entity.setOperationType(operation);
		// Behavior becomes the entity's safe type and operation becomes its operation type; the
		// names differ between the two classes.
		entity.setSafeType(behavior);
		entity.setSpeed(speed);
		// ts is the value stored; timestamp is left out.
		entity.setTime(ts);
		// A literal 1 is used, not the uploadStatus field.
		entity.setUploadStatus(1);
		return entity;
	}

	public void setAcceleration(double acceleration) {
		this.acceleration = acceleration;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public void setAlt(double alt) {
		this.alt = alt;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public void setLat(double lat) {
		this.lat = lat;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	public void setBehavior(int behavior) {
		this.behavior = behavior;
	}

	public void setLng(double lng) {
		this.lng = lng;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public void setTimestamp(long timestamp) {
		this.timestamp = timestamp;
	}
	public void setUploadStatus(int uploadStatus) {
		this.uploadStatus = uploadStatus;
	}
	public void setTs(long ts) {
		this.ts = ts;
	}
	
	
}
