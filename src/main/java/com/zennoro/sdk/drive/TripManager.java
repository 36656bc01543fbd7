/*
 * Runs the lifecycle of one recorded trip as the listener of an automatic driving-mode detector:
 * drive starts a trip, running handles each location fix, and stop ends it. startTrip loads or
 * creates the database record for the trip and builds the STMTrip snapshot. running copies scores,
 * counters and speeds computed by ModeControl into that snapshot, posts it to the engine's UI
 * handler, and buffers qualifying points, writing them and the drive record to the database every
 * ten points. stopTrip flushes the remaining buffer, posts a final snapshot, stops ModeControl and
 * starts an upload. These steps share state through fields, so running only acts between a start
 * and a stop.
 */
package com.zennoro.sdk.drive;

import android.content.Context;
import android.location.Location;
import android.os.Handler;
import android.os.Message;

import com.zennoro.jni.TripTrack;
import com.zennoro.sdk.STMEngine;
import com.zennoro.sdk.STMLocation;
import com.zennoro.sdk.STMLocationAnalysis;
import com.zennoro.sdk.STMOnTripListener;
import com.zennoro.sdk.STMTrip;
import com.zennoro.sdk.STMTripSafeType;
import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.db.LocationPointEntity;
import com.zennoro.sdk.network.DataUploader;
import com.zennoro.sdk.util.GPSHelper;
import com.zennoro.sdk.util.SdkLogger;
import com.zennoro.sdk.util.UniqueId;

import java.util.ArrayList;
import java.util.List;

/**
 * 行程管理类
 */
public class TripManager implements IAutoModeListener {

    private static TripManager tripManagerInstance;
    
    private STMOnTripListener		drivingListener = null;
    private Handler uiHandler;    
    /**
     * Snapshot posted to the UI handler; created in startTrip, updated in running, and set to null
     * after the final post in stopTrip.
     */
    private STMTrip trip = null;
    
    /**
     * True between startTrip and stopTrip; drive and stop check it, so repeated calls neither
     * restart nor re-stop a trip.
     */
    private boolean tripRunning = false;
    private String tripId;
    
    private Context context = null;
    private STMEngine engine;
    private DBCore dbCore;
    public ModeControl mModeControl;    
    
    /**
     * Points stored since startTrip; each multiple of ten triggers a database write in running.
     */
    private int pointCount = 0;

    /**
     * 向服务器上传的counter记数位
     */
    private int counter = 0;
    
    /**
     * Points buffered since the last database write; cleared after each saveDriveData call.
     */
    List<LocationPointEntity> locationPoints = new ArrayList<LocationPointEntity>();
    
    /**
     * Locally tracked trip figures; the snapshot's published speed, distance and time are taken
     * from ModeControl instead.
     */
    private float averageSpeed = 0f;
    private float maxSpeed = 0f;
    private long tripTime = 0;
    private long startTime = 0;
    private float tripDistance = 0f;
    /**
     * Row id of the drive record, attached to every stored location point.
     */
    private long driveDbId;
    DriveInfoEntity driveInfo;

    private TripManager(Context context) {
        dbCore = DBCore.getInstance(context);
        mModeControl = ModeControl.getInstance(context);
        engine = STMEngine.getInstance();
        this.uiHandler = engine.getUIHandler();
    }

    /**
     * Later calls reuse the first instance, and their context argument is not used.
     */
    public static TripManager getInstance(Context context) {
        if(tripManagerInstance == null) {
            tripManagerInstance = new TripManager(context);
        }
        return tripManagerInstance;
    }
    
    /**
     * Set Driving listener
     */
    public void setDrivingListener(STMOnTripListener drivingListener)
    {
    	this.drivingListener = drivingListener;    	
    }    

    /**
     * IAutoModeLister中drive接口的实现，开始记录
     */
    @Override
    public boolean drive(TripTrack tripTrack, Location correctLocation, String tripId, boolean isOldTripId) {
        SdkLogger.info("TripManager", "drive");
        // Starts a trip only when none is running, but reports true either way.
        if(!tripRunning) {
            startTrip(tripTrack, correctLocation, tripId, isOldTripId);
        }

        return true;
    }

