/*
 * Builds and holds one data-access object for each of four entity types over a single SQLite
 * database handle. The constructor copies each type's shared configuration, gives the copy an
 * identity scope of the requested kind, builds the DAO from that copy and registers it by entity
 * class. Entities attached to this session reach their own DAO and their related DAOs through the
 * getters below.
 */
package com.zennoro.sdk.db;

import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.AbstractDao;
import de.greenrobot.dao.AbstractDaoSession;
import de.greenrobot.dao.identityscope.IdentityScopeType;
import de.greenrobot.dao.internal.DaoConfig;

import java.util.Map;

public class DaoSession extends AbstractDaoSession {

    private final DaoConfig driveInfoEntityDaoConfig;
    private final DaoConfig locationPointEntityDaoConfig;
    private final DaoConfig accelerometerEntityDaoConfig;
    private final DaoConfig gyroscopeEntityDaoConfig;

    private final DriveInfoEntityDao driveInfoEntityDao;
    private final LocationPointEntityDao locationPointEntityDao;
    private final AccelerometerEntityDao accelerometerEntityDao;
    private final GyroscopeEntityDao gyroscopeEntityDao;

    /**
     * Each of the four DAO classes must have an entry in daoConfigMap; a missing entry makes get
     * return null and the clone call throw a NullPointerException.
     */
    public DaoSession(SQLiteDatabase db, IdentityScopeType type, Map<Class<? extends AbstractDao<?, ?>>, DaoConfig>
            daoConfigMap) {
        super(db);

        // Cloning keeps the identity scope set up here private to this session, so two sessions
        // built from the same map do not share cached entities.
        driveInfoEntityDaoConfig = daoConfigMap.get(DriveInfoEntityDao.class).clone();
        driveInfoEntityDaoConfig.initIdentityScope(type);

        locationPointEntityDaoConfig = daoConfigMap.get(LocationPointEntityDao.class).clone();
        locationPointEntityDaoConfig.initIdentityScope(type);

        accelerometerEntityDaoConfig = daoConfigMap.get(AccelerometerEntityDao.class).clone();
        accelerometerEntityDaoConfig.initIdentityScope(type);

        gyroscopeEntityDaoConfig = daoConfigMap.get(GyroscopeEntityDao.class).clone();
        gyroscopeEntityDaoConfig.initIdentityScope(type);

        // DAOs are built only after their configs have identity scopes, because each DAO receives
        // the finished config together with this session.
        driveInfoEntityDao = new DriveInfoEntityDao(driveInfoEntityDaoConfig, this);
        locationPointEntityDao = new LocationPointEntityDao(locationPointEntityDaoConfig, this);
        accelerometerEntityDao = new AccelerometerEntityDao(accelerometerEntityDaoConfig, this);
        gyroscopeEntityDao = new GyroscopeEntityDao(gyroscopeEntityDaoConfig, this);

        // Registration lets the base session route generic entity operations to the right DAO by
        // class.
        registerDao(DriveInfoEntity.class, driveInfoEntityDao);
        registerDao(LocationPointEntity.class, locationPointEntityDao);
        registerDao(AccelerometerEntity.class, accelerometerEntityDao);
        registerDao(GyroscopeEntity.class, gyroscopeEntityDao);
    }
    
    /**
     * Empties the four identity scopes and drops the cached entity instances; stored rows are
     * untouched, and later loads build new objects.
     */
    public void clear() {
        driveInfoEntityDaoConfig.getIdentityScope().clear();
        locationPointEntityDaoConfig.getIdentityScope().clear();
        accelerometerEntityDaoConfig.getIdentityScope().clear();
        gyroscopeEntityDaoConfig.getIdentityScope().clear();
    }

    public DriveInfoEntityDao getDriveInfoEntityDao() {
        return driveInfoEntityDao;
    }

    public LocationPointEntityDao getLocationPointEntityDao() {
        return locationPointEntityDao;
    }

    public AccelerometerEntityDao getAccelerometerEntityDao() {
        return accelerometerEntityDao;
    }

    public GyroscopeEntityDao getGyroscopeEntityDao() {
        return gyroscopeEntityDao;
    }

}
