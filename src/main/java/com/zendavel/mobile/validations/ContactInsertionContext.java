package com.zendavel.mobile.validations;

import com.zendavel.mobile.validations.base.ContactValidationStrategy;

/**
 * Validation context class will decide which strategy class to be used
 * based on the particular NAS support.
 */

public class ContactInsertionContext {

    /**
     * Holds no strategy until setInsertionContext is called, so getContext returns null before
     * then.
     */
    private ContactValidationStrategy mContext;

    public void setInsertionContext(ContactValidationStrategy strategy){
        mContext=strategy;
    }

    public ContactValidationStrategy getContext(){
        return mContext;
    }
}
