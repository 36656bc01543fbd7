/*
 * Carries a list of special-behavior records after the prefix that DataMessageBody writes. It
 * writes them back to back with no count, and parsing works out the count by dividing the leftover
 * length by 28.
 */
package com.zennoro.sdk.network.entity.body;

import com.zennoro.sdk.network.entity.Data;
import com.zennoro.sdk.network.entity.DataMessageBody;
import com.zennoro.sdk.network.entity.MessageHeader;
import com.zennoro.sdk.network.exception.NetworkException;
import com.zennoro.sdk.util.ByteUtils;

import java.util.ArrayList;
import java.util.List;

public class SpecialBehaviorMessageBody extends DataMessageBody {

	private List<Data> dataList = new ArrayList<Data>();

	public SpecialBehaviorMessageBody() {
		// The type code for special-behavior bodies.
		this.type = 0x0004;
	}

	@Override
	protected int getDataCount() {
		return dataList.size();
	}

	public void addSpecialBehavior(Data data) {
		dataList.add(data);
	}

	@Override
	public byte[] toByteArray() throws NetworkException {
		// Records follow the superclass bytes directly, in the order they were added.
		byte[] result = super.toByteArray();
		for (int i = 0; i < dataList.size(); i++) {
			result = ByteUtils.concat(result, dataList.get(i).toByteArray());
		}
		return result;
	}

	@Override
	public void fromByteArray(byte[] message, MessageHeader messageHeader) throws NetworkException {
		super.fromByteArray(message, messageHeader);
		// The leftover length must be a multiple of 28. For example, 56 bytes give 2 records, and
		// 30 bytes are rejected before any record is parsed.
		int size = message.length - (8 + messageHeader.getDriverIDLenth() + messageHeader.getTripIDLenth()
				+ messageHeader.getCarIDLenth() + messageHeader.getDeviceInfoLenth());
		if (size % 28 != 0) {
			throw new NetworkException("消息体格式不正确");
		}
		int dataCount = size / 28;
		int headerLenth = 8 + messageHeader.getDriverIDLenth() + messageHeader.getTripIDLenth()
				+ messageHeader.getCarIDLenth();
		headerLenth = headerLenth + messageHeader.getDeviceInfoLenth();
		for (int i = 0; i < dataCount; i++) {
			byte[] buf = new byte[28];
			// Record i starts at headerLenth + i × 28.
			System.arraycopy(message, i * 28 + headerLenth, buf, 0, 28);
			Data data = new SpecialBehavior();
			data.fromByteArray(buf);
			this.addSpecialBehavior(data);
		}
	}

}
