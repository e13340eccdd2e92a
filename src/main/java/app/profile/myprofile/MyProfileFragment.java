/*
 * Shows the signed-in user's own profile screen and sends taps on its parts to the screens that
 * act on them. onCreateView inflates the layout, caches the views, reads the current user into the
 * profile field, then fills the credits, popularity, photos-or-premium element and the email
 * verification banner and wires their click handlers. onResume, which runs after the view exists,
 * starts a background refresh of that same profile and redraws the avatar and the name with age.
 * Several handlers and the toolbar setup assume the host is a live HomeActivity.
 */
package app.profile.myprofile;

import android.app.Activity;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.valtevik.socializepoolando.R;
import com.valtevik.socializepoolando.app.Application;
import app.messaging.parse.User;
import app.support.StringViews;
import com.valtevik.socializepoolando.home.HomeActivity;
import com.valtevik.socializepoolando.home.payments.PaymentsActivity;
import com.valtevik.socializepoolando.home.popularity.PopularityActivity;
import com.valtevik.socializepoolando.home.uploads.UploadsActivity;
import com.valtevik.socializepoolando.modules.circularimageview.CircleImageView;
import app.util.AppUtils;
import com.valtevik.socializepoolando.utils.ProfileEditLauncher;

import java.util.Objects;

/**
 * All view fields are assigned in onCreateView and stay null before it has run.
 */
public class MyProfileFragment extends Fragment {
    // the actual views
    public CircleImageView avatar;
    public TextView nameAndAge;
    public TextView subtitle;
    public CircleImageView invisibleIcon;
    // the three elements
    public TextView elementOneSubtitle;
    public TextView elementThreeSubtitle;
    public ImageView elementTwoImage;
    public ImageView elementThreeImage;
    public TextView elementTwoTitle;
    public TextView elementTwoSubtitle;
    public View elementOneArea;
    public View elementThreeArea;
    public View elementTwoArea;
    public ImageView promoBadge;
    //banner
    public ImageView bannerImage;
    public View bannerBackground;
    public TextView bannerText;
    // logged in the user
    public User profile;

    public MyProfileFragment() {
        // Required empty public constructor
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_my_profile, container, false);
        avatar = view.findViewById(R.id.avatar);
        nameAndAge = view.findViewById(R.id.myProfileNameAndAge);
        subtitle = view.findViewById(R.id.myProfileSubtitle);
        invisibleIcon = view.findViewById(R.id.invisibleModeIcon);

        elementOneSubtitle = view.findViewById(R.id.ownProfileElementOneSubtitle);
        promoBadge = view.findViewById(R.id.popularity_promoBadgeRight);
        elementThreeImage = view.findViewById(R.id.ownProfileElementThreeImage);
        elementThreeSubtitle = view.findViewById(R.id.ownProfileElementThreeSubtitle);
        elementTwoImage = view.findViewById(R.id.ownProfileElementTwoImage);
        elementTwoTitle = view.findViewById(R.id.ownProfileElementTwoTitle);
        elementTwoSubtitle = view.findViewById(R.id.ownProfileElementTwoSubtitle);

        bannerImage = view.findViewById(R.id.myProfileBannerImage);
        bannerText = view.findViewById(R.id.myProfileBannerText);
        // the areas
        elementOneArea = view.findViewById(R.id.ownProfileElementOneClickableArea);
        elementThreeArea = view.findViewById(R.id.ownProfileElementThreeClickableArea);
        elementTwoArea = view.findViewById(R.id.ownProfileElementTwoClickableArea);
        bannerBackground = view.findViewById(R.id.myProfileBannerBackground);
        // get profile
        profile = User.getCurrent();
        // The almost-invisible icon shows only when that flag is true; the other case hides it
        // with GONE, so it takes no layout space.
        if (profile.getBoolean("privacyAlmostInvisible")) {
            invisibleIcon.setVisibility(View.VISIBLE);
        } else invisibleIcon.setVisibility(View.GONE);

        // attach views
        elementOneSubtitle.setText(String.valueOf(profile.getCredit()));
        // The popularity icon and label both come from AppUtils and are derived from the same
        // profile.
        elementThreeImage.setImageResource(AppUtils.getPopularityIcon(profile));
        elementThreeSubtitle.setText(AppUtils.getPopularityLabel(profile));
        // if doesn't have photos, set to add
        if (profile.getPhotos().size() < 2) {
            // The photo count is checked before premium, so a user with one photo who could
            // activate premium still sees the add-photos prompt; only with two or more photos does
            // the premium offer get a chance.
            elementTwoImage.setImageResource(R.drawable.ic_badge_add_photos);
            StringViews.setText(R.string.photos_needed, elementTwoTitle);
            StringViews.setText(R.string.add_photos, elementTwoSubtitle);
            elementTwoArea.setOnClickListener(v -> AppUtils.openActivity(getActivity(), UploadsActivity.class));
        } else if (profile.canActivatePremium()) {
            elementTwoImage.setImageResource(R.drawable.ic_badge_feature_premium);
            StringViews.setText(R.string.datoo_premium, elementTwoTitle);
            StringViews.setText(R.string.activate, elementTwoSubtitle);
            // The premium type sent here is the value for which PaymentsPurchaseListener queries
            // subscriptions rather than credit packs.
            elementTwoArea.setOnClickListener(v -> AppUtils.openActivityWithExtra(getActivity(), PaymentsActivity.class, PaymentsActivity.PAYMENT_TYPE_KEY, PaymentsActivity.DATOO_PREMIUM_TYPE));
        } else {
            // This fallback reuses the add-photos image and subtitle with a different title, and
            // its tap also opens the uploads screen.
            elementTwoImage.setImageResource(R.drawable.ic_badge_add_photos);
            StringViews.setText(R.string.get_more_visits, elementTwoTitle);
            StringViews.setText(R.string.add_photos, elementTwoSubtitle);
            elementTwoArea.setOnClickListener(v -> AppUtils.openActivity(getActivity(), UploadsActivity.class));
        }

