/*
 * Fetches GET /cartypes in one blocking call, reads the whole body into memory and decodes it as
 * UTF-8. Any I/O failure, a refused connection included, gives the empty string instead of an
 * exception.
 */
package com.fm1039.assistant.zb;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.net.URL;

/**
 * The server's calls. Its address is the system property api.url, by default this machine.
 */
final class Api {

	/** The car-type list as the server's JSON text, "" when the server can't be reached. */
	static String getCarTypes() {
		try {
			InputStream in = new URL(System.getProperty("api.url", "http://localhost:8039")
					+ "/cartypes").openStream();
			try {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				byte[] buffer = new byte[4096];
				// Copies until read reports end of stream with -1; the network wait happens here
				// on the calling thread.
				for (int n; (n = in.read(buffer)) > 0;)
					out.write(buffer, 0, n);
				return out.toString("UTF-8");
			} finally {
				in.close();
			}
		} catch (IOException e) {
			return "";
		}
	}
}
