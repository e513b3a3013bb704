package com.zendavel.mobile.validations;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.zendavel.mobile.validations.base.ValidationImpl;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ValidationUtilsTest {

    @Test
    public void defaultStrategyAcceptsFieldsButRefusesAnEmptyCustomLabel() {
        ValidationImpl validator = ValidationUtils.getValidationContext().getValidator();
        assertTrue(validator.validateEmail("not an address"));
        assertTrue(validator.validateCustomLabelTextLimit("Work"));
        assertFalse(validator.validateCustomLabelTextLimit(""));
        assertFalse(validator.validateCustomLabelTextLimit(null));
    }
}
