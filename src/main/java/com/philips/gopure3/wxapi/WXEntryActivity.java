package com.philips.gopure3.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;

import com.philips.gopure3.R;
import com.tencent.mm.opensdk.modelbase.BaseReq;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendAuth;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;
import com.tencent.mm.opensdk.modelmsg.WXImageObject;
import com.tencent.mm.opensdk.modelmsg.WXMediaMessage;
import com.tencent.mm.opensdk.modelmsg.WXTextObject;
import com.tencent.mm.opensdk.openapi.IWXAPI;
import com.tencent.mm.opensdk.openapi.IWXAPIEventHandler;
import com.tencent.mm.opensdk.openapi.WXAPIFactory;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * WeChat login and share. Started by WeixinPlugin with isSendToWX, it hands the request to WeChat
 * and finishes; WeChat answers by starting it again, and onResp answers the callback.
 */
public class WXEntryActivity extends Activity implements IWXAPIEventHandler {

	/**
	 * Set by WeixinPlugin before each launch and read when the request is sent and answered.
	 */
	public static JSONArray args;
	public static String action;
	public static CallbackContext callbackContext;

	private IWXAPI api;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String appId = getResources().getString(R.string.WXAppId);
		api = WXAPIFactory.createWXAPI(this, appId, true);
		api.registerApp(appId);
		if (getIntent().getBooleanExtra("isSendToWX", false)) {
			sendToWX();
			finish();
		} else {
			api.handleIntent(getIntent(), this);
		}
	}

	@Override
	protected void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		setIntent(intent);
		api.handleIntent(intent, this);
	}

	private void sendToWX() {
		if (!api.isWXAppInstalled()) {
			callbackContext.error(getResources().getString(R.string.no_wechat));
			return;
		}
		try {
			BaseReq req;
			// "login" asks for authorisation; any other action shares the text in argument 1,
			// with the image at the path in argument 2 unless argument 0 is "0".
			if ("login".equals(action)) {
				SendAuth.Req auth = new SendAuth.Req();
				auth.scope = "snsapi_userinfo";
				auth.state = "gopure3";
				req = auth;
			} else {
				WXMediaMessage msg = new WXMediaMessage();
				msg.description = args.getString(1);
				if ("0".equals(args.getString(0))) {
					WXTextObject text = new WXTextObject();
					text.text = args.getString(1);
					msg.mediaObject = text;
				} else {
					Bitmap bitmap = BitmapFactory.decodeFile(args.getString(2));
					msg.mediaObject = new WXImageObject(bitmap);
				}
				SendMessageToWX.Req share = new SendMessageToWX.Req();
				share.message = msg;
				req = share;
			}
			req.transaction = String.valueOf(System.currentTimeMillis());
			if (!api.sendReq(req)) {
				callbackContext.error("");
			}
		} catch (Exception e) {
			callbackContext.error("");
		}
	}

	@Override
	public void onReq(BaseReq req) {
		finish();
	}

	/**
	 * WeChat's answer: ok, cancel, or an error with its message.
	 */
	@Override
	public void onResp(BaseResp resp) {
		switch (resp.errCode) {
		case BaseResp.ErrCode.ERR_OK:
			if (resp instanceof SendAuth.Resp) {
				JSONObject json = new JSONObject();
				try {
					json.put("code", ((SendAuth.Resp) resp).code);
				} catch (JSONException e) {
					callbackContext.error(e.getMessage());
				}
				callbackContext.success(json);
			} else {
				callbackContext.success("success");
			}
			break;
		case BaseResp.ErrCode.ERR_USER_CANCEL:
			callbackContext.error("取消");
			break;
		default:
			callbackContext.error(resp.errStr);
			break;
		}
		finish();
	}
}
