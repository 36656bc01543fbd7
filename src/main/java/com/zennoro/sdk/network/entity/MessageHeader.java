/*
 * Holds the fields of a binary message header and converts them to and from bytes. toByteArray
 * builds a 16-byte block: the four flags and the version share byte 1, the placeholder and padding
 * nibbles share byte 7, and the counters are written big-endian. It then appends a 32-byte access
 * token unless the connection is reused or the type is 2. fromByteArray reverses this and passes
 * each decoded value through the setters, so the range-checked version, type and padding keep
 * their old values when a decoded number falls outside 0 to 14.
 */
package com.zennoro.sdk.network.entity;

import com.zennoro.sdk.network.exception.NetworkException;
import com.zennoro.sdk.util.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * <pre>
 * Message header:
 *
		| headerLength |   byte 0
		| version | flags |  byte 1
		|      type     |  byte 2
		| driverIDLenth | byte 3
		| carIDLenth    | byte 4
		| tripIDLenth   | byte 5
		| deviceInfoLenth | byte 6
		| placeHolderLen  | padding | byte 7 (padding 仅有4位有效位， 0--3)
		sequenceNum           |   byte 8~9
		messageCount          |   byte 10~11
		|			 	totalLength			     |   byte 12~15
 *
 * 非复用连接且类型不为2时，后跟32字节的 accessToken
</pre>

 */
public class MessageHeader {
	/**
	 * Candidate values for the four-bit version nibble of byte 1; setVersion accepts 0 to 14.
	 */
	public final static int HEADER_VERSION1 = 1;
	public final static int HEADER_VERSION2 = 2;

	
	/**
	 * Set by setHeaderLength and by fromByteArray from byte 0, but getHeaderLength never reads it.
	 */
	private int headerLength;
//4bit
	private int version;
	/**
	 * The four flags take bits 0 to 3 of byte 1 in this order: new session, encrypt, compressed,
	 * reused. The version takes bits 4 to 7.
	 */
	private boolean isNewSession;
	private boolean isEncrypt;
	private boolean isCompressed;
	private boolean isReused;
//	8bit
	private int type;
//	8bit
	private int driverIDLenth;
//8bit
	private int carIDLenth;
//8bit
	private int tripIDLenth;
//8bit
	private int deviceInfoLenth;
//placeHolderLen  4 + padding  4
	private int padding;
	/**
	 * Only its low four bits are written, into bits 4 to 7 of byte 7; setPlaceholader does no
	 * range check.
	 */
	private int placeholader;
//	16bit
	private int seqNo;
//	16bit
	private int messageCount;
	//32bit
	private int totalLength;
	
	/**
	 * Written as exactly 32 UTF-8 bytes at offset 16, but only when the connection is not reused
	 * and the type is not 2.
	 */
	private String accessToken;

	public void setPlaceholader(int placeholader) {
		this.placeholader = placeholader;
	}

	public int getHeaderLength() {
		// 48 is the 16 fixed bytes plus the 32-byte token; reused connections and type 2 carry no
		// token, giving 16.
		return ((!this.isReused && this.type != 2) ? 48
				: 16);
	}

	public void setHeaderLength(int headerLength) {
		this.headerLength = headerLength;
	}

	public int getVersion() {
		return version;
	}

	public void setVersion(int version) {
		// Values outside 0 to 14 are dropped silently and the previous version stays.
		if (version < 15 && version >= 0) {
			this.version = version;
		}
	}

	public boolean isNewSession() {
		return isNewSession;
	}

	public void setNewSession(boolean isNewSession) {
		this.isNewSession = isNewSession;
	}

	public boolean isEncrypt() {
		return isEncrypt;
	}

	public void setEncrypt(boolean isEncrypt) {
		this.isEncrypt = isEncrypt;
	}

	public boolean isCompressed() {
		return isCompressed;
	}

	public void setCompressed(boolean isCompressed) {
		this.isCompressed = isCompressed;
	}

	public boolean isReused() {
		return isReused;
	}

	public void setReused(boolean isReused) {
		this.isReused = isReused;
	}

	public int getType() {
		return type;
	}

	public void setType(int type) {
		// Same 0 to 14 filter as setVersion, although type fills a whole byte in the header.
		if (type < 15 && type >= 0) {
			this.type = type;
		}
	}

	public int getPadding() {
		return padding;
	}

	public void setPadding(int padding) {
		// Padding shares byte 7 with the placeholder, so it must stay in the low four bits;
		// out-of-range values are ignored.
		if (padding < 15 && padding >= 0) {
			this.padding = padding;
		}
	}

	public int getDriverIDLenth() {
		return driverIDLenth;
	}

	public void setDriverIDLenth(int driverIDLenth) {
		this.driverIDLenth = driverIDLenth;
	}

	public int getCarIDLenth() {
		return carIDLenth;
	}

	public void setCarIDLenth(int carIDLenth) {
		this.carIDLenth = carIDLenth;
	}

	public int getTripIDLenth() {
		return tripIDLenth;
	}

	public void setTripIDLenth(int tripIDLenth) {
		this.tripIDLenth = tripIDLenth;
	}

	public int getDeviceInfoLenth() {
		return deviceInfoLenth;
	}

	public void setDeviceInfoLenth(int deviceInfoLenth) {
		this.deviceInfoLenth = deviceInfoLenth;
	}

	public int getSeqNo() {
		return seqNo;
	}

	public void setSeqNo(int seqNo) {
		this.seqNo = seqNo;
	}

	public int getMessageCount() {
		return messageCount;
	}

	public void setMessageCount(int messageCount) {
		this.messageCount = messageCount;
	}

	public int getTotalLength() {
		return totalLength;
	}

	public void setTotalLength(int totalLength) {
		this.totalLength = totalLength;
	}

