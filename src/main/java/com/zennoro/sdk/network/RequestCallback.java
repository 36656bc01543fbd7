/*
 * Receives a request's outcome: the result text, or a status code and error type.
 */
package com.zennoro.sdk.network;

/**
 * @Description 接口请求完成回调接口定义
 *
 */
public interface RequestCallback {
    void onSuccess(String result);
    void onFailure(int statusCode, int errorType);
}
