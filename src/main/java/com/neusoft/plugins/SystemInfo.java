/*
 * Implements a Cordova plugin that answers JavaScript requests about the device: network
 * addresses, app version, free storage, location, language and screen size. It also reads or
 * deletes files under external storage, opens URLs, writes log lines and listens for connectivity
 * changes. execute stores the incoming callbackContext in a field and then runs every branch whose
 * action string matches, so each helper replies to the most recent call. Some results come back
 * later instead, by loading javascript: URLs into the webView that call the page functions
 * uploadFileData, uploadLocation or uploadNetConnect. Location and network listening register
 * callbacks that fire after execute has returned.
 */
package com.neusoft.plugins;

import android.annotation.SuppressLint;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.Uri;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.StatFs;
import android.provider.Settings;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.view.WindowManager;

import com.amap.api.location.AMapLocation;
import com.amap.api.location.AMapLocationListener;
import com.amap.api.location.LocationManagerProxy;
import com.amap.api.services.core.LatLonPoint;
import com.amap.api.services.geocoder.GeocodeSearch;
import com.philips.gopure3.R;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.Locale;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Of the four location callbacks declared here, only the AMapLocation overload of
 * onLocationChanged does any work; the other three are empty.
 */
public class SystemInfo extends CordovaPlugin implements AMapLocationListener{
	
	protected static final String LOG_TAG = "SystemInfo";
	public static final String TAG = "SystemInfo";
	public static final String FILE_KEY_DATA = "FILE_KEY_DATA";
	public static final String FILE_KEY_LENGTH = "FILE_KEY_LENGTH";
	public static final String SUCCESS_MESSAGE_DATATRANSFER_OK = "SUCCESS_MESSAGE_DATATRANSFER_OK";
	/**
	 * Replaced on every execute call and read by the helpers, so an older request can no longer be
	 * answered through this field.
	 */
	private CallbackContext callbackContext = null;
	/**
	 * Kept between calls, so if no Wi-Fi info is available getAdressInfo returns the previously
	 * read values, or null if none were ever read.
	 */
	private String macAddress = null;
	private String ip = null;
	private String cityName = null;
	private String upgradeURL;
	private String addressName;
	private LatLonPoint latLonPoint;
	/**
	 * Written by NetworkStateBroadcast.onReceive each time connectivity changes.
	 */
	private ConnectivityManager connectivityManager;
	private NetworkInfo info;
	private LocationManagerProxy mAMapLocationManager;
	/**
	 * At most one receiver is registered at a time; startListenNetworkStatus and onDestroy
	 * unregister it.
	 */
	private NetworkStateBroadcast mNetworkReceiver;
	private GeocodeSearch geocoderSearch;
	
	
	/**
	 * Executes the request.
	 *
	 * @param action the action to execute.
	 * @param args the exec() arguments.
	 * @param callbackContext the callback context used when calling back into JavaScript.
	 * @return false if handling the action threw (the error goes to the callback), true otherwise.
	*/
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		// Stays false only if a branch throws; an action that matches nothing still returns true
		// and never calls back.
		boolean result = false;
		try {	
			this.callbackContext = callbackContext;
			// These are separate ifs rather than else-ifs, so every comparison runs, but the
			// action names are distinct and at most one branch matches.
			if (action.equals("getAdressInfo")) {
				this.getAdressInfo();
			}
			if (action.equals("getClientVersion")) {

				this.getClientVersion();
			}
			if (action.equals("checkFreeSpace")) {

				this.checkFreeSpace();
			}
			if (action.equals("getLocation")) {
				this.getLocation();
			}
			if(action.equals("getLocalLanguage")){
				this.getLocalLanguage();
			}
			if(action.equals("getScreenWidth")){
				this.getScreenWidth();
			}
			if (action.equals("startListenNetWork")) {
				this.startListenNetworkStatus(callbackContext);
			}
			if (action.equals("outPutLog")) {
				// args.getString throws JSONException when the argument is missing; the catch
				// below turns that into an error callback and a false return.
				String msg = args.getString(0);
				this.outPutLog(msg);
				
			}
			if (action.equals("startPurchaseApp")) {
				String url = args.getString(0);
				this.startPurchaseApp(url);				
			}
			if (action.equals("deleteFile")) {
				String path = args.getString(0);
				this.deleteFile(path);				
			}
			if (action.equals("readFile")) {
				String url = args.getString(0);
				this.upgradeURL = "https://downloads.example/web/download/0GP3_OTAFunctionTest.bin";
				this.readFile(url);				
			}
			result = true;
		} 
		catch (Exception e) {
			callbackContext.error(e.getMessage());
		}
		
