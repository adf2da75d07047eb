/*
 * Declares the steps to build, sign, save, load and check a license. The setters and addFeature
 * fill the license. createKeys supplies the private key that saveLicense signs with. loadPublicKey
 * and loadLicense must both run before isValid, which checks the loaded license against that
 * public key.
 */
package com.syvatia.license.service;

import com.syvatia.license.domain.License;

import java.util.Date;
import java.util.Set;

public interface LicenseManager {
	
	public boolean isValid();
	public boolean isValid(String modelName);
	public int daysLeft();
	
	public String getFeature(String name);
	public void addFeature(String name, String value);
	public void removeFeature(String name);
	public Set getFeatureSet();
	
	
	public void createKeys() ;
	public void createKeys(String keyFile);  
	
    public void loadPublicKey(String keyFile);  
    public void saveLicense(String licenseFile);  
	public License loadLicense(String licenseFile) ; 
    
	public void setLicenseType(int type);
	public void setLicenseExpirationDate(Date expirationDate);
	public void setLicenseVersion(String version);
	public void setLicenseUser(String user);
	public void setLicenseMacAddress(String address);
	public void setLicenseModel(Set modelSet);
	public Set getLicenseModel() ;
}
