/*
 * Maps GyroscopeEntity objects to rows of the GYROSCOPE_ENTITY SQLite table through greenDAO's
 * AbstractDao, keyed by a nullable Long row id. createTable and dropTable manage the schema.
 * bindValues turns an entity into statement parameters for writes, and readKey and the two
 * readEntity methods turn cursor rows back into entities. All of them address a property by its
 * Properties ordinal: the table column order, the 1-based bind index (ordinal plus one) and the
 * cursor column (offset plus ordinal) must stay in step. A lazily built, cached query lists the
 * readings that belong to one drive record.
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
 * DAO for table "GYROSCOPE_ENTITY".
*/
public class GyroscopeEntityDao extends AbstractDao<GyroscopeEntity, Long> {

    public static final String TABLENAME = "GYROSCOPE_ENTITY";

    /**
     * Properties of entity GyroscopeEntity.<br/>
     * Can be used for QueryBuilder and for referencing column names.
    */
    public static class Properties {
        /**
         * Ordinals 0 to 6 fix each column's position, so a new or reordered property has to be
         * matched in createTable, bindValues and both readEntity methods.
         */
        public final static Property Id = new Property(0, Long.class, "id", true, "_id");
        public final static Property Time = new Property(1, long.class, "time", false, "TIME");
        public final static Property X = new Property(2, float.class, "x", false, "X");
        public final static Property Y = new Property(3, float.class, "y", false, "Y");
        public final static Property Z = new Property(4, float.class, "z", false, "Z");
        public final static Property GyroDriveInfoEntityId = new Property(5, long.class, "GyroDriveInfoEntityId", false, "GYRO_DRIVE_INFO_ENTITY_ID");
        public final static Property UploadStatus = new Property(6, int.class, "uploadStatus", false, "UPLOAD_STATUS");
    }

    /**
     * Built on first use by the relationship query below and reused afterwards; only its creation
     * is guarded by this DAO's monitor.
     */
    private Query<GyroscopeEntity> driveInfoQuery;

    public GyroscopeEntityDao(DaoConfig config) {
        super(config);
    }
    
    public GyroscopeEntityDao(DaoConfig config, DaoSession daoSession) {
        super(config, daoSession);
    }

    /** Creates the underlying database table. */
    public static void createTable(SQLiteDatabase db, boolean ifNotExists) {
        // The same prefix goes to the table and to both indexes, so a call with true on an
        // existing schema changes nothing, while a call with false fails once the table already
        // exists.
        String constraint = ifNotExists? "IF NOT EXISTS ": "";
        db.execSQL("CREATE TABLE " + constraint + "\"GYROSCOPE_ENTITY\" (" + //
                "\"_id\" INTEGER PRIMARY KEY ," + // 0: id
                "\"TIME\" INTEGER NOT NULL ," + // 1: time
                "\"X\" REAL NOT NULL ," + // 2: x
                "\"Y\" REAL NOT NULL ," + // 3: y
                "\"Z\" REAL NOT NULL ," + // 4: z
                "\"GYRO_DRIVE_INFO_ENTITY_ID\" INTEGER NOT NULL ," + // 5: GyroDriveInfoEntityId
                "\"UPLOAD_STATUS\" INTEGER NOT NULL );"); // 6: uploadStatus
        // Add Indexes
        db.execSQL("CREATE INDEX " + constraint + "IDX_GYROSCOPE_ENTITY_GYRO_DRIVE_INFO_ENTITY_ID ON GYROSCOPE_ENTITY" +
                " (\"GYRO_DRIVE_INFO_ENTITY_ID\");");
        // Serves lookups that filter on the drive id together with the upload status; the
        // single-column index above serves the drive id alone.
        db.execSQL("CREATE INDEX " + constraint + "IDX_GYROSCOPE_ENTITY_GYRO_DRIVE_INFO_ENTITY_ID_UPLOAD_STATUS ON GYROSCOPE_ENTITY" +
                " (\"GYRO_DRIVE_INFO_ENTITY_ID\",\"UPLOAD_STATUS\");");
    }

