/*
 * Downloads an upgrade file behind a progress dialog. showUpgradeDialog builds the dialog on the
 * UI thread and starts a background task that streams a fixed URL into the external storage root,
 * reporting progress in KB. When the download ends, the saved path is pushed to the page through
 * uploadFilePath. On failure the dialog is closed and an error dialog is shown, and dismissing
 * that dialog sends an OK result of 0 to the stored callback. The progress dialog field is shared
 * by both threads, and its showing state is how the download detects cancellation.
 */
package com.neusoft.plugins;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Environment;
import android.util.Log;

import com.philips.gopure3.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;

import org.apache.cordova.CallbackContext;
import org.apache.cordova.CordovaPlugin;
import org.apache.cordova.PluginResult;
import org.json.JSONArray;

public class UpgradeDialog extends CordovaPlugin{

	private CallbackContext callbackContext = null;// Callback上下文，你可以通过这个来返回你要返回给javascript的结果  
	private static final String SHOWUPGRADEDIALOG = "showUpgradeDialog";
	private ProgressDialog mProgressDialog;
	private String upgradeURL;
	private static final String TAG = "UpgradeDialog";
	/**
	 * Set by the background task and then read on the UI thread when the path is posted to the
	 * page.
	 */
	private String upgradeFilePath;
	
	@Override
	public boolean execute(String action, JSONArray args, CallbackContext callbackContext) {
		   
		boolean result = false;
		try {		
		    this.callbackContext = callbackContext;
			// A successful showUpgradeDialog does not answer the callback right away; only
			// errorDialogShow uses it later. Other actions return true with no reply.
			if (action.equals(SHOWUPGRADEDIALOG)) {
				upgradeURL = "https://downloads.example/web/download/0GP3_OTAFunctionTest.bin";
				this.updateshow();	
				
			}
			
			result = true;
		} 
		catch (Exception e) {
			
		}
		
		return result;

	}
	
	/**
	 * The dialog must be built and the AsyncTask started on the UI thread, so both happen inside
	 * the posted runnable.
	 */
	public synchronized void updateshow() {
		Runnable runnable = new Runnable() {
			public void run() {
				 
					 mProgressDialog = new ProgressDialog(cordova.getActivity());
						 
					mProgressDialog.setMessage(cordova.getActivity().getString(R.string.updating));
					mProgressDialog.setIndeterminate(false);
					mProgressDialog.setMax(100);
					// Progress and max are both divided by 1024 before they are set, so the
					// numbers shown are in KB.
					mProgressDialog.setProgressNumberFormat("%1d KB/%2d KB");
					mProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
					mProgressDialog.setCancelable(false);

					// The button is labelled as cancel. Clicking it dismisses the dialog, which
					// makes isShowing false, and that is what stops the download loop.
					mProgressDialog.setButton(ProgressDialog.BUTTON_POSITIVE,cordova.getActivity().getString(R.string.dialog_button_cancel),closeDialogListener);
				 
						mProgressDialog.show();
						 DownloadFileAsync mTask = new DownloadFileAsync();
						 mTask.execute();										  
				
			}
		};
		cordova.getActivity().runOnUiThread(runnable);
	}

