/*
 * Shows one paid profile feature, chosen by the "feature_type" intent extra, and lets the current
 * Parse user activate it with credits. onCreate reads the extra, fills the badge, title,
 * explanation and cost text for the five known types, and then wires the activate button. A button
 * press passes the type, its credit cost and a seven-day term to purchaseFeature, which writes a
 * date field and lowers "credit" on the user before saving in the background. An unrecognised type
 * instead opens PaymentsActivity with the type as its "PAYMENT_TYPE" extra.
 */
package com.valtevik.socializepoolando.home.connections;

import android.os.Bundle;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.AppCompatButton;

import com.parse.ParseUser;
import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;
import com.valtevik.socializepoolando.modules.circularimageview.CircleImageView;

import app.util.AppUtils;
import app.messaging.parse.User;

public class FeatureActivationActivity extends AppCompatActivity {

    /**
     * The logged-in Parse user, cast to the app's User subclass; every purchase edits and saves
     * this object.
     */
    public User currentUser;
    /**
     * Holds the same text as the extra name that onCreate reads.
     */
    public static String featureTypeKey="feature_type";
    /**
     * Null when the screen is opened without the extra, so both onCreate and the click handler
     * check it before comparing.
     */
    public String featureType;

    public CircleImageView avatarImage;
    public ImageView typeImage, firstIcon, secondIcon, thirdIcon;
    public AppCompatButton activateButton;
    public TextView titleText, explainText, costText;

    @Override
    public void onBackPressed() {
        // Closes the screen directly instead of going through the superclass handler.
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_feature_activation);
        currentUser = (User) ParseUser.getCurrentUser();
        featureType=getIntent().getStringExtra("feature_type");
        avatarImage = findViewById(R.id.avatar_img);
        typeImage = findViewById(R.id.type_img);
        firstIcon = findViewById(R.id.icon1);
        secondIcon = findViewById(R.id.icon2);
        thirdIcon = findViewById(R.id.icon3);
        activateButton = findViewById(R.id.activate_btn);
        titleText = findViewById(R.id.title_txt);
        explainText = findViewById(R.id.explain_txt);
        costText = findViewById(R.id.cost_txt);

        // A missing or unknown type leaves the layout's default texts and icon visibility in
        // place.
        if (featureType != null) {
            if (featureType.equals("RISE_UP")) {
                typeImage.setImageResource(R.drawable.ic_badge_feature_riseup);
                titleText.setText(getString(R.string.rise_up_title));
                explainText.setText(getString(R.string.rise_up));
                // Builds text like "<cost label>: 50 <credits label>"; each of these figures must
                // stay equal to the cost passed in the matching purchaseFeature call below.
                costText.setText(String.format("%s: %s %s", getString(R.string.cost_of_service), 50, getString(R.string.credits_)));
                setExtraIconsVisible(false);
            } else if (featureType.equals("ADD_EXTRA_SHOWS")) {
                typeImage.setImageResource(R.drawable.ic_badge_feature_extra_shows);
                titleText.setText(getString(R.string.add_extra_shows_btn));
                explainText.setText(getString(R.string.add_extra_shows_btn_explain));
                costText.setText(String.format("%s: %s %s", getString(R.string.cost_of_service), 100, getString(R.string.credits_)));
                setExtraIconsVisible(false);
            } else if (featureType.equals("GET_MORE_VISITS")) {
                typeImage.setImageResource(R.drawable.ic_badge_feature_spotlight);
                titleText.setText(getString(R.string.get_more_visits));
                explainText.setText(getString(R.string.get_more_visits_explain));
                costText.setText(String.format("%s: %s %s", getString(R.string.cost_of_service), 100, getString(R.string.credits_)));
                setExtraIconsVisible(false);
            } else if (featureType.equals("SHOW_IM_ONLINE")) {
                typeImage.setImageResource(R.drawable.ic_badge_feature_attention_boost);
                titleText.setText(getString(R.string.show_im_online));
                explainText.setText(getString(R.string.show_im_online_explain));
                costText.setText(String.format("%s: %s %s", getString(R.string.cost_of_service), 100, getString(R.string.credits_)));
                setExtraIconsVisible(false);
            } else if (featureType.equals("3X_POPULAR")) {
                titleText.setText(getString(R.string.get_3x_more_popular));
                explainText.setText(getString(R.string.get_3x_more_popular_explain));
                costText.setText(String.format("%s: %s %s", getString(R.string.cost_of_service), 200, getString(R.string.credits_)));
                setExtraIconsVisible(true);
            }
        }