	public String getAccessToken() {
		return accessToken;
	}

	public void setAccessToken(String accessToken) {
		this.accessToken = accessToken;
	}

	public byte[] toByteArray() throws NetworkException {
		byte[] bytes = new byte[16];
		// Must agree with getHeaderLength: 16 when reused or type 2, otherwise 48.
		byte headerLenByte = (byte) ((this.isReused || (this.type == 2)) ? 16
						: 48);
		byte flagByte = 0;
		// flagbyte
		int i = 0;
		// Each flag is ORed into its own bit. For example, version 2 with encrypt and reused set
		// gives 0x20 | 0x02 | 0x08 = 0x2A.
		flagByte = (byte) (flagByte | (this.isNewSession ? 1 : 0 & 0xff));
		flagByte = (byte) (flagByte | ((this.isEncrypt ? 1 : 0) << 1 & 0xff));
		flagByte = (byte) (flagByte | ((this.isCompressed ? 1 : 0) << 2 & 0xff));
		flagByte = (byte) (flagByte | ((this.isReused ? 1 : 0) << 3 & 0xff));

		flagByte = (byte) (flagByte | (version << 4 & 0xff));

		bytes[0] = headerLenByte;
		bytes[1] = flagByte;
		bytes[2] = (byte) type;
		bytes[3] = (byte) driverIDLenth;
		bytes[4] = (byte) carIDLenth;
		bytes[5] = (byte) tripIDLenth;
		bytes[6] = (byte) deviceInfoLenth;

		byte placeholaderpadding = 0;
		byte perByte = (byte) placeholader;
		// The placeholder's four low bits go to bits 4 to 7.
		for (i = 3; i >= 0; i--) {
			placeholaderpadding = (byte) (placeholaderpadding | ((perByte >> i) & 1) << (4 + i));
		}
		// With placeholder 5 and padding 3, byte 7 becomes 0x50 | 0x03 = 0x53.
		placeholaderpadding = (byte) (placeholaderpadding | (byte) padding);

		bytes[7] = placeholaderpadding;

		// Big-endian, high byte first; only the low 16 bits survive, so a seqNo of 0x12345 is sent
		// as 0x23, 0x45.
		bytes[8] = (byte) (seqNo >> 8);
		bytes[9] = (byte) seqNo;
		bytes[10] = (byte) (messageCount >> 8);
		bytes[11] = (byte) messageCount;

		// Four bytes big-endian; for example, a totalLength of 300 becomes 00 00 01 2C.
		bytes[12] = (byte) (totalLength >> 24);
		bytes[13] = (byte) (totalLength >> 16);
		bytes[14] = (byte) (totalLength >> 8);
		bytes[15] = (byte) totalLength;
		try {
			// accessToken must be non-null whenever isReused is false, type 2 included, because
			// getBytes runs before the type test. On success the result is 48 bytes.
			if (!this.isReused) {
				byte[] b = this.accessToken.getBytes("UTF-8");
				// The UTF-8 encoding must be exactly 32 bytes. Type 2 carries no token, and its
				// header stays 16 bytes.
				if (b.length == 32 && this.type != 2) {
					bytes = ByteUtils.concat(bytes, b);
				} else if(this.type != 2){
					throw new NetworkException("accessToken的长度不正确");
				}
			}
		} catch (UnsupportedEncodingException e) {
			throw new NetworkException("accessToken的编码格式不被支持");
		}
		return bytes;
	}

	public void fromByteArray(byte[] bytes) throws NetworkException {
		// Null or one-byte input leaves every field as it was.
		if (bytes != null && bytes.length > 1) {
			// Each byte is masked with 0xff because Java bytes are signed; 0x90 would otherwise
			// read as -112.
			setHeaderLength(bytes[0] & 0xff);
			// The high nibble of byte 1 is the version and each low bit is one flag, mirroring
			// toByteArray.
			setVersion((bytes[1] & 0xff) >> 4);
			setNewSession((bytes[1] & 0x1) == 1);
			setEncrypt(((bytes[1] & 0x2) >> 1) == 1);
			setCompressed(((bytes[1] & 0x4) >> 2) == 1);
			setReused(((bytes[1] & 0x8) >> 3) == 1);

			setType(bytes[2] & 0xff);
			setDriverIDLenth(bytes[3] & 0xff);
			setCarIDLenth(bytes[4] & 0xff);
			setTripIDLenth(bytes[5] & 0xff);
			setDeviceInfoLenth(bytes[6] & 0xff);
			// The high nibble of byte 7 goes to the placeholder and the low nibble to padding; a
			// low nibble of 15 is rejected by setPadding, so the old padding stays.
			setPlaceholader((bytes[7] & 0xff) >> 4);
			setPadding(bytes[7] & 0xf);
			setSeqNo((bytes[8] & 0xff) << 8 | (bytes[9] & 0xff));
			setMessageCount((bytes[10] & 0xff) << 8 | (bytes[11] & 0xff));
			setTotalLength((bytes[12] & 0xff) << 24 | (bytes[13] & 0xff) << 16
					| (bytes[14] & 0xff) << 8 | bytes[15] & 0xff);
			if (!this.isReused) {
				if ((getHeaderLength() == 48) || this.type == 2) {

					if (this.type != 2) {
						// Bytes 16 to 47 become the token String using the platform default
						// charset.
						byte[] accessT = new byte[32];
						System.arraycopy(bytes, 16, accessT, 0, 32);
						setAccessToken(new String(accessT));
					}
				} else {
					throw new NetworkException("短连接的消息头长度应该是48字节");
				}
			} else {
				if (getHeaderLength() != 16) {
					throw new NetworkException("长连接的消息头长度应该是16字节");
				}
			}
		}
	}
}
