/*
 * Holds one accelerometer sample, a timestamp plus x, y and z floats, and turns it into a flat
 * byte record and back. toByteArray writes the timestamp first and then each float as its IEEE bit
 * pattern. fromByteArray reads the same order from offsets 0, 8, 12 and 16, so a change to one
 * method must be mirrored in the other.
 */
package com.zennoro.sdk.network.entity.body;

import com.zennoro.sdk.network.entity.Data;
import com.zennoro.sdk.util.ByteUtils;

public class Accelerometer extends Data {
	private long ts;
	private float accx;
	private float accy;
	private float accz;

	public Accelerometer() {

	}

	public long getTs() {
		return ts;
	}

	public void setTs(long ts) {
		this.ts = ts;
	}

	public float getAccx() {
		return accx;
	}

	public void setAccx(float accx) {
		this.accx = accx;
	}

	public float getAccy() {
		return accy;
	}

	public void setAccy(float accy) {
		this.accy = accy;
	}

	public float getAccz() {
		return accz;
	}

	public void setAccz(float accz) {
		this.accz = accz;
	}

	@Override
	public byte[] toByteArray() {
		byte[] tsbb = ByteUtils.longToBytes(ts);
		byte[] xbb = ByteUtils.intToBytes(Float.floatToIntBits(accx));
		byte[] ybb = ByteUtils.intToBytes(Float.floatToIntBits(accy));
		byte[] zbb = ByteUtils.intToBytes(Float.floatToIntBits(accz));
		byte[] result = ByteUtils.concat(ByteUtils.concat(ByteUtils.concat(tsbb, xbb), ybb), zbb);
		return result;
	}

	@Override
	public void fromByteArray(byte[] bb) {
		// One 4-byte scratch buffer is reused for all three floats, which is safe because each
		// arraycopy overwrites all four bytes. The input must hold at least 20 bytes, or arraycopy
		// throws IndexOutOfBoundsException.
		byte[] xybb = new byte[4];
		byte[] tsbb = new byte[8];
		System.arraycopy(bb, 0, tsbb, 0, 8);
		this.setTs(ByteUtils.bytesToLong(tsbb));
		System.arraycopy(bb, 8, xybb, 0, 4);
		this.setAccx(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 12, xybb, 0, 4);
		this.setAccy(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
		System.arraycopy(bb, 16, xybb, 0, 4);
		this.setAccz(Float.intBitsToFloat(ByteUtils.bytesToInt(xybb)));
	}

}
