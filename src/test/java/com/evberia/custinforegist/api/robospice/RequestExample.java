/*
 * Runs TelGetRequest through SpiceManager against the server named by the agent.url system
 * property. The default is the port that AgentServer.main listens on when given no argument. It
 * prints the outcome instead of asserting. It reuses RequestsTest's service binding and
 * main-looper pumping; the listener only flags completion, and the answer is read from
 * request.getResult().
 */
package com.evberia.custinforegist.api.robospice;

import com.octo.android.robospice.SpiceManager;
import com.octo.android.robospice.persistence.exception.SpiceException;
import com.octo.android.robospice.request.listener.RequestListener;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The README's example, not part of the test run: how the app runs a request. */
@RunWith(RobolectricTestRunner.class)
public class RequestExample {

	@Test
	public void findSimCard() throws Exception {
		BaseRequest.mBaseUrl = System.getProperty("agent.url", "http://127.0.0.1:8090");
		SpiceManager spiceManager = RequestsTest.startSpice();
		final TelGetRequest request = new TelGetRequest("A1001", "89860012345678900001");
		final boolean[] done = { false };
		spiceManager.execute(request, new RequestListener<String>() {
			@Override
			public void onRequestFailure(SpiceException e) {
				System.out.println("failed: " + e);
				done[0] = true;
			}

			@Override
			public void onRequestSuccess(String result) {
				System.out.println("getResult(): " + request.getResult());
				done[0] = true;
			}
		});
		RequestsTest.idleMainLooperUntil(done);
		spiceManager.shouldStop();
	}
}
