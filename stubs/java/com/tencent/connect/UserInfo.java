/*
 * Stand-in for the QQ SDK's user info request: with a session it asks the QQ app for the user's
 * info (see Tencent.request); without one it answers an error.
 */
package com.tencent.connect;

import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class UserInfo {
	private final Context context;
	private final QQToken token;

	public UserInfo(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	public void getUserInfo(IUiListener listener) {
		if (!token.isSessionValid()) {
			listener.onError(new UiError(-2, "not logged in", null));
			return;
		}
		Bundle params = new Bundle();
		params.putString("openid", token.getOpenId());
		params.putString("access_token", token.getAccessToken());
		Tencent.request(context, "getUserInfo", params, listener);
	}
}
