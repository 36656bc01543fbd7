/*
 * Maps DriveInfoEntity objects to rows of the DRIVE_INFO_ENTITY SQLite table for greenDAO's
 * AbstractDao, keyed by a nullable Long id. createTable and dropTable manage the schema, including
 * a composite index on USER_ID and DRIVE_ID. bindValues writes an entity into a prepared
 * statement, while readKey and the two readEntity methods rebuild one from a cursor row. The
 * Properties ordinals, the cursor offsets and the one-based bind positions all follow one column
 * order, so they must change together. The DaoSession given at construction is kept and handed to
 * each entity passed through attachEntity.
 */
package com.zennoro.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;

/** 
 * DAO for table "DRIVE_INFO_ENTITY".
*/
public class DriveInfoEntityDao extends AbstractDao<DriveInfoEntity, Long> {

    /**
     * Unquoted table name; createTable and dropTable spell the same name as literals, so a rename
     * has to touch all of them.
     */
    public static final String TABLENAME = "DRIVE_INFO_ENTITY";

    /**
     * Properties of entity DriveInfoEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Each Property carries its ordinal, Java type, field name, primary-key flag and column
         * name. The ordinal equals the cursor offset used by readEntity. Only Id sets the
         * primary-key flag, and it maps to the SQLite column _id rather than ID.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property UserId = new Property(1, String.class, "userId", false, "USER_ID");
        public final static Property DriveId = new Property(2, String.class, "driveId", false, "DRIVE_ID");
        /**
         * Float properties live in REAL columns: they are written as double through bindDouble and
         * narrowed back by getFloat on read.
         */
        public final static Property TotalScore = new Property(3, Float.class, "totalScore", false, "TOTAL_SCORE");
        public final static Property SafeScore = new Property(4, Float.class, "safeScore", false, "SAFE_SCORE");
        public final static Property EconomyScore = new Property(5, Float.class, "economyScore", false, "ECONOMY_SCORE");
        public final static Property EnvironmentScore = new Property(6, Float.class, "environmentScore", false, "ENVIRONMENT_SCORE");
        public final static Property SmoothScore = new Property(7, Float.class, "smoothScore", false, "SMOOTH_SCORE");
        public final static Property FocusScore = new Property(8, Float.class, "focusScore", false, "FOCUS_SCORE");
        public final static Property AverageSpeed = new Property(9, Float.class, "averageSpeed", false, "AVERAGE_SPEED");
        public final static Property MaxSpeed = new Property(10, Float.class, "maxSpeed", false, "MAX_SPEED");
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
         * Latitudes and longitudes keep full double precision, unlike the Float scores, because
         * they are bound with bindDouble and read with getDouble with no narrowing.
         */
        public final static Property StartLocationLatitude = new Property(31, Double.class, "startLocationLatitude", false, "START_LOCATION_LATITUDE");
        public final static Property StartLocationLongitude = new Property(32, Double.class, "startLocationLongitude", false, "START_LOCATION_LONGITUDE");
        public final static Property EndLocationTime = new Property(33, Long.class, "endLocationTime", false, "END_LOCATION_TIME");
        public final static Property EndLocationLatitude = new Property(34, Double.class, "endLocationLatitude", false, "END_LOCATION_LATITUDE");
        public final static Property EndLocationLongitude = new Property(35, Double.class, "endLocationLongitude", false, "END_LOCATION_LONGITUDE");
    }

    /**
     * Stays null when the single-argument constructor is used.
     */
    private DaoSession daoSession;


    /**
     * Builds the DAO without a session, so daoSession stays null.
     */
    public DriveInfoEntityDao(DaoConfig config) {
        super(config);
    }
    
    /**
     * Keeps the session both in the base class and locally, so that attachEntity can hand it to
     * entities.
     */
    public DriveInfoEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
        this.daoSession = daoSession;
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix guards both the CREATE TABLE and the CREATE INDEX on (USER_ID,
        // DRIVE_ID). Passing true makes each statement do nothing when its object already exists.
        // Passing false makes execSQL throw if either the table or the index is already there.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // Column order here fixes the cursor positions in readEntity (offset + n) and the bind
        // positions in bindValues (n + 1). Adding or reordering a column means shifting both
        // methods and the ordinals in DriveInfoEntityDao.Properties together.
        db.execSQL("CREATE TABLE " + constraint + "\"DRIVE_INFO_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"USER_ID\" TEXT NOT NULL ," + // 1: userId
                "\"DRIVE_ID\" TEXT NOT NULL ," + // 2: driveId
                "\"TOTAL_SCORE\" REAL," + // 3: totalScore
                "\"SAFE_SCORE\" REAL," + // 4: safeScore
                "\"ECONOMY_SCORE\" REAL," + // 5: economyScore
                "\"ENVIRONMENT_SCORE\" REAL," + // 6: environmentScore
                "\"SMOOTH_SCORE\" REAL," + // 7: smoothScore
                "\"FOCUS_SCORE\" REAL," + // 8: focusScore
                "\"AVERAGE_SPEED\" REAL," + // 9: averageSpeed
                "\"MAX_SPEED\" REAL," + // 10: maxSpeed
                "\"DRIVE_TIMES\" INTEGER," + // 11: driveTimes
                "\"DRIVE_DISTANCES\" REAL," + // 12: driveDistances
                "\"START_LOCATION_POINT_ENTITY_NAME\" TEXT," + // 13: startLocationPointEntityName
                "\"END_LOCATION_POINT_ENTITY_NAME\" TEXT," + // 14: endLocationPointEntityName
                "\"UPLOAD_STATUS\" INTEGER," + // 15: uploadStatus
                "\"VALID\" INTEGER," + // 16: valid
                "\"RESERVE1\" TEXT," + // 17: reserve1
                "\"RESERVE2\" TEXT," + // 18: reserve2
                "\"RESERVE3\" TEXT," + // 19: reserve3
                "\"RESERVE4\" TEXT," + // 20: reserve4
                "\"RESERVE5\" INTEGER," + // 21: reserve5
                "\"HARD_ACCELERATION_NUM\" INTEGER," + // 22: hardAccelerationNum
                "\"AGGRESSIVE_BREAKING_NUM\" INTEGER," + // 23: aggressiveBreakingNum
                "\"HIGH_SPEED_TURNING_NUM\" INTEGER," + // 24: highSpeedTurningNum
                "\"HARDING_TURNING_NUM\" INTEGER," + // 25: hardingTurningNum
                "\"GREAT_TURNING_NUM\" INTEGER," + // 26: greatTurningNum
                "\"SMOOTH_STARTUP_NUM\" INTEGER," + // 27: smoothStartupNum
                "\"SMOOTH_PARKING_NUM\" INTEGER," + // 28: smoothParkingNum
                "\"OPERATION_NUM\" INTEGER," + // 29: operationNum
                "\"START_LOCATION_TIME\" INTEGER," + // 30: startLocationTime
                "\"START_LOCATION_LATITUDE\" REAL," + // 31: startLocationLatitude
                "\"START_LOCATION_LONGITUDE\" REAL," + // 32: startLocationLongitude
                "\"END_LOCATION_TIME\" INTEGER," + // 33: endLocationTime
                "\"END_LOCATION_LATITUDE\" REAL," + // 34: endLocationLatitude
                "\"END_LOCATION_LONGITUDE\" REAL);"); // 35: endLocationLongitude
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_DRIVE_INFO_ENTITY_USER_ID_DRIVE_ID ON DRIVE_INFO_ENTITY" +
                " (\"USER_ID\",\"DRIVE_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // SQLite removes a table's indexes along with it, so this also drops
        // IDX_DRIVE_INFO_ENTITY_USER_ID_DRIVE_ID. Without IF EXISTS, a missing table makes execSQL
        // throw.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"DRIVE_INFO_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, DriveInfoEntity entity) {
        // The same statement can be bound for several entities in turn, so earlier bindings are
        // cleared first. Any parameter skipped below then stays NULL instead of keeping the
        // previous entity's value.
        stmt.clearBindings();
 
        // A null id leaves parameter 1 as NULL, which lets SQLite pick the next rowid for the
        // INTEGER PRIMARY KEY column. A set id, e.g. 42, is written as given.
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        // userId and driveId are bound without a null check, matching their NOT NULL columns.
        // Android's bindString throws IllegalArgumentException for a null value, so an entity
        // missing either one fails here before the statement runs.
        stmt.bindString(2, entity.getUserId());
        stmt.bindString(3, entity.getDriveId());
 
        // Each optional field follows the same pattern. The bind position is the Properties
        // ordinal plus one, because SQLite parameters count from 1; for example, totalScore has
        // ordinal 3 and goes to parameter 4. A null value leaves its parameter NULL.
        Float totalScore = entity.getTotalScore();
        if (totalScore != null) {
            // bindDouble widens the float exactly, so 87.5f is stored as REAL 87.5 and getFloat
            // later returns 87.5f.
            stmt.bindDouble(4, totalScore);
        }
 
        Float safeScore = entity.getSafeScore();
        if (safeScore != null) {
            stmt.bindDouble(5, safeScore);
        }
 
        Float economyScore = entity.getEconomyScore();
        if (economyScore != null) {
            stmt.bindDouble(6, economyScore);
        }
 
        Float environmentScore = entity.getEnvironmentScore();
        if (environmentScore != null) {
            stmt.bindDouble(7, environmentScore);
        }
 
        Float smoothScore = entity.getSmoothScore();
        if (smoothScore != null) {
            stmt.bindDouble(8, smoothScore);
        }
 
        Float focusScore = entity.getFocusScore();
        if (focusScore != null) {
            stmt.bindDouble(9, focusScore);
        }
 
        Float averageSpeed = entity.getAverageSpeed();
        if (averageSpeed != null) {
            stmt.bindDouble(10, averageSpeed);
        }
 
        Float maxSpeed = entity.getMaxSpeed();
        if (maxSpeed != null) {
            stmt.bindDouble(11, maxSpeed);
        }
 
        // driveTimes is the only Long among the trip totals. It is bound with bindLong at position
        // 12 and read back with getLong, so values beyond the int range are kept.
        Long driveTimes = entity.getDriveTimes();
        if (driveTimes != null) {
            stmt.bindLong(12, driveTimes);
        }
 
        Float driveDistances = entity.getDriveDistances();
        if (driveDistances != null) {
            stmt.bindDouble(13, driveDistances);
        }
 
        String startLocationPointEntityName = entity.getStartLocationPointEntityName();
        if (startLocationPointEntityName != null) {
            stmt.bindString(14, startLocationPointEntityName);
        }
 
        String endLocationPointEntityName = entity.getEndLocationPointEntityName();
        if (endLocationPointEntityName != null) {
            stmt.bindString(15, endLocationPointEntityName);
        }
 
        // Integer fields are widened to long by bindLong into INTEGER columns, and readEntity
        // reads them back with getInt.
        Integer uploadStatus = entity.getUploadStatus();
        if (uploadStatus != null) {
            stmt.bindLong(16, uploadStatus);
        }
 
        Integer valid = entity.getValid();
        if (valid != null) {
            stmt.bindLong(17, valid);
        }
 
        String reserve1 = entity.getReserve1();
        if (reserve1 != null) {
            stmt.bindString(18, reserve1);
        }
 
        String reserve2 = entity.getReserve2();
        if (reserve2 != null) {
            stmt.bindString(19, reserve2);
        }
 
        String reserve3 = entity.getReserve3();
        if (reserve3 != null) {
            stmt.bindString(20, reserve3);
        }
 
        String reserve4 = entity.getReserve4();
        if (reserve4 != null) {
            stmt.bindString(21, reserve4);
        }
 
        // reserve5 is the only Integer among the reserve columns; the other four are bound as
        // strings.
        Integer reserve5 = entity.getReserve5();
        if (reserve5 != null) {
            stmt.bindLong(22, reserve5);
        }
 
        Integer hardAccelerationNum = entity.getHardAccelerationNum();
        if (hardAccelerationNum != null) {
            stmt.bindLong(23, hardAccelerationNum);
        }
 
        Integer aggressiveBreakingNum = entity.getAggressiveBreakingNum();
        if (aggressiveBreakingNum != null) {
            stmt.bindLong(24, aggressiveBreakingNum);
        }
 
        Integer highSpeedTurningNum = entity.getHighSpeedTurningNum();
        if (highSpeedTurningNum != null) {
            stmt.bindLong(25, highSpeedTurningNum);
        }
 
        Integer hardingTurningNum = entity.getHardingTurningNum();
        if (hardingTurningNum != null) {
            stmt.bindLong(26, hardingTurningNum);
        }
 
        Integer greatTurningNum = entity.getGreatTurningNum();
        if (greatTurningNum != null) {
            stmt.bindLong(27, greatTurningNum);
        }
 
        Integer smoothStartupNum = entity.getSmoothStartupNum();
        if (smoothStartupNum != null) {
            stmt.bindLong(28, smoothStartupNum);
        }
 
        Integer smoothParkingNum = entity.getSmoothParkingNum();
        if (smoothParkingNum != null) {
            stmt.bindLong(29, smoothParkingNum);
        }
 
        Integer operationNum = entity.getOperationNum();
        if (operationNum != null) {
            stmt.bindLong(30, operationNum);
        }
 
        // The start point uses positions 31 to 33 (time, latitude, longitude) and the end point
        // uses 34 to 36 in the same order. Times are Long values in INTEGER columns.
        Long startLocationTime = entity.getStartLocationTime();
        if (startLocationTime != null) {
            stmt.bindLong(31, startLocationTime);
        }
 
        Double startLocationLatitude = entity.getStartLocationLatitude();
        if (startLocationLatitude != null) {
            stmt.bindDouble(32, startLocationLatitude);
        }
 
        Double startLocationLongitude = entity.getStartLocationLongitude();
        if (startLocationLongitude != null) {
            stmt.bindDouble(33, startLocationLongitude);
        }
 
        Long endLocationTime = entity.getEndLocationTime();
        if (endLocationTime != null) {
            stmt.bindLong(34, endLocationTime);
        }
 
        Double endLocationLatitude = entity.getEndLocationLatitude();
        if (endLocationLatitude != null) {
            stmt.bindDouble(35, endLocationLatitude);
        }
 
        Double endLocationLongitude = entity.getEndLocationLongitude();
        if (endLocationLongitude != null) {
            stmt.bindDouble(36, endLocationLongitude);
        }
    }

    /**
     * Runs the base attachment first, then gives the entity this DAO's session, which is null if
     * the single-argument constructor built the DAO.
     */
    @Override
    protected void attachEntity(DriveInfoEntity entity) {
        super.attachEntity(entity);
        entity.__setDaoSession(daoSession);
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Reads only the primary key at the row's offset. The isNull check turns a NULL _id into
        // null instead of a number.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public DriveInfoEntity readEntity(Cursor cursor, int offset) {
        // offset is the index of this entity's first column in the cursor, so the same code reads
        // a plain query (offset 0) or a join where these columns start later. With offset 10, id
        // is read at 10 and endLocationLongitude at 45. The arguments are passed by position to
        // the DriveInfoEntity constructor, so their order must match that constructor as well as
        // the column order.
        DriveInfoEntity entity = new DriveInfoEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getString(offset + 1), // userId
            cursor.getString(offset + 2), // driveId
            cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3), // totalScore
            cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4), // safeScore
            cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5), // economyScore
            cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6), // environmentScore
            cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7), // smoothScore
            cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8), // focusScore
            cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9), // averageSpeed
            cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10), // maxSpeed
            cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11), // driveTimes
            cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12), // driveDistances
            cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13), // startLocationPointEntityName
            cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14), // endLocationPointEntityName
            cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15), // uploadStatus
            cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16), // valid
            cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17), // reserve1
            cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18), // reserve2
            cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19), // reserve3
            cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20), // reserve4
            cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21), // reserve5
            cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22), // hardAccelerationNum
            cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23), // aggressiveBreakingNum
            cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24), // highSpeedTurningNum
            cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25), // hardingTurningNum
            cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26), // greatTurningNum
            cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27), // smoothStartupNum
            cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28), // smoothParkingNum
            cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29), // operationNum
            cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30), // startLocationTime
            cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31), // startLocationLatitude
            cursor.isNull(offset + 32) ? null : cursor.getDouble(offset + 32), // startLocationLongitude
            cursor.isNull(offset + 33) ? null : cursor.getLong(offset + 33), // endLocationTime
            cursor.isNull(offset + 34) ? null : cursor.getDouble(offset + 34), // endLocationLatitude
            cursor.isNull(offset + 35) ? null : cursor.getDouble(offset + 35) // endLocationLongitude
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, DriveInfoEntity entity, int offset) {
        // Refreshes an existing object in place, using the same offsets as the constructing
        // readEntity. Every field is set, so a column that is now NULL clears the old value
        // instead of leaving it stale.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        // userId and driveId skip the isNull check because their columns are declared NOT NULL.
        entity.setUserId(cursor.getString(offset + 1));
        entity.setDriveId(cursor.getString(offset + 2));
        entity.setTotalScore(cursor.isNull(offset + 3) ? null : cursor.getFloat(offset + 3));
        entity.setSafeScore(cursor.isNull(offset + 4) ? null : cursor.getFloat(offset + 4));
        entity.setEconomyScore(cursor.isNull(offset + 5) ? null : cursor.getFloat(offset + 5));
        entity.setEnvironmentScore(cursor.isNull(offset + 6) ? null : cursor.getFloat(offset + 6));
        entity.setSmoothScore(cursor.isNull(offset + 7) ? null : cursor.getFloat(offset + 7));
        entity.setFocusScore(cursor.isNull(offset + 8) ? null : cursor.getFloat(offset + 8));
        entity.setAverageSpeed(cursor.isNull(offset + 9) ? null : cursor.getFloat(offset + 9));
        entity.setMaxSpeed(cursor.isNull(offset + 10) ? null : cursor.getFloat(offset + 10));
        entity.setDriveTimes(cursor.isNull(offset + 11) ? null : cursor.getLong(offset + 11));
        entity.setDriveDistances(cursor.isNull(offset + 12) ? null : cursor.getFloat(offset + 12));
        entity.setStartLocationPointEntityName(cursor.isNull(offset + 13) ? null : cursor.getString(offset + 13));
        entity.setEndLocationPointEntityName(cursor.isNull(offset + 14) ? null : cursor.getString(offset + 14));
        entity.setUploadStatus(cursor.isNull(offset + 15) ? null : cursor.getInt(offset + 15));
        entity.setValid(cursor.isNull(offset + 16) ? null : cursor.getInt(offset + 16));
        entity.setReserve1(cursor.isNull(offset + 17) ? null : cursor.getString(offset + 17));
        entity.setReserve2(cursor.isNull(offset + 18) ? null : cursor.getString(offset + 18));
        entity.setReserve3(cursor.isNull(offset + 19) ? null : cursor.getString(offset + 19));
        entity.setReserve4(cursor.isNull(offset + 20) ? null : cursor.getString(offset + 20));
        entity.setReserve5(cursor.isNull(offset + 21) ? null : cursor.getInt(offset + 21));
        entity.setHardAccelerationNum(cursor.isNull(offset + 22) ? null : cursor.getInt(offset + 22));
        entity.setAggressiveBreakingNum(cursor.isNull(offset + 23) ? null : cursor.getInt(offset + 23));
        entity.setHighSpeedTurningNum(cursor.isNull(offset + 24) ? null : cursor.getInt(offset + 24));
        entity.setHardingTurningNum(cursor.isNull(offset + 25) ? null : cursor.getInt(offset + 25));
        entity.setGreatTurningNum(cursor.isNull(offset + 26) ? null : cursor.getInt(offset + 26));
        entity.setSmoothStartupNum(cursor.isNull(offset + 27) ? null : cursor.getInt(offset + 27));
        entity.setSmoothParkingNum(cursor.isNull(offset + 28) ? null : cursor.getInt(offset + 28));
        entity.setOperationNum(cursor.isNull(offset + 29) ? null : cursor.getInt(offset + 29));
        entity.setStartLocationTime(cursor.isNull(offset + 30) ? null : cursor.getLong(offset + 30));
        entity.setStartLocationLatitude(cursor.isNull(offset + 31) ? null : cursor.getDouble(offset + 31));
        entity.setStartLocationLongitude(cursor.isNull(offset + 32) ? null : cursor.getDouble(offset + 32));
        entity.setEndLocationTime(cursor.isNull(offset + 33) ? null : cursor.getLong(offset + 33));
        entity.setEndLocationLatitude(cursor.isNull(offset + 34) ? null : cursor.getDouble(offset + 34));
        entity.setEndLocationLongitude(cursor.isNull(offset + 35) ? null : cursor.getDouble(offset + 35));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(DriveInfoEntity entity, long rowId) {
        // Receives the rowid from an insert. Because _id is an INTEGER PRIMARY KEY, SQLite uses it
        // as the rowid, so an insert returning 17 sets id to 17 and later updates or deletes by
        // key find that row.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(DriveInfoEntity entity) {
        // Both a null entity and an entity that has not been inserted yet, whose id is still null,
        // give a null key.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        // Reports to AbstractDao that rows of this entity may be changed through the DAO.
        return true;
    }
    
}
