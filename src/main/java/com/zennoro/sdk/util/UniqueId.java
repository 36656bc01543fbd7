/*
 * Generates 12-byte identifiers built from a seconds timestamp, a 3-byte machine seed, a 2-byte
 * process seed and a 3-byte counter. The hex text has 24 lowercase characters. The static block
 * fixes the seeds and a random counter start once per class load, and each new ID then takes the
 * next counter value. Equality and hashing use all four fields. Ordering compares the big-endian
 * bytes as unsigned values, so it follows timestamp, then machine, process and counter.
 */
package com.zennoro.sdk.util;

import android.annotation.SuppressLint;

import java.io.Serializable;
import java.net.NetworkInterface;
import java.nio.BufferUnderflowException;
import java.nio.ByteBuffer;
import java.security.SecureRandom;
import java.util.Date;
import java.util.Enumeration;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Global unique ID utility
 */
public final class UniqueId implements Serializable, Comparable {

	private static final long serialVersionUID = 3670079982654483072L;
	/**
	 * Starts at a random value; only its low 24 bits reach an ID, so values repeat after 16777216
	 * IDs.
	 */
	private static final AtomicInteger globalCounter;
	private static final char[] hexDigits;
	private static final int machineSeed;
	private static final short processSeed;

	/**
	 * Create a UniqueId
	 */
	public static UniqueId create() {
		return new UniqueId();
	}

	/**
	 * Create a UniqueId from the current time
	 */
	public UniqueId() {
		this(new Date());
	}

	/**
	 * Create a UniqueId
	 */
	private UniqueId(Date date) {
		// Milliseconds are cut to whole seconds and narrowed to int.
		this((int) (date.getTime() / 1000L), machineSeed, processSeed,
				globalCounter.getAndIncrement());
	}

	/**
	 * Private constructor
	 */
	private UniqueId(final int timestamp, final int machineId,
			final short processId, final int counter) {
		// The machine value must fit in 24 bits; computeMachineSeed masks its result, so the
		// public path never throws here.
		if ((machineId & 0xff000000) != 0) {
			throw new IllegalArgumentException(
					"The machine identifier must be between 0 and 16777215 (it must fit in three bytes).");
		}
		this.timestamp = timestamp;
		this.machine = machineId;
		this.process = processId;
		// Only the low 24 bits are kept, e.g. 0x01ABCDEF becomes 0xABCDEF and -1 becomes 0xFFFFFF.
		this.counter = counter & 0xffffff;
	}

	/**
	 * Transform to a byte array
	 */
	private byte[] toByteArray() {
		// The layout is big-endian: bytes 0-3 hold the timestamp, 4-6 the machine, 7-8 the process
		// and 9-11 the counter.
		byte[] bytes = new byte[12];
		bytes[0] = (byte) (timestamp >> 24);
		bytes[1] = (byte) (timestamp >> 16);
		bytes[2] = (byte) (timestamp >> 8);
		bytes[3] = (byte) (timestamp);
		bytes[4] = (byte) (machine >> 16);
		bytes[5] = (byte) (machine >> 8);
		bytes[6] = (byte) (machine);
		bytes[7] = (byte) (process >> 8);
		bytes[8] = (byte) (process);
		bytes[9] = (byte) (counter >> 16);
		bytes[10] = (byte) (counter >> 8);
		bytes[11] = (byte) (counter);
		return bytes;
	}

	/**
	 * Transform to a string
	 */
	public final String toHexString() {
		char[] chars = new char[24];
		int i = 0;
		for (byte b : toByteArray()) {
			// Shifting a negative byte sign-extends, so & 0xF keeps only the high nibble, e.g.
			// (byte) 0xA7 gives 'a' then '7'.
			chars[i++] = hexDigits[b >> 4 & 0xF];
			chars[i++] = hexDigits[b & 0xF];
		}
		return new String(chars);
	}

	/**
	 * Judge two UniqueIds are equal
	 */
	@Override
	public final boolean equals(Object obj) {
		if (this == obj) {
			return true;
		}

		if (obj == null || getClass() != obj.getClass()) {
			return false;
		}

		UniqueId other = (UniqueId) obj;

		if (counter != other.counter) {
			return false;
		}

		if (machine != other.machine) {
			return false;
		}

		if (process != other.process) {
			return false;
		}

		if (timestamp != other.timestamp) {
			return false;
		}

		return true;
	}

	/**
	 * Generate hashcode from this instance
	 */
	@Override
	public final int hashCode() {
		int result = timestamp;
		result = 31 * result + machine;
		result = 31 * result + (int) process;
		return 31 * result + counter;
	}

	/**
	 * Transform to a string
	 */
	@Override
	public final String toString() {
		return toHexString();
	}

	/**
	 * Compare with the specified UniqueId object
	 */
	@Override
	public final int compareTo(Object other) {
		if (other == null) {
			throw new NullPointerException();
		}

		byte[] byteArray = toByteArray();
		// A non-UniqueId argument fails the cast with ClassCastException.
		byte[] otherByteArray = ((UniqueId) other).toByteArray();

		for (int i = 0; i < 12; i++) {
			if (byteArray[i] != otherByteArray[i]) {
				// Comparing with & 0xFF treats bytes as unsigned, so 0x80 sorts after 0x7F.
				return ((byteArray[i] & 0xFF) < (otherByteArray[i] & 0xFF)) ? -1
						: 1;
			}
		}
		return 0;
	}

	// int: 32 bits, signed 4 bytes
	// UniqueId: 12 bytes, 96 bits
	private final int timestamp;
	private final int machine;
	private final short process;
	private final int counter;

	static {
		globalCounter = new AtomicInteger((new SecureRandom()).nextInt());
		hexDigits = new char[] { '0', '1', '2', '3', '4', '5', '6', '7', '8',
				'9', 'a', 'b', 'c', 'd', 'e', 'f' };
		try {
			machineSeed = computeMachineSeed();
			// The process seed keeps only the low 16 bits of a random int.
			processSeed = (short) (new SecureRandom()).nextInt();
		} catch (Exception e) {
			// Any failure here aborts class initialization, so no ID can be created.
			throw new RuntimeException(e);
		}
	}

	@SuppressLint("NewApi")
	private static int computeMachineSeed() {

		int machine;

		try {

			StringBuilder stringBuilder = new StringBuilder();
			// Concatenates each interface's text and its first six hardware-address bytes, read as
			// three chars; a shorter address stops at the first char that underflows.
			Enumeration en = NetworkInterface.getNetworkInterfaces();

			while (en.hasMoreElements()) {

				NetworkInterface ni = (NetworkInterface) en.nextElement();

				stringBuilder.append(ni.toString());

				byte mac[] = ni.getHardwareAddress();

				if (null != mac) {

					ByteBuffer byteBuffer = ByteBuffer.wrap(mac);

					try {
						stringBuilder.append(byteBuffer.getChar());
						stringBuilder.append(byteBuffer.getChar());
						stringBuilder.append(byteBuffer.getChar());
					} catch (BufferUnderflowException e) {
					}
				}
			}

			machine = stringBuilder.toString().hashCode();

		} catch (Throwable t) {
			// Any throwable during enumeration falls back to a random seed.
			machine = (new SecureRandom()).nextInt();
		}

		// Masking to 24 bits keeps the seed within the range the constructor checks.
		return machine & 0xffffff;
	}

}
