/*
 * Static helpers behind the RSA manager. They create a key pair, write and read a Base64 public
 * key, and sign and verify a License. They also turn a License into a Base64 text file of
 * key::value records and parse it back. Signing and verifying both go through processSource, so
 * they feed the same bytes for the same fields. Both file kinds are written as Base64 in
 * 50-character lines and read back by joining all lines before decoding.
 */
package com.syvatia.license.util;

import com.syvatia.license.domain.License;
import biz.source_code.base64Coder.Base64Coder;

import java.io.BufferedReader;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.security.KeyFactory;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.spec.X509EncodedKeySpec;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

/**
 *帮助类
 *
 */
public class LicenseUtil 
{
	/**
	 * Ends each key::value record. loadLicense also passes it to StringTokenizer as the delimiter
	 * set, where each of its characters splits.
	 */
	private static final String EOL = System.getProperty("line.separator");
	/**
	 * Separates a record's key from its value, as in user::sample-user.
	 */
	private static final String OP_SEP = "::";
	/**
	 * Follows every element of the model and feature lists, the last one included.
	 */
	private static final String ELE_SEP = "&&";
	/**
	 * Separates a feature name from its value inside one element, as in sss,ffff.
	 */
	private static final String KEY_SEP = ",";
	private static final int SIGNATURE_LINE_LENGTH = 50;
	
	
	/** Create public and private keys */
	public static KeyPair createKeyPair(String arithmetic) 
	{
		KeyPair keyPair = null;
		KeyPairGenerator keyPairGenerator = null;
		try 
		{
			keyPairGenerator = KeyPairGenerator.getInstance(arithmetic);
			// Uses a 1024-bit key; an unknown algorithm name prints the trace and returns null.
			keyPairGenerator.initialize(1024);
			keyPair = keyPairGenerator.genKeyPair();
		} catch (NoSuchAlgorithmException e) 
		{
			e.printStackTrace();
		}
		return keyPair;
	}
	
	
	/** Save the public key to file */
	public static void saveKeys(KeyPair keyPair, String keyFile) 
	{
		try 
		{
			// Only the public key is written; the private key exists only in the KeyPair passed
			// in.
			writePublicKey(keyPair.getPublic(), keyFile);
		} 
		catch (Exception e) 
		{
			System.out.println("save key failed!");
			e.printStackTrace();
		}
	}
	
	public static String sign(String arithmetic, KeyPair keyPair, License license) 
	{
		String code = null;
		try 
		{
			// With arithmetic RSA this asks for SHA256withRSA. Any failure, a null key pair
			// included, prints the trace and returns null.
			Signature signature = Signature.getInstance("SHA256with" + arithmetic);
			signature.initSign(keyPair.getPrivate());
			LicenseUtil.processSource(signature, license);
			code = new String(Base64Coder.encode(signature.sign()));
		} catch (Exception e) 
		{
			e.printStackTrace();
		}
		return code;
	}
	
