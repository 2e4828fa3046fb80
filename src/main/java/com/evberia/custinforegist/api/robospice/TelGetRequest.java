/*
 * Builds the request that looks up a phone card's details by agent and ICCID, under the method
 * name "NetCardFind". It supplies the request and response method names and the parameter list to
 * BaseRequest through overrides. The constructor only stores the two values, and encryption
 * happens when getParams runs.
 */
package com.evberia.custinforegist.api.robospice;

import com.evberia.custinforegist.activity.telphone.Param;
import com.evberia.custinforegist.api.DES;
import com.evberia.custinforegist.kit.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 
 * 获取手机卡详情
 *
 */
public class TelGetRequest extends BaseRequest {
	private String mAgentId,mIccid;
	public TelGetRequest(String agentId,String iccid) {
		super();
		this.mAgentId = agentId;
		this.mIccid = iccid;
	}
	
	@Override
	protected String getMethod() {
		return "NetCardFind";
	}

	@Override
	protected List<Param> getParams() {
		List<Param> list = new ArrayList<Param>();
		list.add(new Param("communicaID", COMMUNICA_ID));
		// The DES key is the inherited mEncryptKey rather than a constructor argument, and only
		// agentId and iccid are encrypted.
		list.add(new Param("agentId",DES.encryptDES(mAgentId, mEncryptKey)));// 代理商编码
		list.add(new Param("iccidnumber", DES.encryptDES(mIccid, mEncryptKey)));// 手机卡号码
		list.add(new Param("versionName", DeviceUtils.getVersionName()));// 客户端版本号
		list.add(new Param("clientType", mClientType));// 客户端类型 01：android， 02：IOS， 03：Wap
		return list;
	}

	@Override
	protected String getResponseMethod() {
		return "NetCardFindResponse";
	}

}
