package com.telvelia.util.http;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;

public class StreamUtil {
	
	
	/**
	 * Decodes with the platform default charset and ends every line with CRLF, including the last
	 * one. It always closes the given stream and returns what was read before any IOException.
	 */
	public static String readAll(InputStream stream){
		BufferedReader reader = new BufferedReader(new InputStreamReader(stream));
		StringBuilder builder = new StringBuilder();
		String str;
		try {
			while ((str = reader.readLine()) != null)
			   builder.append(str+"\r\n");
		} catch (IOException e) {
			e.printStackTrace();
		} finally{
			try {
				stream.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
		return builder.toString();
	}
	
	// note, extractValue works under line break is "\r\n" condition 
	public static String extractValue(String str, String prefix){
		int prefixIndex = str.indexOf(prefix);
		if (prefixIndex == -1) return "";

		String extracted = str.substring(prefixIndex);

		int quotation = 0;
		// The value ends at the first CRLF; a quote right before it closes a quoted value.
		int suffixIndex = extracted.indexOf("\r\n");
		if ( suffixIndex == -1 ) return "";
		if ( suffixIndex > prefix.length() && extracted.charAt(suffixIndex-1) == '\'' ) {
			suffixIndex--;
			quotation = 1;
		}
		String value = extracted.substring(prefix.length()+quotation, suffixIndex);
		return value;
	}
	
}
