/*
 * Computes a signature for a weather interface request. JavaScript supplies location, radius,
 * type, date and a URL prefix. The plugin joins them into a query string, appends the app id,
 * computes an HMAC-SHA1 of it under a private key, and returns the Base64 result. url_header is
 * static state: execute sets it, and the signing code reads it, so it must be set before signing.
 */
package com.neusoft.plugins;

import android.util.Base64;

import java.text.SimpleDateFormat;
import java.util.Date;

import javax.crypto.Mac;
import javax.crypto.SecretKey;
import javax.crypto.spec.SecretKeySpec;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class GetWeatherKey extends CordovaPlugin{
	
	private CallbackContext callbackContext = null;
	/**
	 * Static, so every instance and the nested class read whichever prefix the latest execute
	 * stored.
	 */
	private static String url_header = null;
	/** Tag for debug */
	private static final String TAG = "WeatherUrlKey";

	
	public static class SmartWeatherUrlUtil {
		
		private static final String appid = "YOUR_APP_ID";
		private static final String private_key = "YOUR_PRIVATE_KEY";
		private static final String MAC_NAME = "HmacSHA1";
		private static final String ENCODING = "UTF-8";
		
		/**
		 * Computes a keyed hash, not an encryption. Both text and key are taken as UTF-8 bytes,
		 * and the output is always 20 bytes.
		 */
		private static byte[] HmacSHA1Encrypt(String encryptText, String encryptKey)
				throws Exception 
		{
			byte[] data = encryptKey.getBytes(ENCODING);
			// 根据给定的字节数组构造一个密钥,第二参数指定一个密钥算法的名称
			SecretKey secretKey = new SecretKeySpec(data, MAC_NAME);
			// 生成一个指定 Mac 算法 的 Mac 对象
			Mac mac = Mac.getInstance(MAC_NAME);
			// 用给定密钥初始化 Mac 对象
			mac.init(secretKey);

			byte[] text = encryptText.getBytes(ENCODING);
			// 完成 Mac 操作
			return mac.doFinal(text);
		}


		/**
		 * 对url字符串进行签名,签名串以BASE64方式编码
		 * 
		 * @param url
		 *            待签名的url字符串 
		 * @param key
		 *            私钥
		 * @return 签名后的base64编码串
		 * @throws Exception
		 */
		private static String getKey(String url, String key) 
				throws Exception 
		{

			// NO_WRAP keeps the result on one line: 20 bytes encode to 28 characters ending in one
			// "=".
			return Base64.encodeToString(
					HmacSHA1Encrypt(url, key), Base64.NO_WRAP);
		}

		/**
		 * 获取接口签名
		 * 
		 * @param lat
		 *            当前位置的坐标
		 * @param lon
		 *            当前位置的坐标
		 * @param distance
		 *            空气质量站点半径
		 * @param type
		 *            数据类别
		 * @param date
		 *            请求时间
		 * @return 签名后的key
		 * @throws Exception
		 */
		private static String getInterfaceURL(String lat, String lon,
				String distance, String type, String date)
				throws Exception 
		{
			String U_lat = "lat=";
			String U_lon = "&lon=";
			String U_distance = "&distance=";
			String U_type = "&type=";
			String U_date = "&date=";
			String U_appid = "&appid=";
			// The signed text is prefix, then lat=…&lon=…&distance=…&type=…&date=…&appid=, then
			// the app id. The values are inserted as given, without URL encoding.
			String keyurl = url_header + U_lat + lat + U_lon + lon + U_distance
					+ distance + U_type + type + U_date + date + U_appid;
			
			String keyEncode = keyurl + appid;
			// Only the signature is returned, not the URL the method name suggests.
			String KEY = getKey(keyEncode, private_key);
			NLog.i(TAG, "KEY: " + KEY);

			return KEY;
		}

		/**
		 * 以当前时间获取接口签名
		 * 
		 * @param lat
		 *            当前位置的坐标
		 * @param lon
		 *            当前位置的坐标
		 * @param distance
		 *            空气质量站点半径
		 * @param type
		 *            数据类别
		 * @return 签名后的key,出错时为null
		 */
		public static String getInterfaceURL(String lat, String lon,
				String distance, String type) {
			// Uses the device's default time zone and gives 12 digits, year through minute.
			// execute does not use this overload; it passes the date from JavaScript instead.
			SimpleDateFormat mSimpleDateFormat = new SimpleDateFormat(
					"yyyyMMddHHmm");
			Date curDate = new Date(System.currentTimeMillis());
			String date = mSimpleDateFormat.format(curDate);
			String url = null;
			try {
				url = getInterfaceURL(lat, lon, distance, type,
						date);
			} catch (Exception e) {
				// On failure the error is logged and null is returned.
				NLog.e(TAG, e.getMessage(), e.fillInStackTrace());
			}
			return url;
		}
	}
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		boolean flag = true;
		try {
			this.callbackContext = callbackContext;
			if(action.equals("getWeatherKey")){
				
				NLog.i(TAG, "args: " + args.toString());
				// The six strings arrive as one nested array in first position, in a fixed order.
				JSONArray arr = args.getJSONArray(0);
				NLog.i(TAG, "JSONArray: " + arr.toString());
				String lat = arr.getString(0);
				String lon = arr.getString(1);
				String distance = arr.getString(2);
				String type = arr.getString(3);
				String date = arr.getString(4);
				url_header = arr.getString(5);
				// The regex matches a single backslash, so every backslash is removed; "a\/b"
				// becomes "a/b".
				url_header = url_header.replaceAll("\\\\", "");
				NLog.i(TAG, "type: " + type);
				NLog.i(TAG, "date: " + date);
				NLog.i(TAG, "url_header: " + url_header);
				// The outer class can call the nested class's private five-argument overload
				// directly.
				String weatherKey = SmartWeatherUrlUtil.getInterfaceURL(lat, lon, distance, type, date);
				
				callbackContext.success(weatherKey);
			}
		} catch (Exception e) {
			// Any failure, including missing arguments, replies "error". The flag stays true, as
			// it also does for unknown actions, which get no callback.
			callbackContext.error("error");
		}
		return flag;
	}
}
