/*
 * Dismisses the dialog on click without cancelling it, so no cancel listener is told.
 */
package com.fendedex.sdk.util;

import android.content.DialogInterface;

/**
 * The confirm button of the SDK's notice dialog: closes it.
 */
final class PositiveClickListener implements DialogInterface.OnClickListener {

	@Override
	public void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
