package com.lanmetro.common.library.util;

import com.lanmetro.debugtools.DebugLog;

import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.util.ArrayList;

/**
 * Sends Wake-on-LAN magic packets (6 bytes of 0xFF, then the MAC address 16 times) as UDP
 * broadcasts to port 9. The broadcast address is a setting so that runs and tests can point it at
 * the loopback address.
 */
public class QCL_WakeOnLan {
	public static final String DEFAULT_BROADCAST_ADDRESS = "255.255.255.255";
	public static final int DEFAULT_PORT = 9;

	private static String sBroadcastAddress = DEFAULT_BROADCAST_ADDRESS;
	private static int sPort = DEFAULT_PORT;

	/**
	 * Static, so it changes the target for every instance and every later wakeUp call.
	 */
	public static void setBroadcastAddress(String address, int port) {
		sBroadcastAddress = address;
		sPort = port;
	}

	/**
	 * One magic packet per MAC address in the list; a null entry is skipped.
	 */
	public void wakeUp(ArrayList<byte[]> macList) {
		if (macList == null)
			return;
		DatagramSocket socket = null;
		// Any failure stops the MACs not yet sent; the socket is still closed.
		try {
			InetAddress address = InetAddress.getByName(sBroadcastAddress);
			socket = new DatagramSocket();
			socket.setBroadcast(true);
			for (byte[] mac : macList) {
				// Only 6-byte MAC addresses are sent; other lengths are skipped without notice.
				if (mac == null || mac.length != 6)
					continue;
				// 6 + 16 * 6 = 102 bytes per packet.
				byte[] packet = new byte[6 + 16 * mac.length];
				for (int i = 0; i < 6; i++)
					packet[i] = (byte) 0xff;
				for (int i = 6; i < packet.length; i += mac.length)
					System.arraycopy(mac, 0, packet, i, mac.length);
				socket.send(new DatagramPacket(packet, packet.length, address, sPort));
			}
		} catch (Exception e) {
			DebugLog.log(e);
		} finally {
			if (socket != null)
				socket.close();
		}
	}
}
