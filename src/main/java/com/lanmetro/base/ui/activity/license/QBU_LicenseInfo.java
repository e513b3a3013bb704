package com.lanmetro.base.ui.activity.license;

/**
 * One row of the licence list: the name shown and the URL of the licence text.
 */
public class QBU_LicenseInfo
{
    /**
     * Both fields are final; an instance does not change after it is built.
     */
    private final String mLicenseDisplayName;
    private final String mLicenseUrl;

    public QBU_LicenseInfo(int licenseType, String displayName, String url)
    {
        mLicenseDisplayName = displayName;
        mLicenseUrl = url;
    }

    public String getLicenseDisplayName()
    {
        return mLicenseDisplayName;
    }

    public String getLicenseUrl()
    {
        return mLicenseUrl;
    }
}
