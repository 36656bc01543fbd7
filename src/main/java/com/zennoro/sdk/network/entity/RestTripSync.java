/*
 * Holds one page of trip sync results: a code and status, the trips as RestTrip objects, an end
 * timestamp string and a moreDataFlag, each set and read through plain accessors.
 */
package com.zennoro.sdk.network.entity;

public class RestTripSync {
	int code;
	/**
	 * Starts as an empty string, so getEndTimeStamp returns an empty string rather than null until
	 * it is set.
	 */
	String endTimeStamp = "";
	boolean moreDataFlag;
	int status;
	/**
	 * Null until setData is called, so callers of getData must handle null.
	 */
	RestTrip[] data;
	
	public void setCode(int code) {
		this.code = code;
	}
	public void setData(RestTrip[] data) {
		this.data = data;
	}

	public void setMoreDataFlag(boolean moreDataFlag) {
		this.moreDataFlag = moreDataFlag;
	}

	public void setEndTimeStamp(String endTimeStamp) {
		this.endTimeStamp = endTimeStamp;
	}
	public void setStatus(int status) {
		this.status = status;
	}
	public int getCode() {
		return code;
	}
	public String getEndTimeStamp() {
		return endTimeStamp;
	}
	public RestTrip[] getData() {
		return data;
	}
	public boolean getMoreDataFlag() {
		return moreDataFlag;
	}
	public int getStatus() {
		return status;
	}
}
