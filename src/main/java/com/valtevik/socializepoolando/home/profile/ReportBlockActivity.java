/*
 * Lets the logged-in user block another user, report them under one of five reasons, or do both
 * from a single screen. The target user arrives as a parcelable intent extra, and the current user
 * comes from the Parse session. Tapping a reason calls selectReportType, which keeps the
 * reportType field and the six radio-style rows in step. The done button then either blocks at
 * once or looks up an existing report before deciding what to save. Every blocking path ends in
 * blockUser, which appends the target to the current user's blocked list, queues the save and
 * closes the screen.
 */
package com.valtevik.socializepoolando.home.profile;

import android.os.Bundle;
import android.widget.CheckBox;
import android.widget.CheckedTextView;
import android.widget.ImageView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.parse.ParseException;
import com.parse.ParseQuery;
import com.parse.ParseUser;
import com.parse.SaveCallback;
import com.valtevik.socializepoolando.R;

import app.util.Helpers;
import app.util.AppUtils;
import app.profile.myprofile.ReportFetchCallback;
import app.messaging.parse.Report;
import app.messaging.parse.User;

import java.util.ArrayList;

public class ReportBlockActivity extends AppCompatActivity {
    /**
     * Intent extra key under which the caller must put the target User as a Parcelable; onCreate
     * reads it back with this same key.
     */
    public static String userObjectKey = "userObject";
    public User targetUser, currentUser;
    /**
     * "no_report" is the sentinel for no chosen reason; the done handler compares against it to
     * tell a block-only request from a report.
     */
    public String reportType = "no_report";
    /**
     * Starts true and is flipped by the checkbox listener, which then copies it back onto the
     * checkbox, so this field decides the checkbox state after every tap.
     */
    public boolean blockChecked = true;

    public ImageView doneButton;
    public CheckedTextView dontReportView, reportFakeView, reportInappropriateView, reportRudeView, reportSpamView, reportScamView;
    public CheckBox blockCheckBox;
    public Toolbar toolbar;


    @Override
    public void onBackPressed(){
        finish();
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_block_user);

        // getParcelableExtra returns null when the extra is missing, and that null would then go
        // into the report query, the new report and the blocked list.
        targetUser = getIntent().getParcelableExtra(userObjectKey);

        toolbar = findViewById(R.id.toolbar);
        doneButton = findViewById(R.id.done_btn);
        blockCheckBox = findViewById(R.id.blockUser_blockCheck);
        dontReportView = findViewById(R.id.blockUser_dontReport);
        reportFakeView = findViewById(R.id.blockUser_reportFake);
        reportInappropriateView = findViewById(R.id.blockUser_reportInappropriate);
        reportRudeView = findViewById(R.id.blockUser_reportRude);
        reportSpamView = findViewById(R.id.blockUser_reportSpam);
        reportScamView = findViewById(R.id.blockUser_reportScam);

        // The current user is the from_author of every report written here and the owner of the
        // blockedUsers list.
        currentUser = (User) ParseUser.getCurrentUser();

