/*
 * Holds one special-behavior record, made of a timestamp, longitude, latitude, speed, acceleration
 * and an int type, and converts it to and from a 28-byte record. Both conversion methods use the
 * same fixed field order and offsets. SpecialBehaviorMessageBody slices its messages into 28-byte
 * pieces, so the size here and there must stay equal.
 */
package com.zennoro.sdk.network.entity.body;

import com.zennoro.sdk.network.entity.Data;
import com.zennoro.sdk.util.ByteUtils;

public class SpecialBehavior extends Data {

	private long ts;
	private float lng;
	private float lat;
	private float speed;
	private float acceleration;
	/**
	 * This record's own int field, written last. It is separate from the type codes that message
	 * bodies set in their constructors.
	 */
	private int type;

	public SpecialBehavior() {

	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		this.type = type;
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

	public float getAcceleration() {
		return acceleration;
	}

	public void setAcceleration(float acceleration) {
		this.acceleration = acceleration;
	}

	@Override
	public byte[] toByteArray() {
		// The size is 8 for the timestamp, plus 4 floats × 4, plus a 4-byte int, which gives 28
		// bytes. Fields are written in declaration order, except that type comes last.
		byte[] tsbb = ByteUtils.longToBytes(ts);
		byte[] lngbb = ByteUtils.intToBytes(Float.floatToIntBits(lng));
		byte[] latbb = ByteUtils.intToBytes(Float.floatToIntBits(lat));
		byte[] speedbb = ByteUtils.intToBytes(Float.floatToIntBits(speed));
		byte[] accelerationbb = ByteUtils.intToBytes(Float.floatToIntBits(acceleration));
		byte[] typebb = ByteUtils.intToBytes(type);
		byte[] result = ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(
				ByteUtils.concat(tsbb, lngbb), latbb), speedbb), accelerationbb), typebb);
		return result;
	}

	@Override
	public void fromByteArray(byte[] bb) {
		// Reads ts at 0, lng at 8, lat at 12, speed at 16, acceleration at 20 and type at 24. It
		// needs at least 28 input bytes.
		byte[] xybb = new byte[4];
		byte[] tsbb = new byte[8];
		System.arraycopy(bb, 0, tsbb, 0, 8);
		this.setTs(ByteUtils.bytesToLong(tsbb));
		System.arraycopy(bb, 8, xybb, 0, 4);
		this.setLng(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 12, xybb, 0, 4);
		this.setLat(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 16, xybb, 0, 4);
		this.setSpeed(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 20, xybb, 0, 4);
		this.setAcceleration(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 24, xybb, 0, 4);
		// type is read as a raw int, not as float bits, to match toByteArray.
		this.setType(ByteUtils.bytesToInt(xybb));
	}

}
