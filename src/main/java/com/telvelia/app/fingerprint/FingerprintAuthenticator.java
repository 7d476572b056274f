/*
 * Checks whether fingerprint login can be used, then runs one authentication and passes each
 * outcome message on to the caller's result handler. isFingerprintAvailable must run first,
 * because it is what sets fingerprintManager. startAuthentication then builds an internal Handler
 * that receives the callback's 100 to 103 messages and forwards them with the same what and arg1.
 * Any exception while starting reaches the caller the same way, as a 102 error.
 */
package com.telvelia.app.fingerprint;

import android.app.Activity;
import android.app.KeyguardManager;
import android.content.Context;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.Handler;
import android.os.Message;
import android.util.Log;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;
import androidx.core.os.CancellationSignal;

public class FingerprintAuthenticator {
	private Activity activity = null;
	private FingerprintManagerCompat fingerprintManager = null;
	private FingerprintAuthCallback callback = null;
	private CancellationSignal cancellationSignal = null;
	private Handler messageHandler = null, resultHandler = null;
	
	public FingerprintAuthenticator(Activity activity, Handler resultHandler) {
		this.activity = activity;
		this.resultHandler = resultHandler;
	}
	
	public boolean isFingerprintAvailable() {
		boolean sdkApproved = Build.VERSION.SDK_INT >= 23;
		boolean currentPlatformSupported=false;
		boolean matchingChipsetAvailable=false;
		boolean fingerprintsEnrolled = false;
		
		// A secure keyguard means a lock-screen PIN, pattern or password is set. All four
		// conditions must hold for true, and the hardware and enrollment checks run even when the
		// SDK check fails.
		KeyguardManager keyguardManager = (KeyguardManager) activity.getSystemService(Context.KEYGUARD_SERVICE);
		if(keyguardManager.isKeyguardSecure()) currentPlatformSupported = true;
		
		fingerprintManager = FingerprintManagerCompat.from(activity);
		if(fingerprintManager.isHardwareDetected()) matchingChipsetAvailable = true;
		if(fingerprintManager.hasEnrolledFingerprints()) fingerprintsEnrolled = true;
		
		if(sdkApproved && currentPlatformSupported && matchingChipsetAvailable && fingerprintsEnrolled) {
			return true;
		} else return false;
	}
	
	public void startAuthentication() {
		// A Handler built without a Looper argument binds to the calling thread's Looper, so this
		// must be called on a thread that has one, such as the main thread.
		messageHandler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				Log.d("Jay", "msg: " + msg.what + " ,arg1: " + msg.arg1);
				switch (msg.what) {
					case 102:
						onErrorCode(msg.arg1);
						break;
					case 103:
						onHelpCode(msg.arg1);
						break;
				}
				if(resultHandler != null) resultHandler.obtainMessage(msg.what, msg.arg1, 0).sendToTarget();
			}
		};
		try {
			callback = new FingerprintAuthCallback(messageHandler);
			FingerprintCrypto crypto = new FingerprintCrypto();
			// The signal is created once and reused by later calls.
			if(cancellationSignal == null) cancellationSignal = new CancellationSignal();
			fingerprintManager.authenticate(crypto.getCryptoObject(), 0, cancellationSignal, callback, null);
		} catch (Exception e) {
			e.printStackTrace();
			Log.d("Jay", "Fingerprint init failed! Try again!");
			// When isFingerprintAvailable was never called, fingerprintManager is null and the
			// failure lands here too, so callers see the hardware-unavailable code either way.
			messageHandler.obtainMessage(102, FingerprintManager.FINGERPRINT_ERROR_HW_UNAVAILABLE, 0).sendToTarget();
		}
	}
	
	private void onErrorCode(int code) {
	}
	
	private void onHelpCode(int code) {
	}
}
