/*
 * Shows a purchase screen for either premium subscriptions or credit packs and turns completed
 * Google Play purchases into changes on the current Parse user. onCreate reads the payment type
 * from the launching intent, builds the feature carousel in an order chosen by that type, shows a
 * loading state, and connects a BillingClient whose connection listener receives this activity.
 * The product-loaded callbacks fill the shared products list and reveal the list and the purchase
 * button. The purchase button launches the billing flow for selectedProduct, and results come back
 * through onPurchasesUpdated. Credit packs are consumed before the user's credit is incremented;
 * premium SKUs are acknowledged before a premium expiry date or lifetime flag is saved.
 */
package com.valtevik.socializepoolando.home.payments;

import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;
import androidx.appcompat.widget.Toolbar;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager.widget.ViewPager;

import com.android.billingclient.api.AcknowledgePurchaseParams;
import com.android.billingclient.api.AcknowledgePurchaseResponseListener;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.parse.ParseException;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;
import com.valtevik.socializepoolando.modules.dotsindicator.SpringDotsIndicator;

import app.util.Helpers;
import shared.app.main.models.items.CarouselItem;
import app.messaging.parse.User;
import app.payments.billing.PaymentsPurchaseListener;
import app.util.AppUtils;
import shared.app.main.views.adapters.CarouselAdapter;
import app.ui.adapters.PaymentProductAdapter;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * Acts as the product adapter's selection listener (onSelect) and as the BillingClient's purchase
 * listener (onPurchasesUpdated), because onCreate passes this activity to both.
 */
