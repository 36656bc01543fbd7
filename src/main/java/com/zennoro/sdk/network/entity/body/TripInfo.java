/*
 * Holds one trip record and converts it to and from bytes: start and end positions and times,
 * distance, trip time, two speeds, a run of int counters and goals, a validType, and five reserve
 * text fields. toByteArray and fromByteArray share one layout. The first part is a fixed 108-byte
 * block of 4-byte ints, floats stored as their IEEE 754 int bits, and two 8-byte longs. After it
 * come five length-prefixed UTF-8 strings. The fixed fields sit at constant offsets, but each
 * reserve field's offset is the sum of the lengths before it, so those fields are read strictly in
 * order.
 */
package com.zennoro.sdk.network.entity.body;

import com.zennoro.sdk.network.entity.Data;
import com.zennoro.sdk.util.ByteUtils;

import java.io.UnsupportedEncodingException;

/**
 * The fromByteArray(byte[]) override here is what TripInfoMessageBody calls on each record slice
 * it cuts from a received message.
 */
public class TripInfo extends Data {
    /**
     * Float positions and measurements travel as the 4-byte int form of their bits, written with
     * Float.floatToIntBits and read back with Float.intBitsToFloat.
     */
    private float startLongitude;
    private float startLatiude;
    /**
     * Written and read as an 8-byte long at offsets 8 to 15 of the fixed block; endTime likewise
     * occupies 24 to 31.
     */
    private long startTime;
    private float endLongitude;
    private float endLatiude;
    private long endTime;
    private float distance;
    /**
     * An int, not a float, at offset 36 between distance and averageSpeed.
     */
    private int tripTime;
    private float averageSpeed;
    private float peekSpeed;
    /**
     * The fields from accelerateNum through validType are fifteen consecutive 4-byte ints at
     * offsets 48 to 107, in declaration order, which is also the order toByteArray writes them.
     */
    private int accelerateNum;
    private int decelerateNum;
    private int highSpeedturnNum;
    private int hardTurnNum;
    private int goodTurnNum;
    private int smoothStartNum;
    private int smoothStopNum;
    private int nonsmoothStartNum;
    private int nonsmoothStopNum;
    private int drivingstyleGoal;
    private int economicGoal;
    private int smoothGoal;
    private int focusGoal;
    private int environmentGoal;
    private int validType;
    
    
    /**
     * Each reserve field is a pair: a 2-byte length followed by that many UTF-8 bytes. toByteArray
     * writes the stored length as it is, without computing it from the string. For fromByteArray
     * to land on the next field, the length must equal the string's UTF-8 byte count, not its char
     * count. For example, a one-char string "é" is two UTF-8 bytes, so its length must be 2.
     */
    private short reserveField1Length;
    private String reserveField1Value;
    private short reserveField2Length;
    private String reserveField2Value;
    private short reserveField3Length;
    private String reserveField3Value;
    private short reserveField4Length;
    private String reserveField4Value;
    private short reserveField5Length;
    private String reserveField5Value;
    
    public float getStartLongitude() {
        return startLongitude;
    }

    public void setStartLongitude(float startLongitude) {
        this.startLongitude = startLongitude;
    }

    public float getStartLatiude() {
        return startLatiude;
    }

    public void setStartLatiude(float startLatiude) {
        this.startLatiude = startLatiude;
    }

    public long getStartTime() {
        return startTime;
    }

    public void setStartTime(long startTime) {
        this.startTime = startTime;
    }

    public float getEndLongitude() {
        return endLongitude;
    }

    public void setEndLongitude(float endLongitude) {
        this.endLongitude = endLongitude;
    }

    public float getEndLatiude() {
        return endLatiude;
    }

    public void setEndLatiude(float endLatiude) {
        this.endLatiude = endLatiude;
    }

    public long getEndTime() {
        return endTime;
    }

    public void setEndTime(long endTime) {
        this.endTime = endTime;
    }

    public float getDistance() {
        return distance;
    }

    public void setDistance(float distance) {
        this.distance = distance;
    }

