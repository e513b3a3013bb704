package com.lanmetro.common.library.util;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.lanmetro.debugtools.DebugLog;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.InterfaceAddress;
import java.net.NetworkInterface;
import java.util.Collections;

/**
 * Network state of the device. The connective type is one of the CONNECTIVE_TYPE_ values: Wi-Fi
 * and Ethernet count as the local network (2), a mobile data link as the internet (3).
 */
public class QCL_NetworkCheck {
	public static final int CONNECTIVE_TYPE_NONE = 0;
	public static final int CONNECTIVE_TYPE_OTHER = 1;
	public static final int CONNECTIVE_TYPE_LAN = 2;
	public static final int CONNECTIVE_TYPE_MOBILE = 3;

	/**
	 * The type found by the last check with a context, for the callers that have none.
	 */
	private static volatile int sConnectiveType = CONNECTIVE_TYPE_NONE;

	/**
	 * True for any connected link, CONNECTIVE_TYPE_OTHER included, and it updates the stored type
	 * as a side effect.
	 */
	public static boolean isNetworkAvailable(Context context) {
		return getConnectiveType(context) != CONNECTIVE_TYPE_NONE;
	}

	/**
	 * Same check as isNetworkAvailable; it also records the type for getConnectiveType().
	 */
	public static boolean networkIsAvailable(Context context) {
		return isNetworkAvailable(context);
	}

	/**
	 * Reads the stored type without checking; it is CONNECTIVE_TYPE_NONE until a check with a
	 * context has run.
	 */
	public static int getConnectiveType() {
		return sConnectiveType;
	}

	public static int getConnectiveType(Context context) {
		int type = CONNECTIVE_TYPE_NONE;
		// A null context, a missing service or no connected network all give CONNECTIVE_TYPE_NONE.
		if (context != null) {
			ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
			NetworkInfo info = (cm != null) ? cm.getActiveNetworkInfo() : null;
			if (info != null && info.isConnected()) {
				switch (info.getType()) {
					case ConnectivityManager.TYPE_WIFI:
					case ConnectivityManager.TYPE_ETHERNET:
						type = CONNECTIVE_TYPE_LAN;
						break;
					case ConnectivityManager.TYPE_MOBILE:
						type = CONNECTIVE_TYPE_MOBILE;
						break;
					default:
						type = CONNECTIVE_TYPE_OTHER;
						break;
				}
			}
		}
		// Written on every call, so a failed check clears a type recorded earlier.
		sConnectiveType = type;
		return type;
	}

	/**
	 * The first non-loopback address of an interface that is up, IPv4 or IPv6 as asked (IPv6
	 * without its zone suffix); "" when there is none.
	 */
	public static String getIPAddress(boolean useIPv4) {
		try {
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!intf.isUp() || intf.isLoopback())
					continue;
				for (InetAddress addr : Collections.list(intf.getInetAddresses())) {
					if (addr.isLoopbackAddress())
						continue;
					String host = addr.getHostAddress();
					boolean isIPv4 = addr instanceof Inet4Address;
					if (useIPv4 && isIPv4)
						return host;
					if (!useIPv4 && !isIPv4) {
						int zone = host.indexOf('%');
						// Drops the zone suffix and upper-cases, e.g. "fe80::1%wlan0" becomes
						// "FE80::1".
						return (zone < 0) ? host.toUpperCase() : host.substring(0, zone).toUpperCase();
					}
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return "";
	}

	/**
	 * True when the given IP address (e.g. the device address a session was made from) lies in
	 * the subnet of one of the device's current interfaces.
	 */
	public static boolean sameDomain(String ipAddress) {
		if (ipAddress == null || ipAddress.isEmpty())
			return false;
		try {
			InetAddress target = InetAddress.getByName(ipAddress);
			byte[] targetBytes = target.getAddress();
			for (NetworkInterface intf : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				if (!intf.isUp())
					continue;
				for (InterfaceAddress ifAddr : intf.getInterfaceAddresses()) {
					byte[] localBytes = ifAddr.getAddress().getAddress();
					// An IPv4 target is only compared with IPv4 interface addresses, and IPv6 with
					// IPv6.
					if (localBytes.length != targetBytes.length)
						continue;
					if (samePrefix(localBytes, targetBytes, ifAddr.getNetworkPrefixLength()))
						return true;
				}
			}
		} catch (Exception e) {
			DebugLog.log(e);
		}
		return false;
	}

	private static boolean samePrefix(byte[] a, byte[] b, int prefixLength) {
		// Stops at the address length, so an oversized prefix compares every bit; prefix 0 matches
		// any address.
		for (int bit = 0; bit < prefixLength && bit < a.length * 8; bit++) {
			// Bits are compared most significant first, e.g. bit 10 uses mask 0x20 on byte 1.
			int mask = 0x80 >> (bit % 8);
			if ((a[bit / 8] & mask) != (b[bit / 8] & mask))
				return false;
		}
		return true;
	}
}
