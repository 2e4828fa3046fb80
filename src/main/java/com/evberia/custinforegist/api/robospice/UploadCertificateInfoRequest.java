/*
 * Builds the "uploadCertificateInfo" request, which sends a phone number together with the
 * customer's name, certificate type, number and address. The constructor only stores the eight
 * values, and getParams encrypts them when it runs. Unlike TelGetRequest, the caller supplies both
 * the DES key (accessToken) and communicaID.
 */
package com.evberia.custinforegist.api.robospice;

import com.evberia.custinforegist.activity.telphone.Param;
import com.evberia.custinforegist.api.DES;

import java.util.ArrayList;
import java.util.List;

/**
 * 实现录入接口 UploadCertificateInfo
 * 
 */
public class UploadCertificateInfoRequest extends BaseRequest {

	private String communicaID;
	private String agentId;
	/**
	 * This is used only as the DES key for every encrypted parameter and is never sent as a
	 * parameter itself.
	 */
	private String accessToken;
	private String telplone;
	private String certificateName;
	private String certificateNum;
	private String certificateType;
	private String certificateAdd;

	public UploadCertificateInfoRequest(String communicaID, String agentId,
			String accessToken, String telplone, String certificateName,
			String certificateNum, String certificateType, String certificateAdd) {
		super();
		this.communicaID = communicaID;
		this.agentId = agentId;
		this.accessToken = accessToken;
		this.telplone = telplone;
		this.certificateName = certificateName;
		this.certificateNum = certificateNum;
		this.certificateType = certificateType;
		this.certificateAdd = certificateAdd;
	}

	@Override
	protected List<Param> getParams() {
		List<Param> list = new ArrayList<Param>();
		// Sent in plain text from the constructor argument, not from the inherited COMMUNICA_ID
		// constant.
		list.add(new Param("communicaID", communicaID));
		list.add(new Param("agentId", DES.encryptDES(agentId, accessToken)));
		list.add(new Param("telplone", DES.encryptDES(telplone, accessToken)));
		// 用户姓名
		list.add(new Param("certificateName", DES.encryptDES(certificateName,
				accessToken)));
		// 证件类型
		list.add(new Param("certificateType", DES.encryptDES(certificateType,
				accessToken)));
		// 证件号码
		list.add(new Param("certificateNum", DES.encryptDES(certificateNum,
				accessToken)));
		// 证件地址
		list.add(new Param("certificateAdd", DES.encryptDES(certificateAdd,
				accessToken)));
		// 客户端类型 01：android， 02：IOS， 03：Wap
		list.add(new Param("clientType", mClientType));
		// The list order differs from the constructor's argument order: certificateType comes
		// before certificateNum here.
		return list;
	}

	@Override
	protected String getResponseMethod() {
		// This name and the one in getMethod start in lower case, unlike "NetCardFind".
		return "uploadCertificateInfoResponse";
	}

	@Override
	protected String getMethod() {
		return "uploadCertificateInfo";
	}

}
