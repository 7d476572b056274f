/*
 * Holds a status code, which is 999 until set, and a body stream that close releases once and
 * finalization also closes.
 */
package com.telvelia.util.http;

import java.io.IOException;
import java.io.InputStream;

public class HttpResponse {
	public int statusCode = 999;
	public InputStream stream = null;

	public void close() throws IOException {
		if (stream != null) {
			stream.close();
			stream = null;
		}
	}

	@Override
	protected void finalize() throws Throwable {
		super.finalize();
		close();
	}
}
