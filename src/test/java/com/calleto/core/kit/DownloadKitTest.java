/*
 * Tests DownloadKit.download against an in-process JDK HTTP server on a free loopback port. An
 * existing path is saved byte for byte and the call returns true; a 404 returns false and leaves
 * no file.
 */
package com.calleto.core.kit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

import org.junit.Test;

public class DownloadKitTest {

	@Test
	public void servedFileIsSavedAndMissingOneReturnsFalse() throws Exception {
		// Port 0 lets the system pick a free port, which is read back to build the base URL.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		byte[] body = "申请表内容".getBytes(StandardCharsets.UTF_8);
		server.createContext("/", exchange -> {
			boolean found = exchange.getRequestURI().getPath().equals("/apply.doc");
			// The 200 response declares the exact body length, and -1 marks the 404 as having no
			// body.
			exchange.sendResponseHeaders(found ? 200 : 404, found ? body.length : -1);
			try (OutputStream out = exchange.getResponseBody()) {
				if (found) {
					out.write(body);
				}
			}
		});
		server.start();
		String base = "http://127.0.0.1:" + server.getAddress().getPort();
		try {
			// Saved relative to the working directory.
			File saved = new File("apply.doc");
			assertTrue(DownloadKit.download(base + "/apply.doc", saved.getPath()));
			assertEquals("申请表内容", new String(Files.readAllBytes(saved.toPath()), StandardCharsets.UTF_8));
			assertFalse(DownloadKit.download(base + "/missing.doc", "missing.doc"));
			assertFalse(new File("missing.doc").exists());
		} finally {
			// stop(0) closes the server at once.
			server.stop(0);
		}
	}
}
