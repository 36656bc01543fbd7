package com.zennoro.sdk;

/**
 * 定义行为动作类型，分别是硬加速、硬减速、硬转弯、急转弯、高速转弯
 *
 */

public class STMTripSafeType {
	/**
	 * 良好行驶状态
	 */
	public static final int GOOD = 0;
	
	/**
	 * 急加速行为
	 */
	public static final int HARD_ACCELERATION = 1;
	
	/**
	 * 急减速行为
	 */
	public static final int AGGRESSIVE_BREAKING = 1 << 1;
	
	/**
	 * 急转弯行为
	 */
	public static final int HIGH_SPEED_TURNING = 1 << 2;
	
	/**
	 * 转弯幅度大行为
	 */
	public static final int HARDING_TURNING = 1 << 3;
	
	/**
	 * 转弯幅度小行为。
	 */
	public static final int GREAT_TURNING = 1 << 4;
	
	/**
	 * 慢起步行为
	 */
	public static final int SMOOTH_STARTUP =  1 << 5;
	
	/**
	 * 慢停车行为
	 */
	public static final int SMOOTH_PARKING =  1 << 6;
}
