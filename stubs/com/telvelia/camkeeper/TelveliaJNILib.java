/*
 * Replacement for the app's native library (HTTP through curl, ONVIF request bodies and replies,
 * the LAN device search, remote log upload), which is not part of this source. It keeps the
 * library's static API and does the work in Java:
 * - httpGet/httpPost/httpPut through HttpURLConnection: "user:pass" is sent as Basic
 *   authorization, header lines are "Name:value" joined by CRLF, the timeout is in milliseconds,
 *   HTTPS certificates are not verified (cameras use their own). The HTTP status goes into
 *   returnCode (0 when no reply came) and the body into data; a curl callback set with
 *   setCurlCallback gets each block of the body as it arrives.
 * - composeONVIFBody/parseONVIFResult for GetSystemDateAndTime, FindEvents and
 *   GetEventSearchResults (ONVIFCommand.command 1, 2, 3).
 * - drmSearchInit/RunOne/Release: a LAN search over the "host:port" list of the system property
 *   telvelia.drm.hosts (comma separated). Each address is asked for its camera parameters
 *   (/cgi-bin/viewer/getparam.cgi: system_info_modelname, system_info_serialnumber,
 *   network_https_port, system_info_cloudtype, cloud_deviceid); each one that answers is reported
 *   to the callback, by its cloud device id when it has one, else by its serial number, then
 *   "done".
 * - logToServer posts the JSON text to the system property telvelia.log.url, else to
 *   AppConstants.logServerUrl.
 */
package com.telvelia.camkeeper;

import com.telvelia.app.AppConstants;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.security.cert.X509Certificate;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.TimeZone;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManager;
import javax.net.ssl.X509TrustManager;

public class TelveliaJNILib {

	// ---------------------------------------------------------------- HTTP

	private static volatile Method curlCallback = null;

	public static CurlHttpReturn httpGet(String url, String auth, String headers, int timeout,
			boolean isBackground, String retClassName) {
		return request("GET", url, auth, headers, null, timeout, retClassName);
	}

	public static CurlHttpReturn httpPost(String url, String auth, String headers, String body,
			int timeout, boolean isBackground, String retClassName) {
		return request("POST", url, auth, headers, body == null ? "" : body, timeout, retClassName);
	}

	public static CurlHttpReturn httpPut(String url, String auth, String headers, String body,
			int timeout, boolean isBackground, String retClassName) {
		return request("PUT", url, auth, headers, body == null ? "" : body, timeout, retClassName);
	}

	/**
	 * The named static method (byte[] data, int size) gets each block of every reply body from
	 * now on, until removeCurlCallback.
	 */
	public static void setCurlCallback(String className, String methodName) {
		try {
			Class<?> cls = Class.forName(className.replace('/', '.'));
			curlCallback = cls.getMethod(methodName, byte[].class, int.class);
		} catch (ReflectiveOperationException e) {
			curlCallback = null;
		}
	}

	public static void removeCurlCallback() {
		curlCallback = null;
	}

	private static CurlHttpReturn newReturn(String retClassName) {
		if (retClassName != null) {
			try {
				Object ret = Class.forName(retClassName.replace('/', '.')).getDeclaredConstructor().newInstance();
				if (ret instanceof CurlHttpReturn)
					return (CurlHttpReturn) ret;
			} catch (ReflectiveOperationException | RuntimeException e) {
				// the plain result class below
			}
		}
		return new CurlHttpReturn();
	}

