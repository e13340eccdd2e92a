/*
 * Stand-in for Google Play Billing (com.android.billingclient): the store's billing service
 * cannot be had here. See BillingClient.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in billing client. It connects at once; product details come for the requested ids from
 * catalogue.json beside this class; every purchase answers unpaid (USER_CANCELED) unless a test
 * has called {@link #answerNextPurchase}. Answers arrive on the main thread, as the real client's do.
 */
public class BillingClient {

    public interface BillingResponseCode {
        int OK = 0;
        int USER_CANCELED = 1;
        int ERROR = 6;
    }

    private final PurchasesUpdatedListener listener;
    private final Handler main = new Handler(Looper.getMainLooper());
    private BillingResult nextPurchaseResult;
    private List<Purchase> nextPurchases;

    private BillingClient(PurchasesUpdatedListener listener) {
        this.listener = listener;
    }

    /**
     * The context is ignored here; the library binds to the store's billing service with it.
     */
    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public void startConnection(BillingClientStateListener stateListener) {
        // Setup always reports OK in this stub, while the library can report the service
        // unavailable.
        main.post(() -> stateListener.onBillingSetupFinished(result(BillingResponseCode.OK)));
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, SkuDetailsResponseListener responseListener) {
        List<SkuDetails> details = new ArrayList<>();
        BillingResult answer = result(BillingResponseCode.OK);
        try {
            JSONArray catalogue = new JSONArray(readCatalogue());
            for (String sku : params.getSkusList()) {
                for (int i = 0; i < catalogue.length(); i++) {
                    JSONObject product = catalogue.getJSONObject(i);
                    if (product.getString("productId").equals(sku) && product.getString("type").equals(params.getSkuType())) {
                        details.add(new SkuDetails(product.toString()));
                    }
                }
            }
        } catch (IOException | JSONException e) {
            answer = result(BillingResponseCode.ERROR);
            details = null;
        }
        BillingResult finalAnswer = answer;
        List<SkuDetails> finalDetails = details;
        main.post(() -> responseListener.onSkuDetailsResponse(finalAnswer, finalDetails));
    }

    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult answer = nextPurchaseResult != null ? nextPurchaseResult : result(BillingResponseCode.USER_CANCELED);
        List<Purchase> purchases = nextPurchaseResult != null ? nextPurchases : null;
        nextPurchaseResult = null;
        nextPurchases = null;
        main.post(() -> listener.onPurchasesUpdated(answer, purchases));
        // Always returns OK with no purchase screen here; the library can return an error code.
        return result(BillingResponseCode.OK);
    }

    public void acknowledgePurchase(AcknowledgePurchaseParams params, AcknowledgePurchaseResponseListener responseListener) {
        // Acknowledging always answers OK in this stub; the library reports the store's answer.
        main.post(() -> responseListener.onAcknowledgePurchaseResponse(result(BillingResponseCode.OK)));
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener responseListener) {
        main.post(() -> responseListener.onConsumeResponse(result(BillingResponseCode.OK), params.getPurchaseToken()));
    }

    /**
     * For tests only: the answer that the next launchBillingFlow gives, in place of "unpaid".
     */
    public void answerNextPurchase(BillingResult result, List<Purchase> purchases) {
        nextPurchaseResult = result;
        nextPurchases = purchases;
    }

    private static BillingResult result(int code) {
        return BillingResult.newBuilder().setResponseCode(code).build();
    }

    private static String readCatalogue() throws IOException {
        try (InputStream in = BillingClient.class.getResourceAsStream("catalogue.json")) {
            if (in == null) {
                throw new IOException("catalogue.json is missing");
            }
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            byte[] buffer = new byte[4096];
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            return out.toString("UTF-8");
        }
    }

    public static class Builder {
        private PurchasesUpdatedListener listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            // Does nothing in this stub; in the library it turns on support for pending purchases.
            return this;
        }

        public BillingClient build() {
            return new BillingClient(listener);
        }
    }
}
