package com.zennoro.sdk.network;

import android.os.Handler;
import android.os.Looper;

import com.zennoro.sdk.STMError;
import com.zennoro.sdk.util.KeyValue;
import com.zennoro.sdk.util.SdkLogger;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.URLEncoder;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

/**
 * One request to the SDK's server, sent off the main thread when execute (or setCallback) is
 * called; the callback runs on the main thread. The result code follows the server's "code"
 * header (200 when it is missing); 1201 to 1204 stand for connect, timeout, unknown host and
 * other failures.
 */
public class HttpRequest {
	public static final int GET = 0;
	public static final int POST = 1;
	private static final String HOST = "api.telematics.example/v1";

	private final String path;
	private final int method;
	private boolean useHttps;
	private final List<KeyValue> queryParams = new ArrayList<KeyValue>();
	private final List<KeyValue> params = new ArrayList<KeyValue>();
	private final List<KeyValue> headers = new ArrayList<KeyValue>();
	private int responseCode = 1000;
	private int resultCode = 1000;

	/**
	 * @param environment both environments use the same server
	 * @param method GET (0) or POST (1)
	 */
	public HttpRequest(String path, int environment, int method) {
		this.path = path;
		this.method = method;
	}

	public void enableHttps() {
		useHttps = true;
	}

	/** A parameter of the URL's query. */
	public void addQueryParam(KeyValue kv) {
		queryParams.add(kv);
	}

	/** A parameter of the form body of a POST. */
	public void addParam(KeyValue kv) {
		params.add(kv);
	}

	public void addHeader(KeyValue kv) {
		headers.add(kv);
	}

	public void setCallback(RequestCallback callback) {
		execute(callback);
	}

	public void execute(final RequestCallback callback) {
		final Handler main = new Handler(Looper.getMainLooper());
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String body = send();
				main.post(new Runnable() {
					@Override
					public void run() {
						if (responseCode == HttpURLConnection.HTTP_OK && resultCode == 200) {
							callback.onSuccess(body);
						} else {
							callback.onFailure(responseCode, resultCode);
						}
					}
				});
			}
		}, "HttpRequest " + path).start();
	}

	private static String encode(List<KeyValue> list) throws UnsupportedEncodingException {
		StringBuilder query = new StringBuilder();
		for (KeyValue kv : list) {
			if (query.length() > 0) {
				query.append('&');
			}
			query.append(kv.key).append('=').append(kv.value == null ? "" : URLEncoder.encode(kv.value, "UTF-8"));
		}
		return query.toString();
	}

	private String send() {
		HttpURLConnection connection = null;
		try {
			String query = encode(queryParams);
			URL url = new URL((useHttps ? "https://" : "http://") + HOST + path + (query.length() > 0 ? "?" + query : ""));
			connection = (HttpURLConnection) url.openConnection();
			connection.setRequestMethod(method == POST ? "POST" : "GET");
			connection.setConnectTimeout(30000);
			connection.setReadTimeout(30000);
			connection.setUseCaches(false);
			for (KeyValue kv : headers) {
				connection.setRequestProperty(kv.key, kv.value);
			}
			if (method == POST) {
				connection.setDoOutput(true);
				connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
				OutputStream out = connection.getOutputStream();
				out.write(encode(params).getBytes("UTF-8"));
				out.close();
			}
			responseCode = connection.getResponseCode();
			String code = connection.getHeaderField("code");
			resultCode = 200;
			if (code != null) {
				try {
					resultCode = Integer.parseInt(code);
				} catch (NumberFormatException e) {
					resultCode = STMError.ERR_NETWORK_REQUEST_ERROR;
				}
			}
			SdkLogger.debug("HttpRequest", path + " response:" + responseCode + " result:" + resultCode);
			if (responseCode == HttpURLConnection.HTTP_OK && resultCode == 200) {
				InputStream in = connection.getInputStream();
				ByteArrayOutputStream body = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				for (int n; (n = in.read(buffer)) > 0;) {
					body.write(buffer, 0, n);
				}
				in.close();
				return body.toString("UTF-8");
			}
		} catch (SocketTimeoutException e) {
			resultCode = STMError.ERR_NETWORK_CONNECT_TIMEOUT;
		} catch (ConnectException e) {
			resultCode = STMError.ERR_NETWORK_CONNECT_FAILED;
		} catch (UnknownHostException e) {
			resultCode = STMError.ERR_NETWORK_SERVER_UNREACHED;
		} catch (Exception e) {
			resultCode = STMError.ERR_NETWORK_REQUEST_ERROR;
		} finally {
			if (connection != null) {
				connection.disconnect();
			}
		}
		return "";
	}
}
