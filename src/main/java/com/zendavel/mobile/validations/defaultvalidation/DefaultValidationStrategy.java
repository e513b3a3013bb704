package com.zendavel.mobile.validations.defaultvalidation;

import com.zendavel.mobile.validations.base.ContactValidationStrategy;
import com.zendavel.mobile.validations.base.DisplayValuesStrategyImpl;
import com.zendavel.mobile.validations.base.ValidationImpl;

/**
 * Default validation class implementation which implements all the validation and conversion related
 * strategy objects for different purpose.
 */

public class DefaultValidationStrategy implements ContactValidationStrategy {

    /**
     * Both helpers are created once per strategy, so repeated getter calls return the same
     * instances.
     */
    private DefaultStratergyValues mNoContactValuesConversion=new DefaultStratergyValues();
    private DefaultValidation mDefaultValidation=new DefaultValidation();



    /**
     * Always returns the same permissive validator instance.
     */
    @Override
    public ValidationImpl getValidator() {
        return mDefaultValidation;
    }

    @Override
    public DisplayValuesStrategyImpl getContactValuesConvertor() {
        return mNoContactValuesConversion;
    }

}
