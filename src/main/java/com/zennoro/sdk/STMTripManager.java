/*
 * Serves a logged-in user's trips from the local database and deletes trips through a server call.
 * The paged, single and by-order queries read DriveInfoEntity rows through the lazily created
 * dbCore and turn each one into an STMTrip with toTrip. The paged and single queries first require
 * a logged-in user and report their outcome through the listener on the calling thread. Deletion
 * posts the comma-separated ids to the server and, once the server answers with code 200, removes
 * the same ids locally before reporting. The order methods tag or untag local trips with an order
 * id, mark them for upload and start the uploader.
 */
package com.zennoro.sdk;

import com.zennoro.sdk.db.DBCore;
import com.zennoro.sdk.db.DriveInfoEntity;
import com.zennoro.sdk.db.LocationPointEntity;
import com.zennoro.sdk.network.DataUploader;
import com.zennoro.sdk.network.HttpRequest;
import com.zennoro.sdk.network.RequestCallback;
import com.zennoro.sdk.network.entity.RestTripDelete;
import com.zennoro.sdk.util.JsonUtils;
import com.zennoro.sdk.util.KeyValue;
import com.zennoro.sdk.util.SdkLogger;

import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * 行程信息管理器，可实现根据条件查询本地行程信息，还可删除指定的行程信息
 */
public class STMTripManager {

	/**
	 * Created on first use by ensureDbCore. Each method here that touches the database calls
	 * ensureDbCore first, so new code should do the same rather than read this field directly.
	 */
	DBCore dbCore = null;
	
	/**
	 * Binds dbCore to the DBCore for the engine's context the first time it is needed; later calls
	 * keep the same reference.
	 */
	final void ensureDbCore() {
		if (dbCore == null) {
			dbCore = DBCore.getInstance(STMEngine.getInstance().getContext());
		}
	}
	
	/**
	 * Returns true when the engine reports a logged-in user. Otherwise it reports ERR_NOT_LOGIN to
	 * the listener, if one is given, and returns false, so callers only need to return.
	 */
	private static boolean checkLogin(STMOnResultListener listener) {
		if (!STMEngine.getInstance().isUserLogined()) {
			if (listener != null) {
				listener.onFailure(STMError.ERR_NOT_LOGIN, STMError.getDescription(STMError.ERR_NOT_LOGIN));
			}
			return false;
		} else {
			return true;
		}
	}

	/**
	 * 获取行程信息的列表，该方法是同步方法<br>
	 * 该接口会根据传入的pageNum,pageSize获取对应页数的行程信息列表
	 * 
	 * @param pageNum
	 *            获取第几分页的数据
	 * @param pageSize
	 *            每个分页的数据条数，大于0
	 * @param listener
	 *            回调接口
	 */
	public void getTripList(int pageNum, int pageSize,
			STMOnResultListListener<STMTrip> listener) {
		// 若；未登录成功；则返回错误
		if (!STMEngine.getInstance().isUserLogined()) {
			if (listener != null) {
				listener.onFailure(STMError.ERR_NOT_LOGIN, STMError.getDescription(STMError.ERR_NOT_LOGIN));
			}
			return;
		}
		// 参数检查
		if (pageNum <= 0 || pageSize <= 0) {
			if (listener != null) {
				listener.onFailure(STMError.ERR_PARAMETE, STMError.getDescription(STMError.ERR_PARAMETE));
			}
			return;
		}

		// 读取数据库
		ensureDbCore();
		// The offset argument is (pageNum - 1) * pageSize, so page 1 starts at 0 and page 3 with
		// pageSize 20 starts at 40. The checks above reject zero and negative values, which would
		// give a negative offset.
		List<DriveInfoEntity> driveList = dbCore.getDriveInfoEntityListById(
				STMEngine.getInstance().getUserId(), (pageNum - 1) * pageSize,
				pageSize);

		// 数据转换
		List<STMTrip> tripList = new ArrayList<STMTrip>();
		// A null or empty result still reaches onSuccess as an empty list, not as an error.
		if (driveList != null && driveList.size() > 0) {
			for (DriveInfoEntity drive : driveList) {
				STMTrip trip = toTrip(drive);
				tripList.add(trip);
			}
		}

		// 返回数据列表
		if (listener != null) {
			listener.onSuccess(tripList);
		}
	}

