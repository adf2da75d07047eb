/*
 * Command-line check that loads test.key and test.lic and prints whether the license is valid; a
 * license that lists models must also grant the model 学工.
 */
package com.syvatia.license;

import com.syvatia.license.service.LicenseManager;
import com.syvatia.license.service.LicenseManagerFactory;

/**
 * 验证Lic文件是否有效
 *
 */
public class LicenseValidator
{
	/**
	 * 命令行：解析Lic文件
	 * 
	 */
	public static void main(String[] args) 
	{

			LicenseManager lm = LicenseManagerFactory.getLicenseManager("RSA");
			lm.loadPublicKey("test.key");
			lm.loadLicense("test.lic");
			
			
			// isValid(String) reads the model set without a null check, so the model-less case is
			// routed to the plain isValid.
			if(lm.getLicenseModel()!=null && lm.getLicenseModel().size()!=0){
				if(lm.isValid("学工")){
					System.out.println("license is vaild.");
				}else{
					System.out.println("license is invaild.");
				}
			}else{
				if(lm.isValid()){
					System.out.println("license is vaild.");
				}else{
					System.out.println("license is invaild.");
				}
			}     
		
	}
}
