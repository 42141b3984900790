/*
 * Signs a text with SHA1withRSA under a freshly generated RSA key pair. SignProvider.verify gets
 * the Base64 key and signature and must accept only that text, returning false without throwing
 * for a changed text, a malformed or empty signature, or an invalid key.
 */
package com.calleto.core.license;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.Signature;
import java.util.Base64;

import org.junit.Test;

public class SignProviderTest {

	@Test
	public void verifiesOwnSignatureOnlyForSameText() throws Exception {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(1024);
		KeyPair pair = generator.generateKeyPair();
		Signature signer = Signature.getInstance("SHA1withRSA");
		signer.initSign(pair.getPrivate());
		signer.update("hw2030-01-01".getBytes("UTF-8"));
		// Both the signature and the X.509-encoded public key are passed as Base64 text.
		String signature = Base64.getEncoder().encodeToString(signer.sign());
		String publicKey = Base64.getEncoder().encodeToString(pair.getPublic().getEncoded());

		assertTrue(SignProvider.verify(publicKey, "hw2030-01-01", signature));
		assertFalse(SignProvider.verify(publicKey, "hw2099-01-01", signature));
		assertFalse(SignProvider.verify(publicKey, "hw2030-01-01", "garbage"));
		assertFalse(SignProvider.verify("not a key", "hw2030-01-01", signature));
		assertFalse(SignProvider.verify(publicKey, "hw2030-01-01", ""));
	}
}
