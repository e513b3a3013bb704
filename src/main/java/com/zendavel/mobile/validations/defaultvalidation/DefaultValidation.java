/*
 * Permissive validator handed out by DefaultValidationStrategy: every field check returns true for
 * any input, including null or empty values, so the custom label check is the only place this
 * strategy can reject anything.
 */
package com.zendavel.mobile.validations.defaultvalidation;

import android.content.Context;
import android.text.TextUtils;

import com.zendavel.mobile.validations.base.ValidationImpl;

/**
 * Strategy class implementation for validating all the contact fields to reduce
 * code complexity.
 */

class DefaultValidation implements ValidationImpl {

    @Override
    public boolean validateTitle(String title) {
        return true;
    }

    @Override
    public boolean validateName(String name) {
        return true;
    }

    @Override
    public boolean validateOthers(Context context, String label, String value) {
        return true;
    }

    @Override
    public boolean validateEmail(String email) {
        return true;
    }

    @Override
    public boolean validateIM(String im) {
        return true;
    }

    @Override
    public boolean validatePhoneNumber(Context context,String phoneNumber,int type) {
        return true;
    }

    @Override
    public boolean validateCompany(String company) {
        return true;
    }

    @Override
    public boolean validateAddress(String address) {
        return true;
    }

    /**
     * Rejects only a null or empty custom label; no length limit applies here, so a 500-character
     * label passes, unlike the Protocol One version.
     */
    @Override
    public boolean validateCustomLabelTextLimit(String customEditValue) {
        if(TextUtils.isEmpty(customEditValue))
            return false;
        return true;
    }
}
