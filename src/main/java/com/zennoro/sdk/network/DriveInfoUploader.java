/*
 * Builds the upload message for one stored drive record and tracks that record's upload status.
 * buildTripMessage collects data from several places. The tenant id comes from the engine's token
 * key. Driver, car and device details come from the engine. Start and end points come from the
 * database, event counts from an STMLocationManager for the drive, and scores and reserve values
 * from the record itself. These are packed into a TripInfoMessageBody under a fixed MessageHeader.
 * getUploadOffset and onUploadDone record the upload status on the same entity before and after an
 * upload.
 */
package com.zennoro.sdk.network;

import android.util.SparseArray;

import com.zennoro.sdk.STMEngine;
import com.zennoro.sdk.STMLocation;
import com.zennoro.sdk.STMLocationManager;
import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.db.LocationPointEntity;
import com.zennoro.sdk.network.entity.Message;
import com.zennoro.sdk.network.entity.MessageHeader;
import com.zennoro.sdk.network.entity.body.TripInfo;
import com.zennoro.sdk.network.entity.body.TripInfoMessageBody;
import com.zennoro.sdk.network.exception.NetworkException;
import com.zennoro.sdk.util.DeviceInfo;
import com.zennoro.sdk.util.SdkLogger;

import java.io.UnsupportedEncodingException;
import java.util.List;

public final class DriveInfoUploader extends UploadTask {
	public DriveInfoUploader(DBCore db, String accessToken) {
		super(db, accessToken);
	}

	@Override
	public final Message buildMessage(DriveInfoEntity driveInfo) {
		return buildTripMessage(driveInfo);
	}

