/*
 * Bridges a Cordova web page to one Bluetooth device whose advertised name equals DEVICE_NAME,
 * over either GATT or an RFCOMM socket. execute dispatches page actions. connect starts an LE
 * scan, and the scan callback picks the path from the device type: a GATT link with notifications,
 * or a blocking socket connect on the Cordova thread pool. Asynchronous results go to the stored
 * connect context, and incoming bytes reach the page through javascript calls on the UI thread.
 * The members share mConnectionState, the GATT, the socket runnables and the scan flag, and
 * disconnect resets all of them; listen and close register and unregister an adapter-state
 * receiver.
 */
package com.neusoft.plugins;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothAdapter.LeScanCallback;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCallback;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Handler;

import java.io.InputStream;
import java.io.OutputStream;
import java.util.Arrays;
import java.util.List;
import java.util.UUID;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * One plugin instance holds all connection state, so only one device link exists at a time.
 */
public class BluetoothPlugin extends CordovaPlugin {
	
	/**
	 * execute compares these action names case-insensitively, so "action_bluetooth_write" also
	 * matches.
	 */
	public static final String ACTION_BLUETOOTH_CONNECT = "ACTION_BLUETOOTH_CONNECT";
	public static final String ACTION_BLUETOOTH_DISCONNECT = "ACTION_BLUETOOTH_DISCONNECT";
	public static final String ACTION_BLUETOOTH_WRITE = "ACTION_BLUETOOTH_WRITE";
	public static final String ACTION_BLUETOOTH_GETCONNECTIONSTATE = "ACTION_BLUETOOTH_GETCONNECTIONSTATE";
	public static final String ACTION_BLUETOOTH_LISTEN = "ACTION_BLUETOOTH_LISTEN";
	public static final String ACTION_BLUETOOTH_CLOSE = "ACTION_BLUETOOTH_CLOSE";

	// Connection Status
	public static final String CONNECTION_STATE_DISCONNECTED = "CONNECTION_STATE_DISCONNECTED";
	public static final String CONNECTION_STATE_CONNECTING = "CONNECTION_STATE_CONNECTING";
	public static final String CONNECTION_STATE_CONNECTED = "CONNECTION_STATE_CONNECTED";

	// The return message means SUCCESS
	public static final String SUCCESS_MESSAGE_BLUETOOTH_CONNECT_OK = "SUCCESS_MESSAGE_BLUETOOTH_CONNECT_OK";
	public static final String SUCCESS_MESSAGE_BLUETOOTH_DISCONNECT_OK = "SUCCESS_MESSAGE_BLUETOOTH_DISCONNECT_OK";
	public static final String SUCCESS_MESSAGE_BLUETOOTH_DATATRANSFER_OK = "SUCCESS_MESSAGE_BLUETOOTH_DATATRANSFER_OK";
	public static final String SUCCESS_MESSAGE_BLUETOOTH_LISTEN_OK = "SUCCESS_MESSAGE_BLUETOOTH_LISTEN_OK";
	public static final String SUCCESS_MESSAGE_BLUETOOTH_CLOSE_OK = "SUCCESS_MESSAGE_BLUETOOTH_CLOSE_OK";
	public static final String SUCCESS_MESSAGE_BLUETOOTH_WRITE_OK = "SUCCESS_MESSAGE_BLUETOOTH_WRITE_OK";

	// The return message means ERROR
	public static final String ERROR_MESSAGE_BLUETOOTH_DISABLE = "ERROR_MESSAGE_BLUETOOTH_DISABLE";
	public static final String ERROR_MESSAGE_BLUETOOTH_CONNECT_FAIL = "ERROR_MESSAGE_BLUETOOTH_CONNECT_FAIL";
	public static final String ERROR_MESSAGE_BLUETOOTH_DATATRANSFER_FAIL = "ERROR_MESSAGE_BLUETOOTH_DATATRANSFER_FAIL";
	public static final String ERROR_MESSAGE_BLUETOOTH_UNPAIRED = "ERROR_MESSAGE_BLUETOOTH_UNPAIRED";

