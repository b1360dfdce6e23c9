// Stand-in for com.tapjoy.TJSpendCurrencyListener (Tapjoy SDK, not served): plain listener type.
package com.tapjoy;

/**
 * Answer to a spend currency request.
 */
public interface TJSpendCurrencyListener {

    void onSpendCurrencyResponse(String currencyName, int balance);

    void onSpendCurrencyResponseFailure(String error);
}
