package com.fendedex.sdk.ycm.android.ads.controller;

import android.app.Activity;

/**
 * Plain stand-in for the bundled network SDK's ad controller (an ad service, not rebuilt here): it
 * holds the in-app browser that is open in "open web" mode.
 */
public class AdBaseController {

	public static Activity browserView;
}
