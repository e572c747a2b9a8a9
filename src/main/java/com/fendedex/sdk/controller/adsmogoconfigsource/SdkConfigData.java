/*
 * Result of parsing a config response: extra settings, a raw list and the response text. The
 * constructor starts with an empty Extra and an empty list, so the getters return non-null until a
 * setter replaces them. Content starts as an empty string.
 */
package com.fendedex.sdk.controller.adsmogoconfigsource;

import com.fendedex.sdk.model.obj.Extra;

import java.util.ArrayList;

public class SdkConfigData
{
	private Extra extra = null;
	private ArrayList list = null;
	private String content = "";

	public SdkConfigData()
	{
		this.extra = new Extra();
		this.list = new ArrayList();
	}

	public final ArrayList getList()
	{
		return this.list;
	}

	public final void setExtra(Extra extra)
	{
		this.extra = extra;
	}

	public final void setContent(String content)
	{
		this.content = content;
	}

	public final void setList(ArrayList list)
	{
		this.list = list;
	}

	public final String getContent()
	{
		return this.content;
	}

	public Extra getExtra()
	{
		return this.extra;
	}
}
