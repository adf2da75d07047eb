/*
 * Runs the maker and validator programs with no arguments and captures standard output to check
 * that the validator reports the license as valid.
 */
package com.syvatia.license;

import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;

import org.junit.Test;

public class LicenseProgramsTest {
	@Test
	public void validatorAcceptsWhatMakerWrites() {
		PrintStream out = System.out;
		ByteArrayOutputStream printed = new ByteArrayOutputStream();
		System.setOut(new PrintStream(printed, true));
		try {
			LicenseMaker.main(new String[0]);
			LicenseValidator.main(new String[0]);
		} finally {
			System.setOut(out);
			// The programs write test.key and test.lic in the working directory, and these are
			// removed whatever the outcome.
			new File("test.key").delete();
			new File("test.lic").delete();
		}
		assertTrue(printed.toString(), printed.toString().contains("license is vaild."));
	}
}
