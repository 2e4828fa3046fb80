/*
 * Supplies the parameters for the getIdentifyID call: the fixed communication ID, the
 * DES-encrypted agent ID, an agent-telephone entry with a null value, the version code with its
 * "1." prefix, and the plain client type. BaseRequest builds and posts the envelope and collects
 * the children of getIdentifyIDResponse into its result map.
 */
package com.evberia.custinforegist.api.robospice;

import com.evberia.custinforegist.activity.telphone.Param;
import com.evberia.custinforegist.api.DES;
import com.evberia.custinforegist.kit.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 获取IdentifyID请求
 */
public class GetIdentifyIDRequest extends BaseRequest {
	private String mAgentID;

	public GetIdentifyIDRequest(String agentID, String telphone) {
		this.mAgentID = agentID;
	}

	@Override
	protected String getMethod() {
		return "getIdentifyID";
	}

	@Override
	protected List<Param> getParams() {
		List<Param> params = new ArrayList<Param>();
		Param communicaIdParam = new Param(COMMUNICATION_ID, COMMUNICA_ID);
		params.add(communicaIdParam);

		Param agentIdParam = new Param(AGENT_ID, DES.encryptDES(mAgentID,
				mEncryptKey));
		params.add(agentIdParam);

		// AGENT_TEL is added with a null value rather than omitted; Param.toString() decides what
		// text that produces.
		Param agentTelParam = new Param(AGENT_TEL, null);
		params.add(agentTelParam);

		// A version code of 12 is sent unencrypted as "1.12".
		Param versionCodeParam = new Param(VERSION_CODE, "1." + DeviceUtils.getVersionCode());
		params.add(versionCodeParam);
		
		Param clientTypeParam = new Param(CLIENT_TYPE, mClientType);
		params.add(clientTypeParam);
		return params;
	}

	@Override
	protected String getResponseMethod() {
		return "getIdentifyIDResponse";
	}

}
