/*
 * Holds one trip's summary and converts it into a DriveInfoEntity. Only the id, speeds, distance,
 * duration and five scores are copied. The tenant, driver, car, device, start and end times and
 * coordinates are held but do not reach the entity. The total score is computed from the five
 * partial scores through ModeControl, and the user id is read from the STMEngine singleton when
 * the conversion runs.
 */
package com.zennoro.sdk.network.entity;

import com.zennoro.sdk.STMEngine;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.drive.ModeControl;

/**
 * 行程信息
 */
public class RestDriveInfo {
	/** 行程ID */
	private String tripId;
	/** 租户ID */
	private String tenantId;
	/** 司机ID */
	private String driverId;
	/** 车辆ID */
	private String carId;
	/** 行程开始时间 */
	private String startTime;
	/** 行程结束时间 */
	private String endTime;
	/** 行程时长 */
	private long tripTime;
	/** 行程里程 */
	private float distance;
	/** 设备信息 */
	private String deviceInfo;
	/** 平均速度 */
	private float averageSpeed;
	/** 最大速度 */
	private float maxSpeed;
	/** 安全驾驶分 */
	private float drivingStyleGoal;
	/** 行程经济分 */
	private float economicGoal;
	/** 行程平稳分 */
	private float smoothGoal;
	/** 行程环保分 */
	private float environmentGoal;
	/** 行程专注分 */
	private float focusGoal;
	/** 起点纬度 */
	private double startLatiude;
	/** 起点经度 */
	private double startLongitude;
	/** 终点纬度 */
	private double endLatiude;
	/** 终点经度 */
	private double endLongitude;
	
	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public void setCarId(String carId) {
		this.carId = carId;
	}

	public void setDeviceInfo(String deviceInfo) {
		this.deviceInfo = deviceInfo;
	}

	public void setDistance(float distance) {
		this.distance = distance;
	}

	public void setDriverId(String driverId) {
		this.driverId = driverId;
	}

	public void setDrivingStyleGoal(float drivingStyleGoal) {
		this.drivingStyleGoal = drivingStyleGoal;
	}

	public void setEconomicGoal(float economicGoal) {
		this.economicGoal = economicGoal;
	}

	public void setEnvironmentGoal(float environmentGoal) {
		this.environmentGoal = environmentGoal;
	}

	public void setFocusGoal(float focusGoal) {
		this.focusGoal = focusGoal;
	}

	public void setSmoothGoal(float smoothGoal) {
		this.smoothGoal = smoothGoal;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public void setEndLatiude(double endLatiude) {
		this.endLatiude = endLatiude;
	}

	public void setEndLongitude(double endLongitude) {
		this.endLongitude = endLongitude;
	}

	public void setEndTime(String endTime) {
		this.endTime = endTime;
	}

	public void setStartLatiude(double startLatiude) {
		this.startLatiude = startLatiude;
	}

	public void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
	}

	public void setStartTime(String startTime) {
		this.startTime = startTime;
	}

	public void setTenantId(String tenantId) {
		this.tenantId = tenantId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	public void setTripTime(long tripTime) {
		this.tripTime = tripTime;
	}
	/**
	 * 获取行程ID
	 */
	public String getDriveId() 
	{ 
		// Returns tripId; the trip id and the drive id are the same value here.
		return tripId; 
	}

	/**
	 * 构造行程信息
	 */
	public DriveInfoEntity toDriveInfoEntity() {
		// A new entity is built on each call, so changes to this object after conversion do not
		// reach an entity already returned.
		DriveInfoEntity entity = new DriveInfoEntity();
		entity.setAverageSpeed(averageSpeed);
		entity.setDriveDistances(distance);
		entity.setDriveId(tripId);
		entity.setDriveTimes(tripTime);
		entity.setEconomyScore(economicGoal);
		entity.setEnvironmentScore(environmentGoal);
		entity.setFocusScore(focusGoal);
		entity.setMaxSpeed(maxSpeed);
		entity.setSafeScore(drivingStyleGoal);
		entity.setSmoothScore(smoothGoal);
		// The argument order is driving style, economic, smooth, environment, focus; RestTrip
		// passes its scores in the same order.
		entity.setTotalScore(ModeControl.getTotalScore(drivingStyleGoal,
				economicGoal, smoothGoal, environmentGoal, focusGoal));
		// Every entity converted here gets upload status 10, whatever values this object holds.
		entity.setUploadStatus(10);
		// The user comes from the engine at call time rather than from this object's driverId, so
		// it reflects whoever the engine reports then.
		entity.setUserId(STMEngine.getInstance().getUserId());
		return entity;
	}
}