	/**
	 * 根据行程Id，获取单个行程的信息，该方法是同步方法 该接口会根据传入的Id获取对应行程信息的详细信息
	 * 
	 * @param tripId
	 *            要获取行程Id
	 * @param listener
	 *            回调接口
	 */
	public void getTripById(String tripId, STMOnResultListener<STMTrip> listener) {
		if (checkLogin(listener)) {
			// 参数检查
			if (tripId == null || tripId.length() == 0) {
				if (listener != null) {
					listener.onFailure(STMError.ERR_PARAMETE, STMError.getDescription(STMError.ERR_PARAMETE));
				}
				return;
			}

			// 读取数据库
			ensureDbCore();
			// A missing row is reported as ERR_NO_DATA. toTrip only receives a non-null entity on
			// this path, so it never returns null here.
			DriveInfoEntity drive = dbCore.getDriveInfoEntityById(STMEngine
					.getInstance().getUserId(), tripId);

			if (listener != null) {
				if (drive != null) {
					STMTrip trip = toTrip(drive);
					listener.onSuccess(trip);
				} else {
					listener.onFailure(STMError.ERR_NO_DATA, STMError.getDescription(STMError.ERR_NO_DATA));
				}
			}
		}
	}

	/**
	 * 根据行程Id，删除指定行程 该接口会根据传入的Id删除对应行程信息，多个Id以逗号分隔<br>
	 * 
	 * @param tripIds
	 *            要删除的行程Id
	 * @param listener
	 *            回调接口
	 */
	public void deleteTripById(final String tripIds,
			STMOnResultListener<Integer> listener) {
		// The id check runs before the login check, so an empty id string reports ERR_PARAMETE
		// even when no user is logged in.
		if (tripIds == null || tripIds.length() == 0) {
			if (listener != null) {
				listener.onFailure(STMError.ERR_PARAMETE, STMError.getDescription(STMError.ERR_PARAMETE));
			}
			return;
		}
		// 用户检查
		if (!checkLogin(listener)) {
			return;
		}

		// refresh token
		STMEngine.getInstance().refreshToken();

		// 设置参数
		String token = STMEngine.getInstance().getToken();
		// The ids go to the server exactly as passed, for example "a,b", together with the token
		// as POST parameters over HTTPS. The result arrives later through the callback, not on
		// return.
		HttpRequest request = new HttpRequest("/trip/trip_delete", 0, HttpRequest.POST);
		request.enableHttps();
		request.addParam(new KeyValue("tripIds", tripIds));
		request.addParam(new KeyValue("token", token));

		request.execute(new RequestCallback() {

			@Override
			public void onSuccess(String response) {
				SdkLogger.debug("STMTripManager", "deleteTripById success:"
						+ response);
				// An empty body is its own failure, separate from an unparseable one, which is
				// reported as ERR_DATA_WRONG below.
				if (response == null || response.length() == 0) {
					if (listener != null) {
						listener.onFailure(STMError.ERR_NETWORK_EMPTY_RESULT,
								STMError.getDescription(STMError.ERR_NETWORK_EMPTY_RESULT));
					}
					return;
				} else {
					try {
						RestTripDelete restTripDelete = JsonUtils
								.parseObject(response, RestTripDelete.class);
						if (restTripDelete != null) {
							// Only code 200 touches the local database; any other code reports
							// ERR_SERVER_DELETE_FAILED and leaves local rows as they were.
							if (restTripDelete.getCode() == 200) {
								String tripDeletedBefore = restTripDelete
										.getTripDeletedBefore();
								String tripNotExists = restTripDelete
										.getTripNotExists();
								ensureDbCore();
								List<String> deleteTripIds = null;
								// The ids are split on commas and every one is deleted locally,
								// including ids the server listed as already deleted or not
								// existing. For "a,b,c" the list is [a, b, c].
								if (tripIds != null && tripIds.length() != 0) {
									deleteTripIds = new ArrayList<String>(
											Arrays.asList(tripIds.split(",")));
								}
								dbCore.deleteDriveList(deleteTripIds);

								// The outcome is chosen from the two server lists. Both non-empty
								// gives ERR_DELETE_PART_SUCCESS with the two joined by a dash, for
								// example "x-y". Only the first gives ERR_DELETE_ALREADY, only the
								// second gives ERR_DELETE_NOT_EXISTS, and neither gives
								// onSuccess(0).
								if (tripDeletedBefore != null
										&& tripDeletedBefore.length() > 0) {
									if (tripNotExists != null
											&& tripNotExists.length() > 0) {
										if (listener != null) {
											listener.onFailure(
													STMError.ERR_DELETE_PART_SUCCESS,
													tripDeletedBefore + "-"
															+ tripNotExists);
										}
									} else {
										if (listener != null) {
											listener.onFailure(STMError.ERR_DELETE_ALREADY,
													tripDeletedBefore);
										}
									}
								} else if (tripNotExists != null
										&& tripNotExists.length() > 0) {
									if (listener != null) {
										listener.onFailure(STMError.ERR_DELETE_NOT_EXISTS, tripNotExists);
									}
								} else {
									if (listener != null) {
										listener.onSuccess(0);
									}
								}
							} else {
								if (listener != null) {
									listener.onFailure(STMError.ERR_SERVER_DELETE_FAILED,
											STMError.getDescription(STMError.ERR_SERVER_DELETE_FAILED));
								}
								return;
							}
						} else {
							if (listener != null) {
								listener.onFailure(STMError.ERR_DATA_WRONG,
										STMError.getDescription(STMError.ERR_DATA_WRONG));
							}
							return;
						}
					} catch (Exception e) {
						e.printStackTrace();
						if (listener != null) {
							listener.onFailure(STMError.ERR_DATA_WRONG,
									STMError.getDescription(STMError.ERR_DATA_WRONG));
						}
						return;
					}
				}

			}

			@Override
			public void onFailure(int errorCode, int resultCode) {
				SdkLogger.debug("STMTripManager", "deleteTripById onFailure:"
						+ errorCode + " resultCode" + resultCode);
				// HTTP 204, 400 and 500 map to fixed SDK errors. errorCode 1000 passes the
				// server's resultCode through as the error code, and any other status is passed on
				// unchanged as the error code.
				if (errorCode == HttpURLConnection.HTTP_NO_CONTENT) {
					if (listener != null) {
						listener.onFailure(STMError.ERR_NO_DATA,
								STMError.getDescription(STMError.ERR_NO_DATA));
					}
				} else if (errorCode == HttpURLConnection.HTTP_BAD_REQUEST) {
					if (listener != null) {
						listener.onFailure(STMError.ERR_NETWORK_REQUEST_ERROR,
								STMError.getDescription(STMError.ERR_NETWORK_REQUEST_ERROR));
					}
				} else if (errorCode == HttpURLConnection.HTTP_INTERNAL_ERROR) {
					if (listener != null) {
						listener.onFailure(STMError.ERR_SERVER,
								STMError.getDescription(STMError.ERR_SERVER));
					}
				} else if (errorCode == 1000) {
					if (listener != null) {
						listener.onFailure(resultCode,
								STMError.getDescription(resultCode));
					}
				} else {
					if (listener != null) {
						listener.onFailure(errorCode,
								STMError.getDescription(errorCode));
					}
				}
			}
		});

	}

