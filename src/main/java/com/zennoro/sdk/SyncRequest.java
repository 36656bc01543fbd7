/*
 * Sends one HTTP request to a fixed telematics host and returns the response body as a string. A
 * caller constructs it with a path and environment, may call enableHttps and addParam, then calls
 * sendGet or sendPost, and afterwards reads getResponseCode and getResultCode. Both send methods
 * share buildQuery for the parameters. Each records the HTTP status and a result code taken from
 * the "code" response header, and reads the body only when both equal 200. Network failures are
 * mapped to STMError constants in resultCode, and the returned body is then empty.
 */
package com.zennoro.sdk;

import com.zennoro.sdk.util.KeyValue;
import com.zennoro.sdk.util.SdkLogger;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.net.ConnectException;
import java.net.HttpURLConnection;
import java.net.SocketTimeoutException;
import java.net.URL;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.List;

final class SyncRequest {
    final TripSyncWorker client;
    private String path;
    private int environment;
    private boolean useHttps;
    private List<KeyValue> params;

    /**
     * Both codes start at 1000 and keep that value until a send overwrites them, so reading them
     * before any send returns 1000.
     */
    private int responseCode;
    private int resultCode;

    public SyncRequest(TripSyncWorker client, String path, int environment) {
		this.client = client;
        useHttps = false;
        responseCode = 1000;
        resultCode = 1000;
        this.path = path;
        this.params = new ArrayList<>();
        this.environment = environment;
    }

    public final void enableHttps() {
        useHttps = true;
    }

    public final void addParam(KeyValue kv) {
        this.params.add(kv);
    }

