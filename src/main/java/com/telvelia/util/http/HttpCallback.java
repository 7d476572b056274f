/*
 * Receives raw bytes and a size from CurlHttpEngine.JNIcallback.
 */
package com.telvelia.util.http;

public interface HttpCallback {

	public void callback(byte[] data, int size);
	
}
