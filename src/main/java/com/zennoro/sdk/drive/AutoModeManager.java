/*
 * Decides when a trip starts, runs and ends by combining GPS fixes with motion-sensor samples and
 * passing both to native recognisers. One shared instance registers as the GPS listener. Each fix
 * that reaches getGPS becomes a km/h speed, is batched with resampled sensor data and goes to the
 * native track model, whose verdict of -1, 0 or 1 moves the status among STOP, INIT and DRIVE and
 * triggers the listener's drive, running or stop. Separately, startSensorListener starts a thread
 * that every ten seconds feeds sensor samples to a state recogniser, which can start or stop an
 * automatic trip. The auto-mode listener and trip manager are used without null checks, so both
 * must be set before fixes or poll results arrive.
 */
package com.zennoro.sdk.drive;

import android.annotation.SuppressLint;
import android.content.Context;
import android.location.Location;
import android.os.AsyncTask;

import com.zennoro.jni.NDkInterface;
import com.zennoro.jni.TripTrack;
import com.zennoro.sdk.STMEngine;
import com.zennoro.sdk.STMTripMode;
import com.zennoro.sdk.util.SdkLogger;
import com.zennoro.sdk.util.SensorDataResampler;
import com.zennoro.sdk.util.UniqueId;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.List;

public class AutoModeManager implements IGetGPSListener {
	private IAutoModeListener autoModeListener;
	TripManager tripManager;

	private SleepAsyncTask sleepTask;
	private static AutoModeManager instance;
	SensorEvent sensorEvent;
	/**
	 * Starts at STOP, becomes INIT once the native track model is initialised, and becomes DRIVE
	 * only in getGPS when a trip is reported to the listener.
	 */
	AutoModeStatus status = AutoModeStatus.STOP;
	NDkInterface ndkInterface = new NDkInterface();
	/**
	 * Speeds in km/h, one per fix, kept until the next native call that also has sensor data.
	 */
	public ArrayList<Float> speedList = new ArrayList<Float>();
	private Location lastLocation;
	private Context context;
	private GpsManager gpsManager;
	private int tripType;
	/**
	 * True while a SleepAsyncTask is pending; setSleep ignores requests while it is set.
	 */
	boolean sleeping = false;
	/**
	 * Prevents a second poll thread; clearing it lets the poll loop finish after its current
	 * ten-second sleep.
	 */
	boolean sensorListening = false;
	/** The current polling thread; one that a stop and a new start replaced ends on waking. */
	private volatile Thread pollThread;
	/**
	 * Counts stationary results from the poll thread. Only startSensorListener resets it, so once
	 * it reaches ten, each later stationary result can stop an auto trip.
	 */
	int stopCount = 0;
	public String tripId = null;
	/**
	 * Passed to the drive listener: true when a full-manual trip kept a caller-supplied tripId,
	 * false when a new one was created.
	 */
	public boolean isOldTripId = false;

	private AutoModeManager(Context context) {
		gpsManager = GpsManager.getInstance();
		this.context = context;
		sensorEvent = SensorEvent.getInstance(this.context);
		gpsManager.setGetGPSListener(this);
		// lastLocation is still null here, so the GPS manager starts in its stopped state.
		gpsManager.tripStopped(lastLocation);
	}

	/**
	 * The context from the first call is kept; contexts passed later are ignored.
	 */
	public static AutoModeManager getInstance(Context context) {
		if (instance == null) {
			instance = new AutoModeManager(context);
		}
		return instance;
	}

	/**
	 * Does nothing while already listening. Because pollThread is replaced here, a thread left
	 * over from an earlier stop sees that it is no longer current and exits when it wakes.
	 */
	public synchronized void startSensorListener() {
		if (!sensorListening) {
			ndkInterface.InitStateRecMod();
			sensorEvent.startSensorListener();
			sensorListening = true;
			stopCount = 0;
			pollThread = new Thread(sensorPollTask);
			pollThread.start();
		}
	}

