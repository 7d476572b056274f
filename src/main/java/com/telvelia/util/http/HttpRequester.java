/*
 * Gives callers status-and-body results over an HttpEngine, reading bodies into strings or
 * downsampled bitmaps. Each raw request goes to the CgiRequester delegate when one is set, after
 * handing it the engine; otherwise it goes straight to the engine. getString, getBitmap and
 * postJson share one pattern: copy the status, read the stream only on status 200, catch
 * exceptions, and close the response in finally. This way they return an HttpResult instead of
 * throwing exceptions.
 */
package com.telvelia.util.http;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Log;

import androidx.annotation.NonNull;

import com.telvelia.util.tunnel.CgiRequester;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.Map;

public class HttpRequester {

	private HttpEngine engine;
	/**
	 * Null until setCgiRequester is called; while it is null, requests go directly to the engine.
	 */
	private CgiRequester delegate;

	public HttpRequester(@NonNull HttpEngine c) {
		engine = c;
	}

	public HttpResponse getRaw(String url, String username, String password, 
					int timeout, boolean isBackground) {
		if (delegate != null) {
			// The delegate is pointed at this engine on every call, so a CgiRequester shared by
			// several requesters uses whichever engine called it last.
			delegate.setClient(engine);
			return delegate.request(url, username, password, timeout, isBackground);
		}
		else
			return engine.get(url, username, password, null, timeout, isBackground);
	}

	public HttpResult getString(String url, String username, String password, 
						int timeout, boolean isBackground) {
		// statusCode stays 0 and body stays "" if getRaw returns null or throws.
		HttpResult s = new HttpResult();
		HttpResponse response = null;
		try {
			response = getRaw(url, username, password, timeout, isBackground);
			if (response != null) {
				s.statusCode = response.statusCode;
				if (response.statusCode == 200 && response.stream != null) {
					// readAll ends every line with CRLF and closes the stream itself, so a body
					// "a\nb" comes back as "a\r\nb\r\n".
					String body = StreamUtil.readAll(response.stream);
					if (body != null) {
						s.body = body;
					}
					response.stream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (response != null) {
				try {
					// Runs even after an exception; HttpResponse.close nulls the stream, so a
					// second close does nothing.
					response.close();
				} catch (IOException e) {
					Log.e("rowan", "close http input stream error: " + e);
				}
			}
		}
		return s;
	}
	public HttpResult getStringDefault(String url, String username, String password, boolean isBackground) {
		return getString(url, username, password, 60000, isBackground);
	}

	public HttpResult getBitmap(String url, String username, String password, int
						timeout, boolean isBackground) {
		HttpResult s = new HttpResult();
		HttpResponse response = null;
		try {
			response = getRaw(url, username, password, timeout, isBackground);
			if (response != null) {
				s.statusCode = response.statusCode;
				if (response.statusCode == 200 && response.stream != null) {
					final int _cDecodeSize = 512;

					int sampleSize = 1;

					InputStream is = response.stream;

					// The body is buffered fully so it can be decoded twice from the same bytes.
					ByteArrayOutputStream baos = new ByteArrayOutputStream();
					byte[] buffer = new byte[4096];
					int n = 0;
					while ((n = is.read(buffer)) != -1) {
						baos.write(buffer, 0, n);
					}
					InputStream isSpy = new ByteArrayInputStream(baos.toByteArray());

					BitmapFactory.Options decodeOptions = new BitmapFactory.Options();
					// The first pass reads only the image dimensions into decodeOptions.
					decodeOptions.inJustDecodeBounds = true;

					s.bitmap = BitmapFactory.decodeStream(isSpy, null, decodeOptions);

					// Sample size is round(width / 512) for images wider than 512. Width 1920
					// gives 3.75, rounded to 4; width 700 gives 1.37, rounded to 1; a width of 512
					// or less keeps 1.
					if (_cDecodeSize < decodeOptions.outWidth) {
						sampleSize = (int) Math.round((double) decodeOptions.outWidth / (double) _cDecodeSize);
					}

					BitmapFactory.Options bitmapOptions = new BitmapFactory.Options();
					bitmapOptions.inPurgeable = true;
					bitmapOptions.inInputShareable = true;
					bitmapOptions.inSampleSize = sampleSize;

					// Rewinds the in-memory stream to its start for the second, full decode.
					isSpy.reset();
					s.bitmap = BitmapFactory.decodeStream(isSpy, null, bitmapOptions);
					is.close();

				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
					Log.e("rowan", "close http input stream error: " + e);
				}
			}
		}

		return s;
	}

	public void setCallback(HttpCallback c) {
		engine.setCallback(c);
	}

	public void clearCallback(){
		engine.clearCallback();
	}

	public HttpResponse postTunnel(
			String url, String username, String password, String postData, 
			int timeout, LinkedList<String> clientSidList, boolean isBackground
	) {
		// With no delegate, no extra header map is passed, and the engine adds the tunnel routing
		// header from clientSidList.
		if (delegate != null) {
			delegate.setClient(engine);
			return delegate.requestWithHeaders(url, username, password, postData, timeout, clientSidList, isBackground);
		} else {
			return engine.postTunnel(url, username, password, null, postData, timeout, clientSidList, isBackground);
		}
	}

	public HttpResponse postTunnelDefault(
			String url, String username, String password, String postData, 
			LinkedList<String> clientSidList, boolean isBackground
	) {
		return postTunnel(url, username, password, postData, 60000, clientSidList, isBackground);
	}

	public HttpResponse postRaw(
			String url, String username, String password, Map<String, String> headers, String postData, int timeout) {
		if (delegate != null) {
			delegate.setClient(engine);
			return delegate.requestForm(url, username, password, headers, postData, timeout);
		}
		else
			return engine.post(url, username, password, headers, postData, timeout);
	}

	public HttpResponse putRaw(
			String url, String username, String password, Map<String, String> headers, 
			String postData, int timeout, boolean isBackground
	) {
		if (delegate != null) {
			delegate.setClient(engine);
			return delegate.requestWithOptions(url, username, password, headers, postData, timeout, isBackground);
		}
		else
			return engine.put(url, username, password, headers, postData, timeout, isBackground);
	}

	/**
	 * The defaults describe a failed or skipped request: status 0, empty body, no bitmap.
	 */
	public class HttpResult {
		public int statusCode = 0;
		public String body = "";
		public Bitmap bitmap = null;

	}

	/**
	 * Sends the JSON body through putRaw, so the engine path issues a PUT, with Content-Type set
	 * to application/json.
	 */
	public HttpResult postJson(
			String url, String username, String password, 
			String postData, int timeout, boolean isBackground
	) {
		HttpResult s = new HttpResult();
		Map<String, String> headers = new HashMap<>();
		headers.put("Content-Type", "application/json");
		HttpResponse response = null;
		try {
			response = putRaw(url, username, password, headers, postData, timeout, isBackground);
			if (response != null) {
				s.statusCode = response.statusCode;
				if (response.statusCode == 200 && response.stream != null) {
					String body = StreamUtil.readAll(response.stream);
					if (body != null) {
						s.body = body;
					}
					response.stream.close();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		} finally {
			if (response != null) {
				try {
					response.close();
				} catch (IOException e) {
					Log.e("quinn", "close http input stream error: " + e);
				}
			}
		}
		return s;
	}

	public void setCgiRequester(@NonNull CgiRequester r) {
		// Replaces any earlier delegate; from then on getRaw, postTunnel, postRaw and putRaw all
		// go through it.
		delegate = r;
	}
}
