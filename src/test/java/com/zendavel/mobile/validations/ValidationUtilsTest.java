/*
 * Checks the validator of the default strategy and that of ProtocolOneStrategy; the phone checks
 * and the number conversion use the Robolectric application as context.
 */
package com.zendavel.mobile.validations;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.content.Context;

import com.zendavel.mobile.validations.base.ContactValidationStrategy;
import com.zendavel.mobile.validations.base.ValidationImpl;
import com.zendavel.mobile.validations.protocalonevalidation.ProtocolOneStrategy;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ValidationUtilsTest {

    @Test
    public void defaultStrategyAcceptsFieldsButRefusesAnEmptyCustomLabel() {
        // The default validator passes any email text; only the custom label check refuses, and it
        // refuses both empty and null.
        ValidationImpl validator = ValidationUtils.getValidationContext().getValidator();
        assertTrue(validator.validateEmail("not an address"));
        assertTrue(validator.validateCustomLabelTextLimit("Work"));
        assertFalse(validator.validateCustomLabelTextLimit(""));
        assertFalse(validator.validateCustomLabelTextLimit(null));
    }

    @Test
    public void protocolOneStrategyChecksEachFieldAndShowsNumbersInE164() {
        Context context = RuntimeEnvironment.getApplication();
        ContactInsertionContext insertionContext = new ContactInsertionContext();
        insertionContext.setInsertionContext(new ProtocolOneStrategy());
        ContactValidationStrategy strategy = insertionContext.getContext();
        ValidationImpl validator = strategy.getValidator();

        // Each pair puts one value inside a limit and one outside it: a 13-letter title, a
        // 26-character name, and an address with no dot in its domain.
        assertTrue(validator.validateTitle("Dr"));
        assertFalse(validator.validateTitle("Distinguished"));
        assertTrue(validator.validateName("Ann"));
        assertFalse(validator.validateName("Annabelle Maximiliana Rose"));
        // Spaces around the address do not make the email fail.
        assertTrue(validator.validateEmail(" ann@example.com "));
        assertFalse(validator.validateEmail("ann@example"));
        // Spaces, brackets and dashes are allowed in a number, but any letter makes it fail.
        assertTrue(validator.validatePhoneNumber(context, "+1 (650) 253-0000", ValidationImpl.CALLING));
        assertFalse(validator.validatePhoneNumber(context, "12ab34", ValidationImpl.CALLING));
        assertFalse(validator.validatePhoneNumber(context, "abcdef", ValidationImpl.CALLING));
        // With the label Custom the value Blue passes; with Office it does not.
        assertTrue(validator.validateOthers(context, "Custom", "Blue"));
        assertFalse(validator.validateOthers(context, "Office", "Blue"));
        assertFalse(validator.validateCustomLabelTextLimit("A label of more than twenty"));

        // A number without a country code comes back in E.164 form with +1 added, and text that is
        // not a number comes back unchanged.
        assertEquals("+16502530000", strategy.getContactValuesConvertor().getPhoneNumber(context, "(650) 253-0000"));
        assertEquals("no number", strategy.getContactValuesConvertor().getPhoneNumber(context, "no number"));
    }
}
