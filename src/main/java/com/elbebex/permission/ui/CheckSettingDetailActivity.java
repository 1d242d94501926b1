/*
 * Screen for CheckSettingDetailFragment, opened by the static a with a bundle of values.
 */
package com.elbebex.permission.ui;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;

import bluefay.app.m;

public class CheckSettingDetailActivity extends m {

    public static void a(Context context, Bundle values) {
        // The bundle travels under the "values" extra, and onCreate here does not read it.
        context.startActivity(new Intent(context, CheckSettingDetailActivity.class).putExtra("values", values));
    }

    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        e();
        a(CheckSettingDetailFragment.class.getName(), savedInstanceState, false);
    }

}
