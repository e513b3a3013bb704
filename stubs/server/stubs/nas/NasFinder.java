// Stand-in part: the NAS's answer to the UDP finder broadcast (port 8097 on a LAN), on 127.0.0.1 at a
// settable port. A finder request is the 16-byte command header ("Cl" at bytes 6-7, command 1);
// the reply, sent back to the asking socket, is a header with the NAS's MAC in bytes 0-5 and "Se"
// at 6-7, then tags (1-byte tag, 1-byte length, data; tags above 255 inside tag 202 as 2-byte tag,
// 2-byte length, little-endian): server name, model names, configured flag, firmware, MAC of eth0,
// the system port, the secure system port when HTTPS runs, and the web ports switched off.
// A second finder started on a port a finder of this process already has joins it, as a second NAS
// on the same LAN: each request is then answered by both.
package stubs.nas;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.function.IntSupplier;

class NasFinder {
	private static final Map<Integer, NasFinder> LAN = new HashMap<>();
	private final String name, model, displayModel, firmware;
	private final byte[] mac;
	private final IntSupplier systemPort, securePort;
	private final List<NasFinder> answering = new CopyOnWriteArrayList<>();
	private NasFinder joined;
	private DatagramSocket socket;

	NasFinder(String name, String model, String displayModel, String firmware, byte[] mac, IntSupplier systemPort, IntSupplier securePort) {
		this.name = name;
		this.model = model;
		this.displayModel = displayModel;
		this.firmware = firmware;
		this.mac = mac;
		this.systemPort = systemPort;
		this.securePort = securePort;
		answering.add(this);
	}

	int start(int port) throws IOException {
		synchronized (LAN) {
			NasFinder first = LAN.get(port);
			if (port != 0 && first != null) {
				joined = first;
				first.answering.add(this);
				return port;
			}
			socket = new DatagramSocket(null);
			socket.setReuseAddress(true);
			socket.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
			LAN.put(socket.getLocalPort(), this);
		}
		Thread t = new Thread(this::serve, "nas-finder");
		t.setDaemon(true);
		t.start();
		return socket.getLocalPort();
	}

	void stop() {
		synchronized (LAN) {
			if (joined != null)
				joined.answering.remove(this);
			if (socket != null) {
				LAN.remove(socket.getLocalPort(), this);
				socket.close();
			}
		}
	}

	private void serve() {
		byte[] buf = new byte[1024];
		while (!socket.isClosed()) {
			try {
				DatagramPacket request = new DatagramPacket(buf, buf.length);
				socket.receive(request);
				byte[] d = request.getData();
				if (request.getLength() >= 16 && d[6] == 'C' && d[7] == 'l' && (d[10] & 0xff | (d[11] & 0xff) << 8) == 1) {
					for (NasFinder nas : answering) {
						byte[] reply = nas.reply(d[8], d[9]);
						socket.send(new DatagramPacket(reply, reply.length, request.getSocketAddress()));
					}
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
		int secure = securePort.getAsInt();
		extTag(out, 257, le(0)); // web server: off
		extTag(out, 258, le(0)); // secure web server: off
		extTag(out, 259, le(secure > 0 ? 1 : 0)); // secure admin (system port over HTTPS)
		if (secure > 0)
			extTag(out, 263, le(secure));
		return out.toByteArray();
	}

	private static void extTag(ByteArrayOutputStream out, int ext, byte[] value) {
		byte[] data = new byte[4 + value.length];
		data[0] = (byte) ext;
		data[1] = (byte) (ext >> 8);
		data[2] = (byte) value.length;
		System.arraycopy(value, 0, data, 4, value.length);
		tag(out, 202, data);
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
