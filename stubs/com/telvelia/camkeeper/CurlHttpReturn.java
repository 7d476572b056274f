/*
 * Replacement for a class of the app's native library (not part of this source): the result of
 * one HTTP request made by TelveliaJNILib, the Java replacement of that library.
 */
package com.telvelia.camkeeper;

public class CurlHttpReturn {
	/** HTTP status; 0 when no reply was received. */
	public int returnCode = 0;
	/** Reply body, or null when none was received. */
	public byte[] data = null;

	public CurlHttpReturn() {
	}
}
