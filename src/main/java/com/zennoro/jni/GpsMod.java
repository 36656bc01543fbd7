package com.zennoro.jni;

/**
 * The GPS correction step's answer: isGPSshift is 1 when the fix was shifted to the longitude,
 * latitude, speed (km/h) and bearing given here.
 */
public class GpsMod {
	int isGPSshift;
	double longitude;
	double latitude;
	float speed;
	float bearing;

	public int getIsGPSshift() {
		return isGPSshift;
	}

	public void setIsGPSshift(int isGPSshift) {
		this.isGPSshift = isGPSshift;
	}

	public double getLongitude() {
		return longitude;
	}

	public double getLatitude() {
		return latitude;
	}

	public float getSpeed() {
		return speed;
	}

	public float getBearing() {
		return bearing;
	}
}
