/*
 * Renders a payments screen list from Play Billing SkuDetails: every row but the last is a product
 * with a radio button, and the last is a link to the terms and conditions. onBindViewHolder picks
 * the name, price, discount label and highlight from the product type and SKU. It checks the radio
 * only on the row whose index equals selectedPosition. A tap on a product row's radio or box
 * stores that row's position in selectedPosition and hands the row's SkuDetails to the
 * ProductSelectListener given to the constructor. The activity is used only to open the terms
 * page.
 */
package app.ui.adapters;

import android.app.Activity;
import android.graphics.Color;
import android.text.SpannableString;
import android.text.style.UnderlineSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.android.billingclient.api.SkuDetails;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;
import com.valtevik.socializepoolando.home.settings.WebUrlsActivity;

import app.support.StringViews;
import app.util.AppUtils;

import java.util.List;

public class PaymentProductAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {

    /**
     * The last entry is bound as the terms row, so its SkuDetails is fetched at bind time but
     * never displayed as a product.
     */
    public List<SkuDetails> products;
    /**
     * Handed to every ProductViewHolder when it is created, and called on each product tap.
     */
    public ProductViewHolder.ProductSelectListener listener;
    public Activity activity;

    public PaymentProductAdapter(List<SkuDetails> products, ProductViewHolder.ProductSelectListener listener, Activity activity) {
        this.products = products;
        this.listener = listener;
        this.activity = activity;
    }

