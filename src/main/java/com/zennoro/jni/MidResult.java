/*
 * Serializable record of intermediate model state made of public mutable fields and no methods, so
 * any holder can read or change them directly. NDkInterface takes and returns this type in
 * InitSDKModelsJoint and getModelMidResult, and SDKModel keeps one instance.
 */
package com.zennoro.jni;

import java.io.Serializable;

public class MidResult implements Serializable {

	private static final long serialVersionUID = 1L;

	public float TmpECO;
	public int SampleCount;
	public float TotalTime;
	public float TotalDistance;
	public float MorningTime;
	public float NormalTime;
	public float EveningTime;
	public float NightTime;
	public float LowSpeedTime;
	public float HS80_120Time;
	public float HSG120Time;
	public float MaxSpeed;
	public float PreSpeed;

	public int OperateCnt;

	public float DistThre;

	public int AccCnt;
	public int DecCnt;
	public int HighSpeedTurnCnt;
	public int HardTurnCnt;
	public int GoodTurnCnt;
	public int SmoothStartCnt;
	public int SmoothStopCnt;
	public int HighCurveCnt;
	public int StartStopCnt;

	public int BearingNZeroCnt;
	public int NDriveStateCnt;
	public int HighSpeedCnt;
	public float BearingDiff;
	public float AccSquareSum;
	public float FocusIndex;

	/**
	 * Position and PreTimeStamp are doubles, while every other measure here is a float or an int.
	 */
	public double dLatitude;
	public double dLongitude;
	public double PreTimeStamp;
}
