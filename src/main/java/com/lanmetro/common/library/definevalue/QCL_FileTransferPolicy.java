/*
 * Constants for file transfers: a size threshold in bytes, two tables of retry waits in seconds,
 * and int codes for network choice and overwrite rule.
 */
package com.lanmetro.common.library.definevalue;

public class QCL_FileTransferPolicy {
    /**
     * Equals 10,485,760 bytes.
     */
    public static final int THRESHOLD_RESUME_FILE_SIZE_IN_BYTES = 10 * 1024 * 1024;
    public static final int THRESHOLD_AUTO_RETRY_INTERVAL_IN_SECONDS = 60;
    /**
     * Reads as 60, 60, 60, 120, 300, 600, which add up to 1200 seconds; the longer table below is
     * 60, 120, 300, 600, adding up to 1080.
     */
    public static final int[] THRESHOLDS_AUTO_RETRY_INTERVAL_IN_SECONDS = new int[]{THRESHOLD_AUTO_RETRY_INTERVAL_IN_SECONDS, THRESHOLD_AUTO_RETRY_INTERVAL_IN_SECONDS, THRESHOLD_AUTO_RETRY_INTERVAL_IN_SECONDS, THRESHOLD_AUTO_RETRY_INTERVAL_IN_SECONDS * 2, THRESHOLD_AUTO_RETRY_INTERVAL_IN_SECONDS * 5, THRESHOLD_AUTO_RETRY_INTERVAL_IN_SECONDS * 10};
    public static final int[] THRESHOLDS_LONGER_AUTO_RETRY_INTERVAL_IN_SECONDS = new int[]{THRESHOLD_AUTO_RETRY_INTERVAL_IN_SECONDS, THRESHOLD_AUTO_RETRY_INTERVAL_IN_SECONDS * 2, THRESHOLD_AUTO_RETRY_INTERVAL_IN_SECONDS * 5, THRESHOLD_AUTO_RETRY_INTERVAL_IN_SECONDS * 10};

    // Use network type
    public final static int USE_NETWORK_TYPE_ALL = 0;
    public final static int USE_NETWORK_TYPE_WIFI_ONLY = 1;

    // Overwrite rule
    public final static int OVERWRITE_RULE_OVERWRITE = 0;
    public final static int OVERWRITE_RULE_SKIP_EXISTING = 1;
}
