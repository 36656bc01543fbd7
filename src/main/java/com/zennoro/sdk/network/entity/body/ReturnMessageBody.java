/*
 * Encodes a response body as a 2-byte content code followed by an optional UTF-8 description.
 * Parsing first checks the body length against the header's total and header lengths. It then
 * takes the description from the bytes between the code and the header's trailing padding.
 */
package com.zennoro.sdk.network.entity.body;

import com.zennoro.sdk.network.entity.MessageBody;
import com.zennoro.sdk.network.entity.MessageHeader;
import com.zennoro.sdk.network.exception.NetworkException;
import com.zennoro.sdk.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.nio.charset.StandardCharsets;

public class ReturnMessageBody extends MessageBody {

	public ReturnMessageBody() {
		this.type = 0x0002;
	}

	/**
	 * 响应内容(2 字节)
	 */
	private int content;
	/**
	 * 描述信息
	 */
	private String description = "";

	public int getContent() {
		return content;
	}

	public void setContent(int content) {
		this.content = content;
	}

	public String getDescription() {
		return description;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	@Override
	public byte[] toByteArray() throws NetworkException {
		// Writes the code high byte first, then the low byte. Only the low 16 bits survive, so
		// 0x12345 goes out as 0x23, 0x45.
		byte[] contentbb = new byte[] { (byte) (content >> 8), (byte) content };
		try {
			return ByteUtils.concat(contentbb, description.getBytes("UTF-8"));
		} catch (UnsupportedEncodingException e) {
			throw new NetworkException("返回的消息中Description编码格式不被支持");
		}
	}

	@Override
	public void fromByteArray(byte[] message, MessageHeader messageHeader) throws NetworkException {
		if (validateBodyLenth(message, messageHeader)) {
			// Rebuilds the code as an unsigned value from 0 to 65535. Masking with 0xff stops sign
			// extension of negative bytes.
			this.setContent(((message[0] & 0xff) << 8) | (message[1] & 0xff));
			// The description is taken only when bytes remain beyond the code and padding. For
			// example, a length of 12 with padding 2 gives 8 description bytes at offsets 2 to 9.
			// Otherwise the current description, "" by default, is kept.
			if (message.length > 2 + messageHeader.getPadding()) {
				byte[] descBb = new byte[message.length - 2 - messageHeader.getPadding()];
				System.arraycopy(message, 2, descBb, 0, message.length - 2 - messageHeader.getPadding());
				this.setDescription(new String(descBb, StandardCharsets.UTF_8));
			}
		} else {
			throw new NetworkException("消息体长度不正确");
		}
	}

	@Override
	protected int getDataCount() {
		return 1;
	}

	protected boolean validateBodyLenth(byte[] message, MessageHeader messageHeader) {
		// The body must be exactly total length minus header length and at least 2 bytes, enough
		// to hold the content code.
		long len = messageHeader.getTotalLength() - messageHeader.getHeaderLength();
		return message.length >= 2 && message.length == len;
	}

}
