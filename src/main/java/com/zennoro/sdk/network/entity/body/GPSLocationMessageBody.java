/*
 * Carries a list of GPS records after the prefix that DataMessageBody writes. It serializes them
 * back to back with no count, and parsing works out the count from the leftover length divided by
 * the 44-byte record size.
 */
package com.zennoro.sdk.network.entity.body;

import com.zennoro.sdk.network.entity.Data;
import com.zennoro.sdk.network.entity.DataMessageBody;
import com.zennoro.sdk.network.entity.MessageHeader;
import com.zennoro.sdk.network.exception.NetworkException;
import com.zennoro.sdk.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class GPSLocationMessageBody extends DataMessageBody {

	public GPSLocationMessageBody() {
		// The type code for GPS bodies.
		this.type = 0x0003;
	}

	private List<Data> gpsDataList = new ArrayList<Data>();

	public int getSize() {
		return gpsDataList.size();
	}

	public Data get(int i) {
		// Out-of-range indexes at or above the size return null instead of throwing. A negative
		// index still throws from ArrayList.
		if (i < gpsDataList.size()) {
			return gpsDataList.get(i);
		} else {
			return null;
		}
	}

	public void addGPSLocation(Data data) {
		gpsDataList.add(data);
	}

	public List<Data> getGpsDataList() {
		// Returns the live list, so changes through it affect what toByteArray writes.
		return gpsDataList;
	}

	public void setGpsDataList(List<Data> gpsDataList) {
		this.gpsDataList = gpsDataList;
	}

	@Override
	public byte[] toByteArray() throws NetworkException {
		// Records are appended in list order right after the superclass bytes, with no count in
		// between.
		byte[] result = super.toByteArray();
		for (int i = 0; i < gpsDataList.size(); i++) {
			result = ByteUtils.concat(result, gpsDataList.get(i).toByteArray());
		}
		return result;
	}

	@Override
	protected int getDataCount() {
		return gpsDataList.size();
	}

	@Override
	public void fromByteArray(byte[] message, MessageHeader messageHeader) throws NetworkException {
		super.fromByteArray(message, messageHeader);
		// The prefix length is 8 plus the driver, trip, car and device-info lengths from the
		// header. Whatever follows must be a whole number of 44-byte records. For example, a
		// prefix of 36 in a 124-byte message leaves 88 bytes, which is 2 records, at offsets 36
		// and 80.
		int size = message.length - (8 + messageHeader.getDriverIDLenth() + messageHeader.getTripIDLenth()
				+ messageHeader.getCarIDLenth() + messageHeader.getDeviceInfoLenth());
		if (size % 44 != 0) {
			throw new NetworkException("消息体格式不正确");
		}
		int gpsCount = size / 44;
		int headerLenth = 8 + messageHeader.getDriverIDLenth() + messageHeader.getTripIDLenth()
				+ messageHeader.getCarIDLenth();
		headerLenth = headerLenth + messageHeader.getDeviceInfoLenth();
		// Parsed records are added to whatever the list already holds; it is not cleared first.
		for (int i = 0; i < gpsCount; i++) {
			byte[] buf = new byte[44];
			System.arraycopy(message, i * 44 + headerLenth, buf, 0, 44);
			Data gpsData = new GPSLocation();
			gpsData.fromByteArray(buf);
			this.addGPSLocation(gpsData);
		}
	}

}