    public int getTripTime() {
        return tripTime;
    }

    public void setTripTime(int tripTime) {
        this.tripTime = tripTime;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public float getPeekSpeed() {
        return peekSpeed;
    }

    public void setPeekSpeed(float peekSpeed) {
        this.peekSpeed = peekSpeed;
    }

    public int getAccelerateNum() {
        return accelerateNum;
    }

    public void setAccelerateNum(int accelerateNum) {
        this.accelerateNum = accelerateNum;
    }

    public int getDecelerateNum() {
        return decelerateNum;
    }

    public void setDecelerateNum(int decelerateNum) {
        this.decelerateNum = decelerateNum;
    }

    public int getHighSpeedturnNum() {
        return highSpeedturnNum;
    }

    public void setHighSpeedturnNum(int highSpeedturnNum) {
        this.highSpeedturnNum = highSpeedturnNum;
    }

    public int getHardTurnNum() {
        return hardTurnNum;
    }

    public void setHardTurnNum(int hardTurnNum) {
        this.hardTurnNum = hardTurnNum;
    }

    public int getGoodTurnNum() {
        return goodTurnNum;
    }

    public void setGoodTurnNum(int goodTurnNum) {
        this.goodTurnNum = goodTurnNum;
    }

    public int getSmoothStartNum() {
        return smoothStartNum;
    }

    public void setSmoothStartNum(int smoothStartNum) {
        this.smoothStartNum = smoothStartNum;
    }

    public int getSmoothStopNum() {
        return smoothStopNum;
    }

    public void setSmoothStopNum(int smoothStopNum) {
        this.smoothStopNum = smoothStopNum;
    }

    public int getNonsmoothStartNum() {
        return nonsmoothStartNum;
    }

    public void setNonsmoothStartNum(int nonsmoothStartNum) {
        this.nonsmoothStartNum = nonsmoothStartNum;
    }

    public int getNonsmoothStopNum() {
        return nonsmoothStopNum;
    }

    public void setNonsmoothStopNum(int nonsmoothStopNum) {
        this.nonsmoothStopNum = nonsmoothStopNum;
    }

    public int getDrivingstyleGoal() {
        return drivingstyleGoal;
    }

    public void setDrivingstyleGoal(int drivingstyleGoal) {
        this.drivingstyleGoal = drivingstyleGoal;
    }

    public int getEconomicGoal() {
        return economicGoal;
    }

    public void setEconomicGoal(int economicGoal) {
        this.economicGoal = economicGoal;
    }

    public int getSmoothGoal() {
        return smoothGoal;
    }

    public void setSmoothGoal(int smoothGoal) {
        this.smoothGoal = smoothGoal;
    }

    public int getFocusGoal() {
        return focusGoal;
    }

    public void setFocusGoal(int focusGoal) {
        this.focusGoal = focusGoal;
    }

    public int getEnvironmentGoal() {
        return environmentGoal;
    }

    public void setEnvironmentGoal(int environmentGoal) {
        this.environmentGoal = environmentGoal;
    }

    public int getValidType() {
        return validType;
    }

    public void setValidType(int validType) {
        this.validType = validType;
    }

    public short getReserveField1Length() {
        return reserveField1Length;
    }

    public void setReserveField1Length(short reserveField1Length) {
        this.reserveField1Length = reserveField1Length;
    }

    public String getReserveField1Value() {
        return reserveField1Value;
    }

    public void setReserveField1Value(String reserveField1Value) {
        this.reserveField1Value = reserveField1Value;
    }

    public short getReserveField2Length() {
        return reserveField2Length;
    }

    public void setReserveField2Length(short reserveField2Length) {
        this.reserveField2Length = reserveField2Length;
    }

    public String getReserveField2Value() {
        return reserveField2Value;
    }

    public void setReserveField2Value(String reserveField2Value) {
        this.reserveField2Value = reserveField2Value;
    }

    public short getReserveField3Length() {
        return reserveField3Length;
    }

    public void setReserveField3Length(short reserveField3Length) {
        this.reserveField3Length = reserveField3Length;
    }

    public String getReserveField3Value() {
        return reserveField3Value;
    }

    public void setReserveField3Value(String reserveField3Value) {
        this.reserveField3Value = reserveField3Value;
    }

    public short getReserveField4Length() {
        return reserveField4Length;
    }

    public void setReserveField4Length(short reserveField4Length) {
        this.reserveField4Length = reserveField4Length;
    }

    public String getReserveField4Value() {
        return reserveField4Value;
    }

    public void setReserveField4Value(String reserveField4Value) {
        this.reserveField4Value = reserveField4Value;
    }

    public short getReserveField5Length() {
        return reserveField5Length;
    }

    public void setReserveField5Length(short reserveField5Length) {
        this.reserveField5Length = reserveField5Length;
    }

    public String getReserveField5Value() {
        return reserveField5Value;
    }

    public void setReserveField5Value(String reserveField5Value) {
        this.reserveField5Value = reserveField5Value;
    }

    @Override
    public byte[] toByteArray() {
        // Builds the fixed block in the same order and widths that fromByteArray reads: floats as
        // 4 bytes of bits, times as 8-byte longs, ints as 4 bytes. That comes to 108 bytes before
        // the reserve section. value is reassigned to each concat result, so it grows one field at
        // a time.
        byte[] value = ByteUtils.intToBytes(Float.floatToIntBits(startLongitude));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(Float.floatToIntBits(startLatiude)));
        value = ByteUtils.concat(value, ByteUtils.longToBytes(startTime));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(Float.floatToIntBits(endLongitude)));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(Float.floatToIntBits(endLatiude)));
        value = ByteUtils.concat(value, ByteUtils.longToBytes(endTime));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(Float.floatToIntBits(distance)));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(tripTime));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(Float.floatToIntBits(averageSpeed)));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(Float.floatToIntBits(peekSpeed)));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(accelerateNum));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(decelerateNum));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(highSpeedturnNum));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(hardTurnNum));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(goodTurnNum));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(smoothStartNum));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(smoothStopNum));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(nonsmoothStartNum));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(nonsmoothStopNum));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(drivingstyleGoal));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(economicGoal));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(smoothGoal));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(focusGoal));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(environmentGoal));
        value = ByteUtils.concat(value, ByteUtils.intToBytes(validType));

        try {
            // Each reserve field writes its stored short length, then the string's UTF-8 bytes. A
            // null value string makes getBytes throw NullPointerException, so all five values must
            // be set before serializing. UTF-8 is a charset every Java platform must support, so
            // the catch is not expected to run.
            value = ByteUtils.concat(value, ByteUtils.shortToBytes(reserveField1Length));
            value = ByteUtils.concat(value, reserveField1Value.getBytes("UTF-8"));
            value = ByteUtils.concat(value, ByteUtils.shortToBytes(reserveField2Length));
            value = ByteUtils.concat(value, reserveField2Value.getBytes("UTF-8"));
            value = ByteUtils.concat(value, ByteUtils.shortToBytes(reserveField3Length));
            value = ByteUtils.concat(value, reserveField3Value.getBytes("UTF-8"));
            value = ByteUtils.concat(value, ByteUtils.shortToBytes(reserveField4Length));
            value = ByteUtils.concat(value, reserveField4Value.getBytes("UTF-8"));
            value = ByteUtils.concat(value, ByteUtils.shortToBytes(reserveField5Length));
            value = ByteUtils.concat(value, reserveField5Value.getBytes("UTF-8"));
        } catch (UnsupportedEncodingException e) {
            e.printStackTrace();
        }

        return value;
    }

    @Override
    public void fromByteArray(byte[] data) {
    	// Scratch buffers sized for a short, an int or float, and a long; each is refilled by
    	// System.arraycopy before every conversion.
    	byte[] dataTmp2 = new byte[2];
        byte[] dataTmp4 = new byte[4];
        byte[] dataTmp8 = new byte[8];
        // The fixed offsets are 0 and 4 for the start position, 8 for start time, 16 and 20 for
        // the end position, 24 for end time, 32 for distance and 36 for tripTime. The two speeds
        // follow at 40 and 44, then ints every 4 bytes up to validType at 104. These must match
        // toByteArray's write order exactly.
        System.arraycopy(data, 0, dataTmp4, 0, 4);
        setStartLongitude(Float.intBitsToFloat(ByteUtils.bytesToInt(dataTmp4)));
        System.arraycopy(data, 4, dataTmp4, 0, 4);
        setStartLatiude(Float.intBitsToFloat(ByteUtils.bytesToInt(dataTmp4)));
        // A long takes 8 bytes, so the field after startTime begins at 16, not 12.
        System.arraycopy(data, 8, dataTmp8, 0, 8);
        setStartTime(ByteUtils.bytesToLong(dataTmp8));
        System.arraycopy(data, 16, dataTmp4, 0, 4);
        setEndLongitude(Float.intBitsToFloat(ByteUtils.bytesToInt(dataTmp4)));
        System.arraycopy(data, 20, dataTmp4, 0, 4);
        setEndLatiude(Float.intBitsToFloat(ByteUtils.bytesToInt(dataTmp4)));
        System.arraycopy(data, 24, dataTmp8, 0, 8);
        setEndTime(ByteUtils.bytesToLong(dataTmp8));
        System.arraycopy(data, 32, dataTmp4, 0, 4);
        setDistance(Float.intBitsToFloat(ByteUtils.bytesToInt(dataTmp4)));
        System.arraycopy(data, 36, dataTmp4, 0, 4);
        setTripTime(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 40, dataTmp4, 0, 4);
        setAverageSpeed(Float.intBitsToFloat(ByteUtils.bytesToInt(dataTmp4)));
        System.arraycopy(data, 44, dataTmp4, 0, 4);
        setPeekSpeed(Float.intBitsToFloat(ByteUtils.bytesToInt(dataTmp4)));
        System.arraycopy(data, 48, dataTmp4, 0, 4);
        setAccelerateNum(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 52, dataTmp4, 0, 4);
        setDecelerateNum(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 56, dataTmp4, 0, 4);
        setHighSpeedturnNum(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 60, dataTmp4, 0, 4);
        setHardTurnNum(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 64, dataTmp4, 0, 4);
        setGoodTurnNum(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 68, dataTmp4, 0, 4);
        setSmoothStartNum(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 72, dataTmp4, 0, 4);
        setSmoothStopNum(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 76, dataTmp4, 0, 4);
        setNonsmoothStartNum(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 80, dataTmp4, 0, 4);
        setNonsmoothStopNum(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 84, dataTmp4, 0, 4);
        setDrivingstyleGoal(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 88, dataTmp4, 0, 4);
        setEconomicGoal(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 92, dataTmp4, 0, 4);
        setSmoothGoal(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 96, dataTmp4, 0, 4);
        setFocusGoal(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 100, dataTmp4, 0, 4);
        setEnvironmentGoal(ByteUtils.bytesToInt(dataTmp4));
        System.arraycopy(data, 104, dataTmp4, 0, 4);
        setValidType(ByteUtils.bytesToInt(dataTmp4));


        // reserve field
        try {
            //reserveField1
            System.arraycopy(data, 108, dataTmp2, 0, 2);
            // The first reserve length sits at 108, right after the fixed block, and its text
            // starts at 110.
            setReserveField1Length(ByteUtils.bytesToShort(dataTmp2));
            // Validation runs before allocating. A negative length therefore fails as
            // IllegalArgumentException rather than NegativeArraySizeException from new byte[]. A
            // length reaching past the end fails before arraycopy runs.
            checkFieldLength(data, 108 + 2, reserveField1Length);
            byte[] reserveField1ValueData = new byte[reserveField1Length];
            System.arraycopy(data, 108 + 2, reserveField1ValueData, 0, getReserveField1Length());
            setReserveField1Value(new String(reserveField1ValueData, "UTF-8"));

            //reserveField2
            System.arraycopy(data, 108 + 2 + getReserveField1Length(), dataTmp2, 0, 2);
            // Each later field's offset adds the 2-byte prefix and text length of every earlier
            // field. For example, if field 1 has length 3, field 2's length is at 108+2+3 = 113
            // and its text at 115. If field 2 is 4 bytes long, field 3's length is at 119.
            setReserveField2Length(ByteUtils.bytesToShort(dataTmp2));
            checkFieldLength(data, 108 + 2 + getReserveField1Length() + 2, reserveField2Length);
            byte[] reserveField2ValueData = new byte[reserveField2Length];
            System.arraycopy(data, 108 + 2 + getReserveField1Length() + 2, reserveField2ValueData, 0, getReserveField2Length());
            setReserveField2Value(new String(reserveField2ValueData, "UTF-8"));

            //reserveField3
            System.arraycopy(data, 108 + 2 + getReserveField1Length() + 2 + getReserveField2Length(), dataTmp2, 0, 2);
            setReserveField3Length(ByteUtils.bytesToShort(dataTmp2));
            checkFieldLength(data, 108 + 2 + getReserveField1Length() + 2 + getReserveField2Length() + 2, reserveField3Length);
            byte[] reserveField3ValueData = new byte[reserveField3Length];
            System.arraycopy(data, 108 + 2 + getReserveField1Length() + 2 + getReserveField2Length() + 2, reserveField3ValueData, 0, getReserveField3Length());
            setReserveField3Value(new String(reserveField3ValueData, "UTF-8"));

            //reserveField4
            System.arraycopy(data, 108 + 2 + getReserveField1Length() + 2 + getReserveField2Length() + 2 + getReserveField3Length(), dataTmp2, 0, 2);
            setReserveField4Length(ByteUtils.bytesToShort(dataTmp2));
            checkFieldLength(data, 108 + 2 + getReserveField1Length() + 2 + getReserveField2Length() + 2 + getReserveField3Length() + 2, reserveField4Length);
            byte[] reserveField4ValueData = new byte[reserveField4Length];
            System.arraycopy(data, 108 + 2 + getReserveField1Length() + 2 + getReserveField2Length() + 2 + getReserveField3Length() + 2, reserveField4ValueData, 0, getReserveField4Length());
            setReserveField4Value(new String(reserveField4ValueData, "UTF-8"));

            //reserveField5
            System.arraycopy(data, 108 + 2 + getReserveField1Length() + 2 + getReserveField2Length() + 2 + getReserveField3Length() + 2 + getReserveField4Length(), dataTmp2, 0, 2);
            // Field 5 is the last thing read; any bytes after its text are ignored.
            setReserveField5Length(ByteUtils.bytesToShort(dataTmp2));
            checkFieldLength(data, 108 + 2 + getReserveField1Length() + 2 + getReserveField2Length() + 2 + getReserveField3Length() + 2 + getReserveField4Length() + 2, reserveField5Length);
            byte[] reserveField5ValueData = new byte[reserveField5Length];
            System.arraycopy(data, 108 + 2 + getReserveField1Length() + 2 + getReserveField2Length() + 2 + getReserveField3Length() + 2 + getReserveField4Length() + 2, reserveField5ValueData, 0, getReserveField5Length());
            setReserveField5Value(new String(reserveField5ValueData, "UTF-8"));
        } catch (UnsupportedEncodingException e) {
            // The handler is not expected to run, since UTF-8 is always available. An
            // IllegalArgumentException from checkFieldLength is not caught here and passes to the
            // caller.
            e.printStackTrace();
        }
    }

    /**
     * Accepts a field only when length is non-negative and the span from offset to offset+length
     * fits inside data. Comparing offset with data.length - length, rather than adding offset +
     * length, keeps the check free of int overflow. For example, with 120 bytes of data and offset
     * 110, length 10 passes (110 ≤ 110) but length 11 fails.
     */
    private static void checkFieldLength(byte[] data, int offset, short length) {
        if (length < 0 || offset < 0 || offset > data.length - length) {
            throw new IllegalArgumentException("reserve field length out of range");
        }
    }
}
