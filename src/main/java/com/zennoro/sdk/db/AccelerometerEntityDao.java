/*
 * Maps AccelerometerEntity objects to and from the ACCELEROMETER_ENTITY SQLite table for
 * greenDAO's AbstractDao. Column positions are shared by the Properties ordinals, the CREATE TABLE
 * order, the statement bind indexes (ordinal plus one) and the cursor offsets, so a column change
 * must touch all four together. An insert leaves the id unbound when it is null so SQLite assigns
 * one, and updateKeyAfterInsert writes it back onto the entity. A cached query serves the
 * drive-to-samples relationship.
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
 * DAO for table "ACCELEROMETER_ENTITY".
 */
public class AccelerometerEntityDao extends AbstractDao<AccelerometerEntity, Long> {

    public static final String TABLENAME = "ACCELEROMETER_ENTITY";

    /**
     * Properties of entity AccelerometerEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
     */
    public static class Properties {
        /**
         * Ordinal 0 maps to column "_id"; the true flag marks it as the primary key.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property X = new Property(2, float.class, "x", false, "X");
        public final static Property Y = new Property(3, float.class, "y", false, "Y");
        public final static Property Z = new Property(4, float.class, "z", false, "Z");
        public final static Property AccDriveInfoEntityId = new Property(5, long.class, "AccDriveInfoEntityId", false, "ACC_DRIVE_INFO_ENTITY_ID");
        public final static Property UploadStatus = new Property(6, int.class, "uploadStatus", false, "UPLOAD_STATUS");
    }

    /**
     * Built lazily on first use and then shared; each thread works on its own copy obtained
     * through forCurrentThread.
     */
    private Query<AccelerometerEntity> accDriveInfoQuery;

    public AccelerometerEntityDao(DaoConfig config) {
        super(config);
    }
    
    public AccelerometerEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix is reused for the index statement, so both statements treat an existing
        // schema alike.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        // The composite index on drive id and upload status matches the filter DBCore uses to page
        // a drive's samples by upload status.
        db.execSQL("CREATE TABLE " + constraint + "\"ACCELEROMETER_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"X\" REAL NOT NULL ," + // 2: x
                "\"Y\" REAL NOT NULL ," + // 3: y
                "\"Z\" REAL NOT NULL ," + // 4: z
                "\"ACC_DRIVE_INFO_ENTITY_ID\" INTEGER NOT NULL ," + // 5: AccDriveInfoEntityId
                "\"UPLOAD_STATUS\" INTEGER NOT NULL );"); // 6: uploadStatus
        // Add indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_ACCELEROMETER_ENTITY_ACC_DRIVE_INFO_ENTITY_ID_UPLOAD_STATUS ON ACCELEROMETER_ENTITY" +
                " (\"ACC_DRIVE_INFO_ENTITY_ID\",\"UPLOAD_STATUS\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"ACCELEROMETER_ENTITY\"";
        db.execSQL(sql);
    }

    @Override
    protected void bindValues(SQLiteStatement stmt, AccelerometerEntity entity) {
        // The statement is reused across inserts; clearing it first makes a null id bind as SQL
        // NULL rather than the previous row's id, so the INTEGER PRIMARY KEY column receives a
        // fresh rowid.
        stmt.clearBindings();
 
        Long id = entity.getId();
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        // Floats are widened to double for binding and read back with getFloat.
        stmt.bindDouble(3, entity.getX());
        stmt.bindDouble(4, entity.getY());
        stmt.bindDouble(5, entity.getZ());
        stmt.bindLong(6, entity.getAccDriveInfoEntityId());
        stmt.bindLong(7, entity.getUploadStatus());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        // offset lets these columns sit inside a wider row; offset 0 is this table's first column.
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public AccelerometerEntity readEntity(Cursor cursor, int offset) {
        AccelerometerEntity entity = new AccelerometerEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // time
            cursor.getFloat(offset + 2), // x
            cursor.getFloat(offset + 3), // y
            cursor.getFloat(offset + 4), // z
            cursor.getLong(offset + 5), // AccDriveInfoEntityId
            cursor.getInt(offset + 6) // uploadStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, AccelerometerEntity entity, int offset) {
        // Fills an existing instance in place, using the same column offsets as the constructor
        // path.
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setX(cursor.getFloat(offset + 2));
        entity.setY(cursor.getFloat(offset + 3));
        entity.setZ(cursor.getFloat(offset + 4));
        entity.setAccDriveInfoEntityId(cursor.getLong(offset + 5));
        entity.setUploadStatus(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(AccelerometerEntity entity, long rowId) {
        // rowId equals _id because the column is declared INTEGER PRIMARY KEY.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(AccelerometerEntity entity) {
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
    
    /** Internal query to resolve the "accelerometerEntityList" to-many relationship of DriveInfoEntity. */
    public List<AccelerometerEntity> _queryDriveInfoEntity_AccelerometerEntityList(long accDriveInfoEntityId) {
        synchronized (this) {
            if (accDriveInfoQuery == null) {
                QueryBuilder<AccelerometerEntity> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.AccDriveInfoEntityId.eq(null));
                accDriveInfoQuery = queryBuilder.build();
            }
        }
        Query<AccelerometerEntity> query = accDriveInfoQuery.forCurrentThread();
        query.setParameter(0, accDriveInfoEntityId);
        return query.list();
    }

}
