/*
 * Encodes an authentication body as an 8-byte tenant ID followed by the driver ID and car ID as
 * UTF-8 text. The strings have no length prefix or separator, so decoding depends on the driver
 * and car lengths carried in the MessageHeader. HeartBeatMessageBody reuses this layout with
 * another type code.
 */
package com.zennoro.sdk.network.entity.body;

import com.zennoro.sdk.network.entity.MessageBody;
import com.zennoro.sdk.network.entity.MessageHeader;
import com.zennoro.sdk.network.exception.NetworkException;
import com.zennoro.sdk.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class AuthenticationMessageBody extends MessageBody {
	
	public AuthenticationMessageBody(){
		// The type code is set in the constructor, so a subclass constructor that assigns its own
		// code replaces it.
		this.type = 0X0000;
	}
	
	private long tenantID;
	
	private String driverID;
	
	private String carID;

	public long getTenantID() {
		return tenantID;
	}

	public void setTenantID(long tenantID) {
		this.tenantID = tenantID;
	}

	public String getDriverID() {
		return driverID;
	}

	public void setDriverID(String driverID) {
		this.driverID = driverID;
	}

	public String getCarID() {
		return carID;
	}

	public void setCarID(String carID) {
		this.carID = carID;
	}
	
	@Override
	public byte[] toByteArray() throws NetworkException {
		// The output is the tenant bytes, then the driver bytes, then the car bytes, run together.
		// The header lengths used by fromByteArray must equal the UTF-8 byte counts, not the
		// character counts.
		byte[] tenantBuf = ByteUtils.longToBytes(tenantID);
		try {
			return ByteUtils.concat(ByteUtils.concat(tenantBuf, driverID.getBytes("UTF-8")),
					carID.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new NetworkException("安全认证消息中信息编码格式不被支持");
		}
	}
	
	@Override
	public void fromByteArray(byte[] message, MessageHeader messageHeader) {
		// The strings are cut out using the header lengths. For example, driver length 5 and car
		// length 7 give driver bytes 8 to 12 and car bytes 13 to 19.
		byte[] tenantBuf = new byte[8];
		System.arraycopy(message, 0, tenantBuf, 0, 8);
		this.setTenantID(ByteUtils.bytesToLong(tenantBuf));
		byte[] driverBuf = new byte[messageHeader.getDriverIDLenth()];
		System.arraycopy(message, 8, driverBuf, 0, messageHeader.getDriverIDLenth());
		this.setDriverID(new String(driverBuf, StandardCharsets.UTF_8));
		byte[] carBuf = new byte[messageHeader.getCarIDLenth()];
		System.arraycopy(message, 8 + messageHeader.getDriverIDLenth(), carBuf, 0, messageHeader.getCarIDLenth());
		this.setCarID(new String(carBuf, StandardCharsets.UTF_8));
	}

	@Override
	protected int getDataCount() {
		// Always reports exactly one item for this body.
		return 1;
	}

}
