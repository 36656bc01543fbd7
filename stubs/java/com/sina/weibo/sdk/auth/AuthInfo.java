/* Stand-in for the Sina Weibo SDK's app registration: app key, redirect URL and scope. */
package com.sina.weibo.sdk.auth;

import android.content.Context;
import android.os.Bundle;

public class AuthInfo {
	private final String appKey;
	private final String redirectUrl;
	private final String scope;

	public AuthInfo(Context context, String appKey, String redirectUrl, String scope) {
		this.appKey = appKey;
		this.redirectUrl = redirectUrl;
		this.scope = scope;
	}

	public Bundle toBundle() {
		Bundle bundle = new Bundle();
		bundle.putString("appKey", appKey);
		bundle.putString("redirectUri", redirectUrl);
		bundle.putString("scope", scope);
		return bundle;
	}
}
