package com.zennoro.sdk.db;

import de.greenrobot.dao.Property;

/**
 * Properties of entity DriveInfoEntity.<br/>
 * Can be used for QueryBuilder and for referencing column names.
 */
public class DriveInfoEntityDao$Properties {
    /**
     * The first argument is the ordinal and must equal the column's position in createTable and
     * its offset in readEntity. The last argument must match that column name exactly, including
     * the underscore in _id. Only Id sets the primary-key flag.
     */
    public final static Property Id = new Property(0, Long.class, "id", true, "_id");
    /**
     * The class argument follows the entity field, not the SQL type. userId is String for a TEXT
     * NOT NULL column, and nothing here carries the NOT NULL rule.
     */
    public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
    public final static Property DriveId = new Property(2, String.class, "driveId", false, "DRIVE_ID");
    /**
     * Float here matches the getFloat read in readEntity and the Float getter used in bindValues,
     * so changing the type means changing all three together.
     */
    public final static Property TotalScore = new Property(3, Float.class, "totalScore", false, "TOTAL_SCORE");
    public final static Property SafeScore = new Property(4, Float.class, "safeScore", false, "SAFE_SCORE");
    public final static Property EconomyScore = new Property(5, Float.class, "economyScore", false, "ECONOMY_SCORE");
    public final static Property EnvironmentScore = new Property(6, Float.class, "environmentScore", false, "ENVIRONMENT_SCORE");
    public final static Property SmoothScore = new Property(7, Float.class, "smoothScore", false, "SMOOTH_SCORE");
    public final static Property FocusScore = new Property(8, Float.class, "focusScore", false, "FOCUS_SCORE");
    public final static Property AverageSpeed = new Property(9, Float.class, "averageSpeed", false, "AVERAGE_SPEED");
    public final static Property MaxSpeed = new Property(10, Float.class, "maxSpeed", false, "MAX_SPEED");
    /**
     * DriveTimes is Long while the counter properties are Integer, each matching its entity
     * getter.
     */
    public final static Property DriveTimes = new Property(11, Long.class, "driveTimes", false, "DRIVE_TIMES");
    public final static Property DriveDistances = new Property(12, Float.class, "driveDistances", false, "DRIVE_DISTANCES");
    public final static Property StartLocationPointEntityName = new Property(13, String.class, "startLocationPointEntityName", false, "START_LOCATION_POINT_ENTITY_NAME");
    public final static Property EndLocationPointEntityName = new Property(14, String.class, "endLocationPointEntityName", false, "END_LOCATION_POINT_ENTITY_NAME");
    public final static Property UploadStatus = new Property(15, Integer.class, "uploadStatus", false, "UPLOAD_STATUS");
    public final static Property Valid = new Property(16, Integer.class, "valid", false, "VALID");
    public final static Property Reserve1 = new Property(17, String.class, "reserve1", false, "RESERVE1");
    public final static Property Reserve2 = new Property(18, String.class, "reserve2", false, "RESERVE2");
    public final static Property Reserve3 = new Property(19, String.class, "reserve3", false, "RESERVE3");
    public final static Property Reserve4 = new Property(20, String.class, "reserve4", false, "RESERVE4");
    public final static Property Reserve5 = new Property(21, Integer.class, "reserve5", false, "RESERVE5");
    public final static Property HardAccelerationNum = new Property(22, Integer.class, "hardAccelerationNum", false, "HARD_ACCELERATION_NUM");
    public final static Property AggressiveBreakingNum = new Property(23, Integer.class, "aggressiveBreakingNum", false, "AGGRESSIVE_BREAKING_NUM");
    public final static Property HighSpeedTurningNum = new Property(24, Integer.class, "highSpeedTurningNum", false, "HIGH_SPEED_TURNING_NUM");
    public final static Property HardingTurningNum = new Property(25, Integer.class, "hardingTurningNum", false, "HARDING_TURNING_NUM");
    public final static Property GreatTurningNum = new Property(26, Integer.class, "greatTurningNum", false, "GREAT_TURNING_NUM");
    public final static Property SmoothStartupNum = new Property(27, Integer.class, "smoothStartupNum", false, "SMOOTH_STARTUP_NUM");
    public final static Property SmoothParkingNum = new Property(28, Integer.class, "smoothParkingNum", false, "SMOOTH_PARKING_NUM");
    public final static Property OperationNum = new Property(29, Integer.class, "operationNum", false, "OPERATION_NUM");
    public final static Property StartLocationTime = new Property(30, Long.class, "startLocationTime", false, "START_LOCATION_TIME");
    /**
     * Coordinates are Double, matching getDouble in readEntity and bindDouble in bindValues.
     */
    public final static Property StartLocationLatitude = new Property(31, Double.class, "startLocationLatitude", false, "START_LOCATION_LATITUDE");
    public final static Property StartLocationLongitude = new Property(32, Double.class, "startLocationLongitude", false, "START_LOCATION_LONGITUDE");
    public final static Property EndLocationTime = new Property(33, Long.class, "endLocationTime", false, "END_LOCATION_TIME");
    public final static Property EndLocationLatitude = new Property(34, Double.class, "endLocationLatitude", false, "END_LOCATION_LATITUDE");
    public final static Property EndLocationLongitude = new Property(35, Double.class, "endLocationLongitude", false, "END_LOCATION_LONGITUDE");
}
