/*
 * Builds the parameters for the mobileClientLoginCheck call. The communication ID is sent as the
 * caller gave it, the agent and identify IDs are DES-encrypted with the shared key, and the client
 * type is sent plain. Unlike the activation request, it sends no version code. BaseRequest posts
 * the envelope and reads the children of mobileClientLoginCheckResponse into its result map.
 */
package com.evberia.custinforegist.api.robospice;

import com.evberia.custinforegist.activity.telphone.Param;
import com.evberia.custinforegist.api.DES;

import java.util.ArrayList;
import java.util.List;

public class GetRegisterKeyRequest extends BaseRequest {
	private String communicaId;
	private String agentId;
	private String identifyId;

	public GetRegisterKeyRequest(String communicaId, String agentId,
			String identifyId) {
		this.communicaId = communicaId;
		this.agentId = agentId;
		this.identifyId = identifyId;
	}

	@Override
	protected String getMethod() {
		return "mobileClientLoginCheck";
	}

	@Override
	protected List<Param> getParams() {
		List<Param> params = new ArrayList<Param>();
		// The communication ID comes from the caller rather than the fixed COMMUNICA_ID, and it is
		// not encrypted.
		Param communicaIdParam = new Param(COMMUNICATION_ID, communicaId);
		params.add(communicaIdParam);

		Param agentIdParam = new Param(AGENT_ID, DES.encryptDES(agentId,
				mEncryptKey));
		params.add(agentIdParam);

		Param identifyIdParam = new Param(IDENTIFY_ID, DES.encryptDES(identifyId,
				mEncryptKey));
		params.add(identifyIdParam);

		Param clientTypeParam = new Param(CLIENT_TYPE, mClientType);
		params.add(clientTypeParam);
		return params;
	}

	@Override
	protected String getResponseMethod() {
		return "mobileClientLoginCheckResponse";
	}

}
