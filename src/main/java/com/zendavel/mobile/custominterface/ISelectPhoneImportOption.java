/*
 * Callback delivering the chosen import option as an int code.
 */
package com.zendavel.mobile.custominterface;

public interface ISelectPhoneImportOption {
    void selectedOption(int selectedOption);
}
