/*
 * Holds one GPS fix, made of a timestamp, seven floats (accuracy, bearing, longitude, latitude,
 * speed, altitude, acceleration) and two ints (behavior, operation). It converts the fix to and
 * from a 44-byte record. toByteArray and fromByteArray share one fixed field order and fixed
 * offsets. GPSLocationMessageBody relies on the record being exactly 44 bytes when it slices a
 * message into fixes.
 */
package com.zennoro.sdk.network.entity.body;

import com.zennoro.sdk.network.entity.Data;
import com.zennoro.sdk.util.ByteUtils;

public class GPSLocation extends Data {

	private long ts;
	private float accuracy;
	private float bearing;
	private float lng;
	private float lat;
	private float speed;
	private float altitude;
	private float acceleration;
	/**
	 * Unlike the float fields, behavior and operation are written as plain ints, not as float bit
	 * patterns.
	 */
	private int behavior;
	private int operation;

	public GPSLocation() {

	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public float getAccuracy() {
		return accuracy;
	}

	public void setAccuracy(float accuracy) {
		this.accuracy = accuracy;
	}

	public float getBearing() {
		return bearing;
	}

	public void setBearing(float bearing) {
		this.bearing = bearing;
	}

	public float getLng() {
		return lng;
	}

	public void setLng(float lng) {
		this.lng = lng;
	}

	public float getLat() {
		return lat;
	}

	public void setLat(float lat) {
		this.lat = lat;
	}

	public float getSpeed() {
		return speed;
	}

	public void setSpeed(float speed) {
		this.speed = speed;
	}

	public float getAltitude() {
		return altitude;
	}

	public void setAltitude(float altitude) {
		this.altitude = altitude;
	}

	public float getAcceleration() {
		return acceleration;
	}

	public void setAcceleration(float acceleration) {
		this.acceleration = acceleration;
	}

	public int getBehavior() {
		return behavior;
	}

	public void setBehavior(int behavior) {
		this.behavior = behavior;
	}

	public int getOperation() {
		return operation;
	}

	public void setOperation(int operation) {
		this.operation = operation;
	}

	@Override
	public byte[] toByteArray() {
		// The size is 8 for the timestamp, plus 7 floats × 4, plus 2 ints × 4, which gives 44
		// bytes. Adding a field changes that size, and the 44 used in GPSLocationMessageBody would
		// then no longer match.
		byte[] tsbb = ByteUtils.longToBytes(ts);
		byte[] accuracybb = ByteUtils.intToBytes(Float.floatToIntBits(accuracy));
		byte[] bearingbb = ByteUtils.intToBytes(Float.floatToIntBits(bearing));
		byte[] lngbb = ByteUtils.intToBytes(Float.floatToIntBits(lng));
		byte[] latbb = ByteUtils.intToBytes(Float.floatToIntBits(lat));
		byte[] speedbb = ByteUtils.intToBytes(Float.floatToIntBits(speed));
		byte[] altitudebb = ByteUtils.intToBytes(Float.floatToIntBits(altitude));
		byte[] accelerationbb = ByteUtils.intToBytes(Float.floatToIntBits(acceleration));
		byte[] behaviorbb = ByteUtils.intToBytes(behavior);
		byte[] operationbb = ByteUtils.intToBytes(operation);
		// The concat calls nest, so the innermost pair comes first. The result reads ts, accuracy,
		// bearing, lng, lat, speed, altitude, acceleration, behavior, operation, which is the
		// order fromByteArray expects.
		byte[] result = ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(
				ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(tsbb, accuracybb), bearingbb),
						lngbb), latbb), speedbb), altitudebb), accelerationbb), behaviorbb), operationbb);
		return result;
	}

	@Override
	public void fromByteArray(byte[] bb) {
		// The offsets are 0 ts, 8 accuracy, 12 bearing, 16 lng, 20 lat, 24 speed, 28 altitude, 32
		// acceleration, 36 behavior and 40 operation. The last field ends at byte 44. A shorter
		// array makes arraycopy throw.
		byte[] xybb = new byte[4];
		byte[] tsbb = new byte[8];
		System.arraycopy(bb, 0, tsbb, 0, 8);
		this.setTs(ByteUtils.bytesToLong(tsbb));
		System.arraycopy(bb, 8, xybb, 0, 4);
		this.setAccuracy(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 12, xybb, 0, 4);
		this.setBearing(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 16, xybb, 0, 4);
		this.setLng(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 20, xybb, 0, 4);
		this.setLat(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 24, xybb, 0, 4);
		this.setSpeed(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 28, xybb, 0, 4);
		this.setAltitude(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 32, xybb, 0, 4);
		this.setAcceleration(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 36, xybb, 0, 4);
		// behavior and operation are taken as the raw int, with no intBitsToFloat step, to match
		// how toByteArray wrote them.
		this.setBehavior(ByteUtils.bytesToInt(xybb));
		System.arraycopy(bb, 40, xybb, 0, 4);
		this.setOperation(ByteUtils.bytesToInt(xybb));
	}

}