		return result;
	}
	
	/**
	 * Deletes only an existing path that resolves inside external storage, but reports success in
	 * every case, including when nothing was deleted.
	 */
	private void deleteFile(String path){
		File file = new File(path);
		if(file.exists() && isInsideExternalStorage(file)){
			NLog.e(TAG, "文件删除");
			file.delete();
		}
		callbackContext.success();
	}
	
	/**
	 * Canonical paths resolve ".." and symbolic links, so with base /storage/emulated/0 the path
	 * /storage/emulated/0/a/../b passes while /storage/emulated/0/../1/x fails. Appending the
	 * separator stops a sibling such as /storage/emulated/01 from matching by prefix. If either
	 * path cannot be resolved, the answer is false.
	 */
	private static boolean isInsideExternalStorage(File file) {
		try {
			String base = Environment.getExternalStorageDirectory().getCanonicalPath();
			String target = file.getCanonicalPath();
			return target.equals(base) || target.startsWith(base + File.separator);
		} catch (IOException e) {
			return false;
		}
	}
	
	/**
	 * The argument is a path relative to the external storage root. A FileNotFoundException
	 * becomes an error callback here, while any other IOException propagates to execute, which
	 * reports it the same way.
	 */
	private void readFile(String url) throws IOException{
		
		
		String fileName = Environment.getExternalStorageDirectory()
				.getAbsolutePath() + "/" + url;

		NLog.i(TAG, fileName);
		try {
			if (!isInsideExternalStorage(new File(fileName))) {
				throw new FileNotFoundException(fileName);
			}
			FileInputStream fin = new FileInputStream(fileName);
			// available() sizes the buffer and a single read fills it, so FILE_KEY_LENGTH carries
			// the count actually read. An empty file gives a zero-length buffer, and reading into
			// it returns 0.
			int length = fin.available();    
			byte[] buffer = new byte[length];
           
			int bytes = fin.read(buffer);
			
			final JSONObject message = new JSONObject();
			
			try {
				message.put(FILE_KEY_DATA, this.convertByteToJsonArray(buffer));
				message.put(FILE_KEY_LENGTH, bytes);
				// The JSON text is placed inside single quotes of a javascript: URL and loaded on
				// the UI thread, as webView calls require.
				cordova.getActivity().runOnUiThread(new Runnable(){
				
					@Override
				 	public void run() {
						webView.loadUrl("javascript: uploadFileData( '"
								+ message + "' )");
					}				
				});
			} 
			catch (JSONException e) {				
				e.printStackTrace();
			}
								
			fin.close();
			// Success is sent even when building the JSON failed, because that catch only prints
			// the stack trace.
			callbackContext
					.success(SUCCESS_MESSAGE_DATATRANSFER_OK);           
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			callbackContext.error(e.getMessage());
		}
	}
	
	/**
	 * Maps each signed byte to the range 0..255 so JavaScript sees unsigned values; for example -1
	 * becomes 255 and -128 becomes 128.
	 */
	private JSONArray convertByteToJsonArray(byte[] byteArray){
		
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < byteArray.length; i++) {			
			int tempByte;			
			if (byteArray[i] >= 0) {
                tempByte = byteArray[i];
            } else {
                tempByte = byteArray[i] + 256;
            }
			jsonArray.put(tempByte);				
        }		
		return jsonArray;
	}
	
	
	
	
	
	/**
	 * Opens the URL with whatever activity handles ACTION_VIEW; no callback is sent.
	 */
	private void startPurchaseApp(String url){
		Uri uri = Uri.parse(url);
		Intent intent = new Intent(Intent.ACTION_VIEW,uri);
		cordova.getActivity().startActivity(intent);		
	}
	private void outPutLog(String msg){
		NLog.i("web console", msg);
	}
	/**
	 * Replies with the array [width, height] in pixels of the default display.
	 */
	private void getScreenWidth(){
		JSONArray resultArray = new JSONArray();
		WindowManager wm = (WindowManager) cordova.getActivity().getSystemService(Context.WINDOW_SERVICE);
		int width = wm.getDefaultDisplay().getWidth();
		int height = wm.getDefaultDisplay().getHeight();
		resultArray.put(width);
		resultArray.put(height);
		callbackContext.success(resultArray);
	}
	private void getAdressInfo(){
		JSONArray resultArray = new  JSONArray();
		WifiManager wifiMgr = (WifiManager)cordova.getActivity().getSystemService(Context.WIFI_SERVICE);
		WifiInfo info = (null == wifiMgr ? null : wifiMgr.getConnectionInfo());
		if (info != null) {
		    this.macAddress = info.getMacAddress();
		    // getIpAddress returns an int, so the address is sent as that number in decimal rather
		    // than in dotted form.
		    this.ip = Integer.toString(info.getIpAddress());
		}
		resultArray.put(macAddress);
		resultArray.put(ip);
		callbackContext.success(resultArray);
	}
	private void getClientVersion(){
		Context context = this.cordova.getActivity().getApplicationContext();
		String cv = getClientVersion(context);
		callbackContext.success(cv);
	}
	/**
	 * Falls back to "0" when the package cannot be found.
	 */
	private static String getClientVersion(Context context) {
		String cv = "0";
		PackageInfo packInfo;
		try {
			packInfo = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0);
			cv = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return cv;
	}
	/**
	 * Sends an error with no_sdcard_alert when external storage is not mounted. Otherwise it
	 * succeeds only when free space is strictly greater than 20 MiB, which is 20,971,520 bytes.
	 */
	private void checkFreeSpace() {
		String retMsg;
		if (!this.checkSDCard()) {
			retMsg = this.cordova.getActivity().getString(R.string.no_sdcard_alert);
			callbackContext.error(retMsg);
			return;
		}
		long size = 1024 * 1024 * 20; // 20M
		if (this.getSDFreeSpace() > size) {
			callbackContext.success();
		} else // 空间不足时给出提示
		{
			retMsg = this.cordova.getActivity().getString(R.string.no_free_space_alert);
			callbackContext.error(retMsg);
		}
	}
	private boolean checkSDCard() {
		if (Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {

			return true;
		} else {
			return false;
		}
	}
	private long getSDFreeSpace() {
		StatFs stat = new StatFs(Environment.getExternalStorageDirectory()
				.toString());
		long blockSize = stat.getBlockSize();
		long availableBlocks = stat.getAvailableBlocks();
		// Both factors are longs before the multiplication, so 4096-byte blocks times 1,000,000
		// blocks gives 4,096,000,000 without int overflow.
		return availableBlocks * blockSize;
	}
	/**
	 * Sends nothing through callbackContext; the position arrives later in
	 * onLocationChanged(AMapLocation), which pushes it to the page.
	 */
	private void getLocation(){
		Context context = this.cordova.getActivity().getApplicationContext();
		NLog.i(TAG, "START_LISTEN_LOCATION");
		mAMapLocationManager = LocationManagerProxy.getInstance(context);
		mAMapLocationManager.setGpsEnable(true);
		// one-shot request through the network ("lbs") provider
		mAMapLocationManager.requestLocationData("lbs", -1L, 1.0f, this);
	}
	@Override
	public void onLocationChanged(Location location) {}
	@Override
	public void onProviderDisabled(String provider) {}
	@Override
	public void onProviderEnabled(String provider) {}
	@Override
	public void onStatusChanged(String provider, int status, Bundle extras) {}
	/**
	 * A null location or a non-zero error code is only logged, so the page receives nothing. On
	 * success the page gets the strings [latitude, longitude, city] through uploadLocation.
	 */
	@Override
	public void onLocationChanged(AMapLocation amapLocation) {
		NLog.i(TAG, "LOCATION_CHANGE");
		if (amapLocation != null) {
			NLog.i(TAG, "LOCATION_MESSAGE_SUCCESS");
			if (amapLocation.getAMapException().getErrorCode() != 0) {
				NLog.i(TAG, "LOCATION_MESSAGE_ERROR：" + amapLocation.getAMapException().getErrorMessage());
				NLog.i(TAG, "LOCATION_MESSAGE_ERROR：" + amapLocation.getAMapException().getErrorCode());
				return;
			}
		}
		else {
			NLog.i(TAG, "LOCATION_NULL");
			return;
		}
		final JSONArray resultArray = new JSONArray();
		Double geoLat = amapLocation.getLatitude();
		Double geoLng = amapLocation.getLongitude();
		String cityName = amapLocation.getCity();
		resultArray.put(Double.toString(geoLat));
		resultArray.put(Double.toString(geoLng));
		resultArray.put(cityName);
		NLog.i(TAG, Double.toString(geoLat));
		NLog.i(TAG, Double.toString(geoLng));
		NLog.i(TAG, cityName);
		cordova.getActivity().runOnUiThread(new Runnable() {
			@SuppressLint("NewApi") 
			@Override
			public void run() {
				NLog.i(TAG, "MESSAGE_LOCATION_UPLOAD_OK");
				webView.loadUrl("javascript: uploadLocation( '" + resultArray + "' )");
		             // After the upload, the GPS provider state is checked only to be logged; it
		             // does not affect the result.
		             LocationManager alm = (LocationManager) cordova.getActivity().getBaseContext()
		            		 .getSystemService(Context.LOCATION_SERVICE );
		             boolean gpsProviderEnabled = alm.isProviderEnabled(LocationManager.GPS_PROVIDER);
		             boolean gpsSettingEnabled = Settings.Secure.isLocationProviderEnabled(cordova.getActivity().getBaseContext().getContentResolver(),
		            		 LocationManager.GPS_PROVIDER);
		             NLog.i(TAG, "gpsProviderEnabled: "+ gpsProviderEnabled);
		             NLog.i(TAG, "gpsSettingEnabled: "+ gpsSettingEnabled);
			}
		});
	}
	private void getLocalLanguage(){
		String language = Locale.getDefault().getLanguage();
		callbackContext.success(language);
	}
	/**
	 * Replaces any earlier receiver so that broadcasts are not delivered twice. It reports success
	 * at once; later changes reach the page through uploadNetConnect, not through this callback.
	 */
	private synchronized void startListenNetworkStatus(CallbackContext callbackContext){

		IntentFilter mFilter = new IntentFilter();
		mFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
		if (mNetworkReceiver != null) {
			cordova.getActivity().getBaseContext().unregisterReceiver(mNetworkReceiver);
		}
		mNetworkReceiver = new NetworkStateBroadcast(callbackContext);
		cordova.getActivity().getBaseContext().registerReceiver(mNetworkReceiver, mFilter);
		callbackContext.success("SUCCESS_MESSAGE_NETWORK_LISTEN_OK");
		NLog.i(TAG, "SUCCESS_MESSAGE_NETWORK_LISTEN_OK");
		}
	@Override
	public void onDestroy() {
		super.onDestroy();
		if (mNetworkReceiver != null) {
			cordova.getActivity().getBaseContext().unregisterReceiver(mNetworkReceiver);
			mNetworkReceiver = null;
		}
	}
	/**
	 * An inner, non-static class, so onReceive can reach the plugin's cordova, webView and shared
	 * network fields.
	 */
	public class NetworkStateBroadcast extends BroadcastReceiver{
		CallbackContext mCallbackContext;
		public NetworkStateBroadcast(CallbackContext callbackContext){
			 NetworkStateBroadcast.this.mCallbackContext = callbackContext;
		}
		
		@Override
		public void onReceive(final Context context, Intent intent) {
			 if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
				 
				 NLog.i(TAG, "网络状态已经改变");
				 connectivityManager = (ConnectivityManager) context
						 .getSystemService(Context.CONNECTIVITY_SERVICE);
				 info = connectivityManager.getActiveNetworkInfo();
				 // Only an active network that reports itself available counts as OK; no active
				 // network, or one that is not available, sends MESSAGE_NETWORK_DISABLE.
				 if (info != null && info.isAvailable()) {
					 cordova.getActivity().runOnUiThread(new Runnable() {
						 public void run() {
							NLog.i(TAG,"MESSAGE_NETWORK_OK");
							webView.loadUrl("javascript: uploadNetConnect( 'MESSAGE_NETWORK_OK' )");
							 }});
					 }
				 else {
					 
					 cordova.getActivity().runOnUiThread(new Runnable() {
						 public void run() {
						 NLog.i(TAG, "MESSAGE_NETWORK_DISABLE");
						 webView.loadUrl("javascript: uploadNetConnect( 'MESSAGE_NETWORK_DISABLE' )");
						 }});
					 }
				 }
			}
		}

	/**
	 * Builds JSON with "mac" and "device_id". The id falls back from the telephony device id to
	 * the MAC address and then to ANDROID_ID whenever the previous one is empty. Any exception
	 * makes the method return null.
	 */
	@SuppressLint("NewApi")
	public static String getDeviceInfo(Context context) {
		try {
			JSONObject json = new JSONObject();
			TelephonyManager tm = (TelephonyManager) context
					.getSystemService(Context.TELEPHONY_SERVICE);
			String device_id = tm.getDeviceId();
			WifiManager wifi = (WifiManager) context
					.getSystemService(Context.WIFI_SERVICE);
			String mac = wifi.getConnectionInfo().getMacAddress();
			json.put("mac", mac);
			if (TextUtils.isEmpty(device_id)) {
				device_id = mac;
			}
			if (TextUtils.isEmpty(device_id)) {
				device_id = Settings.Secure.getString(
						context.getContentResolver(),
						Settings.Secure.ANDROID_ID);
			}
			json.put("device_id", device_id);
			return json.toString();
		} catch (Exception e) {
			e.printStackTrace();
		}
		return null;
	}
}
