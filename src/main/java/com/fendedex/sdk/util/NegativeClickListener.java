/*
 * Cancels the dialog on click, so the dialog's cancel listener runs as well as its dismiss
 * listener.
 */
package com.fendedex.sdk.util;

import android.content.DialogInterface;

/**
 * The cancel button of the SDK's notice dialog: closes it.
 */
final class NegativeClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.cancel();
	}
}
