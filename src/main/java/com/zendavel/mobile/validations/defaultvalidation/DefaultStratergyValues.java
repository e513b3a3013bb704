package com.zendavel.mobile.validations.defaultvalidation;

import android.content.Context;

import com.zendavel.mobile.validations.base.DisplayValuesStrategyImpl;

/**
 * Strategy class implementation for converting the display values of the contact
 * fields for code reduction.
 */

class DefaultStratergyValues implements DisplayValuesStrategyImpl {

    /**
     * Passes the number through unchanged, so callers get exactly what they supplied, including
     * null.
     */
    @Override
    public String getPhoneNumber(Context context, String phoneNumber) {
        return phoneNumber;
    }

    /**
     * Returns the label type and ignores key, unlike the protocol one version, which returns null.
     */
    @Override
    public String getOthers(Context context, String key, String otherLabelType) {
        return otherLabelType;
    }
}
