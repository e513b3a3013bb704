// Stand-in part: the one port of the NAS contacts server package, on which its REST API and its
// socket.io endpoint are both reached. Each connection goes to the socket.io side when its first
// request line names /socket.io/, else to the HTTP side.
package stubs.mcs;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

class McsFront {
	private final ServerSocket listener;
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "mcs-front");
		t.setDaemon(true);
		return t;
	});
	private final int httpPort;
	private final int socketIoPort;

	McsFront(int port, int httpPort, int socketIoPort) throws IOException {
		this.httpPort = httpPort;
		this.socketIoPort = socketIoPort;
		listener = new ServerSocket();
		listener.setReuseAddress(true);
		listener.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		pool.execute(this::acceptLoop);
	}

	int getPort() {
		return listener.getLocalPort();
	}

	void close() {
		try {
			listener.close();
		} catch (IOException ignored) {
		}
		pool.shutdownNow();
	}

	private void acceptLoop() {
		while (!listener.isClosed()) {
			try {
				Socket client = listener.accept();
				pool.execute(() -> route(client));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void route(Socket client) {
		try {
			InputStream in = client.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1) {
				head.write(b);
				if (b == '\n' || head.size() > 8192)
					break;
			}
			String line = new String(head.toByteArray(), StandardCharsets.ISO_8859_1);
			String[] parts = line.split(" ");
			boolean socketIo = parts.length > 1 && parts[1].startsWith("/socket.io");
			Socket backend = new Socket(InetAddress.getLoopbackAddress(), socketIo ? socketIoPort : httpPort);
			backend.getOutputStream().write(head.toByteArray());
			pool.execute(() -> pump(in, backend));
			pump(backend.getInputStream(), client);
			backend.close();
			client.close();
		} catch (IOException e) {
			try {
				client.close();
			} catch (IOException ignored) {
			}
		}
	}

	private static void pump(InputStream from, Socket to) {
		byte[] buf = new byte[16384];
		try {
			OutputStream out = to.getOutputStream();
			int n;
			while ((n = from.read(buf)) != -1) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException ignored) {
		}
	}
}
