/*
 * Carries one analysis outcome: integer goal scores, a behavior type, a validity flag, counters of
 * driving events, float trip totals and a float realTimeECO. Every field has a getter and setter
 * pair that stores or returns the value unchanged, with no range checks, no derived values and no
 * synchronization.
 */
package com.zennoro.jni;

import java.io.Serializable;

/**
 * Result holder that is passed into and returned from NDkInterface.getModelAnalyseResult. Fields
 * are package-private, so code outside com.zennoro.jni reads and writes them only through the
 * accessors below.
 */
public class ModelAnalyseResult implements Serializable {

	/**
	 * The serialVersionUID is fixed, so changing it makes Java serialization reject streams
	 * written with the old value by throwing InvalidClassException.
	 */
	private static final long serialVersionUID = -3917192000417565629L;
	int behaviorType;
	int cautionGoal;
	int ecoGoal;
	int focusGoal;
	int smoothGoal;
	int styleGoal;
	int roadGoal;
	int totalGoal;
	/**
	 * The flag is an int rather than a boolean, and its setter stores whatever value it is given.
	 */
	int isValidFlag;
	/**
	 * The event counters have capitalized names, so their setters can assign without this. because
	 * the lowercase parameter names do not shadow them.
	 */
	int AccCnt;
	int DecCnt;
	int HighSpeedTurnCnt;
	int HardTurnCnt;
	int GoodTurnCnt;
	int SmoothStartCnt;
	int SmoothStopCnt;
	int HighCurveCnt;
	int StartStopCnt;
	int OperateCnt;
	float totalDistance;
	float totalTime;
	/**
	 * averageSpeed is stored on its own and is never computed from totalDistance and totalTime, so
	 * callers must set it themselves to keep the three consistent.
	 */
	float averageSpeed;
	float maxSpeed;
	int fatigueGoal;
	/**
	 * realTimeECO is the only float among the score-like fields; every goal field is an int.
	 */
	float realTimeECO;
	/**
	 * Some accessors read through this. and others use the bare field name, with identical effect.
	 */
	public int getFocusGoal() {
		return this.focusGoal;
	}

	public int getBehaviorType() {
		return behaviorType;
	}

	public void setBehaviorType(int behaviorType) {
		this.behaviorType = behaviorType;
	}

	public void setFocusGoal(int focusGoal) {
		this.focusGoal = focusGoal;
	}

	public int getSmoothGoal() {
		return smoothGoal;
	}

	public void setSmoothGoal(int smoothGoal) {
		this.smoothGoal = smoothGoal;
	}

	public int getStyleGoal() {
		return styleGoal;
	}

	public void setStyleGoal(int styleGoal) {
		this.styleGoal = styleGoal;
	}

	public int getRoadGoal() {
		return this.roadGoal;
	}

	public void setRoadGoal(int roadGoal) {
		this.roadGoal = roadGoal;
	}

	public int getEcoGoal() {
		return this.ecoGoal;
	}

	public void setEcoGoal(int ecoGoal) {
		this.ecoGoal = ecoGoal;
	}

	public float getRealTimeECO() {
		return realTimeECO;
	}

	public void setRealTimeECO(float realTimeECO) {
		this.realTimeECO = realTimeECO;
	}

	public int getCautionGoal() {
		return cautionGoal;
	}

	public void setCautionGoal(int cautionGoal) {
		this.cautionGoal = cautionGoal;
	}

	public int getTotalGoal() {
		return totalGoal;
	}

	public void setTotalGoal(int totalGoal) {
		this.totalGoal = totalGoal;
	}

	public float getTotalDistance() {
		return totalDistance;
	}

	public void setTotalDistance(float totalDistance) {
		this.totalDistance = totalDistance;
	}

	public float getTotalTime() {
		return totalTime;
	}

	public void setTotalTime(float totalTime) {
		this.totalTime = totalTime;
	}

	public float getAverageSpeed() {
		return averageSpeed;
	}

	public void setAverageSpeed(float averageSpeed) {
		this.averageSpeed = averageSpeed;
	}

	public float getMaxSpeed() {
		return maxSpeed;
	}

	public void setMaxSpeed(float maxSpeed) {
		this.maxSpeed = maxSpeed;
	}

	public int getFatigueGoal() {
		return fatigueGoal;
	}

	public void setFatigueGoal(int fatigueGoal) {
		this.fatigueGoal = fatigueGoal;
	}

	public int getIsValidFlag() {
		return isValidFlag;
	}

	public void setIsValidFlag(int isValidFlag) {
		this.isValidFlag = isValidFlag;
	}

	public int getAccCnt() {
		return AccCnt;
	}

	/**
	 * For example, setAccCnt(3) stores 3 in AccCnt, and a later getAccCnt() returns 3; negative
	 * values are accepted too.
	 */
	public void setAccCnt(int accCnt) {
		AccCnt = accCnt;
	}

	public int getDecCnt() {
		return DecCnt;
	}

	public void setDecCnt(int decCnt) {
		DecCnt = decCnt;
	}

	public int getHighSpeedTurnCnt() {
		return HighSpeedTurnCnt;
	}

	public void setHighSpeedTurnCnt(int highSpeedTurnCnt) {
		HighSpeedTurnCnt = highSpeedTurnCnt;
	}

	public int getHardTurnCnt() {
		return HardTurnCnt;
	}

	public void setHardTurnCnt(int hardTurnCnt) {
		HardTurnCnt = hardTurnCnt;
	}

	public int getGoodTurnCnt() {
		return GoodTurnCnt;
	}

	public void setGoodTurnCnt(int goodTurnCnt) {
		GoodTurnCnt = goodTurnCnt;
	}

	public int getSmoothStartCnt() {
		return SmoothStartCnt;
	}

	public void setSmoothStartCnt(int smoothStartCnt) {
		SmoothStartCnt = smoothStartCnt;
	}

	public int getSmoothStopCnt() {
		return SmoothStopCnt;
	}

	public void setSmoothStopCnt(int smoothStopCnt) {
		SmoothStopCnt = smoothStopCnt;
	}

	public int getHighCurveCnt() {
		return HighCurveCnt;
	}

	public void setHighCurveCnt(int highCurveCnt) {
		HighCurveCnt = highCurveCnt;
	}

	public int getStartStopCnt() {
		return StartStopCnt;
	}

	public void setStartStopCnt(int startStopCnt) {
		StartStopCnt = startStopCnt;
	}

	public int getOperateCnt() {
		return OperateCnt;
	}

	public void setOperateCnt(int operateCnt) {
		OperateCnt = operateCnt;
	}

}
