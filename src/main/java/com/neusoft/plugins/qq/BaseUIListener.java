package com.neusoft.plugins.qq;

import android.content.Context;

import com.neusoft.plugins.NLog;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.UiError;

import java.util.Iterator;

import org.apache.cordova.CallbackContext;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Answers the QQ login: the user info fetched for the scope, together with the login values
 * (openid, access_token, ...), or the error message.
 */
public class BaseUIListener implements IUiListener {

	private final String scope;
	private final JSONObject values;
	private final CallbackContext callbackContext;

	public BaseUIListener(Context context, String scope, JSONObject values, CallbackContext callbackContext) {
		this.scope = scope;
		this.values = values;
		this.callbackContext = callbackContext;
	}

	@Override
	public void onComplete(Object response) {
		NLog.i(scope, "user info: " + response);
		try {
			JSONObject result = new JSONObject(response.toString());
			Iterator<String> keys = values.keys();
			while (keys.hasNext()) {
				String key = keys.next();
				result.put(key, values.get(key));
			}
			callbackContext.success(result);
		} catch (JSONException e) {
			callbackContext.error(e.getMessage());
		}
	}

	@Override
	public void onError(UiError e) {
		callbackContext.error(e.errorMessage);
	}

	@Override
	public void onCancel() {
	}
}
