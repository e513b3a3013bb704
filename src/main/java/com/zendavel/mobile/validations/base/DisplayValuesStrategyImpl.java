package com.zendavel.mobile.validations.base;

import android.content.Context;

/**
 * Implemented strategy which will convert the field values of the contact before sending it
 * to NAS.
 */

public interface DisplayValuesStrategyImpl {

    /**
     * Returns the converted format of the phone number.
     */
    String getPhoneNumber(Context context,String phoneNumber);

    /**
     * Returns the converted format of the other fields.
     */
    String getOthers(Context context, String key, String otherLabelType);
}
