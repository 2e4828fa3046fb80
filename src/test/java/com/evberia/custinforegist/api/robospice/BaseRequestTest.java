/*
 * Checks the wire format that requests share, without a server. A MockHttpTransport captures the
 * SOAP body that GetIdentifyIDRequest sends and returns a canned response, whose fields must then
 * appear in getResult(). A second test checks that DES.encryptDES output decrypts only with the
 * key it was made with. decrypt runs DES.encryptDES in reverse with java.util.Base64.
 */
package com.evberia.custinforegist.api.robospice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import com.evberia.custinforegist.api.DES;
import com.google.api.client.testing.http.MockHttpTransport;
import com.google.api.client.testing.http.MockLowLevelHttpRequest;
import com.google.api.client.testing.http.MockLowLevelHttpResponse;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.Base64;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.w3c.dom.Element;

/** The rules that every request rests on: the envelope, the DES fields, the parsed answer. */
@RunWith(RobolectricTestRunner.class)
public class BaseRequestTest {

	/**
	 * Reverses DES.encryptDES: Base64-decode, then DES/ECB/PKCS5 decrypt with the key's UTF-8
	 * bytes. A wrong key usually fails the padding check and throws BadPaddingException.
	 */
	private static String decrypt(String value, String key) throws Exception {
		Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
		cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
				.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
		return new String(cipher.doFinal(Base64.getDecoder().decode(value)),
				StandardCharsets.UTF_8);
	}

	@Test
	public void envelopeIsSentAndAnswerParsed() throws Exception {
		MockLowLevelHttpRequest http = new MockLowLevelHttpRequest().setResponse(
				new MockLowLevelHttpResponse().setContentType("text/xml; charset=utf-8")
						.setContent("<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"http://schemas.xmlsoap.org/soap/envelope/\""
								+ " xmlns:ns=\"urn:SmsWBS\"><SOAP-ENV:Body><ns:getIdentifyIDResponse>"
								+ "<tradeState>0000</tradeState><description>短信已发送</description>"
								+ "</ns:getIdentifyIDResponse></SOAP-ENV:Body></SOAP-ENV:Envelope>"));
		GetIdentifyIDRequest request = new GetIdentifyIDRequest("A1001", "13800000001");
		// Routes the request through the mock, so loadDataFromNetwork sends nothing over a socket
		// and http records the body it wrote.
		request.setHttpRequestFactory(new MockHttpTransport.Builder()
				.setLowLevelHttpRequest(http).build().createRequestFactory());
		request.loadDataFromNetwork();

		// Namespace awareness is what lets getElementsByTagNameNS find the call element under
		// urn:SmsWBS.
		DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
		f.setNamespaceAware(true);
		Element call = (Element) f.newDocumentBuilder()
				.parse(new ByteArrayInputStream(http.getContentAsString().getBytes(StandardCharsets.UTF_8)))
				.getElementsByTagNameNS("urn:SmsWBS", "getIdentifyID").item(0);
		// Only the length of deviceID is checked, since its value comes from the device.
		assertEquals(16, text(call, "deviceID").length());
		assertEquals("FFFF", text(call, BaseRequest.COMMUNICATION_ID));
		// agentId is sent encrypted, so it is compared after decrypting with
		// BaseRequest.mEncryptKey.
		assertEquals("A1001", decrypt(text(call, BaseRequest.AGENT_ID), BaseRequest.mEncryptKey));
		assertEquals("", text(call, BaseRequest.AGENT_TEL));
		assertEquals("1.3", text(call, BaseRequest.VERSION_CODE)); // versionCode 3 of the manifest
		assertEquals("01", text(call, BaseRequest.CLIENT_TYPE));

		assertEquals(BaseRequest.TRADE_STATE_OK, request.getResult().get(BaseRequest.TRADE_STATE));
		assertEquals("短信已发送", request.getResult().get(BaseRequest.DESCRIPTION));
	}

	/**
	 * Takes the first descendant with that tag name, whatever its namespace. A missing tag gives a
	 * NullPointerException, which fails the test.
	 */
	private static String text(Element parent, String name) {
		return parent.getElementsByTagName(name).item(0).getTextContent();
	}

	@Test
	public void desFieldDecryptsWithItsKeyOnly() throws Exception {
		String encrypted = DES.encryptDES("北京市东城区1号", "K8Z3QW7P");
		assertEquals("北京市东城区1号", decrypt(encrypted, "K8Z3QW7P"));
		String other;
		// A padding failure becomes null here; either way, the original text must not come back
		// under another key.
		try {
			other = decrypt(encrypted, "YOUR_KEY");
		} catch (javax.crypto.BadPaddingException e) {
			other = null;
		}
		assertNotEquals("北京市东城区1号", other);
	}
}
