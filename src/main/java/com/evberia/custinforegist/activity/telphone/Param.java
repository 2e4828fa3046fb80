/*
 * Holds one name/value pair and renders it through toString as a single XML element for a request
 * body.
 */
package com.evberia.custinforegist.activity.telphone;

/**
 * 请求参数：SOAP 报文中的一个节点
 */
public class Param {
	private String mName;
	private String mValue;

	public Param(String name, String value) {
		mName = name;
		mValue = value;
	}

	/** 形如 &lt;name&gt;value&lt;/name&gt;，值为 null 时为空节点 */
	@Override
	public String toString() {
		return "<" + mName + ">" + (mValue == null ? "" : mValue) + "</" + mName
				+ ">";
	}
}