    /**
     * IAutoModeLister中stop接口的实现，停止记录
     */
    @Override
    public boolean stop() {
        SdkLogger.info("TripManager", "stop");
        if(tripRunning) {
            stopTrip();
        }

        return true;
    }

    /**
     * 开始记录行程
     */
    public void startTrip(TripTrack tripTrack, Location correctLocation, String tripId, boolean isOldTripId) {
        // A null id starts a fresh trip with a generated hex id; a given id may match an earlier
        // record, which is then resumed below.
        if (tripId == null) {
            this.tripId = UniqueId.create().toHexString();
        } else {
            this.tripId = tripId;
        }
        SdkLogger.info("TripManager", "tripId=" + this.tripId);
        tripRunning = true;
        pointCount = 0 ;
        counter = 0;
        mModeControl.initMode(correctLocation, tripTrack, isOldTripId);

        //处理未上传的错误数据
        dbCore.deleteUnuploadWrongData(STMEngine.getInstance().getUserId());
        // Looks up an existing record for this user and trip id. If there is none, a new one with
        // upload status 0 is saved and its generated row id is kept.
        driveInfo = dbCore.getDriveInfoEntityById(STMEngine.getInstance().getUserId(), this.tripId);
        if (driveInfo == null) {
            driveInfo = new DriveInfoEntity();
            driveInfo.setDriveId(this.tripId);
            driveInfo.setUserId(STMEngine.getInstance().getUserId());
            driveInfo.setUploadStatus(0);

            this.driveDbId = dbCore.saveDriveInfoEntity(driveInfo);
            driveInfo.setId(driveDbId);
        }
        else {
            this.driveDbId = driveInfo.getId();
        }


        // The snapshot is built from the stored record, so a resumed trip starts from the values
        // that record holds.
        trip = driveInfo.toSTMTrip();
        trip.initSafeTypeNum(); //初始化安全驾驶统计标记


        // Location speed is in metres per second; multiplying by 3.6 gives km/h, e.g. 10 m/s
        // becomes 36 km/h.
        averageSpeed = correctLocation.getSpeed() * 3.6f;
        maxSpeed = correctLocation.getSpeed() * 3.6f;

        // 计算行程时间
        startTime = tripTrack.getTime();
        // Elapsed milliseconds since the track's start time; running later stores this field in
        // seconds.
        tripTime = System.currentTimeMillis() - startTime;

        tripDistance = 0;

        STMLocation currLocation = new STMLocation();

        currLocation.setAccuracy(correctLocation.getAccuracy());
        currLocation.setAltitude(correctLocation.getAltitude());
        currLocation.setLatitude(correctLocation.getLatitude());
        currLocation.setLongitude(correctLocation.getLongitude());
        currLocation.setSpeed(correctLocation.getSpeed() * 3.6f);
        currLocation.setTime(tripTrack.getTime());

        STMLocationAnalysis stmLocationAnalysis = new STMLocationAnalysis();
        stmLocationAnalysis.setSafeType(STMTripSafeType.GOOD); //初始化安全分
        currLocation.setSTMLocationAnalysis(stmLocationAnalysis);

        trip.setCurrSTMLocation(currLocation);

        trip.setMaxSpeed(maxSpeed);


        // Posting DRIVE_START replaces any DRIVE_START message still queued on the handler.
        sendMessageToUIHandler(trip, DriveConst.DRIVE_START);
    }


