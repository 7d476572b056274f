/*
 * Singleton factory that wraps an HttpEngine in an HttpRequester and falls back to a new
 * CurlHttpEngine when no engine or a null engine is given.
 */
package com.telvelia.util.http;

public class HttpClientFactory {
	
	private static final HttpClientFactory INSTANCE = new HttpClientFactory();
	
	public static HttpClientFactory getInstance() { return INSTANCE; }
	
	public HttpRequester createClient() {
		HttpEngine engine = new CurlHttpEngine();
		return new HttpRequester(engine);
	}

	public HttpRequester createClient(HttpEngine engine) {
		if (engine == null)
			engine = new CurlHttpEngine();
		return new HttpRequester(engine);
	}

}
