/*
 * Keeps the SDK's process-wide state for trip recording: the app credentials, the token returned
 * by the auth endpoint, the signed-in user id and the trip mode, with most of it mirrored in
 * PrefsStore so init can restore it after a restart. Once a user is known, init starts the
 * background trip service; login and refreshToken fetch a token, and notifyLoginResult then
 * restarts the service and runs syncUserData to push pending profile data and trip uploads. User
 * and car profiles are cached as serialized strings with an uploaded flag, so a failed upload is
 * retried on a later sync or logout. Trip control calls are gated by context, login state and the
 * current mode. Trip events reach the host app through a static Handler that forwards them to the
 * registered listener.
 */
package com.zennoro.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Message;

import com.zennoro.sdk.drive.AutoModeService;
import com.zennoro.sdk.drive.DriveConst;
import com.zennoro.sdk.drive.TripManager;
import com.zennoro.sdk.network.DataUploader;
import com.zennoro.sdk.network.HttpRequest;
import com.zennoro.sdk.network.RequestCallback;
import com.zennoro.sdk.network.entity.OathEntity;
import com.zennoro.sdk.util.GPSHelper;
import com.zennoro.sdk.util.JsonUtils;
import com.zennoro.sdk.util.KeyValue;
import com.zennoro.sdk.util.NetworkUtils;
import com.zennoro.sdk.util.ObjectCodec;
import com.zennoro.sdk.util.PrefsStore;
import com.zennoro.sdk.util.SdkLogger;

import org.json.JSONException;

import java.util.Date;

/**
 * STMEngine 类是SDK引擎类，封装了所有接口方法
 */
public class STMEngine {
    protected static final String TAG = "STMEngine";
    /**
     * Static and shared with TripEventHandler, which reads it when each message arrives; while it
     * is null, trip events are dropped.
     */
    static STMOnTripListener tripListener = null;
    /**
     * A Handler made with the no-argument constructor binds to the Looper of the thread that
     * creates it, so this class must first be loaded on a thread that has a Looper, normally the
     * main thread, for events to be delivered there.
     */
    private static Handler uiHandler = new TripEventHandler();
    /**
     * Application context, null until init receives a non-null context; most public methods treat
     * null as "not initialised".
     */
    Context context = null;
    private String sdkKey = null;
    private String sdkSecret = null;
    /**
     * Read and written under the key "tenatId", spelled the same way in init and
     * requestAccessToken, so the two must change together.
     */
    long tenantId = 0;
    private String carId = null;
    String token = null;
    /**
     * Epoch milliseconds after which refreshToken asks for a new token.
     */
    long tokenExpireTime;
    String encryptKey = null;
    /**
     * A non-null value, together with a context, is what isUserLogined treats as a signed-in
     * session.
     */
    String userId = null;
    private int tripMode = STMTripMode.AUTO;
    private int minTripDistance = 500;
    /**
     * True once a full trip sync has started for the current user; it is reset only when a
     * different user logs in.
     */
    boolean userDataSyncing = false;
    /**
     * Both flags are true while the matching upload request is pending and are cleared in either
     * callback; saveInfoIfNeeded uses them to avoid duplicate requests.
     */
    boolean userInfoSaving = false;
    boolean carInfoSaving = false;
    /**
     * Kept in memory only, so it reads false again after a process restart even if a full manual
     * trip id is still stored.
     */
    private boolean fullManualTripActive = false;

    private STMEngine() {
    }

    /**
     * The holder idiom creates the single instance during class initialisation on the first call,
     * without explicit locking.
     */
    public static STMEngine getInstance() {
        return STMEngineHolder.instance;
    }

