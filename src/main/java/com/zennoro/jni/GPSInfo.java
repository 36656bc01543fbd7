package com.zennoro.jni;

/**
 * One GPS fix as the native model reads it (speed in km/h, time in seconds).
 */
public class GPSInfo {
	float mLongitude;
	float mLatitude;
	float mSpeed;
	float mBearing;
	float mAccuracy;
	float mAcceleration;
	int operationType;
	long mTime;

	public void setmLongitude(float mLongitude) {
		this.mLongitude = mLongitude;
	}

	public void setmLatitude(float mLatitude) {
		this.mLatitude = mLatitude;
	}

	public void setmSpeed(float mSpeed) {
		this.mSpeed = mSpeed;
	}

	public void setmBearing(float mBearing) {
		this.mBearing = mBearing;
	}

	public void setmAccuracy(float mAccuracy) {
		this.mAccuracy = mAccuracy;
	}

	public void setmAcceleration(float mAcceleration) {
		this.mAcceleration = mAcceleration;
	}

	public void setOperationType(int operationType) {
		this.operationType = operationType;
	}

	public void setmTime(long mTime) {
		this.mTime = mTime;
	}
}