     /**
     * 停止行程记录
     */
    public void stopTrip() {
        SdkLogger.info("TripManager", "stopTrip");
        // Cleared before the flush below; the record already holds the trip id, which running
        // copies in.
        tripRunning = false;
        tripId = null;
        pointCount = 0;

        // Flushes the up to nine points left since the last ten-point write, together with the
        // final event counters. If nothing is buffered, the record is not saved here.
        if (locationPoints.size() > 0) {
            LocationPointEntity locationPointEntity = locationPoints.get(locationPoints.size() - 1);

            driveInfo.setEndLocationLatitude(locationPointEntity.getCorrectLatitude());
            driveInfo.setEndLocationLongitude(locationPointEntity.getCorrectLongitude());
            driveInfo.setEndLocationTime(locationPointEntity.getTime());

            driveInfo.setHardAccelerationNum(mModeControl.mHardAccelerationNum);
            driveInfo.setAggressiveBreakingNum(mModeControl.mAggressiveBreakingNum);
            driveInfo.setHighSpeedTurningNum(mModeControl.mHighSpeedTurningNum);
            driveInfo.setHardingTurningNum(mModeControl.mHardingTurningNum);
            driveInfo.setGreatTurningNum(mModeControl.mGreatTurningNum);
            driveInfo.setSmoothStartupNum(mModeControl.mSmoothStartupNum);
            driveInfo.setSmoothParkingNum(mModeControl.mSmoothParkingNum);
            driveInfo.setOperationNum(mModeControl.mOperationNum);

            // The start location is filled only if no earlier write set it. It uses the raw
            // coordinates of the first buffered point, whereas the end location uses corrected
            // ones.
            if (driveInfo.getStartLocationTime() == null) {
                LocationPointEntity firstLocationPoint = locationPoints.get(0);
                driveInfo.setStartLocationLatitude(firstLocationPoint.getLatitude());
                driveInfo.setStartLocationLongitude(firstLocationPoint.getLongitude());
                driveInfo.setStartLocationTime(firstLocationPoint.getTime());
            }

            dbCore.saveDriveData(driveInfo, locationPoints, null, null);
            locationPoints.clear();
        }


        //发一次最终结果给上层
        sendMessageToUIHandler(trip, DriveConst.DRIVE_STOP);

        // Cleared only after the final post, so the DRIVE_STOP message carries the last snapshot;
        // running then returns early until the next start.
        trip = null;

        //stop autoMode
        mModeControl.stopMode();

        // Uploads whatever is stored, including the data flushed above.
        DataUploader.getInstance().startUpload();
    }

    public boolean isTripRun(){
    	return tripRunning;
    }
    
    /**
     * 获得行程ID
     */
    public String getTripId() {
        return tripId;
    }    
    
	public void sendMessageToUIHandler(STMTrip trip, int result) {
        // Obtaining the message with the handler sets it as the target. removeMessages then drops
        // any still-queued message of the same kind, so at most one pending update of each kind
        // waits and the newest wins.
        Message msg = Message.obtain(uiHandler);
        msg.what = result;
        // A null trip yields a message with no payload.
        if (trip != null) {
            msg.obj = trip;
        }

        uiHandler.removeMessages(result);
        uiHandler.sendMessage(msg);
    }    