    /**
     * 初始化SDK
     *
     * @param context   上下文
     * @param sdkKey    APP唯一标识key，由SDK分配
     * @param sdkSecret APP唯一标识Secret，由SDK分配
     */
    public void init(Context context, String sdkKey, String sdkSecret) {
        // A null context leaves any earlier context in place rather than clearing it.
        if (context != null) {
            this.context = context.getApplicationContext();
        }
        this.sdkKey = sdkKey;
        this.sdkSecret = sdkSecret;
        // An id already held in memory wins over the stored one.
        if (this.userId == null) {
            this.userId = PrefsStore.getString("userId", null);
        }
        tenantId = PrefsStore.getLong("tenatId", 0L);
        token = PrefsStore.getString("token", null);
        encryptKey = PrefsStore.getString("key", null);
        tripMode = PrefsStore.getInt("driveMode", STMTripMode.AUTO);
        minTripDistance = PrefsStore.getInt("minDistance", 500);
        // When nothing is stored, the default is one day (86,400,000 ms) in the past, so a fresh
        // install counts the token as already expired.
        tokenExpireTime = PrefsStore.getLong("expiredTime", new Date().getTime() - 60 * 60 * 24 * 1000);

        // Does nothing unless a user id was restored, because startTripService requires a
        // logged-in user.
        startTripService();

    }

    /**
     * 用于保存用户信息，如姓名，性别等，并上传到服务器
     *
     * @param userInfo 用户信息
     */
    public void setUserInfo(STMUserInfo userInfo) {
        // Profiles are ignored until a user has logged in.
        if (userId == null || userId.length() == 0) {
            return;
        }
        if (userInfo != null) {
            STMUserInfo lastUserInfo = null;
            String userInfoStr = PrefsStore.getString("userInfo", null);
            // The value 1 means the stored profile has been confirmed uploaded; any other value
            // means an upload is still owed.
            int result = PrefsStore.getInt("userInfoU", 0);
            if (userInfoStr != null) {
                lastUserInfo = (STMUserInfo) ObjectCodec.deserializeFromString(userInfoStr);
            }
            // Uploads only when there is no stored profile, the new one differs, or the last
            // upload was not confirmed; the same profile with flag 1 is skipped.
            if (lastUserInfo == null || lastUserInfo.isSame(userInfo) == false || result != 1) {
                userInfoStr = ObjectCodec.serializeToString(userInfo);
                PrefsStore.putValue("userInfo", userInfoStr);
                // The flag is reset before the request, so a failed upload leaves it at 0 and
                // saveInfoIfNeeded retries later.
                PrefsStore.putValue("userInfoU", 0);
                saveUserInfo();
            }
        }

    }

