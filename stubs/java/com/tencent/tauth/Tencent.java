/*
 * Stand-in for the QQ SDK's com.tencent.tauth.Tencent. The QQ app and its sign-in service are
 * not rebuilt. A request is handed to the QQ app (package com.tencent.mobileqq) by an intent and
 * waits for its answer; with the app absent it fails at once. The app's answer is given by the
 * caller that plays the QQ app (a test): answer() or answerError(). Nothing answers by itself.
 */
package com.tencent.tauth;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;

import org.json.JSONObject;

public class Tencent {
	public static final String QQ_PACKAGE = "com.tencent.mobileqq";
	private static IUiListener waiting;
	private final QQToken token;

	private Tencent(String appId) {
		token = new QQToken(appId);
	}

	public static Tencent createInstance(String appId, Context context) {
		return new Tencent(appId);
	}

	/** Whether the QQ app is installed. */
	public static boolean isQQInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(QQ_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * Starts the QQ app with the request and keeps the listener until the app answers. With no
	 * QQ app it answers an error at once and returns false.
	 */
	public static boolean request(Context context, String request, Bundle params, IUiListener listener) {
		if (!isQQInstalled(context)) {
			listener.onError(new UiError(-1, "QQ is not installed", null));
			return false;
		}
		synchronized (Tencent.class) {
			waiting = listener;
		}
		Intent intent = new Intent(QQ_PACKAGE + "." + request).setPackage(QQ_PACKAGE).putExtras(params);
		context.startActivity(intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
		return true;
	}

	private static synchronized IUiListener takeWaiting() {
		IUiListener listener = waiting;
		waiting = null;
		return listener;
	}

	/** The QQ app's answer to the request waiting on it. */
	public static void answer(JSONObject response) {
		IUiListener listener = takeWaiting();
		if (listener != null) {
			listener.onComplete(response);
		}
	}

	/** The QQ app's error for the request waiting on it. */
	public static void answerError(UiError error) {
		IUiListener listener = takeWaiting();
		if (listener != null) {
			listener.onError(error);
		}
	}

	public void logout(Context context) {
		token.setSession(null, null);
	}

	public boolean isSupportSSOLogin(Activity activity) {
		return isQQInstalled(activity);
	}

	public boolean isSessionValid() {
		return token.isSessionValid();
	}

	public QQToken getQQToken() {
		return token;
	}

	/** Asks the QQ app to authorise; its answer (openid, access_token) opens this session. */
	public int login(Activity activity, String scope, final IUiListener listener) {
		Bundle params = new Bundle();
		params.putString("client_id", token.getAppId());
		params.putString("scope", scope);
		boolean sent = request(activity, "login", params, new IUiListener() {
			@Override
			public void onComplete(Object response) {
				JSONObject values = (JSONObject) response;
				token.setSession(values.optString("openid", null), values.optString("access_token", null));
				listener.onComplete(response);
			}

			@Override
			public void onError(UiError e) {
				listener.onError(e);
			}

			@Override
			public void onCancel() {
				listener.onCancel();
			}
		});
		return sent ? 0 : -1;
	}

	public void shareToQQ(Activity activity, Bundle params, IUiListener listener) {
		request(activity, "shareToQQ", params, listener);
	}

	public void shareToQzone(Activity activity, Bundle params, IUiListener listener) {
		request(activity, "shareToQzone", params, listener);
	}
}
