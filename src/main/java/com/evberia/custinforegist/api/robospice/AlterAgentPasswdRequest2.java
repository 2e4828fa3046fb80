/*
 * Builds the parameters for the alterAgentPasswdOne call, a password change that identifies the
 * agent by identify ID instead of the old password. The communication ID is the one passed to the
 * constructor. The agent ID, new password and identify ID are DES-encrypted with the shared key.
 * BaseRequest turns the list into the SOAP body and collects the fields of
 * alterAgentPasswdOneResponse.
 */
package com.evberia.custinforegist.api.robospice;

import com.evberia.custinforegist.activity.telphone.Param;
import com.evberia.custinforegist.api.DES;
import com.evberia.custinforegist.kit.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 修改密码
 */
public class AlterAgentPasswdRequest2 extends BaseRequest {
	private String agentId;
	private String newPasswd;
	private String identifyId;
	private String communicaID;

	public AlterAgentPasswdRequest2(String agentId, String oldPasswd,
			String newPasswd, String identifyId, String communicaID) {
		this.agentId = agentId;
		this.newPasswd = newPasswd;
		this.identifyId = identifyId;
		this.communicaID = communicaID;
	}

	@Override
	protected String getMethod() {
		return "alterAgentPasswdOne";
	}

	@Override
	protected List<Param> getParams() {
		List<Param> params = new ArrayList<Param>();
		Param communicaIdParam = new Param(COMMUNICATION_ID, communicaID);
		params.add(communicaIdParam);

		Param agentIdParam = new Param(AGENT_ID, DES.encryptDES(agentId,
				mEncryptKey));
		params.add(agentIdParam);

		// The OLD_PASSWORD entry is added with a null value rather than left out; the text it
		// produces in the body depends on Param.toString().
		Param oldPasswdParam = new Param(OLD_PASSWORD, null);
		params.add(oldPasswdParam);

		Param newPasswdParam = new Param(NEW_PASSWORD, DES.encryptDES(
				this.newPasswd, mEncryptKey));
		params.add(newPasswdParam);

		Param identifyIdParam = new Param(IDENTIFY_ID, DES.encryptDES(
				this.identifyId, mEncryptKey));
		params.add(identifyIdParam);
		
		// The version code goes out as plain text with a "1." prefix, for example "1.12" for a
		// version code of 12.
		Param versionCodeParam = new Param(VERSION_CODE, "1." + DeviceUtils.getVersionCode());
		params.add(versionCodeParam);

		Param clientTypeParam = new Param(CLIENT_TYPE, mClientType);
		params.add(clientTypeParam);
		return params;
	}

	@Override
	protected String getResponseMethod() {
		return "alterAgentPasswdOneResponse";
	}

}
