package com.zennoro.sdk;

import com.zennoro.sdk.util.DeviceInfo;

import java.io.Serializable;
import java.util.Date;

/**
 * 用户信息pojo。用于存储或读取用户的基础信息
 */
public class STMUserInfo implements Serializable {

	/**
	 * Changing this value makes previously serialized instances unreadable.
	 */
	private static final long serialVersionUID = 431176306326030711L;
	private long time;

	private String userId;
	private String name;
	private String idNo;
	private int sex = 0;
	private String birthday;
	private String address;
	private float driveAges = 0;
	private String phone;
	private String driveClass;
	
	/** 
	 * 设置姓名
	 * @param name 姓名
	 */
	public void setName(String name){
		this.name = name;
	}
	
	/** 
	 * 设置地址
	 * @param address 地址
	 */
	public void setAddress(String address){
		this.address = address;
	}
	
	/** 
	 * 设置身份证号
	 * @param idNo 身份证号
	 */
	public void setIdNo(String idNo){
		this.idNo = idNo;
	}
	
	/** 
	 * 设置电话号码
	 * @param phone 电话号码
	 */
	public void setPhone(String phone){
		this.phone = phone;
	}
	
	/** 
	 * 设置驾照等级
	 * @param driveClass 驾照等级
	 */
	public void setDriveClass(String driveClass){
		this.driveClass = driveClass;
	}
	
	/** 
	 * 设置性别
	 * @param sex 性别
	 */
	public void setSex(int sex){
		this.sex = sex;
	}
	
	/** 
	 * 设置出生日期
	 * @param birthday 出生日期
	 */
	public void setBirthday(String birthday){
		this.birthday = birthday;
	}
	
	/** 
	 * 设置驾龄
	 * @param driveAges 驾龄
	 */
	public void setDriveAges(float driveAges){
		this.driveAges = driveAges;
	}
	
	/**
	 * 判断两个用户是否相同
	 * @param userInfo 用户信息
	 * @return true 该用户信息与相比较的是一个用户信息 
	 */
	public boolean isSame(STMUserInfo userInfo) {
		// This compares every profile field except time, and uses exact float equality for
		// driveAges. Both sides' userId comes from getUserId, which always returns the engine's
		// current user.
		if (userInfo != null) {
			if (DeviceInfo.equalsNullSafe(getUserId(), userInfo.getUserId())
					&& DeviceInfo.equalsNullSafe(name, userInfo.getName())
					&& sex == userInfo.getSex()
					&& DeviceInfo.equalsNullSafe(birthday, userInfo.getBirthday())
					&& driveAges == userInfo.getDriveAges()
					&& DeviceInfo.equalsNullSafe(address, userInfo.getAddress())
					&& DeviceInfo.equalsNullSafe(idNo, userInfo.getIdNo())
					&& DeviceInfo.equalsNullSafe(phone, userInfo.getPhone())
					&& DeviceInfo.equalsNullSafe(driveClass, userInfo.getDriveClass())) {
				return true;
			} else {
				return false;
			}
		} else {
			// A null argument counts as the same only when this object still holds every default
			// value.
			if(userId == null && name == null && sex == 0 && birthday == null
					&& driveAges == 0 && address == null && idNo == null
					&& phone == null && driveClass == null){
				return true;
			}else{
				return false;
			}
		}
	}
	
	/** 获取用户Id
	 * @return 用户Id
	 */
	public String getUserId() {
		// Each call overwrites the stored id with the engine's current user id.
		userId = STMEngine.getInstance().getUserId();
		return userId;
	}

	/** 获取用户的姓名
	 * @return 姓名
	 */
	public String getName() {
		return name;
	}

	/** 获取用户的身份证号
	 * @return 身份证号
	 */
	public String getIdNo() {
		return idNo;
	}

	/** 获取用户的性别
	 * @return 性别
	 */
	public int getSex() {
		return sex;
	}

	/** 获取用户的出生日期
	 * @return 出生日期
	 */
	public String getBirthday() {
		return birthday;
	}

	/** 获取用户的住址
	 * @return 住址
	 */
	public String getAddress() {
		return address;
	}

	/**获取用户的驾龄
	 * @return 驾龄
	 */
	public float getDriveAges() {
		return driveAges;
	}

	/**获取用户的电话号码
	 * @return 电话号码
	 */
	public String getPhone() {
		return phone;
	}

	/**获取用户的驾照等级
	 * @return 驾照等级
	 */
	public String getDriveClass() {
		return driveClass;
	}

	/** 获取用户信息更新时间
	 * @return 信息更新时间
	 */
	public long getTime() {
		// Returns the time of this call, not a stored update time, and records it in the field.
		this.time = new Date().getTime();
		return time;
	}

}
