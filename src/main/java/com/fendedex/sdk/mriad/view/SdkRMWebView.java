/*
 * Declares only a nested callback contract. Its void methods report load and play events, and its
 * boolean methods answer the view's requests to expand, resize or close.
 */
package com.fendedex.sdk.mriad.view;

/**
 * The rich-media ad view of the s2s ads. Only its listener type is used here: through it an s2s
 * adapter hears whether a rich-media ad loaded, started or stopped, and of its expand, resize and
 * close requests.
 */
public class SdkRMWebView {

	public interface SdkRmViewListener {

		void handleRequest(String request);

		void onAdFailure();

		void onAdStart();

		void onAdStop();

		void onAdSucceed();

		/** True when the listener closed the ad itself. */
		boolean onDefaultClose();

		boolean onExpand();

		boolean onExpandClose();

		boolean onResize();

		boolean onResizeClose();
	}
}
