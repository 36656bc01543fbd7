/*
 * Holds a full trip record, with event counts and free-text reserve fields, and converts it into a
 * DriveInfoEntity. toDriveInfoEntity first copies the summary, counts and start and end positions
 * and times, then applies the reserve fields. field1 to field3 are copied only when non-empty.
 * field4 replaces the computed total score when it is set and not 0 or 0.0. field5 replaces
 * operationNum when it parses as an integer. Parse failures only print a stack trace.
 */
package com.zennoro.sdk.network.entity;

import com.zennoro.sdk.STMEngine;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.drive.ModeControl;

/**
 * 行程信息
 */
public class RestTrip {
	/** 行程ID */
	private String tripId;
	/** 租户ID */
	private String tenantId;
	/** 司机ID */
	private String driverId;
	/** 车辆ID */
	private String carId;
	/** 行程开始时间 */
	private long startTime;
	/** 行程结束时间 */
	private long endTime;
	/** 行程时长 */
	private long tripTime;
	/** 是否有效里程 */
	private int validType;
	/** 行程里程 */
	private float distance;
	/** 安全驾驶分 */
	private float drivingStyleGoal;
	/** 行程经济分 */
	private float economicGoal;
	/** 行程专注分 */
	private float focusGoal;
	/** 行程平稳分 */	
	private float smoothGoal;
	
	/** 行程环保分 */
	private float environmentGoal;
	/** 平均速度 */
	private float averageSpeed;
	/** 设备信息 */
	private String deviceInfo;
	/** 起点纬度 */
	private double startLatiude;
	/** 起点经度 */
	private double startLongitude;
	/** 终点纬度 */
	private double endLatiude;
	/** 终点经度 */
	private double endLongitude;
	/** 最大速度 */
	private float maxSpeed;
	
	/** 加速频次 */
	private int accelerateNum;
	/** 减速频次 */
	private int decelerateNum;
	/** 良好转弯次数*/
	private int goodTurnNum;
	/** 硬转*/
	private int hardTurnNum;
	/** 高速转*/
	private int highSpeedTurnNum;
	/** 平稳启动次数*/
	private int smoothStartNum;
	/** 平稳停车次数*/
	private int smoothStopNum;
		
	/** 机务操作次数 */
	private int operationNum;
	/** 保留字段1*/
	private String field1;
	/** 保留字段2*/
	private String field2;
	/** 保留字段3*/
	private String field3;
	/** 保留字段4，总评分*/
	private String field4;
	/** 保留字段5，机务操作次数*/
	private String field5;
	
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

	public void setEndTime(long endTime) {
		this.endTime = endTime;
	}

	public void setStartLatiude(double startLatiude) {
		this.startLatiude = startLatiude;
	}

	public void setStartLongitude(double startLongitude) {
		this.startLongitude = startLongitude;
	}

	public void setStartTime(long startTime) {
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
	
	public void setValidType(int validType) {
		this.validType = validType;
	}

	public void setField1(String field1) {
		this.field1 = field1;
	}

	public void setField2(String field2) {
		this.field2 = field2;
	}
	
	public void setField3(String field3) {
		this.field3 = field3;
	}
	
	public void setField4(String field4) {
		this.field4 = field4;
	}
	
	public void setField5(String field5) {
		this.field5 = field5;
	}
	/**
	 * 获取行程ID
	 */
	public String getDriveId() 
	{ 
		// Returns tripId; the trip id and the drive id are the same value here.
		return tripId; 
	}

	public void setAccelerateNum(int accelerateNum) {
		this.accelerateNum = accelerateNum;
	}

	public void setDecelerateNum(int decelerateNum) {
		this.decelerateNum = decelerateNum;
	}

	public void setGoodTurnNum(int goodTurnNum) {
		this.goodTurnNum = goodTurnNum;
	}

	public void setHardTurnNum(int hardTurnNum) {
		this.hardTurnNum = hardTurnNum;
	}

	public void setHighSpeedTurnNum(int highSpeedTurnNum) {
		this.highSpeedTurnNum = highSpeedTurnNum;
	}

	public void setOperationNum(int operationNum) {
		this.operationNum = operationNum;
	}

	public void setSmoothStartNum(int smoothStartNum) {
		this.smoothStartNum = smoothStartNum;
	}

	public void setSmoothStopNum(int smoothStopNum) {
		this.smoothStopNum = smoothStopNum;
	}

	/**
	 * 构造行程信息
	 */
	public DriveInfoEntity toDriveInfoEntity() {
		// A new entity is built on each call; its upload status is fixed at 10 and its user comes
		// from the engine singleton.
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
		entity.setUploadStatus(10);
		entity.setUserId(STMEngine.getInstance().getUserId());
		//directly set
		entity.setValid(validType);
		// The counter names differ between the classes: accelerateNum feeds hard acceleration,
		// decelerateNum aggressive braking, goodTurnNum great turning and smoothStopNum smooth
		// parking.
		entity.setHardAccelerationNum(accelerateNum);
		entity.setAggressiveBreakingNum(decelerateNum);
		entity.setHighSpeedTurningNum(highSpeedTurnNum);
		entity.setHardingTurningNum(hardTurnNum);
		entity.setGreatTurningNum(goodTurnNum);
		entity.setSmoothStartupNum(smoothStartNum);
		entity.setSmoothParkingNum(smoothStopNum);
		// This count can be replaced further down when field5 holds an integer.
		entity.setOperationNum(operationNum);
		entity.setStartLocationLatitude(startLatiude);
		entity.setStartLocationLongitude(startLongitude);
		// startTime and endTime are epoch-style longs here and become the start and end location
		// times.
		entity.setStartLocationTime(startTime);
		entity.setEndLocationLatitude(endLatiude);
		entity.setEndLocationLongitude(endLongitude);
		entity.setEndLocationTime(endTime);
		
		// A null or empty reserve string leaves the entity's matching reserve field unset.
		if(null!=field1 && field1.length()>0)
			entity.setReserve1(field1);
		if(null!=field2  && field2.length()>0)
			entity.setReserve2(field2);
		if(null!=field3 && field3.length()>0)
			entity.setReserve3(field3);
	
		// The strings 0 and 0.0 count as absent, so the total is computed instead. For example, a
		// field4 of 85.5 sets 85.5, while a field4 of 0 falls to the computed score.
		if(null!=field4 && field4.length()>0 && !field4.equalsIgnoreCase("0.0") && !field4.equalsIgnoreCase("0")){
			try {
				// A non-numeric field4 such as abc throws here; the exception is caught and only
				// its stack trace is printed.
				entity.setTotalScore(Float.parseFloat(field4));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		else{	
			// The arguments are in the same order RestDriveInfo uses: driving style, economic,
			// smooth, environment, focus.
			entity.setTotalScore(ModeControl
					.getTotalScore(drivingStyleGoal, economicGoal, smoothGoal,
							environmentGoal, focusGoal));
		}
		
		if(null!=field5 && field5.length()>0)
		{
			try {
				// This runs after the direct copy of operationNum, so a field5 of 7 replaces the
				// count with 7; a non-numeric field5 leaves the copied count in place.
				entity.setOperationNum(Integer.parseInt(field5));
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
		
		return entity;
	}
}
