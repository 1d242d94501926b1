/*
 * A screen that hands CheckSettingFragment's class name and the saved state to the base class when
 * it is created.
 */
package com.elbebex.permission.ui;

import android.os.Bundle;

import bluefay.app.m;

public class CheckSettingActivity extends m {

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        e();
        a(CheckSettingFragment.class.getName(), savedInstanceState, false);
    }

}
