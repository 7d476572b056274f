/*
 * Turns fingerprint authentication callbacks into messages on the supplied Handler: 100 on
 * success, 101 on a rejected finger, 102 on an error and 103 on help. For errors and help, the id
 * travels in arg1. With a null handler, only the log lines remain.
 */
package com.telvelia.app.fingerprint;

import android.os.Handler;
import android.util.Log;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

public class FingerprintAuthCallback extends FingerprintManagerCompat.AuthenticationCallback {
	private Handler handler = null;
	
	public FingerprintAuthCallback(Handler handler) {
		super();
		this.handler = handler;
	}
	
	@Override
	public void onAuthenticationError(int errMsgId,
	                                  CharSequence errString) {
		super.onAuthenticationError(errMsgId, errString);
		// arg1 carries errMsgId so the receiver can tell errors apart; arg2 is always 0.
		if(handler != null) handler.obtainMessage(102, errMsgId, 0).sendToTarget();
		Log.i("=Fingerprint=", "Authentication Error:" + errString.toString());
	}
	
	@Override
	public void onAuthenticationFailed() {
		super.onAuthenticationFailed();
		if(handler != null) handler.obtainMessage(101).sendToTarget();
		Log.i("=Fingerprint=", "Authentication Failed");
	}
	
	@Override
	public void onAuthenticationHelp(int helpMsgId,
	                                 CharSequence helpString) {
		super.onAuthenticationHelp(helpMsgId, helpString);
		if(handler != null) handler.obtainMessage(103, helpMsgId, 0).sendToTarget();
		Log.i("=Fingerprint=", "Authentication Help:" + helpString.toString());
	}
	
	@Override
	public void onAuthenticationSucceeded(FingerprintManagerCompat.AuthenticationResult result) {
		super.onAuthenticationSucceeded(result);
		// Success sends only the what code 100, with no arguments and no log line.
		if(handler != null) handler.obtainMessage(100).sendToTarget();
	}
}
