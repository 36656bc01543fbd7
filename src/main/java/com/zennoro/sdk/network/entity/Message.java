/*
 * Holds a MessageHeader and a MessageBody and keeps the header consistent with the body. Setting
 * the body derives the header's type, padding, count, per-field UTF-8 lengths and total length.
 * Most other accessors delegate straight to the header. toByteArray emits header bytes followed by
 * body bytes. generateReturnMessage builds a reply from received header bytes and a status code
 * and description.
 */
package com.zennoro.sdk.network.entity;

import com.zennoro.sdk.network.entity.body.ReturnMessageBody;
import com.zennoro.sdk.network.exception.NetworkException;
import com.zennoro.sdk.util.ByteUtils;

import java.io.UnsupportedEncodingException;
import java.lang.reflect.Field;
import java.lang.reflect.Method;

/**
 * @Description 网络传输标准消息结构封装类
 *
 */
public class Message {
	
	/**
	 * Header object.
	 */
	private MessageHeader header = new MessageHeader();
	
	/**
	 * Body object.
	 */
	private MessageBody body;
	
	/**
	 * Get method for header
	 * 
	 * @return the value of header
	 */
	public MessageHeader getHeader() {
		return header;
	}

	
	/**
	 * Set method for header
	 * 
	 * @param header
	 *            the value to be set for header
	 */
	public void setHeader(MessageHeader header) {
		this.header = header;
	}


	/**
	 * Get method for body
	 * 
	 * @return the value of body
	 */
	public MessageBody getBody() {
		return body;
	}


	/**
	 * Set method for body
	 * 
	 * @param body
	 *            the value to be set for body
	 */
	public void setBody(MessageBody body) throws NetworkException {
		// The body is stored before the header is derived from it, and the header's existing
		// header length must already be set because the total depends on it.
		this.body = body;
		/*
		 * 调用了setBody方法之后，说明该消息结构对象已经生成了完整的消息报文信息
		 * 因此，需要根据报文相关具体的数据生成对应报文头的数据
		 */
		header.setType(body.getType());
		header.setPadding(body.getPadding());
		header.setMessageCount(body.getDataCount());
		
		// getFields returns public fields, including inherited ones. Each field's value is read
		// through its matching getter, and a null value skips that field, leaving its header
		// length unchanged.
		Class<?> clazz = body.getClass();
		Field[] fields = clazz.getFields();
		for(Field f : fields){
			Object obj = null;
			String fieldName = f.getName();
			// Builds the getter name by uppercasing only the first letter, so "driverID" maps to
			// getDriverID.
			String tmpName = fieldName.substring(0, 1).toUpperCase() + fieldName.substring(1);
			Method method;
			try {
				method = body.getClass().getMethod("get" + tmpName);
				obj = method.invoke(body);	
				if(obj == null){
					continue;
				}		
			} catch (Exception e) {
				e.printStackTrace();
			} 
			try{
				
				// The lengths are UTF-8 byte counts that DataMessageBody.fromByteArray uses to
				// slice the fields back apart. For example, "张三" gives 6.
				if(fieldName.equals("driverID")){
					header.setDriverIDLenth(((String)obj).getBytes("UTF-8").length);
				}
				if(fieldName.equals("carID")){
					header.setCarIDLenth(((String)obj).getBytes("UTF-8").length);
				}
				if(fieldName.equals("tripID")){
					header.setTripIDLenth(((String)obj).getBytes("UTF-8").length);
				}
				if(fieldName.equals("deviceInfo")){
					header.setDeviceInfoLenth(((String)obj).getBytes("UTF-8").length);
				}
				
			}catch(UnsupportedEncodingException e){
				throw new NetworkException("消息体中信息的编码格式不支持");
			}
		}
		
		// The body is serialized here only to measure its size, so a body that fails to encode
		// makes setBody throw.
		header.setTotalLength(header.getHeaderLength() + body.toByteArray().length);
	}


	public int getVersion() {
		return header.getVersion();
	}

	/**
	 * 仅接受0到14之间的版本号，其他值被忽略.
	 * @param version
	 */
	public void setVersion(int version) {
		if(version < 15 && version >= 0){
			header.setVersion(version);
		}
	}
	
	public boolean isNewSession() {
		return header.isNewSession();
	}

	public void setNewSession(boolean newSession) {
		header.setNewSession(newSession);
	}

	public boolean isEncrypt() {
		return header.isEncrypt();
	}

	public void setEncrypt(boolean encrypt) {
		header.setEncrypt(encrypt);
	}

	public boolean isCompressed() {
		return header.isCompressed();
	}

	public void setCompressed(boolean compressed) {
		header.setCompressed(compressed);
	}

	public boolean isReused() {
		return header.isReused();
	}

	public void setReused(boolean reused) {
		header.setReused(reused);
	}

	public int getSeqNo() {
		return header.getSeqNo();
	}

	public void setSeqNo(int seqNo) {
		header.setSeqNo(seqNo);
	}

	public int getMessageCount() {
		return header.getMessageCount();
	}

	public void setMessageCount(int messageCount) {
		header.setMessageCount(messageCount);
	}

	public String getAccessToken() {
		return header.getAccessToken();
	}

	public void setAccessToken(String accessToken) {
		header.setAccessToken(accessToken);
	}
	
	/**
	 * The type is read from the body, not the header, so this requires a body to be set.
	 */
	public int getType(){
		return body.getType();
	}
	
	/**
	 * 将整体的消息结构对象序列化为byte数组.
	 * @return byte[]
	 */
	public byte[] toByteArray() throws NetworkException{
		// The header and body are concatenated with no separator, and the receiver splits them
		// using the header's lengths.
		byte[] headerData = header.toByteArray();
		byte[] bodyData = body.toByteArray();
		return ByteUtils.concat(headerData, bodyData);
	}
	
	public Message fromByteAray(byte[] data){
		return null;
	}


	/**
	 * Parses the received header, resets it for a reply and attaches a ReturnMessageBody carrying
	 * the numeric code and description.
	 */
	public void generateReturnMessage(byte[] headerData,String returnContent,String returnDesc)throws NetworkException {
		MessageHeader headerMessage = new MessageHeader();
		headerMessage.fromByteArray(headerData);
		headerMessage.setHeaderLength(16);//设置消息头长度为16
		headerMessage.setAccessToken("");
		headerMessage.setType(2);
		ReturnMessageBody returnMessageBody = new ReturnMessageBody();
		// A non-numeric returnContent makes Integer.valueOf throw NumberFormatException, which is
		// not caught here.
		returnMessageBody.setContent(Integer.valueOf(returnContent));
		returnMessageBody.setDescription(returnDesc);
		try {
			// The total is the description's UTF-8 byte count plus 18, so "ok" gives 20.
			headerMessage.setTotalLength(returnDesc.getBytes("UTF-8").length+18);//总长度
		} catch (UnsupportedEncodingException e) {
			throw new NetworkException("消息体中description的编码格式不支持");
		}
		// setBody runs while this.header is still the previous header, so its derived values land
		// there. Then setHeader swaps in headerMessage with the values set above.
		this.setBody(returnMessageBody);
		this.setHeader(headerMessage);
	}
}
