/*
 * Sends the mobileClientLogOff call with the fixed communication ID, the DES-encrypted agent ID
 * and the plain client type. BaseRequest handles the envelope and the post, and collects the
 * children of mobileClientLogOffResponse.
 */
package com.evberia.custinforegist.api.robospice;

import com.evberia.custinforegist.activity.telphone.Param;
import com.evberia.custinforegist.api.DES;

import java.util.ArrayList;
import java.util.List;

public class MobileClientLogOffRequest extends BaseRequest {

	private String agentId;
	
	public MobileClientLogOffRequest(String agentId){
		this.agentId = agentId;
	}
	
	@Override
	protected String getMethod() {		
		return "mobileClientLogOff";
	}

	@Override
	protected List<Param> getParams() {
		List<Param> params = new ArrayList<Param>();
		Param communicaIdParam = new Param(COMMUNICATION_ID, COMMUNICA_ID);
		params.add(communicaIdParam);

		// Only the agent ID is encrypted, using the shared mEncryptKey.
		Param agentIdParam = new Param(AGENT_ID, DES.encryptDES(agentId, mEncryptKey));
		params.add(agentIdParam);
		
		Param clientTypeParam = new Param(CLIENT_TYPE, mClientType);
		params.add(clientTypeParam);
		return params;
	}

	@Override
	protected String getResponseMethod() {	
		return "mobileClientLogOffResponse";
	}

}