	/**
	 * Clears only the flag: sensors keep running until the poll thread wakes, leaves its loop and
	 * decides whether to stop them.
	 */
	public synchronized void stopSensorListener() {
		sensorListening = false;
	}

	public String getTripId() {
		return tripId;
	}

	public void setTripId(String tripId) {
		this.tripId = tripId;
	}

	/**
	 * Initialises the native model only from STOP, so repeated calls during INIT or DRIVE do not
	 * reset it.
	 */
	private void startNdkMode() {
		if (status == AutoModeStatus.STOP) {
			ndkInterface.initTrackRtRecMod(tripType);
			status = AutoModeStatus.INIT;
		}
	}

	private void stopNdkMode() {
		SdkLogger.verbose("AutoModeManager", "stopNDKMode mStatus"
				+ status);
		if (status != AutoModeStatus.STOP) {
			ndkInterface.exitTrackRtRecMod();
			status = AutoModeStatus.STOP;
		}
	}

	/**
	 * Returns silently when no user is logged in. Unlike startNdkMode, it always reinitialises the
	 * native model but keeps a DRIVE status. In the two full-manual modes, a null tripId gets a
	 * new hex id; an existing one is kept and marked old.
	 */
	public void prepareStartTrip(int tripType) {
		if (!STMEngine.getInstance().isUserLogined()) {
			return;
		}
		isOldTripId = false;
		this.tripType = tripType;
		ndkInterface.initTrackRtRecMod(tripType);
		if (status == AutoModeStatus.STOP) {
			status = AutoModeStatus.INIT;
		}
		if (gpsManager != null) {
			gpsManager.prepareStartTrip();
			gpsManager.setGpsUpdateTimeDisance(DriveConst.GPS_NEAR_TIME,
					DriveConst.GPS_NEAR_DISTANCE);
		}
		if (tripType == STMTripMode.MANUAL) {
			sensorEvent.startSensorListener();
		}
		if (tripType == STMTripMode.FULL_MANUAL_CONTINUE || tripType == STMTripMode.FULL_MANUAL_RESTART) {
			sensorEvent.startSensorListener();
			if (tripId == null) {
				setTripId(UniqueId.create().toHexString());
				isOldTripId = false;
			} else {
				isOldTripId = true;
			}
		}
	}

	/**
	 * Acts only when not STOP. Order: cancel the sleep, tell the listener to stop, exit the native
	 * model, hand the last revised fix to the GPS manager, drop it, then switch to the idle rate.
	 * Sensor capture stops only in MANUAL mode, so the poll thread keeps its data in other modes.
	 */
	public void prepareStopTrip() {
		if (status != AutoModeStatus.STOP) {
			stopSleep();
			autoModeListener.stop();
			stopNdkMode();
			if (gpsManager != null) {
				gpsManager.tripStopped(lastLocation);
				lastLocation = null;
				gpsManager.setGpsUpdateTimeDisance(DriveConst.GPS_IDLE_TIME,
						DriveConst.GPS_IDLE_DISTANCE);
			}
			if (STMEngine.getInstance().getTripMode() == STMTripMode.MANUAL) {
				sensorEvent.stopSensorListener();
			}
		}
	}

	public void setAutoModeListener(IAutoModeListener autoModeListener) {
		this.autoModeListener = autoModeListener;
	}

	public void setTripManager(TripManager manager) {
		tripManager = manager;
	}

	/**
	 * Sensor samples gathered between fixes; mPollSensorList does the same for the poll thread.
	 * Each list is cleared after its native call.
	 */
	public List<SensorData> mSensorList = Collections
			.synchronizedList(new ArrayList<SensorData>());
	public List<SensorData> mPollSensorList = Collections
			.synchronizedList(new ArrayList<SensorData>());