	private static CurlHttpReturn request(String method, String url, String auth, String headers,
			String body, int timeout, String retClassName) {
		CurlHttpReturn ret = newReturn(retClassName);
		HttpURLConnection conn = null;
		try {
			conn = open(url, timeout);
			conn.setRequestMethod(method);
			if (auth != null && !auth.isEmpty() && !auth.equals(":")) {
				conn.setRequestProperty("Authorization", "Basic "
						+ Base64.getEncoder().encodeToString(auth.getBytes(StandardCharsets.UTF_8)));
			}
			if (headers != null) {
				for (String line : headers.split("\r\n")) {
					int colon = line.indexOf(':');
					if (colon > 0)
						conn.setRequestProperty(line.substring(0, colon).trim(), line.substring(colon + 1).trim());
				}
			}
			if (body != null) {
				byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
				conn.setDoOutput(true);
				conn.setFixedLengthStreamingMode(bytes.length);
				try (OutputStream out = conn.getOutputStream()) {
					out.write(bytes);
				}
			}
			ret.returnCode = conn.getResponseCode();
			InputStream in = ret.returnCode >= 400 ? conn.getErrorStream() : conn.getInputStream();
			if (in != null) {
				ret.data = readBody(in);
			}
		} catch (IOException e) {
			// No reply: returnCode stays 0 and data null, as with a failed transfer.
		} finally {
			if (conn != null)
				conn.disconnect();
		}
		return ret;
	}

	private static byte[] readBody(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try {
			byte[] buffer = new byte[16384];
			int n;
			while ((n = in.read(buffer)) != -1) {
				out.write(buffer, 0, n);
				Method callback = curlCallback;
				if (callback != null) {
					byte[] block = new byte[n];
					System.arraycopy(buffer, 0, block, 0, n);
					try {
						callback.invoke(null, block, n);
					} catch (ReflectiveOperationException e) {
						e.printStackTrace();
					}
				}
			}
		} finally {
			in.close();
		}
		return out.toByteArray();
	}

	private static HttpURLConnection open(String url, int timeout) throws IOException {
		HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
		conn.setInstanceFollowRedirects(true);
		conn.setUseCaches(false);
		if (timeout > 0) {
			conn.setConnectTimeout(timeout);
			conn.setReadTimeout(timeout);
		}
		if (conn instanceof HttpsURLConnection) {
			HttpsURLConnection https = (HttpsURLConnection) conn;
			https.setSSLSocketFactory(unverifiedTls().getSocketFactory());
			https.setHostnameVerifier(new HostnameVerifier() {
				@Override
				public boolean verify(String hostname, javax.net.ssl.SSLSession session) {
					return true;
				}
			});
		}
		return conn;
	}

	private static SSLContext unverifiedTlsContext = null;

	private static synchronized SSLContext unverifiedTls() throws IOException {
		if (unverifiedTlsContext == null) {
			try {
				SSLContext context = SSLContext.getInstance("TLS");
				context.init(null, new TrustManager[] { new X509TrustManager() {
					@Override
					public void checkClientTrusted(X509Certificate[] chain, String authType) {
					}
					@Override
					public void checkServerTrusted(X509Certificate[] chain, String authType) {
					}
					@Override
					public X509Certificate[] getAcceptedIssuers() {
						return new X509Certificate[0];
					}
				} }, null);
				unverifiedTlsContext = context;
			} catch (Exception e) {
				throw new IOException(e);
			}
		}
		return unverifiedTlsContext;
	}

	// ---------------------------------------------------------------- log upload

	private static final ExecutorService logSender = Executors.newSingleThreadExecutor(r -> {
		Thread thread = new Thread(r, "log-upload");
		thread.setDaemon(true);
		return thread;
	});

	/**
	 * Posts the JSON text in the background.
	 */
	public static void logToServer(final String json) {
		String setting = System.getProperty("telvelia.log.url");
		final String url = setting != null ? setting : AppConstants.logServerUrl;
		if (url == null || url.isEmpty() || json == null)
			return;
		logSender.execute(() -> request("POST", url, null, "Content-Type:application/json", json, 30000, null));
	}

	// ---------------------------------------------------------------- network

	/**
	 * The active network changed: devices found on the old LAN are forgotten.
	 */
	public static void networkTypeChange() {
		synchronized (knownDevices) {
			knownDevices.clear();
		}
	}

	/**
	 * Ends a running LAN search and forgets the devices found so far.
	 */
	public static void stopRolling() {
		synchronized (TelveliaJNILib.class) {
			if (search != null)
				search.pending.clear();
		}
		synchronized (knownDevices) {
			knownDevices.clear();
		}
	}

