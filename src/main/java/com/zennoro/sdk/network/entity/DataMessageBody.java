package com.zennoro.sdk.network.entity;

import com.zennoro.sdk.network.exception.NetworkException;
import com.zennoro.sdk.util.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * @Description 需要携带一些额外参数的消息体父类
 *
 */
public abstract class DataMessageBody extends MessageBody {

    public long tenantID = 0; //租户ID

    public String driverID = ""; //司机ID

    public String carID = ""; //车辆ID

    public String tripID = ""; //行程ID

    public String deviceInfo = ""; //设备信息
    /**
     * Get method for tenantID
     *
     * @return the value of tenantID
     */
    public long getTenantID() {
        return tenantID;
    }

    /**
     * Set method for tenantID
     *
     * @param tenantID
     *            the value to be set for tenantID
     */
    public void setTenantID(long tenantID) {
        this.tenantID = tenantID;
    }

    /**
     * Get method for driverID
     *
     * @return the value of driverID
     */
    public String getDriverID() {
        return driverID;
    }

    /**
     * Set method for driverID
     *
     * @param driverID
     *            the value to be set for driverID
     */
    public void setDriverID(String driverID) {
        this.driverID = driverID;
    }

    /**
     * Get method for carID
     *
     * @return the value of carID
     */
    public String getCarID() {
        return carID;
    }

    /**
     * Set method for carID
     *
     * @param carID
     *            the value to be set for carID
     */
    public void setCarID(String carID) {
        this.carID = carID;
    }

    /**
     * Get method for tripID
     *
     * @return the value of tripID
     */
    public String getTripID() {
        return tripID;
    }

    /**
     * Set method for tripID
     *
     * @param tripID
     *            the value to be set for tripID
     */
    public void setTripID(String tripID) {
        this.tripID = tripID;
    }

    /**
     * Get method for deviceInfo
     *
     * @return the value of deviceInfo
     */
    public String getDeviceInfo() {
        return deviceInfo;
    }

    /**
     * Set method for deviceInfo
     *
     * @param deviceInfo
     *            the value to be set for deviceInfo
     */
    public void setDeviceInfo(String deviceInfo) {
        this.deviceInfo = deviceInfo;
    }

    /**
     * Implement of parent class's method.
     * 按照协议格式进行序列化的方法
     * @return byte[]
     * @throws NetworkException
     */
    @Override
    public byte[] toByteArray() throws NetworkException {
        // Layout: 8-byte tenant ID, then driver, trip, car and device info as UTF-8 with no
        // separators. The lengths travel in the header, so this order must match fromByteArray.
        // Fields default to "", and a null set here fails on getBytes.
        byte[] ret = ByteUtils.longToBytes(tenantID);
        try {
            ret = ByteUtils.concat(ret, driverID.getBytes("UTF-8"));
            ret = ByteUtils.concat(ret, tripID.getBytes("UTF-8"));
            ret = ByteUtils.concat(ret, carID.getBytes("UTF-8"));
            ret = ByteUtils.concat(ret, deviceInfo.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new NetworkException("安全认证消息中信息编码格式不被支持");
        }
        return ret;
    }

    /**
     * 反序列化的方法，根据消息头中记录的各个字段的长度来截取，然后转换对应的数据类型.
     * {@inheritDoc}
     */
    @Override
    public void fromByteArray(byte[] data, MessageHeader header) throws NetworkException {
        // Offsets add up from the header lengths. For example, a driver length of 3 and a trip
        // length of 5 put the trip at 11 and the car at 16. The data must hold at least 8 bytes
        // plus all four lengths, or arraycopy throws.
        byte[] temp = new byte[8];
        System.arraycopy(data, 0, temp, 0, 8);
        setTenantID(ByteUtils.bytesToLong(temp));
        try {
            temp = new byte[header.getDriverIDLenth()];
            System.arraycopy(data, 8, temp, 0, header.getDriverIDLenth());
            setDriverID(new String(temp, "UTF-8"));

            temp = new byte[header.getTripIDLenth()];
            System.arraycopy(data, 8 + header.getDriverIDLenth(), temp, 0, header.getTripIDLenth());
            setTripID(new String(temp, "UTF-8"));

            temp = new byte[header.getCarIDLenth()];
            System.arraycopy(data, 8 + header.getDriverIDLenth() + header.getTripIDLenth(), temp,
                    0, header.getCarIDLenth());
            setCarID(new String(temp, "UTF-8"));

            temp = new byte[header.getDeviceInfoLenth()];
            System.arraycopy(data,
                    8 + header.getDriverIDLenth() + header.getTripIDLenth() + header.getCarIDLenth(),
                    temp, 0, header.getDeviceInfoLenth());
            setDeviceInfo(new String(temp, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            throw new NetworkException("消息体中信息的编码格式不支持");
        }
    }
}
