/*
 * Builds the parameters for the queryRealName call over a time range, paged by a start index and a
 * count. Every value except the fixed communication ID, the version name and the client type is
 * DES-encrypted with the shared key. BaseRequest posts the envelope and collects the children of
 * queryRealNameResponse.
 */
package com.evberia.custinforegist.api.robospice;

import android.util.Log;

import com.evberia.custinforegist.activity.telphone.Param;
import com.evberia.custinforegist.api.DES;
import com.evberia.custinforegist.kit.util.DeviceUtils;

import java.util.ArrayList;
import java.util.List;

public class QueryEnrolmentRequest extends BaseRequest {

	private String agentId;
	private String beginTime;
	private String endTime;
	private int queryStart;
	private int queryAll;
	
	public QueryEnrolmentRequest(String agentId, String beginTime, String endTime, int queryStart, int queryAll){
		this.agentId = agentId;
		this.beginTime = beginTime;
		this.endTime = endTime;
		this.queryStart = queryStart;
		this.queryAll = queryAll;
	}

	@Override
	protected String getMethod() {	
		return "queryRealName";
	}

	@Override
	protected List<Param> getParams() {
		List<Param> params = new ArrayList<Param>();
		Log.e("", "beginTime = " + beginTime);
		Log.e("", "endTime = " + endTime);
		Param communicaIdParam = new Param(COMMUNICATION_ID, COMMUNICA_ID);
		params.add(communicaIdParam);
		
		Param agentIdParam = new Param(AGENT_ID, DES.encryptDES(agentId, mEncryptKey));
		params.add(agentIdParam);
		
		Param beginTimeParam = new Param(BEGIN_TIME, DES.encryptDES(beginTime, mEncryptKey));
		params.add(beginTimeParam);
		
		Param endTimeParam = new Param(END_TIME, DES.encryptDES(endTime, mEncryptKey));
		params.add(endTimeParam);
		
		// The ints become decimal text before encryption, so queryStart 0 and queryAll 20 are
		// encrypted as "0" and "20"; a negative value is encrypted with its minus sign.
		Param queryStartParam = new Param(QUERY_START, DES.encryptDES(String.valueOf(queryStart), mEncryptKey));
		params.add(queryStartParam);
		
		// queryAll is sent under QUERY_COUNT, whose element name is "queryAll".
		Param queryAllParam = new Param(QUERY_COUNT, DES.encryptDES(String.valueOf(queryAll), mEncryptKey));
		params.add(queryAllParam);
		
		// The version name goes out in plain text, and this request sends no version code.
		Param versionNameParam = new Param(VERSION_NAME, DeviceUtils.getVersionName());
		params.add(versionNameParam);
		
		// The client type is also left unencrypted.
		Param clientTypeParam = new Param(CLIENT_TYPE, mClientType);
		params.add(clientTypeParam);
		
		return params;
	}

	@Override
	protected String getResponseMethod() {
		return "queryRealNameResponse";
	}

}