    /**
     * Works from the stored copy rather than a parameter, which lets sync and logout retry it with
     * no caller data.
     */
    private void saveUserInfo() {
        STMUserInfo userInfo = null;
        String userInfoStr = PrefsStore.getString("userInfo", null);
        int result = PrefsStore.getInt("userInfoU", 0);
        if (userInfoStr != null) {
            userInfo = (STMUserInfo) ObjectCodec.deserializeFromString(userInfoStr);
        }
        if (userInfo != null && result != 1) {
            // Set before the request and cleared in both callbacks, so it stays true only while a
            // request is outstanding.
            userInfoSaving = true;
            HttpRequest http = new HttpRequest("/trip/trip_save_user_info", 0, HttpRequest.GET);
            http.enableHttps();
            // Carries whatever token is held at this moment; the profile goes as a JSON string in
            // the query.
            http.addQueryParam(new KeyValue("token", this.token));
            String info = JsonUtils.toJSON(userInfo);
            http.addQueryParam(new KeyValue("userInfo", info));
            http.setCallback(new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    userInfoSaving = false;
                    // Any success callback marks the profile uploaded, whatever the response body
                    // says.
                    PrefsStore.putValue("userInfoU", 1);
                }

                @Override
                public void onFailure(int errorCode, int resultCode) {
                    userInfoSaving = false;
                }
            });
        }
    }

    /**
     * 用于保存车辆信息，并上传到服务器
     *
     * @param carInfo 车辆信息
     */
    public void setCarInfo(STMCarInfo carInfo) {
        if (userId == null || userId.length() == 0) {
            return;
        }
        if (carInfo != null) {
            STMCarInfo lastCarInfo = null;
            String carInfoStr = PrefsStore.getString("carInfo", null);
            int result = PrefsStore.getInt("carInfoU", 0);
            if (carInfoStr != null) {
                lastCarInfo = (STMCarInfo) ObjectCodec.deserializeFromString(carInfoStr);
            }
            // Same rule as for user info: skip only when an identical car profile was already
            // confirmed uploaded.
            if (lastCarInfo == null || lastCarInfo.isSame(carInfo) == false || result != 1) {
                carInfoStr = ObjectCodec.serializeToString(carInfo);
                PrefsStore.putValue("carInfo", carInfoStr);
                // Reset before the request so a failure is retried by saveInfoIfNeeded.
                PrefsStore.putValue("carInfoU", 0);
                saveCarInfo();
            }
        }

    }

    /**
     * Mirror of saveUserInfo for the car profile, keyed by "carInfo" and "carInfoU".
     */
    private void saveCarInfo() {
        STMCarInfo carInfo = null;
        String carInfoStr = PrefsStore.getString("carInfo", null);
        int result = PrefsStore.getInt("carInfoU", 0);
        if (carInfoStr != null) {
            carInfo = (STMCarInfo) ObjectCodec.deserializeFromString(carInfoStr);
        }
        if (carInfo != null && result != 1) {
            carInfoSaving = true;
            HttpRequest http = new HttpRequest("/trip/trip_save_car_info", 0, HttpRequest.GET);
            http.enableHttps();
            http.addQueryParam(new KeyValue("token", this.token));
            String info = JsonUtils.toJSON(carInfo);
            http.addQueryParam(new KeyValue("carInfo", info));
            http.setCallback(new RequestCallback() {
                @Override
                public void onSuccess(String result) {
                    carInfoSaving = false;
                    // Any success marks the car profile uploaded.
                    PrefsStore.putValue("carInfoU", 1);
                }

                @Override
                public void onFailure(int errorCode, int resultCode) {
                    carInfoSaving = false;
                }
            });
        }
    }

    /**
     * Each upload is skipped while its own request is still pending.
     */
    private void saveInfoIfNeeded() {
        if (!userInfoSaving) {
            saveUserInfo();
        }
        if (!carInfoSaving) {
            saveCarInfo();
        }
    }

    /**
     * 登录，检验用户的有效性
     * <p/>
     * 如果userId不同，需要重新登录，传入STMOnResultListener会回调结果
     *
     * @param userId   用户唯一标识key
     * @param callback 登录结果回调
     */
    public void login(String userId, STMOnResultListener<Integer> callback) {
        SdkLogger.debug(TAG, "login:" + userId + " version:" + getVersion());
        // Checks run in order, so an empty id is reported even before init.
        if (userId == null || userId.length() == 0) {
            notifyFailure(callback, STMError.ERR_NOT_VALID_USERID, STMError.getDescription(STMError.ERR_NOT_VALID_USERID));
            return;
        }
        if (this.context == null) {
            notifyFailure(callback, STMError.ERR_NOT_INIT, STMError.getDescription(STMError.ERR_NOT_INIT));
            return;
        }
        // With no earlier user, a network is required; the same user offline succeeds from the
        // cached session without a new token; a different user offline fails.
        if (this.userId == null) {
            if (NetworkUtils.isNetworkAvailable(context) == false) {
                notifyFailure(callback, STMError.ERR_NETWORK_NOT_TURNON, STMError.getDescription(STMError.ERR_NETWORK_NOT_TURNON));
                return;
            }
        } else {
            if (userId.equals(this.userId)) {
                if (NetworkUtils.isNetworkAvailable(context) == false) {
                    // Passing true still restarts the trip service, and syncUserData does nothing
                    // while offline.
                    notifyLoginResult(callback, true);
                    return;
                }
            } else {

                if (NetworkUtils.isNetworkAvailable(context) == false) {
                    notifyFailure(callback, STMError.ERR_NETWORK_NOT_TURNON, STMError.getDescription(STMError.ERR_NETWORK_NOT_TURNON));
                    return;
                }
            }
        }

        // With a network, a new token is always requested, even for the user who is already signed
        // in.
        requestAccessToken(userId, callback);

    }

    /**
     * 注销
     */
    public void logout(final STMOnResultListener<Integer> callback) {
        if (userId == null || userId.length() == 0) {
            notifyFailure(callback, STMError.ERR_NOT_LOGIN, STMError.getDescription(STMError.ERR_NOT_LOGIN));
            return;
        }
        if (context == null) {
            notifyFailure(callback, STMError.ERR_NOT_INIT, STMError.getDescription(STMError.ERR_NOT_INIT));
            return;
        }
        if (NetworkUtils.isNetworkAvailable(context) == false) {
            notifyFailure(callback, STMError.ERR_NETWORK_NOT_TURNON, STMError.getDescription(STMError.ERR_NETWORK_NOT_TURNON));
            return;
        }
        // Pending profile uploads are sent while the current token is still valid, before it is
        // revoked.
        saveInfoIfNeeded();
        // Wraps the caller's listener so the local session is cleared only after the server
        // confirms the revoke; failures are passed through unchanged.
        final STMOnResultListener<Integer> myListener = new STMOnResultListener<Integer>() {
            public void onSuccess(Integer integer) {

                // Runs before userId is cleared, because isUserLogined depends on it.
                if (context != null && isUserLogined()) {
                    DataUploader.getInstance().startUpload();
                    AutoModeService.stopAutoModeService(context);
                }
                // Clears the in-memory session and the stored user id, token and expiry, so a
                // later init restores no user.
                userId = null;
                PrefsStore.remove("userId");
                token = null;
                tokenExpireTime = 0;
                encryptKey = null;
                PrefsStore.remove("token");
                PrefsStore.remove("expiredTime");

                if (callback != null) {
                    callback.onSuccess(integer);
                }
            }

            public void onFailure(int error, String description) {
                if (callback != null) {
                    callback.onFailure(error, description);
                }
            }
        };

        HttpRequest http = new HttpRequest("/auth/revoke_token", 1, HttpRequest.GET);
        // The token goes in the token_id header.
        http.addHeader(new KeyValue("token_id", this.token));
        http.enableHttps();

        http.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                SdkLogger.debug(TAG, "Result:" + result);
                // Success is judged by substring, not JSON parsing: the body must contain both
                // "result" and "true", as in {"result":true}.
                if (result != null && result.length() != 0 && result.contains("result") && result.contains("true")) {
                    // false means no service restart and no sync, since the session is being torn
                    // down.
                    notifyLoginResult(myListener, false);
                } else {
                    notifyFailure(myListener, STMError.ERR_DATA_WRONG, STMError.getDescription(STMError.ERR_DATA_WRONG));
                }
            }

            @Override
            public void onFailure(int errorCode, int resultCode) {
                SdkLogger.debug("TAG", "onFailure:" + errorCode + " resultCode:" + resultCode);
                // The server's result code becomes the error code passed to the caller.
                notifyFailure(myListener, resultCode, STMError.getDescription(resultCode));
            }
        });
    }

    /**
     * 设置驾驶模式，开始系统会默认为自动记录
     * <p/>
     * 如果之前是手动记录且为非异动等非暂停状态，需要调用stopTrip方法先结束此次记录，再调用本方法
     *
     * @param mode 0：自动开始记录行程，1：手动调用开始记录行程
     */
    public void setTripMode(int mode) {
        // Checked before the value is coerced, so an unrecognised mode is compared against the
        // current one as given.
        if (mode == this.tripMode) {
            return;
        }
        // Any other value, including either full manual mode, becomes AUTO.
        if (mode != STMTripMode.AUTO && mode != STMTripMode.MANUAL) {
            mode = STMTripMode.AUTO;
        }
        // a running full manual trip (mode 2 or 3) blocks the switch
        if (!(this.tripMode == STMTripMode.AUTO || this.tripMode == STMTripMode.MANUAL) && (TripManager.getInstance(context).isTripRun() || fullManualTripActive)) {
            // The switch is refused silently while a full manual trip is running or marked active.
            return;
        }
        this.tripMode = mode;

        // Persisted so that init restores the mode.
        PrefsStore.putValue("driveMode", this.tripMode);

        // AUTO lets the service detect trips itself; MANUAL stops the sensor and waits for
        // startTrip.
        startTripService();
        if (mode == STMTripMode.AUTO) {
            AutoModeService.startTrip(STMTripMode.AUTO);
        } else {
            AutoModeService.stopSensor();
        }
    }

    /**
     * Returns 0 when the mode is set or already current, otherwise an STMError code; only the two
     * full manual modes are accepted.
     */
    public int setFullManualTripMode(int mode) {
        int result = 0;
        if (mode == tripMode) {
            return 0;
        }
        if (mode != STMTripMode.FULL_MANUAL_CONTINUE && mode != STMTripMode.FULL_MANUAL_RESTART) {
            result = STMError.ERR_TRIPMODE_INCORRECT;
        } else {
            // A trip started under AUTO or MANUAL blocks entry into either full manual mode.
            if (!(tripMode == STMTripMode.FULL_MANUAL_CONTINUE || tripMode == STMTripMode.FULL_MANUAL_RESTART) && TripManager.getInstance(context).isTripRun()) {
                result = STMError.ERR_RRIP_RUNNING;
            } else {
                // Moving to CONTINUE while a full manual trip is active is refused; moving to
                // RESTART is allowed.
                if (fullManualTripActive && mode == STMTripMode.FULL_MANUAL_CONTINUE) {
                    result = STMError.ERR_TRIPMODE_TRIP_NOT_STOPPED;
                } else {
                    this.tripMode = mode;
                    PrefsStore.putValue("driveMode", this.tripMode);

                    if (this.tripMode == STMTripMode.FULL_MANUAL_RESTART) {
                        // RESTART drops any trip id saved under CONTINUE, because
                        // startFullManualTrip in RESTART mode refuses to start while an id is
                        // stored.
                        PrefsStore.remove("fullManualTripId");
                    }
                    startTripService();
                    AutoModeService.stopSensor();
                }
            }
        }

        return result;
    }

    public void setFullManualContinueAdded(boolean isContinueAdded) {
        // Only stored here; getFullManualContinueAdded reads it back.
        PrefsStore.putValue("fullManualContinueAdded", isContinueAdded);
    }

    /**
     * 设置记录的有效距离，即短于minTripDistance的行程将被忽略
     *
     * @param minTripDistance 行程有效距离，默认500米，单位：米
     */
    public void setMinTripDistance(int minTripDistance) {
        // Zero or a negative value falls back to the 500 m default, e.g. 0 becomes 500.
        if (minTripDistance <= 0) {
            minTripDistance = 500;
        }
        this.minTripDistance = minTripDistance;
    	// Persisted so that init restores it.
    	PrefsStore.putValue("minDistance",  this.minTripDistance);

    }

    /**
     * 手动开始记录，只在手动记录模式下可以调用
     *
     * @return 返回错误码，如果0表示成功，具体请查看 STMError定义
     */
    public int startTrip() {
        // Returns the first failing check in this order: init, login, mode, GPS.
        if (context == null) {
            return STMError.ERR_NOT_INIT;
        }
        if (isUserLogined() == false) {
            return STMError.ERR_NOT_LOGIN;
        }
        SdkLogger.debug(TAG, "startTrip:" + tripMode);
        if (tripMode != STMTripMode.MANUAL) {
            return STMError.ERR_TRIPMODE_INCORRECT;
        }
        if (GPSHelper.isProviderEnabled() == false) {
            return STMError.ERR_GPS_OFF;
        }
        // Recording is handed to AutoModeService; the 0 returned means the request was issued, not
        // that recording has begun.
        AutoModeService.startTrip(STMTripMode.MANUAL);
        return 0;
    }

    /**
     * 手动记录模式下，用于停止记录
     *
     * @return 返回错误码，如果0表示成功，具体请查看 STMError定义
     */
    public int stopTrip() {
        if (context == null) {
            return STMError.ERR_NOT_INIT;
        }
        if (isUserLogined() == false) {
            return STMError.ERR_NOT_LOGIN;
        }
        // Only MANUAL mode may stop this way; full manual trips use stopFullManualTrip.
        if (tripMode != STMTripMode.MANUAL) {
            return STMError.ERR_TRIPMODE_INCORRECT;
        }
        SdkLogger.debug(TAG, "stopTrip");
        AutoModeService.stopTrip();
        return 0;
    }

    /**
     * Reports only through the callback, so a null callback makes the call do nothing.
     */
    public void startFullManualTrip(STMOnResultListener<String> callback) {
        SdkLogger.debug(TAG, "startTripForced:" + tripMode);
        if (callback == null) {
            return;
        }
        if (context == null) {
            callback.onFailure(STMError.ERR_NOT_INIT, STMError.getDescription(STMError.ERR_NOT_INIT));
            return;
        }
        if (isUserLogined() == false) {
            callback.onFailure(STMError.ERR_NOT_LOGIN, STMError.getDescription(STMError.ERR_NOT_LOGIN));
            return;
        }
        if (tripMode != STMTripMode.FULL_MANUAL_CONTINUE && tripMode != STMTripMode.FULL_MANUAL_RESTART) {
            callback.onFailure(STMError.ERR_TRIPMODE_INCORRECT, STMError.getDescription(STMError.ERR_TRIPMODE_INCORRECT));
            return;
        }
        if (GPSHelper.isProviderEnabled() == false) {
            callback.onFailure(STMError.ERR_GPS_OFF, STMError.getDescription(STMError.ERR_GPS_OFF));
            return;
        }

        // Any running trip blocks the start, including one detected in AUTO mode.
        if (TripManager.getInstance(context).isTripRun()) {
            callback.onFailure(STMError.ERR_RRIP_RUNNING, STMError.getDescription(STMError.ERR_RRIP_RUNNING));
            return;
        }
        if (fullManualTripActive) {
            callback.onFailure(STMError.ERR_TRIPMODE_TRIP_NOT_STOPPED, STMError.getDescription(STMError.ERR_TRIPMODE_TRIP_NOT_STOPPED));
            return;
        }
        // An id saved by an earlier CONTINUE start that was not stopped, for example one cut off
        // by a process restart.
        String tripId = PrefsStore.getString("fullManualTripId", null);

        if (tripMode == STMTripMode.FULL_MANUAL_CONTINUE) {
            // The stored id, or null, is passed so the service can resume that trip; the id it
            // returns is saved for the next start.
            tripId = AutoModeService.startFullManualTrip(tripMode, tripId);
            fullManualTripActive = true;
            PrefsStore.putValue("fullManualTripId", tripId);
            callback.onSuccess(tripId);
        } else {
            // RESTART starts only when no id is stored and never saves the id it gets back.
            if (tripId == null) {
                tripId = AutoModeService.startFullManualTrip(tripMode, tripId);
                fullManualTripActive = true;
                callback.onSuccess(tripId);
            } else {
                // A leftover id blocks RESTART until setFullManualTripMode(RESTART) or a CONTINUE
                // stop removes it.
                callback.onFailure(STMError.ERR_TRIPMODE_TRIP_NOT_STOPPED, STMError.getDescription(STMError.ERR_TRIPMODE_TRIP_NOT_STOPPED));
                fullManualTripActive = false;
            }
        }

    }

    /**
     * Returns 0 once the stop request is issued, or the first failing check's STMError code.
     */
    public int stopFullManualTrip() {
        if (context == null) {
            return STMError.ERR_NOT_INIT;
        }
        if (isUserLogined() == false) {
            return STMError.ERR_NOT_LOGIN;
        }
        if (tripMode != STMTripMode.FULL_MANUAL_CONTINUE && tripMode != STMTripMode.FULL_MANUAL_RESTART) {
            return STMError.ERR_TRIPMODE_INCORRECT;
        }

        SdkLogger.debug(TAG, "stopTrip");
        if (tripMode == STMTripMode.FULL_MANUAL_CONTINUE) {
            // Stopping in CONTINUE mode clears the saved id, so the next start begins from no id.
            PrefsStore.remove("fullManualTripId");
        }
        fullManualTripActive = false;
        AutoModeService.stopTrip();
        return 0;
    }

    public static void setTripListener(STMOnTripListener listener) {
        // Static, so it takes effect even before getInstance is called; the handler reads it per
        // message.
        tripListener = listener;
    }

    public String getVersion() {
        // The same literal is sent as the version header in requestAccessToken, so keep the two in
        // step.
        return "Android sdk 1.2.3 (161227)";
    }

    /**
     * debug设置
     *
     * @param verbose  是否打印LOG信息，true：打印调试信息，false：不打印调试信息
     * @param saveFile 是否保存记录的文件
     */
    public void setDebug(boolean verbose, boolean saveFile) {
        SdkLogger.configure(verbose, saveFile);
    }

    /**
     * The callback always gets 0 first; with needRefreshToken true, the trip service is then
     * restarted and user data synced.
     */
    private void notifyLoginResult(final STMOnResultListener<Integer> callback, boolean needRefreshToken) {
        if (callback != null) {
            callback.onSuccess(0);
        }
        if (needRefreshToken) {
            startTripService();
            syncUserData();
        }

    }

    /**
     * A null callback is ignored; this is static so anonymous callbacks and other classes can use
     * it.
     */
    static void notifyFailure(final STMOnResultListener<Integer> callback, int errorCode, String description) {
        if (callback != null) {
            callback.onFailure(errorCode, description);
        }
    }

    /**
     * Client credentials and the driver id go in the query; a token with a non-empty value
     * completes the login, anything else reports an empty result.
     */
    private void requestAccessToken(final String userId, final STMOnResultListener<Integer> callback) {
        HttpRequest http = new HttpRequest("/auth/token", 1, HttpRequest.GET);
        http.enableHttps();
        http.addQueryParam(new KeyValue("client_id", this.sdkKey));
        http.addQueryParam(new KeyValue("client_secret", this.sdkSecret));
        http.addQueryParam(new KeyValue("grant_type", "client_credentials"));
        http.addQueryParam(new KeyValue("driver_id", userId));
        http.addHeader(new KeyValue("version", "Android sdk 1.2.3 (161227)"));
        http.setCallback(new RequestCallback() {
            @Override
            public void onSuccess(String result) {
                SdkLogger.debug(TAG, "doLogin onSuccess:");
                if (result != null && result.length() != 0) {
                    try {
                        OathEntity oathEntity = JsonUtils.parseObject(result, OathEntity.class);
                        if (oathEntity != null) {
                            token = oathEntity.getAccess_token();
                            tenantId = oathEntity.getTenantId();
                            // expires_in is in seconds and create_time in milliseconds, e.g.
                            // 1,000,000 + 7200 × 1000 = 8,200,000; the 1000L keeps the product in
                            // long arithmetic.
                            tokenExpireTime = oathEntity.getCreate_time() + (oathEntity.getExpires_in() * 1000L);
                            encryptKey = oathEntity.getEncrypt_key();
                            // Expiry and tenant are saved even when the token then turns out
                            // empty.
                            PrefsStore.putValue("expiredTime", tokenExpireTime);
                            PrefsStore.putValue("tenatId", tenantId);
                            if (token != null && token.length() != 0) {
                                // A different user resets the sync flag so the new user gets a
                                // full trip sync.
                                if (!userId.equals(STMEngine.this.userId)) {
                                    userDataSyncing = false;
                                }
                                STMEngine.this.userId = userId;
                                PrefsStore.putValue("userId", userId);
                                PrefsStore.putValue("token", token);
                                PrefsStore.putValue("key", encryptKey);
                                notifyLoginResult(callback, true);
                                return;
                            }
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                    }
                }
                // Reached for an empty body, a parse error, a null entity or an empty token.
                notifyFailure(callback, STMError.ERR_NETWORK_EMPTY_RESULT, STMError.getDescription(STMError.ERR_NETWORK_EMPTY_RESULT));
            }

            @Override
            public void onFailure(int errorCode, int resultCode) {
                SdkLogger.debug(TAG, "doLogin onFailure:" + errorCode + " resultCode:" + resultCode + " mUserId:" + userId);
                // Only the in-memory token is cleared, which makes refreshToken try again; the
                // stored copy is untouched.
                token = null;
                notifyFailure(callback, resultCode, STMError.getDescription(resultCode));
            }
        });
    }

    final void syncUserData() {
        // Offline, nothing at all happens, including the profile uploads.
        if (NetworkUtils.isNetworkAvailable(context)) {
            saveInfoIfNeeded();
            DataUploader.getInstance().startUpload();
            // The full sync runs once per user per process; the flag is set right after starting
            // it, so a failed sync is not rerun until the user changes or the process restarts.
            if (userDataSyncing == false) {
                TripSyncWorker tripSyncWorker = new TripSyncWorker();
                tripSyncWorker.startSyncAll(new STMOnResultListener<Integer>() {
                    @Override
                    public void onSuccess(Integer integer) {
                        SdkLogger.debug(TAG, "onSuccess syncUserData");
                    }

                    @Override
                    public void onFailure(int error, String description) {
                        SdkLogger.debug(TAG, "onFailure syncUserData" + error + " description:" + description);
                    }
                });
                userDataSyncing = true;
            }
        }
    }

    /**
     * Trip code posts start, running, stop and error messages here for delivery to the listener.
     */
    public Handler getUIHandler() {
        return uiHandler;
    }

    public STMOnTripListener getSTMOnTripListener() {
        return tripListener;
    }

    public void setCarId(String carId) {
        this.carId = carId;
    }

    public String getCarId() {
        return carId;
    }

    public String getSdkKey() {
        return sdkKey;
    }

    public String getSdkSecret() {
        return sdkSecret;
    }

    public String getUserId() {
        return userId;
    }

    public Context getContext() {
        return context;
    }

    public int getTripMode() {
        return tripMode;
    }

    public boolean getFullManualContinueAdded() {
        return PrefsStore.getBoolean("fullManualContinueAdded");
    }

    /**
     * Needs only a user id and a context; a missing or expired token still counts as logged in.
     */
    public boolean isUserLogined() {
        if (userId == null || context == null) {
            return false;
        }

        return true;
    }

    final String getToken() {
        return token;
    }

    /**
     * 获取 token
     * token+"**********"+key+"**********"+tenantId
     */
    public String getTokenKey() {
        // Joins the three values with ten-asterisk separators; a null part prints as "null", e.g.
        // token "abc", key null and tenant 7 give "abc**********null**********7".
        return token + "**********" + encryptKey + "**********" + tenantId;
    }

    /**
     * 刷新token，SDK内部会判断是否需要更新（token为空或已过期）
     */
    public void refreshToken() {
        // Returns silently when not initialised, not logged in or offline.
        if (context == null || sdkKey == null || sdkSecret == null || userId == null) {
            return;
        }
        if (NetworkUtils.isNetworkAvailable(context) == false) {
            return;
        }
        long currentTime = new Date().getTime();
        // Refreshes when the stored expiry has passed or no token is held, e.g. with an expiry of
        // 8,200,000 ms a clock at 8,200,000 already triggers it.
        if (currentTime >= tokenExpireTime || token == null) {
            // Failures are ignored; a success triggers the same sync that login performs.
            requestAccessToken(userId, new STMOnResultListener<Integer>() {
                @Override
                public void onFailure(int error, String description) {
                }

                @Override
                public void onSuccess(Integer object) {
                    syncUserData();
                }
            });
        }
    }

    public int getMinTripDistance() {
        return minTripDistance;
    }

    final void startTripService() {
        SdkLogger.debug(TAG, "startTripService" + isUserLogined());
        // The service runs only for a logged-in user, so calls made before login are no-ops.
        if (context != null && isUserLogined()) {
            AutoModeService.startAutoModeService(context);
        }
    }

    static class STMEngineHolder {
        public static final STMEngine instance = new STMEngine();
    }

    static class TripEventHandler extends Handler {
        @Override
        public void handleMessage(Message msg) {
            // The base call runs first; trip messages are handled only while a listener is set.
            super.handleMessage(msg);
            if (tripListener != null) {
                // Start, running and stop carry an STMTrip in obj; an error reports 1301. Other
                // codes, and all messages when no listener is set, are dropped.
                switch (msg.what) {
                    case DriveConst.DRIVE_START:
                        tripListener.onTripStart((STMTrip) msg.obj);
                        break;
                    case DriveConst.DRIVE_RUNNING:
                        tripListener.onTripChanged((STMTrip) msg.obj);
                        break;
                    case DriveConst.DRIVE_STOP:
                        tripListener.onTripStop((STMTrip) msg.obj);
                        break;
                    case DriveConst.DRIVE_ERROR:
                        tripListener.onError(STMError.ERR_GPS_NOT_AVAILABLE, STMError.getDescription(STMError.ERR_GPS_NOT_AVAILABLE));
                        break;
                }
            }
        }
    }

}
