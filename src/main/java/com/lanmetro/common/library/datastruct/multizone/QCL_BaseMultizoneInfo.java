package com.lanmetro.common.library.datastruct.multizone;

/**
 * What every multizone output device has in common: its ID, name and a label of its kind.
 */
public class QCL_BaseMultizoneInfo {
    /**
     * Protected and without accessors, so only subclasses and this package can read them.
     */
    protected String deviceID = "";
    protected String deviceName = "";
    protected String deviceType = "";
}
