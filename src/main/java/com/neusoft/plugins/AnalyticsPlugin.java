/*
 * Keeps Umeng page-view timing paired by remembering the page last started, and forwards custom
 * events.
 */
package com.neusoft.plugins;

import android.util.Log;

import com.umeng.analytics.MobclickAgent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

/**
 * 友盟统计
 */
public class AnalyticsPlugin extends CordovaPlugin {
    protected static final String LOG_TAG = "Analytics";

    /**
     * Static, so the open page is shared across plugin instances. It is "" when no page is open.
     */
    public static String savedPageName = "";

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) {
        boolean result = false;
        try{
            String pageName = args.getString(0);
            // Every action needs a non-empty first argument; otherwise nothing is sent and false
            // is returned. For customEvent that argument is the event id.
            if (pageName != null && !pageName.equalsIgnoreCase("")) {
                if (action.equals("onPageStart")) {
                    // Starting a page while another is open ends the open one first. For example,
                    // start "A" and then start "B" sends end A, start B.
                    if(savedPageName != null && !savedPageName.equalsIgnoreCase("")){
                        Log.e(LOG_TAG, "hide = " + savedPageName);
                        MobclickAgent.onPageEnd(savedPageName);
                    }
                    Log.e(LOG_TAG, "show = " + pageName);
                    //打开新的页面
                    MobclickAgent.onPageStart(pageName);
                    savedPageName = pageName;
                }else if(action.equals("onPageEnd")){
                    // An end for any page other than the open one is ignored, but the call still
                    // returns true.
                    if(pageName.equalsIgnoreCase(savedPageName)){
                        //结束页面
                        Log.e(LOG_TAG, "hide = " + pageName);
                        MobclickAgent.onPageEnd(pageName);
                        savedPageName = "";
                    }
                }else if(action.equals("customEvent")){
                    String eventId = pageName;
                    Log.e(LOG_TAG, eventId);
                    MobclickAgent.onEvent(cordova.getActivity().getApplicationContext(), eventId);
                }
                // true is returned for any non-empty name, even when the action is not recognised.
                result = true;
            }
        }catch(Exception e){
        }
        // Any exception, such as a missing argument, leaves the result false.
        return result;
    }

}
