/*
 * Debounces rapid repeated taps with one process-wide timestamp, guarded by the class lock.
 */
package org.selreza.com.cn.utils;

/**
 * 通用工具
 */
public class CommonUtils {
	private static final long FAST_CLICK_INTERVAL = 500;
	private static long lastClickTime;

	/**
	 * True when called again within FAST_CLICK_INTERVAL ms of the last call that was let through.
	 */
	public static synchronized boolean isFastDoubleClick() {
		long time = System.currentTimeMillis();
		// Example: calls at 1000 and 1400 ms block the second, and a rejected call never moves
		// lastClickTime, so a call at 1600 passes (600 ≥ 500).
		if (time - lastClickTime < FAST_CLICK_INTERVAL) {
			return true;
		}
		lastClickTime = time;
		return false;
	}
}
