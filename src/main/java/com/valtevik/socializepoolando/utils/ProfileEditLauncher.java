package com.valtevik.socializepoolando.utils;

import android.app.Activity;

import com.valtevik.socializepoolando.home.settings.basicInfo.BasicInfoActivity;

import app.messaging.parse.User;
import app.util.AppUtils;

/**
 * Opens the profile editor the app has: basic info.
 */
public class ProfileEditLauncher {

    public static void launch(Activity activity, User profile, boolean ownProfile) {
        AppUtils.openActivity(activity, BasicInfoActivity.class);
    }
}
