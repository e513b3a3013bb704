package com.zendavel.mobile.validations.base;

import android.content.Context;

/**
 * Interface strategy which will be implemented for different strategies
 * for validating the contact fields.
 */

public interface ValidationImpl {

    /**
     * Values for the type argument of validatePhoneNumber; the shown implementations accept it but
     * never branch on it.
     */
    public int CALLING=0;
    public int DISPLAY=1;

    boolean validateTitle(String title);
    boolean validateName(String name);
    boolean validateOthers(Context context,String label, String value);
    boolean validateEmail(String email);
    boolean validateIM(String im);
    boolean validatePhoneNumber(Context context,String phoneNumber,int type);
    boolean validateCompany(String company);
    boolean validateAddress(String address);
    boolean validateCustomLabelTextLimit(String text);
}
