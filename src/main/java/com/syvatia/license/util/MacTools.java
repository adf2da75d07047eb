/*
 * Finds a MAC address for this host by walking the network interfaces in the order the platform
 * lists them and formatting the first usable one.
 */
package com.syvatia.license.util;

import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.Enumeration;

/**
 * 本机 MAC 地址
 *
 */
public class MacTools {
	/** 第一个已启用、非回环、有硬件地址的网卡，形如 02-FC-00-00-00-01；没有则为 null */
	public String getMacAddress() {
		try {
			Enumeration interfaces = NetworkInterface.getNetworkInterfaces();
			while (interfaces != null && interfaces.hasMoreElements()) {
				NetworkInterface ni = (NetworkInterface) interfaces.nextElement();
				byte[] mac = ni.getHardwareAddress();
				if (ni.isUp() && !ni.isLoopback() && mac != null && mac.length > 0) {
					StringBuffer sb = new StringBuffer();
					for (int i = 0; i < mac.length; i++) {
						if (i > 0)
							sb.append("-");
						// %02X on a byte prints its unsigned value, so -1 becomes FF.
						sb.append(String.format("%02X", mac[i]));
					}
					return sb.toString();
				}
			}
		} catch (SocketException e) {
			// The error is only printed, and the method falls through to return null.
			e.printStackTrace();
		}
		return null;
	}
}
