/*
 * Polls a condition for at most 400 rounds of 25 ms. Each round runs queued main-looper tasks, and
 * the method fails with "timed out" if the condition never holds.
 */
package com.pelletia.jxhd;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import java.util.function.BooleanSupplier;

/** 等待异步应答：HTTP 回调在主线程的 Looper 上到达 */
public final class Waits {
	private Waits() {
	}

	/** 最多约 10 秒；条件只在成立前反复求值 */
	public static void until(BooleanSupplier done) {
		boolean ok = false;
		// The assignment inside the loop test keeps the latest result, so ok is true exactly when
		// the condition held before the rounds ran out.
		for (int i = 0; i < 400 && !(ok = done.getAsBoolean()); i++) {
			shadowOf(Looper.getMainLooper()).idle();
			try {
				Thread.sleep(25);
			} catch (InterruptedException e) {
				throw new RuntimeException(e);
			}
		}
		// A last idle runs tasks posted just before the condition became true.
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue("timed out", ok);
	}
}