        setSupportActionBar(toolbar);
        getSupportActionBar().setTitle(getString(R.string.blocked_report));
        getSupportActionBar().setElevation(4.0f);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);

        Helpers.setStatusBarColor(this, R.color.white);
        Helpers.useDarkStatusBarIcons(this);

        // Runs before the listeners are attached to set the starting state: reportType is
        // "no_report" and only the "don't report" row shows the checked drawable.
        selectReportType("no_report");

        // Event listeners
        blockCheckBox.setOnClickListener(view ->{
            // Toggles from the field rather than from isChecked(); for example, with blockChecked
            // true a tap leaves the box unchecked and the field false.
            if(blockChecked){
                blockCheckBox.setChecked(false);
                blockChecked = false;
            }else{
                blockCheckBox.setChecked(true);
                blockChecked = true;
            }
        });
        dontReportView.setOnClickListener(view -> selectReportType("no_report"));
        // Each string passed here must match a case label in selectReportType exactly; a mismatch
        // maps to -1 and the tap changes nothing.
        reportFakeView.setOnClickListener(view -> selectReportType("STOLEN_PHOTOS"));
        reportInappropriateView.setOnClickListener(view -> selectReportType("INAPPROPRIATE_CONTENT"));
        reportRudeView.setOnClickListener(view -> selectReportType("RUSE_OR_ABUSIVE"));
        reportSpamView.setOnClickListener(view -> selectReportType("SPAM"));
        reportScamView.setOnClickListener(view -> selectReportType("SCAM"));

        doneButton.setOnClickListener(view -> {
            // Check if user selected report or block
            if(!blockCheckBox.isChecked() && reportType.equals("no_report")){
                AppUtils.showMessage(this,getString(R.string.select_report_or_block),true);
                return;
            }else if(blockCheckBox.isChecked() && reportType.equals("no_report")){ // Only block
                blockUser();
                return;
            }
            // User wants to report
            AppUtils.showLoading(ReportBlockActivity.this,false);
            // Matches any earlier report from this user to the target, whatever its type, so a
            // found report stops a second one being created for the same pair.
            ParseQuery<Report> reportQuery = Report.getQuery();
            reportQuery.whereEqualTo("from_author",this.currentUser);
            reportQuery.whereEqualTo("to_author",this.targetUser);
            // The block flag and report type are copied into the callback at tap time, so changing
            // the selection while the query runs does not alter this request.
            reportQuery.getFirstInBackground(new ReportFetchCallback(this,this.blockCheckBox.isChecked(),this.reportType));
        });

    }

    /**
     * Final step of every path that blocks, whether or not a report was involved; hideLoading is
     * also called on the block-only path, where no loading was shown.
     */
    public void blockUser(){
        // Block
        ArrayList<User> blockedList = new ArrayList<>();
        blockedList.add(this.targetUser);
        // addAllUnique adds the target only if it is not already in blockedUsers, so blocking the
        // same user twice leaves one entry.
        this.currentUser.addAllUnique("blockedUsers",blockedList);
        // saveEventually queues the change without waiting for the server, so the screen closes
        // without learning whether the save succeeded.
        this.currentUser.saveEventually();
        AppUtils.hideLoading(this);
        // onBackPressed is overridden to call finish, so this closes the screen.
        onBackPressed();
    }
    /**
     * A null exception means a report from the current user to the target already exists. Only the
     * OBJECT_NOT_FOUND code leads to creating a new report; any other error is shown.
     */
    public void handleReportQuery(boolean blockChecked, String reportType, Report report, ParseException exception){
        if(exception==null){
            // When a report is already on file, the newly chosen type is not written, but blocking
            // still goes ahead if it was requested.
            if(blockChecked){
                blockUser();
            }else{
                // We dont override the report type
                AppUtils.hideLoading(this);
                AppUtils.showMessage(this,getString(R.string.already_reported), true);
            }
        }else if(exception.getCode() == ParseException.OBJECT_NOT_FOUND) {
            // Create report
            Report newReport = new Report();
            // Reached only when no earlier report exists. The report_type is the string kept by
            // selectReportType, and it is never "no_report" because the done handler returns
            // earlier for that case.
            newReport.put("from_author", this.currentUser);
            newReport.put("to_author", this.targetUser);
            newReport.put("report_type", reportType);
            newReport.saveInBackground((SaveCallback) e -> {
                if(e==null){
                    // Blocking runs only after the report is saved; if the save fails, the user is
                    // not blocked either and the screen stays open.
                    if(blockChecked){
                        blockUser();
                    }else{
                        AppUtils.hideLoading(this);
                        AppUtils.showMessage(this,getString(R.string.user_reported), false);
                        // With no block to apply, the screen is closed directly instead of through
                        // blockUser.
                        finish();
                    }
                }else{
                    AppUtils.hideLoading(this);
                    AppUtils.showMessage(this,getString(R.string.error_ocurred),true);
                }
            });
        }else{
            AppUtils.hideLoading(this);
            AppUtils.showMessage(this,getString(R.string.error_ocurred),true);
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public boolean onSupportNavigateUp(){
        // Routes the toolbar's up arrow through the same finish path as the back button; returning
        // true marks the navigation as handled.
        onBackPressed();
        return true;
    }


    /**
     * Works in two steps. The string is first mapped to an index from 0 to 5, then that index's
     * case sets reportType and marks exactly one row checked with the radio drawable, while the
     * other five get the unchecked drawable. For example, "SPAM" maps to 4, so reportType becomes
     * "SPAM" and only reportSpamView is checked. An unknown string keeps -1, matches no case, and
     * leaves both reportType and the rows unchanged.
     */
    public void selectReportType(String chosenReportType){
        int report = -1;
        switch(chosenReportType){
            case "no_report":
                report = 0;
                break;
            case "STOLEN_PHOTOS":
                report = 1;
                break;
            case "INAPPROPRIATE_CONTENT":
                report = 2;
                break;
            case "RUSE_OR_ABUSIVE":
                report = 3;
                break;
            case "SPAM":
                report = 4;
                break;
            case "SCAM":
                report = 5;
                break;
        }
        switch(report) {
            case 0:
                // The field is set from the case rather than copied from the argument, so only the
                // six known strings can ever be stored.
                this.reportType = "no_report";
                dontReportView.setChecked(true);
                dontReportView.setCheckMarkDrawable(R.drawable.ic_radio_button_checked);
                reportFakeView.setChecked(false);
                reportFakeView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportInappropriateView.setChecked(false);
                reportInappropriateView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportRudeView.setChecked(false);
                reportRudeView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportSpamView.setChecked(false);
                reportSpamView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportScamView.setChecked(false);
                reportScamView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                break;
            case 1:
                this.reportType = "STOLEN_PHOTOS";
                dontReportView.setChecked(false);
                dontReportView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportFakeView.setChecked(true);
                reportFakeView.setCheckMarkDrawable(R.drawable.ic_radio_button_checked);
                reportInappropriateView.setChecked(false);
                reportInappropriateView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportRudeView.setChecked(false);
                reportRudeView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportSpamView.setChecked(false);
                reportSpamView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportScamView.setChecked(false);
                reportScamView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                break;
            case 2:
                this.reportType = "INAPPROPRIATE_CONTENT";
                dontReportView.setChecked(false);
                dontReportView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportFakeView.setChecked(false);
                reportFakeView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportInappropriateView.setChecked(true);
                reportInappropriateView.setCheckMarkDrawable(R.drawable.ic_radio_button_checked);
                reportRudeView.setChecked(false);
                reportRudeView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportSpamView.setChecked(false);
                reportSpamView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportScamView.setChecked(false);
                reportScamView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                break;
            case 3:
                this.reportType = "RUSE_OR_ABUSIVE";
                dontReportView.setChecked(false);
                dontReportView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportFakeView.setChecked(false);
                reportFakeView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportInappropriateView.setChecked(false);
                reportInappropriateView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportRudeView.setChecked(true);
                reportRudeView.setCheckMarkDrawable(R.drawable.ic_radio_button_checked);
                reportSpamView.setChecked(false);
                reportSpamView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportScamView.setChecked(false);
                reportScamView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                break;
            case 4:
                this.reportType = "SPAM";
                dontReportView.setChecked(false);
                dontReportView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportFakeView.setChecked(false);
                reportFakeView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportInappropriateView.setChecked(false);
                reportInappropriateView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportRudeView.setChecked(false);
                reportRudeView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportSpamView.setChecked(true);
                reportSpamView.setCheckMarkDrawable(R.drawable.ic_radio_button_checked);
                reportScamView.setChecked(false);
                reportScamView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                break;
            case 5:
                this.reportType = "SCAM";
                dontReportView.setChecked(false);
                dontReportView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportFakeView.setChecked(false);
                reportFakeView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportInappropriateView.setChecked(false);
                reportInappropriateView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportRudeView.setChecked(false);
                reportRudeView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportSpamView.setChecked(false);
                reportSpamView.setCheckMarkDrawable(R.drawable.ic_unchecked);
                reportScamView.setChecked(true);
                reportScamView.setCheckMarkDrawable(R.drawable.ic_radio_button_checked);
                break;
        }
    }

}
