package com.zennoro.sdk;

/**
 * 行程模式
 */
public class STMTripMode {
	/**
	 * SDK自动识别的行程模式
	 */
	public static final int AUTO = 0;
	
	/**
	 * 手动行程刚开始的时候
	 */
	public static final int MANUAL = 1;
	
	/**
	 * 全手动行程可以继续时的模式
	 */
	public static final int FULL_MANUAL_CONTINUE = 2;
	
	/**
	 * 全手动模式使用结束后重新开始时
	 */
	public static final int FULL_MANUAL_RESTART = 3;
}
