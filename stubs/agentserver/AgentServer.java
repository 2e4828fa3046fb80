/*
 * Stand-in for the operator's agent server (SOAP, urn:SmsWBS) and its SMS gateway, which cannot be
 * had here. State lives in memory, seeded from stubs/seed.txt; an SMS is printed and kept in mSms.
 * Run from the project's root: java stubs/agentserver/AgentServer.java [port]
 */
package agentserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.SecretKeyFactory;
import javax.crypto.spec.DESKeySpec;
import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class AgentServer {
	private static final String SOAP_ENV = "http://schemas.xmlsoap.org/soap/envelope/";

	/** the last code sent by SMS, by telephone number */
	public final Map<String, String> mSms = new HashMap<String, String>();
	private final Map<String, Agent> mAgents = new HashMap<String, Agent>();
	/** telephone number by ICCID */
	private final Map<String, String> mCards = new HashMap<String, String>();
	/** agent, time, telephone, name, certificate type, number, address */
	private final List<String[]> mRegistrations = new ArrayList<String[]>();
	private final String mKey;
	private final HttpServer mServer;
	private final SecureRandom mRandom = new SecureRandom();

	private static class Agent {
		String id, tel, passwd, code, session, registerKey;
		boolean active;
	}

	private static class Refusal extends Exception {
		Refusal(String description) {
			super(description);
		}
	}

	public AgentServer(int port, String key) throws Exception {
		mKey = key;
		for (String line : Files.readAllLines(Paths.get("stubs/seed.txt"))) {
			String[] f = line.split(" ");
			if (f[0].equals("agent")) {
				Agent a = new Agent();
				a.id = f[1];
				a.tel = f[2];
				mAgents.put(a.id, a);
			} else if (f[0].equals("card")) {
				mCards.put(f[1], f[2]);
			}
		}
		mServer = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
		mServer.createContext("/", this::handle);
		mServer.start();
	}

	public int port() {
		return mServer.getAddress().getPort();
	}

	public void stop() {
		mServer.stop(0);
	}

	private void handle(HttpExchange ex) throws IOException {
		int status = 200;
		String body;
		try {
			DocumentBuilderFactory f = DocumentBuilderFactory.newInstance();
			f.setNamespaceAware(true);
			Element call = children((Element) f.newDocumentBuilder()
					.parse(ex.getRequestBody())
					.getElementsByTagNameNS(SOAP_ENV, "Body").item(0)).get(0);
			Map<String, String> in = new HashMap<String, String>();
			for (Element e : children(call)) {
				in.put(e.getLocalName(), e.getTextContent());
			}
			Map<String, String> out = new LinkedHashMap<String, String>();
			out.put("tradeState", "0000");
			out.put("description", "OK");
			try {
				answer(call.getLocalName(), in, out);
			} catch (Refusal r) {
				out.clear();
				out.put("tradeState", "1001");
				out.put("description", r.getMessage());
			}
			StringBuilder sb = new StringBuilder("<?xml version=\"1.0\" encoding=\"utf-8\"?>"
					+ "<SOAP-ENV:Envelope xmlns:SOAP-ENV=\"" + SOAP_ENV
					+ "\" xmlns:ns=\"urn:SmsWBS\"><SOAP-ENV:Body><ns:"
					+ call.getLocalName() + "Response>");
			for (Map.Entry<String, String> e : out.entrySet()) {
				sb.append('<').append(e.getKey()).append('>')
						.append(e.getValue().replace("&", "&amp;").replace("<", "&lt;"))
						.append("</").append(e.getKey()).append('>');
			}
			body = sb.append("</ns:").append(call.getLocalName())
					.append("Response></SOAP-ENV:Body></SOAP-ENV:Envelope>").toString();
		} catch (Exception e) {
			status = 400;
			body = "bad request: " + e;
		}
		byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", "text/xml; charset=utf-8");
		ex.sendResponseHeaders(status, bytes.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(bytes);
		}
	}

	private void answer(String method, Map<String, String> in,
			Map<String, String> out) throws Refusal {
		Agent a;
		switch (method) {
		case "getIdentifyID":
		case "getIdentifyIDOne":
			sendCode(agent(in));
			break;
		case "agentActivate":
			a = agentWithCode(in);
			a.passwd = dec(in.get("agentPasswd"), mKey);
			a.active = true;
			break;
		case "mobileClientLogin":
			a = agent(in);
			if (!a.active || !dec(in.get("agentPasswd"), mKey).equals(a.passwd)) {
				throw new Refusal("agent not active or wrong password");
			}
			a.session = random("0123456789ABCDEF", 16);
			out.put("communicaID", a.session);
			out.put("noticeFlag", "0");
			out.put("noticeTitle", "");
			out.put("noticeMsg", "");
			if ("1".equals(in.get("sendSMSflag"))) {
				sendCode(a);
			}
			break;
		case "mobileClientLoginCheck":
			a = agentWithCode(in);
			if (a.session == null || !a.session.equals(in.get("communicaID"))) {
				throw new Refusal("not logged in");
			}
			a.registerKey = random("ABCDEFGHJKLMNPQRSTUVWXYZ23456789", 8);
			out.put("registerKey", a.registerKey);
			break;
		case "mobileClientLogOff":
			a = agent(in);
			a.session = null;
			a.registerKey = null;
			break;
		case "alterAgentPasswd":
			a = agent(in);
			if (!dec(in.get("oldPasswd"), mKey).equals(a.passwd)) {
				throw new Refusal("wrong password");
			}
			a.passwd = dec(in.get("newPasswd"), mKey);
			break;
		case "alterAgentPasswdOne":
			a = agentWithCode(in);
			a.passwd = dec(in.get("newPasswd"), mKey);
			break;
		case "NetCardFind":
			agent(in);
			String iccid = dec(in.get("iccidnumber"), mKey);
			if (!mCards.containsKey(iccid)) {
				throw new Refusal("unknown ICCID");
			}
			out.put("iccidnumber", iccid);
			out.put("telplone", mCards.get(iccid));
			break;
		case "checkTelphone":
			a = agentByRegisterKey(in);
			freeNumber(dec(in.get("telplone"), a.registerKey));
			break;
		case "uploadCertificateInfo":
			a = agentByRegisterKey(in);
			String[] r = { a.id,
					new SimpleDateFormat("yyyyMMddHHmmss").format(new Date()),
					freeNumber(dec(in.get("telplone"), a.registerKey)),
					dec(in.get("certificateName"), a.registerKey),
					dec(in.get("certificateType"), a.registerKey),
					dec(in.get("certificateNum"), a.registerKey),
					dec(in.get("certificateAdd"), a.registerKey) };
			mRegistrations.add(r);
			break;
		case "queryRealName":
			a = agent(in);
			String begin = dec(in.get("beginTime"), mKey);
			String end = dec(in.get("endTime"), mKey);
			int start = Integer.parseInt(dec(in.get("queryStart"), mKey));
			int count = Integer.parseInt(dec(in.get("queryAll"), mKey));
			int n = 0, i = 0;
			String[] names = { "telplone", "certificateName", "certificateType",
					"certificateNum", "certificateAdd" };
			for (String[] reg : mRegistrations) {
				if (reg[0].equals(a.id) && reg[1].compareTo(begin) >= 0
						&& reg[1].compareTo(end) <= 0 && i++ >= start && n < count) {
					for (int k = 0; k < names.length; k++) {
						out.put(names[k] + n, reg[k + 2]);
					}
					n++;
				}
			}
			out.put("queryAll", String.valueOf(n));
			break;
		default:
			throw new Refusal("unknown method " + method);
		}
	}

	private Agent agent(Map<String, String> in) throws Refusal {
		Agent a = mAgents.get(dec(in.get("agentId"), mKey));
		if (a == null) {
			throw new Refusal("unknown agent");
		}
		return a;
	}

	/** the agent whose code is identifyId; the code is then used up */
	private Agent agentWithCode(Map<String, String> in) throws Refusal {
		Agent a = agent(in);
		if (a.code == null || !a.code.equals(dec(in.get("identifyId"), mKey))) {
			throw new Refusal("wrong code");
		}
		a.code = null;
		return a;
	}

	/** the logged-in agent whose register key encoded agentId */
	private Agent agentByRegisterKey(Map<String, String> in) throws Refusal {
		for (Agent a : mAgents.values()) {
			try {
				if (a.registerKey != null
						&& a.id.equals(dec(in.get("agentId"), a.registerKey))) {
					return a;
				}
			} catch (Refusal wrongKey) {
				// another agent's key
			}
		}
		throw new Refusal("not logged in, or encoded with another key");
	}

	private String freeNumber(String tel) throws Refusal {
		if (!mCards.containsValue(tel)) {
			throw new Refusal("unknown number");
		}
		for (String[] r : mRegistrations) {
			if (r[2].equals(tel)) {
				throw new Refusal("number already registered");
			}
		}
		return tel;
	}

	private void sendCode(Agent a) {
		a.code = random("0123456789", 6);
		mSms.put(a.tel, a.code);
		System.out.println("SMS to " + a.tel + ": your code is " + a.code);
	}

	private String random(String chars, int length) {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < length; i++) {
			sb.append(chars.charAt(mRandom.nextInt(chars.length())));
		}
		return sb.toString();
	}

	private static String dec(String value, String key) throws Refusal {
		try {
			Cipher cipher = Cipher.getInstance("DES/ECB/PKCS5Padding");
			cipher.init(Cipher.DECRYPT_MODE, SecretKeyFactory.getInstance("DES")
					.generateSecret(new DESKeySpec(key.getBytes(StandardCharsets.UTF_8))));
			return new String(cipher.doFinal(Base64.getDecoder().decode(value)),
					StandardCharsets.UTF_8);
		} catch (Exception e) {
			throw new Refusal("field not encoded with the right key");
		}
	}

	private static List<Element> children(Element parent) {
		List<Element> list = new ArrayList<Element>();
		for (Node n = parent.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element) {
				list.add((Element) n);
			}
		}
		return list;
	}

	public static void main(String[] args) throws Exception {
		AgentServer server = new AgentServer(
				args.length > 0 ? Integer.parseInt(args[0]) : 8090, "YOUR_KEY");
		System.out.println("agent server stand-in on http://127.0.0.1:" + server.port());
	}
}
