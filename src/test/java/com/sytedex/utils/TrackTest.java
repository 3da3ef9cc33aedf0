/*
 * Checks that Track.sendData POSTs its name-value pairs as a URL-encoded form and returns true,
 * using a local JDK HttpServer; once that server is stopped, the same call must return false.
 */
package com.sytedex.utils;

import static org.junit.Assert.*;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;

import org.apache.http.message.BasicNameValuePair;
import org.junit.Test;

import com.sun.net.httpserver.HttpServer;

public class TrackTest {
	@Test
	public void sendDataPostsFormAndFailsWhenNobodyListens() throws Exception {
		// Port 0 lets the OS pick a free port, which getAddress() reads back below.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		final String[] got = new String[2];
		server.createContext("/track", exchange -> {
			got[0] = exchange.getRequestMethod();
			got[1] = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
			// Status 204 with length -1 sends no response body.
			exchange.sendResponseHeaders(204, -1);
			exchange.close();
		});
		server.start();
		Track track = new Track("http://127.0.0.1:" + server.getAddress().getPort() + "/track");
		track.setUrl_Paras(Arrays.asList(new BasicNameValuePair("story", "7"), new BasicNameValuePair("t", "a b")));
		try {
			assertTrue(track.sendData());
		} finally {
			server.stop(0);
		}
		assertEquals("POST", got[0]);
		// Form encoding turns the space in "a b" into +, and the pairs are joined with & in list
		// order.
		assertEquals("story=7&t=a+b", got[1]);
		assertFalse(track.sendData());
	}
}
