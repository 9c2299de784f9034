/*
 * Checks signed order data against the publisher key, which setPublisherKey must have set first.
 */
package com.quavilor.padifyreader.inapp.google;

import android.util.Base64;

import java.nio.charset.StandardCharsets;
import java.security.KeyFactory;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;

public class Security {
	private static String sPublisherKey;

	public static void setPublisherKey(String key) {
		sPublisherKey = key;
	}

	public static boolean verify(String signedData, String signature) {
		try {
			// The key is decoded and parsed again on every call. Any exception, including from a
			// null or malformed key or signature, is caught below and yields false.
			PublicKey key = KeyFactory.getInstance("RSA").generatePublic(new X509EncodedKeySpec(Base64.decode(sPublisherKey, Base64.DEFAULT)));
			Signature sig = Signature.getInstance("SHA1withRSA");
			sig.initVerify(key);
			sig.update(signedData.getBytes(StandardCharsets.UTF_8));
			// A signature that decodes but does not match returns false the same way.
			return sig.verify(Base64.decode(signature, Base64.DEFAULT));
		} catch (Exception e) {
			return false;
		}
	}
}
