/*
 * Calls JSONParser.getJSONFromUrl against the test server and checks both the parsed answer and
 * what the server recorded as received. The POST test sends Hangul, reserved characters and a null
 * value; the GET test covers the list-taking form and the one-argument form; the last test expects
 * an empty JSONObject, not null, from each kind of failure.
 */
package com.samsung.ativhelp.common;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.samsung.ativhelp.AppTestBase;

import org.apache.http.NameValuePair;
import org.apache.http.message.BasicNameValuePair;
import org.json.JSONObject;
import org.junit.Test;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Map;

/** The blocking JSON call every screen uses: POST form, GET query, and a failure that is not null. */
public class JSONParserTest extends AppTestBase {

	@Test
	public void postSendsAUtf8FormAndParsesTheAnswer() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("tokenID", "json-parser-token"));
		// Hangul, & and = must arrive intact, so the form has to be URL-encoded as UTF-8; a raw &
		// or = would split the pair when the server parses it.
		params.add(new BasicNameValuePair("model", "갤럭시 북 & Co=1"));
		// The null value reaches the server as an empty string.
		params.add(new BasicNameValuePair("version", null));
		JSONObject json = new JSONParser().getJSONFromUrl(true, server.getBaseURL() + "FCMDeviceInfo.asp", params);
		assertEquals("0", json.getString("statusCode"));
		assertEquals("registered", json.getString("result"));
		// getDevices returns a copy of the fields FCMDeviceInfo.asp stored under this token.
		Map<String, String> sent = server.getDevices().get("json-parser-token");
		assertEquals("갤럭시 북 & Co=1", sent.get("model"));
		assertEquals("", sent.get("version"));

		json = new JSONParser().getJSONFromUrl(true, server.getBaseURL() + "SNCodeInfo.asp",
				Arrays.<NameValuePair>asList(new BasicNameValuePair("serialNo", "D7C3")));
		assertEquals("Cobalt Tower", json.getJSONArray("items").getJSONObject(0).getString("mainModel"));
	}

	@Test
	public void getSendsTheQueryAndTheOneArgumentFormGets() throws Exception {
		List<NameValuePair> params = new ArrayList<NameValuePair>();
		params.add(new BasicNameValuePair("language", "ko_KR"));
		params.add(new BasicNameValuePair("version", "1.0"));
		// false selects GET, so language and version go in the query; 1.0 is older than the
		// server's 2.5.0, so the page body is included.
		JSONObject json = new JSONParser().getJSONFromUrl(false, server.getBaseURL() + "onlineInfo.asp", params);
		assertEquals("2.5.0", json.getJSONObject("onlineInfo").getString("newVersion"));
		assertTrue(json.getJSONObject("onlineInfo").getString("body").contains("온라인 서비스"));

		assertEquals("1.0.0", new JSONParser().getJSONFromUrl(server.getBaseURL() + "lastVersion.asp").getString("version"));
	}

	@Test
	public void failedCallsGiveAnEmptyObject() throws Exception {
		int port;
		// Binding port 0 picks a free port, and closing the socket at once leaves nothing
		// listening on it, so the connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		// nothing listens there any more
		JSONObject json = new JSONParser().getJSONFromUrl(true, "http://127.0.0.1:" + port + "/lastVersion.asp",
				new ArrayList<NameValuePair>());
		assertNotNull(json);
		assertEquals(0, json.length());
		// an error status and an answer that is not JSON
		assertEquals(0, new JSONParser().getJSONFromUrl(server.getBaseURL() + "unknown.asp").length());
		assertEquals(0, new JSONParser().getJSONFromUrl(server.getBaseURL() + "images/menu_1.png").length());
	}
}
