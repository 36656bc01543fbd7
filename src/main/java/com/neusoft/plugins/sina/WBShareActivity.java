/*
 * Runs one Sina Weibo request per launch, starting SSO authorization in onCreate. The auth
 * listener then either returns the uid and token for the "login" action or, for any other action,
 * builds and sends a share message. Inputs come from static fields set before launch. Each path
 * ends by answering the stored CallbackContext and finishing. The SSO result arrives through
 * onActivityResult and is forwarded to the SsoHandler, while share results come back through
 * SendMessageCallback or through onNewIntent, which routes them to onResponse.
 */
package com.neusoft.plugins.sina;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.Bundle;
import android.util.Log;

import com.neusoft.plugins.NLog;
import com.philips.gopure3.R;
import com.sina.weibo.sdk.api.ImageObject;
import com.sina.weibo.sdk.api.TextObject;
import com.sina.weibo.sdk.api.WeiboMultiMessage;
import com.sina.weibo.sdk.api.share.BaseResponse;
import com.sina.weibo.sdk.api.share.IWeiboHandler;
import com.sina.weibo.sdk.api.share.IWeiboShareAPI;
import com.sina.weibo.sdk.api.share.SendMultiMessageToWeiboRequest;
import com.sina.weibo.sdk.api.share.WeiboShareSDK;
import com.sina.weibo.sdk.auth.AuthInfo;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.sina.weibo.sdk.exception.WeiboException;

import java.io.File;

import org.apache.cordova.CallbackContext;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * A class to handle sina share and sina login
 */
public class WBShareActivity extends Activity implements IWeiboHandler.Response {
	/**
	 * Comma-separated permission list requested from Weibo during authorization.
	 */
	private static final String SCOPE = "email,direct_messages_read,direct_messages_write,"
			+ "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
			+ "follow_app_official_microblog," + "invitation_write";
	private SsoHandler mSsoHandler;
	private AuthInfo mWeiboAuth;
	/* send weibo interface */
	private IWeiboShareAPI  mWeiboShareAPI = null;

