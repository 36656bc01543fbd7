/*
 * Gives access to the recorded points of one trip, fixed by the tripId passed to the constructor
 * and looked up under the current user's id. getLocationList checks login, then converts the
 * trip's points from the local database. When none are stored locally, it asks TripSyncWorker to
 * fetch them remotely and forwards the result to the caller's listener. getSafeLocatioMapList
 * reads only local data and groups points by safety-event type. Both methods obtain DBCore lazily
 * through ensureDbCore.
 */
package com.zennoro.sdk;

import android.util.SparseArray;

import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.db.LocationPointEntity;

import java.util.ArrayList;
import java.util.List;

public class STMLocationManager {

    /**
     * Cached database handle; ensureDbCore sets it before each use.
     */
    private DBCore dbCore = null;

    private String tripId;

    public STMLocationManager(String tripId) {
        this.tripId = tripId;
    }

    /**
     * Results arrive only through the listener, which may be null. On the local path the listener
     * is called before this method returns; on the sync path it is called whenever the worker
     * reports.
     */
    public void getLocationList(final STMOnResultListListener<STMLocation> listener) {
        // 判断用户是否已登录
        boolean islogin = true;
        // When the user is not logged in, this reports ERR_NOT_LOGIN and leaves islogin false, so
        // no database or sync work follows.
        if (!STMEngine.getInstance().isUserLogined()) {
            islogin = false;
            if (listener != null) {
                listener.onFailure(STMError.ERR_NOT_LOGIN,
                        STMError.getDescription(STMError.ERR_NOT_LOGIN));
            }
        }

        if (islogin) {
            List<STMLocation> list = null;

            ensureDbCore();

            // Stays -1 for the sync when no local trip record exists. It becomes the record's id
            // when the record exists but its point list is null or empty.
            long lastPosition = -1;

            DriveInfoEntity driveInfoEntity = dbCore.getDriveInfoEntityById(STMEngine
                    .getInstance().getUserId(), tripId);
            if (driveInfoEntity != null) {
                List<LocationPointEntity> locationPointEntities = driveInfoEntity
                        .getLocationPointEntityList();

                list = toSTMLocations(locationPointEntities);

                if (list != null && list.size() > 0) {
                    if (listener != null) {
                        listener.onSuccess(list);
                    }
                    // Returning here keeps the remote sync from also running and calling the
                    // listener a second time.
                    return;
                } else {
                    lastPosition = driveInfoEntity.getId();
                }
            }

            // 执行远程同步
            TripSyncWorker tripSyncWorker = new TripSyncWorker();
            tripSyncWorker.startSyncTrip(tripId, lastPosition,
                    new STMOnResultListListener<LocationPointEntity>() {

                        @Override
                        public void onSuccess(List<LocationPointEntity> list) {
                            // A null list from the worker becomes null here and is passed on
                            // unchanged.
                            List<STMLocation> stm = toSTMLocations(list);
                            if (listener != null) {
                                listener.onSuccess(stm);
                            }
                        }

                        @Override
                        public void onFailure(int code, String message) {
                            if (listener != null) {
                                listener.onFailure(code, message);
                            }
                        }
                    });
        }
    }

    /**
     * Works on local data only and does no login check. Returns null when there is no trip record
     * or its point list is null. Otherwise it maps each safeType other than STMTripSafeType.GOOD
     * to its points in trip order; for example, types GOOD, A, A, B give {A: [2nd, 3rd], B:
     * [4th]}.
     */
    public SparseArray<List<STMLocation>> getSafeLocatioMapList() {
        ensureDbCore();
        DriveInfoEntity driveInfoEntity = dbCore.getDriveInfoEntityById(STMEngine
                .getInstance().getUserId(), tripId);

        if (driveInfoEntity != null) {
            List<STMLocation> list = toSTMLocations(driveInfoEntity
                    .getLocationPointEntityList());
            if (list != null) {
                SparseArray<List<STMLocation>> array = new SparseArray<List<STMLocation>>();
                for (STMLocation stmLocation : list) {
                    int safeType = stmLocation.getSTMLocationAnalysis().getSafeType();
                    if (safeType != STMTripSafeType.GOOD) {
                        List<STMLocation> value = array.get(safeType);
                        if (value == null) {
                            value = new ArrayList<STMLocation>();
                            value.add(stmLocation);
                            array.append(safeType, value);
                        } else {
                            value.add(stmLocation);
                        }
                    }
                }

                return array;
            }
        }
        return null;
    }

    private void ensureDbCore() {
        if (dbCore == null) {
            dbCore = DBCore.getInstance(STMEngine.getInstance().getContext());
        }
    }

    /**
     * A null list gives null and an empty list gives an empty list, so callers must check for
     * null. Order and size match the input.
     */
    static List<STMLocation> toSTMLocations(List<LocationPointEntity> list) {
        if (list != null) {
            List<STMLocation> stmLocationList = new ArrayList<STMLocation>(list.size());
            for (LocationPointEntity locationPointEntity : list) {
                stmLocationList.add(locationPointEntity.toSTMLocation());
            }
            return stmLocationList;
        }
        return null;
    }
}
