/*
 * Keeps one License in memory and drives LicenseUtil for it. Setters and feature methods edit that
 * license, and createKeys with saveLicense sign and write it. loadPublicKey with loadLicense
 * prepare isValid, which checks expiry, then the MAC address, then the signature. Only the public
 * key is written to disk, so saveLicense can sign only after createKeys on the same instance.
 */
package com.syvatia.license.service.impl;

import com.syvatia.license.Constants;
import com.syvatia.license.domain.License;
import com.syvatia.license.service.LicenseManager;
import com.syvatia.license.util.LicenseUtil;
import com.syvatia.license.util.MacTools;

import java.security.KeyPair;
import java.security.PublicKey;
import java.security.Security;
import java.util.Calendar;
import java.util.Date;
import java.util.Set;

import org.bouncycastle.jce.provider.BouncyCastleProvider;

public class LicenseManagerRSAImpl implements LicenseManager {
	private License license=new License();
	private String arithmetic = "RSA";
	private KeyPair keyPair;
	private PublicKey publicKey;
	
	public LicenseManagerRSAImpl() 
	{
		// Runs on every construction; Security.addProvider leaves the provider list unchanged when
		// a provider with the same name is already installed.
		Security.addProvider(new BouncyCastleProvider());
	}
	
	public boolean isValid() {
		//если определена дата окончания действия и она уже прошла
		if (license.getExpirationDate() != null && license.getExpirationDate().before(new Date())) 
			{
				System.out.println("license has expirated!");
				return false;
			}
		
		//если был задан mac-адрес 
		if(license.getMacAddress() != null && ! license.getMacAddress().equals("")) 
		{
			MacTools mt=new MacTools();
			String mac=mt.getMacAddress();
			if(!license.getMacAddress().equalsIgnoreCase(mac)) 
			{
				System.out.println("license mac is "+ license.getMacAddress());
				System.out.println("current mac is "+ mac);
				System.out.println("mac address is invalid!");
				return false;
			}
		}
		
		//проверка сигнатуры
		return LicenseUtil.isValid(arithmetic, publicKey, license);
	}
	
	/**
	 * The model set must be non-null here; a missing model prints a message and returns false
	 * before any date, MAC or signature check.
	 */
	public boolean isValid(String modelName) {
		//если нет доступа к требуемому модулю 
		if (! license.getModel().contains(modelName)) 
		{
			System.out.println("limits of authority for  "+ modelName);
			return false;
		}
		return isValid();
	}
	
	//res= > -1(не определена), 0(уже истекла или истекает сегодня), x(дней осталось).
	public int daysLeft()
	{
		if (license.getExpirationDate() == null) return -1;
		Date now = new Date();
		if (license.getExpirationDate().before(now)) return 0;
		// Counts whole days up to the expiry. With expiry exactly two days ahead, the loop passes
		// at now, +1 and +2, which is not after the expiry, so n reaches 3 and --n returns 2. An
		// expiry later today passes once and returns 0.
		int n = 0;
		Calendar c1 = Calendar.getInstance();
		Calendar c2 = Calendar.getInstance();
		c1.setTime(license.getExpirationDate());
		c2.setTime(now);
		while( ! c2.after(c1))
		{
		 n++;
		 c2.add(Calendar.DAY_OF_MONTH, 1);
		}
		return --n;
	}
	
	
	public String getFeature(String name) {
		return (String) license.getFeatureMap().get(name);
	}
	
	public void addFeature(String name, String value) {
		license.getFeatureMap().put(name, value);
	}
	
	public void removeFeature(String name) {
		license.getFeatureMap().remove(name);
	}
	
	public Set getFeatureSet() {
		return license.getFeatureMap().keySet();
	}
	
	public void createKeys() {
		keyPair = LicenseUtil.createKeyPair(arithmetic);
	}
	
	public void createKeys(String keyFile) {
		this.createKeys();
		LicenseUtil.saveKeys(keyPair, keyFile);
	}
	
	public  void saveLicense(String licenseFile) {
		// processSource signs the MAC address for TRIAL licenses, so a TRIAL license needs one,
		// and a DEMO license needs an expiry date. Failing either rule prints a message and writes
		// nothing.
		if(license.getType()== Constants.DEMO && license.getExpirationDate()==null){
			System.out.println("ExpirationDate must not be null");
			return ;
		}
		if(license.getType()== Constants.TRIAL && license.getMacAddress()==null){
			System.out.println("MacAddress must not be null");
			return ;
		}
		// The creation date and the signature are set before writing so that both reach the file.
		// Without createKeys, keyPair is null, sign catches the failure and the signature stays
		// null.
		license.setCreateDate(new Date());
		license.setSignature(LicenseUtil.sign(arithmetic, keyPair, license));
		LicenseUtil.saveLicense(license, licenseFile);
	}
	
	public void setLicenseType(int type) {
		license.setType(type);
	}
	
	public void setLicenseExpirationDate(Date expirationDate) {
		license.setExpirationDate(expirationDate);
	}
	
	public void setLicenseVersion(String version) {
		license.setVersion(version);
	}
	
	public void setLicenseUser(String user) {
		license.setUser(user);
	}
	
	public void setLicenseMacAddress(String address) {
		license.setMacAddress(address);
	}
	
	public void setLicenseModel(Set modelSet) 
	{
		license.setModel(modelSet);
    }
	
	
	public void loadPublicKey(String keyFile) {
		publicKey = LicenseUtil.loadPublicKey(arithmetic, keyFile);
	}

	
	public License loadLicense(String licenseFile) {
		// Replaces the held license and drops every value set earlier; a missing file makes it
		// null.
		license = LicenseUtil.loadLicense(licenseFile);
		return license;
	}

	public Set getLicenseModel(){
		return license.getModel();
	}

	

}
