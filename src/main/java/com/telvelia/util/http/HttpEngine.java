/*
 * Contract for the transport beneath HttpRequester: GET, POST, PUT and a tunneled POST, each
 * returning an HttpResponse, plus registration of one callback for streamed bytes. Only post lacks
 * an isBackground flag, and only postTunnel takes a session id list for routing.
 */
package com.telvelia.util.http;

import java.util.LinkedList;
import java.util.Map;

public interface HttpEngine {
	public HttpResponse get(
			String url, String username, String password, 
			Map<String, String> headers, int timeout, boolean isBackground
	);

	public HttpResponse post(
			String url, String username, String password, 
			Map<String, String> headers, String postData, int timeout
	);

	public HttpResponse put(
			String url, String username, String password, 
			Map<String, String> headers, String putData, int timeout, boolean isBackground
	);

	public HttpResponse postTunnel(
			String url, String username, String password, 
			Map<String, String> headers, String postData, int timeout, 
			LinkedList<String> clientSidList, boolean isBackground
	);

	public void setCallback(HttpCallback c);

	public void clearCallback();

}