	/**
	 * 根据List<String>的行程Id List，删除指定行程 该接口会根据传入的Id删除对应行程信息，这些Id放置在tripIdList中<br>
	 * 
	 * @param tripIdList
	 *            要删除的行程Id
	 * @param listener
	 *            回调接口
	 */
	public void deleteTripList(List<String> tripIdList,
			STMOnResultListener<Integer> listener) {
		// 参数检查
		if (tripIdList == null || tripIdList.size() == 0) {
			if (listener != null) {
				listener.onFailure(STMError.ERR_PARAMETE, STMError.getDescription(STMError.ERR_PARAMETE));
			}
			return;
		}

		// 将list转成joined-string
		StringBuilder sb = new StringBuilder();
		// Joins the ids with commas and then removes the trailing comma, so [a, b] becomes "a,b".
		// The list is non-empty here, so there is always a comma to remove. A null element is
		// appended as the text null.
		for (String tripId : tripIdList) {
			sb.append(tripId);
			sb.append(",");
		}
		sb.deleteCharAt(sb.length() - 1);

		// 调用Restful接口删除行程
		deleteTripById(sb.toString(), listener);

	}

	/**
	 * 将行程加入指定订单信息
	 * 
	 * @param orderId
	 * @param driveIdList
	 */
	public void addTripListOrder(String orderId, List<String> driveIdList) {
		// Invalid input returns silently; with no listener, callers get no error.
		if (orderId == null || orderId.length() == 0 || driveIdList == null
				|| driveIdList.size() == 0) {
			return;
		}
		ensureDbCore();
		List<DriveInfoEntity> driveList = dbCore
				.getDriveInfoEntityList(driveIdList);
		List<DriveInfoEntity> changeDrive = new ArrayList<DriveInfoEntity>();
		for (DriveInfoEntity drive : driveList) {
			// A trip with upload status 10 is re-queued only when it holds at least one location
			// point. Every other trip is always tagged with the order and set back to status 0.
			if (drive.getUploadStatus() == 10) {
				List<LocationPointEntity> list = drive
						.getLocationPointEntityList();
				if (list != null && list.size() > 0) {
					drive.setReserve1(orderId);
					drive.setUploadStatus(0);
					changeDrive.add(drive);
				}

			} else {
				drive.setReserve1(orderId);
				drive.setUploadStatus(0);
				changeDrive.add(drive);
			}
		}
		// The uploader is started even when no trip changed.
		dbCore.saveDriveInfoEntityList(changeDrive);
		DataUploader.getInstance().startUpload();
	}