    /** Drops the underlying database table. */
    public static void dropTable(SQLiteDatabase db, boolean ifExists) {
        String sql = "DROP TABLE " + (ifExists ? "IF EXISTS " : "") + "\"GYROSCOPE_ENTITY\"";
        db.execSQL(sql);
    }

    /** @inheritdoc */
    @Override
    protected void bindValues(SQLiteStatement stmt, GyroscopeEntity entity) {
        // The statement is reused across entities, so without clearing, an id bound for an earlier
        // entity would stay bound when this one has none.
        stmt.clearBindings();
 
        Long id = entity.getId();
        // A null id leaves parameter 1 unbound, which is NULL, so SQLite assigns a new rowid to
        // the INTEGER PRIMARY KEY on insert.
        if (id != null) {
            stmt.bindLong(1, id);
        }
        stmt.bindLong(2, entity.getTime());
        // Float readings are widened to double for binding and narrowed back by getFloat when
        // read.
        stmt.bindDouble(3, entity.getX());
        stmt.bindDouble(4, entity.getY());
        stmt.bindDouble(5, entity.getZ());
        stmt.bindLong(6, entity.getGyroDriveInfoEntityId());
        stmt.bindLong(7, entity.getUploadStatus());
    }

    /** @inheritdoc */
    @Override
    public Long readKey(Cursor cursor, int offset) {
        return cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0);
    }    

    /** @inheritdoc */
    @Override
    public GyroscopeEntity readEntity(Cursor cursor, int offset) {
        GyroscopeEntity entity = new GyroscopeEntity( //
            cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0), // id
            cursor.getLong(offset + 1), // time
            cursor.getFloat(offset + 2), // x
            cursor.getFloat(offset + 3), // y
            cursor.getFloat(offset + 4), // z
            cursor.getLong(offset + 5), // GyroDriveInfoEntityId
            cursor.getInt(offset + 6) // uploadStatus
        );
        return entity;
    }
     
    /** @inheritdoc */
    @Override
    public void readEntity(Cursor cursor, GyroscopeEntity entity, int offset) {
        entity.setId(cursor.isNull(offset + 0) ? null : cursor.getLong(offset + 0));
        entity.setTime(cursor.getLong(offset + 1));
        entity.setX(cursor.getFloat(offset + 2));
        entity.setY(cursor.getFloat(offset + 3));
        entity.setZ(cursor.getFloat(offset + 4));
        entity.setGyroDriveInfoEntityId(cursor.getLong(offset + 5));
        entity.setUploadStatus(cursor.getInt(offset + 6));
     }
    
    /** @inheritdoc */
    @Override
    protected Long updateKeyAfterInsert(GyroscopeEntity entity, long rowId) {
        // Copies the rowid SQLite assigned into the entity, so an entity inserted with a null id
        // afterwards carries its key, e.g. 42.
        entity.setId(rowId);
        return rowId;
    }
    
    /** @inheritdoc */
    @Override
    public Long getKey(GyroscopeEntity entity) {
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
    
    /** Internal query to resolve the "GyroscopeEntityList" to-many relationship of DriveInfoEntity. */
    public List<GyroscopeEntity> _queryDriveInfoEntity_GyroscopeEntityList(long GyroDriveInfoEntityId) {
        synchronized (this) {
            // The query is built with a null placeholder only once; later calls just supply the
            // parameter.
            if (driveInfoQuery == null) {
                QueryBuilder<GyroscopeEntity> queryBuilder = queryBuilder();
                queryBuilder.where(Properties.GyroDriveInfoEntityId.eq(null));
                driveInfoQuery = queryBuilder.build();
            }
        }
        // forCurrentThread returns an instance for the calling thread, so setting the parameter
        // here does not race with other threads sharing the cached query.
        Query<GyroscopeEntity> query = driveInfoQuery.forCurrentThread();
        // Parameter 0 replaces the null placeholder; the result holds every row with that drive
        // id, in no order the query fixes, or is empty when none match.
        query.setParameter(0, GyroDriveInfoEntityId);
        return query.list();
    }

}
