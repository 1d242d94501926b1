/*
 * Handles the cancel button of the SSL warning: it closes the dialog, cancels the pending SSL
 * request, and clears the owner's flag so a later SSL error can show a new dialog.
 */
package com.elbebex.webox.handler;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslCancelListener implements DialogInterface.OnClickListener {
	 final SslErrorHandler sslHandler;
	 final BrowserWebViewClient owner;

	 SslCancelListener(BrowserWebViewClient client, SslErrorHandler handler) {
		 this.owner = client;
		 this.sslHandler = handler;
	 }

	 public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        this.sslHandler.cancel();
        this.owner.sslDialogShown = false;
	 }
}