    /**
     * Each adapter, so each payments screen, has its own selected index. It starts at 0, which
     * preselects the first row.
     */
    public int selectedPosition = 0;

    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        final LayoutInflater inflater = LayoutInflater.from(parent.getContext());
        // View type 1 is the terms row; any other value makes a product row.
        if (viewType  == 1) {
            View view = inflater.inflate(R.layout.payment_terms_item, parent, false);
            return new TermsViewHolder(view);
        }
        else {
            View view = inflater.inflate(R.layout.payment_product_package_list_item, parent, false);
            // Each product holder captures the adapter's listener once, when it is created.
            return new ProductViewHolder(view, listener);
        }
    }

    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        // Reads through getAdapterPosition, which at bind time normally equals position.
        final SkuDetails product = products.get(holder.getAdapterPosition());
        if (holder.getItemViewType() == 1) {
            TermsViewHolder termsViewHolder = (TermsViewHolder) holder;
            // The whole terms string is underlined so it looks like a link.
            SpannableString content = new SpannableString(Application.getInstance().getString(R.string.terms_and_conditions));
            content.setSpan(new UnderlineSpan(), 0, content.length(), 0);
            termsViewHolder.termsText.setText(content);

            termsViewHolder.termsText.setOnClickListener((view -> {
                // Opens WebUrlsActivity with the terms page address as the extra under
                // webUrlTypeKey.
                AppUtils.startActivityWithExtra(activity, WebUrlsActivity.class, WebUrlsActivity.webUrlTypeKey, "https://carshare.example/terms-and-conditions");
            }));
        }
        else if (holder.getItemViewType() == 0) {
            ProductViewHolder productViewHolder = (ProductViewHolder) holder;
            // The radio is set on every bind from selectedPosition, so once rows are rebound only
            // the row at that index shows checked; at start that is row 0.
            productViewHolder.radioButton.setChecked(selectedPosition == position);
            // inapp and subs are the Play Billing types for one-time products and subscriptions.
            // Each branch fills only the SKUs it lists, and a SKU matching no case sets no texts.
            if (product.getType().equals("inapp")) {
                switch (product.getSku()) {
                    case "socialize.100.credits":
                        StringViews.setText(R.string.credits_100, productViewHolder.nameText);
                        // The total reads as the payment_of string, a space, then the store's
                        // formatted price.
                        productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), product.getPrice()));
                        // Full-price rows write only detailsText1; detailsText2 isn't set in this
                        // case.
                        productViewHolder.detailsText1.setText(Application.getInstance().getText(R.string.full_price));

                        productViewHolder.popularPanel.setVisibility(View.GONE);
                        productViewHolder.popularText.setVisibility(View.GONE);
                        productViewHolder.paymentBox.setBackgroundColor(Color.TRANSPARENT);

                        break;
                    case "socialize.500.credits":
                        StringViews.setText(R.string.credits_550, productViewHolder.nameText);
                        productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), product.getPrice()));
                        // Formats to " -9%". The number and a literal % are passed as two %s
                        // arguments, so no %% escape is needed.
                        productViewHolder.detailsText2.setText(String.format(" -%s%s", 9, "%"));
                        productViewHolder.detailsText1.setText(Application.getInstance().getText(R.string.save));

                        // Among the credit packs, only this SKU shows the popular panel and text
                        // on a yellow box. The other cases hide them and clear the background,
                        // which matters because holders are reused between rows.
                        productViewHolder.popularPanel.setVisibility(View.VISIBLE);
                        productViewHolder.popularText.setVisibility(View.VISIBLE);
                        productViewHolder.paymentBox.setBackgroundColor(Application.getInstance().getResources().getColor(R.color.yellow_50));

                        break;
                    case "socialize.1250.credits":
                        StringViews.setText(R.string.credits_1250, productViewHolder.nameText);
                        productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), product.getPrice()));
                        productViewHolder.detailsText2.setText(String.format(" -%s%s", 20, "%"));
                        productViewHolder.detailsText1.setText(Application.getInstance().getText(R.string.save));

                        productViewHolder.popularPanel.setVisibility(View.GONE);
                        productViewHolder.popularText.setVisibility(View.GONE);
                        productViewHolder.paymentBox.setBackgroundColor(Color.TRANSPARENT);

                        break;
                    case "socialize.2750.credits":
                        StringViews.setText(R.string.credits_2750, productViewHolder.nameText);
                        productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), product.getPrice()));
                        productViewHolder.detailsText2.setText(String.format(" -%s%s", 27, "%"));
                        productViewHolder.detailsText1.setText(Application.getInstance().getText(R.string.save));

                        productViewHolder.popularPanel.setVisibility(View.GONE);
                        productViewHolder.popularText.setVisibility(View.GONE);
                        productViewHolder.paymentBox.setBackgroundColor(Color.TRANSPARENT);

                        break;
                }
            }
            else if (product.getType().equals("subs")) {
                switch (product.getSku()) {
                    case "socialize.1.week":
                        StringViews.setText(R.string.subs_1_week, productViewHolder.nameText);
                        productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), product.getPrice()));
                        productViewHolder.detailsText1.setText(Application.getInstance().getText(R.string.full_price));

                        productViewHolder.popularPanel.setVisibility(View.GONE);
                        productViewHolder.popularText.setVisibility(View.GONE);
                        productViewHolder.paymentBox.setBackgroundColor(Color.TRANSPARENT);

                        break;
                    case "socialize.1.month":
                        StringViews.setText(R.string.subs_1_month, productViewHolder.nameText);
                        productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), product.getPrice()));
                        productViewHolder.detailsText2.setText(String.format(" -%s%s", 50, "%"));
                        productViewHolder.detailsText1.setText(Application.getInstance().getText(R.string.save));

                        productViewHolder.popularPanel.setVisibility(View.GONE);
                        productViewHolder.popularText.setVisibility(View.GONE);
                        productViewHolder.paymentBox.setBackgroundColor(Color.TRANSPARENT);

                        break;
                    case "socialize.3.months":
                        StringViews.setText(R.string.subs_3_months, productViewHolder.nameText);
                        productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), product.getPrice()));
                        productViewHolder.detailsText2.setText(String.format(" -%s%s", 61, "%"));
                        productViewHolder.detailsText1.setText(Application.getInstance().getText(R.string.save));

                        productViewHolder.popularPanel.setVisibility(View.VISIBLE);
                        productViewHolder.popularText.setVisibility(View.VISIBLE);
                        productViewHolder.paymentBox.setBackgroundColor(Application.getInstance().getResources().getColor(R.color.yellow_50));

                        break;
                    case "socialize.6.months":
                        StringViews.setText(R.string.subs_6_months, productViewHolder.nameText);
                        productViewHolder.totalCostText.setText(String.format("%s %s", Application.getInstance().getText(R.string.payment_of), product.getPrice()));
                        productViewHolder.detailsText2.setText(String.format(" -%s%s", 70, "%"));
                        productViewHolder.detailsText1.setText(Application.getInstance().getText(R.string.save));

                        productViewHolder.popularPanel.setVisibility(View.GONE);
                        productViewHolder.popularText.setVisibility(View.GONE);
                        productViewHolder.paymentBox.setBackgroundColor(Color.TRANSPARENT);

                        break;
                }
            }
            // Stored after the texts, so the click listeners set once in the constructor report
            // the product this holder now shows.
            productViewHolder.product = product;
        }
    }

    @Override
    public int getItemCount() {
        return products.size();
    }

    /**
     * Example: with 5 entries, positions 0 to 3 return 0 and position 4 returns 1. With a single
     * entry, its only row is the terms row.
     */
    @Override
    public int getItemViewType(int position) {
        // The last row holds the terms link, all others are products
        return position != products.size()-1 ? 0 : 1;
    }

    /**
     * Inner (non-static) class, so its click handlers can write the adapter's selectedPosition.
     */
    public class ProductViewHolder extends RecyclerView.ViewHolder {

        public ProductSelectListener listener;

        public SkuDetails product;
        public RadioButton radioButton;
        public TextView nameText;
        public TextView detailsText1;
        public TextView detailsText2;
        public RelativeLayout paymentBox;
        public ImageView popularPanel;
        public TextView popularText;
        public TextView totalCostText;

        /**
         * Implemented by the screen that owns the adapter, to learn which product was chosen.
         */
        public interface ProductSelectListener{
            void onSelect(SkuDetails product);
        }

        public ProductViewHolder(View itemView, ProductSelectListener listener) {
            super(itemView);
            this.listener = listener;
            paymentBox = itemView.findViewById(R.id.productListItem_paymentBox);
            radioButton = itemView.findViewById(R.id.productListItem_radio);
            nameText = itemView.findViewById(R.id.productListItem_name);
            popularPanel = itemView.findViewById(R.id.productListItem_mostPopularPanel);
            totalCostText = itemView.findViewById(R.id.productListItem_totalCost);
            popularText = itemView.findViewById(R.id.productListItem_mostPopularPreselectedText);
            detailsText1 = itemView.findViewById(R.id.productListItem_details1);
            detailsText2 = itemView.findViewById(R.id.productListItem_details2);
            // The radio and the surrounding box select the row the same way: record the current
            // adapter position, then report the product. getAdapterPosition returns NO_POSITION
            // (-1) while the row is being removed, and that value matches no row.
            radioButton.setOnClickListener((v -> {
                selectedPosition = getAdapterPosition();
                listener.onSelect(product);
            }));
            paymentBox.setOnClickListener((v -> {
                selectedPosition = getAdapterPosition();
                listener.onSelect(product);
            }));
        }
    }

    /**
     * Holds the single text view of the last row.
     */
    public class TermsViewHolder extends RecyclerView.ViewHolder {
        public TextView termsText;

        public TermsViewHolder(View itemView) {
            super(itemView);
            termsText = itemView.findViewById(R.id.terms);
        }
    }
}
