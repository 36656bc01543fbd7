/*
 * Exercises the Bluetooth plugin against Robolectric's Bluetooth shadows: adapter-state listening,
 * connect failures, and a connect that scans for a device named GoPure and then links over GATT
 * for an LE device or over an RFCOMM socket for a classic one. Results reach the test in two ways:
 * through the callback passed to execute, and as JavaScript URLs that the plugin loads into the
 * page, read back with AppHost.lastUrl. setUp starts the host and enables the adapter before every
 * test. The connect tests drive the scan callback, the GATT callback and the socket streams by
 * hand.
 */
package com.neusoft.plugins;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothGatt;
import android.bluetooth.BluetoothGattCharacteristic;
import android.bluetooth.BluetoothGattDescriptor;
import android.bluetooth.BluetoothGattService;
import android.bluetooth.BluetoothProfile;
import android.bluetooth.BluetoothSocket;
import android.content.Intent;
import android.os.Looper;

import com.philips.gopure3.AppHost;
import com.philips.gopure3.AppHost.Callback;
import com.philips.gopure3.GoPure3;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowBluetoothAdapter;

import java.io.InputStream;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.UUID;

@RunWith(RobolectricTestRunner.class)
public class BluetoothPluginTest {
	/**
	 * The service and the two characteristics the plugin uses on an LE device: it subscribes to
	 * RECEIVE and writes outgoing bytes to SEND.
	 */
	static final UUID SERVICE = UUID.fromString("49535343-fe7d-4ae5-8fa9-9fafd205e455");
	static final UUID RECEIVE = UUID.fromString("49535343-1e4d-4bd9-ba61-23c647249616");
	static final UUID SEND = UUID.fromString("49535343-8841-43f4-a8d4-ecbe34729bb3");
	/**
	 * The standard Client Characteristic Configuration descriptor, which the plugin writes to turn
	 * on notifications.
	 */
	static final UUID CONFIG = UUID.fromString("00002902-0000-1000-8000-00805f9b34fb");

	private GoPure3 activity;
	private CordovaPlugin plugin;
	private BluetoothAdapter adapter;
	private ShadowBluetoothAdapter shadowAdapter;

	@Before
	public void setUp() {
		activity = AppHost.start();
		plugin = AppHost.plugin("BluetoothPlugin");
		adapter = BluetoothAdapter.getDefaultAdapter();
		shadowAdapter = shadowOf(adapter);
		shadowAdapter.setEnabled(true);
	}

	/**
	 * Passes args as one JSON array (empty when none are given), asserts the action is accepted
	 * and returns the first result posted to the callback.
	 */
	private PluginResult run(String action, Callback callback, Object... args) throws Exception {
		assertTrue(plugin.execute(action, new JSONArray(args), callback));
		return callback.next();
	}

	/** Starts a connect and lets a device named GoPure of the given type answer the scan. */
	private BluetoothDevice scanFinds(int type, Callback callback) throws Exception {
		assertTrue(plugin.execute(BluetoothPlugin.ACTION_BLUETOOTH_CONNECT, new JSONArray(), callback));
		BluetoothDevice device = adapter.getRemoteDevice("00:11:22:33:44:55");
		shadowOf(device).setName("GoPure");
		// The device type decides the transport: DEVICE_TYPE_LE leads to a GATT connection and
		// DEVICE_TYPE_CLASSIC to an RFCOMM socket, as the two connect tests show.
		shadowOf(device).setType(type);
		// An RSSI of -60 and an empty scan record are enough here; once the plugin finds the
		// device, it loads uploadDeviceInfo with the device address.
		shadowAdapter.getSingleLeScanCallback().onLeScan(device, -60, new byte[0]);
		assertEquals("javascript: uploadDeviceInfo( '00:11:22:33:44:55' )", AppHost.lastUrl());
		return device;
	}

