// Stand-in for a payment service (none is served here): every payment answers unpaid.
package com.pay;

public class BillingStandIn {

    /** Asks for a payment buying the given number of 时光; answers whether it was paid. */
    public static boolean pay(int amount) {
        return false;
    }
}
