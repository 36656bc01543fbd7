/*
 * Stand-in for the Sina Weibo SDK's single sign-on. The Weibo app and its sign-in service are not
 * rebuilt: authorize starts the Weibo app (package com.sina.weibo) for a result, which comes back
 * through the activity's onActivityResult to authorizeCallBack. With the app absent it fails at
 * once.
 */
package com.sina.weibo.sdk.auth.sso;

import android.app.Activity;
import android.content.Intent;

import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class SsoHandler {
	public static final int REQUEST_CODE_SSO_AUTH = 32973;
	private final Activity activity;
	private final AuthInfo authInfo;
	private WeiboAuthListener listener;

	public SsoHandler(Activity activity, AuthInfo authInfo) {
		this.activity = activity;
		this.authInfo = authInfo;
	}

	public void authorize(WeiboAuthListener listener) {
		if (!WeiboShareSDK.isWeiboInstalled(activity)) {
			listener.onWeiboException(new WeiboException("Weibo is not installed"));
			return;
		}
		this.listener = listener;
		Intent intent = new Intent(WeiboShareSDK.WEIBO_PACKAGE + ".SSO").setPackage(WeiboShareSDK.WEIBO_PACKAGE)
				.putExtras(authInfo.toBundle());
		activity.startActivityForResult(intent, REQUEST_CODE_SSO_AUTH);
	}

	/** The Weibo app's answer: uid and access_token, an "error", or a cancel. */
	public void authorizeCallBack(int requestCode, int resultCode, Intent data) {
		if (requestCode != REQUEST_CODE_SSO_AUTH || listener == null) {
			return;
		}
		if (resultCode != Activity.RESULT_OK) {
			listener.onCancel();
		} else if (data == null || data.getStringExtra("error") != null) {
			listener.onWeiboException(new WeiboException(data == null ? "no answer" : data.getStringExtra("error")));
		} else {
			listener.onComplete(data.getExtras());
		}
	}
}