	/**
	 * A null fix is recorded with zero position and speed so the native model still gets an entry.
	 * Speed converts m/s to km/h, for example 10 m/s × 3.6 = 36. The verdict defaults to 1 while
	 * driving and -1 otherwise; when sensors are enabled, the native result replaces it.
	 */
	@Override
	public void getGPS(Location location, Location revisedLocation) {
		TripTrack tripTrack = new TripTrack();
		long timestamp = new Date().getTime();
		if (location == null) {
			tripTrack.setTripTrack(0, timestamp, 0f, 0f, 0.0);
		} else {
			tripTrack.setTripTrack(0, timestamp, location.getLongitude(),
					location.getLatitude(), 3.6 * location.getSpeed());
		}
		speedList.add((float) tripTrack.getSpeed());
		int judgeStatus = -1;
		if (status == AutoModeStatus.DRIVE) {
			judgeStatus = 1;
		}
		if (sensorEvent.sensorEnable()) {
			if (mSensorList == null) {
				mSensorList = Collections
						.synchronizedList(new ArrayList<SensorData>());
			}
			synchronized (mSensorList) {
				mSensorList.addAll(sensorEvent.getmSensorList());
				// The resampled list replaces the field, so the native call below sees only
				// resampled samples.
				mSensorList = SensorDataResampler.normalizeSensorData(mSensorList);
				SdkLogger.info("AutoModeManager", "mStatus:" + status);

				// Ensures the native model is initialised from STOP before it processes data.
				startNdkMode();
				// Sends the pending speeds and samples with their counts and the current time in
				// seconds.
				judgeStatus = ndkInterface.TrackRtRecModProcess(speedList,
						speedList.size(), 1, System.currentTimeMillis() / 1000,
						mSensorList, mSensorList.size(), 3);
				speedList.clear();
				mSensorList.clear();
			}
		} else {
			// Without sensors no native call takes the speeds, so none are kept.
			speedList.clear();
		}

		SdkLogger.verbose("AutoModeManager",
				"getGPS TrackRtRecModProcess judge:" + judgeStatus + ":"
						+ revisedLocation);

		// Only revised fixes are remembered; prepareStopTrip hands this one to the GPS manager.
		if (revisedLocation != null) {
			this.lastLocation = revisedLocation;
		}

		int tripMode = STMEngine.getInstance().getTripMode();
		// Full-manual modes force the verdict to 1, so the trip continues until it is stopped
		// explicitly.
		if (tripMode == STMTripMode.FULL_MANUAL_CONTINUE || tripMode == STMTripMode.FULL_MANUAL_RESTART) {
			judgeStatus = 1;
		}

		// With -1, a trip in DRIVE ends through the listener and a native exit without the GPS
		// rate reset that prepareStopTrip does; otherwise the model is initialised from STOP. With
		// 0, a full stop. With 1, INIT or STOP turns into DRIVE on the first non-null fix and
		// switches GPS to the collect rate; a null fix waits for the next one.
		if (judgeStatus == -1) {
			if (status == AutoModeStatus.DRIVE) {
				autoModeListener.stop();
				stopNdkMode();
			} else {
				startNdkMode();
			}
		} else if (judgeStatus == 0) {
			prepareStopTrip();
		} else if (judgeStatus == 1) {
			if (status == AutoModeStatus.INIT || status == AutoModeStatus.STOP) {
				if (location != null) {
					status = AutoModeStatus.DRIVE;
					autoModeListener.drive(tripTrack, location, tripId,
							isOldTripId);
					if (gpsManager != null) {
						gpsManager.tripStarted();
						gpsManager.setGpsUpdateTimeDisance(
								DriveConst.GPS_COLLECT_TIME,
								DriveConst.GPS_COLLECT_DISTANCE);
					}
				}
			} else if (status == AutoModeStatus.DRIVE) {
				autoModeListener.running(tripTrack, location, revisedLocation);
			}
		}
	}

	/**
	 * Cancels with interruption; the interrupted task returns null. The flag is cleared here
	 * because a cancelled task does not run onPostExecute.
	 */
	public void stopSleep() {
		sleeping = false;
		if (sleepTask != null && sleepTask.getStatus() != AsyncTask.Status.FINISHED) {
			sleepTask.cancel(true);
			sleepTask = null;
		}
	}

