/*
 * parse reads the XML in one pass with a pull parser and fills an entity that has no setters, so
 * the getters are the only way out. Each <ad> start tag begins a new entity; when a reply holds
 * several, the last one is returned. Tags before the first <ad> are ignored. Other child tags are
 * read as text and dropped, but one that has child elements makes nextText throw.
 */
package com.fendedex.sdk.model.obj;

import android.util.Xml;

import java.io.StringReader;
import java.util.ArrayList;
import java.util.List;

import org.xmlpull.v1.XmlPullParser;

/**
 * One server-to-server ad, parsed from the server's XML reply: an {@code <ad>} element whose child
 * elements hold the fields, with one {@code <imp>} or {@code <clk>} element per tracking URL and,
 * for a banner, one {@code <network>} element per network to run.
 */
public class S2sEntity {

	/**
	 * Numeric fields stay 0 when their tag is missing, and text fields stay null.
	 */
	private int type;
	private String adid;
	private String sid;
	private String title;
	private String imgUrl;
	private String link;
	/** 0 opens the link in the in-app browser, 1 in an outside application. */
	private int la_type;
	/** Display time in seconds. */
	private String adt;
	/** Expiry date, yyMMdd. */
	private String ade;
	/** "width,height". */
	private String wh;
	/**
	 * Created with the entity, so the getters never return null for the tracking lists.
	 */
	private List<String> imp_url = new ArrayList<String>();
	private List<String> clk_url = new ArrayList<String>();
	/**
	 * Null until the first <network> element is seen.
	 */
	private List<Ration> networks;
	/** 8 for a video ad (ad type 8), which plays its video instead of showing the image. */
	private int videoType;
	/**
	 * Null when the reply has no video_url, which getVideoAd turns into no video.
	 */
	private String videoUrl;
	/** 1 when the player shows a close button. */
	private int videoClosable;
	/** The extension the video is cached under; empty: streamed only. */
	private String videoExt;

	/**
	 * Returns null when the reply holds no ad element; a malformed reply or number throws.
	 */
	public static S2sEntity parse(String xml) throws Exception {
		XmlPullParser parser = Xml.newPullParser();
		parser.setInput(new StringReader(xml));
		S2sEntity entity = null;
		for (int event = parser.getEventType(); event != XmlPullParser.END_DOCUMENT; event = parser.next()) {
			if (event != XmlPullParser.START_TAG) {
				continue;
			}
			String name = parser.getName();
			if (name.equals("ad")) {
				entity = new S2sEntity();
			} else if (entity != null && name.equals("network")) {
				// <network nid="" type="" name="" key=""/>: one network the banner runs in turn
				Ration network = new Ration();
				// A missing nid, name or key attribute is stored as null, replacing the Ration's
				// "" default.
				network.nid = parser.getAttributeValue(null, "nid");
				// A missing type attribute gives null, and Integer.parseInt(null) throws
				// NumberFormatException, which fails the whole parse.
				network.type = Integer.parseInt(parser.getAttributeValue(null, "type"));
				network.name = parser.getAttributeValue(null, "name");
				network.key = parser.getAttributeValue(null, "key");
				// Created at the first network only, so an ad without networks keeps networks
				// null.
				if (entity.networks == null) {
					entity.networks = new ArrayList<Ration>();
				}
				entity.networks.add(network);
			} else if (entity != null) {
				// nextText reads the element's text and leaves the parser on its end tag, so the
				// loop's next() moves past it; trim removes surrounding spaces and line breaks.
				String value = parser.nextText().trim();
				// A repeated single-value tag overwrites the earlier value, while each <imp> or
				// <clk> adds one more URL. For example, two <imp> elements give an imp_url list of
				// two. A non-numeric type, la_type or video field throws.
				if (name.equals("type")) entity.type = Integer.parseInt(value);
				else if (name.equals("adid")) entity.adid = value;
				else if (name.equals("sid")) entity.sid = value;
				else if (name.equals("title")) entity.title = value;
				else if (name.equals("img")) entity.imgUrl = value;
				else if (name.equals("link")) entity.link = value;
				else if (name.equals("la_type")) entity.la_type = Integer.parseInt(value);
				else if (name.equals("adt")) entity.adt = value;
				else if (name.equals("ade")) entity.ade = value;
				else if (name.equals("wh")) entity.wh = value;
				else if (name.equals("imp")) entity.imp_url.add(value);
				else if (name.equals("clk")) entity.clk_url.add(value);
				else if (name.equals("video_type")) entity.videoType = Integer.parseInt(value);
				else if (name.equals("video_url")) entity.videoUrl = value;
				else if (name.equals("video_closable")) entity.videoClosable = Integer.parseInt(value);
				else if (name.equals("video_ext")) entity.videoExt = value;
			}
		}
		return entity;
	}

	public int getVideoType() {
		return videoType;
	}

	/** The video for the player; null when the ad names none. */
	public S2SVideoAd getVideoAd() {
		// A new S2SVideoAd on each call; a null videoExt becomes "" inside it.
		return videoUrl == null ? null : new S2SVideoAd(videoUrl, videoClosable, videoExt);
	}

	public int getType() {
		return type;
	}

	public String getAdid() {
		return adid;
	}

	public String getSid() {
		return sid;
	}

	public String getTitle() {
		return title;
	}

	public String getImgUrl() {
		return imgUrl;
	}

	public String getLink() {
		return link;
	}

	public int getLa_type() {
		return la_type;
	}

	public String getAdt() {
		return adt;
	}

	public String getAde() {
		return ade;
	}

	public String getWh() {
		return wh;
	}

	public List<String> getImp_url() {
		return imp_url;
	}

	public List<String> getClk_url() {
		return clk_url;
	}

	/** The networks an s2s banner runs in turn; the splash reply names none. */
	public List<Ration> getNetworks() {
		return networks;
	}
}
