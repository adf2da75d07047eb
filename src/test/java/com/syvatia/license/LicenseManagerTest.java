/*
 * Exercises the RSA license manager end to end in a temporary folder. issue creates a key file,
 * fills in the license fields and saves a .lic file, and load reads the public key and that
 * license back. Each issued name gets its own key file, so checking one license against another
 * name's key stands for a license signed elsewhere. The tests cover which fields each type needs,
 * tampering, expiry, MAC binding, day counting and features surviving the file.
 */
package com.syvatia.license;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.syvatia.license.service.LicenseManager;
import com.syvatia.license.service.LicenseManagerFactory;
import com.syvatia.license.util.MacTools;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashSet;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LicenseManagerTest {
	@Rule
	public TemporaryFolder dir = new TemporaryFolder();

	/**
	 * Computed once when the class loads, as one day after that moment.
	 */
	private static final Date TOMORROW = LicenseMaker.getDateAfter(new Date(), 1);

	private String path(String name) {
		return new File(dir.getRoot(), name).getPath();
	}

	private LicenseManager issue(String name, int type, Date expirationDate, String mac) {
		LicenseManager lm = LicenseManagerFactory.getLicenseManager("RSA");
		lm.createKeys(path(name + ".key"));
		lm.setLicenseType(type);
		lm.setLicenseUser("user");
		lm.setLicenseVersion("1.0");
		lm.setLicenseExpirationDate(expirationDate);
		lm.setLicenseMacAddress(mac);
		lm.setLicenseModel(new HashSet(Arrays.asList("学工", "教务")));
		lm.addFeature("seats", "10");
		lm.addFeature("edition", "school");
		lm.saveLicense(path(name + ".lic"));
		return lm;
	}

	private LicenseManager load(String licenseName, String keyName) {
		LicenseManager lm = LicenseManagerFactory.getLicenseManager("RSA");
		lm.loadPublicKey(path(keyName + ".key"));
		lm.loadLicense(path(licenseName + ".lic"));
		return lm;
	}

	@Test
	public void issuesOnlyLicencesWithTheirRequiredFields() {
		// A demo with no expiry date and a trial with no MAC are not written, while a commercial
		// license needs neither.
		issue("demo", Constants.DEMO, null, null);
		issue("trial", Constants.TRIAL, TOMORROW, null);
		assertFalse(new File(path("demo.lic")).exists());
		assertFalse(new File(path("trial.lic")).exists());
		issue("commercial", Constants.COMMERCIAL, null, null);
		assertTrue(load("commercial", "commercial").isValid());
	}

	@Test
	public void refusesForgedExpiredAndForeignLicences() throws Exception {
		issue("demo", Constants.DEMO, TOMORROW, null);
		issue("other", Constants.DEMO, TOMORROW, null);
		// The one-argument isValid also requires the module to be in the license's model set.
		assertTrue(load("demo", "demo").isValid("学工"));
		assertFalse(load("demo", "demo").isValid("财务"));
		assertFalse(load("demo", "other").isValid());

		File file = new File(path("demo.lic"));
		String text = new String(Base64.getMimeDecoder().decode(Files.readAllBytes(file.toPath())), "UTF-8");
		// The file is MIME Base64 text, so changing the user field after decoding and re-encoding
		// leaves the signature stale, and validation must fail.
		Files.write(file.toPath(), Base64.getEncoder().encode(text.replace("user::user", "user::admin").getBytes("UTF-8")));
		assertFalse(load("demo", "demo").isValid());

		issue("expired", Constants.DEMO, LicenseMaker.getDateAfter(new Date(), -1), null);
		assertFalse(load("expired", "expired").isValid());
	}

	@Test
	public void bindsTrialLicenceToThisMachine() {
		// This needs at least one active, non-loopback interface; otherwise mac is null and
		// toLowerCase throws. Issuing with the lowercase copy shows that MAC matching ignores
		// case.
		String mac = new MacTools().getMacAddress();
		issue("here", Constants.TRIAL, TOMORROW, mac.toLowerCase());
		issue("elsewhere", Constants.TRIAL, TOMORROW, "00-00-5E-00-53-01");
		assertTrue(load("here", "here").isValid("教务"));
		assertFalse(load("elsewhere", "elsewhere").isValid("教务"));
	}

	@Test
	public void countsWholeDaysLeft() {
		LicenseManager lm = LicenseManagerFactory.getLicenseManager("RSA");
		assertEquals(-1, lm.daysLeft());
		lm.setLicenseExpirationDate(new Date(System.currentTimeMillis() - 1000));
		assertEquals(0, lm.daysLeft());
		// 73 hours ahead yields 3, so partial days are dropped. With no expiry set the result is
		// -1, and a past date gives 0.
		lm.setLicenseExpirationDate(new Date(System.currentTimeMillis() + (3 * 24 + 1) * 3600 * 1000L));
		assertEquals(3, lm.daysLeft());
	}

	@Test
	public void keepsFeaturesThroughTheFile() {
		issue("demo", Constants.DEMO, TOMORROW, null);
		LicenseManager lm = load("demo", "demo");
		assertEquals("10", lm.getFeature("seats"));
		assertEquals(new HashSet(Arrays.asList("seats", "edition")), lm.getFeatureSet());
		// Removing a feature in memory affects both the lookup and the key set.
		lm.removeFeature("seats");
		assertNull(lm.getFeature("seats"));
		assertEquals(new HashSet(Arrays.asList("edition")), lm.getFeatureSet());
	}
}
