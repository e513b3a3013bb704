package com.zendavel.TransferHttpServer.Common;

/**
 * A wake-up signal between a thread that waits for data and the one that supplies it. A release
 * with no waiter is kept for the next acquire. acquire also returns after WAIT_TIMEOUT_MS without
 * a release, so the waiter can check whether it should still wait (its stream may have been
 * closed meanwhile).
 */
public class WaitMutex {

	public static final long WAIT_TIMEOUT_MS = 1000;

	private boolean mReleased = false;

	/**
	 * false only when the waiting thread is interrupted.
	 */
	public synchronized boolean acquire() {
		try {
			// A release that came before this call is taken without waiting.
			if (!mReleased) {
				wait(WAIT_TIMEOUT_MS);
			}
			// Cleared after a timeout too. true does not mean a release arrived, so the caller
			// rechecks its own condition.
			mReleased = false;
			return true;
		} catch (InterruptedException e) {
			// The interrupt flag is restored for the caller.
			Thread.currentThread().interrupt();
			return false;
		}
	}

	public synchronized void release() {
		mReleased = true;
		notifyAll();
	}
}