    /**
     * tripTrack 临时记录位置点与生成的accData点，经过筛选后的校准过的点,为correctedlocation
     */
    @Override
    public void running(TripTrack tripTrack, Location correctedLocation, Location curLocation) {
        // Ignores fixes outside a running trip, so callbacks that arrive after stopTrip do
        // nothing.
        if (!tripRunning || tripTrack == null || mModeControl == null || trip == null || dbCore == null) return;

        try {
            if (correctedLocation != null) {
                // Distance is measured from the previously published location to the new corrected
                // one, before the snapshot's current location is replaced below.
                double distance = GPSHelper.GetDistance(trip.getCurrSTMLocation().getLatitude(), trip.getCurrSTMLocation().getLongitude(),
                        correctedLocation.getLatitude(), correctedLocation.getLongitude());

                tripDistance += distance;

                // Elapsed time in seconds; the next line multiplies by 3600 to turn distance per
                // second into distance per hour, e.g. 2 units over 600 s gives 12.
                tripTime = (System.currentTimeMillis() - startTime) / 1000;

                //平均速度，单位为公里/小时 Km/h
                averageSpeed = tripDistance * 3600 / tripTime ;

                //correctedLocation.getSpeed()是米/秒
                float curSpeed = correctedLocation.getSpeed() * 3.6f;

                maxSpeed = trip.getMaxSpeed() < curSpeed ? curSpeed : trip.getMaxSpeed();

                // These values come from ModeControl state as left by its previous runMode call,
                // since runMode for this fix runs only after the snapshot is filled.
                trip.setAverageSpeed(mModeControl.averageSpeed); //平均速度，Km/h 公里/小时
                trip.setDbId(driveDbId);

                trip.setTripDistance(mModeControl.totalDistance); //行驶距离

                trip.setTripId(tripId);
                trip.setTripTime((long) mModeControl.totalTime); //行驶时间
                trip.setMaxSpeed(mModeControl.maxSpeed);

                trip.setCurrECO(mModeControl.RealTimeECO); //实时ECO

                STMLocation currLocation = new STMLocation();

                currLocation.setAccuracy(correctedLocation.getAccuracy());
                currLocation.setAltitude(correctedLocation.getAltitude());
                currLocation.setLatitude(correctedLocation.getLatitude());
                currLocation.setLongitude(correctedLocation.getLongitude());
                currLocation.setBearing(correctedLocation.getBearing()); //行驶方向
                currLocation.setSpeed(correctedLocation.getSpeed()  * 3.6f);
                currLocation.setTime(tripTrack.getTime());

                STMLocationAnalysis stmLocationAnalysis = new STMLocationAnalysis();
                //当前点的行车行为
                stmLocationAnalysis.setSafeType(mModeControl.pointSafeType);
                stmLocationAnalysis.setOperationType(mModeControl.operationType);
                stmLocationAnalysis.setAcceleration((float)mModeControl.acc);

                currLocation.setSTMLocationAnalysis(stmLocationAnalysis);

                trip.setCurrSTMLocation(currLocation);

                //具体分数
                trip.setEconomyScore(mModeControl.ECOScore);
                trip.setSafeScore(mModeControl.SafeScore);
                trip.setSmoothScore(mModeControl.OperateScore);
                trip.setFocusScore(mModeControl.FocusScore);
                trip.setRoadScore(mModeControl.EnvironmentScore);
                //总分
                trip.setTotalScore(mModeControl.TotalScore);

                trip.setAlertScore(mModeControl.cautionGoal);
                trip.setTiredScore(mModeControl.fatigueGoal);

                //行为累计值
                trip.setHardAccelerationNum(mModeControl.mHardAccelerationNum);
                trip.setAggressiveBreakingNum(mModeControl.mAggressiveBreakingNum);
                trip.setHighSpeedTurningNum(mModeControl.mHighSpeedTurningNum);
                trip.setHardingTurningNum(mModeControl.mHardingTurningNum);
                trip.setGreatTurningNum(mModeControl.mGreatTurningNum);
                trip.setSmoothStartupNum(mModeControl.mSmoothStartupNum);
                trip.setSmoothParkingNum(mModeControl.mSmoothParkingNum);
                trip.setOperationNum(mModeControl.mOperationNum);
                trip.setLocationStatus(STMTrip.LOCATION_STATUS_GOOD);

                // Validity is likewise read before runMode processes this fix.
                trip.setValid(mModeControl.isTripValid);

                //记录值继续进行
                mModeControl.runMode(correctedLocation, tripTrack);
            }
            else {
                // Without a corrected fix only the status changes; the previous snapshot is still
                // posted below so the UI learns the location is poor.
                trip.setLocationStatus(STMTrip.LOCATION_STATUS_BAD);
            }

            sendMessageToUIHandler(trip, DriveConst.DRIVE_RUNNING);

            // Points are stored only when ModeControl's modelFlag is set after runMode; otherwise
            // the method returns without counting or buffering.
            if (correctedLocation != null) {
                //只保存有效点
                if (!mModeControl.modelFlag)
                    return;

                // counts stored points toward an upload every 300, so the 300th and 600th stored
                // points each trigger startUpload; startTrip resets it.
                counter += 1;
                if (counter == 300) {
                    DataUploader.getInstance().startUpload();
                    counter = 0;
                }

                pointCount += 1;
                LocationPointEntity locationPoint = new LocationPointEntity();
                locationPoint.setDriveInfoEntityId(driveDbId);
                // Raw coordinates and speed come from curLocation, while the correct fields below
                // hold the filtered fix. Acceleration and safe type are read after runMode, so
                // they describe this fix.
                locationPoint.setAccuracy(curLocation.getAccuracy());
                locationPoint.setAltitude(curLocation.getAltitude());
                locationPoint.setBearing(curLocation.getBearing());
                locationPoint.setLatitude(curLocation.getLatitude());
                locationPoint.setLongitude(curLocation.getLongitude());
                locationPoint.setSpeed((float)(curLocation.getSpeed()  * 3.6));
                locationPoint.setAcceleration(mModeControl.acc);
                locationPoint.setTime(tripTrack.getTime());
                locationPoint.setSafeType(mModeControl.pointSafeType);
                locationPoint.setOperationType(mModeControl.operationType);
                locationPoint.setUploadStatus(0);

                //根据校正位置计算得到的速度
                locationPoint.setCorrectLongitude(correctedLocation.getLongitude());
                locationPoint.setCorrectLatitude(correctedLocation.getLatitude());
                locationPoint.setCorrectSpeed((float)(correctedLocation.getSpeed() * 3.6));
                locationPoint.setCorrectBearing(correctedLocation.getBearing());

                locationPoints.add(locationPoint);

                // The record is refreshed in memory on every stored point but written only on
                // every tenth.
                driveInfo.setAverageSpeed(trip.getAverageSpeed());
                driveInfo.setDriveDistances(trip.getTripDistance());
                driveInfo.setDriveId(trip.getTripId());
                driveInfo.setDriveTimes(trip.getTripTime());
                driveInfo.setEconomyScore((float) mModeControl.ECOScore);
                driveInfo.setMaxSpeed(trip.getMaxSpeed());
                driveInfo.setSafeScore((float)mModeControl.SafeScore);
                driveInfo.setSmoothScore((float)mModeControl.OperateScore);
                driveInfo.setEnvironmentScore((float)mModeControl.EnvironmentScore);
                driveInfo.setFocusScore((float)mModeControl.FocusScore);
                driveInfo.setTotalScore((float)mModeControl.TotalScore);
                driveInfo.setReserve2(Integer.toString(mModeControl.cautionGoal));
                driveInfo.setReserve3(Integer.toString(mModeControl.fatigueGoal));

                driveInfo.setUserId(STMEngine.getInstance().getUserId());
                driveInfo.setUploadStatus(0);
                driveInfo.setValid(mModeControl.isTripValid);

                // 每10个点存入一次数据库
                if (pointCount % 10 == 0) {

                    if (locationPoints.size() > 0) {
                        LocationPointEntity locationPointEntity = locationPoints.get(locationPoints.size() - 1);

                        driveInfo.setEndLocationLatitude(locationPointEntity.getCorrectLatitude());
                        driveInfo.setEndLocationLongitude(locationPointEntity.getCorrectLongitude());
                        driveInfo.setEndLocationTime(locationPointEntity.getTime());

                        // The start location is set once, from the first point of the first
                        // written batch; later writes keep it because its time is no longer null.
                        if (driveInfo.getStartLocationTime() == null) {
                            LocationPointEntity firstLocationPoint = locationPoints.get(0);
                            driveInfo.setStartLocationLatitude(firstLocationPoint.getLatitude());
                            driveInfo.setStartLocationLongitude(firstLocationPoint.getLongitude());
                            driveInfo.setStartLocationTime(firstLocationPoint.getTime());
                        }
                    }

                    driveInfo.setHardAccelerationNum(mModeControl.mHardAccelerationNum);
                    driveInfo.setAggressiveBreakingNum(mModeControl.mAggressiveBreakingNum);
                    driveInfo.setHighSpeedTurningNum(mModeControl.mHighSpeedTurningNum);
                    driveInfo.setHardingTurningNum(mModeControl.mHardingTurningNum);
                    driveInfo.setGreatTurningNum(mModeControl.mGreatTurningNum);
                    driveInfo.setSmoothStartupNum(mModeControl.mSmoothStartupNum);
                    driveInfo.setSmoothParkingNum(mModeControl.mSmoothParkingNum);
                    driveInfo.setOperationNum(mModeControl.mOperationNum);

                    dbCore.saveDriveData(driveInfo, locationPoints, null, null);

                    if (locationPoints != null) {
                        locationPoints.clear();
                    }
                }

            }
        }
        catch (Exception e) {
            // An exception ends handling of the current fix only; the trip stays marked as
            // running.
            e.printStackTrace();
        }
    }
}
