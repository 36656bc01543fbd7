package com.zennoro.sdk.network.entity;

/**
 * The answer of /trip/trip_delete: its code, and the requested ids (comma separated) that were
 * deleted before or do not exist.
 */
public class RestTripDelete {
	private int code;
	private String tripDeletedBefore;
	private String tripNotExists;

	public int getCode() {
		return code;
	}

	public String getTripDeletedBefore() {
		return tripDeletedBefore;
	}

	public String getTripNotExists() {
		return tripNotExists;
	}
}
