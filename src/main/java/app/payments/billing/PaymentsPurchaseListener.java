package app.payments.billing;

import com.valtevik.socializepoolando.home.payments.PaymentsActivity;

import f.b.a.a.c_2;
import f.b.a.a.e_2;
import f.b.a.a.g_2;
import f.b.a.a.m;

import java.util.ArrayList;
import java.util.List;

public class PaymentsPurchaseListener implements e_2 {

    public final PaymentsActivity activity;

    public PaymentsPurchaseListener(PaymentsActivity activity) {
        this.activity = activity;
    }

    @Override
    public void a(g_2 billingResult) {
        // Nothing is queried unless the result code is 0; any other code leaves the activity
        // waiting with no callback.
        if (billingResult.a == 0) {
            // Only the premium payment type asks for the subscription ids under "subs"; every
            // other type falls through to the credit packs.
            if (activity.paymentType.equals(PaymentsActivity.DATOO_PREMIUM_TYPE)) {
                // query the subscription products
                List<String> skuList = new ArrayList<>();
                // These ids must match the products set up in the store, or the details call
                // returns nothing for them.
                skuList.add("socialize.1.week");
                skuList.add("socialize.1.month");
                skuList.add("socialize.3.months");
                skuList.add("socialize.6.months");
                ArrayList<String> skus = new ArrayList<>(skuList);
                c_2 billingClient = activity.billingClient;
                m params = new m();
                params.a = "subs";
                params.c = skus;
                params.b = null;
                // Results go to onSubscriptionDetails; credit-pack results go to onInAppDetails,
                // so the two lists never mix.
                billingClient.a(params, (response, details) -> activity.onSubscriptionDetails(response, details));
            } else {
                // query the credit packs
                List<String> skuList = new ArrayList<>();
                skuList.add("socialize.100.credits");
                skuList.add("socialize.500.credits");
                skuList.add("socialize.1250.credits");
                skuList.add("socialize.2750.credits");
                ArrayList<String> skus = new ArrayList<>(skuList);
                c_2 billingClient = activity.billingClient;
                m params = new m();
                // Credit packs use "inapp", not "subs"; swapping them would query the wrong
                // product kind.
                params.a = "inapp";
                params.c = skus;
                params.b = null;
                billingClient.a(params, (response, details) -> activity.onInAppDetails(response, details));
            }
        }
    }
}