	/**
	 * For a device found by the LAN search: { kind, serial }; null when it was not found.
	 */
	public static String[] getExistDeviceInfo(String cameraId) {
		if (cameraId == null)
			return null;
		synchronized (knownDevices) {
			String[] info = knownDevices.get(cameraId.replace(":", "").toUpperCase(Locale.US));
			return info == null ? null : info.clone();
		}
	}

	// ---------------------------------------------------------------- LAN search

	private static final Map<String, String[]> knownDevices = new HashMap<>();

	private static class Search {
		Method callback;
		final List<String> pending = new ArrayList<>();
		long deadline;
		int probeTimeout;
	}

	private static Search search = null;

	/**
	 * Prepares a search of the telvelia.drm.hosts addresses that reports to the named static
	 * method. timeoutMs bounds the whole search; each address gets timeoutMs / probes to answer.
	 */
	public static synchronized void drmSearchInit(String className, String methodName, String tag,
			int timeoutMs, int probes) {
		Search s = new Search();
		try {
			Class<?> cls = Class.forName(className.replace('/', '.'));
			s.callback = cls.getMethod(methodName, String.class, String.class, String.class, int.class,
					int.class, int.class, int.class, short.class, String.class, String.class);
		} catch (ReflectiveOperationException e) {
			s.callback = null;
		}
		String hosts = System.getProperty("telvelia.drm.hosts", "");
		for (String host : hosts.split(",")) {
			if (!host.trim().isEmpty())
				s.pending.add(host.trim());
		}
		s.deadline = System.currentTimeMillis() + Math.max(timeoutMs, 1);
		s.probeTimeout = Math.max(timeoutMs / Math.max(probes, 1), 200);
		search = s;
	}

	/**
	 * Asks the next address; once all were asked or the time is up, reports "done".
	 */
	public static void drmSearchRunOne() {
		Search s;
		String address = null;
		synchronized (TelveliaJNILib.class) {
			s = search;
			if (s == null)
				return;
			if (!s.pending.isEmpty() && System.currentTimeMillis() < s.deadline)
				address = s.pending.remove(0);
			else
				search = null;
		}
		if (address == null) {
			report(s, "", "done", "", 0, 0, 0, 0, (short) 0);
			return;
		}
		probe(s, address);
	}

	public static synchronized void drmSearchRelease() {
		search = null;
	}

	private static void probe(Search s, String address) {
		String host = address;
		int port = 80;
		int colon = address.lastIndexOf(':');
		if (colon > 0) {
			host = address.substring(0, colon);
			try {
				port = Integer.parseInt(address.substring(colon + 1));
			} catch (NumberFormatException e) {
				return;
			}
		}
		CurlHttpReturn reply = request("GET", "http://" + host + ":" + port
				+ "/cgi-bin/viewer/getparam.cgi?system_info_modelname&system_info_serialnumber"
				+ "&network_https_port&system_info_cloudtype&cloud_deviceid",
				null, null, null, s.probeTimeout, null);
		if (reply.returnCode == 0)
			return;
		Map<String, String> params = new HashMap<>();
		if (reply.returnCode == 200 && reply.data != null) {
			Matcher m = Pattern.compile("(\\w+)='?([^'\\r\\n]*)'?").matcher(new String(reply.data, StandardCharsets.UTF_8));
			while (m.find())
				params.put(m.group(1), m.group(2));
		}
		String model = params.getOrDefault("system_info_modelname", "");
		String serial = params.getOrDefault("system_info_serialnumber", "").replace(":", "").toUpperCase(Locale.US);
		int httpsPort = toInt(params.get("network_https_port"), 0);
		int flags = toInt(params.get("system_info_cloudtype"), 0);
		// A camera that answers without a password has none set yet (1); one that asks for it has (0).
		short passwordState = (short) (reply.returnCode == 200 ? 1 : 0);
		if (!serial.isEmpty()) {
			synchronized (knownDevices) {
				knownDevices.put(serial, new String[] { "lan", serial });
			}
		}
		// The port reported is the one that answered.
		report(s, model, params.getOrDefault("cloud_deviceid", serial), host, port, httpsPort, 0, flags, passwordState);
	}

