/*
 * Converts contact values for Protocol One: phone numbers are reformatted to E.164 where possible,
 * and other-field labels are replaced with null.
 */
package com.zendavel.mobile.validations.protocalonevalidation;

import android.content.Context;

import com.google.i18n.phonenumbers.PhoneNumberUtil;
import com.google.i18n.phonenumbers.Phonenumber;
import com.zendavel.mobile.qnaplogin.utility.CommonUtils;
import com.zendavel.mobile.validations.base.DisplayValuesStrategyImpl;

/**
 * Display values implementation class which will be specific for the Protocol One
 * NAS to handle the contact information.
 */

class ProtocolOneStratergyValues implements DisplayValuesStrategyImpl {

    @Override
    public String getPhoneNumber(Context context, String phoneNumber) {
        Phonenumber.PhoneNumber phoneNumberE164 = CommonUtils.getCountryCode(context,phoneNumber);
        // When CommonUtils.getCountryCode yields no number, the original string is returned
        // unchanged.
        if(phoneNumberE164 != null){
            PhoneNumberUtil phoneUtil = PhoneNumberUtil.getInstance();
            // E.164 is a leading plus, country code and national number, with no spaces or
            // punctuation.
            return phoneUtil.format(phoneNumberE164, PhoneNumberUtil.PhoneNumberFormat.E164);
        }
        return phoneNumber;
    }

    @Override
    public String getOthers(Context context, String key,String otherLabelType) {
        // Returns null for every label type, whereas the default strategy passes the label
        // through.
        return null;
    }
}