        // The credits element passes POPULAR_3X_TYPE; PaymentsPurchaseListener queries credit
        // packs for any paymentType other than the premium type.
        elementOneArea.setOnClickListener(v -> AppUtils.openActivityWithExtra(getActivity(), PaymentsActivity.class, PaymentsActivity.PAYMENT_TYPE_KEY, PaymentsActivity.POPULAR_3X_TYPE));

        elementThreeArea.setOnClickListener(v -> AppUtils.openActivity(getActivity(), PopularityActivity.class));

        promoBadge.setOnClickListener(v -> AppUtils.openActivity(getActivity(), UploadsActivity.class));

        // Only the unverified banner gets a click listener; the verified one is display only.
        if (profile.getBoolean("emailVerified")) {
            bannerImage.setImageResource(R.drawable.ic_badge_feature_verification_verified);
            bannerBackground.setBackground(Application.getInstance().getResources().getDrawable(R.drawable.notification_background_rounded_with_border_verified));
            StringViews.setText(R.string.verified, bannerText);
            bannerText.setTextColor(Color.WHITE);
        } else {
            bannerImage.setImageResource(R.drawable.ic_badge_feature_verification_unverified);
            bannerBackground.setBackground(Application.getInstance().getResources().getDrawable(R.drawable.notification_background_rounded_with_border_unverified));
            StringViews.setText(R.string.verify_account, bannerText);
            bannerText.setTextColor(Color.WHITE);
            bannerBackground.setOnClickListener(v -> {
                // A null or empty account email skips the save and shows the email_not_exist
                // message instead.
                String email = profile.getAccountEmail();
                if (email != null && !email.isEmpty()) {
                    // The progress indicator is hidden in both save outcomes, so every path that
                    // shows it also clears it. The outcome is told through the activity that was
                    // shown at the tap, as the fragment may have left it by the time the save ends.
                    Activity activity = getActivity();
                    AppUtils.showProgress(activity, false);
                    // The account email is copied into the "email" field, and the success message
                    // appears only once the save finishes without an exception.
                    profile.put("email", profile.getAccountEmail());
                    profile.saveInBackground(e -> {
                        if (e == null) {
                            AppUtils.hideProgress(activity);
                            AppUtils.showMessage(activity, Application.getInstance().getString(R.string.email_verification_sent), false);
                        } else {
                            AppUtils.hideProgress(activity);
                            AppUtils.showMessage(activity, Application.getInstance().getString(R.string.error_ocurred), true);
                        }
                    });
                } else {
                    // requireNonNull throws if the fragment is no longer attached when the tap is
                    // handled.
                    AppUtils.showMessage(Objects.requireNonNull(getActivity()), Application.getInstance().getString(R.string.email_not_exist), true);
                }
            });
        }

        f.g.a.a.d_4.a(Objects.requireNonNull(getActivity()));
        // The host is cast to HomeActivity, so another host activity would throw
        // ClassCastException here.
        if (getActivity() != null) {
            ((HomeActivity) getActivity()).setToolbarIcons(R.drawable.ic_navigation_bar_settings, R.drawable.ic_navigation_bar_edit_profile, HomeActivity.PROFILE_TAB);

            // The three lambdas read the profile field when tapped, so they open the editor with
            // whatever object the field holds at that time.
            nameAndAge.setOnClickListener(v -> ProfileEditLauncher.launch(getActivity(), profile, true));
            subtitle.setOnClickListener(v -> ProfileEditLauncher.launch(getActivity(), profile, true));
            avatar.setOnClickListener(v -> ProfileEditLauncher.launch(getActivity(), profile, true));
        }

        //allow menu on fragment
        setHasOptionsMenu(true);

        return view;
    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        // The up button is treated as a back press, and the call still falls through to super,
        // whose result is returned.
        if (item.getItemId() == android.R.id.home) {
            Objects.requireNonNull(getActivity()).onBackPressed();
        }
        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onResume() {
        super.onResume();
        f.g.a.a.d_4.a(Objects.requireNonNull(getActivity()));
        // profile is null until onCreateView has run, and this check skips the refresh and redraw
        // in that case.
        if (profile != null) {
            // The fetch takes no callback, so the avatar and name below are drawn from the local
            // values as they are now, without waiting for the refresh.
            profile.fetchInBackground();
            // add the avatar image
            AppUtils.loadAvatar(profile, avatar);

            if (profile.getBirthday() != null) {
                // The format keeps a leading space: for the name "Ana" and an age of 30 it shows "
                // Ana, 30", while the branch without a birthday shows only the name.
                nameAndAge.setText(String.format(" %s, %s", profile.getName(), AppUtils.getAge(profile.getBirthday())));
            } else {
                nameAndAge.setText(profile.getName());
            }
        }
    }

    @Override
    public void onViewCreated(View view, Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }
}
