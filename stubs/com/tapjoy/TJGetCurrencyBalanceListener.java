// Stand-in for com.tapjoy.TJGetCurrencyBalanceListener (Tapjoy SDK, not served): plain listener type.
package com.tapjoy;

/**
 * Answer to a currency balance query.
 */
public interface TJGetCurrencyBalanceListener {

    void onGetCurrencyBalanceResponse(String currencyName, int balance);

    void onGetCurrencyBalanceResponseFailure(String error);
}
