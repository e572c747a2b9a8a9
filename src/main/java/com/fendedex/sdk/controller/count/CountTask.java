/*
 * Uploads the counts that OfflineBackup kept on the device. run takes the host's activity from its
 * config interface and, if it is still alive, calls sendBackup; CountService calls sendBackup
 * directly. sendBackup sends the rows in _id order, one GET each, and deletes a row only after
 * that row's request returned 200. Because of this, the first refused row and every row after it
 * stay stored for the next try.
 */
package com.fendedex.sdk.controller.count;

import android.content.Context;

import com.fendedex.sdk.controller.SdkNetWorkHelper;
import com.fendedex.sdk.itl.SdkConfigInterface;
import com.fendedex.sdk.util.GetUserInfo;
import com.fendedex.sdk.util.L;
import com.fendedex.sdk.util.SdkRequestDomain;

import java.util.List;

/**
 * Runs after a config answer, when the server is reachable: sends the counts that OfflineBackup
 * kept and drops each one the server took. It stops at the first one the server refuses.
 */
public class CountTask implements Runnable {

	private final SdkConfigInterface configInterface;

	public CountTask(SdkConfigInterface configInterface) {
		this.configInterface = configInterface;
	}

	@Override
	public void run() {
		// Both a null reference and an activity that has been collected skip the upload.
		Context context = configInterface.getActivityReference() == null ? null
				: configInterface.getActivityReference().get();
		if (context != null) {
			sendBackup(context);
		}
	}

	/**
	 * Static and synchronized, so two calls in one process never interleave, and no row is sent by
	 * both.
	 */
	public static synchronized void sendBackup(Context context) {
		OfflineBackup backup = new OfflineBackup();
		backup.init(context);
		try {
			List<String[]> rows = backup.rows();
			L.i("AdsMOGO SDK", "CountTask backup rows:" + rows.size());
			String uuid = GetUserInfo.getDeviceID(context);
			for (String[] row : rows) {
				String url = String.format("http://imp." + SdkRequestDomain.getSecondDomain()
						+ SdkRequestDomain.getThirdDomain() + SdkRequestDomain.urlBackup,
						row[1], row[2], row[3], row[4], row[5], row[6], row[7], row[8], row[9], uuid);
				// Any result other than 200 ends the loop before the delete, so that row is kept
				// and is tried first next time.
				if (new SdkNetWorkHelper().getStatusCodeByGetType(url) != 200) {
					break;
				}
				backup.delete(row[0]);
			}
		} finally {
			// In finally so the database is closed even when a request or the format throws.
			backup.close();
		}
	}
}
