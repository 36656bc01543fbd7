/*
 * Central access point for the SDK's SQLite database of drives and their location, gyroscope and
 * accelerometer samples. getInstance stores the application context and then touches the holder
 * class, whose first load runs the private constructor once; that opens the database, creates one
 * DaoSession and caches the four DAOs in static fields used by every method. The single-row saves
 * report a row id or DB_FAIL, while the multi-table saves and deletes run inside one SQLite
 * transaction, so a failure rolls back the whole drive. Drive rows are looked up by user and drive
 * id strings, and sample rows by the drive row's numeric id.
 */
package com.zennoro.sdk.db;

import android.content.Context;
import android.database.SQLException;
import android.database.sqlite.SQLiteDatabase;

import de.greenrobot.dao.query.QueryBuilder;

import java.util.ArrayList;
import java.util.List;

public class DBCore {

    /**
     * Returned by the save methods for null input, and by saveDriveInfoEntity also when the write
     * throws.
     */
    public static final int DB_FAIL = -1;

    private static DaoMaster daoMaster;
    private static DaoSession daoSession;

    private static Context context = null;
    private static DriveInfoEntityDao driveInfoEntityDao;
    private static LocationPointEntityDao locationPointEntityDao;
    private static AccelerometerEntityDao accelerometerEntityDao;
    private static GyroscopeEntityDao gyroscopeEntityDao;
    /**
     * Cached by getUserDriveInfoQueryBuilder; an instance field, unlike the static DAOs.
     */
    private QueryBuilder<DriveInfoEntity> driveInfoQueryBuilder = null;

    /**
     * Compared by reference, not with equals, in getUserDriveInfoQueryBuilder.
     */
    private String lastUserId = null;

    private DBCore() {
        // getDaoMaster relies on the static context that getInstance sets before the holder is
        // first read.
        daoMaster = getDaoMaster();

        // The session is created once and held statically, so all four DAOs below come from the
        // same session and database.
        if (daoSession == null) {
            if (daoMaster == null) {
                daoMaster = getDaoMaster();
            }
            daoSession = daoMaster.newSession();
        }
        driveInfoEntityDao = daoSession.getDriveInfoEntityDao();
        locationPointEntityDao = daoSession.getLocationPointEntityDao();
        accelerometerEntityDao = daoSession.getAccelerometerEntityDao();
        gyroscopeEntityDao = daoSession.getGyroscopeEntityDao();
    }


    /**
     * Single instance holder for this class.
     */
    private static class DBCoreHolder {
        /**
         * Java initialises this class only on the first read of instance, which creates the single
         * DBCore lazily and thread-safely.
         */
        public static final DBCore instance = new DBCore();
    }

    /**
     * Get the single instance of the class for use by any consumer classes.
     */
    public static DBCore getInstance(Context mContext) {
        if (mContext == null) {
            throw new IllegalArgumentException("context can't be null");
        }
        // This must happen before DBCoreHolder.instance is read, because the constructor opens the
        // database with this context. Later calls replace the stored context, but the database is
        // opened only once.
        DBCore.context = mContext.getApplicationContext();
        return DBCoreHolder.instance;
    }

    /**
     * 获取DaoMaster
     */
    private static DaoMaster getDaoMaster() {
        if (daoMaster == null) {
            // In greenDAO, DevOpenHelper handles a schema version upgrade by dropping and
            // recreating all tables.
            DaoMaster.OpenHelper helper = new DaoMaster.DevOpenHelper(context, "sensteersdk.db", null) {
            };
            // getWritableDatabase opens or creates the database file here, on the calling thread.
            daoMaster = new DaoMaster(helper.getWritableDatabase());
        }
        return daoMaster;
    }

