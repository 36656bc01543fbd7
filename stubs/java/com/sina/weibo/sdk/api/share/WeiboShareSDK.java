/*
 * Stand-in for the Sina Weibo SDK's share entry. The Weibo app is not rebuilt: a share request
 * starts it (package com.sina.weibo) with the post, and its answer comes back as a new intent
 * to the requesting activity, with the extras _weibo_resp_errcode and _weibo_resp_errstr, which
 * handleWeiboResponse reads. With the app absent a request fails at once.
 */
package com.sina.weibo.sdk.api.share;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;

import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;

public class WeiboShareSDK {
	public static final String WEIBO_PACKAGE = "com.sina.weibo";

	public static boolean isWeiboInstalled(Context context) {
		try {
			context.getPackageManager().getPackageInfo(WEIBO_PACKAGE, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	public static IWeiboShareAPI createWeiboAPI(final Context context, final String appKey) {
		return new IWeiboShareAPI() {
			@Override
			public boolean registerApp() {
				return isWeiboInstalled(context);
			}

			@Override
			public boolean sendRequest(Activity activity, SendMultiMessageToWeiboRequest request, AuthInfo authInfo,
					String token, WeiboAuthListener listener) {
				if (!isWeiboInstalled(activity)) {
					listener.onWeiboException(new WeiboException("Weibo is not installed"));
					return false;
				}
				Intent intent = new Intent(WEIBO_PACKAGE + ".SHARE").setPackage(WEIBO_PACKAGE)
						.putExtra("appKey", appKey).putExtra("access_token", token)
						.putExtra("transaction", request.transaction)
						.putExtra("text", request.multiMessage.textObject == null ? null
								: request.multiMessage.textObject.text)
						.putExtra("hasImage", request.multiMessage.imageObject != null);
				activity.startActivity(intent);
				return true;
			}

			@Override
			public boolean handleWeiboResponse(Intent intent, IWeiboHandler.Response handler) {
				if (intent == null || !intent.hasExtra("_weibo_resp_errcode")) {
					return false;
				}
				BaseResponse response = new BaseResponse();
				response.errCode = intent.getIntExtra("_weibo_resp_errcode", 2);
				response.errMsg = intent.getStringExtra("_weibo_resp_errstr");
				handler.onResponse(response);
				return true;
			}
		};
	}
}
