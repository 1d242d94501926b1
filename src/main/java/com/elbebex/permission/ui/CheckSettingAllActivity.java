/*
 * Screen for CheckSettingAllFragment, and the static a opens it from any context.
 */
package com.elbebex.permission.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import bluefay.app.m;

public class CheckSettingAllActivity extends m {

    /**
     * The intent carries no extras, so the screen gets no input beyond its saved state.
     */
    public static void a(Context context) {
        context.startActivity(new Intent(context, CheckSettingAllActivity.class));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        e();
        a(CheckSettingAllFragment.class.getName(), savedInstanceState, false);
    }

}
