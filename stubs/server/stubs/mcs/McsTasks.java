// Stand-in part: the background tasks (imports, exports) of the NAS contacts server package and
// their socket.io events: "task:list" (a bare array of the running tasks, sent on connect) and
// "task:progress" (one task; progress "100%" ends it). Served by netty-socketio, which speaks the
// protocol of the app's socket.io client; the client connects with query token=<token>.
package stubs.mcs;

import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.SocketIOServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

class McsTasks {
	/** JSON names of a task, as the app's BackgroundTask reads them. */
	static final String ID = "_id", NAME = "name", FILENAME = "filename", TYPE = "type", STATUS = "status",
			PROGRESS = "progress", IMPORT_FROM = "import_from", SYNC = "sync", ACCOUNT_NAME = "account_name";

	/** One step of a task's work; called with the step number, from 0 to steps - 1. */
	interface Step {
		void run(int step);
	}

	private final List<Map<String, Object>> running = new ArrayList<>();
	private final ExecutorService worker = Executors.newSingleThreadExecutor(r -> {
		Thread t = new Thread(r, "mcs-tasks");
		t.setDaemon(true);
		return t;
	});
	private final AtomicInteger pending = new AtomicInteger();
	private final AtomicInteger ids = new AtomicInteger();
	private SocketIOServer io;
	volatile long stepDelayMs;

	int start(Predicate<String> tokenCheck) throws IOException {
		int port;
		try (ServerSocket probe = new ServerSocket(0, 1, InetAddress.getLoopbackAddress())) {
			port = probe.getLocalPort();
		}
		Configuration config = new Configuration();
		config.setHostname("127.0.0.1");
		config.setPort(port);
		config.setBossThreads(1);
		config.setWorkerThreads(2);
		config.setAuthorizationListener(data -> tokenCheck.test(data.getSingleUrlParam("token")));
		io = new SocketIOServer(config);
		io.addConnectListener(client -> client.sendEvent("task:list", snapshot()));
		io.start();
		return port;
	}

	/** Netty's graceful shutdown takes seconds, so it finishes on a thread of its own. */
	void stop() {
		worker.shutdownNow();
		if (io != null) {
			Thread t = new Thread(io::stop, "mcs-socketio-stop");
			t.setDaemon(true);
			t.start();
		}
	}

	/**
	 * Queues a task: it is listed at once as waiting, then runs its steps one after another on the
	 * task thread, sending its progress after each step, and "100%" at the end, when it leaves the
	 * list. done runs after the last step (even when a step failed), before the "100%" event.
	 */
	Map<String, Object> submit(String type, String name, String filename, String importFrom, String accountName,
			int steps, Step step, Runnable done) {
		Map<String, Object> task = new LinkedHashMap<>();
		task.put(ID, String.format("%024x", 0x7a5c000000L + ids.incrementAndGet()));
		task.put(NAME, name);
		task.put(TYPE, type);
		task.put(FILENAME, filename);
		task.put(IMPORT_FROM, importFrom);
		if (accountName != null) {
			Map<String, Object> sync = new LinkedHashMap<>();
			sync.put(ACCOUNT_NAME, accountName);
			task.put(SYNC, sync);
		}
		task.put(STATUS, "Task:Waiting");
		task.put(PROGRESS, "0%");
		synchronized (running) {
			running.add(task);
		}
		pending.incrementAndGet();
		send(new LinkedHashMap<>(task));
		worker.execute(() -> {
			try {
				set(task, "Task:Running", "0%");
				int n = Math.max(steps, 1);
				for (int i = 0; i < n; i++) {
					if (steps > 0)
						step.run(i);
					sleep();
					if (i < n - 1)
						set(task, "Task:Running", (i + 1) * 100 / n + "%");
				}
			} finally {
				try {
					if (done != null)
						done.run();
				} finally {
					synchronized (running) {
						running.remove(task);
					}
					set(task, "Task:Completed", "100%");
					synchronized (pending) {
						pending.decrementAndGet();
						pending.notifyAll();
					}
				}
			}
		});
		return task;
	}

	boolean await(long timeoutMs) {
		long end = System.currentTimeMillis() + timeoutMs;
		synchronized (pending) {
			while (pending.get() > 0) {
				long left = end - System.currentTimeMillis();
				if (left <= 0)
					return false;
				try {
					pending.wait(left);
				} catch (InterruptedException e) {
					return false;
				}
			}
		}
		return true;
	}

	private void set(Map<String, Object> task, String status, String progress) {
		Map<String, Object> copy;
		synchronized (running) {
			task.put(STATUS, status);
			task.put(PROGRESS, progress);
			copy = new LinkedHashMap<>(task);
		}
		send(copy);
	}

	private void send(Map<String, Object> task) {
		if (io != null)
			io.getBroadcastOperations().sendEvent("task:progress", task);
	}

	private List<Map<String, Object>> snapshot() {
		List<Map<String, Object>> list = new ArrayList<>();
		synchronized (running) {
			for (Map<String, Object> t : running)
				list.add(new LinkedHashMap<>(t));
		}
		return list;
	}

	private void sleep() {
		if (stepDelayMs > 0) {
			try {
				TimeUnit.MILLISECONDS.sleep(stepDelayMs);
			} catch (InterruptedException e) {
				Thread.currentThread().interrupt();
			}
		}
	}
}