	private static int toInt(String value, int defValue) {
		try {
			return value == null || value.isEmpty() ? defValue : Integer.parseInt(value.trim());
		} catch (NumberFormatException e) {
			return defValue;
		}
	}

	private static void report(Search s, String model, String status, String host, int port,
			int httpsPort, int altPort, int flags, short type) {
		if (s.callback == null)
			return;
		try {
			s.callback.invoke(null, model, status, host, port, httpsPort, altPort, flags, type, "", "");
		} catch (ReflectiveOperationException e) {
			e.printStackTrace();
		}
	}

	// ---------------------------------------------------------------- ONVIF

	private static final String SOAP_HEAD = "<?xml version=\"1.0\" encoding=\"UTF-8\"?>"
			+ "<s:Envelope xmlns:s=\"http://www.w3.org/2003/05/soap-envelope\""
			+ " xmlns:tds=\"http://www.onvif.org/ver10/device/wsdl\""
			+ " xmlns:tse=\"http://www.onvif.org/ver10/search/wsdl\""
			+ " xmlns:tt=\"http://www.onvif.org/ver10/schema\"><s:Body>";
	private static final String SOAP_TAIL = "</s:Body></s:Envelope>";

	private static String xsTime(long epochSeconds) {
		SimpleDateFormat format = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss'Z'", Locale.US);
		format.setTimeZone(TimeZone.getTimeZone("GMT"));
		return format.format(new Date(epochSeconds * 1000));
	}

	/**
	 * 1: GetSystemDateAndTime; 2: FindEvents from searchStart to searchEnd (seconds) with an
	 * empty <tse:SearchFilter/>; 3: GetEventSearchResults for searchToken.
	 */
	public static String composeONVIFBody(ONVIFCommand command) {
		switch (command.command) {
			case 1:
				return SOAP_HEAD + "<tds:GetSystemDateAndTime/>" + SOAP_TAIL;
			case 2:
				return SOAP_HEAD + "<tse:FindEvents>"
						+ "<tse:StartPoint>" + xsTime(command.searchStart) + "</tse:StartPoint>"
						+ "<tse:EndPoint>" + xsTime(command.searchEnd) + "</tse:EndPoint>"
						+ "<tse:Scope/><tse:SearchFilter/>"
						+ "<tse:IncludeStartState>false</tse:IncludeStartState>"
						+ "<tse:KeepAliveTime>PT60S</tse:KeepAliveTime>"
						+ "</tse:FindEvents>" + SOAP_TAIL;
			case 3:
				return SOAP_HEAD + "<tse:GetEventSearchResults>"
						+ "<tse:SearchToken>" + (command.searchToken == null ? "" : command.searchToken) + "</tse:SearchToken>"
						+ "<tse:MinResults>1</tse:MinResults><tse:MaxResults>100</tse:MaxResults>"
						+ "<tse:WaitTime>PT5S</tse:WaitTime>"
						+ "</tse:GetEventSearchResults>" + SOAP_TAIL;
			default:
				return "";
		}
	}

	private static String element(String xml, String name) {
		Matcher m = Pattern.compile("<(?:\\w+:)?" + name + "(?:\\s[^>]*)?>([^<]*)</(?:\\w+:)?" + name + ">").matcher(xml);
		return m.find() ? m.group(1).trim() : "";
	}

