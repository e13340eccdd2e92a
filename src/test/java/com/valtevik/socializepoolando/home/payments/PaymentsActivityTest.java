/*
 * Robolectric tests for PaymentsActivity, which is launched with a payment type and a premium type
 * as intent extras. The tests check the feature carousel and the product list that each type
 * builds. They then simulate Play Billing answers through the activity's billing client and read
 * the user back from the backend to check the credits or premium dates that result. `open`
 * launches the screen and waits for it to settle, `buy` queues one billing answer and presses the
 * purchase button, and `awaitToast` polls the latest toast.
 */
package com.valtevik.socializepoolando.home.payments;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.view.View;
import android.widget.RadioButton;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.settings.WebUrlsActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Collections;
import java.util.Date;

import app.messaging.parse.User;
import app.testing.Backend;

@RunWith(RobolectricTestRunner.class)
public class PaymentsActivityTest extends Backend {

    /**
     * Waits until either the purchase button or the empty view is visible, so assertions run
     * against a loaded screen. The explicit measure and layout pass is needed because a
     * RecyclerView binds no view holders until it is laid out; without it
     * `findViewHolderForAdapterPosition` returns null. The 1080x4000 area is tall enough for every
     * row, terms row included, to be bound.
     */
    private static PaymentsActivity open(String paymentType, String premiumType) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), PaymentsActivity.class)
                .putExtra(PaymentsActivity.PAYMENT_TYPE_KEY, paymentType)
                .putExtra(PaymentsActivity.PREMIUM_TYPE_KEY, premiumType);
        ActivityController<PaymentsActivity> controller = Robolectric.buildActivity(PaymentsActivity.class, intent).setup();
        PaymentsActivity activity = controller.get();
        Backend.await(() -> activity.purchaseButton.getVisibility() == View.VISIBLE
                || activity.emptyView.getVisibility() == View.VISIBLE);
        activity.productList.measure(0, 0);
        activity.productList.layout(0, 0, 1080, 4000);
        return activity;
    }

    /**
     * Only works for a position bound by the layout in `open`; an unbound position makes `holder`
     * null and the cast chain throws.
     */
    private static String rowName(PaymentsActivity activity, int position) {
        RecyclerView.ViewHolder holder = activity.productList.findViewHolderForAdapterPosition(position);
        return ((TextView) holder.itemView.findViewById(R.id.productListItem_name)).getText().toString();
    }

    /**
     * Builds a purchased order whose purchase token is "token-" plus the SKU, with a fixed
     * signature string. `answerNextPurchase` sets the result that the billing client returns for
     * the next purchase flow, and the click starts that flow. With code ERROR the same purchase
     * list is delivered, so only the response code separates success from failure.
     */
    private static void buy(PaymentsActivity activity, int code, String sku) throws Exception {
        Purchase purchase = new Purchase("{\"productId\":\"" + sku + "\",\"purchaseToken\":\"token-" + sku
                + "\",\"purchaseState\":" + Purchase.PurchaseState.PURCHASED + "}", "signature");
        activity.billingClient.answerNextPurchase(BillingResult.newBuilder().setResponseCode(code).build(),
                Collections.singletonList(purchase));
        activity.purchaseButton.performClick();
    }

    /**
     * Compares the whole text of the most recent toast. If an earlier toast had the same text,
     * this passes at once unless `ShadowToast.reset()` is called first.
     */
    private static void awaitToast(String text) {
        Backend.await(() -> text.equals(ShadowToast.getTextOfLatestToast()));
    }

    @Test
    public void premiumShowsItsCarouselAndSubscriptionsAndAnUnpaidPurchaseChangesNothing() throws Exception {
        User user = Backend.signUp("buyer");
        PaymentsActivity activity = open(PaymentsActivity.DATOO_PREMIUM_TYPE, PaymentsActivity.PREMIUM_LIKED_TYPE);

        // The premium type gets seven carousel pages, and the premium type passed in decides which
        // feature comes first.
        assertEquals(7, activity.carouselAdapter.getCount());
        assertEquals(activity.getString(R.string.who_liked_you), activity.features.get(0).title);
        assertEquals(activity.getString(R.string.undo_no), activity.features.get(1).title);
        assertEquals("Activate Socialize Poolando Premium", activity.productListTitle.getText().toString());
        assertEquals(5, activity.productList.getAdapter().getItemCount());
        assertEquals("1 week", rowName(activity, 0));
        assertEquals("6 months", rowName(activity, 3));
        // View type 1 marks the fifth row as a different kind of row from the four product rows
        // before it.
        assertEquals(1, activity.productList.getAdapter().getItemViewType(4));
        // With no user choice, the first product is selected.
        assertEquals("socialize.1.week", activity.selectedProduct.getSku());

        activity.productList.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.productListItem_radio).performClick();
        assertEquals("socialize.3.months", activity.selectedProduct.getSku());
        // A fresh activity starts again from the first product, so a selection is not carried from
        // one screen to another.
        PaymentsActivity again = open(PaymentsActivity.DATOO_PREMIUM_TYPE, null);
        assertTrue(((RadioButton) again.productList.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.productListItem_radio)).isChecked());
        assertFalse(((RadioButton) again.productList.findViewHolderForAdapterPosition(2).itemView
                .findViewById(R.id.productListItem_radio)).isChecked());
        assertEquals("socialize.1.week", again.selectedProduct.getSku());

        // No purchase answer was queued for this activity, and the flow ends in the canceled toast
        // with the user's premium date still unset.
        activity.purchaseButton.performClick();
        awaitToast(activity.getString(R.string.purchase_canceled));
        user.fetch();
        assertNull(user.getPremium());
        assertFalse(user.isPremium());
    }

    @Test
    public void creditTypesShowTheirCarouselAndTheCreditPacksWithTheTermsRowLast() throws Exception {
        Backend.signUp("buyer");
        PaymentsActivity activity = open(PaymentsActivity.MORE_VISITS_TYPE, null);

        // A credit type shows four carousel pages, and its first feature is priced in credits.
        assertEquals(4, activity.carouselAdapter.getCount());
        assertEquals(activity.getString(R.string.more_visits), activity.features.get(0).title);
        assertEquals("100 credits", activity.features.get(0).price);
        assertEquals(activity.getString(R.string.refill_cre), activity.productListTitle.getText().toString());
        assertEquals("100 credits", rowName(activity, 0));
        assertEquals("2750 credits", rowName(activity, 3));
        assertTrue(((RadioButton) activity.productList.findViewHolderForAdapterPosition(0).itemView
                .findViewById(R.id.productListItem_radio)).isChecked());

        // Position 4 is the terms row that follows the four credit packs. Clicking it starts
        // WebUrlsActivity with the terms address passed in the URL-type extra.
        TextView terms = activity.productList.findViewHolderForAdapterPosition(4).itemView.findViewById(R.id.terms);
        assertEquals("Terms and conditions", terms.getText().toString());
        terms.performClick();
        Intent opened = shadowOf(activity).getNextStartedActivity();
        assertEquals(WebUrlsActivity.class.getName(), opened.getComponent().getClassName());
        assertEquals("https://carshare.example/terms-and-conditions", opened.getStringExtra(WebUrlsActivity.webUrlTypeKey));
    }

    @Test
    public void paidPurchasesAddCreditsOrGrantPremiumAndErrorsShowAMessage() throws Exception {
        User user = Backend.signUp("buyer");
        // The feature type is passed as a plain string, and it yields five carousel pages.
        PaymentsActivity credits = open("3X_POPULAR", null);
        assertEquals(5, credits.carouselAdapter.getCount());
        // The user starts with no credit, so a 500-credit pack leaves exactly 500.
        buy(credits, BillingClient.BillingResponseCode.OK, "socialize.500.credits");
        awaitToast("500 " + credits.getString(R.string.credit_added_to_yo_a));
        assertEquals(500, User.getUserQuery().get(user.getObjectId()).getCredit());

        // An ERROR response code shows the retry message, even though a purchase object is still
        // delivered.
        buy(credits, BillingClient.BillingResponseCode.ERROR, "socialize.100.credits");
        awaitToast(credits.getString(R.string.error_try_again_later));

        PaymentsActivity premium = open(PaymentsActivity.DATOO_PREMIUM_TYPE, "DATOO_PREMIUM");
        buy(premium, BillingClient.BillingResponseCode.OK, "socialize.3.months");
        awaitToast(premium.getString(R.string.you_are_premium));
        User saved = User.getUserQuery().get(user.getObjectId());
        // The three-month pack should end about three months from now. A one-minute tolerance
        // absorbs the time spent between the purchase and this check.
        Calendar expected = Calendar.getInstance();
        expected.add(Calendar.MONTH, 3);
        long difference = Math.abs(expected.getTimeInMillis() - saved.getPremium().getTime());
        assertTrue("premium ends in three months, off by " + difference, difference < 60_000);
        assertTrue(saved.isPremium());

        // The lifetime purchase shows the same toast text as the purchase before it, so the old
        // toast must be cleared or `awaitToast` would return at once.
        ShadowToast.reset();
        buy(premium, BillingClient.BillingResponseCode.OK, "socialize.pay.lifetime");
        awaitToast(premium.getString(R.string.you_are_premium));
        // A lifetime purchase sets its own boolean field rather than only a date.
        assertTrue(User.getUserQuery().get(user.getObjectId()).getBoolean("premium_lifetime"));
        assertTrue(new Date().before(saved.getPremium()));
    }
}
