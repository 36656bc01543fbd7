/*
 * Serializable model of one trip: scores, speeds, time, distance, validity, location quality and
 * per-type driving-event counts. Each event count starts at -1, meaning not loaded; its getter
 * queries DBCore by tripId on first access and caches the number, and initSafeTypeNum sets all
 * counts to 0 so no query is made. Start and end points are read from the database by dbId, with
 * the package-private time and coordinate fields as fallback. isFinished uses the end point's age
 * to tell whether the trip has ended, and getLocationList hands off to STMLocationManager.
 */
package com.zennoro.sdk;

import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.LocationPointEntity;

import java.io.Serializable;

/**
 * The data of each trip.
 *
 * @see #isValid() to confirm valid or not.
 */
public class STMTrip implements Serializable {

    private static final long serialVersionUID = -6352578754667723087L;

    /**
     * The location is good enough.
     */
    public final static int LOCATION_STATUS_GOOD = 0;

    /**
     * The location is not good enough.
     */
    public final static int LOCATION_STATUS_BAD = 1;

    /**
     * This trip is valid.
     */
    public final static int VALID = 0;

    /**
     * The trip is too short.
     */
    public final static int INVALID_SHORT_DISTANCE = 1;

    /**
     * The maximum speed of this trip is too low.
     */
    public final static int INVALID_LOW_SPEED = 2;

    /**
     * The gear of this trip is wrong.
     */
    public final static int INVALID_SHIFT = 3;

    /**
     * The maximum speed in this trip is too fast.
     */
    public final static int INVALID_HIGH_SPEED = 4;

    /**
     * Package-private and set from elsewhere in the package. A value of 0 means unknown and turns
     * off the fallback point in getStartSTMLocation; endTime plays the same role for
     * getEndSTMLocation.
     */
    long startTime;

    long endTime;

    private String tripId;

    /**
     * Database key that loadLocation uses to find the first and last points; the event-count
     * queries use tripId instead.
     */
    private long dbId;

    private String startSTMLocationName;

    private String endSTMLocationName;

    /**
     * Last end point seen by isFinished or getEndSTMLocation. getEndSTMLocation overwrites it on
     * every call, even with null.
     */
    private STMLocation endSTMLocation = null;

    /**
     * Cached after the first successful start lookup. A null result is not cached, so a missing
     * start is queried again on each call.
     */
    private LocationPointEntity startLocationPointEntity = null;

    private String orderNo;
    /**
     * Total score of this trip.
     */
    private float totalScore;
    /**
     * The score of drive environment.
     */
    private float roadScore;
    /**
     * The score of driving safety.
     */
    private float safeScore;
    /**
     * The score of economy driving.
     */
    private float economyScore;
    /**
     * The score of smooth driving.
     */
    private float smoothScore;
    /**
     * Alert and tired scores, read and written only through the accessors at the end of the class.
     */
    private float alertScore;
    private float tiredScore;
    /**
     * The score of driving focus.
     */
    private float focusScore;
    /**
     * The Current ECO.
     */
    private float currECO;
    /**
     * The Current location.
     */
    private STMLocation currSTMLocation;

    /**
     * The average speed of this trip.
     */
    private float averageSpeed;
    /**
     * The maximum speed of this trip.
     */
    private float maxSpeed;
    /**
     * The total time of this trip.
     */
    private long tripTime;
    /**
     * The total distance of this trip.
     */
    private float tripDistance;


    /**
     * Coordinates used to build a fallback start or end point when the database has none.
     */
    double startLatitude;

    double startLongitude;

    double endLatitude;

    double endLongitude;

    /**
     * -1 means not yet loaded; each such count is filled from the database on its first get.
     */
    private int mHardAccelerationNum = -1;  // 急加速次数

    private int mAggressiveBreakingNum = -1; // 急减速次数

    private int mHighSpeedTurningNum = -1; // 高速转弯次数

    private int mHardingTurningNum = -1; // 急转弯次数

