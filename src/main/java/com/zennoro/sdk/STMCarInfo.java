/*
 * Serializable vehicle registration record with eleven string fields and a timestamp. isSame
 * compares the eleven strings with another record through DeviceInfo.equalsNullSafe. getUserId and
 * getTime do not just return stored values: each first refreshes its field, from STMEngine and
 * from the system clock, and then returns it. Only the ten descriptive fields have setters.
 */
package com.zennoro.sdk;

import com.zennoro.sdk.util.DeviceInfo;

import java.io.Serializable;
import java.util.Date;

public class STMCarInfo implements Serializable {

    private static final long serialVersionUID = 8417097892931306579L;

    /**
     * userId has no setter; it changes only when getUserId() copies the current STMEngine user
     * into it.
     */
    private String userId;
    private String plateNo;
    private String vehicleType;
    private String owner;
    private String useCharacter;
    private String address;
    private String model;
    private String vin;
    private String engineNo;
    private String registerDate;
    private String issueDate;
    /**
     * time is left out of isSame and is overwritten on every getTime() call.
     */
    private long time;

    public void setPlateNo(String plateNo) {
        this.plateNo = plateNo;
    }

    public void setVehicleType(String vehicleType) {
        this.vehicleType = vehicleType;
    }

    public void setOwner(String owner) {
        this.owner = owner;
    }

    public void setUseCharacter(String useCharacter) {
        this.useCharacter = useCharacter;
    }

    public void setAddress(String address) {
        this.address = address;
    }

    public void setModel(String model) {
        this.model = model;
    }

    public void setVin(String vin) {
        this.vin = vin;
    }

    public void setEngineNo(String engineNo) {
        this.engineNo = engineNo;
    }

    public void setRegisterDate(String registerDate) {
        this.registerDate = registerDate;
    }

    public void setIssueDate(String issueDate) {
        this.issueDate = issueDate;
    }

    /**
     * Returns false at the first field that differs. upCarInfo.getUserId() refreshes the other
     * record's userId from STMEngine before the comparison, whereas this record's userId field is
     * compared as it was last stored.
     */
    public boolean isSame(STMCarInfo upCarInfo) {
        if (upCarInfo != null) {
            if (!DeviceInfo.equalsNullSafe(userId, upCarInfo.getUserId())) return false;
            if (!DeviceInfo.equalsNullSafe(address, upCarInfo.getAddress())) return false;
            if (!DeviceInfo.equalsNullSafe(engineNo, upCarInfo.getEngineNo())) return false;
            if (!DeviceInfo.equalsNullSafe(model, upCarInfo.getModel())) return false;
            if (!DeviceInfo.equalsNullSafe(owner, upCarInfo.getOwner())) return false;
            if (!DeviceInfo.equalsNullSafe(plateNo, upCarInfo.getPlateNo())) return false;
            if (!DeviceInfo.equalsNullSafe(vin, upCarInfo.getVin())) return false;
            if (!DeviceInfo.equalsNullSafe(vehicleType, upCarInfo.getVehicleType())) return false;
            if (!DeviceInfo.equalsNullSafe(useCharacter, upCarInfo.getUseCharacter())) return false;
            if (!DeviceInfo.equalsNullSafe(registerDate, upCarInfo.getRegisterDate())) return false;
            if (!DeviceInfo.equalsNullSafe(issueDate, upCarInfo.getIssueDate())) return false;

        } else {
            // With a null argument the result is true only when all eleven string fields here are
            // null; for example, a record with just plateNo set is not the same as null.
            if (userId != null || address != null || engineNo != null || model != null || owner != null
                    || plateNo != null || vin != null || vehicleType != null || useCharacter != null
                    || registerDate != null || issueDate != null) return false;
        }
        return true;
    }

    public String getUserId() {
        userId = STMEngine.getInstance().getUserId();
        return userId;
    }

    public String getPlateNo() {
        return plateNo;
    }

    public String getOwner() {
        return owner;
    }

    public String getAddress() {
        return address;
    }

    public String getModel() {
        return model;
    }

    public String getVin() {
        return vin;
    }

    public String getEngineNo() {
        return engineNo;
    }

    public String getVehicleType() {
        return vehicleType;
    }

    public String getUseCharacter() {
        return useCharacter;
    }

    public String getRegisterDate() {
        return registerDate;
    }

    public String getIssueDate() {
        return issueDate;
    }

    public long getTime() {
        // Stores and returns the current epoch milliseconds, so two calls usually give different
        // values, and the serialized time is the one from the last call.
        time = new Date().getTime();
        return time;
    }
}
