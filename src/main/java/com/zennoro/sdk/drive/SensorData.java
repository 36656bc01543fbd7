package com.zennoro.sdk.drive;

/**
 * One accelerometer sample: the three axes and the wall-clock time it was taken, in ms.
 */
public class SensorData {
	public float x;
	public float y;
	public float z;
	public long time;

	public SensorData(float _x, float _y, float _z, long _t) {
		x = _x;
		y = _y;
		z = _z;
		time = _t;
	}
}
