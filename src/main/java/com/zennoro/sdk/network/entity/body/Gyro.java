/*
 * Holds one gyroscope sample and converts it to and from a 20-byte record. The layout is the same
 * as Accelerometer: an 8-byte timestamp, then x, y and z as float bit patterns.
 */
package com.zennoro.sdk.network.entity.body;

import com.zennoro.sdk.network.entity.Data;
import com.zennoro.sdk.util.ByteUtils;

public class Gyro extends Data {
	/**
	 * 纪元时间
	 */
	private long ts;

	/**
	 * 陀螺仪在x方向上的值
	 */
	private float x;
	/**
	 * 陀螺仪在y方向上的值
	 */
	private float y;
	/**
	 * 陀螺仪在z方向上的值
	 */
	private float z;

	public Gyro() {

	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public float getX() {
		return x;
	}

	public void setX(float x) {
		this.x = x;
	}

	public float getY() {
		return y;
	}

	public void setY(float y) {
		this.y = y;
	}

	public float getZ() {
		return z;
	}

	public void setZ(float z) {
		this.z = z;
	}

	@Override
	public byte[] toByteArray() {
		// The record is 8 + 3×4 = 20 bytes. SensorMessageBody copies each gyro record as exactly
		// 20 bytes.
		byte[] tsbb = ByteUtils.longToBytes(ts);
		byte[] xbb = ByteUtils.intToBytes(Float.floatToIntBits(x));
		byte[] ybb = ByteUtils.intToBytes(Float.floatToIntBits(y));
		byte[] zbb = ByteUtils.intToBytes(Float.floatToIntBits(z));
		byte[] result = ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(tsbb, xbb), ybb), zbb);
		return result;
	}

	@Override
	public void fromByteArray(byte[] bb) {
		// Reads ts at 0, x at 8, y at 12 and z at 16. It needs at least 20 input bytes.
		byte[] xybb = new byte[4];
		byte[] tsbb = new byte[8];
		System.arraycopy(bb, 0, tsbb, 0, 8);
		this.setTs(ByteUtils.bytesToLong(tsbb));
		System.arraycopy(bb, 8, xybb, 0, 4);
		this.setX(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 12, xybb, 0, 4);
		this.setY(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 16, xybb, 0, 4);
		this.setZ(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
	}

}
