/*
 * Reacts to broadcasts only while STMEngine reports a logged-in user. Screen unlock starts the
 * trip service, and a connectivity change triggers a user-data sync once a network is connected or
 * connecting. A proximity alert is forwarded to GpsManager as either an enter or a leave.
 */
package com.zennoro.sdk;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.text.TextUtils;

import com.zennoro.sdk.drive.GpsManager;
import com.zennoro.sdk.util.SdkLogger;

public class STMActionReceiver extends BroadcastReceiver {
    @Override
    public void onReceive(Context context, Intent intent) {

        String action = intent.getAction();

        if (STMEngine.getInstance().isUserLogined()) {
            if (action.equals(Intent.ACTION_USER_PRESENT)) {
                STMEngine.getInstance().startTripService();
            }
            else if (TextUtils.equals(action, ConnectivityManager.CONNECTIVITY_ACTION)) {
                ConnectivityManager connectivityManager = (ConnectivityManager) context
                        .getSystemService(Context.CONNECTIVITY_SERVICE);
                NetworkInfo activeNetInfo = connectivityManager.getActiveNetworkInfo();
                // With no active network the NetworkInfo is null, which counts as not connected,
                // so no sync is started.
                boolean result = (activeNetInfo != null && activeNetInfo
                        .isConnectedOrConnecting());
                if (result) {
                    STMEngine.getInstance().syncUserData();
                }
            }
            else if (TextUtils.equals(action, GpsManager.PROXIMITY_ALERT)) {
                // A missing extra defaults to false, so such an alert is handled as leaving the
                // proximity area.
                boolean isEnter = intent.getBooleanExtra(LocationManager.KEY_PROXIMITY_ENTERING, false);
                SdkLogger.verbose("STMActionReceiver", "action enter:" + isEnter);
                if (isEnter) {
                    GpsManager.getInstance().enterProximityAlert();
                } else {
                    GpsManager.getInstance().leaveProximityAlert();
                }
            }
        }
    }
}