    private int mGreatTurningNum = -1; // 大角度转弯次数

    private int mSmoothStartupNum = -1; // 平顺启动次数

    private int mSmoothParkingNum = -1; // 平顺停车次数

    private int mOperationNum = -1; // 操作次数

    /**
     * Starts as BAD until setLocationStatus or initSafeTypeNum changes it.
     */
    private int locationStatus = LOCATION_STATUS_BAD;

    /**
     * This trip is valid or not.
     * 0:valid; 1:short distance; 2:low max speed; 3:wrong shift; 4:high speed;
     */
    private int valid = -1;

    /**
     * Set lazily by getDbCore for the count queries; loadLocation fetches its own handle each time
     * instead.
     */
    private DBCore dbCore = null;

    public String getTripId() {
        return tripId;
    }

    public void setTripId(String tripId) {
        this.tripId = tripId;
    }

    public long getDbId() {
        return dbId;
    }

    public void setDbId(long dbId) {
        this.dbId = dbId;
    }

    public float getTotalScore() {
        return totalScore;
    }

    public void setTotalScore(float totalScore) {
        this.totalScore = totalScore;
    }

    public float getRoadScore() {
        return roadScore;
    }

    public void setRoadScore(float roadScore) {
        this.roadScore = roadScore;
    }

    public float getSafeScore() {
        return safeScore;
    }

    public void setSafeScore(float safeScore) {
        this.safeScore = safeScore;
    }

    public float getEconomyScore() {
        return economyScore;
    }

    public void setEconomyScore(float economyScore) {
        this.economyScore = economyScore;
    }

    public float getSmoothScore() {
        return smoothScore;
    }

    public void setSmoothScore(float smoothScore) {
        this.smoothScore = smoothScore;
    }

    public float getFocusScore() {
        return focusScore;
    }

    public void setFocusScore(float focusScore) {
        this.focusScore = focusScore;
    }

    public float getCurrECO() {
        return currECO;
    }

    public void setCurrECO(float currECO) {
        this.currECO = currECO;
    }

    public STMLocation getCurrSTMLocation() {
        return currSTMLocation;
    }

    public void setCurrSTMLocation(STMLocation currSTMLocation) {
        this.currSTMLocation = currSTMLocation;
    }

    public float getAverageSpeed() {
        return averageSpeed;
    }

    public void setAverageSpeed(float averageSpeed) {
        this.averageSpeed = averageSpeed;
    }

    public float getMaxSpeed() {
        return maxSpeed;
    }

    public void setMaxSpeed(float maxSpeed) {
        this.maxSpeed = maxSpeed;
    }

    public long getTripTime() {
        return tripTime;
    }

    public void setTripTime(long tripTime) {
        this.tripTime = tripTime;
    }

    public float getTripDistance() {
        return tripDistance;
    }

    public void setTripDistance(float tripDistance) {
        this.tripDistance = tripDistance;
    }

    /**
     * True only for exactly VALID; the default -1 and the codes 1 to 4 all read as invalid.
     */
    public boolean isValid() {
        return (valid == VALID);
    }

    public void setValid(int valid) {
        this.valid = valid;
    }

    public void setOrderNo(String orderNo) {
        this.orderNo = orderNo;
    }

    public String getOrderNo() {
        return orderNo;
    }

    /**
     * Treats the trip as ended when its latest known end point is more than 300000 ms (five
     * minutes) old, or when no end point can be found. A cached end within that window returns
     * false without touching the database; otherwise the end is reloaded and judged again. For
     * example, with now at 1,000,000 a cached end of 800,000 gives a gap of 200,000, so the result
     * is false. A cached end of 600,000 forces a reload, and a reloaded time of 900,000 gives
     * false and is kept.
     */
    public boolean isFinished() {
        long currTime = System.currentTimeMillis();
        long maxTime = 300000;

        STMLocation temp = null;

        if (endSTMLocation != null) {
            if (currTime - endSTMLocation.getTime() > maxTime) {
                temp = getEndSTMLocation();
                if (temp != null) {
                    if (currTime - temp.getTime() > maxTime) {
                        return true;

                    } else {
                        endSTMLocation = temp;
                        return false;
                    }
                }
                // The reload found no end point and endTime is 0, so the trip is reported as
                // finished.
                return true;

            } else {
                return false;
            }
        } else {
            temp = getEndSTMLocation();
            if (temp != null) {
                if (currTime - temp.getTime() > maxTime) {
                    return true;

                } else {
                    endSTMLocation = temp;
                    return false;
                }
            }
            return true;
        }
    }

