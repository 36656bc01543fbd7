/*
 * Carries two lists of sensor records, accelerometer and gyro, after the prefix that
 * DataMessageBody writes. Each list is written as a 4-byte count followed by its 20-byte records,
 * accelerometer first. Parsing walks the same layout with a moving offset. It then requires that
 * the bytes consumed match the body size exactly, and it turns every failure into one
 * NetworkException.
 */
package com.zennoro.sdk.network.entity.body;

import com.zennoro.sdk.network.entity.Data;
import com.zennoro.sdk.network.entity.DataMessageBody;
import com.zennoro.sdk.network.entity.MessageHeader;
import com.zennoro.sdk.network.exception.NetworkException;
import com.zennoro.sdk.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class SensorMessageBody extends DataMessageBody {
	private List<Data> gyroDataList = new ArrayList<>();
	private List<Data> accelerometerDataList = new ArrayList<>();

	public SensorMessageBody() {
		// The type code for sensor bodies.
		this.type = 0x0008;
	}

	public int getAccelerometerCount() {
		return accelerometerDataList.size();
	}

	public int getGyroCount() {
		return getGyroDataList().size();
	}

	public int getSize() {
		// Counts only the gyro records, and so does getDataCount. Accelerometer records are not
		// included.
		return gyroDataList.size();
	}

	public Gyro getGyro(int i) {
		if (i < gyroDataList.size()) {
			// The cast assumes the gyro list holds only Gyro objects. addGyro accepts any Data,
			// and a different subclass would make this throw ClassCastException.
			return (Gyro) gyroDataList.get(i);
		} else {
			return null;
		}
	}

	public void addGyro(Data data) {
		gyroDataList.add(data);
	}

	public void addAccelerometer(Data data) {
		accelerometerDataList.add(data);
	}

	public List<Data> getGyroDataList() {
		return gyroDataList;
	}

	public void setGyroDataList(List<Data> gyroDataList) {
		this.gyroDataList = gyroDataList;
	}

	public List<Data> getAccelerometerDataList() {
		return accelerometerDataList;
	}

	public void setAccelerometerDataList(List<Data> accelerometerDataList) {
		this.accelerometerDataList = accelerometerDataList;
	}

	@Override
	public byte[] toByteArray() throws NetworkException {
		// The layout is the superclass prefix, the accelerometer count, the accelerometer records,
		// the gyro count, then the gyro records. fromByteArray reads them in the same order.
		byte[] result = super.toByteArray();
		result = ByteUtils.concat(result, ByteUtils.intToBytes(getAccelerometerCount()));
		for (int i = 0; i < accelerometerDataList.size(); i++) {
			result = ByteUtils.concat(result, accelerometerDataList.get(i).toByteArray());
		}
		result = ByteUtils.concat(result, ByteUtils.intToBytes(getGyroCount()));
		for (int i = 0; i < gyroDataList.size(); i++) {
			result = ByteUtils.concat(result, gyroDataList.get(i).toByteArray());
		}
		return result;
	}

	@Override
	protected int getDataCount() {
		return gyroDataList.size();
	}

	@Override
	public void fromByteArray(byte[] message, MessageHeader messageHeader) throws NetworkException {
		try {
			super.fromByteArray(message, messageHeader);
			// size is the body length left after the prefix of 8 plus the driver, trip, car and
			// device-info lengths. It is checked against the bytes actually consumed further down.
			int size = message.length - (8 + messageHeader.getDriverIDLenth() + messageHeader.getTripIDLenth()
					+ messageHeader.getCarIDLenth() + messageHeader.getDeviceInfoLenth());
			int headerLenth = 8 + messageHeader.getDriverIDLenth() + messageHeader.getTripIDLenth()
					+ messageHeader.getCarIDLenth();
			headerLenth = headerLenth + messageHeader.getDeviceInfoLenth();
			byte[] accelerometerCountBB = new byte[4];
			System.arraycopy(message, headerLenth, accelerometerCountBB, 0, 4);
			// A count that goes past the message makes arraycopy throw, and the catch below turns
			// that into a format error. A negative count skips the loop.
			int accelerometerCount = ByteUtils.bytesToInt(accelerometerCountBB);
			for (int i = 0; i < accelerometerCount; i++) {
				byte[] buf = new byte[20];
				// entries follow the 4-byte count
				System.arraycopy(message, i * 20 + headerLenth + 4, buf, 0, 20);
				Data accelerometerData = new Accelerometer();
				accelerometerData.fromByteArray(buf);
				this.addAccelerometer(accelerometerData);
			}
			// Moves the offset past the count and the records. For example, a prefix of 36 with 3
			// accelerometer records puts the gyro count at 36 + 4 + 60 = 100.
			headerLenth = headerLenth + 4 + accelerometerCount * 20;
			byte[] gyroCountBB = new byte[4];
			System.arraycopy(message, headerLenth, gyroCountBB, 0, 4);
			int gyroCount = ByteUtils.bytesToInt(gyroCountBB);
			for (int i = 0; i < gyroCount; i++) {
				byte[] buf = new byte[20];
				System.arraycopy(message, i * 20 + headerLenth + 4, buf, 0, 20);
				Data gyroData = new Gyro();
				gyroData.fromByteArray(buf);
				this.addGyro(gyroData);
			}
			headerLenth = headerLenth + 4 + gyroCount * 20;
			// The bytes consumed must equal size exactly. With 3 accelerometer and 2 gyro records,
			// size must be 4 + 60 + 4 + 40 = 108, so trailing bytes are rejected.
			if (size != headerLenth - (8 + messageHeader.getDriverIDLenth() + messageHeader.getTripIDLenth()
					+ messageHeader.getCarIDLenth() + messageHeader.getDeviceInfoLenth())) {
				throw new NetworkException("消息体格式不正确");
			}
		} catch (Exception e) {
			throw new NetworkException("消息体格式不正确");
		}

	}

}
