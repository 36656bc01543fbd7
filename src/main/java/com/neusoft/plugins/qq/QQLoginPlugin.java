/*
 * Bridges Cordova actions to the Tencent QQ SDK: login, sharing to QQ and QZone, and posting to
 * Tencent Weibo. Each execute call builds a fresh Tencent client from the app id resource and logs
 * it out before dispatching on the action. The SDK calls are posted to the UI thread, except the
 * QQ share, which goes to Cordova's thread pool. Results reach JavaScript later through the call's
 * CallbackContext from the SDK listeners. execute itself returns true whenever reading the
 * arguments does not throw.
 */
package com.neusoft.plugins.qq;

import android.os.Bundle;

import com.philips.gopure3.R;
import com.tencent.connect.UserInfo;
import com.tencent.t.Weibo;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.util.ArrayList;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class QQLoginPlugin extends CordovaPlugin {

    private Tencent mTencent;

    @Override
    public boolean execute(String action, JSONArray args,
                           CallbackContext callbackContext) throws JSONException {

        mTencent = Tencent
                .createInstance(cordova.getActivity().getResources().getString(R.string.QQAppId),cordova.getActivity().getBaseContext());
        mTencent.logout(cordova.getActivity().getApplicationContext());
        if ("login".equals(action)) {
            // On successful login, doComplete requests the user's profile with the new token and
            // hands that listener both the login values and the callback, so JavaScript is
            // answered from there. Cancel keeps the base no-op, so a cancelled login sends no
            // callback.
            IUiListener listener = new BaseUiListener() {
                @Override
                protected void doComplete(JSONObject values) {
                    UserInfo mInfo = new UserInfo(cordova.getActivity(),
                            mTencent.getQQToken());
                    mInfo.getUserInfo(new BaseUIListener(cordova.getActivity().getBaseContext(), "get_simple_userinfo",values,callbackContext));
				}
                @Override
                public void onError(UiError e) {
                    callbackContext.error(e.errorMessage);
                }
            };

			Runnable runnable = new Runnable() {
				@Override
				public void run() {
					mTencent.login(cordova.getActivity(), "all", listener);
				}
			};

            // The SDK login presents its own screens, so it is started on the UI thread.
            cordova.getActivity().runOnUiThread(runnable);

        }
		else if("qqShare".equals(action)){
			// Sharing requires the QQ client to support SSO on this device; otherwise the error
			// string is returned at once.
			if(mTencent.isSupportSSOLogin(cordova.getActivity())){
				final Bundle params = new Bundle();
				// args[0] picks the form. "0" sends req_type 1 with a fixed target URL and args[1]
				// as title, e.g. ["0","Hi"]. Any other value sends req_type 5 with args[1] as a
				// local image path, e.g. ["1","/sdcard/a.png"].
				if(args.getString(0).equals("0"))
			    {
					params.putInt("req_type", 1);
					params.putString("targetUrl", "http://www.qq.com");
					params.putString("title", args.getString(1));
				}
				else
				{
					params.putInt("req_type", 5);
					params.putString("imageLocalUrl", args.getString(1));
				}
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						mTencent.shareToQQ(cordova.getActivity(), params, new IUiListener() {
							
							public void onCancel() {
							}
							@Override
							public void onComplete(Object response) {
								// The response is cast to JSONObject before being returned; the
								// cancel handler above sends nothing.
								callbackContext.success((JSONObject)response);
							}
							@Override
							public void onError(UiError e) {
								callbackContext.error(e.errorMessage);
							}
						});
					}
				};
				cordova.getThreadPool().execute(runnable);
			}
			else{
				callbackContext.error("没有安装手机QQ，请先安装手机QQ");
			}
		}
		else if ("QZoneShare".equals(action)) {
			if(mTencent.isSupportSSOLogin(cordova.getActivity())){
				final Bundle qzoneParams = new Bundle();
				qzoneParams.putInt("req_type", 1);
				qzoneParams.putString("targetUrl", "http://www.qq.com");
				qzoneParams.putString("summary", "");
				// Expects args as [title, imageUrl]. An empty imageUrl leaves the image list empty
				// rather than holding an empty string, so ["Hi",""] shares with no image.
				qzoneParams.putString("title", args.getString(0));
				ArrayList<String> imageUrls = new ArrayList<String>();
				if(!(args.getString(1).equals("")))
					imageUrls.add(args.getString(1));
				qzoneParams.putStringArrayList("imageUrl",imageUrls);
				
				Runnable runnable = new Runnable() {
					@Override
					public void run() {
						mTencent.shareToQzone(cordova.getActivity(), qzoneParams, new IUiListener() {
							public void onCancel() {
							}
							public void onError(UiError e) {
								callbackContext.error(e.errorMessage);

							}
							@Override
							public void onComplete(Object response) {
								callbackContext.success((JSONObject)response);
							}
						});
					}
				};
                cordova.getActivity().runOnUiThread(runnable);
			
			}
			else
				callbackContext.error("没有安装手机QQ，请先安装手机QQ");
		}
        else if("TQQShare".equals(action))
        {
            // With a valid session the post is sent directly; otherwise a login runs first and the
            // same post is sent from its doComplete.
            if(mTencent.isSessionValid()){
                Runnable runnable = new Runnable() {
					@Override
                    public void run() {
						Weibo mWeibo = new Weibo(cordova.getActivity(), mTencent.getQQToken());
						try {
							// args[0] "0" posts args[1] as plain text; any other value posts
							// args[1] as text with args[2] as the picture.
							if(args.getString(0).equals("0"))
                            {
								mWeibo.sendText(args.getString(1),new WBIUiListener(callbackContext));
							}
							else
							{
								mWeibo.sendPicText(args.getString(1),args.getString(2), new WBIUiListener(callbackContext));
							}
						} catch (JSONException e) {
							// A bad argument is only logged, so JavaScript receives no callback in
							// that case.
							e.printStackTrace();
						}
                    }
				};
				cordova.getActivity().runOnUiThread(runnable);
               
            }
            else{
                IUiListener listener = new BaseUiListener(){
					protected void doComplete(JSONObject values) {
						Weibo mWeibo = new Weibo(cordova.getActivity(), mTencent.getQQToken());
						try {
							if(args.getString(0).equals("0"))
	                        {
								mWeibo.sendText(args.getString(1),new WBIUiListener(callbackContext));
							}
							else
							{
								mWeibo.sendPicText(args.getString(1),args.getString(2), new WBIUiListener(callbackContext));
							}
						} catch (JSONException e) {
							e.printStackTrace();
						}
					}
                };
				Runnable runnable = new Runnable() {
					@Override
	                    public void run() {
						mTencent.login(cordova.getActivity(), "all", listener);
	                    }
				};
	            cordova.getActivity().runOnUiThread(runnable);
            }
        }
        return true;
    }

    /*
     * Base QQ listener; subclasses override doComplete and onError.
     */
    private class BaseUiListener implements IUiListener {

        @Override
        public void onComplete(Object response) {
            // The SDK delivers a plain Object; it is cast to JSONObject before reaching
            // doComplete, so a response of another type would throw ClassCastException.
            doComplete((JSONObject) response);
        }

        protected void doComplete(JSONObject values) {

        }

        @Override
        public void onError(UiError e) {

        }

        @Override
        public void onCancel() {

        }
    }

    /*
     *  qq weibo share listener
     */
    private class WBIUiListener implements IUiListener {
        private CallbackContext callbackContext;
        /**
         * Holds the CallbackContext of the call that started the post, so the Weibo result goes
         * back to that caller; cancel reports nothing.
         */
        public WBIUiListener(CallbackContext callbackContext)
        {
            this.callbackContext=callbackContext;
        }
        @Override
        public void onError(UiError e) {
            callbackContext.error(e.errorMessage);

        }
        @Override
        public void onComplete(Object response) {
            callbackContext.success((JSONObject)response);

        }

        @Override
        public void onCancel() {

        }

    }


}
