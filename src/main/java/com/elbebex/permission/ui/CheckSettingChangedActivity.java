/*
 * Activity whose onCreate calls the inherited e() and then hands CheckSettingChangedFragment's
 * class name, the saved state and false to the inherited a().
 */
package com.elbebex.permission.ui;

import android.os.Bundle;

import bluefay.app.m;

public class CheckSettingChangedActivity extends m {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        e();
        a(CheckSettingChangedFragment.class.getName(), savedInstanceState, false);
    }

}
