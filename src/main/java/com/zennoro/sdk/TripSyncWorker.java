/*
 * Runs two kinds of server synchronization on a SyncThread started by startSyncThread and reports
 * most results to listeners on the main thread. With syncType 1, set by startSyncAll, trips are
 * fetched page by page through syncNextPage and syncTripPage and saved locally. With syncType 2,
 * set by startSyncTrip, syncTripData first saves the trip if it has no local row, then
 * fetchDriveRawData downloads, GPS-corrects and saves its location points. The page number,
 * more-data flag, timestamp, joined id list, drive id and fetched points are kept in fields
 * between calls. Results become handler messages, 1 and 0 for trip pages and 3 and 2 for a track,
 * which SyncHandler turns into listener calls.
 */
package com.zennoro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.zennoro.jni.GpsMod;
import com.zennoro.jni.NDkInterface;
import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.db.LocationPointEntity;
import com.zennoro.sdk.network.entity.RestLocationPoint;
import com.zennoro.sdk.network.entity.RestTrip;
import com.zennoro.sdk.network.entity.RestTripSync;
import com.zennoro.sdk.util.JsonUtils;
import com.zennoro.sdk.util.KeyValue;
import com.zennoro.sdk.util.NetworkUtils;
import com.zennoro.sdk.util.SdkLogger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

final class TripSyncWorker {

	/**
	 * Page number of the last request. startSyncAll resets it to 0 and syncNextPage increments it
	 * before each request, so the first page requested is 1.
	 */
	int pageNum = 0;
	/**
	 * Set from the server's more-data flag after a good page, and cleared by an HTTP 204 page and
	 * by every failure notification.
	 */
	boolean hasMoreData = false;
	/**
	 * Empty for the first page, then the end timestamp the server returned for the previous page,
	 * sent back with the next request.
	 */
	private String timestamp = "";
	/**
	 * Local trip ids joined by commas, built on the first page request and reused for later pages
	 * of this worker.
	 */
	private String tripIdList = null;

	// for sync trip data
	String tripId;
	/**
	 * -1 means the trip has no local row yet, so syncTripData fetches and saves the trip before
	 * its track.
	 */
	long driveInfoId = -1;
	/**
	 * Set by syncTripData before message 3 is posted; SyncHandler hands this list to
	 * locationListener.
	 */
	List<LocationPointEntity> locationPoints;

	// sync operation entry parameter
	int syncType = 0;

	/**
	 * Gets one onSuccess per saved page and onFailure on errors, through messages 1 and 0.
	 */
	STMOnResultListener<Integer> resultListener;
	/**
	 * Gets the track from message 3 or the error from message 2.
	 */
	STMOnResultListListener<LocationPointEntity> locationListener;
	private SyncThread syncThread;

	DBCore dbCore = DBCore.getInstance(STMEngine.getInstance().getContext());

	private Handler handler = null;

	/**
	 * Read once when the worker is built. The refreshToken calls in the start methods never
	 * reassign this field, so requests send the value read at construction.
	 */
	String token = STMEngine.getInstance().getToken();

	public TripSyncWorker() {
		if (handler == null) {
			// Bound to the main looper, so listener calls made from handler messages run on the
			// main thread.
			handler = new SyncHandler(this, Looper.getMainLooper());
		}
	}

	/**
	 * 强制从服务器请求所有行程数据
	 * 
	 * @param listener
	 */
	public final void startSyncAll(STMOnResultListener<Integer> listener) {
		resultListener = listener;
		// Without a network the listener is called directly on the caller's thread, not through
		// the handler.
		if (!isNetworkAvailable()) {
			if (resultListener != null) {
				resultListener.onFailure(STMError.ERR_NETWORK_NOT_TURNON, STMError.getDescription(STMError.ERR_NETWORK_NOT_TURNON));
			}
			return;
		}

		// refresh token
		STMEngine.getInstance().refreshToken();

		// 开始Trip数据同步线程
		syncType = 1;
		pageNum = 0;
		// pageNum is reset before the thread starts so that syncNextPage asks for page 1 first.
		startSyncThread();
	}

