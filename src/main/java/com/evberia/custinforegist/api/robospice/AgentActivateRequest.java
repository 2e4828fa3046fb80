/*
 * Builds the parameter list for the agentActivate call, which BaseRequest wraps in a SOAP
 * envelope, posts, and parses by reading the children of agentActivateResponse into its result
 * map. The communication ID is sent exactly as the caller passed it. The agent ID, identify ID and
 * password are DES-encrypted with the shared mEncryptKey from BaseRequest.
 */
package com.evberia.custinforegist.api.robospice;

import com.evberia.custinforegist.activity.telphone.Param;
import com.evberia.custinforegist.api.DES;
import com.evberia.custinforegist.kit.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 激活请求
 */
public class AgentActivateRequest extends BaseRequest {
	private String mCommunicaID;
	private String mAgentId;
	private String mIdentifyId;
	private String mAgentPswd;

	public AgentActivateRequest(String communicaID, String agentId,
			String identifyId, String agentPswd) {
		mCommunicaID = communicaID;
		mAgentId = agentId;
		mIdentifyId = identifyId;
		mAgentPswd = agentPswd;
	}

	@Override
	protected String getMethod() {
		return "agentActivate";
	}

	/**
	 * List order is the order of the elements in the request body; they follow the deviceID
	 * parameter that BaseRequest always places first.
	 */
	@Override
	protected List<Param> getParams() {
		List<Param> params = new ArrayList<Param>();
		Param communicaIdParam = new Param(COMMUNICATION_ID, mCommunicaID);
		params.add(communicaIdParam);

		Param agentIdParam = new Param(AGENT_ID, DES.encryptDES(mAgentId,
				mEncryptKey));
		params.add(agentIdParam);

		Param identifyIdParam = new Param(IDENTIFY_ID, DES.encryptDES(mIdentifyId,
				mEncryptKey));
		params.add(identifyIdParam);

		// The version code gets a "1." prefix, so a value of 12 from DeviceUtils.getVersionCode()
		// is sent as "1.12".
		Param versionCodeParam = new Param(VERSION_CODE,
				"1." + DeviceUtils.getVersionCode());
		params.add(versionCodeParam);

		Param agentPasswordParam = new Param(AGENT_PASSWORD, DES.encryptDES(
				mAgentPswd, mEncryptKey));
		params.add(agentPasswordParam);

		// The client type is sent in plain text, not encrypted like the agent fields above.
		Param clientTypeParam = new Param(CLIENT_TYPE, mClientType);
		params.add(clientTypeParam);
		return params;
	}

	@Override
	protected String getResponseMethod() {
		return "agentActivateResponse";
	}

}
