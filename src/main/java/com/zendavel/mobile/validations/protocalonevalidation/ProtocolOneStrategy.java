package com.zendavel.mobile.validations.protocalonevalidation;

import com.zendavel.mobile.validations.base.ContactValidationStrategy;
import com.zendavel.mobile.validations.base.DisplayValuesStrategyImpl;
import com.zendavel.mobile.validations.base.ValidationImpl;

/**
 * Strategy class which will implement all the other strategy based on the NAS
 * selected or version of the NAS.
 */

public class ProtocolOneStrategy implements ContactValidationStrategy {

    /**
     * Created in the constructor and reused, so every getContactValuesConvertor call on one
     * strategy returns the same converter.
     */
    private ProtocolOneStratergyValues mDefaultContactValuesConversion;
    private ProtocolOneValidation mProtocolOneValidation=new ProtocolOneValidation();

    public ProtocolOneStrategy(){
        mDefaultContactValuesConversion=new ProtocolOneStratergyValues();
    }

    /**
     * Returns a single shared ProtocolOneValidation that applies length limits to each field.
     */
    @Override
    public ValidationImpl getValidator() {
        return mProtocolOneValidation;
    }

    @Override
    public DisplayValuesStrategyImpl getContactValuesConvertor() {
        return mDefaultContactValuesConversion;
    }
}