    /**
     * Joins params in insertion order as key=value pairs separated by "&". Each pair appends a
     * trailing "&" and the last one is then deleted, so (a,1),(b,2) gives "a=1&b=2". An empty list
     * gives "" because the deletion is skipped.
     */
    private String buildQuery() {
        StringBuilder url = new StringBuilder();
        int size = this.params.size();
        if (size > 0) {
            for (KeyValue kv : this.params) {
                url.append(kv.key);
                url.append("=");
                url.append(kv.value);
                url.append("&");
            }
            url.deleteCharAt(url.length() - 1);
        }
        return url.toString();
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    public final int getResultCode() {
        return this.resultCode;
    }

    public final String sendGet() {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        InputStreamReader isr = null;
        InputStream is = null;
        StringBuffer resp = new StringBuffer();
        String host = null;
        if (this.environment == 0) {
            host = "api.telematics.example/v1";
        } else if (this.environment == 1) {
            host = "api.telematics.example/v1";
        }
        try {
            URL url = null;
            // The "?" is added only for a non-empty query, so a request with no params gets the
            // bare path.
            String query = buildQuery();
            if (this.useHttps) {
                if (query.length() > 0) {
                    url = new URL(String.format("https://%s%s?%s", host, this.path, query));
                } else {
                    url = new URL(String.format("https://%s%s", host, this.path));
                }
            } else {
                if (query.length() > 0) {
                    url = new URL(String.format("http://%s%s?%s", host, this.path, query));
                } else {
                    url = new URL(String.format("http://%s%s", host, this.path));
                }
            }

            urlConnection = (HttpURLConnection) url.openConnection();
            urlConnection.setRequestMethod("GET");
            urlConnection.setConnectTimeout(30000);
            urlConnection.setReadTimeout(30000);
            urlConnection.setUseCaches(false);

            SdkLogger.debug("SyncUserData", "urlConnection:" + urlConnection);

            // getResponseCode opens the connection and sends the request, so every setting above
            // has to be applied before this line.
            this.responseCode = urlConnection.getResponseCode();
            String code = urlConnection.getHeaderField("code");
            // a missing "code" header counts as success
            if (code != null) {
                // If the header is not a number, the parse fails and resultCode keeps its previous
                // value, such as the initial 1000, so the body is not read.
                try {
                    this.resultCode = Integer.parseInt(code);
                }
                catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                this.resultCode = 200;
            }

            SdkLogger.debug("SyncUserData", "mRespCode:" + this.responseCode
                    + " mResultCode:" + this.resultCode);
            // A body is read only when both the HTTP status and the header code are 200; otherwise
            // resp stays empty and the caller must check the codes to tell failure from an empty
            // reply.
            if ((this.responseCode == HttpURLConnection.HTTP_OK) 
                    && (this.resultCode == 200)) {
                is = urlConnection.getInputStream();
                isr = new InputStreamReader(is);
                reader = new BufferedReader(isr);
                String tmpStr = null;
                // readLine drops line terminators, so a multi-line body comes back as one joined
                // line.
                while ((tmpStr = reader.readLine()) != null) {
                    resp.append(tmpStr);
                }
                reader.close();
                isr.close();
                is.close();
            }
        } catch (SocketTimeoutException e) {
            // Catches run from the specific network exceptions down to Exception. A timeout, a
            // refused connection and an unresolved host each get their own STMError code, and
            // anything else, including a malformed URL, gets ERR_NETWORK_REQUEST_ERROR.
            this.resultCode = STMError.ERR_NETWORK_CONNECT_TIMEOUT;
            e.printStackTrace();
        } catch (ConnectException e) {
            this.resultCode = STMError.ERR_NETWORK_CONNECT_FAILED;
            e.printStackTrace();
        } catch (UnknownHostException e) {
            this.resultCode = STMError.ERR_NETWORK_SERVER_UNREACHED;
            e.printStackTrace();
        } catch (Exception e) {
            this.resultCode = STMError.ERR_NETWORK_REQUEST_ERROR;
            e.printStackTrace();
        } finally {
            urlConnection.disconnect();
        }
        return resp.toString();
    }

    public final String sendPost() {
        HttpURLConnection urlConnection = null;
        BufferedReader reader = null;
        InputStreamReader isr = null;
		InputStream is = null;
		StringBuffer resp = new StringBuffer();
        String host = null;
        if (this.environment == 0) {
        	host = "api.telematics.example/v1";
        } else if (this.environment == 1) {
        	host = "api.telematics.example/v1";
        }
        try {
			URL url = null;
            if (this.useHttps) {
                // Unlike sendGet, no query is put in the URL; the parameters travel in the request
                // body instead.
                url = new URL(String.format("https://%s%s", host, this.path));
            }
            else {
                url = new URL(String.format("http://%s%s", host, this.path));
            }
            
			urlConnection = (HttpURLConnection) url.openConnection();
			urlConnection.setRequestMethod("POST");
			urlConnection.setConnectTimeout(30000);
			urlConnection.setReadTimeout(30000);
			urlConnection.setUseCaches(false);

			// setDoOutput must be true before getOutputStream is called, and the body has to be
			// written before getResponseCode below triggers the exchange.
			urlConnection.setDoOutput(true);
            urlConnection.setDoInput(true);
			String request = buildQuery();
            if (request != null) {
                // The query string is sent as the UTF-8 request body; with no params an empty body
                // is written.
                OutputStreamWriter out = new OutputStreamWriter( 
                       urlConnection.getOutputStream(),"utf-8" );
               out.write(request); 
               out.flush(); 
               out.close();
            }
            
            SdkLogger.debug("SyncUserData", "urlConnection:" + urlConnection);
            this.responseCode = urlConnection.getResponseCode();
            String code = urlConnection.getHeaderField("code");
            // a missing "code" header counts as success
			if (code != null) {
			    try {
			        this.resultCode = Integer.parseInt(code);
			    }
			    catch (Exception e) {
                    e.printStackTrace();
                }
			} else {
			    this.resultCode = 200;
			}

            SdkLogger.debug("SyncUserData", "mRespCode:" + this.responseCode 
                    + " mResultCode:" + this.resultCode);
			// Same rule as in sendGet: only a 200 status together with a 200 or absent code header
			// lets the body be read and returned.
			if ((this.responseCode == HttpURLConnection.HTTP_OK) 
					&& (this.resultCode == 200)) {
                is = urlConnection.getInputStream();
                isr = new InputStreamReader(is);
                reader = new BufferedReader(isr);
                String tmpStr = null;
                while((tmpStr = reader.readLine()) != null)    {  
                    resp.append(tmpStr);  
                }  
                reader.close();
                isr.close();
            	is.close();
			}
        } catch (SocketTimeoutException e) {
            this.resultCode = STMError.ERR_NETWORK_CONNECT_TIMEOUT;
            e.printStackTrace();
        } catch (ConnectException e) {
            this.resultCode = STMError.ERR_NETWORK_CONNECT_FAILED;
            e.printStackTrace();
        } catch (UnknownHostException e) {
            this.resultCode = STMError.ERR_NETWORK_SERVER_UNREACHED;
            e.printStackTrace();
        } catch (Exception e) {
            this.resultCode = STMError.ERR_NETWORK_REQUEST_ERROR;
            e.printStackTrace();
        } finally {
            urlConnection.disconnect();
        }
        return resp.toString();
    }

}