    /**
     * Null or empty ids return null without querying; unique() yields null when no row matches
     * both user and drive id.
     */
    public DriveInfoEntity getDriveInfoEntityById(String userId, String driveId) {
        if (userId == null || userId.length() == 0 || driveId == null || driveId.length() == 0) {
            return null;
        }
        QueryBuilder<DriveInfoEntity> queryBuilder = driveInfoEntityDao.queryBuilder();
        queryBuilder.where(DriveInfoEntityDao.Properties.UserId.eq(userId), DriveInfoEntityDao.Properties.DriveId.eq(driveId));
        return queryBuilder.unique();
    }

    public DriveInfoEntity getDriveInfoEntityById(long driveInfoEntityId) {
        // Negative ids return null without a query, and load returns null for an id that has no
        // row.
        if (driveInfoEntityId < 0) {
            return null;
        }
        DriveInfoEntity driveInfoEntity = driveInfoEntityDao.load(driveInfoEntityId);
        return driveInfoEntity;
    }

    /**
     * Returns the id of the row written, or DB_FAIL for a null entity or any exception, which is
     * printed and swallowed.
     */
    public long saveDriveInfoEntity(DriveInfoEntity driveInfoEntity) {
        long index = DB_FAIL;
        try {
            if (driveInfoEntity != null) {
                // An entity without an id is merged into any stored row with the same user and
                // drive id, so repeated saves of one drive update a single row instead of adding
                // duplicates.
                if (driveInfoEntity.getId() == null) {
                    DriveInfoEntity oldDriveInfoEntity = getDriveInfoEntityById(driveInfoEntity.getUserId(), driveInfoEntity.getDriveId());
                    if (oldDriveInfoEntity == null) {
                        index = driveInfoEntityDao.insertOrReplace(driveInfoEntity);
                    } else {
                        // Copies the scores, event counters and start/end location fields onto the
                        // stored row; its id and any field not listed keep their stored values.
                        if (oldDriveInfoEntity != null && driveInfoEntity != null
                                && oldDriveInfoEntity.getUserId().equals(driveInfoEntity.getUserId())
                                && oldDriveInfoEntity.getDriveId().equals(driveInfoEntity.getDriveId())) {
                            oldDriveInfoEntity.setAverageSpeed(driveInfoEntity.getAverageSpeed());
                            oldDriveInfoEntity.setDriveDistances(driveInfoEntity.getDriveDistances());
                            oldDriveInfoEntity.setDriveTimes(driveInfoEntity.getDriveTimes());
                            oldDriveInfoEntity.setEconomyScore(driveInfoEntity.getEconomyScore());
                            oldDriveInfoEntity.setEndLocationPointEntityName(driveInfoEntity.getEndLocationPointEntityName());
                            oldDriveInfoEntity.setMaxSpeed(driveInfoEntity.getMaxSpeed());
                            oldDriveInfoEntity.setEnvironmentScore(driveInfoEntity.getEnvironmentScore());
                            oldDriveInfoEntity.setSafeScore(driveInfoEntity.getSafeScore());
                            oldDriveInfoEntity.setSmoothScore(driveInfoEntity.getSmoothScore());
                            oldDriveInfoEntity.setFocusScore(driveInfoEntity.getFocusScore());
                            oldDriveInfoEntity.setStartLocationPointEntityName(driveInfoEntity.getStartLocationPointEntityName());
                            oldDriveInfoEntity.setTotalScore(driveInfoEntity.getTotalScore());
                            oldDriveInfoEntity.setUploadStatus(driveInfoEntity.getUploadStatus());
                            oldDriveInfoEntity.setValid(driveInfoEntity.getValid());
                            oldDriveInfoEntity.setHardAccelerationNum(driveInfoEntity.getHardAccelerationNum());
                            oldDriveInfoEntity.setAggressiveBreakingNum(driveInfoEntity.getAggressiveBreakingNum());
                            oldDriveInfoEntity.setHighSpeedTurningNum(driveInfoEntity.getHighSpeedTurningNum());
                            oldDriveInfoEntity.setHardingTurningNum(driveInfoEntity.getHardingTurningNum());
                            oldDriveInfoEntity.setGreatTurningNum(driveInfoEntity.getGreatTurningNum());
                            oldDriveInfoEntity.setSmoothStartupNum(driveInfoEntity.getSmoothStartupNum());
                            oldDriveInfoEntity.setSmoothParkingNum(driveInfoEntity.getSmoothParkingNum());
                            oldDriveInfoEntity.setOperationNum(driveInfoEntity.getOperationNum());

                            oldDriveInfoEntity.setStartLocationLatitude(driveInfoEntity.getStartLocationLatitude());
                            oldDriveInfoEntity.setStartLocationLongitude(driveInfoEntity.getStartLocationLongitude());
                            oldDriveInfoEntity.setStartLocationTime(driveInfoEntity.getStartLocationTime());
                            oldDriveInfoEntity.setEndLocationLatitude(driveInfoEntity.getEndLocationLatitude());
                            oldDriveInfoEntity.setEndLocationLongitude(driveInfoEntity.getEndLocationLongitude());
                            oldDriveInfoEntity.setEndLocationTime(driveInfoEntity.getEndLocationTime());
                        }
                        // Writing the old object keeps its primary key, so insertOrReplace updates
                        // that row. Example: a drive stored as row 12 and saved again with a null
                        // id returns 12.
                        index = driveInfoEntityDao.insertOrReplace(oldDriveInfoEntity);
                    }
                } else {
                    // An entity that already carries an id is written as is, replacing any row
                    // with that id.
                    index = driveInfoEntityDao.insertOrReplace(driveInfoEntity);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return index;
    }


    /**
     * Writes all rows in one transaction; exceptions are printed and not reported to the caller.
     */
    public void saveDriveInfoEntityList(final List<DriveInfoEntity> driveInfoEntityList) {
        try {
            if (driveInfoEntityList != null) {
                driveInfoEntityDao.insertOrReplaceInTx(driveInfoEntityList);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Returns a builder already filtered on userId, which callers extend with ordering, offset and
     * limit. A new builder is made when userId is a different reference from the last one seen, or
     * when a cached builder exists, so clauses appended by an earlier caller are not carried over.
     */
    private QueryBuilder<DriveInfoEntity> getUserDriveInfoQueryBuilder(String userId) {
        if (lastUserId != userId) {
            lastUserId = userId;
            driveInfoQueryBuilder = null;
            driveInfoQueryBuilder = driveInfoEntityDao.queryBuilder().where(DriveInfoEntityDao.Properties.UserId.eq(userId));
        } else if (driveInfoQueryBuilder != null) {
            driveInfoQueryBuilder = driveInfoEntityDao.queryBuilder().where(DriveInfoEntityDao.Properties.UserId.eq(userId));
        }
        return driveInfoQueryBuilder;
    }

    /**
     * Returns the user's drive with the greatest driveId, or null when userId is empty or the user
     * has no drives.
     */
    public DriveInfoEntity getLastDriveInfoEntityId(String userId) {
        DriveInfoEntity driveInfoEntity = null;
        if (userId != null && userId.length() != 0) {
            QueryBuilder<DriveInfoEntity> queryBuilder = driveInfoEntityDao.queryBuilder().where(DriveInfoEntityDao.Properties.UserId.eq(userId));
            queryBuilder.orderDesc(DriveInfoEntityDao.Properties.DriveId).limit(1);
            List<DriveInfoEntity> driveInfoEntityList = queryBuilder.list();
            if (driveInfoEntityList != null && driveInfoEntityList.size() > 0) {
                driveInfoEntity = driveInfoEntityList.get(0);
            }
        }
        return driveInfoEntity;
    }

    /**
     * Lists the user's driveIds in descending order; null for an empty userId, otherwise a list
     * that may be empty.
     */
    public List<String> getAllDriveIdList(String userId) {
        List<String> driveIdList = null;
        if (userId != null && userId.length() != 0) {
            List<DriveInfoEntity> driveInfolList = getUserDriveInfoQueryBuilder(userId).orderDesc(DriveInfoEntityDao.Properties.DriveId).list();
            if (driveInfolList != null) {
                driveIdList = new ArrayList<String>(driveInfolList.size());
                for (DriveInfoEntity d : driveInfolList) {
                    driveIdList.add(d.getDriveId());
                }
            }
        }
        return driveIdList;
    }

    /**
     * Matches on driveId alone, so drives of any user with those ids are returned; null for a null
     * or empty list.
     */
    public List<DriveInfoEntity> getDriveInfoEntityList(List<String> driveIdList) {
        List<DriveInfoEntity> driveInfolList = null;
        if (driveIdList != null && driveIdList.size() != 0) {
            QueryBuilder<DriveInfoEntity> queryBuilder = driveInfoEntityDao.queryBuilder();
            queryBuilder.where(DriveInfoEntityDao.Properties.DriveId.in(driveIdList));
            driveInfolList = queryBuilder.list();
        }
        return  driveInfolList;
    }

    /**
     * Filters on the Reserve1 column equal to the given string; null when it is null or empty.
     */
    public List<DriveInfoEntity> getDriveInfoEntityListByOrder(String order) {
        List<DriveInfoEntity> driveInfolList = null;
        if (order != null && order.length() != 0) {
            QueryBuilder<DriveInfoEntity> queryBuilder = driveInfoEntityDao.queryBuilder();
            queryBuilder.where(DriveInfoEntityDao.Properties.Reserve1.eq(order));
            driveInfolList = queryBuilder.list();
        }
        return  driveInfolList;
    }

    /**
     * Joins each location point to its drive row through DriveInfoEntityId and counts the points
     * of the drive with this driveId whose safe type matches; the long count is cast to int.
     */
    public int getDriveSafeNumByType(String driveId, int safeType) {
        QueryBuilder<LocationPointEntity> queryBuilder = locationPointEntityDao.queryBuilder();
        queryBuilder.join(LocationPointEntityDao.Properties.DriveInfoEntityId,
                DriveInfoEntity.class)
                .where(DriveInfoEntityDao.Properties.DriveId.eq(driveId));

        queryBuilder.where(LocationPointEntityDao.Properties.SafeType.eq(safeType));
        return (int) queryBuilder.count();
    }

    /**
     * Returns the drive's valid value, or -1 when no drive has this driveId.
     */
    public int getDriveValidType(String driveId) {
        DriveInfoEntity driveInfoEntity = driveInfoEntityDao.queryBuilder().where(DriveInfoEntityDao.Properties.DriveId.eq(driveId)).unique();
        return driveInfoEntity != null ? driveInfoEntity.getValid() : -1;
    }

    /**
     * Uses the same join as getDriveSafeNumByType, but counts points by operation type.
     */
    public int getDriveOperationNumByType(String driveId, int operationType) {
        QueryBuilder<LocationPointEntity> queryBuilder = locationPointEntityDao.queryBuilder();
        queryBuilder.join(LocationPointEntityDao.Properties.DriveInfoEntityId,
                DriveInfoEntity.class)
                .where(DriveInfoEntityDao.Properties.DriveId.eq(driveId));
        queryBuilder.where(LocationPointEntityDao.Properties.OperationType.eq(operationType));
        return (int) queryBuilder.count();
    }


    /**
     * Pages the user's drives in descending driveId order; offset counts rows, so offset 20 with
     * limit 10 gives rows 21 to 30. Null for an empty userId, a negative offset or a non-positive
     * limit.
     */
    public List<DriveInfoEntity> getDriveInfoEntityListById(String userId, int offset, int limit) {
        List<DriveInfoEntity> driveInfolList = null;
        if (userId != null && userId.length() != 0 && offset >= 0 && limit > 0) {
            driveInfolList = getUserDriveInfoQueryBuilder(userId).orderDesc(DriveInfoEntityDao.Properties.DriveId).offset(offset).limit(limit).list();
        }
        return driveInfolList;
    }

    /**
     * Rows with the given upload status. Ordering by Id gives consistent pages
     * while rows are only being read.
     */
    public List<DriveInfoEntity> getUnloadDriveInfoEntityListById(String userId, int uploadStatus, int offset, int limit) {
        // Null for the same invalid arguments as getDriveInfoEntityListById; otherwise a page that
        // may be empty.
        List<DriveInfoEntity> driveInfolList = null;
        if (userId != null && userId.length() != 0 && offset >= 0 && limit > 0) {
            driveInfolList = driveInfoEntityDao.queryBuilder()
                    .where(DriveInfoEntityDao.Properties.UserId.eq(userId), DriveInfoEntityDao.Properties.UploadStatus.eq(uploadStatus))
                    .orderAsc(DriveInfoEntityDao.Properties.Id).offset(offset).limit(limit).list();
        }
        return driveInfolList;

    }


    /**
     * Takes the first row the query yields; unlike getEndLocationPointEntity it sets no ordering.
     * Null for a negative id or a drive with no points.
     */
    public LocationPointEntity getStartLocationPointEntity(long driveInfoEntityId) {
        LocationPointEntity locationPointEntity = null;
        if (driveInfoEntityId >= 0) {
            QueryBuilder<LocationPointEntity> queryBuilder = locationPointEntityDao.queryBuilder().where(LocationPointEntityDao.Properties.DriveInfoEntityId.eq(driveInfoEntityId));
            queryBuilder.limit(1);
            List<LocationPointEntity> locationPointEntityList = queryBuilder.list();
            if (locationPointEntityList != null && locationPointEntityList.size() > 0) {
                locationPointEntity = locationPointEntityList.get(0);
            }
        }

        return locationPointEntity;
    }

    /**
     * Returns the drive's point with the highest Id, or null when the id is negative or the drive
     * has no points.
     */
    public LocationPointEntity getEndLocationPointEntity(long driveInfoEntityId) {

        LocationPointEntity locationPointEntity = null;
        if (driveInfoEntityId >= 0) {
            QueryBuilder<LocationPointEntity> queryBuilder = locationPointEntityDao.queryBuilder().where(LocationPointEntityDao.Properties.DriveInfoEntityId.eq(driveInfoEntityId));
            queryBuilder.orderDesc(LocationPointEntityDao.Properties.Id).limit(1);
            List<LocationPointEntity> locationPointEntityList = queryBuilder.list();
            if (locationPointEntityList != null && locationPointEntityList.size() > 0) {
                locationPointEntity = locationPointEntityList.get(0);
            }
        }
        return locationPointEntity;
    }

    /**
     * Null and empty lists are skipped; other lists are written in one transaction, replacing rows
     * with matching ids.
     */
    public void saveLocationPointEntity(List<LocationPointEntity> locationPointEntityList) {
        if (locationPointEntityList != null) {
            if (locationPointEntityList.size() > 0) {
                locationPointEntityDao.insertOrReplaceInTx(locationPointEntityList);
            }
        }
    }

    /**
     * Unlike saveDriveInfoEntity, this does not catch exceptions from the write.
     */
    public long saveLocationPointEntity(LocationPointEntity locationPointEntity) {
        long index = DB_FAIL;
        if (locationPointEntity != null) {
            index = locationPointEntityDao.insertOrReplace(locationPointEntity);
        }
        return index;
    }

    /**
     * Returns up to pageSize points of one drive with the given upload status, lowest Id first;
     * null for a non-positive pageSize.
     */
    public List<LocationPointEntity> getUnUploadLocationPointEntityList(long driveInfoEntityId, int uploadStatus, int pageSize) {
        if (pageSize <= 0) {
            return null;
        }
        QueryBuilder<LocationPointEntity> locationPointEntityQueryBuilder = locationPointEntityDao.queryBuilder().where(LocationPointEntityDao.Properties.DriveInfoEntityId.eq(driveInfoEntityId), LocationPointEntityDao.Properties.UploadStatus.eq(uploadStatus));
        locationPointEntityQueryBuilder.orderAsc(LocationPointEntityDao.Properties.Id).limit(pageSize);
        return locationPointEntityQueryBuilder.list();
    }

    /**
     * Sorted by sample Time rather than Id; returns null for a non-positive pageSize, like the
     * location query.
     */
    public List<GyroscopeEntity> getUnUploadGyroscopeEntityList(long driveInfoEntityId, int uploadStatus, int pageSize) {
        if (pageSize <= 0) {
            return null;
        }
        QueryBuilder<GyroscopeEntity> gyroscopeEntityQueryBuilder = gyroscopeEntityDao.queryBuilder().where(GyroscopeEntityDao.Properties.GyroDriveInfoEntityId.eq(driveInfoEntityId), GyroscopeEntityDao.Properties.UploadStatus.eq(uploadStatus));
        gyroscopeEntityQueryBuilder.orderAsc(GyroscopeEntityDao.Properties.Time).limit(pageSize);
        return gyroscopeEntityQueryBuilder.list();
    }

    /**
     * Same shape as the gyroscope query; its filter matches the index AccelerometerEntityDao
     * creates on drive id and upload status.
     */
    public List<AccelerometerEntity> getUnUploadAccelerometerEntityList(long driveInfoEntityId, int uploadStatus, int pageSize) {
        if (pageSize <= 0) {
            return null;
        }
        QueryBuilder<AccelerometerEntity> accelerometerEntityQueryBuilder = accelerometerEntityDao.queryBuilder().where(AccelerometerEntityDao.Properties.AccDriveInfoEntityId.eq(driveInfoEntityId), AccelerometerEntityDao.Properties.UploadStatus.eq(uploadStatus));
        accelerometerEntityQueryBuilder.orderAsc(AccelerometerEntityDao.Properties.Time).limit(pageSize);
        return accelerometerEntityQueryBuilder.list();
    }

    /**
     * Saves a drive and its samples atomically, returning true only when the transaction commits.
     * A null drive or null location list returns false without touching the database, and null or
     * empty sensor lists are skipped.
     */
    public boolean saveDriveData(DriveInfoEntity driveInfoEntity, List<LocationPointEntity> locationPointEntities, List<GyroscopeEntity> gyroscopeEntitys, List<AccelerometerEntity> accelerometerEntitys) {
        boolean result = false;
        if (driveInfoEntity != null && locationPointEntities != null) {
            result = true;
            SQLiteDatabase db = daoSession.getDatabase();
            db.beginTransaction();
            try {
                // A drive row that is not saved rolls everything back.
                if (saveDriveInfoEntity(driveInfoEntity) == DB_FAIL) {
                    // saveDriveInfoEntity swallows its own exceptions, so DB_FAIL is its only
                    // failure signal; throwing here reaches the catch below and skips
                    // setTransactionSuccessful.
                    throw new SQLException("drive not saved");
                }
                saveLocationPointEntity(locationPointEntities);
                if (gyroscopeEntitys != null && gyroscopeEntitys.size() > 0) {
                    // Sensor samples use plain insert, not insertOrReplace, so a sample whose id
                    // already exists throws and rolls back the whole drive.
                    gyroscopeEntityDao.insertInTx(gyroscopeEntitys);
                }
                if (accelerometerEntitys != null && accelerometerEntitys.size() > 0) {
                    accelerometerEntityDao.insertInTx(accelerometerEntitys);
                }
                driveInfoEntity.resetLocationPointEntityList();
                driveInfoEntity.resetAccelerometerEntityList();
                driveInfoEntity.resetGyroscopeEntityList();
                // Reached only when every write above succeeded; otherwise endTransaction rolls
                // everything back.
                db.setTransactionSuccessful();
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        return result;

    }

    /**
     * Deletes the drive's location, accelerometer and gyroscope rows and then the drive row, all
     * in one transaction; returns false for a null drive or when any delete throws.
     */
    public boolean  deleteDriveData(DriveInfoEntity driveInfoEntity) {
        boolean result = false;
        if (driveInfoEntity != null) {
            result = true;
            SQLiteDatabase db = daoSession.getDatabase();
            db.beginTransaction();
            try {
                locationPointEntityDao.deleteInTx(driveInfoEntity.getLocationPointEntityList());
                accelerometerEntityDao.deleteInTx(driveInfoEntity.getAccelerometerEntityList());
                gyroscopeEntityDao.deleteInTx(driveInfoEntity.getGyroscopeEntityList());
                driveInfoEntityDao.delete(driveInfoEntity);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                result = false;
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
        return result;
    }

    /**
     * Applies the same cascade to many drives in one transaction; a failure is printed and rolls
     * back all of them, and no result is reported.
     */
    public void  deleteDriveData(List<DriveInfoEntity> driveInfoEntityList) {
        if (driveInfoEntityList != null && driveInfoEntityList.size() != 0) {
            SQLiteDatabase db = daoSession.getDatabase();
            db.beginTransaction();
            try {
                for(DriveInfoEntity driveInfoEntity:driveInfoEntityList) {
                    locationPointEntityDao.deleteInTx(driveInfoEntity.getLocationPointEntityList());
                    accelerometerEntityDao.deleteInTx(driveInfoEntity.getAccelerometerEntityList());
                    gyroscopeEntityDao.deleteInTx(driveInfoEntity.getGyroscopeEntityList());
                }
                driveInfoEntityDao.deleteInTx(driveInfoEntityList);
                db.setTransactionSuccessful();
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                db.endTransaction();
            }
        }
    }

    /**
     * Returns false when the id is negative or no drive row exists, because the single-drive
     * delete then receives null.
     */
    public boolean deleteDriveData(long driveInfoEntityId) {
        return deleteDriveData(getDriveInfoEntityById(driveInfoEntityId));
    }

    /**
     * Deletes every drive matching the listed driveIds, whichever user owns it; a null or empty
     * list does nothing.
     */
    public void deleteDriveList(List<String> driveIdList) {
        deleteDriveData(getDriveInfoEntityList(driveIdList));
    }

    /**
     * Collects the user's drives with upload status 0 that have no location points and deletes
     * them together. Pages of 30 are read by offset until one comes back shorter: with 65 such
     * rows the offsets are 0, 30 and 60, returning 30, 30 and 5 rows. Deleting only after the loop
     * keeps the offsets stable while reading.
     */
    public void deleteUnuploadWrongData(String userId) {
        if (userId != null && userId.length() != 0) {
            List<DriveInfoEntity> driveInfoEntities = new ArrayList<DriveInfoEntity>();
            int i = 0;
            int counter;
            // Collect all not uploaded drives without location points, page by page
            do {
                List<DriveInfoEntity> driveInfoEntityList = getUnloadDriveInfoEntityListById(userId, 0, i * 30, 30);
                if (driveInfoEntityList == null || driveInfoEntityList.size() == 0) {
                    break;
                }
                counter = driveInfoEntityList.size();
                for (DriveInfoEntity driveInfoEntity : driveInfoEntityList) {
                    List<LocationPointEntity> locationPointEntityList = driveInfoEntity.getLocationPointEntityList();
                    if (locationPointEntityList == null || locationPointEntityList.size() == 0) {
                        driveInfoEntities.add(driveInfoEntity);
                    }
                }
                i++;
            } while (counter == 30);
            if (driveInfoEntities.size() > 0) {
                // One transaction removes all collected drives together with their sample rows.
                deleteDriveData(driveInfoEntities);
            }
        }
    }

}
