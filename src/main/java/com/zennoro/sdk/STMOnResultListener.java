/*
 * Async callback that receives either a single result or an error code with a message.
 */
package com.zennoro.sdk;

public interface STMOnResultListener<T> {

    public void onSuccess(T result);

    public void onFailure(int code, String message);
}
