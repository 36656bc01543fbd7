package com.neusoft.database;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.philips.gopure3.AppHost;
import com.philips.gopure3.AppHost.Callback;

import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DataBaseOpenPluginTest {
	private CordovaPlugin plugin;

	@Before
	public void setUp() {
		AppHost.start();
		plugin = AppHost.plugin("DataBaseOpenPlugin");
	}

	private PluginResult run(String action, Object sql) throws Exception {
		Callback callback = new Callback();
		assertTrue(plugin.execute(action, new JSONArray().put("goPure.db").put(sql), callback));
		return callback.next();
	}

	@Test
	public void changesAndFindsRowsOfGoPureDb() throws Exception {
		assertEquals(PluginResult.Status.OK.ordinal(), run("dataBaseInsertUpdateDelete",
				"INSERT INTO out_aqi_table (out_aqi_date, out_aqi_hour, out_aqi_minute, out_aqi_value)"
						+ " VALUES ('2026-12-16', '08', '30', 42)").getStatus());
		assertEquals(PluginResult.Status.OK.ordinal(), run("dataBaseBatchProcess", new JSONArray()
				.put("INSERT INTO in_car_aqi_table (in_car_aqi_date, in_car_aqi_value) VALUES ('2026-12-16', 7)")
				.put("INSERT INTO air_clean_table (air_clean_mac_address, air_clean_hours) VALUES ('AA:BB', NULL)"))
				.getStatus());

		assertEquals("[{\"out_aqi_date\":\"2026-12-16\",\"out_aqi_value\":\"42\"}]",
				run("dataBaseFind", "SELECT out_aqi_date, out_aqi_value FROM out_aqi_table").getMessage());
		assertEquals("[{\"air_clean_mac_address\":\"AA:BB\",\"air_clean_hours\":\"\"}]",
				run("dataBaseFind", "SELECT air_clean_mac_address, air_clean_hours FROM air_clean_table").getMessage());
		assertEquals("[{\"in_car_aqi_value\":\"7\"}]",
				run("dataBaseFind", "SELECT in_car_aqi_value FROM in_car_aqi_table").getMessage());
	}

	@Test
	public void badSqlReportsTheError() throws Exception {
		PluginResult bad = run("dataBaseInsertUpdateDelete", "INSERT INTO nowhere VALUES (1)");
		assertEquals(PluginResult.Status.ERROR.ordinal(), bad.getStatus());
		assertTrue(bad.getStrMessage().contains("no such table"));
		PluginResult find = run("dataBaseFind", "SELECT * FROM nowhere");
		assertEquals(PluginResult.Status.ERROR.ordinal(), find.getStatus());
		assertTrue(find.getStrMessage().contains("no such table"));

		PluginResult batch = run("dataBaseBatchProcess", new JSONArray()
				.put("INSERT INTO out_aqi_table (out_aqi_value) VALUES (1)").put("DELETE FROM nowhere"));
		assertEquals(PluginResult.Status.ERROR.ordinal(), batch.getStatus());
		assertTrue(batch.getStrMessage().contains("no such table"));
		// the failed batch is rolled back, and goPure.db stays usable
		assertEquals(PluginResult.Status.OK.ordinal(), run("dataBaseInsertUpdateDelete",
				"INSERT INTO out_aqi_table (out_aqi_value) VALUES (2)").getStatus());
		assertEquals("[{\"out_aqi_value\":\"2\"}]",
				run("dataBaseFind", "SELECT out_aqi_value FROM out_aqi_table").getMessage());
	}
}