	public static void saveLicense(License license,String licenseFile)
	{
		FileWriter fileWriter=null;
		try 
		{	
			// Writes one key::value record per line. epd and crd are milliseconds since the epoch.
			// epd, crd, mac, model and fea appear only when set, while user and ver are always
			// written, as the text null when unset.
			StringBuffer sb = new StringBuffer();
			if (license.getExpirationDate() != null) 
				sb.append("epd").append(OP_SEP).append(license.getExpirationDate().getTime()).append(EOL);
			sb.append("user").append(OP_SEP).append(license.getUser()).append(EOL);
			sb.append("ver").append(OP_SEP).append(license.getVersion()).append(EOL);
			if(license.getMacAddress()!=null&&!license.getMacAddress().equals("")){
				sb.append("mac").append(OP_SEP).append(license.getMacAddress()).append(EOL);
			}
			sb.append("sig").append(OP_SEP).append(license.getSignature()).append(EOL);
			if (license.getCreateDate() != null)
				sb.append("crd").append(OP_SEP).append(license.getCreateDate().getTime()).append(EOL);
			sb.append("type").append(OP_SEP).append(license.getType()).append(EOL);
			Set modelSet = license.getModel();
			if (modelSet != null && modelSet.size() > 0 ) {
				sb.append("model").append(OP_SEP);
				// Each model is followed by &&, so models 学工 and 教务 give model::学工&&教务&& in the
				// set's iteration order.
				Object[] modelArray = modelSet.toArray();
				for (int i = 0; i < modelSet.size(); i++) 
					sb.append(modelArray[i]).append(LicenseUtil.ELE_SEP);
				sb.append(EOL);
			}
			Map featureMap = license.getFeatureMap();
			if (featureMap != null & featureMap.size() > 0) {
				sb.append("fea").append(OP_SEP);
				// Each feature becomes name,value&&, for example
				// fea::sss,ffff&&sddddss,fffssssf&&.
				Object[] feaKeyArray = featureMap.keySet().toArray();
				for (int i = 0; i < featureMap.size(); i++) 
					sb.append(feaKeyArray[i]).append(LicenseUtil.KEY_SEP).append(featureMap.get(feaKeyArray[i])).append(LicenseUtil.ELE_SEP);
				sb.append(EOL);
			}
			fileWriter = new FileWriter(licenseFile);
			// The record text is Base64 encoded and written in 50-character lines with no
			// separator after the last. A 120-character encoding gives lines of 50, 50 and 20.
			char licenseString[] = Base64Coder.encode(sb.toString().getBytes());
			for (int i = 0; i < licenseString.length; i += LicenseUtil.SIGNATURE_LINE_LENGTH) 
			{
				fileWriter.write(licenseString, i, Math.min(licenseString.length - i, LicenseUtil.SIGNATURE_LINE_LENGTH));
				if (licenseString.length - i > LicenseUtil.SIGNATURE_LINE_LENGTH) 
					fileWriter.write(EOL);
			}
			System.out.println("license creat sucessfully!");
		} 
		catch (Exception e) 
		{
			System.out.println("license creat failed!");
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				fileWriter.close();
			} catch (Exception e1) {}
		}
	
	}
	
	
	public static PublicKey loadPublicKey(String arithmetic, String keyFile) 
	{
		PublicKey publicKey=null;
		try 
		{
			publicKey=readPublicKey(arithmetic, keyFile);
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return publicKey;
	}
	
	public static License loadLicense(String licenseFile) 
	{
		License license=null;
		FileReader fileReader=null;
		try 
		{
			// A missing file prints a message and returns null without opening a reader.
			if (!new File(licenseFile).exists()){
				System.out.println(licenseFile + " is not exist!");
				return null;
            }
			String strLine = "";
			String sig = "";
			fileReader = new FileReader(licenseFile);
			BufferedReader bufferedReader = new BufferedReader(fileReader);
			// readLine strips line ends, so joining the lines rebuilds the whole Base64 text
			// before it is decoded.
			while ((strLine = bufferedReader.readLine()) != null) 
				sig = sig + strLine;
			sig = new String(Base64Coder.decode(sig));
			license = new License();
			Map sigMap = new HashMap();
			// Because every EOL character splits, empty tokens never appear. Each token is trimmed
			// before it is split at ::.
			StringTokenizer st = new StringTokenizer(sig, EOL);
			while (st.hasMoreTokens()){
				String op = (st.nextToken()).trim();
				String keyValue[] = op.split(OP_SEP);
				// A record without :: has no keyValue[1] and throws; the catch then returns the
				// partly filled license. A repeated key overwrites the earlier value.
				sigMap.put(keyValue[0], keyValue[1]);
			}
			if (sigMap.get("epd") != null)
				license.setExpirationDate(new Date(Long.parseLong((String) sigMap.get("epd"))));
			if (sigMap.get("user") != null) 
				license.setUser((String) sigMap.get("user"));
			if (sigMap.get("ver") != null)
				license.setVersion((String) sigMap.get("ver"));
			if (sigMap.get("mac") != null)
				license.setMacAddress((String) sigMap.get("mac"));
			if (sigMap.get("sig") != null)
				license.setSignature((String) sigMap.get("sig"));
			if (sigMap.get("crd") != null)
				license.setCreateDate(new Date(Long.parseLong((String) sigMap.get("crd"))));
			if (sigMap.get("type") != null) 
				license.setType(Integer.parseInt((String) sigMap.get("type")));
			if (sigMap.get("model") != null) {
				// split drops trailing empty strings, so model::学工&&教务&& yields exactly 学工 and 教务.
				String[] modelArray = ((String) sigMap.get("model")).split(ELE_SEP);
				Set modelSet = new HashSet();
				for (int i = 0; i < modelArray.length; i++) 
					modelSet.add(modelArray[i]);
				license.setModel(modelSet);
			}
			if (sigMap.get("fea") != null) {
				Map featureMap = new HashMap();
				String[] feaKeyArray = ((String) sigMap.get("fea")).split(ELE_SEP);
				for (int i = 0; i < feaKeyArray.length; i++) {
					// A comma or && inside a feature name or value would split it at that point,
					// so feature text must avoid both.
					String kv[] = feaKeyArray[i].split(KEY_SEP);
					featureMap.put(kv[0], kv[1]);
				}
				license.setFeatureMap(featureMap);
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
		finally
		{
			try 
			{
				fileReader.close();
			} catch (Exception e1) {}
		}
		// After a failure this is the License built so far, or null when decoding failed before
		// one was created.
		return license;
	}
	
	public static boolean isValid(String arithmetic, PublicKey publicKey, License license) 
	{
		boolean isValid = false;
		try 
		{
			// Recomputes the signed bytes from the loaded fields and checks them against the
			// Base64 sig value. Any field changed since signing makes the check return false, and
			// any exception, such as one from a null key, is printed and also gives false.
			Signature signature = Signature.getInstance("SHA256with" + arithmetic);
			signature.initVerify(publicKey);
			processSource(signature, license);
			isValid = signature.verify(Base64Coder.decode(license.getSignature()));
		} 
		catch (Exception e) 
		{
			e.printStackTrace();
		}
		return isValid;
	}
	
	private static void processSource(Signature signature, License license) throws Exception
	{
		// Feeds license.toString() first. DEMO (0) and TRIAL (2) then add each model name, and
		// TRIAL also adds the MAC address; other types, such as COMMERCIAL (1), add nothing more.
		// The model set must be non-null for every type, and TRIAL needs a MAC, or this throws.
		signature.update(license.toString().getBytes(), 0, license.toString().getBytes().length);
		Object[] mArray = license.getModel().toArray();
		switch (license.getType()) 
		{
		case 0:
			for (int i = 0; i < mArray.length; i++) 
			{
				String temp = (String)mArray[i];
				// Sign and verify both pass temp.length(), the char count, as the byte length, so
				// both feed identical bytes.
				signature.update(temp.getBytes(), 0, temp.length());
			}
			break;
		case 2:
			for (int i = 0; i < mArray.length; i++) 
			{
				String temp = (String)mArray[i];
				signature.update(temp.getBytes(), 0 , temp.length());
			}
			signature.update(license.getMacAddress().getBytes(), 0, license.getMacAddress().getBytes().length);
			break;	
		}
	}
	
	/**
	 * Serializes the object, Base64 encodes the bytes and writes whatever RC4.rc4enc returns for
	 * that string.
	 */
	private static void saveEncObject(Object object, String fileName ) throws Exception 
	{
			FileOutputStream ostream = new FileOutputStream(fileName);
			
			
			ByteArrayOutputStream byteOutput = new ByteArrayOutputStream();
			ObjectOutputStream objectOutput = new ObjectOutputStream(byteOutput);
			objectOutput.writeObject(object);
			objectOutput.flush();
			
			String key =	new String(Base64Coder.encode(byteOutput.toByteArray()));
			
			RC4 rc4=new RC4();
			
			ostream.write(rc4.rc4enc(key));
			ostream.close();
	}

	/**
	 * Reverses saveEncObject: reads the file, passes the bytes to RC4.rc4dec, Base64 decodes the
	 * result and deserializes one object.
	 */
	private static Object loadDecObject(String fileName ) throws Exception 
	{
		File file = new File(fileName);
		FileInputStream istream = new FileInputStream(fileName);
		byte[] fileContent = new byte[(int)file.length()];
		
		istream.read(fileContent);
		
		RC4 rc4=new RC4();
		ByteArrayInputStream bis =
		new ByteArrayInputStream(Base64Coder.decode(rc4.rc4dec(fileContent)));
		
		 ObjectInputStream objectInput = new ObjectInputStream(bis);
		 Object object = objectInput.readObject();
		 istream.close();
		
		return object;
	}
	
	
	
/**
 * Writes the Base64-encoded public key to file, split into lines.
 */
	private static void writePublicKey(PublicKey publicKey, String publicKeyFile) throws Exception
	{
		FileWriter fileWriter=null;
		try 
		{
			// getEncoded gives the X.509 form that readPublicKey rebuilds with X509EncodedKeySpec.
			byte[] encodedPublicKey=publicKey.getEncoded();
			fileWriter =new FileWriter(publicKeyFile);
			
			char publicKeyString[] = Base64Coder.encode(encodedPublicKey);
			for (int i = 0; i < publicKeyString.length; i += SIGNATURE_LINE_LENGTH) 
			{
				fileWriter.write(publicKeyString, i, Math.min(publicKeyString.length - i, SIGNATURE_LINE_LENGTH));
				if (publicKeyString.length - i > SIGNATURE_LINE_LENGTH) 
					fileWriter.write(EOL);
			}			
		}
		catch (Exception ex) 
		{
			throw ex;
		} 
		finally 
		{
			try 
			{
				fileWriter.close();
			} 
			catch (Exception e) {}
		}
	}

	private static PublicKey readPublicKey(String arithmetic, String publicKeyFile) throws Exception 
	{
		FileReader fileReader=null;
		
		try 
		{
			// A missing file prints a message and returns null instead of throwing.
			if (!new File(publicKeyFile).exists()) 
			{
	             System.out.println(publicKeyFile + " is not exist!");
	             return null;
	        }
			String strLine = "";
			String publicKeyString = "";
			
			fileReader =new FileReader(publicKeyFile);
			BufferedReader bufferedReader=new BufferedReader(fileReader);
			while ((strLine = bufferedReader.readLine()) != null) 
				publicKeyString = publicKeyString + strLine;
			X509EncodedKeySpec publicKeySpec =new X509EncodedKeySpec(Base64Coder.decode(publicKeyString));
			KeyFactory keyFactory = KeyFactory.getInstance(arithmetic);
			PublicKey publicKey = keyFactory.generatePublic(publicKeySpec);
			return publicKey;
		}
		catch (Exception ex) 
		{
			// Wraps any read, Base64 or key-spec failure together with the file name;
			// loadPublicKey catches it and returns null.
			throw new Exception("Error in reading public key from file " + publicKeyFile + " ( " + ex.getMessage() + " )");
		} 
		finally 
		{
			try 
			{
				fileReader.close();
			} 
			catch (Exception e) {}
		}
	}
	
}
