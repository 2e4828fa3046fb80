/*
 * Builds the parameters for the checkTelphone call. Unlike the other requests, the agent ID and
 * telephone number are DES-encrypted with the caller's accessToken rather than the shared
 * mEncryptKey. The version code, version name and client type are sent in plain text. BaseRequest
 * posts the envelope and collects the children of checkTelphoneResponse.
 */
package com.evberia.custinforegist.api.robospice;

import android.util.Log;

import com.evberia.custinforegist.activity.telphone.Param;
import com.evberia.custinforegist.api.DES;
import com.evberia.custinforegist.kit.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class TelCheckRequest extends BaseRequest {
	private String agentId;
	private String accessToken;
	private String telephone;

	/**
	 * The arguments come in the order agentId, telephoneNo, accessToken; the token later serves as
	 * the encryption key.
	 */
	public TelCheckRequest(String agentId, String telephoneNo,
			String accessToken) {
		this.agentId = agentId;
		this.telephone = telephoneNo;
		this.accessToken = accessToken;
	}

	@Override
	protected String getMethod() {
		return "checkTelphone";
	}

	@Override
	protected List<Param> getParams() {
		List<Param> params = new ArrayList<Param>();
		
		Log.e("", "agentId = " + agentId);
		Log.e("", "telephone = " + telephone);
		
		Param communicaIdParam = new Param(COMMUNICATION_ID, COMMUNICA_ID);
		params.add(communicaIdParam);

		// The key here is accessToken, so the same agent ID encrypts differently than in requests
		// that use mEncryptKey.
		Param agentIdParam = new Param(AGENT_ID, DES.encryptDES(agentId,
				accessToken));
		params.add(agentIdParam);

		// The number is sent under USER_TEL, whose element name is "telplone".
		Param telephoneParam = new Param(USER_TEL, DES.encryptDES(telephone,
				accessToken));
		params.add(telephoneParam);

		// The version code is sent unencrypted with its "1." prefix, for example "1.12".
		Param versionCodeParam = new Param(VERSION_CODE, "1." + DeviceUtils.getVersionCode());
		params.add(versionCodeParam);

		Param versionNameParam = new Param(VERSION_NAME, DeviceUtils.getVersionName());
		params.add(versionNameParam);
		
		Param clientTypeParam = new Param(CLIENT_TYPE, mClientType);
		params.add(clientTypeParam);
		
		return params;
	}

	@Override
	protected String getResponseMethod() {
		return "checkTelphoneResponse";
	}

}
