/*
 * Stand-in for the QQ SDK's Tencent Weibo poster: with a session it hands the post to the QQ app
 * (see Tencent.request); without one it answers an error.
 */
package com.tencent.t;

import android.content.Context;
import android.os.Bundle;

import com.tencent.connect.auth.QQToken;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

public class Weibo {
	private final Context context;
	private final QQToken token;

	public Weibo(Context context, QQToken token) {
		this.context = context;
		this.token = token;
	}

	public void sendText(String content, IUiListener listener) {
		sendPicText(content, null, listener);
	}

	public void sendPicText(String content, String picturePath, IUiListener listener) {
		if (!token.isSessionValid()) {
			listener.onError(new UiError(-2, "not logged in", null));
			return;
		}
		Bundle params = new Bundle();
		params.putString("content", content);
		params.putString("pic", picturePath);
		params.putString("access_token", token.getAccessToken());
		Tencent.request(context, "sendWeibo", params, listener);
	}
}
