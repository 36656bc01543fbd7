/*
 * Enumerates operation kinds for GPS, auto mode, login, and trip start and end.
 */
package com.zennoro.sdk.drive;

public enum OperationType {

	GPSOPEN,// 启动GPS
    GPSCLOSE,// 停止GPS
	AUTOMODEOPEN,
	AUTOMODECLOSE,
	USERLOGIN,
	USERLOGINOUT,
	USERSTARTTRIP,
	USERENDTRIP,
	AUTOENDTRIP;
}
