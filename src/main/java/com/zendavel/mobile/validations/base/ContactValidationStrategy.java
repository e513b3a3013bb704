package com.zendavel.mobile.validations.base;

/**
 * Base interface for all the implemented strategies to reduce the coupling of
 * how different strategies are handled.
 */

public interface ContactValidationStrategy {

    /**
     * @return ValidationImpl to validate all the contact fields.
     */
    ValidationImpl getValidator();

    /**
     * @return DisplayValuesStrategyImpl to convert the contact info to some different
     * format.
     */
    DisplayValuesStrategyImpl getContactValuesConvertor();
}