	/**
	 * Written by the plugin before each launch and read by every callback; being static, they hold
	 * only one pending request at a time.
	 */
	public static JSONArray args;
    public static  String action;
    public static CallbackContext callbackContext;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mWeiboAuth = new AuthInfo(WBShareActivity.this.getApplicationContext(), 
                getResources().getString(R.string.SinaAppId), getResources().getString(R.string.SinaRedirectUrl), SCOPE);
		Log.e("dev_a", "sso登陆");
		mSsoHandler = new SsoHandler(WBShareActivity.this, mWeiboAuth);
		// Authorization starts at once; the activity sets no content view of its own and only
		// hosts the SSO flow and its results.
		mSsoHandler.authorize(new AuthListener());
	}
	 @Override
	 public void onActivityResult(int requestCode, int resultCode, Intent data) {
		 super.onActivityResult(requestCode, resultCode, data);
		 Log.e("dev_a", "onActivityResult");
	     // Forwarding the result lets the SsoHandler complete authorization and call AuthListener.
	     if (mSsoHandler != null) {
	    	 Log.e("dev_a", "onActivityResult-i");
	         mSsoHandler.authorizeCallBack(requestCode, resultCode, data);
	    }
	 }
    @Override
	public void onResponse(BaseResponse baseResp) {
		Log.e("dev_a", "onResponse");
		// 0: ok, 1: cancelled, 2: failed
		switch (baseResp.errCode) {
		case 0:
			 callbackContext.success("success");
			 break;
		case 1:
			 callbackContext.error("取消");
             break;
		case 2:
        	callbackContext.error(baseResp.errMsg);
            break;
		}
		finish();
	}
    @Override
	public void onNewIntent(Intent intent) {
		super.onNewIntent(intent);
		Log.e("dev_a", "onNewIntent");
		// The share API parses the returned intent and reports its outcome to onResponse on this
		// activity.
		mWeiboShareAPI.handleWeiboResponse(intent, this);
	}
    /**
     *  Weibo auth listener
     */
    private class AuthListener implements WeiboAuthListener {
        public void onComplete(Bundle values) {
            // Built from the authorization bundle; its uid and token string are what the login
            // path returns.
            Oauth2AccessToken mAccessToken = Oauth2AccessToken
                    .parseAccessToken(values);
            Log.e("dev_a", "uid:" + mAccessToken.getUid());
            if("login".equals(action))
            {
            	// Login path answers with an object such as {"uid": ..., "token": ...} and then
            	// closes the activity.
            	JSONObject json= new JSONObject();
				try {
					 json.put("uid",mAccessToken.getUid());
					 json.put("token", mAccessToken.getToken());
				} catch (JSONException e) {
					callbackContext.error(e.getMessage());
					finish();
				}
				callbackContext.success(json);
					finish();
			}
            else
            {
            	Log.e("dev_a", "分享微博");
            	// Share path: the share API is created and registered only after authorization,
            	// then the message is sent with the fresh access token.
            	mWeiboShareAPI = WeiboShareSDK.createWeiboAPI(getBaseContext(),getResources().getString(R.string.SinaAppId));
        		mWeiboShareAPI.registerApp();
        		sendMultiMessage(mAccessToken.getToken());
            }
        }

        /**
         * Cancelling authorization reports the same cancel string used by onResponse and closes
         * the activity.
         */
        @Override
        public void onCancel() {
            callbackContext.error("取消");
            finish();
        }

        @Override
        public void onWeiboException(WeiboException e) {
        	callbackContext.error(e.getMessage());
			finish();
        }
    }
    /**
     * Builds the message from args laid out as [kind, text, imagePath]. The text is always
     * args[1], and when kind is not "0" an image is decoded from the file at args[2]. So
     * ["1","Hello","/sdcard/p.jpg"] sends text plus picture, while ["0","Hello"] sends text only.
     */
    private void sendMultiMessage(String accessToken) {
    	Log.e("dev_a", "发送微博");
    	// 1. 初始化微博的分享消息
        WeiboMultiMessage weiboMessage = new WeiboMultiMessage();
        try {
        	TextObject textObject = new TextObject();
            textObject.text = args.getString(1);
            weiboMessage.textObject = textObject;
            
            if(!"0".equals(args.getString(0)))
            {
            	ImageObject imageObject = new ImageObject();
    			Bitmap bitmap = null;
    			File file = new File(args.getString(2));
    			if (file.exists()) {
    				bitmap = BitmapFactory.decodeFile(args.getString(2));
    			}
    			imageObject.setImageObject(bitmap);
    			NLog.e("dev_c", String.valueOf(bitmap.getByteCount()));
    			weiboMessage.imageObject = imageObject;
            }
		} catch (Exception e) {
			// Any failure while building the message, such as a missing image file, reports the
			// error and finishes the activity without sending the request.
			callbackContext.error(e.getMessage());
			finish();
			return;
		}
        // 2. 初始化从第三方到微博的消息请求
        SendMultiMessageToWeiboRequest request = new SendMultiMessageToWeiboRequest();
        // 用transaction唯一标识一个请求
        request.transaction = String.valueOf(System.currentTimeMillis());
        request.multiMessage = weiboMessage;
        // 3. 发送请求消息到微博，唤起微博分享界面
        mWeiboShareAPI.sendRequest(WBShareActivity.this, request, mWeiboAuth, accessToken,new SendMessageCallback());
    }
    
	/**
	 *   share callback
	 */
	private class SendMessageCallback implements WeiboAuthListener{
        /**
         * Each outcome of sendRequest answers JavaScript once and closes the activity.
         */
        @Override
        public void onWeiboException(WeiboException e) {
        	callbackContext.error(e.getMessage());
			finish();
        }

        @Override
        public void onComplete(Bundle bundle) {
        	 Log.e("dev_a", "成功！");
			 callbackContext.success("success");
			 finish();
        }

        @Override
        public void onCancel() {
        	 callbackContext.error("取消");
             finish();
        }
	}
}