	/**
	 * Returns null instead of throwing when the record, tenant id, driver id, trip id, either end
	 * point or body encoding is unavailable, so callers must handle a null message.
	 */
	private Message buildTripMessage(DriveInfoEntity driveInfo) {
		if(driveInfo==null){
			return null;
		}
		// tenantId stays 0 unless the key splits into exactly three parts and the third parses as
		// a long. For example, "a**********b**********42" gives 42. A 0 result makes the method
		// return null at the check below.
		long tenantId = 0;
		String tokenKey = STMEngine.getInstance().getTokenKey();
		if(tokenKey!=null){
			// the tenant id is the third part of the token key
			String[] detailGs = tokenKey.split("\\*\\*\\*\\*\\*\\*\\*\\*\\*\\*");
			if(detailGs!=null&&detailGs.length==3){
				try {
					tenantId =Long.parseLong(detailGs[2]);
				} catch (NumberFormatException e) {
					// a malformed key leaves tenantId at 0
				}
			}
		}
		String driverId = STMEngine.getInstance().getUserId();
		String carId = STMEngine.getInstance().getCarId();
		// The device string is fetched only while the inherited field is still null, so later
		// calls on this uploader reuse the first value.
		if (deviceInfo == null) {
			deviceInfo = DeviceInfo.getDeviceInfo(STMEngine.getInstance().getContext());
		}
		String deviceInfoValue = deviceInfo;
		String tripId = driveInfo.getDriveId();
		if(tenantId==0||driverId==null||tripId==null){
			return null;
		}
		// Missing car and device values are sent as empty strings, so only tenant, driver and trip
		// ids are mandatory.
		if (carId == null) {
			carId = "";
		}
		if (deviceInfoValue == null) {
			deviceInfoValue = "";
		}
		TripInfoMessageBody messageBody = new TripInfoMessageBody();
		messageBody.setTenantID(tenantId);
		messageBody.setTripID(tripId);
		messageBody.setDriverID(driverId);
		messageBody.setCarID(carId);
		messageBody.setDeviceInfo(deviceInfoValue);

		TripInfo tripInfo = new TripInfo();
		// End points are looked up by the record's row id from getId, while the trip id and
		// location manager use getDriveId.
		LocationPointEntity startEntity = db.getStartLocationPointEntity(driveInfo.getId());
		if(startEntity ==null){
			return null;
		}
		// Coordinates are narrowed from the entity's values to float before being stored in the
		// trip.
		tripInfo.setStartLongitude((float)startEntity.getLongitude());
		tripInfo.setStartLatiude((float) startEntity.getLatitude());
		tripInfo.setStartTime(startEntity.getTime());
		LocationPointEntity endEntity = db.getEndLocationPointEntity(driveInfo.getId());
		if(endEntity ==null){
			return null;
		}
		tripInfo.setEndLongitude((float) endEntity.getLongitude());
		tripInfo.setEndLatiude((float) endEntity.getLatitude());
		tripInfo.setEndTime(endEntity.getTime());

		tripInfo.setDistance(driveInfo.getDriveDistances());
		tripInfo.setTripTime(driveInfo.getDriveTimes().intValue());
		SdkLogger.info("DataUploader", "getDriveTimes "+tripInfo.getTripTime());
		tripInfo.setAverageSpeed(driveInfo.getAverageSpeed());
		tripInfo.setPeekSpeed(driveInfo.getMaxSpeed());
		// Each event count is the size of the list stored under a fixed key of the SparseArray, or
		// 0 when that key is absent. For example, three locations under key 2 give a decelerate
		// count of 3.
		STMLocationManager stmLocationManager = new STMLocationManager(driveInfo.getDriveId());
		SparseArray<List<STMLocation>> safeMapList =stmLocationManager.getSafeLocatioMapList();
		List<STMLocation> acceleriteList = safeMapList.get(1);
		tripInfo.setAccelerateNum(acceleriteList == null ? 0 : acceleriteList.size());
		List<STMLocation> decelerateList = safeMapList.get(2);
		tripInfo.setDecelerateNum(decelerateList == null ? 0 : decelerateList.size());
		List<STMLocation> hightSpeedTurnList = safeMapList.get(4);
		tripInfo.setHighSpeedturnNum(hightSpeedTurnList == null ? 0 : hightSpeedTurnList.size());
		List<STMLocation> hardTurnList = safeMapList.get(8);
		tripInfo.setHardTurnNum(hardTurnList == null ? 0 : hardTurnList.size());
		List<STMLocation> goodTurnList = safeMapList.get(16);
		tripInfo.setGoodTurnNum(goodTurnList == null ? 0 : goodTurnList.size());
		List<STMLocation> smoothStartList = safeMapList.get(32);
		tripInfo.setSmoothStartNum(smoothStartList == null ? 0 : smoothStartList.size());
		List<STMLocation> smoothStopList = safeMapList.get(64);
		tripInfo.setSmoothStopNum(smoothStopList == null ? 0 : smoothStopList.size());
		tripInfo.setNonsmoothStartNum(1);
		tripInfo.setNonsmoothStopNum(1);
		// Scores are truncated toward zero by intValue, so 87.9 becomes 87, and a null score is
		// sent as 0.
		Float safeScore = driveInfo.getSafeScore();
		tripInfo.setDrivingstyleGoal(safeScore == null ? 0 : safeScore.intValue());
		Float economy =driveInfo.getEconomyScore();
		tripInfo.setEconomicGoal(economy == null ? 0 : economy.intValue());
		Float smooth =driveInfo.getSmoothScore();
		tripInfo.setSmoothGoal(smooth == null ? 0 : smooth.intValue());
		Float focus =driveInfo.getFocusScore();
		tripInfo.setFocusGoal(focus == null ? 0 : focus.intValue());
		Float environment = driveInfo.getEnvironmentScore();
		tripInfo.setEnvironmentGoal(environment == null ? 0 : environment.intValue());
		Integer  validType = driveInfo.getValid();
		tripInfo.setValidType(validType == null ? 0 : validType);
		// A null reserve value is sent as "" with length 0. Otherwise the length is the UTF-8 byte
		// count, not the character count, so "é" gives 2. Because the length is set to 0 before
		// the try, it stays 0 if the encoding throws.
		String reserve1Val = driveInfo.getReserve1();
		tripInfo.setReserveField1Value(reserve1Val == null ? "" : reserve1Val);
		tripInfo.setReserveField1Length((short) 0);
		if (reserve1Val != null) {
			try {
				tripInfo.setReserveField1Length((short) reserve1Val.getBytes("UTF-8").length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String reserve2Val = driveInfo.getReserve2();
		tripInfo.setReserveField2Value(reserve2Val == null ? "" : reserve2Val);
		tripInfo.setReserveField2Length((short) 0);
		if (reserve2Val != null) {
			try {
				tripInfo.setReserveField2Length((short) reserve2Val.getBytes("UTF-8").length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		String reserve3Val = driveInfo.getReserve3();
		tripInfo.setReserveField3Value(reserve3Val == null ? "" : reserve3Val);
		tripInfo.setReserveField3Length((short) 0);
		if (reserve3Val != null) {
			try {
				tripInfo.setReserveField3Length((short) reserve3Val.getBytes("UTF-8").length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		// Fields 4 and 5 come from toString and so are never null. A total score of 87.5 gives
		// "87.5" with length 4, and an operation count of 12 gives "12" with length 2.
		String reserve4Val = Float.toString(driveInfo.getTotalScore());
		tripInfo.setReserveField4Value(reserve4Val == null ? "" : reserve4Val);
		tripInfo.setReserveField4Length((short) 0);
		if (reserve4Val != null) {
			try {
				tripInfo.setReserveField4Length((short) reserve4Val.getBytes("UTF-8").length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}

		String reserve5Val = Integer.toString(driveInfo.getOperationNum());
		tripInfo.setReserveField5Value(reserve5Val == null ? "" : reserve5Val);
		tripInfo.setReserveField5Length((short) 0);
		if (reserve5Val != null) {
			try {
				tripInfo.setReserveField5Length((short) reserve5Val.getBytes("UTF-8").length);
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
		}
		messageBody.addTrip(tripInfo);

		// Message.setBody later overwrites the type and message count with the body's own values.
		// It also adds the body size to this header length to get the total, so the header length
		// must already be set here.
		MessageHeader messageHeader = new MessageHeader();
		messageHeader.setVersion(MessageHeader.HEADER_VERSION2);
		messageHeader.setNewSession(true);
		messageHeader.setEncrypt(true);
		messageHeader.setCompressed(true);
		messageHeader.setReused(false);
		messageHeader.setType(4);
		messageHeader.setSeqNo(1);
		messageHeader.setMessageCount(1);
		messageHeader.setAccessToken(accessToken);
		messageHeader.setHeaderLength(48);

		// The header is attached before setBody because setBody writes the derived lengths and
		// total into whichever header the message currently holds.
		Message message = new Message();
		message.setHeader(messageHeader);
		try {
			message.setBody(messageBody);
			return message;
		} catch (NetworkException e) {
			return null;
		}
	}

	@Override
	public final int getUploadOffset(DriveInfoEntity driveInfo) {
		if (driveInfo != null) {
			driveInfo.setUploadStatus(1);
			db.saveDriveInfoEntity(driveInfo);
			return 1;
		}
		return -1;
	}

	@Override
	public final void onUploadDone(DriveInfoEntity driveInfo, int offset) {
		if (driveInfo != null&&driveInfo.getUploadStatus()==offset) {
			driveInfo.setUploadStatus(3);
			db.saveDriveInfoEntity(driveInfo);
		}
	}

	@Override
	public final void markUploaded() {
	}

}
