/*
 * Stand-in for Google Play Billing (com.android.billingclient): the store's billing service
 * cannot be had here. See BillingClient.
 */
package com.android.billingclient.api;

public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
