/*
 * Supplies the parameters for the alterAgentPasswd call to BaseRequest, which serialises them into
 * the SOAP body and collects the children of alterAgentPasswdResponse. Unlike the activation
 * request, the communication ID is the fixed COMMUNICA_ID constant. The agent ID and both the old
 * and new passwords are DES-encrypted with the shared key.
 */
package com.evberia.custinforegist.api.robospice;

import com.evberia.custinforegist.activity.telphone.Param;
import com.evberia.custinforegist.api.DES;

import java.util.ArrayList;
import java.util.List;

public class AlterAgentPasswdRequest extends BaseRequest {
	private String agentId;
	private String oldPasswd;
	private String newPasswd;

	public AlterAgentPasswdRequest(String agentId, String oldPasswd,
			String newPasswd) {
		this.agentId = agentId;
		this.oldPasswd = oldPasswd;
		this.newPasswd = newPasswd;
	}

	@Override
	protected String getMethod() {
		return "alterAgentPasswd";
	}

	@Override
	protected List<Param> getParams() {
		List<Param> params = new ArrayList<Param>();
		Param communicaIdParam = new Param(COMMUNICATION_ID, COMMUNICA_ID);
		params.add(communicaIdParam);

		Param agentIdParam = new Param(AGENT_ID, DES.encryptDES(agentId,
				mEncryptKey));
		params.add(agentIdParam);

		// The old password is sent encrypted alongside the new one; nothing here compares or
		// checks the two before sending.
		Param oldPasswdParam = new Param(OLD_PASSWORD, DES.encryptDES(this.oldPasswd,
				mEncryptKey));
		params.add(oldPasswdParam);

		Param newPasswdParam = new Param(NEW_PASSWORD, DES.encryptDES(this.newPasswd, mEncryptKey));
		params.add(newPasswdParam);

		Param clientTypeParam = new Param(CLIENT_TYPE, mClientType);
		params.add(clientTypeParam);
		return params;
	}

	@Override
	protected String getResponseMethod() {
		return "alterAgentPasswdResponse";
	}

}