	/**
	 * Zero or an ongoing sleep is ignored. The flag is set before the task starts and cleared
	 * after sleepTime seconds, for example 30 gives 30000 ms.
	 */
	@SuppressLint("NewApi")
	public void setSleep(long sleepTime) {
		if (sleepTime == 0 || sleeping) {
			return;
		}
		sleeping = true;
		if (sleepTask != null && sleepTask.getStatus() != AsyncTask.Status.FINISHED) {
			sleepTask.cancel(true);
			sleepTask = null;
		}
		sleepTask = new SleepAsyncTask(this);
		sleepTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
				sleepTime);
	}

	/**
	 * Sleeps first, so the first check comes ten seconds after start. Stops when listening is
	 * cleared or when another thread replaces this one.
	 */
	Runnable sensorPollTask = new Runnable() {

		@Override
		public void run() {
			int result;
			while (sensorListening) {
				try {
					Thread.sleep(10 * 1000);
					if (pollThread != Thread.currentThread()) {
						break;
					}
					if (sensorEvent.sensorEnable()) {
						if (mPollSensorList == null) {
							mPollSensorList = Collections
									.synchronizedList(new ArrayList<SensorData>());
						}
						synchronized (mPollSensorList) {
							mPollSensorList
									.addAll(sensorEvent.getmSensorList());
							mPollSensorList = SensorDataResampler
									.normalizeSensorData(mPollSensorList);
							// Only a batch of exactly 50 resampled samples reaches the recogniser;
							// any other count counts as no result and the poll is skipped.
							if (mPollSensorList.size() == 50) {
								result = ndkInterface
										.StateRecProc(mPollSensorList);
							} else {
								result = -1;
							}
							mPollSensorList.clear();
						}
						if (result == -1) {
							continue;
						}
						// A stationary result stops an auto trip only after ten such results, when
						// no trip is running in TripManager and the engine is in AUTO mode. Any
						// other result starts an auto trip under the same conditions.
						if (result == 0) {
							stopCount++;
							if (stopCount >= 10) {
								if (!tripManager.isTripRun()
										&& STMEngine.getInstance()
												.getTripMode() == STMTripMode.AUTO) {
									SdkLogger.verbose(
											"AutoModeManager",
											"run stopTrip");
									prepareStopTrip();
								}
							}
						} else {
							if (!tripManager.isTripRun()
									&& STMEngine.getInstance().getTripMode() == STMTripMode.AUTO) {
								SdkLogger.verbose("AutoModeManager",
										"run startTrip");
								prepareStartTrip(STMTripMode.AUTO);
							}
						}

					}
				} catch (Exception e) {
					// An exception is printed and the loop continues with the next poll.
					e.printStackTrace();
				}
			}
			// After polling ends, sensors are stopped only when idle and in trip mode 1, and only by
			// the current thread.
			if (pollThread == Thread.currentThread() && status == AutoModeStatus.STOP
					&& !tripManager.isTripRun()
					&& STMEngine.getInstance().getTripMode() == STMTripMode.MANUAL) {
				sensorEvent.stopSensorListener();
			}
		}
	};

	/**
	 * Sleeps the given number of seconds on the thread-pool executor, then clears manager.sleeping
	 * on the main thread.
	 */
	static class SleepAsyncTask extends AsyncTask<Long, Integer, Integer> {
		final AutoModeManager manager;

		public SleepAsyncTask(AutoModeManager manager) {
			super();
			this.manager = manager;
			manager.sleeping = true;
		}

		@Override
		protected Integer doInBackground(Long... params) {
			SdkLogger.info("SleepAsyncTask",
					"doInBackground(Params... params) called");
			try {
				// The parameter is in seconds; for example 5 becomes 5000 ms.
				Thread.sleep(params[0] * 1000);
			} catch (final InterruptedException e) {
				e.printStackTrace();
				return null;
			}
			return 1;
		}

		@Override
		protected void onPostExecute(final Integer status) {
			SdkLogger.info("SleepAsyncTask", "onPostExecute");
			manager.sleeping = false;
		}
	}
}
