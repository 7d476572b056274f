package com.telvelia.app.fingerprint;

import android.security.keystore.KeyGenParameterSpec;
import android.security.keystore.KeyProperties;

import androidx.core.hardware.fingerprint.FingerprintManagerCompat;

import java.security.KeyStore;

import javax.crypto.Cipher;
import javax.crypto.KeyGenerator;
import javax.crypto.SecretKey;

/**
 * Builds the crypto object a fingerprint authentication is bound to: an AES cipher whose key lives
 * in the Android key store and may only be used after the user authenticated.
 */
public class FingerprintCrypto {
	private static final String KEY_STORE = "AndroidKeyStore";
	private static final String KEY_NAME = "fingerprint_key";

	/**
	 * Throws when the key store or the key cannot be set up, for example on a device without a
	 * secure lock screen; the caller then skips fingerprint authentication.
	 */
	public FingerprintManagerCompat.CryptoObject getCryptoObject() throws Exception {
		KeyStore keyStore = KeyStore.getInstance(KEY_STORE);
		keyStore.load(null);
		if (!keyStore.containsAlias(KEY_NAME)) {
			KeyGenerator generator = KeyGenerator.getInstance(KeyProperties.KEY_ALGORITHM_AES, KEY_STORE);
			generator.init(new KeyGenParameterSpec.Builder(KEY_NAME,
					KeyProperties.PURPOSE_ENCRYPT | KeyProperties.PURPOSE_DECRYPT)
					.setBlockModes(KeyProperties.BLOCK_MODE_CBC)
					.setUserAuthenticationRequired(true)
					.setEncryptionPaddings(KeyProperties.ENCRYPTION_PADDING_PKCS7)
					.build());
			generator.generateKey();
		}
		SecretKey key = (SecretKey) keyStore.getKey(KEY_NAME, null);
		Cipher cipher = Cipher.getInstance(KeyProperties.KEY_ALGORITHM_AES + "/"
				+ KeyProperties.BLOCK_MODE_CBC + "/" + KeyProperties.ENCRYPTION_PADDING_PKCS7);
		cipher.init(Cipher.ENCRYPT_MODE, key);
		return new FingerprintManagerCompat.CryptoObject(cipher);
	}
}
