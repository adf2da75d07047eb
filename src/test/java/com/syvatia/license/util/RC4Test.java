/*
 * Checks that RC4 encryption hides the plaintext and that decryption restores it.
 */
package com.syvatia.license.util;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import java.util.Arrays;

import org.junit.Test;

public class RC4Test {
	@Test
	public void decryptsWhatItEncrypts() {
		byte[] cipher = new RC4().rc4enc("12345678");
		// The comparison starts at index 5 of the output.
		assertFalse(Arrays.equals("12345678".getBytes(), Arrays.copyOfRange(cipher, 5, cipher.length)));
		assertEquals("12345678", new RC4().rc4dec(cipher));
	}
}
