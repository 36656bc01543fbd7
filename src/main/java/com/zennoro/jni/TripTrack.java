/*
 * Serializable single track point holding a judge value, longitude, latitude, a boxed time and
 * speed, filled through the constructors, setTripTrack or the individual setters.
 */
package com.zennoro.jni;

import java.io.Serializable;

public class TripTrack implements Serializable{
	
	private static final long serialVersionUID = -3047638937474630961L;
	
	private int judge;
	private double longitude;
	private double latitude;
	/**
	 * time is a Long and can be null. The no-argument constructor leaves it null, and unboxing
	 * getTime() into a long would then throw NullPointerException.
	 */
	private Long time;
	private double speed;
	
	public TripTrack(int jud, Long time, double lon, double lat, double speed) {
		this.judge = jud;
		this.longitude = lon;
		this.latitude = lat;
		this.time = time;
		this.speed = speed;
	}
	
	/**
	 * The argument order here is longitude, latitude, time, speed, unlike the five-argument form,
	 * and judge is left at 0.
	 */
	public TripTrack(double lon, double lat, Long time, double speed) {
		this.longitude = lon;
		this.latitude = lat;
		this.time = time;
		this.speed = speed;
	}
	
	public TripTrack() {

	}
	
	public void setTripTrack(int jud, Long time, double lon, double lat, double speed) {
		this.judge = jud;
		this.longitude = lon;
		this.latitude = lat;
		this.time = time;
		this.speed = speed;
	}
	
	public int getJudge() {
		return judge;
	}
	
	public void setJudge(int judge) {
		this.judge = judge;
	}
	
	public double getLongitude() {
		return longitude;
	}
	
	public void setLongitude(double longitude) {
		this.longitude = longitude;
	}
	
	public double getLatitude() {
		return latitude;
	}
	
	public void setLatitude(double latitude) {
		this.latitude = latitude;
	}
	
	public Long getTime() {
		return time;
	}
	
	public void setTime(Long time) {
		this.time = time;
	}
	
	public double getSpeed() {
		return speed;
	}

	public void setSpeed(double speed) {
		this.speed = speed;
	}
	
}
