package com.fendedex.sdk.ycm.android.ads.base;

/**
 * Plain stand-in for the bundled network SDK's ad data (an ad service, not rebuilt here): the in-app
 * browser only hands it on to the ad web view.
 */
public class AdEntity {
}
