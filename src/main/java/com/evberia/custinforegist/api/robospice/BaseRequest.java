/*
 * Performs the SOAP exchange for every robospice request here. A subclass names the operation, its
 * parameters and the response element. loadDataFromNetwork joins these into an envelope, with a
 * zero-padded deviceID placed ahead of the subclass's list, and posts it to mBaseUrl. The reply is
 * returned as raw text after a pull parser has copied the text of the elements inside the response
 * element into mResult, which getResult exposes. The URL and key are static, so changing them
 * affects every later request.
 */
package com.evberia.custinforegist.api.robospice;

import android.util.Log;
import android.util.Xml;

import com.evberia.custinforegist.activity.telphone.Param;
import com.evberia.custinforegist.kit.util.DeviceUtils;
import com.evberia.custinforegist.kit.util.PLog;
import com.google.api.client.http.GenericUrl;
import com.google.api.client.http.HttpContent;
import com.google.api.client.http.HttpRequest;
import com.google.api.client.http.HttpRequestFactory;
import com.google.api.client.http.HttpResponse;
import com.octo.android.robospice.request.googlehttpclient.GoogleHttpClientSpiceRequest;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;

public abstract class BaseRequest extends
		GoogleHttpClientSpiceRequest<String> {

	/** 服务器地址 */
	public static String mBaseUrl = "http://203.0.113.6:8090";
	/** 密钥 */
	public static String mEncryptKey = "YOUR_KEY";
	/**
	 * Client type sent as clientType by every subclass; only the login request encrypts it.
	 */
	protected static final String mClientType = "01";
	/** http.read_TimeOut */
	public static final int HTTP_READ_TIMEOUT = 15 * 1000;// milliseconds
	/** General operation timeout. */
	public static final int READ_TIMEOUT = 30 * 1000;// milliseconds
	/** General connection timeout. */
	public static final int CONNECT_TIMEOUT = 15 * 1000;
	/** Long operation timeout. */
	public static final int PROGRESS_TIMEOUT = 45 * 1000;
	/**
	 * Fixed communication ID used by the requests whose constructor takes none.
	 */
	protected static final String COMMUNICA_ID = "FFFF";

	/**
	 * Passing String.class makes the raw reply text the result type that robospice delivers.
	 */
	public BaseRequest() {
		super(String.class);
	}

	/**
	 * 返回通讯协议的具体方法名称
	 * <p>
	 * 
	 * @return eg. public String getMethod() { return "mobileClientLogin"; }
	 *          <p>
	 */
	protected abstract String getMethod();

	/**
	 * 返回请求参数
	 */
	protected abstract List<Param> getParams();

	/**
	 * Names the reply element that starts collection; every start tag after it is stored in
	 * mResult, and parsing stops at its closing tag.
	 */
	protected abstract String getResponseMethod();

	/**
	 * Filled by parserResult and keyed by tag name. A repeated tag keeps its last value. The map
	 * is never cleared, so entries from an earlier reply on the same instance stay unless
	 * overwritten.
	 */
	private Map<String, String> mResult = new HashMap<String, String>();
	public static final String COMMUNICATION_ID = "communicaID";
	public static final String AGENT_ID = "agentId";
	public static final String AGENT_TEL = "agentTelphone";
	public static final String IDENTIFY_ID = "identifyId";
	public static final String VERSION_CODE = "versionCode";
	public static final String VERSION_NAME = "versionName";
	public static final String AGENT_PASSWORD = "agentPasswd";
	public static final String CLIENT_TYPE = "clientType";
	public static final String REGISTER_KEY = "registerKey";
	public static final String OLD_PASSWORD = "oldPasswd";
	public static final String NEW_PASSWORD = "newPasswd";
	public static final String TRADE_STATE_OK = "0000";
	public static final String TRADE_STATE = "tradeState";

	// 用户所采集的信息
	public static final String USER_NAME = "certificateName";
	public static final String USER_TYPE = "certificateType";
	public static final String USER_NO = "certificateNum";
	public static final String USER_ADDR = "certificateAdd";
	public static final String USER_TEL = "telplone";
	public static final String ICCID_NUMBER = "iccidnumber";
	public static final String UPLOAD_TYPE = "uploadType";
	public static final String SEND_SMS_FLAG = "sendSMSflag";

	public static final String LAC = "lac";
	public static final String CI = "ci";

	/** 是否有公告的标识 */
	public static final String NOTICE_FLAG = "noticeFlag";
	/** 公告标题 */
	public static final String NOTICE_TITLE = "noticeTitle";
	/** 公告消息 */
	public static final String NOTICE_MSG = "noticeMsg";

	public static final String CERTIFY_FLAG = "certifyFlag";
	public static final String DESCRIPTION = "description";

	// 查询操作
	public static final String BEGIN_TIME = "beginTime";
	public static final String END_TIME = "endTime";
	public static final String QUERY_START = "queryStart";
	public static final String QUERY_COUNT = "queryAll";

	/** 公共参数：设备ID，不足16位时末尾补0 */
	private static List<Param> getCommonParams() {
		List<Param> params = new ArrayList<Param>();
		String deviceId = DeviceUtils.getDeviceId();
		// A null device ID is treated as empty, so it is sent as sixteen zeros.
		if (deviceId == null) {
			deviceId = "";
		}
		// Only short IDs are padded, on the right: a 15-character ID gets one trailing "0", and an
		// ID longer than 16 characters is sent unchanged, not cut.
		if (deviceId.length() < 16) {
			int count = 16 - deviceId.length();
			for (int i = 0; i < count; i++) {
				deviceId += "0";
			}
		}
		Param deviceIdParam = new Param("deviceID", deviceId);
		params.add(deviceIdParam);
		return params;
	}

	/** 构造准备好的请求内容 */
	private String getRequestContent() {
		StringBuffer sb = new StringBuffer();
		// The opening ns:<method> tag and the closing one below both use getMethod(), so the two
		// always match.
		sb.append("<SOAP-ENV:Envelope xmlns:xsi=\"http://www.w3.org/2001/XMLSchema-instance\"")
				.append(" xmlns:xsd=\"http://www.w3.org/2001/XMLSchema\"")
				.append(" xmlns:SOAP-ENC=\"http://schemas.xmlsoap.org/soap/encoding/\"")
				.append(" xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\"")
				.append(" xmlns:ns=\"urn:SmsWBS\">").append("<SOAP-ENV:Body>")
				.append("<ns:").append(getMethod()).append(">");
		// 普通请求参数
		List<Param> paramsList = getCommonParams();
		// 具体参数
		paramsList.addAll(getParams());

		// Parameters are written in list order, deviceID first, each rendered by Param.toString().
		for (Param param : paramsList) {
			sb.append(param.toString());
		}
		sb.append("</ns:").append(getMethod()).append(">")
				.append("</SOAP-ENV:Body>").append("</SOAP-ENV:Envelope>");

		Log.e("Send", sb.toString());
		return sb.toString();
	}

	/** 解析返回的字符串数据 */
	private void parserResult(String data) throws XmlPullParserException {
		// Android's pull parser is given the bytes as UTF-8, which is also the default charset
		// that getBytes() uses on Android.
		XmlPullParser parser = Xml.newPullParser();
		InputStream is = new ByteArrayInputStream(data.getBytes());
		try {
			parser.setInput(is, "utf-8");
			int event = parser.getEventType();
			// Stays false until the response element opens, so the envelope and body tags before
			// it are never recorded.
			boolean beginTag = false;
			while (event != XmlPullParser.END_DOCUMENT) {
				switch (event) {
				case XmlPullParser.START_TAG:
					String nodeName = parser.getName();
					PLog.log("Tag-->" + nodeName);
					// This test runs before the response-name check, so the response element
					// itself is not stored. Each later start tag is read with nextText(), which
					// moves to that element's end tag and throws on an element that has child
					// elements. For example,
					// <agentActivateResponse><tradeState>0000</tradeState></agentActivateResponse>
					// leaves tradeState=0000 in mResult.
					if (beginTag) {
						String val = parser.nextText();
						PLog.log("val:" + val);
						mResult.put(nodeName, val);
					}
					if (nodeName.equals(getResponseMethod())) {
						beginTag = true;
					}
					break;
				case XmlPullParser.END_TAG:
					// Returning at the response element's end tag skips everything after it; if
					// that tag never appears, the loop runs on to END_DOCUMENT.
					if (parser.getName().equals(getResponseMethod())) {
						PLog.log("解析完毕");
						return;
					}
					break;
				}
				event = parser.next();
			}
		} catch (XmlPullParserException e) {
			e.printStackTrace();
			// A parse error is rethrown, so it fails loadDataFromNetwork; an IOException is only
			// printed, and the method returns with whatever was stored so far.
			throw e;
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			if (is != null) {
				try {
					is.close();
				} catch (IOException e) {
					e.printStackTrace();
				}
			}
		}
	}

	/** 解析完毕后获得的 结果列表 */
	public Map<String, String> getResult() {
		// Returns the live map rather than a copy; it stays empty until a reply has been parsed.
		return mResult;
	}

	@Override
	public String loadDataFromNetwork() throws Exception {
		// The body is built once, so writeTo and getLength use the same string, including on
		// retries.
		final String content = getRequestContent();
		PLog.log("request:" + content);
		HttpRequestFactory requestFactory = this.getHttpRequestFactory();
		// The null content is replaced by the setContent call below.
		HttpRequest request = requestFactory.buildPostRequest(new GenericUrl(
				mBaseUrl), null);
		// Both the connect and read timeouts use HTTP_READ_TIMEOUT, which is 15 000 ms.
		request.setConnectTimeout(HTTP_READ_TIMEOUT);
		request.setReadTimeout(HTTP_READ_TIMEOUT);
		request.setContent(new HttpContent() {

			@Override
			public void writeTo(OutputStream out) throws IOException {
				out.write(content.getBytes());
			}

			@Override
			public boolean retrySupported() {
				// Retries are possible because the body is an in-memory string that can be written
				// again.
				return true;
			}

			@Override
			public String getType() {
				// Returns null, so this content declares no media type.
				return null;
			}

			@Override
			public long getLength() throws IOException {
				// The length is the byte count of content.getBytes(), the same bytes writeTo
				// sends; available() on a ByteArrayInputStream returns its full remaining size.
				InputStream is = new ByteArrayInputStream(content.getBytes());
				long len = is.available();
				is.close();
				return len;
			}
		});
		HttpResponse response = request.execute();

		// The reply is parsed into mResult before it is returned, so getResult is already filled
		// when robospice hands over the string.
		String resultString = response.parseAsString();
		Log.e("Recv", resultString);
		parserResult(resultString);
		PLog.log("result:" + resultString);
		return resultString;
	}
}
