// Stand-in for the NAS the app logs in to: the system CGI that the login and the package check call,
// on 127.0.0.1. authLogin.cgi checks the configured users (the password comes as Base64 of its UTF-8
// bytes), keeps sessions and answers the sid check, the unauthenticated probe (firmware, cuid) and
// the 2-step requests (verification code, security question, e-mailed code, remembered qtoken;
// setAnotherWay offers the e-mailed code or the question); sysinfoReq.cgi gives system info and the
// package services (without a session id, the public part); application/appRequest.cgi lists,
// installs (one step per status request), enables and reports packages, whose state is kept;
// disk_manage.cgi gives the volume list; filemanager/utilRequest.cgi makes folders (createdir) and
// gives the domain IP list; qsyncPrepare.cgi/qsyncsrvPrepare.cgi give MAC0 and cuid. With a contacts
// server package attached (withContacts), /mcsapi and /socket.io on the same port go to it, as on a
// NAS, and its /authenticate checks sessions here. startSecure adds HTTPS with a self-signed
// certificate made at start (bcprov), answering the same requests. Each instance has its server
// name, and its MAC and cuid follow from the name. The UDP finder reply is NasFinder.
// Run alone: NasServer <port> <user> <password> [finderPort]; in-process: new NasServer(user, pwd).start(0).
package stubs.nas;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsServer;

import org.bouncycastle.x509.X509V3CertificateGenerator;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.HttpURLConnection;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URL;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.security.GeneralSecurityException;
import java.security.KeyPair;
import java.security.KeyPairGenerator;
import java.security.KeyStore;
import java.security.SecureRandom;
import java.security.cert.Certificate;
import java.util.Arrays;
import java.util.Base64;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.security.auth.x500.X500Principal;

import stubs.mcs.McsServer;

public class NasServer {
	public static final String NAME = "StandInNAS", MODEL = "SI-200", DISPLAY_MODEL = "SI-200 Stand-in", FIRMWARE = "5.1.0",
			BUILD = "20240105", PLATFORM = "X86_64", CONTACTS_PACKAGE = "qcontactz";
	public static final int EMERGENCY_TRY_LIMIT = 5;
	private static final Set<String> HOP_HEADERS = new HashSet<>(Arrays.asList("connection", "keep-alive",
			"transfer-encoding", "content-length", "host", "upgrade"));

	private static final class User {
		final String password;
		final boolean admin;
		final int uid;
		String code, question, answer, mailedCode, qtoken;
		int mails, anotherWay;

		User(String password, boolean admin, int uid) {
			this.password = password;
			this.admin = admin;
			this.uid = uid;
		}
	}

	private static final class Pkg {
		final String name;
		String version = "1.3.0", volume = "1";
		boolean installed, enabled;
		int installStep = -1;

		Pkg(String name) {
			this.name = name;
		}
	}

	private final String name;
	private final SecureRandom random = new SecureRandom();
	private final Map<String, User> users = new LinkedHashMap<>();
	private final Map<String, String> sessions = new HashMap<>();
	private final Map<String, Pkg> packages = new LinkedHashMap<>();
	private final Set<String> folders = new HashSet<>(Arrays.asList("/Public", "/home", "/homes", "/Multimedia"));
	private String lastPackage = "";
	private final ExecutorService pool = Executors.newCachedThreadPool(r -> {
		Thread t = new Thread(r, "nas-stand-in");
		t.setDaemon(true);
		return t;
	});
	private HttpServer http;
	private HttpsServer https;
	private ServerSocket front;
	private McsServer contacts;
	private int contactsPort;
	private NasFinder finder;

	/** A NAS whose one account is the given administrator, with the contacts package installed and enabled. */
	public NasServer(String user, String password) {
		this(NAME, user, password);
	}