	// AdapterListen
	public static final String BLUETOOTH_STATE_ON = "BLUETOOTH_STATE_ON";
	public static final String BLUETOOTH_STATE_OFF = "BLUETOOTH_STATE_OFF";
	public static final String BLUETOOTH_STATE_BONDED = "CONNECTION_STATE_DEVICE_BONDED";
	public static final String BLUETOOTH_STATE_UNBONDED = "BLUETOOTH_STATE_UNBONDED";

	// Message
	public static final String MESSAGE_KEY_DATA = "MESSAGE_KEY_DATA";
	public static final String MESSAGE_KEY_LENGTH = "MESSAGE_KEY_LENGTH";

	// Common PARAMETERS
	private static final String DEVICE_NAME = "GoPure";
	public static final String TAG = "BluetoothPlugin";
	/**
	 * The standard Serial Port Profile UUID, used to open the RFCOMM socket for devices that are
	 * not LE-only.
	 */
	private static final UUID SECURE_UUID = UUID
			.fromString("00001101-0000-1000-8000-00805F9B34FB");
	/**
	 * The standard Client Characteristic Configuration descriptor, written to make the peripheral
	 * send notifications.
	 */
	private static final String CLIENT_CHARACTERISTIC_CONFIG = "00002902-0000-1000-8000-00805f9b34fb";
	/**
	 * These must stay lower-case, because they are compared against UUID.toString(), which prints
	 * lower-case hex.
	 */
	private static final String SERVICE_UUID = "49535343-fe7d-4ae5-8fa9-9fafd205e455";
	private static final String RECEIVE_UUID = "49535343-1e4d-4bd9-ba61-23c647249616";
	private static final String SEND_UUID = "49535343-8841-43f4-a8d4-ecbe34729bb3";
	/**
	 * Both values are in milliseconds: SCAN_PERIOD for the postDelayed scan timeout and INTERVAL
	 * for Thread.sleep after each write.
	 */
	private static final int SCAN_PERIOD = 10000;
	private static final int INTERVAL = 200; 

	// Variables
	private CallbackContext mCallbackContext;
	private BTBroadcastReceiver mBTBroadcastReceiver;

	// Transfer PARAMETERS
	private DualTransferRunnable mDualTransferRunnable;
	/**
	 * Set in onServicesDiscovered. write only uses it once the state is CONNECTED.
	 */
	private BluetoothGattCharacteristic mSendCharacteristic;
	private DualConnectRunnable mDualConnectRunnable;
	/**
	 * Chooses write's path. It is set per device in onLeScan before any connect attempt starts.
	 */
	private boolean mIsLEDevice;

	// LE PARAMETERS
	private BluetoothDevice mTargetDevice;
	private BluetoothGatt mBluetoothGatt;
	/**
	 * Only ever assigned one of the three constants, so the identity (==) comparisons elsewhere
	 * match those same references.
	 */
	private String mConnectionState = CONNECTION_STATE_DISCONNECTED;
	private boolean mIsScanning;
	/**
	 * The no-argument Handler binds to the looper of the thread that constructs the plugin, so the
	 * scan timeout and the GATT retry run on that thread.
	 */
	private Handler mHandler;
	/**
	 * Null on hardware without Bluetooth; connect checks for this before scanning.
	 */
	private final BluetoothAdapter mBTAdapter;

	public BluetoothPlugin() {
		mHandler = new Handler();
		mIsScanning = false;
		mIsLEDevice = true;
		mBTAdapter = BluetoothAdapter.getDefaultAdapter();
	}

	/**
	 * Plugin starter
	 */

	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// Returns false for unknown actions so Cordova reports them as invalid. WRITE sends no
		// reply through the callback context, and its first argument must be a JSON array of byte
		// values.
		NLog.i(TAG, "ACTION: " + action);

		if (ACTION_BLUETOOTH_LISTEN.equalsIgnoreCase(action)) {
			this.listen(callbackContext);
		} else if (ACTION_BLUETOOTH_CONNECT.equalsIgnoreCase(action)) {
			this.connect(callbackContext);
		} else if (ACTION_BLUETOOTH_DISCONNECT.equalsIgnoreCase(action)) {
			this.disconnect(callbackContext);
		} else if (ACTION_BLUETOOTH_CLOSE.equalsIgnoreCase(action)) {
			this.close(callbackContext);
		} else if (ACTION_BLUETOOTH_GETCONNECTIONSTATE
				.equalsIgnoreCase(action)) {
			this.getConnectionState(callbackContext);
		} else if (ACTION_BLUETOOTH_WRITE.equalsIgnoreCase(action)) {
			// For example, [1, 255] becomes the bytes {1, -1}.
			byte[] data = convertJsonToByteArray(args.getJSONArray(0));
			this.write(data);
		} else {
			return false;
		}

