package com.zendavel.mobile.validations;

import com.zendavel.mobile.validations.base.ContactValidationStrategy;
import com.zendavel.mobile.validations.defaultvalidation.DefaultValidationStrategy;

/**
 * A common utility class to choose the validation strategy used for contacts.
 */

public class ValidationUtils {

    /**
     * @return object of ContactValidationStrategy
     */
    public static ContactValidationStrategy getValidationContext(){
        // Each call builds a new DefaultValidationStrategy; no other strategy is ever returned
        // from here.
        return new DefaultValidationStrategy();
    }
}
