/*
 * Handles the continue button of the SSL warning: it closes the dialog, lets the pending SSL
 * request proceed, and clears the owner's flag so a later SSL error can show a new dialog.
 */
package com.elbebex.webox.handler;

import android.content.DialogInterface;
import android.webkit.SslErrorHandler;

final class SslProceedListener implements DialogInterface.OnClickListener {
	 final SslErrorHandler sslHandler;
	 final BrowserWebViewClient owner;

	 SslProceedListener(BrowserWebViewClient client, SslErrorHandler handler) {
	        this.owner = client;
			this.sslHandler = handler;
	 }

	 public final void onClick(DialogInterface dialog, int which) {
	        dialog.dismiss();
	        this.sslHandler.proceed();
	        this.owner.sslDialogShown = false;
	 }
}
