/*
 * Maps the integer error codes passed to the SDK's failure callbacks to Chinese description texts.
 * Codes are grouped by range: 11xx for setup, login and trip state, 12xx for network, 13xx for
 * GPS, 14xx for sync and delete results, and 1995 to 1999 for general failures. The code-to-text
 * table is a static SparseArray that initErrorArray builds on first use. getDescription triggers
 * that build itself, so callers need no setup call.
 */
package com.zennoro.sdk;

import android.util.SparseArray;

public class STMError {
    /**
     * 成功
     */
    public final static int SUCCESS = 0;

    /**
     * 应用未初始化
     */
    public final static int ERR_NOT_INIT = 1100;

    public final static int ERR_NOT_VALID_KEY = 1101;

    public final static int ERR_NOT_VALID_USERID = 1102;

    public final static int ERR_NOT_VALID_USER = 1103;

    public final static int ERR_NOT_LOGIN = 1104;

    /**
     * 当前行程模式不对
     */
    public final static int ERR_TRIPMODE_INCORRECT = 1105;

    /**
     * 尚有行程未结束
     */
    public final static int ERR_TRIPMODE_TRIP_NOT_STOPPED = 1106;

    /**
     * 尚无行程
     */
    public final static int ERR_NO_TRIP = 1107;

    /**
     * 当前已有行程正在运行，如想开启新的行程，请先关闭原行程
     */
    public final static int ERR_RRIP_RUNNING = 1108;


    /**
     * 网络未连接
     */
    public final static int ERR_NETWORK_NOT_TURNON = 1200;

    /**
     * 网络连接失败
     */
    public final static int ERR_NETWORK_CONNECT_FAILED = 1201;

    /**
     * 网络连接超时
     */
    public final static int ERR_NETWORK_CONNECT_TIMEOUT = 1202;

    /**
     * 服务器无法访问
     */
    public final static int ERR_NETWORK_SERVER_UNREACHED = 1203;

    /**
     * 用户请求错误
     */
    public final static int ERR_NETWORK_REQUEST_ERROR = 1204;

    /**
     * 数据为空
     */
    public final static int ERR_NETWORK_EMPTY_RESULT = 1205;

    /**
     * GPS未打开
     */
    public final static int ERR_GPS_OFF = 1300;

    /**
     * GPS不可用
     */
    public final static int ERR_GPS_NOT_AVAILABLE = 1301;

    /**
     * The 14xx codes cover syncing and server-side deletion; 1403 to 1405 each describe a delete
     * that only partly succeeded.
     */
    public final static int ERR_SYNC_FAILED = 1401;

    public final static int ERR_SERVER_DELETE_FAILED = 1402;

    public final static int ERR_DELETE_ALREADY = 1403;

    public final static int ERR_DELETE_NOT_EXISTS = 1404;

    /**
     * Used when 1403 and 1404 apply together: some trips were already deleted and some did not
     * exist on the server.
     */
    public final static int ERR_DELETE_PART_SUCCESS = 1405;

    public final static int ERR_DATA_WRONG = 1995;

    public final static int ERR_NO_DATA = 1996;

    public final static int ERR_SERVER = 1997;

    public final static int ERR_PARAMETE = 1998;

    public final static int ERR_UNKNOWN = 1999;


    /**
     * Shared by every caller and null until initErrorArray first runs; after that it holds one
     * entry for each code constant above.
     */
    private static SparseArray<String> errorDescriptions = null;

    /**
     * Builds the table only while it is still null, so repeated calls cost one null check and
     * never replace existing entries.
     */
    public static void initErrorArray() {
        if (errorDescriptions == null) {
            errorDescriptions = new SparseArray<String>();

            errorDescriptions.put(SUCCESS, "成功");

            errorDescriptions.put(ERR_NOT_INIT, "应用" + "未初始化");
            errorDescriptions.put(ERR_NOT_VALID_KEY, "Key或者Secret不正确");
            errorDescriptions.put(ERR_NOT_VALID_USERID, "用户Id为空或者不正确");
            errorDescriptions.put(ERR_NOT_VALID_USER, "无效的用户");
            errorDescriptions.put(ERR_NOT_LOGIN, "用户未登录");
            errorDescriptions.put(ERR_TRIPMODE_INCORRECT, "当前行程模式不正确");
            errorDescriptions.put(ERR_TRIPMODE_TRIP_NOT_STOPPED, "尚有行程未结束");
            errorDescriptions.put(ERR_NO_TRIP, "无行程");
            errorDescriptions.put(ERR_RRIP_RUNNING, "当前已有正在运行，如想开启新的行程，请先关闭原行程");


            errorDescriptions.put(ERR_NETWORK_NOT_TURNON, "网络未连接");

            errorDescriptions.put(ERR_NETWORK_CONNECT_FAILED, "网络连接失败");

            errorDescriptions.put(ERR_NETWORK_CONNECT_TIMEOUT, "网络连接超时");

            errorDescriptions.put(ERR_NETWORK_SERVER_UNREACHED, "服务器无法访问");

            errorDescriptions.put(ERR_NETWORK_REQUEST_ERROR, "用户请求错误");

            errorDescriptions.put(ERR_NETWORK_EMPTY_RESULT, "数据为空");

            errorDescriptions.put(ERR_GPS_OFF, "GPS未打开");

            errorDescriptions.put(ERR_GPS_NOT_AVAILABLE, "GPS不可用");

            errorDescriptions.put(ERR_SYNC_FAILED, "同步数据失败");

            errorDescriptions.put(ERR_SERVER_DELETE_FAILED, "服务器删除数据失败");


            errorDescriptions.put(ERR_DELETE_ALREADY, "删除数据部分成功, 部分行程服务器已删除过");

            errorDescriptions.put(ERR_DELETE_NOT_EXISTS, "删除数据部分成功, 部分行程服务器端不存在");

            errorDescriptions.put(ERR_DELETE_PART_SUCCESS,
                    "删除数据部分成功, 部分行程服务器端不存在且部分行程服务器已删除过");

            errorDescriptions.put(ERR_DATA_WRONG, "返回数据有误，数据无法解析");

            errorDescriptions.put(ERR_NO_DATA, "无数据");

            errorDescriptions.put(ERR_SERVER, "服务器内部错误");

            errorDescriptions.put(ERR_PARAMETE, "参数错误");

            errorDescriptions.put(ERR_UNKNOWN, "未知错误");
        }
    }


    /**
     * Looks up a code's text, building the table first if needed. For example, 1104 gives the
     * not-logged-in text, while 1500 has no entry and so gets the same text stored for
     * ERR_UNKNOWN.
     */
    public static String getDescription(int code) {
        initErrorArray();
        String description = errorDescriptions.get(code);
        // SparseArray.get returns null for an absent key; the length test also turns a stored
        // empty text into the unknown-error text.
        if (description == null || description.length() == 0) {
            description = "未知错误";
        }
        return description;
    }
}
