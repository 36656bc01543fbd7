package com.neusoft.plugins;

import android.content.Intent;
import android.net.Uri;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.json.JSONArray;

public class SystemShare extends CordovaPlugin {
	
	protected static final String LOG_TAG = "SystemShare";
	private CallbackContext callbackContext = null;
	

	/**
	 * Executes the request.
	 *
	 * @param action the action to execute.
	 * @param args the exec() arguments.
	 * @param callbackContext the callback context used when calling back into JavaScript.
	 * @return false if handling the action threw, true otherwise.
	*/
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		boolean result = false;
		try {	
			this.callbackContext = callbackContext;
			if (action.equals("sendSMS")) {

				this.sendSMS();
			}
			if (action.equals("sendMail")) {

				this.sendMail();
			}
			result = true;
		} 
		catch (Exception e) {

		}
		
		return result;
	}	
	
	private void sendSMS(){
		Uri smsToUri = Uri.parse("smsto:");
		Intent sendIntent = new Intent(Intent.ACTION_VIEW, smsToUri);
		sendIntent.putExtra("sms_body", "我要共享这个软件");
		sendIntent.setType("vnd.android-dir/mms-sms");		
		cordova.startActivityForResult(this, sendIntent, 1002);
		callbackContext.success();
	}
	
	private void sendMail(){

		Intent email = new Intent(Intent.ACTION_SEND);
		email.setType("plain/text");
		String emailSubject = "共享软件";
		String emailBody = "我要共享这个软件";
		email.putExtra(Intent.EXTRA_SUBJECT, emailSubject);
		email.putExtra(Intent.EXTRA_TEXT, emailBody);
		cordova.startActivityForResult(this, Intent.createChooser(email, "请选择邮件发送软件"), 1001);
		callbackContext.success();
				
	}
}
