/*
 * Exposes two Cordova actions to JavaScript: one posts a system notification carrying a message
 * and title, the other sets the launcher badge count through ShortcutBadger. After posting,
 * createNotification calls the static isRunningApp helper to check whether a task of the app's own
 * package is running. If so, it also pushes the message into the web view by calling a page
 * JavaScript function on the UI thread.
 */
package com.neusoft.plugins.jpush;

import android.app.ActivityManager;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.neusoft.plugins.shortcutbadger.ShortcutBadger;
import com.philips.gopure3.GoPure3;
import com.philips.gopure3.R;

import java.util.List;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONObject;

public class JpushPlugin extends CordovaPlugin {

    protected static final String LOG_TAG = "JpushPlugin";

    CallbackContext mCallbackContext;

    @Override
    public boolean execute(String action, JSONArray data,
            CallbackContext callbackContext) {

        // Starts false so an argument-parsing exception or an empty message is reported to Cordova
        // as false.
        boolean result = false;

        try {
            // Expects data as [message, title]; the message at index 0 is checked, then both
            // entries are read again for createNotification.
            if (action.equals("sendNotifacation")) {
                String json = data.getString(0);
                // an empty message is rejected without a notification
                if (json == null || json.equalsIgnoreCase("")) {
                    return result;
                }

                this.createNotification(cordova.getActivity()
                        .getApplicationContext(), data.getString(0), data
                        .getString(1));

            } else if (action.equals("setNotificationBadge")) {
                // Expects data as [count] holding a decimal string, e.g. ["5"] sets the badge to
                // 5; a non-numeric value throws NumberFormatException, which the catch turns into
                // a false result.
                String num = data.getString(0);
                ShortcutBadger
                        .with(cordova.getActivity().getBaseContext())
                        .count(Integer.parseInt(num));
            }

            // Reached for both handled actions and also for any other action string, so only an
            // exception or an empty message yields false.
            result = true;
        } catch (Exception e) {
        }

        return result;
    }

    /**
     * Builds one notification with the title as ticker and content title. Clicking it opens the
     * main activity with the message and title as extras. Nothing is posted when message is null,
     * and because notify always uses id 0, each new notification replaces the one shown before.
     */
    public void createNotification(Context c, String message, String title) {
        NotificationManager n = (NotificationManager) c
                .getSystemService(Context.NOTIFICATION_SERVICE);

        Notification updateNotification = new Notification(R.drawable.icon,
                title, System.currentTimeMillis());
        PendingIntent pintent = null;
        if (message != null) {
            /* 在设备的通知栏显示一个通知 */
            Intent updateIntent = new Intent(c, GoPure3.class);// 点击通知栏时跳转的界面
            updateIntent.setAction("myreceiver");
            // REORDER_TO_FRONT brings an already running instance of the activity forward instead
            // of stacking a new one.
            updateIntent.setFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT);
            Log.e("dev_b", message);
            updateIntent.putExtra("message", message);
            updateIntent.putExtra("title", title);
            // 在Notification上显示的PendingIntent

            pintent = PendingIntent.getActivity(c, 0, updateIntent,
                    PendingIntent.FLAG_CANCEL_CURRENT);
            updateNotification.tickerText = title;
            // The content text is empty, so only the title appears in the expanded notification.
            updateNotification.setLatestEventInfo(c, title, "", pintent);
            // 通知栏显示所用到的图标
            updateNotification.icon = R.drawable.icon;
            // 同时默认的响铃需要添加
            updateNotification.defaults |= Notification.DEFAULT_SOUND;
            // 点击一次后自动删除此通知
            updateNotification.flags = Notification.FLAG_AUTO_CANCEL;
            /* 发出通知 */
            n.notify(0, updateNotification);

            // The message is delivered to the page only when the app's own package owns a running
            // task.
            boolean isGoPureActive = JpushPlugin.isRunningApp(c,
                    "com.philips.gopure3");
            Log.e("dev_b", "isGoPureActive: " + isGoPureActive);
            if (isGoPureActive) {
                // the message is passed as a quoted JS string literal
                final String commendJsMethod = "javascript:requirejs(['mainApp'] , function(){window.isGetActiveNotification( "
                        + JSONObject.quote(message) + " )})";
                // WebView calls must run on the UI thread, so loadUrl is posted there.
                cordova.getActivity().runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        webView.loadUrl(commendJsMethod);
                    }
                });
            }
        }
    }

    /**
     * Returns true if any of up to 100 running tasks has both its top and its base activity in
     * packageName. For example, a task whose root belongs to the package but whose top activity
     * belongs to another app does not count.
     */
    public static boolean isRunningApp(Context context, String packageName) {

        boolean isAppRunning = false;

        ActivityManager am = (ActivityManager) context
                .getSystemService(Context.ACTIVITY_SERVICE);

        List<ActivityManager.RunningTaskInfo> list = am.getRunningTasks(100);

        for (ActivityManager.RunningTaskInfo info : list) {

            if (info.topActivity.getPackageName().equals(packageName)
                    && info.baseActivity.getPackageName().equals(packageName)) {

                isAppRunning = true;

                break;

            }

        }

        return isAppRunning;

    }
}