	/**
	 * 将行程从指定订单已经完全删除
	 * 
	 * @param orderId
	 * @param driveIdList
	 */
	public void deleteTripListOrder(String orderId, List<String> driveIdList) {
		if (orderId == null || orderId.length() == 0 || driveIdList == null
				|| driveIdList.size() == 0) {
			return;
		}
		ensureDbCore();
		List<DriveInfoEntity> driveList = dbCore
				.getDriveInfoEntityList(driveIdList);
		List<DriveInfoEntity> changeDrive = new ArrayList<DriveInfoEntity>();
		// Uses the same selection rule as addTripListOrder, but clears the order tag in reserve1
		// to null instead of setting it.
		for (DriveInfoEntity drive : driveList) {
			if (drive.getUploadStatus() == 10) {
				List<LocationPointEntity> list = drive
						.getLocationPointEntityList();
				if (list != null && list.size() > 0) {
					drive.setReserve1(null);
					drive.setUploadStatus(0);
					changeDrive.add(drive);
				}

			} else {
				drive.setReserve1(null);
				drive.setUploadStatus(0);
				changeDrive.add(drive);
			}
		}
		dbCore.saveDriveInfoEntityList(changeDrive);
		DataUploader.getInstance().startUpload();
	}

	/**
	 * 根据订单编号查询行程信息
	 * 
	 * @param orderId
	 * @return 行程信息
	 */
	public List<STMTrip> queryTripListByOrder(String orderId) {
		// Returns null, not an empty list, when orderId is null or empty; an order with no trips
		// gives an empty list.
		if (orderId == null || orderId.length() == 0) {
			return null;
		}
		ensureDbCore();
		List<DriveInfoEntity> driveList = dbCore
				.getDriveInfoEntityListByOrder(orderId);
		List<STMTrip> tripList = new ArrayList<STMTrip>();
		if (driveList != null && driveList.size() > 0) {
			for (DriveInfoEntity drive : driveList) {
				STMTrip trip = toTrip(drive);
				tripList.add(trip);
			}
		}
		return tripList;
	}

	/**
	 * Builds the trip from the entity's own toSTMTrip, then copies each start and end coordinate
	 * and time only when the entity's value is non-null. A null field therefore leaves whatever
	 * toSTMTrip put there, and a null entity gives null.
	 */
	private static STMTrip toTrip(DriveInfoEntity drive) {
		STMTrip trip = null;

		if (drive != null) {
			trip = drive.toSTMTrip();
			if (drive.getEndLocationLatitude() != null) {
				trip.endLatitude = drive.getEndLocationLatitude();
			}
			if (drive.getEndLocationLongitude() != null) {
				trip.endLongitude = drive.getEndLocationLongitude();
			}
			if (drive.getEndLocationTime() != null) {
				trip.endTime = drive.getEndLocationTime();
			}
			if (drive.getStartLocationLatitude() != null) {
				trip.startLatitude = drive.getStartLocationLatitude();
			}
			if (drive.getStartLocationLongitude() != null) {
				trip.startLongitude = drive.getStartLocationLongitude();
			}
			if (drive.getStartLocationTime() != null) {
				trip.startTime = drive.getStartLocationTime();
			}
		}

		return trip;
	}
}
