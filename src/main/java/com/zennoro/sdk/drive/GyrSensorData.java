/*
 * A SensorData subtype that passes its three floats and long unchanged to SensorData.
 */
package com.zennoro.sdk.drive;

public class GyrSensorData extends SensorData {
	public GyrSensorData(float _x, float _y, float _z, long _t){
		super(_x, _y, _z, _t);
	}	
}