    /**
     * Returns null when DBCore.getInstance gives null or no matching point exists. The start
     * entity is cached in startLocationPointEntity, but the end is queried on every call.
     */
    private STMLocation loadLocation(boolean isStart) {
        DBCore dbCore = DBCore
                .getInstance(STMEngine.getInstance().getContext());
        STMLocation stmLocation = null;
        if (dbCore != null) {
            LocationPointEntity locationPointEntity = null;

            if (isStart) {
                if (startLocationPointEntity != null) {
                    locationPointEntity = startLocationPointEntity;
                } else {
                    locationPointEntity = dbCore
                            .getStartLocationPointEntity(dbId);
                    startLocationPointEntity = locationPointEntity;
                }
            } else {
                locationPointEntity = dbCore.getEndLocationPointEntity(dbId);
            }

            if (locationPointEntity != null) {
                stmLocation = locationPointEntity.toSTMLocation();
            }
        }
        return stmLocation;
    }

    public STMLocation getStartSTMLocation() {
        STMLocation sl = loadLocation(true);
        // The fallback holds only latitude, longitude and time, so other fields stay 0 and the
        // analysis stays null. With startTime at 0 the result stays null.
        if (sl == null && startTime != 0) {
            sl = new STMLocation();
            sl.setLatitude(startLatitude);
            sl.setLongitude(startLongitude);
            sl.setTime(startTime);
        }
        return sl;
    }

    public STMLocation getEndSTMLocation() {
        STMLocation el = loadLocation(false);
        if (el == null && endTime != 0) {
            el = new STMLocation();
            el.setLatitude(endLatitude);
            el.setLongitude(endLongitude);
            el.setTime(endTime);
        }

        // Stores even a null result, so the cached end that isFinished checks is cleared when
        // nothing is found.
        endSTMLocation = el;
        return endSTMLocation;
    }

    public String getStartSTMLocationName() {
        return startSTMLocationName;
    }

    public void setStartSTMLocationName(String startSTMLocationName) {
        this.startSTMLocationName = startSTMLocationName;
    }

    public String getEndSTMLocationName() {
        return endSTMLocationName;
    }

    public void setEndSTMLocationName(String endSTMLocationName) {
        this.endSTMLocationName = endSTMLocationName;
    }

    /**
     * Builds a new STMLocationManager on each call, so its login check and local-then-remote
     * lookup apply here too.
     */
    public void getLocationList(final STMOnResultListListener<STMLocation> listener) {
        new STMLocationManager(tripId).getLocationList(listener);
    }

    private DBCore getDbCore() {
        if (dbCore == null) {
            dbCore = DBCore.getInstance(STMEngine.getInstance().getContext());
        }
        return dbCore;
    }

    /**
     * Setting -1 makes the next get query the database again.
     */
    public void setHardAccelerationNum(int num) {
        mHardAccelerationNum = num;
    }

    /**
     * Lazy count: -1 triggers one query by tripId and event type, and the answer is cached. For
     * example, a fresh trip queries once, gets 3, and then keeps returning 3 without querying,
     * even if more events are stored later. The six getters below repeat this pattern with their
     * own type.
     */
    public int getHardAccelerationNum() {
        if (mHardAccelerationNum == -1) {
            mHardAccelerationNum = getDbCore().getDriveSafeNumByType(tripId, STMTripSafeType.HARD_ACCELERATION);
        }

        return mHardAccelerationNum;
    }