	@Test
	public void listenSendsAdapterState() throws Exception {
		assertEquals(BluetoothPlugin.SUCCESS_MESSAGE_BLUETOOTH_LISTEN_OK,
				run(BluetoothPlugin.ACTION_BLUETOOTH_LISTEN, new Callback()).getStrMessage());
		// After listen, each ACTION_STATE_CHANGED broadcast is passed to the page as an
		// uploadConnect call that names the state.
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		assertEquals("javascript: uploadConnect( 'BLUETOOTH_STATE_OFF' )", AppHost.lastUrl());
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_ON));
		assertEquals("javascript: uploadConnect( 'BLUETOOTH_STATE_ON' )", AppHost.lastUrl());

		assertEquals(BluetoothPlugin.SUCCESS_MESSAGE_BLUETOOTH_CLOSE_OK,
				run(BluetoothPlugin.ACTION_BLUETOOTH_CLOSE, new Callback()).getStrMessage());
		// After close, an OFF broadcast no longer reaches the page, so the last URL still shows
		// STATE_ON.
		activity.sendBroadcast(new Intent(BluetoothAdapter.ACTION_STATE_CHANGED)
				.putExtra(BluetoothAdapter.EXTRA_STATE, BluetoothAdapter.STATE_OFF));
		assertEquals("javascript: uploadConnect( 'BLUETOOTH_STATE_ON' )", AppHost.lastUrl());
		// This string is not one of the plugin's actions, so execute answers false.
		assertFalse(plugin.execute("ACTION_BLUETOOTH_PAIR", new JSONArray(), new Callback()));
	}

	@Test
	public void connectFailsWhenAdapterIsOffOrNoDeviceAnswers() throws Exception {
		// With the adapter off, connect answers at once with the disable error.
		shadowAdapter.setEnabled(false);
		assertEquals(BluetoothPlugin.ERROR_MESSAGE_BLUETOOTH_DISABLE,
				run(BluetoothPlugin.ACTION_BLUETOOTH_CONNECT, new Callback()).getStrMessage());

		shadowAdapter.setEnabled(true);
		Callback callback = new Callback();
		assertTrue(plugin.execute(BluetoothPlugin.ACTION_BLUETOOTH_CONNECT, new JSONArray(), callback));
		// No device answers the scan; advancing the main looper by 10 seconds lets the plugin give
		// up and post the connect-fail message.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertEquals(BluetoothPlugin.ERROR_MESSAGE_BLUETOOTH_CONNECT_FAIL, callback.next().getStrMessage());

		// a second connect within the first one's retry second, then a link lost before setup ends
		scanFinds(BluetoothDevice.DEVICE_TYPE_LE, new Callback());
		// A second connect is issued while the first is still being set up, and one second of
		// main-looper time passes before the next scan answer.
		assertTrue(plugin.execute(BluetoothPlugin.ACTION_BLUETOOTH_CONNECT, new JSONArray(), new Callback()));
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Callback lost = new Callback();
		BluetoothDevice device = scanFinds(BluetoothDevice.DEVICE_TYPE_LE, lost);
		// Status 133 with STATE_DISCONNECTED arrives before setup has finished, so the waiting
		// callback gets the fail message instead of success.
		shadowOf(device).simulateGattConnectionChange(133, BluetoothProfile.STATE_DISCONNECTED);
		assertEquals(BluetoothPlugin.ERROR_MESSAGE_BLUETOOTH_CONNECT_FAIL, lost.next().getStrMessage());
	}

	@Test
	public void leDeviceConnectsOverGattAndExchangesData() throws Exception {
		// Builds the GATT layout the plugin expects: a primary service with a notify
		// characteristic that carries the config descriptor, and a write characteristic.
		BluetoothGattService service = new BluetoothGattService(SERVICE, BluetoothGattService.SERVICE_TYPE_PRIMARY);
		BluetoothGattCharacteristic receive = new BluetoothGattCharacteristic(RECEIVE,
				BluetoothGattCharacteristic.PROPERTY_NOTIFY, BluetoothGattCharacteristic.PERMISSION_READ);
		receive.addDescriptor(new BluetoothGattDescriptor(CONFIG, BluetoothGattDescriptor.PERMISSION_WRITE));
		BluetoothGattCharacteristic send = new BluetoothGattCharacteristic(SEND,
				BluetoothGattCharacteristic.PROPERTY_WRITE, BluetoothGattCharacteristic.PERMISSION_WRITE);
		service.addCharacteristic(receive);
		service.addCharacteristic(send);

		Callback connect = new Callback();
		BluetoothDevice device = scanFinds(BluetoothDevice.DEVICE_TYPE_LE, connect);
		// The GATT object that the plugin's connect created; until the connection change below,
		// the plugin reports CONNECTING.
		BluetoothGatt gatt = shadowOf(device).getBluetoothGatts().get(0);
		assertEquals(BluetoothPlugin.CONNECTION_STATE_CONNECTING,
				run(BluetoothPlugin.ACTION_BLUETOOTH_GETCONNECTIONSTATE, new Callback()).getStrMessage());
		// Discovery and notification must be prepared before the connection change, because
		// reaching STATE_CONNECTED is what leads the plugin to set up the link and answer connect.
		shadowOf(gatt).addDiscoverableService(service);
		shadowOf(gatt).allowCharacteristicNotification(receive);
		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_CONNECTED);
		assertEquals(BluetoothPlugin.SUCCESS_MESSAGE_BLUETOOTH_CONNECT_OK, connect.next().getStrMessage());
		// Proves that the plugin wrote ENABLE_NOTIFICATION_VALUE to the config descriptor of
		// RECEIVE.
		assertArrayEquals(BluetoothGattDescriptor.ENABLE_NOTIFICATION_VALUE, receive.getDescriptor(CONFIG).getValue());
		assertEquals(BluetoothPlugin.CONNECTION_STATE_CONNECTED,
				run(BluetoothPlugin.ACTION_BLUETOOTH_GETCONNECTIONSTATE, new Callback()).getStrMessage());

		receive.setValue(new byte[] { 1, (byte) 0xFF, 7 });
		// the device notifies a change of the receive characteristic
		shadowOf(gatt).getGattCallback().onCharacteristicChanged(gatt, receive);
		// Bytes are reported unsigned: 0xFF, which is -1 as a Java byte, arrives as 255, and
		// MESSAGE_KEY_LENGTH gives the count, 3.
		assertEquals("javascript: uploadResult( '{\"MESSAGE_KEY_DATA\":[1,255,7],\"MESSAGE_KEY_LENGTH\":3}' )",
				AppHost.lastUrl());

		// Values from the page in the range 0 to 255 are narrowed to bytes: 170 and 200 become the
		// signed bytes -86 and -56.
		assertTrue(plugin.execute(BluetoothPlugin.ACTION_BLUETOOTH_WRITE,
				new JSONArray().put(new JSONArray().put(170).put(2).put(200)), new Callback()));
		assertArrayEquals(new byte[] { (byte) 170, 2, (byte) 200 }, send.getValue());

		shadowOf(device).simulateGattConnectionChange(BluetoothGatt.GATT_SUCCESS, BluetoothProfile.STATE_DISCONNECTED);
		// A lost link is reported to the page as length -1, with no data key.
		assertEquals("javascript: uploadResult( '{\"MESSAGE_KEY_LENGTH\":-1}' )", AppHost.lastUrl());
		assertTrue(plugin.execute(BluetoothPlugin.ACTION_BLUETOOTH_WRITE,
				new JSONArray().put(new JSONArray().put(1).put(9)), new Callback()));
		// After the disconnection a write does not reach the characteristic, so it still holds the
		// earlier bytes.
		assertArrayEquals(new byte[] { (byte) 170, 2, (byte) 200 }, send.getValue());
		// Disconnect still answers OK even though the link is already down.
		assertEquals(BluetoothPlugin.SUCCESS_MESSAGE_BLUETOOTH_DISCONNECT_OK,
				run(BluetoothPlugin.ACTION_BLUETOOTH_DISCONNECT, new Callback()).getStrMessage());
	}

	@Test
	public void classicDeviceConnectsOverRfcomm() throws Exception {
		Callback connect = new Callback();
		scanFinds(BluetoothDevice.DEVICE_TYPE_CLASSIC, connect);
		assertEquals(BluetoothPlugin.SUCCESS_MESSAGE_BLUETOOTH_CONNECT_OK, connect.next().getStrMessage());
		// The socket is read by reflection from the object held in the plugin's
		// mDualConnectRunnable field, which stores it in mBTSocket.
		BluetoothSocket socket = (BluetoothSocket) field(field(plugin, "mDualConnectRunnable"), "mBTSocket");
		assertTrue(plugin.execute(BluetoothPlugin.ACTION_BLUETOOTH_WRITE,
				new JSONArray().put(new JSONArray().put(3).put(4)), new Callback()));
		// Bytes the plugin wrote to the socket come out of the output sink in the order they were
		// sent.
		InputStream sink = shadowOf(socket).getOutputStreamSink();
		assertEquals(3, sink.read());
		assertEquals(4, sink.read());

		// 128 is -128 as a Java byte and must be reported as 128.
		shadowOf(socket).getInputStreamFeeder().write(new byte[] { 5, (byte) 128 });
		shadowOf(socket).getInputStreamFeeder().flush();
		String data = "javascript: uploadResult( '{\"MESSAGE_KEY_DATA\":[5,128],\"MESSAGE_KEY_LENGTH\":2}' )";
		// The plugin reads the socket on another thread, so the test polls lastUrl for up to 100 ×
		// 20 ms = 2 s before asserting.
		for (int i = 0; i < 100 && !data.equals(AppHost.lastUrl()); i++) {
			Thread.sleep(20);
		}
		assertEquals(data, AppHost.lastUrl());

		// Closing the feeder ends the input stream; the reader then reports length -1 and the
		// connection state becomes DISCONNECTED.
		shadowOf(socket).getInputStreamFeeder().close();
		String lost = "javascript: uploadResult( '{\"MESSAGE_KEY_LENGTH\":-1}' )";
		for (int i = 0; i < 100 && !lost.equals(AppHost.lastUrl()); i++) {
			Thread.sleep(20);
		}
		assertEquals(lost, AppHost.lastUrl());
		assertEquals(BluetoothPlugin.CONNECTION_STATE_DISCONNECTED,
				run(BluetoothPlugin.ACTION_BLUETOOTH_GETCONNECTIONSTATE, new Callback()).getStrMessage());
	}

	/**
	 * Reads a private field by name; getDeclaredField looks only at the owner's own class, not at
	 * its superclasses, and throws NoSuchFieldException when the name is absent.
	 */
	private static Object field(Object owner, String name) throws Exception {
		Field field = owner.getClass().getDeclaredField(name);
		field.setAccessible(true);
		return field.get(owner);
	}
}