	/**
	 * 同步指定行程的轨迹数据
	 * 
	 * @param tripId
	 * @param driveInfoId
	 * @param listener
	 */
	public final void startSyncTrip(String tripId, long driveInfoId, STMOnResultListListener<LocationPointEntity> listener) {

		// save event handler
		locationListener = listener;

		if (!isNetworkAvailable()) {
			// Unlike startSyncAll, this failure goes through the handler as message 2, so
			// locationListener is called later on the main thread.
			notifyAllSyncResult(STMError.ERR_NETWORK_NOT_TURNON);
			return;
		}

		// refresh token
		STMEngine.getInstance().refreshToken();

		// 开始Trip数据同步线程
		this.tripId = tripId;
		this.driveInfoId = driveInfoId;
		syncType = 2;
		startSyncThread();
	}

	private static boolean isNetworkAvailable() {
		Context context = STMEngine.getInstance().getContext();
		return NetworkUtils.isNetworkAvailable(context);
	}

	private void startSyncThread() {
		// A second call on the same worker starts no new thread, since syncThread stays set.
		if (syncThread == null) {
			syncThread = new SyncThread(this);
			syncThread.start();
		}
	}

	// //////////////////////////////////////////////////////////////////////////////////////////////////////////
	// trip 数据同步
	// /////////////////////////////////////////////////////////////////////////////////////////////////////////

	final List<LocationPointEntity> fetchDriveRawData(long driveInfoId, String tripId) {
		final String method = "SyncUserData";

		// http request
		SyncRequest request = new SyncRequest(this, "/trip/triptrack", 0);
		request.enableHttps();
		request.addParam(new KeyValue("tripId", tripId));
		request.addParam(new KeyValue("step", 1));
		request.addParam(new KeyValue("token", token));

		String respData = request.sendGet();

		int responseCode = request.getResponseCode();
		int resultCode = request.getResultCode();
		SdkLogger.debug(method, "getDriveRawData:" + responseCode + " resultCode:" + resultCode);

		// Points are returned only for HTTP 200 with result 200 and a non-empty body. Result 1403
		// or an empty body reports ERR_NO_DATA, other result codes report ERR_SERVER, and any
		// other HTTP status is passed on as the error code. Each failure posts message 2 and
		// returns null.
		if (responseCode == HttpURLConnection.HTTP_OK) {
			if (resultCode == 200) {
				if (respData != null && respData.length() > 0) {
					RestLocationPoint[] array = JsonUtils.parseArray(respData, RestLocationPoint.class);
					SdkLogger.debug(method, "getDriveRawData:" + array.length);
					List<LocationPointEntity> list = new ArrayList<LocationPointEntity>();
					for (RestLocationPoint rp : array) {
						LocationPointEntity lp = rp.toLocationPointEntity();
						// Each point is tied to the local trip row before correction and saving.
						lp.setDriveInfoEntityId(driveInfoId);
						list.add(lp);
					}
					applyGpsCorrection(list);
					dbCore.saveLocationPointEntity(list);
					return list;
				} else {
					notifyAllSyncResult(STMError.ERR_NO_DATA);
				}
			} else if (resultCode == 1403) {
				// no data
				notifyAllSyncResult(STMError.ERR_NO_DATA);
			} else {
				notifyAllSyncResult(STMError.ERR_SERVER);
			}
		} else {
			notifyAllSyncResult(responseCode);
		}

		return null;
	}

	private static void applyGpsCorrection(List<LocationPointEntity> locationList) {
		// An empty list returns before the native module is initialized.
		if (locationList.size() == 0) {
			return;
		}

		NDkInterface gpsMode = new NDkInterface();
		// The native module is initialized once, fed every point in order, and exited after the
		// loop.
		gpsMode.InitGpsShiftProcModParam();

		Iterator<LocationPointEntity> iterator = locationList.iterator();
		GpsMod gpsModParam = new GpsMod();
		while (iterator.hasNext()) {
			LocationPointEntity traceRow = iterator.next();
			// The flag is reset before each point so a correction from the previous point is not
			// applied to this one.
			gpsModParam.setIsGPSshift(0);
			// Speed is multiplied by 3.6 going in and the corrected speed is divided by 3.6 coming
			// out, so a speed of 10 is passed as 36 and a returned 36 is stored as 10. Time is
			// divided by 1000.
			gpsMode.GpsShiftProcModProcess((float) traceRow.getLongitude(), (float) traceRow.getLatitude(), (float) (traceRow.getSpeed() * 3.6),
					traceRow.getBearing(), traceRow.getAccuracy(), traceRow.getTime() / 1000, gpsModParam);

			if (gpsModParam.getIsGPSshift() == 1) {
				traceRow.setCorrectBearing(gpsModParam.getBearing());
				traceRow.setCorrectLatitude(gpsModParam.getLatitude());
				traceRow.setCorrectSpeed(gpsModParam.getSpeed() / (float) 3.6);
				traceRow.setCorrectLongitude(gpsModParam.getLongitude());
			} else {
				// Without a correction the raw values are copied, so every point leaves with all
				// four correct fields set.
				traceRow.setCorrectBearing(traceRow.getBearing());
				traceRow.setCorrectLatitude(traceRow.getLatitude());
				traceRow.setCorrectSpeed(traceRow.getSpeed());
				traceRow.setCorrectLongitude(traceRow.getLongitude());
			}
		}
		gpsMode.ExitGpsShiftProcMod();
	}