	/**
	 * 1: "yyyyMMdd_HHmmss" (UTC) + two-digit daylight offset in minutes + TZ, and when daylight
	 * time applies ",start,end" of this year's daylight period as local yyyyMMddTHHmmss.
	 * 2: the search token. 3: "DST<dst>S<time>," for each recording start and "DST<dst>E<time>,"
	 * for each stop (UTC yyyyMMddTHHmmss); searchState becomes 1 while more results follow.
	 */
	public static String parseONVIFResult(ONVIFCommand command, String xml) {
		if (xml == null)
			return "";
		switch (command.command) {
			case 1:
				return parseDateAndTime(xml);
			case 2:
				return element(xml, "SearchToken");
			case 3: {
				String state = element(xml, "SearchState");
				command.searchState = (state.isEmpty() || state.equals("Completed")) ? 0 : 1;
				StringBuilder out = new StringBuilder();
				Matcher result = Pattern.compile("<(?:\\w+:)?Result>(.*?)</(?:\\w+:)?Result>", Pattern.DOTALL).matcher(xml);
				SimpleDateFormat in = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss", Locale.US);
				in.setTimeZone(TimeZone.getTimeZone("GMT"));
				SimpleDateFormat outFormat = new SimpleDateFormat("yyyyMMdd'T'HHmmss", Locale.US);
				outFormat.setTimeZone(TimeZone.getTimeZone("GMT"));
				while (result.find()) {
					String item = result.group(1);
					String time = element(item, "Time");
					Matcher value = Pattern.compile("Value=\"(true|false)\"").matcher(item);
					if (time.isEmpty() || !value.find())
						continue;
					try {
						Date date = in.parse(time.length() > 19 ? time.substring(0, 19) : time);
						out.append("DST").append(command.dst)
								.append(value.group(1).equals("true") ? "S" : "E")
								.append(outFormat.format(date)).append(',');
					} catch (java.text.ParseException e) {
						// an unreadable time is left out
					}
				}
				return out.toString();
			}
			default:
				return "";
		}
	}

	private static String parseDateAndTime(String xml) {
		Matcher utc = Pattern.compile("<(?:\\w+:)?UTCDateTime>(.*?)</(?:\\w+:)?UTCDateTime>", Pattern.DOTALL).matcher(xml);
		if (!utc.find())
			return "";
		String block = utc.group(1);
		int year = toInt(element(block, "Year"), 0);
		int month = toInt(element(block, "Month"), 0);
		int day = toInt(element(block, "Day"), 0);
		int hour = toInt(element(block, "Hour"), 0);
		int minute = toInt(element(block, "Minute"), 0);
		int second = toInt(element(block, "Second"), 0);
		if (year == 0)
			return "";
		String tz = element(xml, "TZ");
		boolean daylight = element(xml, "DaylightSavings").equalsIgnoreCase("true");
		String[] rule = tz.split(",");
		String range = null;
		if (daylight && rule.length == 3)
			range = daylightRange(year, rule[1], rule[2]);
		return String.format(Locale.US, "%04d%02d%02d_%02d%02d%02d", year, month, day, hour, minute, second)
				+ (range != null ? "60" : "00") + rule[0] + (range != null ? range : "");
	}

	/** ",start,end" for POSIX rules "Mm.w.d[/time]"; null for other forms. */
	private static String daylightRange(int year, String start, String end) {
		String s = ruleDate(year, start);
		String e = ruleDate(year, end);
		return (s == null || e == null) ? null : "," + s + "," + e;
	}

	private static String ruleDate(int year, String rule) {
		Matcher m = Pattern.compile("M(\\d+)\\.(\\d)\\.(\\d)(?:/(\\d+)(?::(\\d+))?(?::(\\d+))?)?").matcher(rule.trim());
		if (!m.matches())
			return null;
		int month = Integer.parseInt(m.group(1));
		int week = Integer.parseInt(m.group(2));
		int weekday = Integer.parseInt(m.group(3));
		int hour = m.group(4) != null ? Integer.parseInt(m.group(4)) : 2;
		int minute = m.group(5) != null ? Integer.parseInt(m.group(5)) : 0;
		int second = m.group(6) != null ? Integer.parseInt(m.group(6)) : 0;
		Calendar cal = Calendar.getInstance(TimeZone.getTimeZone("GMT"), Locale.US);
		cal.clear();
		cal.set(year, month - 1, 1);
		int first = cal.get(Calendar.DAY_OF_WEEK) - 1;
		int dayOfMonth = 1 + (weekday - first + 7) % 7 + (week - 1) * 7;
		int last = cal.getActualMaximum(Calendar.DAY_OF_MONTH);
		while (dayOfMonth > last)
			dayOfMonth -= 7;
		return String.format(Locale.US, "%04d%02d%02dT%02d%02d%02d", year, month, dayOfMonth, hour, minute, second);
	}
}
