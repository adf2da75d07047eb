/*
 * Picks a LicenseManager by algorithm name; both branches return a new LicenseManagerRSAImpl, so
 * every non-null name gives the RSA manager.
 */
package com.syvatia.license.service;

import com.syvatia.license.service.impl.LicenseManagerRSAImpl;

public class LicenseManagerFactory {
	public static LicenseManager getLicenseManager(String arithmetic){
		if(arithmetic.equalsIgnoreCase("rsa")){
			return new LicenseManagerRSAImpl();
		}else{
			return new LicenseManagerRSAImpl();
		}
	}
}
