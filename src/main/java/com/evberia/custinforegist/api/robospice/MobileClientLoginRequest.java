/*
 * Builds the parameters for the mobileClientLogin call. It differs from the other requests in that
 * the client type, version code and version name are DES-encrypted along with the agent ID and
 * password. The SMS flag, lac and ci are sent as plain text. BaseRequest wraps the list in the
 * SOAP envelope and collects the children of mobileClientLoginResponse.
 */
package com.evberia.custinforegist.api.robospice;

import com.evberia.custinforegist.activity.telphone.Param;
import com.evberia.custinforegist.api.DES;
import com.evberia.custinforegist.kit.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * 手机登陆请求
 */
public class MobileClientLoginRequest extends BaseRequest {

	private String agentId;
	private String agentPasswd;
	/** 0不发送验证码，1发送验证码 */
	private String sendSMSflag = "0";
	private String lac;
	private String ci;

	/**
	 * This form leaves sendSMSflag at its default of "0".
	 */
	public MobileClientLoginRequest(String agentId, String agentPasswd,
			String lac, String ci) {
		this.agentId = agentId;
		this.agentPasswd = agentPasswd;
		this.lac = lac;
		this.ci = ci;
	}

	/**
	 * Lets the caller set the SMS flag; following the field's comment, "1" asks for a verification
	 * code.
	 */
	public MobileClientLoginRequest(String agentId, String agentPasswd,
			String sendSMSflag, String lac, String ci) {
		this.agentId = agentId;
		this.agentPasswd = agentPasswd;
		this.sendSMSflag = sendSMSflag;
		this.lac = lac;
		this.ci = ci;
	}

	@Override
	protected String getMethod() {
		return "mobileClientLogin";
	}

	@Override
	protected List<Param> getParams() {
		List<Param> params = new ArrayList<Param>();
		Param communicaIdParam = new Param(COMMUNICATION_ID, COMMUNICA_ID);
		params.add(communicaIdParam);

		// The SMS flag is sent unencrypted, second in the list after the communication ID.
		Param sendSmsFlagParam = new Param(SEND_SMS_FLAG, sendSMSflag);
		params.add(sendSmsFlagParam);

		Param agentIdParam = new Param(AGENT_ID, DES.encryptDES(agentId,
				mEncryptKey));
		params.add(agentIdParam);

		Param agentPasswordParam = new Param(AGENT_PASSWORD, DES.encryptDES(agentPasswd,
				mEncryptKey));
		params.add(agentPasswordParam);

		// Here the client type "01" is encrypted before sending, unlike in every other request.
		Param clientTypeParam = new Param(CLIENT_TYPE, DES.encryptDES(mClientType,
				mEncryptKey));
		params.add(clientTypeParam);

		// The "1." prefix is added before encryption, so a version code of 12 is encrypted as the
		// text "1.12".
		Param versionCodeParam = new Param(VERSION_CODE,
				DES.encryptDES("1." + DeviceUtils.getVersionCode(), mEncryptKey));
		params.add(versionCodeParam);

		Param versionNameParam = new Param(VERSION_NAME, DES.encryptDES(
				DeviceUtils.getVersionName(), mEncryptKey));
		params.add(versionNameParam);

		// lac and ci are passed through unchanged and unencrypted.
		Param lacParam = new Param(LAC, lac);
		params.add(lacParam);

		Param ciParam = new Param(CI, ci);
		params.add(ciParam);
		return params;
	}

	@Override
	protected String getResponseMethod() {
		return "mobileClientLoginResponse";
	}

}
