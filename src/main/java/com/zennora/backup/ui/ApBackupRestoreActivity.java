/*
 * Activity whose onCreate runs the base setup, then passes a() the class name of
 * ApBackupRestoreFragment, the saved state and false.
 */
package com.zennora.backup.ui;

import android.os.Bundle;

import bluefay.app.m;

/** Hosts the saved-network backup screen. */
public class ApBackupRestoreActivity extends m {
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        a(ApBackupRestoreFragment.class.getName(), savedInstanceState, false);
    }
}