	/**
	 * Posts itself to the UI thread, so it can be called from doInBackground.
	 */
	public synchronized void errorDialogShow(final String msg) {
		
		Runnable runnable = new Runnable() {
			public void run() {
		AlertDialog.Builder dlg = new AlertDialog.Builder(
				cordova.getActivity());
		dlg.setMessage(msg);
		dlg.setTitle(null);
		dlg.setCancelable(true);
		dlg.setPositiveButton(cordova.getActivity().getString(R.string.dialog_button_cancel),
				new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int i) {
						dialog.dismiss();
						 // Both the button and a back-press cancel send the same OK result of 0.
						 callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 0));
					}
				});

		dlg.setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				dialog.dismiss();
				 callbackContext.sendPluginResult(new PluginResult(PluginResult.Status.OK, 0));
			} });
		dlg.create();
		dlg.show();
			}
		};
			
		cordova.getActivity().runOnUiThread(runnable);
	}
	
	 
		
	
	/**
	 * The task ignores its parameters and reads the upgradeURL field instead.
	 */
	class DownloadFileAsync extends AsyncTask<String, String, String> {
		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			mProgressDialog.setProgress(0);
		}

		@Override
		protected String doInBackground(String... aurl) {
			int count;
			try {

				if (upgradeURL != null) { // 如果你没有传，就是会报错
					URL url = new URL(upgradeURL);
					HttpURLConnection connection = (HttpURLConnection) url
							.openConnection();

					upgradeURL = connection.getURL().toString();

					connection.connect();

					// 文件大小
					InputStream inputStream = connection.getInputStream();
					int lenghtOfFile = connection.getContentLength();
					Log.e("TAG", "len=" + lenghtOfFile);
					// An unknown length of -1 gives a max of 0 by integer division; a length of
					// 1,536,000 bytes gives 1500.
					mProgressDialog.setMax(lenghtOfFile / 1024);

					// The substring keeps the leading "/", so ".../name.bin" produces the child
					// "/name.bin" under external storage.
					File savedFile = new File(Environment
							.getExternalStorageDirectory(), upgradeURL
							.substring(upgradeURL.lastIndexOf("/")));
					Log.e("TAG", savedFile.getPath());

					FileOutputStream outputStream = new FileOutputStream(
							savedFile);

					long total = 0;
					byte[] buffer = new byte[1024];
					while ((count = inputStream.read(buffer)) > 0) {
						// Checked before each 1 KB chunk is written; on cancel the partial file is
						// deleted and the task returns early.
						if (!mProgressDialog.isShowing()) { // 判断是否点击了取消
							outputStream.close();
							inputStream.close();
							connection.disconnect();
							savedFile.delete();
							return null;
						}
						outputStream.write(buffer, 0, count);
						total += count;
						// The cast applies to total before the division, so 5,000 bytes read
						// reports 4 KB.
						publishProgress("" + (int) total / 1024);
						Log.e("TAG", "total" + total + "len1" + count);
					}
					Log.e("TAG", "done");
					inputStream.close();
					connection.disconnect();
					outputStream.close();
					
					upgradeFilePath = savedFile.getAbsolutePath();
					
					cordova.getActivity().runOnUiThread(new Runnable(){			
						 				
								 @Override
								 public void run() {
									 NLog.i(TAG, "MESSAGE_DOWNLOAD_OK");
									 NLog.i(TAG, upgradeFilePath);
									 webView.loadUrl("javascript: uploadFilePath( '" + upgradeFilePath + "' )");
									 }});
					
				} else {

					if (mProgressDialog.isShowing()) {
						mProgressDialog.dismiss();
						
					}
					errorDialogShow("升级路径异常，请稍后重试");
				}
			} catch (Exception e) {
				Log.e("TAG", "error");
				e.printStackTrace();
				if (mProgressDialog.isShowing()) {
					mProgressDialog.dismiss();
					
				}
				
				errorDialogShow("网络连接异常，请稍后重试");
			}
			// The result is not used; onPostExecute only closes the dialog if it is still showing.
			return null;
		}

		@Override
		protected void onProgressUpdate(String... progress) {
			mProgressDialog.setProgress(Integer.parseInt(progress[0]));
		}

		@Override
		protected void onPostExecute(String unused) {
			if (mProgressDialog.isShowing()) {
				mProgressDialog.dismiss();
			}
		}
		
	}

	final DialogInterface.OnClickListener closeDialogListener = new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
			Log.e("TAG", "cancel");			
			}
	};
			
	/**
	 * Opens the given file by its file URI with ACTION_VIEW in a new task; nothing in this class
	 * calls it.
	 */
	public void startUpdateClient(String updatePath)
	{
		File file = new File(updatePath);
		Uri packageUri = Uri.fromFile(file); //将File类型转换为Uri类型
		Intent i = new Intent(Intent.ACTION_VIEW, packageUri);
		i.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		cordova.getActivity().startActivity(i);
	}
	
}