        AppUtils.loadAvatar(currentUser, avatarImage);
        // Each known type is charged the same amount shown in its cost text and gets a term of 7
        // days.
        activateButton.setOnClickListener(v -> {
            // As in onCreate, a screen opened without a feature type has nothing to activate.
            if (featureType == null) {
                return;
            }
            if (featureType.equals("RISE_UP")) {
                purchaseFeature("RISE_UP", 50, 7);
            } else if (featureType.equals("ADD_EXTRA_SHOWS")) {
                purchaseFeature("ADD_EXTRA_SHOWS", 100, 7);
            } else if (featureType.equals("GET_MORE_VISITS")) {
                purchaseFeature("GET_MORE_VISITS", 100, 7);
            } else if (featureType.equals("SHOW_IM_ONLINE")) {
                purchaseFeature("SHOW_IM_ONLINE", 100, 7);
            } else if (featureType.equals("3X_POPULAR")) {
                purchaseFeature("3X_POPULAR", 200, 7);
            } else {
                AppUtils.startActivityWithExtra(this, PaymentsActivity.class, "PAYMENT_TYPE", featureType);
            }
        });
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    // Sets the feature's field on the user for the given number of days and deducts its cost from the credits.
    public void purchaseFeature(String type, int cost, int days) {
        // The progress indicator is hidden again in both outcomes of the save callback.
        AppUtils.showProgress(this, false);
        if (type.equals("RISE_UP")) {
            currentUser.put("moveToTop", AppUtils.getDateAfterDays(days));
            // Incrementing by the negated cost lowers the balance, so a user with 300 credits has
            // 250 after RISE_UP.
            currentUser.increment("credit", -cost);
        } else if (type.equals("GET_MORE_VISITS")) {
            currentUser.put("getMoreVisits", AppUtils.getDateAfterDays(days));
            currentUser.increment("credit", -cost);
        }
        // This chain starts a new if, but the five type strings are distinct, so at most one
        // branch across both chains runs for a given type.
        if (type.equals("ADD_EXTRA_SHOWS")) {
            currentUser.put("extraShows", AppUtils.getDateAfterDays(days));
            currentUser.increment("credit", -cost);
        } else if (type.equals("SHOW_IM_ONLINE")) {
            currentUser.put("showOnline", AppUtils.getDateAfterDays(days));
            currentUser.increment("credit", -cost);
        } else if (type.equals("3X_POPULAR")) {
            currentUser.put("popular3x", AppUtils.getDateAfterDays(days));
            currentUser.increment("credit", -cost);
        }

        // Only a successful save closes the screen; on an error the user stays here and sees an
        // error message, so they can press the button again.
        currentUser.saveInBackground(e -> {
            if (e == null) {
                AppUtils.hideProgress(FeatureActivationActivity.this);
                AppUtils.showMessage(FeatureActivationActivity.this, getString(R.string.feature_activated), false);
                finish();
            } else {
                AppUtils.hideProgress(FeatureActivationActivity.this);
                AppUtils.showMessage(FeatureActivationActivity.this, getString(R.string.error_ocurred), true);
            }
        });
    }

    /**
     * Switches between the single badge (false, for the first four types) and the three-icon row
     * (true, used only for 3X_POPULAR), always showing exactly one of the two.
     */
    public void setExtraIconsVisible(boolean visible) {
        if (visible) {
            typeImage.setVisibility(View.GONE);
            firstIcon.setVisibility(View.VISIBLE);
            secondIcon.setVisibility(View.VISIBLE);
            thirdIcon.setVisibility(View.VISIBLE);
        } else {
            typeImage.setVisibility(View.VISIBLE);
            firstIcon.setVisibility(View.GONE);
            secondIcon.setVisibility(View.GONE);
            thirdIcon.setVisibility(View.GONE);
        }
    }
}