	/** The same, with its own server name (a second NAS on the LAN); the MAC follows from the name. */
	public NasServer(String name, String user, String password) {
		this.name = name;
		addUser(user, password, true);
		setPackage("PhotoStation", true, true);
		setPackage(CONTACTS_PACKAGE, true, true);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		String user = args.length > 1 ? args[1] : "admin", password = args.length > 2 ? args[2] : "admin";
		NasServer nas = new NasServer(user, password).withContacts(new McsServer(user));
		port = nas.start(port);
		int securePort = nas.startSecure(0);
		int finderPort = nas.startFinder(args.length > 3 ? Integer.parseInt(args[3]) : 8097);
		System.out.println("NAS stand-in on http://127.0.0.1:" + port + " and https://127.0.0.1:" + securePort + " (user " + user
				+ "), finder on udp 127.0.0.1:" + finderPort);
		Thread.currentThread().join();
	}

	public synchronized NasServer addUser(String user, String password, boolean admin) {
		users.put(user, new User(password, admin, admin ? 0 : 1000 + users.size()));
		return this;
	}

	/** Turns on 2-step verification for the user: the verification code and the security question it accepts. */
	public synchronized NasServer setTwoStep(String user, String code, String question, String answer) {
		User u = users.get(user);
		u.code = code;
		u.question = question;
		u.answer = answer;
		return this;
	}

	/** Offers 2-step's "verify another way" to the user: 1 an e-mailed code, 2 the security question, 0 none. */
	public synchronized NasServer setAnotherWay(String user, int way) {
		users.get(user).anotherWay = way;
		return this;
	}

	/** The last code the NAS e-mailed the user for 2-step login, or null. */
	public synchronized String getMailedCode(String user) {
		return users.get(user).mailedCode;
	}

	public synchronized NasServer setPackage(String name, boolean installed, boolean enabled) {
		Pkg p = packages.computeIfAbsent(name, Pkg::new);
		p.installed = installed;
		p.enabled = installed && enabled;
		return this;
	}

	public synchronized boolean isPackageInstalled(String name) {
		return packages.containsKey(name) && packages.get(name).installed;
	}

	public synchronized boolean isPackageEnabled(String name) {
		return packages.containsKey(name) && packages.get(name).enabled;
	}

	public synchronized boolean hasFolder(String path) {
		return folders.contains(path);
	}

	/** The session check the contacts server's /authenticate uses. */
	public synchronized boolean isValidSid(String sid) {
		return sid != null && sessions.containsKey(sid);
	}

	/** Ends every session, as a NAS restart would. */
	public synchronized void expireSessions() {
		sessions.clear();
	}

	/** Serves the contacts server package on this NAS's port (started and stopped with it); it checks sessions here. */
	public NasServer withContacts(McsServer mcs) {
		contacts = mcs;
		mcs.setSidCheck(this::isValidSid);
		return this;
	}

