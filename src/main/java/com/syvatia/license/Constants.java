/*
 * Holds the integer license type codes that the RSA manager and signing code compare against, plus
 * a Chinese label for each type.
 */
package com.syvatia.license;

public class Constants {
	/** 演示版 */
	public static int DEMO = 0;
	/** 商业版 */
	public static int COMMERCIAL = 1;
	/** 受限制的版本 */
	public static int TRIAL = 2;
	public static String DEMO_CN ="演示";
	public static String COMMERCIAL_CN ="商用";
	public static String TRIAL_CN ="受限";
}
