/*
 * Command-line tool that makes a fresh key pair, writes its public key to test.key, fills a demo
 * license that expires two days from now with two models and two features, then signs it and
 * writes test.lic.
 */
package com.syvatia.license;

import com.syvatia.license.service.LicenseManager;
import com.syvatia.license.service.LicenseManagerFactory;

import java.util.Calendar;
import java.util.Date;
import java.util.HashSet;

/**
 * 生成 公钥私钥；生成License
 * 命令行
 *
 */
public class LicenseMaker {
	/**
	 * Main entry point to the program
	 */
	@SuppressWarnings({  "unchecked" })
	public static void main(String[] args) {
 
		LicenseManager lm = LicenseManagerFactory.getLicenseManager("RSA");
		lm.createKeys("test.key");
		lm.setLicenseType(Constants.DEMO);
		lm.setLicenseUser("sample-user");
		lm.setLicenseVersion("1.0");
		// createKeys must run before saveLicense, because the private key used for signing lives
		// only in this manager instance.
		lm.setLicenseExpirationDate(getDateAfter(new Date(),2));
		HashSet modelSet = new HashSet();
		modelSet.add("学工");
		modelSet.add("教务");
		lm.setLicenseModel(modelSet);
		lm.addFeature("sss", "ffff");
		lm.addFeature("sddddss", "fffssssf");
		lm.saveLicense("test.lic");
	}
	/**
	 * 
	 * 由日期 d 延长 day 天 得到最后到期日期
	 */
	public static Date getDateAfter(Date d,int day)
	{
		Calendar now = Calendar.getInstance();
		now.setTime(d);
		// Calendar is lenient by default, so an overflowing day rolls into the next month: January
		// 31 plus 2 gives February 2.
		now.set(Calendar.DATE,now.get(Calendar.DATE)+day);
		return now.getTime();
	}
}
