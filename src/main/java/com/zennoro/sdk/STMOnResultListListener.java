package com.zennoro.sdk;

import java.util.List;

/**
 * Async callback that receives either a result list or an error code with a message.
 */
public interface STMOnResultListListener<T> {

    public void onSuccess(List<T> result);

    public void onFailure(int code, String message);
}
