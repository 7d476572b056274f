package com.telvelia.app;

/**
 * Asked by CancelPasswordReceiver on each connectivity change; the application's checker answers
 * whether a network is active.
 */
public interface ForegroundChecker {
	boolean isForeground();
}
