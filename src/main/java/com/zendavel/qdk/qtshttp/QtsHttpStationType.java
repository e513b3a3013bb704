package com.zendavel.qdk.qtshttp;

/**
 * The station a login goes to; it picks the ports used and, for a station, the check that the
 * station is enabled.
 */
public enum QtsHttpStationType {
    QTS_HTTP_STATION_TYPE_SYSTEM,
    /**
     * A new value here gets the system ports and no enabled check.
     */
    QTS_HTTP_STATION_TYPE_VIDEO_STATION
}
