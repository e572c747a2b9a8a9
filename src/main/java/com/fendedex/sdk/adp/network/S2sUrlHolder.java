/*
 * Holds a plain key and value pair of strings. The adapter argument is ignored, so both fields
 * start as null.
 */
package com.fendedex.sdk.adp.network;

final class S2sUrlHolder {
	private String key;
	private String value;
	
	S2sUrlHolder(SdkS2sAdapter adapter){
		
	}

	public String getKey() {
		return key;
	}

	public void setKey(String key) {
		this.key = key;
	}

	public String getValue() {
		return value;
	}

	public void setValue(String value) {
		this.value = value;
	}
	
}
