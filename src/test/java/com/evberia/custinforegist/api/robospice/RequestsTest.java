/*
 * Runs each request type end to end, as the app does. setUp starts an AgentServer on a free port,
 * points BaseRequest.mBaseUrl at it and starts a SpiceManager bound to the service. run executes a
 * request, pumps the main looper until a listener fires, rethrows any failure and returns the
 * parsed result map. Helpers chain the protocol steps in the order the server demands: SMS code,
 * activation, login, then login code for the register key. Codes are read from the server's mSms
 * map.
 */
package com.evberia.custinforegist.api.robospice;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import com.octo.android.robospice.GsonGoogleHttpClientSpiceService;
import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import java.util.Map;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import agentserver.AgentServer;

/** The requests, run as the app runs them: through SpiceManager, against the agent server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RequestsTest {
	/**
	 * AGENT_TEL must be the phone that the seed gives AGENT, because the server files each code in
	 * mSms under the seeded number, not the one sent.
	 */
	private static final String AGENT = "A1001", AGENT_TEL = "13800000001";
	private static final String ICCID = "89860012345678900001", TEL = "13900000001";
	/**
	 * The tradeState that AgentServer puts in place of 0000 whenever it refuses a call.
	 */
	private static final String REFUSED = "1001";

	private AgentServer mServer;
	private SpiceManager mSpiceManager;

	/** binds the manifest's service by hand, as Robolectric needs, and starts a SpiceManager on it */
	static SpiceManager startSpice() {
		Application app = RuntimeEnvironment.getApplication();
		Class<GsonGoogleHttpClientSpiceService> type = GsonGoogleHttpClientSpiceService.class;
		// setupService creates the service and runs onCreate. Its binder is then registered for
		// that component, so SpiceManager's bindService receives it under Robolectric.
		GsonGoogleHttpClientSpiceService service = Robolectric.setupService(type);
		shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, type),
				service.onBind(new Intent(app, type)));
		SpiceManager spiceManager = new SpiceManager(type);
		spiceManager.start(app);
		return spiceManager;
	}

	/** results come on the main looper: idles it until done[0] */
	static void idleMainLooperUntil(boolean[] done) throws InterruptedException {
		// The 20000 ms deadline turns a request that never answers into a failure instead of a
		// hang. The 5 ms sleep gives the request thread time between idles.
		long deadline = System.currentTimeMillis() + 20000;
		while (!done[0] && System.currentTimeMillis() < deadline) {
			shadowOf(Looper.getMainLooper()).idle();
			Thread.sleep(5);
		}
		// Checked after the loop, so an answer that arrives on the last pass still counts.
		if (!done[0]) {
			throw new AssertionError("no answer from the request");
		}
	}

	@Before
	public void setUp() throws Exception {
		// Port 0 lets the system pick a free port, read back through port(). The server decrypts
		// with the key that requests encrypt with. It reads stubs/seed.txt relative to the working
		// directory, so tests must run from the directory holding stubs.
		mServer = new AgentServer(0, BaseRequest.mEncryptKey);
		// mBaseUrl is static, so each test's server replaces the previous one's address.
		BaseRequest.mBaseUrl = "http://127.0.0.1:" + mServer.port();
		mSpiceManager = startSpice();
	}

	@After
	public void tearDown() {
		mSpiceManager.shouldStop();
		mServer.stop();
	}

	/**
	 * Single-element arrays let the anonymous listener set values that this thread reads. A
	 * failure is rethrown, so a transport error fails the test rather than showing up as a missing
	 * result. The map comes from getResult(), not from the listener's String.
	 */
	private Map<String, String> run(BaseRequest request) throws Exception {
		final boolean[] done = { false };
		final SpiceException[] failure = { null };
		mSpiceManager.execute(request, new RequestListener<String>() {
			@Override
			public void onRequestFailure(SpiceException e) {
				failure[0] = e;
				done[0] = true;
			}

			@Override
			public void onRequestSuccess(String result) {
				done[0] = true;
			}
		});
		idleMainLooperUntil(done);
		if (failure[0] != null) {
			throw failure[0];
		}
		return request.getResult();
	}

	private String state(BaseRequest request) throws Exception {
		return run(request).get(BaseRequest.TRADE_STATE);
	}

	/**
	 * The server accepts a code only once and clears it after a match, so each activation needs a
	 * fresh GetIdentifyID.
	 */
	private void activate(String passwd) throws Exception {
		assertEquals("0000", state(new GetIdentifyIDRequest(AGENT, AGENT_TEL)));
		String code = mServer.mSms.get(AGENT_TEL);
		assertEquals("0000", state(new AgentActivateRequest("FFFF", AGENT, code, passwd)));
	}

	private String login(String passwd) throws Exception {
		return state(new MobileClientLoginRequest(AGENT, passwd, "4101", "2811"));
	}

	/** activation, login asking for a code, and the register key that the code gives */
	private String registerKey() throws Exception {
		// Passing "1" to login makes the server send a new code, as logIn checks. That code,
		// together with the session id from this login, is what mobileClientLoginCheck requires
		// before it issues a key.
		activate("pw1");
		Map<String, String> login = run(new MobileClientLoginRequest(AGENT, "pw1", "1", "4101", "2811"));
		Map<String, String> check = run(new GetRegisterKeyRequest(
				login.get(BaseRequest.COMMUNICATION_ID), AGENT, mServer.mSms.get(AGENT_TEL)));
		assertEquals("0000", check.get(BaseRequest.TRADE_STATE));
		return check.get(BaseRequest.REGISTER_KEY);
	}

	private String upload(String key, String tel, String name) throws Exception {
		return state(new UploadCertificateInfoRequest("FFFF", AGENT, key, tel, name,
				"110101199001011234", "01", "北京市东城区1号"));
	}

	@Test
	public void logIn() throws Exception {
		activate("pw1");
		// Clearing mSms after activation lets the isEmpty check show that a login without "1"
		// sends no code.
		mServer.mSms.clear();
		Map<String, String> result = run(new MobileClientLoginRequest(AGENT, "pw1", "4101", "2811"));
		assertEquals("0000", result.get(BaseRequest.TRADE_STATE));
		assertNotNull(result.get(BaseRequest.COMMUNICATION_ID));
		assertEquals("0", result.get(BaseRequest.NOTICE_FLAG));
		assertTrue("no code was asked for", mServer.mSms.isEmpty());

		assertEquals("0000", state(new MobileClientLoginRequest(AGENT, "pw1", "1", "4101", "2811")));
		assertEquals(6, mServer.mSms.get(AGENT_TEL).length());
	}

	@Test
	public void confirmLoginCodeGivesRegisterKey() throws Exception {
		assertEquals(8, registerKey().length());
	}

	@Test
	public void logOffEndsTheRegisterKey() throws Exception {
		String key = registerKey();
		// Log-off clears the agent's register key, so no agent matches the key and checkTelephone
		// is refused.
		assertEquals("0000", state(new MobileClientLogOffRequest(AGENT)));
		assertEquals(REFUSED, state(new TelCheckRequest(AGENT, TEL, key)));
	}

	@Test
	public void askForActivationCode() throws Exception {
		assertEquals("0000", state(new GetIdentifyIDRequest(AGENT, AGENT_TEL)));
		assertEquals(6, mServer.mSms.get(AGENT_TEL).length());
	}

	@Test
	public void activateLetsTheAgentLogIn() throws Exception {
		// A seeded agent starts inactive with no password, so login is refused until activation.
		assertEquals(REFUSED, login("pw1"));
		activate("pw1");
		assertEquals("0000", login("pw1"));
	}

	@Test
	public void changePassword() throws Exception {
		activate("pw1");
		assertEquals("0000", state(new AlterAgentPasswdRequest(AGENT, "pw1", "pw2")));
		assertEquals("0000", login("pw2"));
		Map<String, String> refused = run(new MobileClientLoginRequest(AGENT, "pw1", "4101", "2811"));
		assertEquals(REFUSED, refused.get(BaseRequest.TRADE_STATE));
		assertNotNull(refused.get(BaseRequest.DESCRIPTION));
	}

	@Test
	public void askForResetCode() throws Exception {
		activate("pw1");
		assertEquals("0000", state(new GetIdentifyIDRequest2(AGENT, AGENT_TEL)));
		assertEquals(6, mServer.mSms.get(AGENT_TEL).length());
	}

	@Test
	public void resetPasswordWithCode() throws Exception {
		activate("pw1");
		state(new GetIdentifyIDRequest2(AGENT, AGENT_TEL));
		// The old password is null because the reset path checks only the code just sent, not the
		// old password.
		assertEquals("0000", state(new AlterAgentPasswdRequest2(AGENT, null, "pw3",
				mServer.mSms.get(AGENT_TEL), "FFFF")));
		assertEquals("0000", login("pw3"));
		assertEquals(REFUSED, login("pw1"));
	}

	@Test
	public void checkTelephoneNumber() throws Exception {
		assertEquals("0000", state(new TelCheckRequest(AGENT, TEL, registerKey())));
	}

	@Test
	public void findSimCard() throws Exception {
		// No activation is needed: the server only checks that the agent exists before looking up
		// the ICCID among the seeded cards.
		Map<String, String> result = run(new TelGetRequest(AGENT, ICCID));
		assertEquals("0000", result.get(BaseRequest.TRADE_STATE));
		assertEquals(TEL, result.get(BaseRequest.USER_TEL));
	}

	@Test
	public void uploadRegistersTheNumber() throws Exception {
		String key = registerKey();
		assertEquals("0000", upload(key, TEL, "张三"));
		// Once the number is in the server's registrations, the check is refused with the
		// description asserted below.
		Map<String, String> refused = run(new TelCheckRequest(AGENT, TEL, key));
		assertEquals(REFUSED, refused.get(BaseRequest.TRADE_STATE));
		assertEquals("number already registered", refused.get(BaseRequest.DESCRIPTION));
	}

	@Test
	public void queryRegistrationsPaged() throws Exception {
		String key = registerKey();
		upload(key, TEL, "张三");
		upload(key, "13900000002", "李四");
		// queryStart 1 skips the first matching registration (张三), so the page of up to 5 holds
		// only 李四, at index 0; each field key ends with the row index.
		Map<String, String> page = run(new QueryEnrolmentRequest(AGENT, "20000101000000",
				"29991231235959", 1, 5));
		assertEquals("1", page.get(BaseRequest.QUERY_COUNT));
		assertEquals("李四", page.get(BaseRequest.USER_NAME + 0));
		assertEquals("13900000002", page.get(BaseRequest.USER_TEL + 0));
		// This window starts in 2999, after both upload times, so no registration matches and the
		// count is 0.
		Map<String, String> later = run(new QueryEnrolmentRequest(AGENT, "29990101000000",
				"29991231235959", 0, 5));
		assertEquals("0", later.get(BaseRequest.QUERY_COUNT));
	}

	@Test
	public void refusals() throws Exception {
		assertEquals("unknown agent", run(new GetIdentifyIDRequest("A9999", null))
				.get(BaseRequest.DESCRIPTION));
		state(new GetIdentifyIDRequest(AGENT, AGENT_TEL));
		String code = mServer.mSms.get(AGENT_TEL);
		// Picks a code certain to differ from the one sent, so the refusal cannot come from a
		// lucky match.
		assertEquals("wrong code", run(new AgentActivateRequest("FFFF", AGENT,
				code.equals("000000") ? "111111" : "000000", "pw1")).get(BaseRequest.DESCRIPTION));
		// Expects this ICCID to be absent from the seeded cards.
		assertEquals(REFUSED, state(new TelGetRequest(AGENT, "89860000000000000000")));

		String key = registerKey();
		// Same idea: a key certain to differ from the issued one, so agentId decrypts for no
		// agent.
		String other = key.equals("OTHERKEY") ? "ANOTHERK" : "OTHERKEY";
		assertEquals(REFUSED, state(new TelCheckRequest(AGENT, TEL, other)));
	}
}
