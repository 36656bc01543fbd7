/*
 * Maps LocationPointEntity objects to the LOCATION_POINT_ENTITY SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long row id. createTable builds the table with a primary key,
 * twelve NOT NULL columns, four nullable corrected-value columns and two indexes, and dropTable
 * removes it. Writes go through bindValues and reads through readKey and the two readEntity
 * methods. Each of these addresses a property by the same ordinal: bind index ordinal plus one,
 * cursor column offset plus ordinal. A cached query, used per thread with its own parameter, lists
 * the points that belong to one drive record.
 */
package com.zennoro.sdk.db;

import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteStatement;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.Property;
import de.greenrobot.dao.internal.DaoConfig;
import de.greenrobot.dao.query.Query;
import de.greenrobot.dao.query.QueryBuilder;

import java.util.List;

/**
 * DAO for table "LOCATION_POINT_ENTITY".
*/
public class LocationPointEntityDao extends AbstractDao<LocationPointEntity, Long> {

    /**
     * The SQL strings below spell the table name out literally, so renaming the table means
     * editing them as well as this constant.
     */
    public static final String TABLENAME = "LOCATION_POINT_ENTITY";

    /**
     * Properties of entity LocationPointEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinal 0 is the only property flagged as primary key; it maps to the _id column.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Latitude = new Property(1, double.class, "latitude", false, "LATITUDE");
        public final static Property Longitude = new Property(2, double.class, "longitude", false, "LONGITUDE");
        public final static Property Speed = new Property(3, float.class, "speed", false, "SPEED");
        public final static Property Time = new Property(4, long.class, "time", false, "TIME");
        public final static Property Bearing = new Property(5, float.class, "bearing", false, "BEARING");
        public final static Property Accuracy = new Property(6, float.class, "accuracy", false, "ACCURACY");
        public final static Property Altitude = new Property(7, double.class, "altitude", false, "ALTITUDE");
        public final static Property Acceleration = new Property(8, double.class, "acceleration", false, "ACCELERATION");
        public final static Property OperationType = new Property(9, int.class, "operationType", false, "OPERATION_TYPE");
        public final static Property UploadStatus = new Property(10, int.class, "uploadStatus", false, "UPLOAD_STATUS");
        public final static Property SafeType = new Property(11, int.class, "safeType", false, "SAFE_TYPE");
        public final static Property DriveInfoEntityId = new Property(12, long.class, "driveInfoEntityId", false, "DRIVE_INFO_ENTITY_ID");
        /**
         * Ordinals 13 to 16 are boxed and nullable; their columns lack NOT NULL, and they are
         * bound and read only through null checks.
         */
        public final static Property CorrectLatitude = new Property(13, Double.class, "correctLatitude", false, "CORRECT_LATITUDE");
        public final static Property CorrectLongitude = new Property(14, Double.class, "correctLongitude", false, "CORRECT_LONGITUDE");
        public final static Property CorrectSpeed = new Property(15, Float.class, "correctSpeed", false, "CORRECT_SPEED");
        public final static Property CorrectBearing = new Property(16, Float.class, "correctBearing", false, "CORRECT_BEARING");
    }

    /**
     * Built lazily by the relationship query and then shared by every thread; only its creation is
     * synchronized.
     */
    private Query<LocationPointEntity> driveInfoQuery;

    public LocationPointEntityDao(DaoConfig config) {
        super(config);
    }
    
    public LocationPointEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The prefix applies to the table and both indexes alike, so repeating the call with true
        // is harmless, while false fails on an existing table.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The columns follow Properties ordinals 0 to 16, the same positions bindValues and both
        // readEntity methods rely on.
        db.execSQL("CREATE TABLE " + constraint + "\"LOCATION_POINT_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"LATITUDE\" REAL NOT NULL ," + // 1: latitude
                "\"LONGITUDE\" REAL NOT NULL ," + // 2: longitude
                "\"SPEED\" REAL NOT NULL ," + // 3: speed
                "\"TIME\" INTEGER NOT NULL ," + // 4: time
                "\"BEARING\" REAL NOT NULL ," + // 5: bearing
                "\"ACCURACY\" REAL NOT NULL ," + // 6: accuracy
                "\"ALTITUDE\" REAL NOT NULL ," + // 7: altitude
                "\"ACCELERATION\" REAL NOT NULL ," + // 8: acceleration
                "\"OPERATION_TYPE\" INTEGER NOT NULL ," + // 9: operationType
                "\"UPLOAD_STATUS\" INTEGER NOT NULL ," + // 10: uploadStatus
                "\"SAFE_TYPE\" INTEGER NOT NULL ," + // 11: safeType
                "\"DRIVE_INFO_ENTITY_ID\" INTEGER NOT NULL ," + // 12: driveInfoEntityId
                "\"CORRECT_LATITUDE\" REAL," + // 13: correctLatitude
                "\"CORRECT_LONGITUDE\" REAL," + // 14: correctLongitude
                "\"CORRECT_SPEED\" REAL," + // 15: correctSpeed
                "\"CORRECT_BEARING\" REAL);"); // 16: correctBearing
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_LOCATION_POINT_ENTITY_DRIVE_INFO_ENTITY_ID ON LOCATION_POINT_ENTITY" +
                " (\"DRIVE_INFO_ENTITY_ID\");");
        // UPLOAD_STATUS leads this composite index, so SQLite can use it for filters on upload
        // status, or upload status plus safe type, and so on, but not for the drive id alone,
        // which the index above covers.
        db.execSQL("CREATE INDEX " + constraint + "IDX_LOCATION_POINT_ENTITY_UPLOAD_STATUS_SAFE_TYPE_DRIVE_INFO_ENTITY_ID ON LOCATION_POINT_ENTITY" +
                " (\"UPLOAD_STATUS\",\"SAFE_TYPE\",\"DRIVE_INFO_ENTITY_ID\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        // Without IF EXISTS, dropping a table that is not there raises an error; SQLite removes
        // both indexes along with the table.
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"LOCATION_POINT_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, LocationPointEntity entity) {
        // Clearing matters because null values are skipped rather than bound; without it a value
        // left from the previously bound entity would be written instead of NULL.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 as NULL, so SQLite assigns a fresh rowid on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindDouble(2, entity.getLatitude());
        stmt.bindDouble(3, entity.getLongitude());
        // Float fields such as speed are widened to double for binding and narrowed back by
        // getFloat when read.
        stmt.bindDouble(4, entity.getSpeed());
        stmt.bindLong(5, entity.getTime());
        stmt.bindDouble(6, entity.getBearing());
        stmt.bindDouble(7, entity.getAccuracy());
        stmt.bindDouble(8, entity.getAltitude());
        stmt.bindDouble(9, entity.getAcceleration());
        stmt.bindLong(10, entity.getOperationType());
        stmt.bindLong(11, entity.getUploadStatus());
        stmt.bindLong(12, entity.getSafeType());
        // The drive id is a primitive, so an entity that was never linked to a drive is written
        // with 0.
        stmt.bindLong(13, entity.getDriveInfoEntityId());
 
        // Each corrected value is bound only when non-null; a skipped parameter stays NULL after
        // clearBindings, matching the nullable column.
        Double correctLatitude = entity.getCorrectLatitude();
        if (correctLatitude != null) {
            stmt.bindDouble(14, correctLatitude);
        }
 
        Double correctLongitude = entity.getCorrectLongitude();
        if (correctLongitude != null) {
            stmt.bindDouble(15, correctLongitude);
        }
 
        Float correctSpeed = entity.getCorrectSpeed();
        if (correctSpeed != null) {
            // A Float corrected value is widened for binding, e.g. 12.5f binds as 12.5, and read
            // back with getFloat.
            stmt.bindDouble(16, correctSpeed);
        }
 
        Float correctBearing = entity.getCorrectBearing();
        if (correctBearing != null) {
            // Parameter 17 is ordinal 16 plus one, the last column of the table.
            stmt.bindDouble(17, correctBearing);
        }
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // Returns null when the _id column at the given offset is NULL, otherwise the row id.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public LocationPointEntity readEntity(Cursor cursor, int offset) {
        // Each column is read at offset plus its ordinal, e.g. correctBearing at offset + 16, and
        // the values are passed in the full constructor's parameter order.
        LocationPointEntity entity = new LocationPointEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getDouble(offset + 1), // latitude
            cursor.getDouble(offset + 2), // longitude
            cursor.getFloat(offset + 3), // speed
            cursor.getLong(offset + 4), // time
            cursor.getFloat(offset + 5), // bearing
            cursor.getFloat(offset + 6), // accuracy
            cursor.getDouble(offset + 7), // altitude
            cursor.getDouble(offset + 8), // acceleration
            cursor.getInt(offset + 9), // operationType
            cursor.getInt(offset + 10), // uploadStatus
            cursor.getInt(offset + 11), // safeType
            cursor.getLong(offset + 12), // driveInfoEntityId
            cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13), // correctLatitude
            cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14), // correctLongitude
            cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15), // correctSpeed
            cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16) // correctBearing
        );
        // The nullable columns come back as null through isNull checks rather than depending on
        // what getDouble or getFloat return for NULL.
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, LocationPointEntity entity, int offset) {
        // Overwrites every field of the existing instance, setting a corrected field back to null
        // when its column is NULL.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setLatitude(cursor.getDouble(offset + 1));
        entity.setLongitude(cursor.getDouble(offset + 2));
        entity.setSpeed(cursor.getFloat(offset + 3));
        entity.setTime(cursor.getLong(offset + 4));
        entity.setBearing(cursor.getFloat(offset + 5));
        entity.setAccuracy(cursor.getFloat(offset + 6));
        entity.setAltitude(cursor.getDouble(offset + 7));
        entity.setAcceleration(cursor.getDouble(offset + 8));
        entity.setOperationType(cursor.getInt(offset + 9));
        entity.setUploadStatus(cursor.getInt(offset + 10));
        entity.setSafeType(cursor.getInt(offset + 11));
        entity.setDriveInfoEntityId(cursor.getLong(offset + 12));
        entity.setCorrectLatitude(cursor.isNull(offset + 13) ? null : cursor.getDouble(offset + 13));
        entity.setCorrectLongitude(cursor.isNull(offset + 14) ? null : cursor.getDouble(offset + 14));
        entity.setCorrectSpeed(cursor.isNull(offset + 15) ? null : cursor.getFloat(offset + 15));
        entity.setCorrectBearing(cursor.isNull(offset + 16) ? null : cursor.getFloat(offset + 16));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(LocationPointEntity entity, long rowId) {
        // The rowid SQLite assigned is written into the entity and also returned as its key.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(LocationPointEntity entity) {
        // A null entity yields a null key instead of a NullPointerException.
        if(entity != null) {
            return entity.getId();
        } else {
            return null;
        }
    }

    /** @inheritdoc */
    @Override    
    protected boolean isEntityUpdateable() {
        return true;
    }
    
    /** Internal query to resolve the "locationPointEntityList" to-many relationship of DriveInfoEntity. */
    public List<LocationPointEntity> _queryDriveInfoEntity_LocationPointEntityList(long driveInfoEntityId) {
        // Synchronizing on this DAO means concurrent first calls build the query only once.
        synchronized (this) {
            if (driveInfoQuery == null) {
                QueryBuilder<LocationPointEntity> queryBuilder = queryBuilder();
                // The null is a placeholder for parameter 0, which each call sets below.
                queryBuilder.where(Properties.DriveInfoEntityId.eq(null));
                driveInfoQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance for the calling thread, so a parameter set here is
        // not seen by other threads using the cached query.
        Query<LocationPointEntity> query = driveInfoQuery.forCurrentThread();
        query.setParameter(0, driveInfoEntityId);
        // Returns every point with that drive id, in no order the query fixes, or an empty list
        // when none match.
        return query.list();
    }

}
