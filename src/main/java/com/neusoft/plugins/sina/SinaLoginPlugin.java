/*
 * Hands every action to WBShareActivity by writing the action, callback and arguments into that
 * activity's static fields and then launching it. The activity does all the Weibo work and answers
 * JavaScript.
 */
package com.neusoft.plugins.sina;

import android.content.Intent;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;

public class SinaLoginPlugin extends CordovaPlugin {

	//WBShareActivity use static param to communicate
	@Override
	public boolean execute(String action, JSONArray args,
			CallbackContext callbackContext) throws JSONException {
		WBShareActivity.action=action;
		WBShareActivity.callbackContext=callbackContext;
		WBShareActivity.args=args;
		Intent intent=new Intent(cordova.getActivity() .getBaseContext(), WBShareActivity.class);
		cordova.getActivity().startActivity(intent);
		return true;
	}

}
