/*
 * Checks WXEntryActivity's two paths: a share request made while WeChat is absent, and WeChat's
 * replies coming back to it. In the first, WeixinPlugin starts the entry activity with isSendToWX
 * set, and the test builds that activity from the plugin's intent. In the second, the test builds
 * the intent that WeChat's SDK would deliver and sets the static WXEntryActivity.callbackContext
 * before each build. It then reads the answer from that callback.
 */
package com.philips.gopure3.wxapi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;

import com.philips.gopure3.AppHost;
import com.philips.gopure3.AppHost.Callback;
import com.philips.gopure3.GoPure3;
import com.philips.gopure3.R;
import com.tencent.mm.opensdk.modelbase.BaseResp;
import com.tencent.mm.opensdk.modelmsg.SendMessageToWX;

import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class WXEntryActivityTest {

	@Test
	public void withoutWeChatTheRequestAnswersNoWeChat() throws Exception {
		GoPure3 activity = AppHost.start();
		CordovaPlugin plugin = AppHost.plugin("WeixinPlugin");
		Callback callback = new Callback();
		// Share arguments are a type flag, "0" for text, followed by the text. execute must accept
		// the action.
		assertTrue(plugin.execute("share", new JSONArray().put("0").put("clean air"), callback));
		Intent started = shadowOf(activity).getNextStartedActivity();
		// isSendToWX marks this intent as an outgoing request rather than a reply from WeChat.
		assertTrue(started.getBooleanExtra("isSendToWX", false));

		WXEntryActivity entry = Robolectric.buildActivity(WXEntryActivity.class, started).create().get();
		// With WeChat absent, the answer is the app's no_wechat string resource, and the entry
		// activity finishes during create().
		assertEquals(activity.getString(R.string.no_wechat), callback.next().getStrMessage());
		assertTrue(entry.isFinishing());
	}

	/** WeChat's answer to a share, delivered as WeChat's SDK delivers it to the entry activity. */
	private static Intent answerFromWeChat(int errCode, String errStr) {
		SendMessageToWX.Resp resp = new SendMessageToWX.Resp();
		resp.errCode = errCode;
		resp.errStr = errStr;
		Bundle extras = new Bundle();
		// The reply object writes its fields, including errCode and errStr, into the bundle, so
		// the SDK can rebuild them on the receiving side.
		resp.toBundle(extras);
		String content = "weixin://sendresp";
		// The content, SDK version 1 and package values appear both as extras and as arguments to
		// the checksum extra's call, so changing one means changing both.
		return new Intent().putExtras(extras).putExtra("wx_token_key", "com.tencent.mm.openapi.token")
				.putExtra("_mmessage_content", content).putExtra("_mmessage_sdkVersion", 1)
				.putExtra("_mmessage_appPackage", "com.tencent.mm")
				.putExtra("_mmessage_checksum", com.tencent.mm.opensdk.channel.a.a.a(content, 1, "com.tencent.mm"))
				.putExtra("_wxapi_command_type", resp.getType());
	}

	@Test
	public void weChatsResponseAnswersTheCallback() throws Exception {
		AppHost.start();
		Callback ok = new Callback();
		// callbackContext is static, so each reply answers whichever callback was set last. It
		// must be set before each build.
		WXEntryActivity.callbackContext = ok;
		Robolectric.buildActivity(WXEntryActivity.class, answerFromWeChat(BaseResp.ErrCode.ERR_OK, null)).create();
		assertEquals("success", ok.next().getStrMessage());

		Callback cancelled = new Callback();
		WXEntryActivity.callbackContext = cancelled;
		// A user-cancel code is answered with the fixed text checked below, not with errStr, which
		// is null here.
		Robolectric.buildActivity(WXEntryActivity.class, answerFromWeChat(BaseResp.ErrCode.ERR_USER_CANCEL, null)).create();
		assertEquals("取消", cancelled.next().getStrMessage());

		Callback failed = new Callback();
		WXEntryActivity.callbackContext = failed;
		Robolectric.buildActivity(WXEntryActivity.class, answerFromWeChat(BaseResp.ErrCode.ERR_SENT_FAILED, "sent failed"))
				.create();
		// A send failure passes its errStr, here sent failed, straight through as the callback
		// message.
		assertEquals("sent failed", failed.next().getStrMessage());
	}
}