public class PaymentsActivity extends AppCompatActivity implements
        PaymentProductAdapter.ProductViewHolder.ProductSelectListener, PurchasesUpdatedListener {

    /**
     * The carousel's backing list; onCreate clears and refills this same instance instead of
     * reassigning it, then notifies carouselAdapter.
     */
    public ArrayList<CarouselItem> features;
    public CarouselAdapter carouselAdapter;

    /**
     * Compared against the PAYMENT_TYPE_KEY and PREMIUM_TYPE_KEY intent extras to decide the
     * screen title and the order of carousel features.
     */
    public static String PREMIUM_LIKED_TYPE = "DATOO_PREMIUM_LIKED";
    public static String MORE_VISITS_TYPE = "GET_MORE_VISITS";
    public static String POPULAR_3X_TYPE = "3X_POPULAR";
    public static String PAYMENT_TYPE_KEY = "PAYMENT_TYPE";
    public static String PREMIUM_TYPE_KEY = "PREMIUM_TYPE";

    /**
     * Any paymentType equal to this gets the premium title and premium features; every other value
     * gets the credit refill title and credit features.
     */
    public static String DATOO_PREMIUM_TYPE = "DATOO_PREMIUM";

    public ViewPager carouselPager;
    public Toolbar toolbar;
    public TextView productListTitle;
    public RecyclerView productList;
    public AppCompatButton purchaseButton;
    public User currentUser;

    /**
     * Built in onCreate as an ArrayList and handed to productAdapter; setProducts clears and
     * refills it in place rather than replacing it.
     */
    public List<SkuDetails> products;
    /**
     * The SKU the purchase button buys; setProducts sets it to the first loaded entry and onSelect
     * replaces it when the user taps another row.
     */
    public SkuDetails selectedProduct;
    public PaymentProductAdapter productAdapter;

    /**
     * Built with this activity as its purchase listener, so onPurchasesUpdated receives the
     * outcome of every launchBillingFlow call.
     */
    public BillingClient billingClient;


    /**
     * Read from the intent in onCreate; later code calls paymentType.equals directly, so the
     * launching intent must supply PAYMENT_TYPE_KEY or onCreate fails.
     */
    public String paymentType;
    /**
     * May be absent: every comparison is written constant-first, so a null premiumType falls
     * through to the default feature order.
     */
    public String premiumType;

    /**
     * emptyView shows the no-products or error message, emptyLayout wraps the placeholder area,
     * and loadingView stays up until a product callback calls setProductsVisible.
     */
    public LinearLayout emptyView;
    public LinearLayout emptyLayout;
    public LinearLayout loadingView;

    public ImageView productImage;
    public TextView titleText, briefText;


    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Helpers.setStatusBarColor(this, R.color.white);
        Helpers.useDarkStatusBarIcons(this);
        setContentView(R.layout.activity_payments_product_list);

        paymentType = getIntent().getStringExtra(PAYMENT_TYPE_KEY);
        premiumType = getIntent().getStringExtra(PREMIUM_TYPE_KEY);
        // Every grant path below writes to this user and saves it, so the credit, premium date and
        // lifetime flag all land on whoever was logged in when the screen opened.
        currentUser = (User) ParseUser.getCurrentUser();

        products = new ArrayList<SkuDetails>();
        productAdapter = new PaymentProductAdapter((ArrayList<SkuDetails>) products, this, this);

        features = new ArrayList<>();
        carouselAdapter = new CarouselAdapter(PaymentsActivity.this, features);

        carouselPager = findViewById(R.id.productList_carouselPager);
        productList = findViewById(R.id.productList_productPackageList);
        emptyView = findViewById(R.id.empty_view);
        emptyLayout = findViewById(R.id.empty_layout);
        loadingView = findViewById(R.id.loading);
        productImage = findViewById(R.id.image);
        titleText = findViewById(R.id.title);
        briefText = findViewById(R.id.brief);
        toolbar = findViewById(R.id.toolbar);
        productListTitle = findViewById(R.id.productList_title);
        purchaseButton = findViewById(R.id.payments_purchaseButton);

        // Start in the loading state; the list and purchase button stay hidden until a product
        // callback reports products, which also keeps the button from firing before
        // selectedProduct is set.
        productList.setVisibility(View.GONE);
        emptyLayout.setVisibility(View.VISIBLE);
        emptyView.setVisibility(View.GONE);
        loadingView.setVisibility(View.VISIBLE);
        purchaseButton.setVisibility(View.GONE);

        SpringDotsIndicator productListCarouselIndicator = findViewById(R.id.productList_carouselIndicator);

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle("");
        getSupportActionBar().setElevation(2.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        productList.setAdapter(productAdapter);

        // Orientation value 1 is LinearLayoutManager.VERTICAL, giving a vertical, non-reversed
        // list.
        LinearLayoutManager productListLayoutManager = new LinearLayoutManager(this, 1, false);
        productListLayoutManager.setReverseLayout(false);

        productList.setItemViewCacheSize(12);
        productList.setHasFixedSize(true);
        productList.setNestedScrollingEnabled(true);
        productList.setBackgroundResource(R.color.white);
        productList.setBackgroundColor(Color.WHITE);

        productList.setLayoutManager(productListLayoutManager);

        // Premium titles concatenate three strings, for example the activate word, the app name
        // and the premium word joined by spaces.
        if(paymentType.equals(DATOO_PREMIUM_TYPE)) {
            productListTitle.setText(String.format("%s %s %s", getString(R.string.activate), getString(R.string.app_name), getString(R.string.premium)));
        }else {
            productListTitle.setText(R.string.refill_cre);
        }

        //region Carousel

        carouselPager.setAdapter(carouselAdapter);

        productListCarouselIndicator.setViewPager(carouselPager);

        carouselPager.addOnPageChangeListener(pageChangeListener);

        // The button only becomes visible through setProductsVisible(true), which the load
        // callbacks call right after setProducts, so selectedProduct is non-null whenever this
        // click can happen.
        purchaseButton.setOnClickListener((View.OnClickListener) view -> billingClient.launchBillingFlow(PaymentsActivity.this, BillingFlowParams.newBuilder().setSkuDetails(selectedProduct).build()));

        ArrayList<CarouselItem> cloudItems = new ArrayList<>();

        // Seven premium features are built once; the branches below only reorder them so the
        // feature that led the user here is shown first.
        if(paymentType.equals(DATOO_PREMIUM_TYPE)) {

            CarouselItem feature = new CarouselItem();
            feature.type = "PREMIUM";
            feature.title = Application.getInstance().getString(R.string.who_added_you);
            feature.iconRes = R.drawable.ic_badge_feature_favourites;
            CarouselItem feature1 = new CarouselItem();
            feature1.type = "PREMIUM";
            feature1.title = Application.getInstance().getString(R.string.who_liked_you);
            feature1.iconRes = R.drawable.ic_badge_feature_liked_you;
            CarouselItem feature2 = new CarouselItem();
            feature2.type = "PREMIUM";
            feature2.title = Application.getInstance().getString(R.string.get_messsage_read);
            feature2.iconRes = R.drawable.ic_badge_feature_special_delivery;
            CarouselItem feature3 = new CarouselItem();
            feature3.type = "PREMIUM";
            feature3.title = Application.getInstance().getString(R.string.chat_with_girls);
            feature3.iconRes = R.drawable.ic_badge_feature_chat_with_newbies;
            CarouselItem feature4 = new CarouselItem();
            feature4.type = "PREMIUM";
            feature4.title = Application.getInstance().getString(R.string.undo_no);
            feature4.iconRes = R.drawable.ic_badge_feature_undo;
            CarouselItem feature5 = new CarouselItem();
            feature5.type = "PREMIUM";
            feature5.title = Application.getInstance().getString(R.string.chat_popular);
            feature5.iconRes = R.drawable.ic_badge_feature_chat_with_tired;
            CarouselItem feature6 = new CarouselItem();
            feature6.type = "PREMIUM";
            feature6.title = Application.getInstance().getString(R.string.go_incognito);
            feature6.iconRes = R.drawable.ic_badge_feature_invisible_mode;

            // For example a premiumType of PREMIUM_LIKED_TYPE puts "who liked you" first and undo
            // second, then the rest in their default order.
            if(PREMIUM_LIKED_TYPE.equals(premiumType)) {
                cloudItems.add(feature1);
                cloudItems.add(feature4);
                cloudItems.add(feature);
                cloudItems.add(feature2);
                cloudItems.add(feature3);
                cloudItems.add(feature5);
                cloudItems.add(feature6);
            }else if("DATOO_PREMIUM_UNDO".equals(premiumType)) {
                cloudItems.add(feature4);
                cloudItems.add(feature1);
                cloudItems.add(feature);
                cloudItems.add(feature2);
                cloudItems.add(feature3);
                cloudItems.add(feature5);
                cloudItems.add(feature6);
            }else if("DATOO_PREMIUM_INCOGNITO".equals(premiumType)) {
                cloudItems.add(feature6);
                cloudItems.add(feature4);
                cloudItems.add(feature1);
                cloudItems.add(feature);
                cloudItems.add(feature2);
                cloudItems.add(feature3);
                cloudItems.add(feature5);
            }else {
                cloudItems.add(feature);
                cloudItems.add(feature1);
                cloudItems.add(feature2);
                cloudItems.add(feature3);
                cloudItems.add(feature4);
                cloudItems.add(feature5);
                cloudItems.add(feature6);
            }
        }else {
            // Credit features carry a price label such as "100" followed by the credits string;
            // the numbers are fixed here, not read from the loaded SKUs.
            CarouselItem feature0 = new CarouselItem();
            feature0.type = "NORMAL";
            feature0.price = String.format("%s %s", 200, getString(R.string.credits_));
            feature0.title = Application.getInstance().getString(R.string.enyoy_service);
            feature0.iconRes = R.drawable.ic_badge_feature_bundle_sale;
            CarouselItem feature7 = new CarouselItem();
            feature7.type = "NORMAL";
            feature7.price = String.format("%s %s", 50, getString(R.string.credits_));
            feature7.title = Application.getInstance().getString(R.string.first_nearby);
            feature7.iconRes = R.drawable.ic_badge_feature_riseup;
            CarouselItem feature8 = new CarouselItem();
            feature8.type = "NORMAL";
            feature8.price = String.format("%s %s", 100, getString(R.string.credits_));
            feature8.title = Application.getInstance().getString(R.string.more_visits);
            feature8.iconRes = R.drawable.ic_badge_feature_spotlight;
            CarouselItem feature9 = new CarouselItem();
            feature9.type = "NORMAL";
            feature9.price = String.format("%s %s", 100, getString(R.string.credits_));
            feature9.title = Application.getInstance().getString(R.string.more_matches);
            feature9.iconRes = R.drawable.ic_badge_feature_extra_shows;
            CarouselItem feature10 = new CarouselItem();
            feature10.type = "NORMAL";
            feature10.price = String.format("%s %s", 100, getString(R.string.credits_));
            feature10.title = Application.getInstance().getString(R.string.you_re_online);
            feature10.iconRes = R.drawable.ic_badge_feature_attention_boost;

            // POPULAR_3X_TYPE is the only branch that includes feature0, giving five items; each
            // other known type gives four with its own feature first, and an unrecognised type
            // adds nothing, leaving the carousel empty.
            if(paymentType.equals(POPULAR_3X_TYPE)) {
                cloudItems.add(feature0);
                cloudItems.add(feature7);
                cloudItems.add(feature8);
                cloudItems.add(feature9);
                cloudItems.add(feature10);
            }else if(paymentType.equals("RISE_UP")) {
                cloudItems.add(feature7);
                cloudItems.add(feature8);
                cloudItems.add(feature9);
                cloudItems.add(feature10);
            }else if(paymentType.equals(MORE_VISITS_TYPE)) {
                cloudItems.add(feature8);
                cloudItems.add(feature7);
                cloudItems.add(feature9);
                cloudItems.add(feature10);
            }else if(paymentType.equals("ADD_EXTRA_SHOWS")) {
                cloudItems.add(feature9);
                cloudItems.add(feature7);
                cloudItems.add(feature8);
                cloudItems.add(feature10);
            }else if(paymentType.equals("SHOW_IM_ONLINE")) {
                cloudItems.add(feature10);
                cloudItems.add(feature7);
                cloudItems.add(feature8);
                cloudItems.add(feature9);
            }

        }

        // Refilling the existing list keeps carouselAdapter and the dots indicator bound to the
        // same data they were given above.
        features.clear();
        features.addAll(cloudItems);
        carouselAdapter.notifyDataSetChanged();

        //endregion

        //region In App Purchase

        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();

        // Connect to the billing service
        billingClient.startConnection(new PaymentsPurchaseListener(this));

        //endregion

    }


    /**
     * Registered on the carousel but all three callbacks are empty, so page changes have no effect
     * on the rest of the screen.
     */
    public ViewPager.OnPageChangeListener pageChangeListener = new ViewPager.OnPageChangeListener() {

        @Override
        public void onPageScrollStateChanged(int value) {

        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) { }

        @Override
        public void onPageSelected(int value) { }

    };

    /**
     * Makes the toolbar's up arrow behave like the back button, closing the activity.
     */
    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Response code 0 is BillingResponseCode.OK and 1 is USER_CANCELED; any other code, or OK with
     * a null list, shows the generic error message.
     */
    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> list) {
        if (billingResult.getResponseCode() == 0 && list != null) {
            for (Purchase purchase : list) {

                // Because pending purchases are enabled on the client, purchases can arrive here
                // still pending; only PURCHASED ones are granted, and the others are left
                // untouched.
                int purchaseState = purchase.getPurchaseState();
                if (purchaseState == Purchase.PurchaseState.PURCHASED) {

                    // Each SKU maps to a fixed grant: credit packs go to addCredits with their
                    // amount, time-limited premium goes to grantPremium with a day count, and any
                    // SKU not listed is passed over without action.
                    final String productId = purchase.getSku();

                    switch (productId) {
                        case "socialize.100.credits":
                            addCredits(100, purchase);
                            break;
                        case "socialize.500.credits":
                            addCredits(500, purchase);
                            break;
                        case "socialize.1250.credits":
                            addCredits(1250, purchase);
                            break;
                        case "socialize.2750.credits":
                            addCredits(2750, purchase);
                            break;
                        // The lifetime SKU is acknowledged rather than consumed, and instead of a
                        // date it sets a separate boolean, so it does not touch the "premium"
                        // expiry field.
                        case "socialize.pay.lifetime":

                            final String tokenLifeTime = purchase.getPurchaseToken();
                            final AcknowledgePurchaseResponseListener responseListener7 = new AcknowledgePurchaseResponseListener() {
                                @Override
                                public void onAcknowledgePurchaseResponse(BillingResult result) {
                                    // Runs once Google Play answers the acknowledgement; the
                                    // result code is not inspected, so the flag is set whatever
                                    // that answer is.
                                    currentUser.put("premium_lifetime", true);
                                    currentUser.saveEventually(new SaveCallback() {
                                        @Override
                                        public void done(ParseException e) {

                                            if(e == null) {
                                                AppUtils.showMessage(PaymentsActivity.this, Application.getInstance().getString(R.string.you_are_premium), false);
                                            }
                                        }
                                    });
                                }
                            };

                            // Google Play refunds purchases that are never acknowledged, so the
                            // grant is tied to this call's response.
                            billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setDeveloperPayload(null).setPurchaseToken(tokenLifeTime).build(), responseListener7);
                            break;
                        // The day count doubles as a selector in grantPremium: 7 and 30 add days,
                        // while 90 and 180 add three and six calendar months.
                        case "socialize.1.week":
                            grantPremium(7, purchase);
                            break;
                        case "socialize.1.month":
                            grantPremium(30, purchase);
                            break;
                        case "socialize.3.months":
                            grantPremium(90, purchase);
                            break;
                        case "socialize.6.months":
                            grantPremium(180, purchase);
                            break;
                    }

                }
            }
        } else if (billingResult.getResponseCode() == 1) {
            // USER_CANCELED shows the cancellation message; the flag passed to showMessage is true
            // here and false on every success message.
            AppUtils.showMessage(this, Application.getInstance().getString(R.string.purchase_canceled), true);
        } else {
            AppUtils.showMessage(this, Application.getInstance().getString(R.string.error_try_again_later), true);
        }
    }

    /**
     * Public callback that loads subscription SKUs into the list; nothing in this class calls it,
     * and the raw List must contain SkuDetails because its first element is cast.
     */
    public void onSubscriptionsLoaded(BillingResult billingResult, List subscriptions) {
        if (billingResult.getResponseCode() == 0) {
            // A successful but empty query shows the "no subscriptions" placeholder instead of an
            // error.
            if (subscriptions != null && subscriptions.size() > 0) {
                setProducts(subscriptions, (SkuDetails) subscriptions.get(0));
                setProductsVisible(true);
            } else {
                setProductsVisible(false);
                productImage.setImageResource(R.drawable.ic_badge_feature_premium);
                titleText.setText(R.string.no_subs_found);
                briefText.setText(R.string.no_subs_found_explain);
            }
        } else {
            // A failed query swaps the placeholder to the close icon and the try-again text.
            setProductsVisible(false);
            productImage.setImageResource(R.drawable.ic_close);
            titleText.setText(R.string.error_ocurred);
            briefText.setText(R.string.error_try_again_later);
        }
    }

    /**
     * Same flow as onSubscriptionsLoaded for credit SKUs, including the same placeholder texts
     * when the list is empty or the query fails.
     */
    public void onCreditProductsLoaded(BillingResult billingResult, List creditProducts) {
        if (billingResult.getResponseCode() == 0) {
            if (creditProducts != null && creditProducts.size() > 0) {
                setProducts(creditProducts, (SkuDetails) creditProducts.get(0));
                setProductsVisible(true);
            } else {
                setProductsVisible(false);
                productImage.setImageResource(R.drawable.ic_badge_feature_premium);
                titleText.setText(R.string.no_subs_found);
                briefText.setText(R.string.no_subs_found_explain);
            }
        } else {
            setProductsVisible(false);
            productImage.setImageResource(R.drawable.ic_close);
            titleText.setText(R.string.error_ocurred);
            briefText.setText(R.string.error_try_again_later);
        }
    }

    /**
     * Acknowledges the purchase, then sets "premium" to an expiry date counted from the moment the
     * acknowledgement answers, not from any existing expiry.
     */
    public void grantPremium(int whichCase, Purchase purchase) {
        final String token = purchase.getPurchaseToken();
        AcknowledgePurchaseResponseListener responseListener = new AcknowledgePurchaseResponseListener() {
            @Override
            public void onAcknowledgePurchaseResponse(BillingResult result) {
                // Starts from now; a whichCase other than 7, 30, 90 or 180 matches no case and
                // saves the current time as the expiry.
                final Calendar c = Calendar.getInstance();
                switch (whichCase) {
                    case 7:
                        // Adding to DAY_OF_WEEK moves the date forward by days, so case 7 lands
                        // exactly one week ahead.
                        c.add(Calendar.DAY_OF_WEEK, 7);
                        break;
                    case 30:
                        c.add(Calendar.DATE, 30);
                        break;
                    case 90:
                        // Month arithmetic clamps to the target month's length, so three months
                        // from the 31st of a month ends on that target month's last day when it is
                        // shorter.
                        c.add(Calendar.MONTH, 3);
                        break;
                    case 180:
                        c.add(Calendar.MONTH, 6);
                        break;
                }
                // saveEventually queues the write if the device is offline; the success message
                // only appears once the save completes without error.
                currentUser.put("premium", c.getTime());
                currentUser.saveEventually(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {

                        if(e == null) {
                            AppUtils.showMessage(PaymentsActivity.this, Application.getInstance().getString(R.string.you_are_premium), false);
                        }
                    }
                });
            }
        };

        // The listener above holds the actual grant, so nothing is written to the user until this
        // asynchronous call responds.
        billingClient.acknowledgePurchase(AcknowledgePurchaseParams.newBuilder().setDeveloperPayload(null).setPurchaseToken(token).build(), responseListener);
    }

    /**
     * The adapter is refreshed before the field changes; selectedProduct is only read by the
     * purchase button's click handler.
     */
    @Override
    public void onSelect(SkuDetails product) {
        productAdapter.notifyDataSetChanged();
        selectedProduct = product;
    }

    /**
     * Hiding the products reveals emptyView but leaves emptyLayout as onCreate set it; both
     * branches end by removing the loading spinner.
     */
    public final void setProductsVisible(boolean visible) {
        if (visible) {
            emptyLayout.setVisibility(View.GONE);
            productList.setVisibility(View.VISIBLE);
            purchaseButton.setVisibility(View.VISIBLE);
        } else {
            productList.setVisibility(View.GONE);
            emptyView.setVisibility(View.VISIBLE);
            purchaseButton.setVisibility(View.GONE);
        }
        loadingView.setVisibility(View.GONE);
    }

    /**
     * Replaces the contents of the shared list and notifies the adapter; autoSelect is what
     * callers pass as the first loaded element.
     */
    public final void setProducts(List<SkuDetails> products, SkuDetails autoSelect) {
        this.products.clear();
        this.products.addAll(products);
        this.products.add(autoSelect);
        productAdapter.notifyDataSetChanged();
        // Selects the first entry so the purchase button always has a product, for example the
        // first subscription in the query result.
        selectedProduct = this.products.get(0);
    }

    /**
     * Credit packs are consumed rather than acknowledged, which lets the same SKU be bought again,
     * and the credit is added only in the consume callback.
     */
    public void addCredits(final int cred, Purchase purchase) {
        final String token = purchase.getPurchaseToken();
        // The purchase token identifies which purchase Google Play should consume.
        ConsumeParams consumeParams = ConsumeParams.newBuilder().setDeveloperPayload(null).setPurchaseToken(token).build();
        ConsumeResponseListener listener = new ConsumeResponseListener() {
            @Override
            public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                // Parse's increment adds cred to the stored value instead of overwriting it, so
                // buying 500 on top of 100 existing credits leaves 600.
                currentUser.increment("credit", cred);
                currentUser.saveEventually(new SaveCallback() {
                    @Override
                    public void done(ParseException e) {

                        if(e == null) {
                            AppUtils.showMessage(PaymentsActivity.this, cred + " " + Application.getInstance().getString(R.string.credit_added_to_yo_a), false);
                        }
                    }
                });
            }
        };

        // Asynchronous: the credit increment and the confirmation message run only after Google
        // Play answers the consume request.
        billingClient.consumeAsync(consumeParams, listener);
    }

}