		return true;
	}

	/**
	 * On destroy, close tears down any connection and the adapter receiver, so nothing stays
	 * registered after the activity ends.
	 */
	@Override
	public void onDestroy() {
		super.onDestroy();
		this.close();
	}

	/**
	 * Listener to the adapter action
	 * 
	 * @param callbackContext
	 */
	private synchronized void listen(CallbackContext callbackContext) {

		// The receiver is registered only once. Later listen calls just report success again.
		IntentFilter filter = new IntentFilter();
		filter.addAction(BluetoothAdapter.ACTION_STATE_CHANGED);
		if (mBTBroadcastReceiver == null) {
			mBTBroadcastReceiver = new BTBroadcastReceiver();
			cordova.getActivity().getBaseContext()
					.registerReceiver(mBTBroadcastReceiver, filter);
		}

		callbackContext.success(SUCCESS_MESSAGE_BLUETOOTH_LISTEN_OK);
		NLog.i(TAG, SUCCESS_MESSAGE_BLUETOOTH_LISTEN_OK);
	}

	/**
	 * Bluetooth Connection method
	 * 
	 * @param callbackContext
	 */

	private synchronized void connect(CallbackContext callbackContext) {
		// Releases any earlier GATT, socket or running scan and resets the state before a new
		// attempt starts.
		this.disconnect();
		// The asynchronous connect results (scan timeout, GATT callbacks, RFCOMM connect) go to
		// the context of the latest connect action.
		mCallbackContext = callbackContext;

		if (mBTAdapter != null && mBTAdapter.isEnabled()) {
			// CONNECTING must be set before scanning, because the delayed GATT retry and the GATT
			// disconnect callback test for it.
			mConnectionState = CONNECTION_STATE_CONNECTING;
			this.scanLeDevice(true);
		} else {
			NLog.i(TAG, ERROR_MESSAGE_BLUETOOTH_DISABLE);
			callbackContext.error(ERROR_MESSAGE_BLUETOOTH_DISABLE);
		}
	}

	/**
	 * Bluetooth disConnection method
	 * 
	 * @param callbackContext
	 *            Send info back to the JS callback method
	 */
	private synchronized void disconnect(CallbackContext callbackContext) {

		// The null checks make repeated calls harmless: a second disconnect finds every field
		// empty and only resets the state. scanLeDevice(false) also clears mTargetDevice.
		if (mBluetoothGatt != null) {
			mBluetoothGatt.close();
			mBluetoothGatt = null;
		}

		if (mDualConnectRunnable != null) {
			mDualConnectRunnable.close();
			mDualConnectRunnable = null;
		}

		if (mDualTransferRunnable != null) {
			mDualTransferRunnable.close();
			mDualTransferRunnable = null;
		}
		if (this.mIsScanning) {
			this.scanLeDevice(false);
		}

		// Internal callers pass null, so only a page-requested disconnect gets a reply.
		if (callbackContext != null) {
			callbackContext.success(SUCCESS_MESSAGE_BLUETOOTH_DISCONNECT_OK);
		}

		mConnectionState = CONNECTION_STATE_DISCONNECTED;

	}

	/**
	 * Overloaded Methods
	 */
	private synchronized void disconnect() {
		this.disconnect(null);
	}

	/**
	 * Bluetooth close method
	 * 
	 * @param callbackContext
	 */

	private synchronized void close(CallbackContext callbackContext) {
		// The connection is torn down before the receiver is unregistered.
		this.disconnect();

		// unregisterReceiver throws IllegalArgumentException for a receiver that is not
		// registered, so it runs only after listen registered one.
		if (mBTBroadcastReceiver != null) {
			cordova.getActivity().getBaseContext()
					.unregisterReceiver(mBTBroadcastReceiver);
			mBTBroadcastReceiver = null;
		}

		if (callbackContext != null) {
			callbackContext.success(SUCCESS_MESSAGE_BLUETOOTH_CLOSE_OK);
		}

	}
	
	/**
	 * Used by onDestroy, where no page callback exists.
	 */
	private synchronized void close() {
		this.close(null);
	}

	/**
	 * Write byte data to the bluetooth by connection
	 */

	private void write(byte[] data) {

		// The 200 ms pause happens while the plugin lock is held, so writes and the other
		// synchronized actions wait for it. On the socket path DualTransferRunnable.write sleeps
		// too, so one command takes about 400 ms.
		synchronized (this) {
			if (mConnectionState == CONNECTION_STATE_CONNECTED) {
				NLog.i(TAG, "Write Data: " + Arrays.toString(data));

				if (mIsLEDevice) {
					// The write is asynchronous. Its outcome arrives in onCharacteristicWrite,
					// which only logs it.
					mSendCharacteristic.setValue(data);
					mBluetoothGatt.writeCharacteristic(mSendCharacteristic);
				} else {
					mDualTransferRunnable.write(data);
				}
				
				/**
				 * Delay 200 ms After Sending The Command
				 */
				try {
					Thread.sleep(INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} else {
				NLog.i(TAG, "Why You Send The Command When Disconneted: "
						+ data[1]);
			}
		}

	}

	/**
	 * Get the Connection status
	 */

	private synchronized void getConnectionState(CallbackContext callbackContext) {
		NLog.i(TAG, "getConnectionState: " + mConnectionState);
		callbackContext.success(mConnectionState);
	}

	/**
	 * Scan timeout after 10 seconds. If the target device was not found,
	 * return an error code
	 */
	private Runnable mScanTimeoutRunnable = new Runnable() {

		// Posted by scanLeDevice(true) and removed by scanLeDevice(false). onLeScan stops the scan
		// on a match, so this fires only if no match was found within SCAN_PERIOD.
		@Override
		public void run() {
			mIsScanning = false;
			mBTAdapter.stopLeScan(mLeScanCallback);
			// Report failure if nothing was found
			if (mTargetDevice == null) {
				NLog.i(TAG, "TARGET Device NOT FOUND");
				mConnectionState = CONNECTION_STATE_DISCONNECTED;
				mCallbackContext.error(ERROR_MESSAGE_BLUETOOTH_CONNECT_FAIL);
			}
		}
	};
	/**
	 * The LE scan callback. Only connects to the target device
	 */

	private LeScanCallback mLeScanCallback = new LeScanCallback() {

		// May be called once for each advertisement. scanLeDevice(false) stops further callbacks
		// after the first match.
		@Override
		public void onLeScan(BluetoothDevice device, int rssi, byte[] scanRecord) {
			if (DEVICE_NAME.equals(device.getName())) {
				NLog.i(TAG, "TARGET Device FOUND & Type: " + device.getType());
				scanLeDevice(false);

				// Must come after scanLeDevice(false), because that call resets mTargetDevice to
				// null.
				mTargetDevice = device;

				/**
				 * Send Device MAC Address to JS
				 */
				final String macAdress = device.getAddress();
				// WebView calls must run on the UI thread; the page receives the address through
				// uploadDeviceInfo.
				cordova.getActivity().runOnUiThread(new Runnable() {
					@Override
					public void run() {
						NLog.i(TAG, "Upload Device Info: " + macAdress);
						webView.loadUrl("javascript: uploadDeviceInfo( '"
								+ macAdress + "' )");
					}
				});
				

				// Only pure LE devices use GATT. Classic, dual-mode and unknown types go through
				// the RFCOMM socket, whose blocking connect runs on the Cordova thread pool.
				if (mTargetDevice.getType() == BluetoothDevice.DEVICE_TYPE_LE) {
					mIsLEDevice = true;
					// autoConnect is false, so this is a direct connection attempt. Results arrive
					// in mGattCallback.
					mBluetoothGatt = device.connectGatt(cordova.getActivity()
							.getBaseContext(), false, mGattCallback);
					/**
					 * Delay 1 sec to connect in case of the connectGatt method
					 * does nothing
					 */
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							// The retry runs only while still CONNECTING with a GATT, so a completed
							// or abandoned attempt, or a new connect still scanning, is left alone.
							if (mConnectionState == CONNECTION_STATE_CONNECTING && mBluetoothGatt != null) {
								NLog.i(TAG, "Do Connect Just In Case");
								mBluetoothGatt.connect();
							}
						}
					}, 1000);
				} else {
					mIsLEDevice = false;
					mDualConnectRunnable = new DualConnectRunnable();
					cordova.getThreadPool().execute(mDualConnectRunnable);
				}
			}
		}
	};

	/**
	 * Scan LE devices
	 * 
	 * @param enable
	 */
	private void scanLeDevice(boolean enable) {
		// Every call forgets the previous target, so the scan timeout's null check reflects only
		// the current scan.
		mTargetDevice = null;

		if (enable) {
			mIsScanning = true;
			/* Scan devices for 10 sec. if the TARGET Device NOT FOUND */
			mHandler.postDelayed(mScanTimeoutRunnable, SCAN_PERIOD);
			// The timeout is posted before scanning begins, so a scan that never matches still
			// ends after SCAN_PERIOD.
			mBTAdapter.startLeScan(mLeScanCallback);
		} else {
			mIsScanning = false;
			mHandler.removeCallbacks(this.mScanTimeoutRunnable);
			mBTAdapter.stopLeScan(mLeScanCallback);
		}
	}

	/**
	 * The Gatt callback method
	 */
	private final BluetoothGattCallback mGattCallback = new BluetoothGattCallback() {

		// A connected link is not yet reported to the page. Success waits for service discovery
		// and the descriptor write.
		@Override
		public void onConnectionStateChange(BluetoothGatt gatt, int status,
				int newState) {

			if (newState == BluetoothProfile.STATE_CONNECTED) { /* Connected */
				NLog.i(TAG, "onConnectionStateChange STATE_CONNECTED");

				mBluetoothGatt.discoverServices();

			} else if (newState == BluetoothProfile.STATE_DISCONNECTED) { /* Disconnected */
				NLog.i(TAG, "onConnectionStateChange STATE_DISCONNECTED");
				// A link lost before notifications were enabled fails the pending connect.
				if (mConnectionState == CONNECTION_STATE_CONNECTING) {
					mCallbackContext.error(ERROR_MESSAGE_BLUETOOTH_CONNECT_FAIL);
				}
				
				/**
				 * Notify JS of the lost connection, then close gatt
				 */
				final JSONObject message = new JSONObject();
				// Android's JSONObject.put with a null value removes the key, so the page receives
				// only MESSAGE_KEY_LENGTH set to -1.
				try {
					message.put(MESSAGE_KEY_DATA, null);
					message.put(MESSAGE_KEY_LENGTH, -1);
				} catch (Exception e) {
					e.printStackTrace();
				}

				cordova.getActivity().runOnUiThread(new Runnable() {
					public void run() {
						NLog.i(TAG, "Upload Exception Message");
						webView.loadUrl("javascript: uploadResult( '"
								+ message + "' )");
					}
				});
				
				// Closes the GATT and sets the state to DISCONNECTED after the page has been told.
				disconnect();
			}
		}

		@Override
		public void onServicesDiscovered(BluetoothGatt gatt, int status) {
			// Looks up the service by its UUID string, enables notifications on the receive
			// characteristic, and stores the send characteristic. Success is reported later, from
			// onDescriptorWrite.
			if (status == BluetoothGatt.GATT_SUCCESS) { /* Finish Discovering */
				BluetoothGattService specifiedService = null;
				/* Get all services */
				List<BluetoothGattService> gattServices = mBluetoothGatt
						.getServices();

				/* Find Specified Service */
				for (BluetoothGattService gattService : gattServices) {
					NLog.i(TAG, "onServicesDiscovered service UUID: "
							+ gattService.getUuid().toString());

					if (SERVICE_UUID.equals(gattService.getUuid().toString())) {
						specifiedService = gattService;
						break;
					}
				}

				if (specifiedService != null) {
					NLog.i(TAG,
							"onServicesDiscovered: Specified Service FOUND  UUID "
									+ specifiedService.getUuid().toString());

					/* Set Receive_UUID notifiable */
					BluetoothGattCharacteristic characteristic = specifiedService
							.getCharacteristic(UUID.fromString(RECEIVE_UUID));
					// This only enables delivery on the phone's side. The descriptor write below
					// asks the peripheral to actually send notifications.
					mBluetoothGatt.setCharacteristicNotification(
							characteristic, true);

					/* Find Specified Descriptor */
					BluetoothGattDescriptor descriptor = characteristic
							.getDescriptor(UUID.fromString(
									CLIENT_CHARACTERISTIC_CONFIG));

					if (descriptor != null) {
						NLog.i(TAG,
								"onServicesDiscovered: Specified Descriptor FOUND UUID: "
										+ descriptor.getUuid().toString());

						// onDescriptorWrite handles the result of this write, and this is the only
						// descriptor write issued here.
						descriptor
								.setValue(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE);
						mBluetoothGatt.writeDescriptor(descriptor);

					} else {
						NLog.i(TAG,
								"onServicesDiscovered: Specified Descriptor NOT FOUND");
					}

					/* Find writable command characteristic */
					mSendCharacteristic = specifiedService
							.getCharacteristic(UUID.fromString(SEND_UUID));

				} else {
					NLog.i(TAG,
							"onServicesDiscovered: Specified Service NOT FOUND");

					mCallbackContext
							.error(ERROR_MESSAGE_BLUETOOTH_CONNECT_FAIL);
					disconnect();
				}
			} else { /* Discovery Failed */
				NLog.i(TAG, "onServicesDiscovered FAIL: " + status);

				mCallbackContext.error(ERROR_MESSAGE_BLUETOOTH_CONNECT_FAIL);
				disconnect();
			}
		}

		@Override
		public void onCharacteristicRead(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {
			if (status == BluetoothGatt.GATT_SUCCESS) { /* Read Succeeded */
				byte[] data = characteristic.getValue();

				NLog.i(TAG, "onCharacteristicRead: " + Arrays.toString(data));

			} else { /* Read Failed */
				NLog.i(TAG, "onCharacteristicRead GATT_FAILURE");
			}
		}

		@Override
		public void onCharacteristicWrite(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic, int status) {

			if (status == BluetoothGatt.GATT_SUCCESS) { /* Write Succeeded */
				byte[] data = characteristic.getValue();

				NLog.i(TAG,
						"onCharacteristicWrite GATT_SUCCESS: "
								+ Arrays.toString(data));
			} else { /* Write Failed */

				NLog.i(TAG, "onCharacteristicWrite GATT_FAILURE: " + status);
			}
		}

		@Override
		public void onDescriptorWrite(BluetoothGatt gatt,
				BluetoothGattDescriptor descriptor, int status) {

			if (status == BluetoothGatt.GATT_SUCCESS) { /* Do response with true */
				byte[] value = descriptor.getValue();
				NLog.i(TAG,
						"onDescriptorWrite GATT_SUCCESS: "
								+ Arrays.toString(value));

				// Switching to CONNECTED here is what allows write to use mSendCharacteristic.
				mConnectionState = CONNECTION_STATE_CONNECTED;
				mCallbackContext.success(SUCCESS_MESSAGE_BLUETOOTH_CONNECT_OK);

			} else { /* Write Descriptor Failed */
				NLog.i(TAG, "onDescriptorWrite GATT_FAILURE");
				mCallbackContext.error(ERROR_MESSAGE_BLUETOOTH_CONNECT_FAIL);
				disconnect();
			}
		}

		@Override
		public void onCharacteristicChanged(BluetoothGatt gatt,
				BluetoothGattCharacteristic characteristic) {

			// Runs for each notification from the receive characteristic; the value is forwarded
			// as one uploadResult message.
			final byte[] data = characteristic.getValue();

			NLog.i(TAG, "onCharacteristicChanged: " + Arrays.toString(data));

			// PARSE
			final JSONObject message = new JSONObject();

			try {
				// Bytes become unsigned values, so {0x01, 0xFF} is sent as [1, 255] with length 2.
				message.put(MESSAGE_KEY_DATA, convertByteToJsonArray(data));
				message.put(MESSAGE_KEY_LENGTH, data.length);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			cordova.getActivity().runOnUiThread(new Runnable() {
				public void run() {
					webView.loadUrl("javascript: uploadResult( '" + message
							+ "' )");
				}
			});

		}

		// The computed distance is only logged; nothing else reads it.
		@Override
		public void onReadRemoteRssi(BluetoothGatt gatt, int rssi, int status) {
			// Rough distance estimate from the RSSI
			double distance = Math.pow(10d, (Math.abs(rssi) - 59) / 20.0);
			NLog.i(TAG, "onReadRemoteRssi: " + rssi + " " + distance);
		}
	};

	/**
	 * BT device connect class
	 */

	private class DualConnectRunnable implements Runnable {

		/**
		 * Null if socket creation failed. In that case connect throws a NullPointerException,
		 * which run's catch reports as a failed connection.
		 */
		private final BluetoothSocket mBTSocket;

		/**
		 * Reads mTargetDevice, so it must be constructed after onLeScan has stored the device.
		 */
		public DualConnectRunnable() {
			BluetoothSocket tempSocket = null;

			try {
				tempSocket = mTargetDevice
						.createRfcommSocketToServiceRecord(SECURE_UUID);
			} catch (Exception e) {
				e.printStackTrace();
			}

			mBTSocket = tempSocket;
		}

		@Override
		public void run() {
			// connect blocks until the link is up or fails, which is why this runs on the thread
			// pool.
			try {
				mBTSocket.connect();
			} catch (Exception e) {
				e.printStackTrace();
				mCallbackContext.error(ERROR_MESSAGE_BLUETOOTH_CONNECT_FAIL);
				NLog.i(TAG, "Dual Device Connect FAIL ");

				try {
					mBTSocket.close();
				} catch (Exception e1) {
					e1.printStackTrace();
				}
				// Resets the shared state, so a failed attempt leaves the plugin DISCONNECTED.
				disconnect();
				return;
			}

			// The receiver thread starts only after a successful connect; the failure path returns
			// above. The transfer runnable is in place before the state says CONNECTED and the page
			// hears of it, so a write right after the success finds it.
			mDualTransferRunnable = new DualTransferRunnable(mBTSocket);
			cordova.getThreadPool().execute(mDualTransferRunnable);
			NLog.i(TAG, "Dual Device Connected ");
			mConnectionState = CONNECTION_STATE_CONNECTED;
			mCallbackContext.success(SUCCESS_MESSAGE_BLUETOOTH_CONNECT_OK);
		}

		public void close() {
			try {
				mBTSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	}

	/**
	 * BT data transfer
	 */
	private class DualTransferRunnable implements Runnable {

		private final BluetoothSocket mBTSocket;
		private final InputStream mBTInStream;
		private final OutputStream mBTOutStream;

		/**
		 * If getting a stream fails, that stream field stays null, and the first read or write
		 * throws into the handlers below.
		 */
		public DualTransferRunnable(BluetoothSocket socket) {
			this.mBTSocket = socket;
			InputStream tempInStream = null;
			OutputStream tempOutStream = null;

			try {
				tempInStream = mBTSocket.getInputStream();
				tempOutStream = mBTSocket.getOutputStream();
			} catch (Exception e) {
				e.printStackTrace();
			}

			this.mBTInStream = tempInStream;
			this.mBTOutStream = tempOutStream;
		}

		/**
		 * Reads in a loop until an exception ends it. Each read becomes one uploadResult message
		 * of at most 128 bytes, so one device message may arrive split over several reads.
		 */
		public void run() {
			byte[] buffer = new byte[128];
			int length;

			NLog.i(TAG, "Data Receiver Is Running...");

			while (true) {
				try {
					// Closing the socket aborts a blocked read with an exception. At end of stream
					// read returns -1, and Arrays.copyOf then throws, which also takes the
					// exception path.
					length = mBTInStream.read(buffer);

					// Trims the buffer to the bytes actually read: if 3 bytes arrive, 3 values are
					// sent.
					byte[] received = Arrays.copyOf(buffer, length);

					final JSONObject message = new JSONObject();

					NLog.i(TAG, "Receive Data: " + Arrays.toString(received));
					message.put(MESSAGE_KEY_DATA, convertByteToJsonArray(received));
					message.put(MESSAGE_KEY_LENGTH, length);

					cordova.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							webView.loadUrl("javascript: uploadResult( '"
									+ message + "' )");
						}
					});

				} catch (Exception e) {
					NLog.i(TAG, "Receive Data: Exception");
					e.printStackTrace();
					// A link that ends by itself is torn down; one closed by disconnect is gone already.
					synchronized (BluetoothPlugin.this) {
						// disconnect holds this same lock while it closes the socket and clears
						// the field. By the time this check runs, a disconnect that caused the
						// exception has already set the field to null or to a newer runnable.
						if (mDualTransferRunnable == this) {
							disconnect();
						}
					}
					/**
					 * Notify JS that the receiver stopped
					 */
					final JSONObject message = new JSONObject();
					try {
						message.put(MESSAGE_KEY_DATA, null);
						message.put(MESSAGE_KEY_LENGTH, -1);
					} catch (Exception e1) {
						e1.printStackTrace();
					}

					cordova.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							NLog.i(TAG, "Upload Exception Message");
							webView.loadUrl("javascript: uploadResult( '"
									+ message + "' )");
						}
					});

					// Ends the thread. A new link creates a new receiver.
					break;
				}
			}

		}

		/**
		 * Called from BluetoothPlugin.write while the plugin lock is held. A failed write calls
		 * disconnect, which closes the socket and ends the receiver loop.
		 */
		public void write(byte[] data) {
			try {
				mBTOutStream.write(data);
				/**
				 * Delay 200 ms After Sending The Command
				 */
				try {
					Thread.sleep(INTERVAL);
				} catch (InterruptedException e) {
					e.printStackTrace();
				}
			} catch (Exception e) {
				e.printStackTrace();
				NLog.i(TAG, "Data Writing Exception: " + data[1]);
				disconnect();
			}
		}

		/**
		 * Closing the socket also unblocks the receiver thread's read.
		 */
		public void close() {
			try {
				mBTSocket.close();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}

	}

	private class BTBroadcastReceiver extends BroadcastReceiver {

		/**
		 * Only adapter on and off are acted on; the turning-on and turning-off states are ignored.
		 */
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			if (BluetoothAdapter.ACTION_STATE_CHANGED
					.equalsIgnoreCase(action)) {
				int state = intent.getIntExtra(BluetoothAdapter.EXTRA_STATE,
						-1);

				// Sends BLUETOOTH_STATE_ON to the page's uploadConnect, on the UI thread.
				if (state == BluetoothAdapter.STATE_ON) {
					NLog.i(TAG, "ACTION_STATE_CHANGED: STATE_ON");

					cordova.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							webView.loadUrl("javascript: uploadConnect( '"
									+ BLUETOOTH_STATE_ON + "' )");
						}
					});

				} else if (state == BluetoothAdapter.STATE_OFF) { /* Off */
					NLog.i(TAG, "ACTION_STATE_CHANGED: STATE_OFF");

					// Disconnect if state is off
					disconnect();

					cordova.getActivity().runOnUiThread(new Runnable() {
						public void run() {
							webView.loadUrl("javascript: uploadConnect( '"
									+ BLUETOOTH_STATE_OFF + "' )");
						}
					});

				}
			}

		}
	}

