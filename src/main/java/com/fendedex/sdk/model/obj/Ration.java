/*
 * compareTo orders rations only by priority, so two rations with the same priority compare as
 * equal, and a stable sort such as Collections.sort keeps them in their original order. clone is a
 * shallow copy, which is enough because every field is a primitive or an immutable String.
 */
package com.fendedex.sdk.model.obj;

/**
 * One network entry of the config: which network (type), its id (nid) and key, and how it is
 * rotated (weight, priority). Rations sort by priority, lowest first.
 */
public class Ration implements Comparable<Ration>, Cloneable {

	public String nid = "";
	public int type;
	public String name = "";
	public int weight;
	public int priority;
	public String key = "";
	/** Minutes until a loaded ad is stale; -1 for never. */
	public int ate = -1;
	/** Request timeout in ms; 0 leaves the adapter's default. */
	public int timeOut;
	public boolean isS2s;
	public boolean testmodel;
	/** The third domain the counts of an s2s ad go to. */
	public String thirdDomain = "";
	public boolean isCc;
	public String cc = "";
	public String tag = "";
	public int isVideo;
	public String videoplaytime = "";
	public int videoend;

	@Override
	public int compareTo(Ration other) {
		// Integer.compare avoids the overflow that subtracting two priorities could cause.
		return Integer.compare(priority, other.priority);
	}

	@Override
	public Ration clone() {
		try {
			return (Ration) super.clone();
		} catch (CloneNotSupportedException e) {
			// Cannot happen, because the class implements Cloneable.
			throw new AssertionError(e);
		}
	}

	@Override
	public String toString() {
		return "Ration[nid=" + nid + ", type=" + type + ", name=" + name + ", weight=" + weight + ", priority="
				+ priority + "]";
	}
}
