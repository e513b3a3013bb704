/*
 * Enforces Protocol One field rules: most checks reject null or empty input first, then apply a
 * per-field character limit or a Validator format check, and return true only when every condition
 * holds.
 */
package com.zendavel.mobile.validations.protocalonevalidation;

import android.content.Context;
import android.text.TextUtils;

import com.zendavel.mobile.mycontacts.R;
import com.zendavel.mobile.qnaplogin.utility.Validator;
import com.zendavel.mobile.validations.base.ValidationImpl;

/**
 * Protocol One NAS specific validation of the contact info.
 */

class ProtocolOneValidation implements ValidationImpl {

    @Override
    public boolean validateTitle(String title) {
        if(TextUtils.isEmpty(title))
            return false;
        // Limits are inclusive, so a 10-character title passes and 11 fails; the other limits are
        // 25 for names, 50 for IM, 100 for company and 200 for address.
        if(title.length()>10)
            return false;
        return true;
    }

    @Override
    public boolean validateName(String name) {
        if(TextUtils.isEmpty(name))
            return false;
        if(name.length()>25)
            return false;
        return true;
    }

    @Override
    public boolean validateOthers(Context context, String label, String value) {
        // Only a label equal to the localized custom string, ignoring case, can pass; any other
        // label returns false whatever its value.
        if(label.equalsIgnoreCase(context.getString(R.string.str_custom))){
            if(TextUtils.isEmpty(value))
                return false;
            if(value.length()>50)
                return false;
            return true;
        }
        return false;
    }


    @Override
    public boolean validateIM(String im) {
        if(TextUtils.isEmpty(im))
            return false;
        if(im.length()>50)
            return false;
        return true;
    }

    @Override
    public boolean validatePhoneNumber(Context context,String phoneNumber,int type) {
        if (TextUtils.isEmpty(phoneNumber))
            return false;
        // An alphabetic value or one longer than 20 characters is rejected; otherwise the
        // number check decides.
        if (!Validator.isAlpha(phoneNumber) && phoneNumber.length() <= 20 && Validator.isValidPhoneNumber(phoneNumber))
            return true;
        return false;
    }

    @Override
    public boolean validateCompany(String company) {
        if(TextUtils.isEmpty(company))
            return false;

        if(company.length()>100)
            return false;

        return true;
    }

    @Override
    public boolean validateAddress(String address) {
        if(TextUtils.isEmpty(address))
            return false;

        if(address.length()>200)
            return false;

        return true;
    }

    @Override
    public boolean validateEmail(String email) {
        if(TextUtils.isEmpty(email))
            return false;

        // The value is trimmed before the mail check, so surrounding spaces alone do not cause a
        // rejection.
        if (!Validator.isValidMail(email.trim()))
            return false;

        return true;
    }

    @Override
    public boolean validateCustomLabelTextLimit(String customEditValue){
        if(TextUtils.isEmpty(customEditValue))
            return false;
        // Length is counted after trimming, so "  abc  " counts as 3; an all-space value passes
        // the empty check, trims to length 0 and is accepted.
        if(customEditValue.trim().length()>20)
            return false;
        return true;
    }
}
