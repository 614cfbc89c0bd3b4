// Stand-in for the Visa Checkout SDK internals (proprietary, not served): the errors found in a payment's settings.
package com.pelvinex.checkout.p;

import java.util.ArrayList;
import java.util.List;

public class PaymentInfoValidator {
    private final List<String> errors = new ArrayList<>();

    void error(String e) { errors.add(e); }
    public List<String> getErrors() { return errors; }

    @Override
    public String toString() { return String.join("; ", errors); }
}
