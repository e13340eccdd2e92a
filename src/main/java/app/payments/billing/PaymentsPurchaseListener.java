/*
 * Starts the product lookup for the payments screen once the billing client reports that setup has
 * finished. The activity's paymentType picks the catalogue: the premium type queries four
 * subscription products, any other type queries four credit packs, and each async result goes to
 * its own handler on the activity. The listener reads the activity's billingClient and paymentType
 * at that moment, so both must already be set, and a null paymentType would throw on equals.
 */
package app.payments.billing;

import com.valtevik.socializepoolando.home.payments.PaymentsActivity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.SkuDetailsParams;

import java.util.ArrayList;
import java.util.List;

public class PaymentsPurchaseListener implements BillingClientStateListener {

    public final PaymentsActivity activity;

    public PaymentsPurchaseListener(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void onBillingSetupFinished(BillingResult billingResult) {
        // 0 is the Billing library's OK response code; on any other code nothing is queried and no
        // activity handler is called.
        if (billingResult.getResponseCode() == 0) {
            if (activity.paymentType.equals(PaymentsActivity.DATOO_PREMIUM_TYPE)) {
                // query the subscription products
                List<String> skuList = new ArrayList<>();
                skuList.add("socialize.1.week");
                skuList.add("socialize.1.month");
                skuList.add("socialize.3.months");
                skuList.add("socialize.6.months");
                ArrayList<String> skus = new ArrayList<>(skuList);
                BillingClient billingClient = activity.billingClient;
                // "subs" is the library's subscription product type, matching the four duration
                // IDs listed above.
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setType("subs")
                        .setSkusList(skus).build();
                // Results go to onSubscriptionsLoaded; credit-pack results go to onCreditProductsLoaded,
                // so the two lists never mix.
                billingClient.querySkuDetailsAsync(params, (response, details) -> activity.onSubscriptionsLoaded(response, details));
            } else {
                // query the credit packs
                List<String> skuList = new ArrayList<>();
                skuList.add("socialize.100.credits");
                skuList.add("socialize.500.credits");
                skuList.add("socialize.1250.credits");
                skuList.add("socialize.2750.credits");
                ArrayList<String> skus = new ArrayList<>(skuList);
                BillingClient billingClient = activity.billingClient;
                // "inapp" is the library's one-time product type, used here for the credit packs,
                // whose details arrive at onCreditProductsLoaded.
                SkuDetailsParams params = SkuDetailsParams.newBuilder()
                        .setType("inapp")
                        .setSkusList(skus).build();
                billingClient.querySkuDetailsAsync(params, (response, details) -> activity.onCreditProductsLoaded(response, details));
            }
        }
    }
}
