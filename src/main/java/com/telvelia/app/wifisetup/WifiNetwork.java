/*
 * A plain network record, plus helpers that add or strip surrounding double quotes.
 */
package com.telvelia.app.wifisetup;

public class WifiNetwork {
	public String ssid = "";
	public String encryption = "None";
	public String password = "";
	public int signal = 0;

	public static String quote( String s ) {
		return "\"" + s + "\"";
	}

	public static String unquote( String s ) {
		if (s == null) return "";
		int start = 0;
		int length = s.length();
		String body = s;
		// Quotes come off only as a pair: a value quoted at both ends such as "home" loses them,
		// while a lone quote or one at only one end stays.
		if (length > 1 && s.charAt( start ) == '"') {
			int end = length - 1;
			if (s.charAt( end ) == '"') {
				body = s.substring( 1, end );
			}
		}
		return body;
	}
}
