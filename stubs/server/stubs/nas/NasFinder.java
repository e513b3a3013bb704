// Stand-in part: the NAS's answer to the UDP finder broadcast (port 8097 on a LAN), on 127.0.0.1 at a
// settable port. A finder request is the 16-byte command header ("Cl" at bytes 6-7, command 1);
// the reply, sent back to the asking socket, is a header with the NAS's MAC in bytes 0-5 and "Se"
// at 6-7, then tags (1-byte tag, 1-byte length, data; tags above 255 inside tag 202 as 2-byte tag,
// 2-byte length, little-endian): server name, model names, configured flag, firmware, MAC of eth0,
// the system port and the web/secure ports switched off.
package stubs.nas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.function.IntSupplier;

class NasFinder {
	private final String name, model, displayModel, firmware;
	private final byte[] mac;
	private final IntSupplier systemPort;
	private DatagramSocket socket;

	NasFinder(String name, String model, String displayModel, String firmware, byte[] mac, IntSupplier systemPort) {
		this.name = name;
		this.model = model;
		this.displayModel = displayModel;
		this.firmware = firmware;
		this.mac = mac;
		this.systemPort = systemPort;
	}

	int start(int port) throws IOException {
		socket = new DatagramSocket(null);
		socket.setReuseAddress(true);
		socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		Thread t = new Thread(this::serve, "nas-finder");
		t.setDaemon(true);
		t.start();
		return socket.getLocalPort();
	}

	void stop() {
		if (socket != null)
			socket.close();
	}

	private void serve() {
		byte[] buf = new byte[1024];
		while (!socket.isClosed()) {
			try {
				DatagramPacket request = new DatagramPacket(buf, buf.length);
				socket.receive(request);
				byte[] d = request.getData();
				if (request.getLength() >= 16 && d[6] == 'C' && d[7] == 'l' && (d[10] & 0xff | (d[11] & 0xff) << 8) == 1) {
					byte[] reply = reply(d[8], d[9]);
					socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
				}
			} catch (IOException e) {
				return;
			}
		}
	}

	private byte[] reply(byte seqLow, byte seqHigh) {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(mac, 0, 6);
		out.write('S');
		out.write('e');
		out.write(new byte[]{seqLow, seqHigh, 1, 0, 0, 0, 0, 0}, 0, 8); // sequence, command 1, result 0, pad 0
		tag(out, 1, name.getBytes(StandardCharsets.UTF_8));
		tag(out, 40, model.getBytes(StandardCharsets.UTF_8));
		tag(out, 41, model.getBytes(StandardCharsets.UTF_8));
		tag(out, 73, displayModel.getBytes(StandardCharsets.UTF_8));
		tag(out, 32, le(1));
		String[] v = firmware.split("\\.");
		tag(out, 2, new byte[]{(byte) (Integer.parseInt(v[0]) << 4 | Integer.parseInt(v[1])), 0, (byte) v[2].charAt(0), 0, 0, 0, 0, 0});
		tag(out, 12, mac);
		tag(out, 53, le(systemPort.getAsInt()));
		for (int ext : new int[]{257, 258, 259}) { // web server, secure web server, secure admin: off
			byte[] value = le(0);
			byte[] data = new byte[4 + value.length];
			data[0] = (byte) ext;
			data[1] = (byte) (ext >> 8);
			data[2] = (byte) value.length;
			System.arraycopy(value, 0, data, 4, value.length);
			tag(out, 202, data);
		}
		return out.toByteArray();
	}

	private static void tag(ByteArrayOutputStream out, int tag, byte[] data) {
		out.write(tag);
		out.write(data.length);
		out.write(data, 0, data.length);
	}

	private static byte[] le(int value) {
		return new byte[]{(byte) value, (byte) (value >> 8), (byte) (value >> 16), (byte) (value >> 24)};
	}
}
