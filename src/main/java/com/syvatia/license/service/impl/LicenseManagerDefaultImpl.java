/*
 * Implements LicenseManager with no behaviour. Both checks return false, daysLeft returns 0 and
 * lookups return null. Setters, feature edits, key creation, loading and saving do nothing.
 */
package com.syvatia.license.service.impl;

import com.syvatia.license.domain.License;
import com.syvatia.license.service.LicenseManager;

import java.util.Date;
import java.util.Set;

public class LicenseManagerDefaultImpl implements LicenseManager {
	
	/**
	 * Because this always returns false, no license is ever accepted through this implementation.
	 */
	public boolean isValid(){
		return false;
	}
	public String getFeature(String name) {
		return null;
	}
	public void addFeature(String name, String value) {
		
	}
	public void removeFeature(String name) {
		
	}
	public Set getFeatureSet() {
		return null;
	}
	public int daysLeft() {
		return 0;
	}
	public void createKeys() {
		
	}
	public void createKeys(String keyFile) {
		
	}
	public void saveLicense(String licenseFile) {
		
	}
	public void setLicenseType(int type) {
		
	}
	public void setLicenseExpirationDate(Date expirationDate) {
		
	}
	public void setLicenseVersion(String version) {
		
	}
	public void setLicenseUser(String user) {
		
	}
	public void setLicenseMacAddress(String address) {
		
	}
	public void setLicenseModel(Set modelSet) {
		
	}
	public void loadPublicKey(String keyFile) {
		
	}
	/**
	 * No file is read; callers always get null and the manager stays empty.
	 */
	public License loadLicense(String licenseFile) {
		return null;
	}
	public boolean isValid(String modelName) {
		return false;
	}
	public Set getLicenseModel(){
		return null;
	}
	
}