/**
 * Common methods
 */	
	private JSONArray convertByteToJsonArray(byte[] byteArray) {
		// Maps signed bytes to 0..255: -1 becomes 255, -128 becomes 128, and 127 stays 127.
		JSONArray jsonArray = new JSONArray();
		for (int i = 0; i < byteArray.length; i++) {
			int unsignedInt = 0;

			if (byteArray[i] >= 0) {
				unsignedInt = byteArray[i];
			} else {
				unsignedInt = byteArray[i] + 256;
			}

			jsonArray.put(unsignedInt);
		}
		return jsonArray;
	}

	private byte[] convertJsonToByteArray(JSONArray jsonArray) {
		// The inverse of convertByteToJsonArray. An entry that is not an integer is logged and
		// becomes 0.
		byte[] byteArray = new byte[jsonArray.length()];
		for (int i = 0; i < byteArray.length; i++) {
			int byteInt = 0;

			try {
				byteInt = jsonArray.getInt(i);
			} catch (JSONException e) {
				e.printStackTrace();
			}

			// 200 becomes -56, which is the same bits as 0xC8. Values outside 0..255 wrap through
			// the byte cast, so 300 becomes 44.
			if (byteInt > 127) {
				byteArray[i] = (byte) (byteInt - 256);
			} else {
				byteArray[i] = (byte) byteInt;
			}
		}
		return byteArray;
	}

}
