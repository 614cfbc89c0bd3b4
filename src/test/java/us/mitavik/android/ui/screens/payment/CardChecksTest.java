/*
 * Calls CreditCardTools' static checks directly, with no host or runner, so these run as plain
 * JUnit tests on the JVM.
 */
package us.mitavik.android.ui.screens.payment;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import java.util.Calendar;

import us.mitavik.android.tools.CreditCardTools;

/** The card screens' own checks: an expiry month (1-12) before this one is refused, and the mod 10 check of the number. */
public class CardChecksTest {

    @Test
    public void expiryBeforeThisMonthIsRefused() {
        Calendar now = Calendar.getInstance();
        // Calendar.MONTH counts from 0, so one is added to get the 1-12 month the check takes. The
        // current month itself must pass.
        int month = now.get(Calendar.MONTH) + 1;
        int year = now.get(Calendar.YEAR);
        assertTrue(CreditCardTools.checkValidCardExpireDate(month, year));
        assertTrue(CreditCardTools.checkValidCardExpireDate(1, year + 1));
        // The month before now, wrapping January back to December of the year before. A run in
        // January therefore checks 12 of the previous year.
        assertFalse(CreditCardTools.checkValidCardExpireDate(month == 1 ? 12 : month - 1, month == 1 ? year - 1 : year));
        assertFalse(CreditCardTools.checkValidCardExpireDate(12, year - 1));
    }

    @Test
    public void numberMustPassTheMod10Check() {
        assertTrue(CreditCardTools.cardMod10Check("4111111111111111"));
        assertTrue(CreditCardTools.cardMod10Check("378282246310005"));
        assertFalse(CreditCardTools.cardMod10Check("4111111111111112"));
    }
}
