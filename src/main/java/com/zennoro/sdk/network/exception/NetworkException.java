package com.zennoro.sdk.network.exception;

/**
 * @Description 网络相关异常处理类
 *
 */
public final class NetworkException extends Exception {

    /**
     * A fixed serial ID keeps serialized instances compatible.
     */
    private static final long serialVersionUID = 2403172912345934644L;

    /**
     * Constructor with parameter
     * @param message error info.
     */
    public NetworkException(String message) {
        super(message);
    }
}
