/*
 * Implements HttpEngine by passing each GET, POST, PUT and tunnel POST to the native HTTP calls in
 * TelveliaJNILib through the inner CurlTransport. It then copies the native status code and body
 * bytes into an HttpResponse whose stream reads from memory. Every request method first builds the
 * same inputs: a "username:password" auth string, headers flattened by AppUtils.formatHeaders with
 * an empty result sent as null, and the slash-separated name of CurlHttpReturn so native code can
 * build the reply object. Streamed data reaches Java through the static JNIcallback, which native
 * code finds by class and method name after setCallback registers them.
 */
package com.telvelia.util.http;

import com.telvelia.camkeeper.CurlHttpReturn;
import com.telvelia.camkeeper.TelveliaJNILib;
import com.telvelia.util.AppUtils;

import java.io.ByteArrayInputStream;
import java.util.LinkedList;
import java.util.Map;

/**
 * Routes every request through the native curl bindings in TelveliaJNILib and wraps each reply as
 * an HttpResponse whose stream holds the whole body in memory.
 */
public class CurlHttpEngine implements HttpEngine {

	/**
	 * Wraps the native calls; each of its methods catches an Exception or OutOfMemoryError and
	 * returns a newly constructed CurlHttpReturn instead of throwing.
	 */
	private CurlTransport transport = new CurlTransport();

	/**
	 * Static, so one listener is shared by every engine instance; the last setCallback wins, and
	 * JNIcallback reads whatever is stored here.
	 */
	static private HttpCallback callback = null;

	@Override
	public void clearCallback() {
		TelveliaJNILib.removeCurlCallback();
	}

	@Override
	public HttpResponse get(String url, String username, String password, 
			Map<String, String> headerMap, int timeout, boolean isBackground) {
		// Native code looks classes up by JNI internal name, so
		// "com.telvelia.camkeeper.CurlHttpReturn" must become
		// "com/telvelia/camkeeper/CurlHttpReturn".
		String retClassName = CurlHttpReturn.class.getName().replace(".", "/");
		// String.format writes a null argument as "null", so ("admin", "") gives "admin:" and
		// (null, null) gives "null:null".
		String auth = String.format("%s:%s", username, password);
		String headers = AppUtils.formatHeaders(headerMap);
		// Native calls receive null rather than an empty string when headerMap yields no header
		// text.
		if (headers.isEmpty())
			headers = null;
		CurlHttpReturn ret = transport.get(url, auth, headers, timeout, isBackground, retClassName);

		HttpResponse response = new HttpResponse();
		response.statusCode = ret.returnCode;
		// With no body bytes the stream stays null, and HttpRequester then skips reading the body.
		if (ret.data != null)
			response.stream = new ByteArrayInputStream(ret.data);
		return response;
	}

	@Override
	public void setCallback(HttpCallback c) {
		callback = c;
		// Native code locates the method by this class name plus the literal "JNIcallback", so
		// renaming that method requires changing the literal too.
		final String curlCallbackClassName = CurlHttpEngine.class.getName().replace(".", "/");
		TelveliaJNILib.setCurlCallback(curlCallbackClassName, "JNIcallback");
	}

	// Invoked from native code by name
	public static void JNIcallback(byte[] data, int size) {
		// Data that arrives before any listener is set, or while it is null, is dropped.
		if (callback != null) {
			callback.callback(data, size);
		}
	}

	@Override
	public HttpResponse post(String url, String username, String password, 
			Map<String, String> headerMap, String postData, int timeout) {
		String retClassName = CurlHttpReturn.class.getName().replace(".", "/");
		String auth = String.format("%s:%s", username, password);
		String headers = AppUtils.formatHeaders(headerMap);
		if (headers.isEmpty())
			headers = null;
		// POST always goes out with isBackground false; this method has no parameter for it.
		CurlHttpReturn ret = transport.post(
				url, auth, headers, postData, timeout, false, retClassName
		);

		HttpResponse response = new HttpResponse();
		response.statusCode = ret.returnCode;
		if (ret.data != null)
			response.stream = new ByteArrayInputStream(ret.data);
		return response;
	}

	@Override
	public HttpResponse put(String url, String username, String password, 
			Map<String, String> headerMap, String postData, int timeout, boolean isBackground) {
		String retClassName = CurlHttpReturn.class.getName().replace(".", "/");
		String auth = String.format("%s:%s", username, password);
		String headers = AppUtils.formatHeaders(headerMap);
		if (headers.isEmpty())
			headers = null;
		CurlHttpReturn ret = transport.put(
				url, auth, headers, postData, timeout, isBackground, retClassName
		);

		HttpResponse response = new HttpResponse();
		response.statusCode = ret.returnCode;
		if (ret.data != null)
			response.stream = new ByteArrayInputStream(ret.data);
		return response;
	}

	@Override
	public HttpResponse postTunnel(
			String url, String username, String password, Map<String, String> headerMap, 
			String postData, int timeout, LinkedList<String> clientSidList, boolean isBackground
	) {
		String retClassName = CurlHttpReturn.class.getName().replace(".", "/");
		String auth = String.format("%s:%s", username, password);
		String headers = AppUtils.formatHeaders(headerMap);

		// Builds target from the session ids after the first one: ["a","b","c"] gives
		// "S_{b}/S_{c}", and a list of zero or one entries leaves target empty.
		if ( clientSidList != null ) {
			String target = "";
			for (int i = 1; i < clientSidList.size(); i++) {
				String clientSid = clientSidList.get(i);
				if (i==1) {
					target = "S_{"+clientSid+"}";
				} else {
					target += "/S_{"+clientSid+"}";
				}
			}
			// The tunnel header is appended to the existing headers after a CRLF, or becomes the
			// only header, so when a list is given, headers is never empty below.
			if (headers != null && !headers.isEmpty()) {
				headers += ("\r\n"+"Tunnel-Headers: {"+"\"target\":"+"\""+target+"\"}");
			} else {
				headers = "Tunnel-Headers: {"+"\"target\":"+"\""+target+"\"}";
			}
		}
		if (headers.isEmpty())
			headers = null;

		CurlHttpReturn ret = transport.post(
				url, auth, headers, postData, timeout, isBackground, retClassName
		);

		HttpResponse response = new HttpResponse();
		response.statusCode = ret.returnCode;
		if (ret.data != null)
			response.stream = new ByteArrayInputStream(ret.data);
		return response;
	}

	public class CurlTransport{
		public CurlHttpReturn get(String url, String auth, String headers, int timeout, boolean isBackground, String retClassName) {
			CurlHttpReturn ret = new CurlHttpReturn();
			try {
				ret = TelveliaJNILib.httpGet(url, auth, headers, timeout, isBackground, retClassName);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
		public CurlHttpReturn post(String url, String auth, String headers, String postData, int timeout, boolean isBackground, String retClassName) {
			CurlHttpReturn ret = new CurlHttpReturn();
			try {
				ret = TelveliaJNILib.httpPost(url, auth, headers, postData, timeout, isBackground, retClassName);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
		public CurlHttpReturn put(String url, String auth, String headers, String postData, int timeout, boolean isBackground, String retClassName) {
			CurlHttpReturn ret = new CurlHttpReturn();
			try {
				ret = TelveliaJNILib.httpPut(url, auth, headers, postData, timeout, isBackground, retClassName);
			} catch (OutOfMemoryError e) {
				e.printStackTrace();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return ret;
		}
	}

}
