/*
 * Runs RequestThread and HttpClient synchronously against a JDK HttpServer on a free loopback
 * port. TestRequest fills in the method, headers and body in onPreExecute and records what
 * onResponse or onError receives. The server records each incoming AuthKey header and answers with
 * the status, header and body held in the test's fields, which each test sets before sending.
 */
package com.syririx.gadgetsecure.api;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.sun.net.httpserver.HttpServer;
import com.syririx.gadgetsecure.PlaySureApplication;
import com.syririx.gadgetsecure.tracking.PreferenceStore;
import com.syririx.gadgetsecure.util.CryptoUtils;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;

/**
 * One request at a time through RequestThread and HttpClient against a local server: the
 * AuthKey of a 200 answer is stored encrypted and sent back decrypted by the next request; a
 * non-200 answer reports code 1 and no network code 2.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = android.app.Application.class)
public class RequestThreadTest {

	private HttpServer server;
	private final List<String> receivedAuthKeys = Collections.synchronizedList(new ArrayList<String>());
	private int status = 200;
	private String answerAuthKey;
	private String answer = "{\"errorCode\":0}";

	@Before
	public void startServer() throws Exception {
		PlaySureApplication.appContext = RuntimeEnvironment.getApplication();
		// The AuthKey is kept as the coupon code, so clearing it stops an earlier test's key from
		// reaching this one.
		PreferenceStore.getInstance().setCouponCode("");
		// Port 0 takes any free port; TestRequest reads the real port back from getAddress.
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			receivedAuthKeys.add(exchange.getRequestHeaders().getFirst("AuthKey"));
			if (answerAuthKey != null) {
				exchange.getResponseHeaders().add("AuthKey", answerAuthKey);
			}
			byte[] body = answer.getBytes(StandardCharsets.UTF_8);
			exchange.sendResponseHeaders(status, body.length);
			OutputStream out = exchange.getResponseBody();
			out.write(body);
			out.close();
		});
		server.start();
	}

	@After
	public void stopServer() {
		server.stop(0);
	}

	@Test
	public void authKeyIsStoredEncryptedAndSentBackDecrypted() {
		answerAuthKey = "user-42";
		TestRequest first = new TestRequest();
		// run is called directly rather than start, so the request has finished before the next
		// line and no join is needed.
		new RequestThread(first).run();
		assertEquals("{\"errorCode\":0}", first.response);

		String stored = PreferenceStore.getInstance().getCouponCode();
		assertFalse("user-42".equals(stored));
		assertEquals("user-42", CryptoUtils.decrypt(stored));

		answerAuthKey = null;
		new RequestThread(new TestRequest()).run();
		// Index 1 is the second request; that answer carried no AuthKey, so the stored value must
		// stay as it was.
		assertEquals("user-42", receivedAuthKeys.get(1));
		assertEquals(stored, PreferenceStore.getInstance().getCouponCode());
	}

	@Test
	public void multibyteTextLongerThanOneReadArrivesWhole() {
		// 1000 euro signs are 3000 UTF-8 bytes, so the body needs several reads and a three-byte
		// character can straddle a read boundary.
		answer = "{\"message\":\"" + "\u20ac".repeat(1000) + "\"}";
		TestRequest request = new TestRequest();
		new RequestThread(request).run();
		assertEquals(answer, request.response);
	}

	@Test
	public void answerOtherThan200ReportsCode1() {
		status = 500;
		TestRequest request = new TestRequest();
		new RequestThread(request).run();
		// A 500 reply leaves response null, so onResponse never ran, and onError was given type 1.
		assertNull(request.response);
		assertEquals(1, request.errorCode);
	}

	@Test
	public void noNetworkReportsCode2AndSendsNothing() {
		ConnectivityManager manager = (ConnectivityManager) RuntimeEnvironment.getApplication()
				.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network the request must stop before connecting, which the empty list of
		// received keys shows.
		shadowOf(manager).setActiveNetworkInfo(null);
		TestRequest request = new TestRequest();
		new RequestThread(request).run();
		assertEquals(2, request.errorCode);
		assertEquals(0, receivedAuthKeys.size());
	}

	private class TestRequest extends BackendRequest {
		String response;
		int errorCode;

		TestRequest() {
			// Only the host and port matter; the server's context at / answers every path.
			url = "http://127.0.0.1:" + server.getAddress().getPort() + "/CouponManagementService.svc/Test";
		}

		@Override
		protected void onPreExecute() {
			method = "POST";
			headers = new HashMap<String, String>();
			// authKey is inherited from BackendRequest; the first test expects it to carry the
			// decrypted stored key on the second request.
			headers.put("AuthKey", authKey);
			body = "{}";
		}

		@Override
		protected void onResponse(String response) {
			this.response = response;
		}

		@Override
		protected void onError(String response, int errorType) {
			this.errorCode = errorType;
		}
	}
}
