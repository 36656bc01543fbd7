/*
 * Cordova plugin that passes every call to WXEntryActivity through its static fields and starts it
 * with isSendToWX set to true. It always returns true.
 */
package com.neusoft.plugins.weChat.weixin;

import android.content.Intent;

import com.philips.gopure3.wxapi.WXEntryActivity;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

/**
 * 本地插件  微信分享
 */
public class WeixinPlugin extends CordovaPlugin{
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		// These are assigned before startActivity so they are in place when the activity starts;
		// only the isSendToWX flag travels in the intent.
		WXEntryActivity.action = action;
		WXEntryActivity.callbackContext = callbackContext;
		WXEntryActivity.args = args;
		
		Intent intent = new Intent( cordova.getActivity().getBaseContext(),WXEntryActivity.class );
		//区分发送还是接受
		intent.putExtra("isSendToWX", true);
		cordova.getActivity().startActivity(intent);
        
		return true ;
	}

}
