package com.lanmetro.common.library.util;

/**
 * Progress of a file transfer: bytes done so far, the percentage and the average speed.
 */
public interface QCL_PercentageListener {

	/**
	 * Running total of the transfer, not the bytes since the last call.
	 */
	void notifyInfo(long transferredBytes);

	void notifyProgress(int percentage);

	void notifyAverageSpeed(float averageSpeed);
}