	/** Starts on 127.0.0.1 at the port (0 for a free one) and returns the port. */
	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(pool);
		http.start();
		if (contacts != null)
			contactsPort = contacts.start(0);
		front = new ServerSocket();
		front.setReuseAddress(true);
		front.bind(new InetSocketAddress(InetAddress.getLoopbackAddress(), port));
		pool.execute(this::accept);
		return front.getLocalPort();
	}

	/**
	 * Starts HTTPS on 127.0.0.1 at the port (0 for a free one), with a self-signed certificate made
	 * now, and returns the port; the finder reply gives it as the secure system port.
	 */
	public synchronized int startSecure(int port) throws IOException, GeneralSecurityException {
		https = HttpsServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		https.setHttpsConfigurator(new HttpsConfigurator(selfSigned()));
		https.createContext("/", this::handle);
		https.setExecutor(pool);
		https.start();
		return https.getAddress().getPort();
	}

	private SSLContext selfSigned() throws IOException, GeneralSecurityException {
		KeyPairGenerator generator = KeyPairGenerator.getInstance("RSA");
		generator.initialize(2048);
		KeyPair keys = generator.generateKeyPair();
		X500Principal subject = new X500Principal("CN=127.0.0.1, O=" + MODEL);
		X509V3CertificateGenerator certificate = new X509V3CertificateGenerator();
		certificate.setSerialNumber(BigInteger.valueOf(System.currentTimeMillis()));
		certificate.setIssuerDN(subject);
		certificate.setSubjectDN(subject);
		certificate.setNotBefore(new Date(System.currentTimeMillis() - 86400000L));
		certificate.setNotAfter(new Date(System.currentTimeMillis() + 365 * 86400000L));
		certificate.setPublicKey(keys.getPublic());
		certificate.setSignatureAlgorithm("SHA256withRSA");
		char[] password = token(16).toCharArray();
		KeyStore store = KeyStore.getInstance("PKCS12");
		store.load(null, null);
		store.setKeyEntry("nas", keys.getPrivate(), password, new Certificate[]{certificate.generate(keys.getPrivate())});
		KeyManagerFactory keyManagers = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
		keyManagers.init(store, password);
		SSLContext context = SSLContext.getInstance("TLS");
		context.init(keyManagers.getKeyManagers(), null, random);
		return context;
	}

	/** Starts the UDP finder reply on 127.0.0.1 at the port (0 for a free one) and returns it. */
	public synchronized int startFinder(int udpPort) throws IOException {
		finder = new NasFinder(name, MODEL, DISPLAY_MODEL, FIRMWARE, mac(name), this::getPort, this::getSecurePort);
		return finder.start(udpPort);
	}

	public synchronized void stop() {
		try {
			if (front != null)
				front.close();
		} catch (IOException ignored) {
		}
		if (finder != null)
			finder.stop();
		if (http != null)
			http.stop(0);
		if (https != null)
			https.stop(0);
		if (contacts != null)
			contacts.stop();
		pool.shutdownNow();
	}

	public int getPort() {
		return front.getLocalPort();
	}

	/** The HTTPS port, or 0 before startSecure. */
	public synchronized int getSecurePort() {
		return https == null ? 0 : https.getAddress().getPort();
	}

	public String getName() {
		return name;
	}

	/** The MAC address of eth0 (and of the finder reply) of a NAS named NAME. */
	public static byte[] mac() {
		return mac(NAME);
	}

	/** The MAC address of eth0 (and of the finder reply), fixed by the server name. */
	public static byte[] mac(String name) {
		int h = name.hashCode();
		return new byte[]{0x02, 0x11, (byte) (h >> 24), (byte) (h >> 16), (byte) (h >> 8), (byte) h};
	}

	String macText(String separator) {
		StringBuilder sb = new StringBuilder();
		for (byte b : mac(name))
			sb.append(sb.length() > 0 ? separator : "").append(String.format(Locale.US, "%02X", b));
		return sb.toString();
	}

	private String cuid() {
		return String.format(Locale.US, "%08x%08x", name.hashCode(), MODEL.hashCode());
	}

	// ---- the port: socket.io connections go to the contacts server as they are, the rest to HTTP ----

	private void accept() {
		while (!front.isClosed()) {
			try {
				Socket client = front.accept();
				pool.execute(() -> route(client));
			} catch (IOException e) {
				return;
			}
		}
	}

	private void route(Socket client) {
		try (Socket c = client) {
			InputStream in = c.getInputStream();
			ByteArrayOutputStream head = new ByteArrayOutputStream();
			int b;
			while ((b = in.read()) != -1 && head.size() < 8192) {
				head.write(b);
				if (b == '\n')
					break;
			}
			String[] line = head.toString("ISO-8859-1").split(" ");
			boolean socketIo = contacts != null && line.length > 1 && line[1].startsWith("/socket.io");
			try (Socket back = new Socket(InetAddress.getLoopbackAddress(), socketIo ? contactsPort : http.getAddress().getPort())) {
				back.getOutputStream().write(head.toByteArray());
				pool.execute(() -> pump(in, back));
				pump(back.getInputStream(), c);
			}
		} catch (IOException ignored) {
		}
	}

	private static void pump(InputStream from, Socket to) {
		byte[] buf = new byte[16384];
		try {
			OutputStream out = to.getOutputStream();
			for (int n; (n = from.read(buf)) != -1; ) {
				out.write(buf, 0, n);
				out.flush();
			}
			to.shutdownOutput();
		} catch (IOException ignored) {
		}
	}

	// ---- HTTP ----

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getRawPath();
		try {
			if (contacts != null && (path.startsWith("/mcsapi") || path.startsWith("/socket.io"))) {
				proxy(ex);
				return;
			}
			Map<String, String> q = query(ex.getRequestURI().getRawQuery());
			String reply;
			switch (path) {
				case "/cgi-bin/authLogin.cgi":
					reply = authLogin(q);
					break;
				case "/cgi-bin/sysinfoReq.cgi":
					reply = sysinfo(q);
					break;
				case "/cgi-bin/application/appRequest.cgi":
					reply = appRequest(q);
					break;
				case "/cgi-bin/disk/disk_manage.cgi":
					reply = "volumeList".equals(q.get("store")) ? volumes(q) : null;
					break;
				case "/cgi-bin/filemanager/utilRequest.cgi":
					reply = "createdir".equals(q.get("func")) ? createDir(q) : "get_domain_ip_list".equals(q.get("func")) ? domainIps(q) : null;
					break;
				case "/cgi-bin/filemanager/qsyncPrepare.cgi":
					reply = "{\"MAC0\":\"" + macText("").toLowerCase(Locale.ROOT) + "\"}";
					break;
				case "/cgi-bin/qsync/qsyncsrvPrepare.cgi":
					reply = "{\"CUID\":\"" + cuid() + "\",\"MAC0\":\"" + macText(":") + "\"}";
					break;
				default:
					reply = null;
			}
			send(ex, reply == null ? 404 : 200, reply == null ? "Not found\n" : reply);
		} catch (RuntimeException e) {
			send(ex, 500, "Server error: " + e + "\n");
		}
	}

	private static void send(HttpExchange ex, int code, String reply) throws IOException {
		byte[] out = reply.getBytes(StandardCharsets.UTF_8);
		ex.getResponseHeaders().set("Content-Type", reply.startsWith("<") ? "text/xml; charset=utf-8"
				: reply.startsWith("{") || reply.startsWith("[") ? "application/json; charset=utf-8" : "text/plain");
		ex.sendResponseHeaders(code, out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Passes a contacts server request on and its answer back. */
	private void proxy(HttpExchange ex) throws IOException {
		HttpURLConnection c = (HttpURLConnection) new URL("http://127.0.0.1:" + contactsPort + ex.getRequestURI()).openConnection();
		c.setInstanceFollowRedirects(false);
		c.setUseCaches(false);
		c.setRequestMethod(ex.getRequestMethod());
		for (Map.Entry<String, List<String>> h : ex.getRequestHeaders().entrySet())
			if (!HOP_HEADERS.contains(h.getKey().toLowerCase(Locale.ROOT)))
				for (String v : h.getValue())
					c.addRequestProperty(h.getKey(), v);
		byte[] body = ex.getRequestBody().readAllBytes();
		if (body.length > 0) {
			c.setDoOutput(true);
			try (OutputStream os = c.getOutputStream()) {
				os.write(body);
			}
		}
		int code = c.getResponseCode();
		InputStream in = code >= 400 ? c.getErrorStream() : c.getInputStream();
		byte[] out = in == null ? new byte[0] : in.readAllBytes();
		for (Map.Entry<String, List<String>> h : c.getHeaderFields().entrySet())
			if (h.getKey() != null && !HOP_HEADERS.contains(h.getKey().toLowerCase(Locale.ROOT)))
				ex.getResponseHeaders().put(h.getKey(), h.getValue());
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	/** Query parameters; a '+' stays a '+' (the client sends Base64 passwords unescaped). */
	private static Map<String, String> query(String raw) {
		Map<String, String> q = new HashMap<>();
		if (raw != null)
			for (String pair : raw.split("&")) {
				int eq = pair.indexOf('=');
				if (pair.isEmpty())
					continue;
				String key = eq < 0 ? pair : pair.substring(0, eq), value = eq < 0 ? "" : pair.substring(eq + 1);
				q.put(decode(key), decode(value));
			}
		return q;
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s.replace("+", "%2B"), "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private static String el(String tag, Object value) {
		String v = String.valueOf(value).replace("&", "&amp;").replace("<", "&lt;").replace(">", "&gt;");
		return "<" + tag + ">" + v + "</" + tag + ">";
	}

	private static String doc(String body) {
		return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n<QDocRoot version=\"1.0\">" + body + "</QDocRoot>\n";
	}

	private String systemInfo() {
		return "<model>" + el("modelName", MODEL) + el("internalModelName", MODEL) + el("platform", PLATFORM)
				+ el("displayModelName", DISPLAY_MODEL) + el("storage_v2", 1) + "</model>"
				+ "<firmware>" + el("version", FIRMWARE) + el("build", BUILD) + el("buildTime", "2024/01/05") + "</firmware>"
				+ el("hostname", name) + el("cuid", cuid());
	}

	private synchronized String userOf(Map<String, String> q) {
		return sessions.get(q.get("sid"));
	}

	private synchronized boolean isAdmin(Map<String, String> q) {
		String user = userOf(q);
		return user != null && users.get(user).admin;
	}

	// ---- authLogin.cgi ----

	private synchronized String authLogin(Map<String, String> q) {
		String name = q.get("user");
		if (name == null) {
			String sidUser = q.containsKey("sid") ? sessions.get(q.get("sid")) : null;
			if (sidUser == null)
				return doc(el("authPassed", 0) + (q.containsKey("sid") ? el("status", 3) : "") + systemInfo());
			return doc(el("authPassed", 1) + el("authSid", q.get("sid")) + el("username", sidUser)
					+ el("isAdmin", users.get(sidUser).admin ? 1 : 0) + el("status", 0) + systemInfo());
		}
		User u = users.get(name);
		boolean passwordOk = u != null && q.containsKey("pwd") && u.password.equals(password(q.get("pwd")));
		boolean twoStep = u != null && u.code != null;
		String counts = u == null ? "" : el("emergency_try_count", u.mails) + el("emergency_try_limit", EMERGENCY_TRY_LIMIT);
		if (q.containsKey("qtoken")) {
			if (u != null && u.qtoken != null && u.qtoken.equals(q.get("qtoken")))
				return loggedIn(name, u, false);
			return doc(el("authPassed", 0) + systemInfo());
		}
		if (!passwordOk)
			return doc(el("authPassed", 0) + systemInfo());
		if (q.containsKey("get_question"))
			return doc(el("authPassed", 0) + el("security_question_no", 4)
					+ el("security_question_text", twoStep ? u.question : "") + systemInfo());
		if (q.containsKey("send_mail")) {
			int result = !twoStep ? 2 : u.mails >= EMERGENCY_TRY_LIMIT ? 0 : 1;
			if (result == 1) {
				u.mails++;
				u.mailedCode = String.format(Locale.US, "%06d", random.nextInt(1000000));
			}
			return doc(el("authPassed", 0) + el("send_result", result)
					+ el("emergency_try_count", u.mails) + el("emergency_try_limit", EMERGENCY_TRY_LIMIT) + systemInfo());
		}
		if (twoStep) {
			String code = q.get("security_code"), answer = q.get("security_answer");
			boolean verified = code != null && (code.equals(u.code) || code.equals(u.mailedCode))
					|| answer != null && answer.trim().equalsIgnoreCase(u.answer);
			if (!verified)
				return doc(el("authPassed", 0) + el("need_2sv", 1) + counts + el("lost_phone", u.anotherWay) + systemInfo());
			if (code != null && code.equals(u.mailedCode))
				u.mailedCode = null;
			u.mails = 0;
			return loggedIn(name, u, "1".equals(q.get("remme")));
		}
		return loggedIn(name, u, false);
	}

	private static String password(String encoded) {
		try {
			return new String(Base64.getDecoder().decode(encoded), StandardCharsets.UTF_8);
		} catch (IllegalArgumentException e) {
			return null;
		}
	}

	private String loggedIn(String name, User u, boolean remember) {
		String sid = token(8);
		// Sessions here never time out; only expireSessions removes them, whereas a NAS ends idle
		// sessions by itself.
		sessions.put(sid, name);
		if (remember)
			u.qtoken = token(32);
		return doc(el("authPassed", 1) + el("authSid", sid) + el("username", name) + el("isAdmin", u.admin ? 1 : 0)
				+ el("usr_id", u.uid) + el("usr_home", "TRUE") + el("writable", "TRUE") + el("qsync", "FALSE")
				+ (remember ? el("qtoken", u.qtoken) : "") + systemInfo());
	}

	private String token(int length) {
		StringBuilder sb = new StringBuilder();
		while (sb.length() < length)
			sb.append("abcdefghijklmnopqrstuvwxyz0123456789".charAt(random.nextInt(36)));
		return sb.toString();
	}

	// ---- sysinfoReq.cgi ----

	/** Without a session id it gives the public part (model, firmware, services), as a NAS does before login. */
	private synchronized String sysinfo(Map<String, String> q) {
		if (userOf(q) == null && q.containsKey("sid"))
			return doc(el("authPassed", 0));
		if (userOf(q) == null)
			return doc(el("authPassed", 0) + systemInfo() + services());
		if ("info".equals(q.get("subfunc")))
			return doc(el("authPassed", 1) + systemInfo());
		return doc(el("authPassed", 1) + services());
	}

	private String services() {
		StringBuilder services = new StringBuilder();
		for (Pkg p : packages.values())
			services.append("<service>").append(el("id", p.name)).append(el("installed", p.installed ? 1 : 0))
					.append(el("enabled", p.enabled ? 1 : 0)).append(el("supported", 1)).append(el("allowed", 1))
					.append("</service>");
		return "<func>" + el("name", "sysinfo") + "<ownContent>" + services + "</ownContent></func>";
	}

	// ---- application/appRequest.cgi (subfunc=qpkg) ----

	private synchronized String appRequest(Map<String, String> q) {
		if (userOf(q) == null || !"qpkg".equals(q.get("subfunc")))
			return doc(el("authPassed", 0));
		String apply = q.getOrDefault("apply", ""), name = q.getOrDefault("qname", "");
		if ("reload".equals(q.get("action")) || apply.equals("10"))
			return packageList();
		if (apply.equals("1") && q.containsKey("getstatus"))
			return installStatus();
		if (!isAdmin(q))
			return doc(el("authPassed", 0));
		if (apply.equals("8") && !name.isEmpty()) {
			Pkg p = packages.computeIfAbsent(name, Pkg::new);
			if (!p.installed && p.installStep < 0) {
				p.installStep = 0;
				p.volume = q.getOrDefault("vol_id", "1");
			}
			return doc(el("authPassed", 1) + el("result", 0));
		}
		if (apply.equals("3") && packages.containsKey(name)) {
			Pkg p = packages.get(name);
			p.enabled = p.installed;
			return doc(el("authPassed", 1) + el("result", p.enabled ? 0 : -1));
		}
		return doc(el("authPassed", 1) + el("result", -1));
	}

	private String packageList() {
		StringBuilder items = new StringBuilder();
		for (Pkg p : packages.values()) {
			if (!p.installed)
				continue;
			items.append("<qItem>").append(el("name", p.name)).append("<attr>").append(el("displayName", p.name))
					.append(el("version", p.version)).append(el("installPath", "/share/DataVol" + p.volume + "/.qpkg/" + p.name))
					.append(el("installed", 1)).append(el("enable", p.enabled ? "TRUE" : "FALSE")).append(el("status", "complete"))
					.append(el("sysApp", 0)).append("</attr></qItem>");
		}
		return doc(el("authPassed", 1) + "<model>" + el("modelName", MODEL) + el("platform", PLATFORM) + "</model>"
				+ "<func>" + el("name", "qpkg") + "<ownContent>" + items + "</ownContent></func>");
	}

	/** Each status request moves an install on one step: download 50%, 100%, installing, done. */
	private String installStatus() {
		Pkg busy = null;
		for (Pkg p : packages.values())
			if (p.installStep >= 0)
				busy = p;
		String state = "";
		if (busy != null) {
			busy.installStep++;
			lastPackage = busy.name;
			if (busy.installStep <= 2) {
				state = el("downloadPercent", 50 * busy.installStep) + el("downloadStatus", 1);
			} else if (busy.installStep == 3) {
				state = el("downloadPercent", 0) + el("processQPKG", busy.name);
			} else {
				busy.installStep = -1;
				busy.installed = busy.enabled = true;
			}
		}
		if (state.isEmpty())
			state = el("downloadPercent", 0) + el("downloadStatus", 0);
		return doc(el("authPassed", 1) + "<func>" + el("name", "qpkg") + "<ownContent>" + state
				+ el("lastQPKGN", lastPackage) + "</ownContent></func>");
	}

	// ---- disk_manage.cgi, utilRequest.cgi ----

	private synchronized String volumes(Map<String, String> q) {
		if (userOf(q) == null)
			return doc(el("authPassed", 0));
		// The volume list is fixed: always the one DataVol1, 1800 GB with 1600 GB free, whatever
		// has been installed. The vol_id of an install only changes its install path.
		return "[{\"volume_id\":\"1\",\"volume_name\":\"DataVol1\",\"volume_status\":\"0\",\"raid_level\":\"1\","
				+ "\"raid_disk_cnt\":\"2\",\"raid_disk_list\":\"1,2\",\"capacity\":\"1800\",\"used_size\":\"200\","
				+ "\"free_size\":\"1600\",\"volume_unit\":\"GB\",\"volume_encrypt\":\"0\",\"volume_lock\":\"0\"}]";
	}

	/** Status 1 made, 2 already there, 3 no session, 4 not allowed, 5 no such parent folder. */
	private synchronized String createDir(Map<String, String> q) {
		String user = userOf(q), parent = q.getOrDefault("dest_path", ""), folder = q.getOrDefault("dest_folder", "");
		while (parent.length() > 1 && parent.endsWith("/"))
			parent = parent.substring(0, parent.length() - 1);
		String target = parent + "/" + folder;
		int status = user == null ? 3 : folder.isEmpty() || folder.contains("/") ? 4 : !folders.contains(parent) ? 5
				: folders.contains(target) ? 2 : 1;
		if (status == 1)
			folders.add(target);
		return doc(el("authPassed", user == null ? 0 : 1) + el("func", "createdir") + el("status", status));
	}

	private synchronized String domainIps(Map<String, String> q) {
		if (userOf(q) == null)
			return "{\"status\":3}";
		return "{\"status\":1,\"local_ip\":\"127.0.0.1\",\"local_ip_list\":\"127.0.0.1\",\"external_ip\":\"\","
				+ "\"mycloudnas_hn\":\"\",\"ddns_hn\":\"\"}";
	}
}
