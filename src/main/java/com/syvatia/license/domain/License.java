/*
 * Holds the fields of one license and turns them into the canonical text that gets signed. The
 * signature is kept alongside but left out of that text. Setters store values as given, and the
 * collection getters return the live fields, so changes made through them show up in toString.
 */
package com.syvatia.license.domain;

import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * 许可证内容；toString() 是签名的文本
 *
 */
public class License {
	private int type;
	private Date expirationDate;
	private String version;
	private String user;
	private String macAddress;
	private String signature;
	private Date createDate;
	/**
	 * These use raw types, and toString copies them into a TreeSet and a TreeMap. So elements and
	 * keys must be mutually comparable, and neither collection may be null.
	 */
	private Set model = new HashSet();
	private Map featureMap = new HashMap();

	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public Date getExpirationDate() {
		return expirationDate;
	}
	public void setExpirationDate(Date expirationDate) {
		this.expirationDate = expirationDate;
	}
	public String getVersion() {
		return version;
	}
	public void setVersion(String version) {
		this.version = version;
	}
	public String getUser() {
		return user;
	}
	public void setUser(String user) {
		this.user = user;
	}
	public String getMacAddress() {
		return macAddress;
	}
	public void setMacAddress(String macAddress) {
		this.macAddress = macAddress;
	}
	public String getSignature() {
		return signature;
	}
	public void setSignature(String signature) {
		this.signature = signature;
	}
	public Date getCreateDate() {
		return createDate;
	}
	public void setCreateDate(Date createDate) {
		this.createDate = createDate;
	}
	public Set getModel() {
		return model;
	}
	public void setModel(Set model) {
		this.model = model;
	}
	public Map getFeatureMap() {
		return featureMap;
	}
	public void setFeatureMap(Map featureMap) {
		this.featureMap = featureMap;
	}

	/** 与 Lic 文件中的值一致（日期为毫秒数，模块和功能排序），不含签名 */
	public String toString() {
		// For example, an expiry of 1000 ms, user u, version 1.0, no MAC, no create date and type
		// 2 give epd=1000,user=u,ver=1.0,mac=,crd=null,type=2 followed by the sorted model and
		// features. A null MAC becomes empty, while a null date prints null.
		return "epd=" + (expirationDate == null ? null : expirationDate.getTime())
			+ ",user=" + user + ",ver=" + version
			+ ",mac=" + (macAddress == null ? "" : macAddress)
			+ ",crd=" + (createDate == null ? null : createDate.getTime())
			+ ",type=" + type
			+ ",model=" + new TreeSet(model)
			+ ",fea=" + new TreeMap(featureMap);
	}
}