	final boolean syncTripPage() {
		final String method = "SyncUserData";

		// Builds the joined id list once per worker. A null or empty list gives "", a single id is
		// used as is, and ["a","b","c"] becomes "a,b,c".
		if (tripIdList == null) {
			List<String> driveIdList = dbCore.getAllDriveIdList(STMEngine
					.getInstance().getUserId());
			if (driveIdList != null) {
				int len = driveIdList.size();
				if (len == 0) {
					tripIdList = "";
				} else if (len == 1) {
					tripIdList = driveIdList.get(0);
				} else {
					StringBuilder sb = new StringBuilder();
					for (String tripId : driveIdList) {
						sb.append(tripId);
						sb.append(",");
					}
					sb.deleteCharAt(sb.length() - 1);
					tripIdList = sb.toString();
				}
			} else {
				tripIdList = "";
			}
		}
		// http request
		SyncRequest request = new SyncRequest(this, "/trip/trip_synchronize", 1);
		request.enableHttps();
		request.addParam(new KeyValue("pageSize", 100));
		request.addParam(new KeyValue("pageNum", pageNum));
		request.addParam(new KeyValue("token", token));
		request.addParam(new KeyValue("tripIdList", tripIdList));
		request.addParam(new KeyValue("timestamp", timestamp));
		String respData = request.sendPost();

		int responseCode = request.getResponseCode();
		int resultCode = request.getResultCode();
		SdkLogger.debug(method, "doSyncAllTrip respCode:" + responseCode
				+ " resultCode:" + resultCode + respData);

		if (responseCode == HttpURLConnection.HTTP_OK) {
			// case normal response from engine
			if (respData == null || respData.length() == 0) {
				notifySyncResult(STMError.ERR_NETWORK_EMPTY_RESULT);
				return false;
			} else {
				try {
					RestTripSync restTripSync = JsonUtils.parseObject(respData, RestTripSync.class);
					if (restTripSync != null) {
						// On code 200 the page is saved, hasMoreData and timestamp are taken from
						// the response, and message 1 is posted for this page. Any other code
						// reports ERR_SERVER and falls through to return false.
						if (restTripSync.getCode() == 200) {
							List<DriveInfoEntity> list = toDriveInfoEntities(restTripSync.getData());
							dbCore.saveDriveInfoEntityList(list);
							hasMoreData = restTripSync.getMoreDataFlag();
							timestamp = restTripSync.getEndTimeStamp();
							notifySyncResult(0);
							return true;
						}
						notifySyncResult(STMError.ERR_SERVER);
					} else {
						notifySyncResult(STMError.ERR_DATA_WRONG);
					}
				} catch (Exception e) {
					e.printStackTrace();
					notifySyncResult(STMError.ERR_DATA_WRONG);

				}
				return false;
			}
		} else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
			// no data at this page
			hasMoreData = false;
			// HTTP 204 ends paging without posting a message and still counts as success.
			return true;
		} else {
			// fail to acquire data from engine
			if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				notifySyncResult(STMError.ERR_NETWORK_REQUEST_ERROR);
			} else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				notifySyncResult(STMError.ERR_SERVER);
			} else if (responseCode == 1000) {
				notifySyncResult(resultCode);
			} else {
				notifySyncResult(responseCode);
			}

			return false;
		}
	}

	/**
	 * 请求下一页行程数据，失败时停止继续同步
	 */
	static boolean syncNextPage(TripSyncWorker worker) {
		worker.pageNum++;
		// A failed page clears hasMoreData and returns false; syncTripPage has already posted the
		// error.
		if (!worker.syncTripPage()) {
			worker.hasMoreData = false;
			return false;
		}
		return true;
	}

	/**
	 * 发送行程同步成功的消息
	 */
	static void notifySyncSuccess(TripSyncWorker worker) {
		worker.notifySyncResult(0);
	}

	/**
	 * 同步指定行程：本地没有该行程时先从服务器获取行程信息并保存，再获取其轨迹数据
	 */
	static void syncTripData(TripSyncWorker worker) {
		// -1 means no local row, so the trip is fetched from /trip/trip. Only a response holding
		// exactly one trip is saved, and its new row id becomes driveInfoId.
		if (worker.driveInfoId == -1) {
			final String method = "SyncUserData";
			String tripId = worker.tripId;

			// http request
			SyncRequest request = new SyncRequest(worker, "/trip/trip", 0);
			request.enableHttps();
			request.addParam(new KeyValue("tripId", tripId));
			request.addParam(new KeyValue("token", worker.token));
			String respData = request.sendGet();

			int responseCode = request.getResponseCode();
			int resultCode = request.getResultCode();
			SdkLogger.debug(method, "getTripInfo respCode:" + responseCode + " resultCode:" + resultCode);

			long driveInfoId = -1;
			if (responseCode == HttpURLConnection.HTTP_OK) {
				if (resultCode == 200) {
					if (respData != null && respData.length() > 0) {
						RestTrip[] array = JsonUtils.parseArray(respData, RestTrip.class);
						if (array != null && array.length == 1) {
							SdkLogger.debug(method, "getDriveRawData:" + array[0].getDriveId());
							driveInfoId = worker.dbCore.saveDriveInfoEntity(array[0].toDriveInfoEntity());
						}
					}
					// driveInfoId also stays -1 when saving returns -1, and that case is reported
					// as ERR_DATA_WRONG too.
					if (driveInfoId == -1) {
						// an empty body, or not exactly one trip
						worker.notifyAllSyncResult(STMError.ERR_DATA_WRONG);
					}
				} else if (resultCode == 1403) {
					// no data
					worker.notifyAllSyncResult(STMError.ERR_NO_DATA);
				} else {
					worker.notifyAllSyncResult(STMError.ERR_SERVER);
				}
			} else if (responseCode == HttpURLConnection.HTTP_NO_CONTENT) {
				worker.notifyAllSyncResult(STMError.ERR_NO_DATA);
			} else if (responseCode == HttpURLConnection.HTTP_BAD_REQUEST) {
				worker.notifyAllSyncResult(STMError.ERR_NETWORK_REQUEST_ERROR);
			} else if (responseCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
				worker.notifyAllSyncResult(STMError.ERR_SERVER);
			} else if (responseCode == 1000) {
				worker.notifyAllSyncResult(resultCode);
			} else {
				worker.notifyAllSyncResult(responseCode);
			}
			// Stored even on failure, when it is still -1, so the track request below is skipped.
			worker.driveInfoId = driveInfoId;
		}

		if (worker.driveInfoId != -1) {
			worker.locationPoints = worker.fetchDriveRawData(worker.driveInfoId, worker.tripId);
			// locationPoints is assigned before message 3 is posted because SyncHandler reads it
			// on the main thread. When fetchDriveRawData returns null it has already reported the
			// failure.
			if (worker.locationPoints != null) {
				worker.notifyAllSyncResult(0);
			}
		}
	}

	private static List<DriveInfoEntity> toDriveInfoEntities(RestTrip[] array) {
		List<DriveInfoEntity> list = null;
		// A null array gives null, not an empty list; trip order is kept.
		if (array != null) {
			int len = array.length;
			list = new ArrayList<DriveInfoEntity>(len);
			for (int i = 0; i < len; i++) {
				DriveInfoEntity entity = array[i].toDriveInfoEntity();
				list.add(entity);
			}
		}
		return list;
	}

	private void notifySyncResult(int resultCode) {
		if (resultCode == 0) {
			Message mess = new Message();
			mess.what = 1;
			handler.sendMessage(mess);
		} else {
			// Every failure clears hasMoreData before posting message 0 with the code in arg1.
			hasMoreData = false;

			Message mess = new Message();
			mess.what = 0;
			mess.arg1 = resultCode;
			handler.sendMessage(mess);
		}
	}

	private void notifyAllSyncResult(int resultCode) {
		if (resultCode == 0) {
			Message mess = new Message();
			mess.what = 3;
			handler.sendMessage(mess);
		} else {
			// Track results use messages 3 and 2, so they reach locationListener rather than
			// resultListener; failures here also clear hasMoreData.
			hasMoreData = false;

			Message mess = new Message();
			mess.what = 2;
			mess.arg1 = resultCode;
			handler.sendMessage(mess);
		}
	}
}
