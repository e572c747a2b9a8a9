package com.fendedex.sdk.model.obj;

/**
 * The banner's name for the type 115 ad; the interstitial's class holds it.
 */
public class AdInfo2 extends BXeXiXJXiXnXgMobile {
}
