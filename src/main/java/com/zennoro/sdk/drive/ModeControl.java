/*
 * Scores one trip's driving. initMode resets every counter and score and starts the native models,
 * either fresh or joined to a saved mid result. runMode is then called per point: it builds
 * GPSInfo from the location, track and phone-touch state, adds any sensor samples, and runs the
 * native analyser. From that result it copies the cumulative counts, scores and trip totals into
 * public fields, and it persists the mid result to SharedPreferences. stopMode releases the native
 * models and the touch listener. runMode needs initMode first, since it reads lastTrack.
 */
package com.zennoro.sdk.drive;

import android.content.Context;
import android.content.SharedPreferences;
import android.location.Location;
import android.util.Log;

import com.zennoro.jni.GPSInfo;
import com.zennoro.jni.MidResult;
import com.zennoro.jni.NDkInterface;
import com.zennoro.jni.SDKModel;
import com.zennoro.jni.TripData;
import com.zennoro.jni.TripTrack;
import com.zennoro.sdk.STMEngine;
import com.zennoro.sdk.STMLocationAnalysis;
import com.zennoro.sdk.STMTrip;
import com.zennoro.sdk.STMTripMode;
import com.zennoro.sdk.STMTripSafeType;
import com.zennoro.sdk.util.GPSHelper;
import com.zennoro.sdk.util.ModelStore;
import com.zennoro.sdk.util.SdkLogger;
import com.zennoro.sdk.util.SensorDataResampler;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.ObjectOutputStream;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class ModeControl {
	/**
	 * Built by the first getInstance call, whose context is kept; later context arguments are
	 * ignored.
	 */
	private static ModeControl instance;
	private TouchPhoneAlarm touchAlarm;
	private Context context;
	private Location location;
	private double speed = 0; // 初始化车速
	public double acc = 0; // 初始化加速度
	private float bearing = 0; // 方向角
	/**
	 * Distance summed from the GPS points on every runMode call.
	 */
	private double prevDistance = 0;
	private double lastTimeSpan = 0;// 上次时间间隔
	private long startTime = 0;

	/**
	 * These counters are copied from the native result's cumulative counts, not incremented here.
	 */
	public int mHardAccelerationNum = 0; // 急加速次数
	public int mAggressiveBreakingNum = 0; // 急减速次数
	public int mHighSpeedTurningNum = 0; // 高速转弯次数
	public int mHardingTurningNum = 0; // 急转弯次数
	public int mGreatTurningNum = 0; // 大转弯次数
	public int mSmoothStartupNum = 0; // 平稳起步
	public int mNonSmoothStartupNum = 0; // 不平稳起步
	public int mSmoothParkingNum = 0; // 平稳泊车
	public int mNonSmoothParkingNum = 0; // 不平稳泊车
	public int mOperationNum = 0; // 操作次数
	public float totalDistance = 0; // 总里程
	public float totalTime = 0f;
	public float averageSpeed = 0;// 平均车速
	public float maxSpeed = 0;// 最高车速
	/**
	 * Whole seconds since initMode.
	 */
	private float TravelTime = 0f;
	private float RrdFrq = 1f;

	/**
	 * 瞬时驾驶操作（左右bit位表示如下）
	 * bit0：急加速
	 * bit1：急减速
	 * bit2：高速转弯
	 * bit3：急转弯
	 * bit4：大转弯
	 * bit5：平稳起步
	 * bit6：平稳停车
	 */
	public int pointSafeType = STMTripSafeType.GOOD;
	public int operationType = STMLocationAnalysis.OPERATION_NONE;
	public int ECOScore = 0; // 油耗得分
	public float RealTimeECO = 0f;// 瞬时马力分值
	public int OperateScore = 0; // 操作得分
	public int SafeScore = 0; // 安全
	public int TotalScore = 0; // 总分
	public int SteerStyleScore = 0; // 驾驶风格得分
	public int FocusScore = 0; // 注意力得分
	public int EnvironmentScore = 0; // 环境
	// 安全报告字段
	public int cautionGoal = 0; // 警惕度分
	public int fatigueGoal = 0; // 疲劳度分

    public int isTripValid = STMTrip.VALID; // 行程是否有效
	private float reservedScale = 0;

	/**
	 * False when the last two tracks both had zero speed and the native model was skipped.
	 */
	public boolean modelFlag = true;

	private NDkInterface nativeInterface = new NDkInterface();
	
	public SDKModel mSDKModel = new SDKModel();
	public GPSInfo mGPSInfo = new GPSInfo();
	/**
	 * Baseline for acceleration, distance and time span; it advances only after a point has been
	 * analysed.
	 */
	private TripTrack lastTrack;
	TripData tripData = new TripData();
	
	/**
	 * Holds only the samples gathered since the previous analysed point, because it is cleared
	 * after each native call.
	 */
	private List<SensorData> mSensorList = Collections.synchronizedList(new ArrayList<SensorData>());				//采集到的传感器数据
	private List<GyrSensorData> gyrSensorList = Collections.synchronizedList(new ArrayList<GyrSensorData>());		//采集到传感器数据
	private boolean sensorEnabled = true;
	private boolean gyrSensorEnabled = true;
	private SensorEvent sensorEvent;

	private ModeControl(Context context) {
		this.context = context;
		touchAlarm = new TouchPhoneAlarm(this.context);
		sensorEvent = SensorEvent.getInstance(this.context);
	}

	public static ModeControl getInstance(Context context) {
		if (instance == null) {
			instance = new ModeControl(context);
		}
		return instance;
	}

	/**
	 * 初始化
	 */
	public void initMode(Location currentLocation, TripTrack currentTrack, boolean blnSplicingTrip) {
		// Speed and bearing are seeded from the starting point, and startTime anchors TravelTime.
		SdkLogger.verbose("model===", "initMode");
		lastTrack = currentTrack;
		location = currentLocation;
		this.mHardAccelerationNum = 0;
		this.mAggressiveBreakingNum = 0;
		this.mHighSpeedTurningNum = 0;
		this.mHardingTurningNum = 0;
		this.mGreatTurningNum = 0;
		this.mSmoothStartupNum = 0;
		this.mNonSmoothStartupNum = 0;
		this.mSmoothParkingNum = 0;
		this.mNonSmoothParkingNum = 0;
		this.mOperationNum = 0;
		this.totalDistance = 0;
		this.totalTime = 0f;
		this.averageSpeed = 0;// 平均车速
		this.maxSpeed = 0;// 最高车速
		this.TravelTime = 0f;
		this.pointSafeType = STMTripSafeType.GOOD;
		this.operationType = STMLocationAnalysis.OPERATION_NONE;
		this.ECOScore = 0;
		this.RealTimeECO = 0f;
		this.OperateScore = 0;
		this.SafeScore = 0;
		this.SteerStyleScore = 0;
		this.FocusScore = 0;
		this.EnvironmentScore = 0;
		this.cautionGoal = 0;
		this.fatigueGoal = 0;
		speed = currentTrack.getSpeed();
		acc = 0;
		bearing = currentLocation.getBearing();
		prevDistance = 0;
		startTime = System.currentTimeMillis();
		
		// In FULL_MANUAL_CONTINUE mode, for a spliced trip with a saved mid result, the models
		// continue from it in mode 1 if a continuation was already added, else mode 2; otherwise
		// fresh models get the minimum trip distance divided by 1000.
		if(STMEngine.getInstance().getTripMode() == STMTripMode.FULL_MANUAL_CONTINUE &&
				blnSplicingTrip && ModelStore.loadSavedModel(this.context) != null) {
			int mode = 1;
			if(!STMEngine.getInstance().getFullManualContinueAdded()) {
				mode = 2;
			}
			nativeInterface.InitSDKModelsJoint((MidResult)ModelStore.loadSavedModel(this.context), mode);
		} else {
			nativeInterface.InitSDKModels(STMEngine.getInstance().getMinTripDistance()/1000F);
		}

		// Touches recorded before the trip are cleared right after listening starts.
		touchAlarm.startTouchPhoneListener();

		touchAlarm.clearTouchPhone();

	}

	/**
	 * 实时数据
	 */
	public void runMode(Location currentLocation, TripTrack currentTrack) {
		speed = currentTrack.getSpeed();
		acc = calcAcceleration(lastTrack, currentTrack);
		bearing = currentLocation.getBearing();
		
		// This grows on every call, including the stationary calls that skip the model.
		prevDistance += GPSHelper.GetDistance(lastTrack.getLatitude(),
				lastTrack.getLongitude(), currentTrack.getLatitude(),
				currentTrack.getLongitude());
		lastTimeSpan = calcTimeSpan(lastTrack, currentTrack);
		// Integer division truncates, e.g. 12999 ms gives 12 seconds.
		TravelTime = (System.currentTimeMillis() - startTime) / 1000L;
		// Reset per point, so a stationary point reports GOOD and OPERATION_NONE.
		this.pointSafeType = STMTripSafeType.GOOD;
		this.operationType = STMLocationAnalysis.OPERATION_NONE;

		// When both speeds are exactly 0, analysis is skipped and lastTrack and location stay
		// unchanged.
		if (speed == 0 && lastTrack.getSpeed() == 0) {
			modelFlag = false;
		} else {
			modelFlag = true;
			this.operationType = touchAlarm.touchPhoneType();

			mGPSInfo.setmLongitude((float) (currentLocation.getLongitude()));
			mGPSInfo.setmLatitude((float) (currentLocation.getLatitude()));
			mGPSInfo.setmSpeed((float) (speed));

			mGPSInfo.setmBearing(bearing);
			mGPSInfo.setmAccuracy(currentLocation.getAccuracy());

			mGPSInfo.setmAcceleration((float) (acc));

			mGPSInfo.setOperationType(operationType);
			// Passed in whole seconds.
			mGPSInfo.setmTime(currentTrack.getTime() / 1000);

			touchAlarm.clearTouchPhone();
			
			// 获取传感器数据
			if(sensorEvent.sensorEnable()){
				sensorEnabled = true;
				mSensorList.addAll(sensorEvent.getmSensorList());
				// The resampler returns a list that replaces the field.
				mSensorList = SensorDataResampler.normalizeSensorData(mSensorList);
			}else {
				sensorEnabled = false;
			}
			if(sensorEvent.gyrSensorEnable()){
				gyrSensorEnabled = true;
				gyrSensorList.addAll(sensorEvent.getmGyrSensorList());
				gyrSensorList = SensorDataResampler.normalizeGyroData(gyrSensorList);
			}else {
				gyrSensorEnabled = false;
			}

			synchronized(mSensorList) {


				// 数据处理

				if (sensorEnabled && gyrSensorEnabled) {
					mSDKModel.mModelAnalyseResult = nativeInterface
							.getModelAnalyseResult(mGPSInfo, mSensorList, gyrSensorList,
									mSDKModel.mModelAnalyseResult, 1);
				} else {
					mSDKModel.mModelAnalyseResult = nativeInterface.getModelAnalyseResult(mGPSInfo,
							null, null, mSDKModel.mModelAnalyseResult, 1);
				}
			}
			
			//数据释放
			mSensorList.clear();
			
			gyrSensorList.clear();
			
			int nBehaviorType = mSDKModel.mModelAnalyseResult.getBehaviorType();
			// Only the behaviour detected at this point sets pointSafeType; the matching counter
			// takes the native cumulative count.
			switch (nBehaviorType) {
			case DriveConst.ACCELERATION:
				mHardAccelerationNum = mSDKModel.mModelAnalyseResult
						.getAccCnt();
				this.pointSafeType = STMTripSafeType.HARD_ACCELERATION;
				break;
			case DriveConst.DECELERATION:
				mAggressiveBreakingNum = mSDKModel.mModelAnalyseResult
						.getDecCnt();
				this.pointSafeType = STMTripSafeType.AGGRESSIVE_BREAKING;
				break;
			case DriveConst.HIGH_SPEED_TURN:
				mHighSpeedTurningNum = mSDKModel.mModelAnalyseResult
						.getHighSpeedTurnCnt();
				this.pointSafeType = STMTripSafeType.HIGH_SPEED_TURNING;
				break;
			case DriveConst.HARD_TURN:
				mHardingTurningNum = mSDKModel.mModelAnalyseResult
						.getHardTurnCnt();
				this.pointSafeType = STMTripSafeType.HARDING_TURNING;
				break;
			case DriveConst.GOOD_TURN:
				mGreatTurningNum = mSDKModel.mModelAnalyseResult
						.getGoodTurnCnt();
				this.pointSafeType = STMTripSafeType.GREAT_TURNING;
				break;
			case DriveConst.SMOOTH_START:
				mSmoothStartupNum = mSDKModel.mModelAnalyseResult
						.getSmoothStartCnt();
				this.pointSafeType = STMTripSafeType.SMOOTH_STARTUP;
				break;
			case DriveConst.SMOOTH_STOP:
				mSmoothParkingNum = mSDKModel.mModelAnalyseResult
						.getStartStopCnt();
				this.pointSafeType = STMTripSafeType.SMOOTH_PARKING;
				break;
			default:
				break;

			}
			
			mOperationNum =  mSDKModel.mModelAnalyseResult.getOperateCnt();
			SteerStyleScore = mSDKModel.mModelAnalyseResult.getStyleGoal();
			// SafeScore mirrors the style score.
			SafeScore = SteerStyleScore;
			// 实时马力
			RealTimeECO = mSDKModel.mModelAnalyseResult.getRealTimeECO();
			ECOScore = mSDKModel.mModelAnalyseResult.getEcoGoal();
			OperateScore = mSDKModel.mModelAnalyseResult.getSmoothGoal();
			EnvironmentScore = mSDKModel.mModelAnalyseResult.getRoadGoal();
			FocusScore = mSDKModel.mModelAnalyseResult.getFocusGoal();
			cautionGoal = mSDKModel.mModelAnalyseResult.getCautionGoal();
			fatigueGoal = mSDKModel.mModelAnalyseResult.getFatigueGoal();
			TotalScore = mSDKModel.mModelAnalyseResult.getTotalGoal();
			SdkLogger.verbose("model==TotalScore", TotalScore + "-"
							+ FocusScore + "-" + EnvironmentScore + "-"
							+ OperateScore + "-" + ECOScore + "-"
							+ RealTimeECO + "-" + SteerStyleScore + "-"
							+ isTripValid+ "-" + nBehaviorType);
			totalDistance =  mSDKModel.mModelAnalyseResult.getTotalDistance();
			totalTime = mSDKModel.mModelAnalyseResult.getTotalTime();
			averageSpeed = mSDKModel.mModelAnalyseResult.getAverageSpeed();
			maxSpeed = mSDKModel.mModelAnalyseResult.getMaxSpeed();
            isTripValid = mSDKModel.mModelAnalyseResult.getIsValidFlag();

			// 结果保存，可用于行程拼接处理
			mSDKModel.mMidResult = nativeInterface.getModelMidResult(mSDKModel.mMidResult);
			try {
				SharedPreferences.Editor editor = context.getSharedPreferences("zennoro_model_save", Context.MODE_PRIVATE).edit();
				ByteArrayOutputStream stream = new ByteArrayOutputStream();
				new ObjectOutputStream(stream).writeObject(mSDKModel.mMidResult);
				editor.putString("zennoro_model_midresult", ModelStore.bytesToHex(stream.toByteArray()));
				editor.commit();
			} catch (IOException e) {
				e.printStackTrace();
				Log.e("", "\u4fdd\u5b58obj\u5931\u8d25");
			}
			
			location = currentLocation;
			lastTrack = currentTrack;
		}
	}

	/**
	 * Call at trip end, after initMode.
	 */
	public void stopMode() {
		nativeInterface.ExitSDKModels();
		touchAlarm.stopTouchPhoneListener();
	}

	/*
	 * 计算权重
	 */
	public static float getTotalScore(float Score1, float Score2,
			float Score3, float Score4, float Score5) {
		// The weights sum to 1.0, e.g. scores 100,0,0,0,0 give 45 and five scores of 80 give 80.
		return 0.45f*Score1+0.1f*Score2+0.10f*Score3+0.05f*Score4+0.30f*Score5;
	}

	/**
	 * Returns 0 when GPSHelper throws ParseException.
	 */
	private static double calcAcceleration(TripTrack p1, TripTrack p2) {
		double tempAcc = 0.0d;
		try {
			tempAcc = GPSHelper.GetAcceleration(p1.getSpeed(), p2.getSpeed(),
					p1.getTime(), p2.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return tempAcc;
	}

	/**
	 * Returns 0 when GPSHelper throws ParseException.
	 */
	private static double calcTimeSpan(TripTrack p1, TripTrack p2) {
		double time = 0.0d;
		try {
			time = GPSHelper.GetTimeSpan(p1.getTime(), p2.getTime());
		} catch (ParseException e) {
			e.printStackTrace();
		}

		return time;
	}
}
