/*
 * Public fields whose initial values stand whenever nothing overwrites them. Fields without an
 * initializer start at 0, or "" for the text fields.
 */
package com.fendedex.sdk.model.obj;

/**
 * The config's settings for all its rations. Times are in seconds unless a field says otherwise.
 */
public class Extra {

	/** Interstitial interval. */
	public int insc = 30;
	public int transitionResult;
	public int ib = 1;
	/** In ms. */
	public int ach;
	/** Banner cycle. */
	public int cycleTime = 30;
	public int bai = 1;
	public int locationOn = 1;
	/** Banner transition animation, 0 for none, 8 for a random one. */
	public int transition = 6;
	public int improveClick = 1;
	/** 1 shows a close button on the banner. */
	public int closeAdOn;
	/** A network type shown first. */
	public int adFirst;
	public String timestamp = "";
	public int version = -1;
	public int SDKversion;
	public String packageName = "";
	/**
	 * Colours are written as six hex digits with no leading #.
	 */
	public String bgColor = "000000";
	public String textColor = "FFFFFF";
	/** Whether crashes are reported. */
	public boolean cl = true;
}