    public void setAggressiveBreakingNum(int num) {
        mAggressiveBreakingNum = num;
    }

    public int getAggressiveBreakingNum() {
        if (mAggressiveBreakingNum == -1) {
            mAggressiveBreakingNum = getDbCore().getDriveSafeNumByType(tripId, STMTripSafeType.AGGRESSIVE_BREAKING);
        }

        return mAggressiveBreakingNum;
    }

    public void setHighSpeedTurningNum(int num) {
        mHighSpeedTurningNum = num;
    }

    public int getHighSpeedTurningNum() {
        if (mHighSpeedTurningNum == -1) {
            mHighSpeedTurningNum = getDbCore().getDriveSafeNumByType(tripId, STMTripSafeType.HIGH_SPEED_TURNING);
        }

        return mHighSpeedTurningNum;
    }

    public void setHardingTurningNum(int num) {
        mHardingTurningNum = num;
    }

    public int getHardingTurningNum() {
        if (mHardingTurningNum == -1) {
            mHardingTurningNum = getDbCore().getDriveSafeNumByType(tripId, STMTripSafeType.HARDING_TURNING);
        }

        return mHardingTurningNum;
    }

    public void setGreatTurningNum(int num) {
        mGreatTurningNum = num;
    }

    public int getGreatTurningNum() {
        if (mGreatTurningNum == -1) {
            mGreatTurningNum = getDbCore().getDriveSafeNumByType(tripId, STMTripSafeType.GREAT_TURNING);
        }

        return mGreatTurningNum;
    }

    public void setSmoothStartupNum(int num) {
        mSmoothStartupNum = num;
    }

    public int getSmoothStartupNum() {
        if (mSmoothStartupNum == -1) {
            mSmoothStartupNum = getDbCore().getDriveSafeNumByType(tripId, STMTripSafeType.SMOOTH_STARTUP);
        }

        return mSmoothStartupNum;
    }

    public void setSmoothParkingNum(int num) {
        mSmoothParkingNum = num;
    }

    public int getSmoothParkingNum() {
        if (mSmoothParkingNum == -1) {
            mSmoothParkingNum = getDbCore().getDriveSafeNumByType(tripId, STMTripSafeType.SMOOTH_PARKING);
        }

        return mSmoothParkingNum;
    }

    public void setOperationNum(int num) {
        mOperationNum = num;
    }

    /**
     * Unlike the other counts, this calls getDriveOperationNumByType with OPERATION_USE_PHONE
     * rather than asking by safe-event type.
     */
    public int getOperationNum() {
        if (mOperationNum == -1) {
            mOperationNum = getDbCore().getDriveOperationNumByType(tripId,
                    STMLocationAnalysis.OPERATION_USE_PHONE);
        }

        return mOperationNum;
    }

    public void setLocationStatus(int locationStatus) {
        this.locationStatus = locationStatus;
    }

    public int getLocationStatus() {
        return locationStatus;
    }

    /**
     * Sets all eight counts to 0, location status to GOOD and validity to VALID. Afterwards the
     * count getters return their stored values without querying, until a setter puts -1 back.
     */
    public void initSafeTypeNum() {
        this.setHardAccelerationNum(0);
        this.setAggressiveBreakingNum(0);
        this.setHighSpeedTurningNum(0);
        this.setHardingTurningNum(0);
        this.setGreatTurningNum(0);
        this.setSmoothStartupNum(0);
        this.setSmoothParkingNum(0);
        this.setOperationNum(0);
        this.setLocationStatus(STMTrip.LOCATION_STATUS_GOOD);
        this.setValid(STMTrip.VALID);
    }

    public void setAlertScore(float alertScore) {
        this.alertScore = alertScore;
    }

    public float getAlertScore() {
        return alertScore;
    }

    public void setTiredScore(float tiredScore) {
        this.tiredScore = tiredScore;
    }

    public float getTiredScore() {
        return tiredScore;
    }
}
