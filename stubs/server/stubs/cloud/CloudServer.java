// Stand-in for the cloud sign-in, device and analytics services that the two VlinkController1_1
// classes and the cloud ID sign-in page (QBU_QidLoginFragment) call (an outside service that can't
// be had). The app is pointed at it with the system property "cloud.site.url" = getUrl(). It keeps
// cloud accounts (cloud ID, password) and the NAS devices registered to them (addDevice). The sign-in
// page (/mobilesignin, /v2/mobilesignin) is a form for the cloud ID and password; with the right pair
// it redirects to the redirect_uri named in its state, with access_token and refresh_token after a
// "#", and with a wrong pair it shows the form again with a message (401). The account's tokens
// answer /oauth/tokeninfo and /v1.2/me, the device lists /v1.1/device and /v1.1/device/sharedtome,
// /v1.1/device/search?device_name= and /v1.1/device/<id>/network (LAN address and web-administration
// port). /oauth/token issues tokens for the client-credentials and refresh-token grants; sign-out
// ends a token. Analytics batches posted with a client-credentials token are kept. A request with
// any other token is answered with the invalid-token code.
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CloudServer {
	public static final int CODE_OK = 0;
	public static final int CODE_INVALID_ACCESS_TOKEN = 1013001;
	public static final int CODE_UNSUPPORTED_GRANT = 1013002;
	public static final int CODE_INVALID_REFRESH_TOKEN = 1013003;
	public static final int CODE_NO_SUCH_DEVICE = 1020001;
	public static final String WRONG_PAIR = "The cloud ID or password is incorrect.";

	private static final class Account {
		final String cloudId, password, userId;

		Account(String cloudId, String password) {
			this.cloudId = cloudId;
			this.password = password;
			this.userId = UUID.nameUUIDFromBytes(cloudId.getBytes(StandardCharsets.UTF_8)).toString();
		}
	}

	private static final class Device {
		final String id = UUID.randomUUID().toString();
		final Account owner;
		final String name, model, displayModel, mac, lanIp;
		final int port;

		Device(Account owner, String name, String model, String displayModel, String mac, String lanIp, int port) {
			this.owner = owner;
			this.name = name;
			this.model = model;
			this.displayModel = displayModel;
			this.mac = mac;
			this.lanIp = lanIp;
			this.port = port;
		}
	}

	private final HttpServer server;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final Map<String, Account> accounts = new ConcurrentHashMap<>();
	private final Map<String, Account> accessTokens = new ConcurrentHashMap<>();
	private final Map<String, Account> refreshTokens = new ConcurrentHashMap<>();
	private final List<Device> devices = new CopyOnWriteArrayList<>();
	private final BlockingQueue<String> batches = new LinkedBlockingQueue<>();

	private CloudServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/mobilesignin", this::signIn);
		server.createContext("/v2/mobilesignin", this::signIn);
		server.createContext("/oauth/token", this::token);
		server.createContext("/oauth/signout", this::signOut);
		server.createContext("/oauth/tokeninfo", this::tokenInfo);
		server.createContext("/v1.2/me", this::me);
		server.createContext("/v1.1/device", this::device);
		server.createContext("/v1/record/", this::record);
		server.createContext("/", exchange -> reply(exchange, 404, "{\"code\":404,\"message\":\"not offered by this stand-in\"}"));
		server.start();
	}

	public static CloudServer start() throws IOException {
		return new CloudServer();
	}

	public String getUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort();
	}

	public void stop() {
		server.stop(0);
	}

	/** Opens a cloud account that signs in with the cloud ID (an e-mail address) and password. */
	public CloudServer addAccount(String cloudId, String password) {
		accounts.put(cloudId, new Account(cloudId, password));
		return this;
	}

	/**
	 * Registers a NAS to the account: its device name, model, MAC and the LAN address and port of its
	 * web administration.
	 */
	public CloudServer addDevice(String cloudId, String name, String model, String displayModel, byte[] mac, String lanIp, int port) {
		StringBuilder text = new StringBuilder();
		for (byte b : mac) {
			text.append(text.length() > 0 ? ":" : "").append(String.format("%02X", b));
		}
		devices.add(new Device(accounts.get(cloudId), name, model, displayModel, text.toString(), lanIp, port));
		return this;
	}

	/** Ends every token issued so far, as an expiry on the service would. */
	public void revokeTokens() {
		tokens.clear();
		accessTokens.clear();
	}

	/** The next analytics batch accepted (its JSON body), or null after the timeout. */
	public String takeBatch(long timeoutMillis) throws InterruptedException {
		return batches.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	/**
	 * GET: the sign-in form. POST: checks the pair; the right one is sent on to the redirect_uri that
	 * the state (an /oauth/auth request, URL-encoded) names, with the account's new tokens.
	 */
	private void signIn(HttpExchange exchange) throws IOException {
		Map<String, String> query = parse(exchange.getRequestURI().getRawQuery());
		if (!"POST".equals(exchange.getRequestMethod())) {
			page(exchange, 200, query.get("state"), query.getOrDefault("email", ""), "");
			return;
		}
		Map<String, String> form = parse(body(exchange));
		String state = form.get("state");
		Map<String, String> auth = parse(state == null ? null : URI.create(state).getRawQuery());
		Account account = accounts.get(form.getOrDefault("email", ""));
		if (account == null || !account.password.equals(form.get("password"))) {
			page(exchange, 401, state, form.getOrDefault("email", ""), WRONG_PAIR);
			return;
		}
		// Any client_id and redirect_uri are taken: neither is checked against a registered
		// client.
		if (!"token".equals(auth.get("response_type")) || auth.get("redirect_uri") == null || auth.get("client_id") == null) {
			reply(exchange, 400, "{\"code\":400,\"message\":\"the state names no client, redirect or token response\"}");
			return;
		}
		// Access tokens never lapse despite expires_in=3600; only signOut or revokeTokens ends
		// them.
		String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
		accessTokens.put(access, account);
		refreshTokens.put(refresh, account);
		exchange.getResponseHeaders().set("Location", auth.get("redirect_uri") + "#access_token=" + access
				+ "&refresh_token=" + refresh + "&token_type=bearer&expires_in=3600");
		exchange.sendResponseHeaders(302, -1);
		exchange.close();
	}

	private static void page(HttpExchange exchange, int status, String state, String email, String message) throws IOException {
		String html = "<html><body><h1>Sign in with your cloud ID</h1>"
				+ (message.isEmpty() ? "" : "<p class=\"error\">" + escape(message) + "</p>")
				+ "<form method=\"post\" action=\"" + exchange.getRequestURI().getPath() + "\">"
				+ "<input type=\"hidden\" name=\"state\" value=\"" + escape(state == null ? "" : state) + "\">"
				+ "<input type=\"email\" name=\"email\" value=\"" + escape(email) + "\">"
				+ "<input type=\"password\" name=\"password\">"
				+ "<button type=\"submit\">Sign in</button></form></body></html>";
		byte[] bytes = html.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}

	private void token(HttpExchange exchange) throws IOException {
		Map<String, String> form = parse(body(exchange));
		if ("refresh_token".equals(form.get("grant_type"))) {
			Account account = refreshTokens.remove(form.getOrDefault("refresh_token", ""));
			if (account == null) {
				reply(exchange, 400, "{\"code\":" + CODE_INVALID_REFRESH_TOKEN + ",\"message\":\"invalid refresh token\"}");
				return;
			}
			String access = UUID.randomUUID().toString(), refresh = UUID.randomUUID().toString();
			accessTokens.put(access, account);
			refreshTokens.put(refresh, account);
			reply(exchange, 200, "{\"access_token\":\"" + access + "\",\"refresh_token\":\"" + refresh
					+ "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
			return;
		}
		if (!"client_credentials".equals(form.get("grant_type"))) {
			reply(exchange, 400, "{\"code\":" + CODE_UNSUPPORTED_GRANT + ",\"message\":\"unsupported grant type\"}");
			return;
		}
		// No client_id or secret is checked, though the client-credentials grant calls for client
		// authentication.
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		reply(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
	}

	private void signOut(HttpExchange exchange) throws IOException {
		String token = parse(body(exchange)).get("access_token");
		if (token != null) {
			tokens.remove(token);
			accessTokens.remove(token);
		}
		reply(exchange, 200, "{\"code\":" + CODE_OK + "}");
	}

	/** The account an access token (in the query) belongs to, or null after answering the invalid-token code. */
	private Account account(HttpExchange exchange) throws IOException {
		Account account = accessTokens.get(parse(exchange.getRequestURI().getRawQuery()).getOrDefault("access_token", ""));
		if (account == null) {
			reply(exchange, 401, "{\"code\":" + CODE_INVALID_ACCESS_TOKEN + ",\"message\":\"invalid access token\"}");
		}
		return account;
	}

	private void tokenInfo(HttpExchange exchange) throws IOException {
		Account account = account(exchange);
		if (account != null) {
			reply(exchange, 200, "{\"user_id\":\"" + account.userId + "\",\"user\":{\"email\":\"" + account.cloudId
					+ "\",\"display_name\":\"" + account.cloudId + "\"},\"expires_in\":3600}");
		}
	}

	private void me(HttpExchange exchange) throws IOException {
		Account account = account(exchange);
		if (account != null) {
			reply(exchange, 200, "{\"code\":" + CODE_OK + ",\"result\":{\"user_id\":\"" + account.userId
					+ "\",\"display_name\":\"" + account.cloudId + "\",\"emails\":[{\"email\":\"" + account.cloudId
					+ "\",\"is_primary\":true,\"is_verified\":true}],\"phones\":[]}}");
		}
	}

	/**
	 * /v1.1/device (the account's own devices), /v1.1/device/sharedtome (devices shared to it: none
	 * here, as the stand-in keeps no sharing), /v1.1/device/search?device_name= and
	 * /v1.1/device/<id>/network.
	 */
	private void device(HttpExchange exchange) throws IOException {
		Account account = account(exchange);
		if (account == null) {
			return;
		}
		String path = exchange.getRequestURI().getPath();
		List<String> found = new ArrayList<>();
		if (path.equals("/v1.1/device") || path.equals("/v1.1/device/")) {
			for (Device device : devices) {
				if (device.owner == account) {
					found.add(listed(device));
				}
			}
		} else if (path.equals("/v1.1/device/search")) {
			String name = parse(exchange.getRequestURI().getRawQuery()).getOrDefault("device_name", "");
			for (Device device : devices) {
				if (device.owner == account && device.name.equalsIgnoreCase(name)) {
					found.add("{\"device_id\":\"" + device.id + "\",\"device_name\":\"" + device.name + "\"}");
				}
			}
		} else if (path.startsWith("/v1.1/device/") && path.endsWith("/network")) {
			String id = path.substring("/v1.1/device/".length(), path.length() - "/network".length());
			for (Device device : devices) {
				if (device.owner == account && device.id.equals(id)) {
					reply(exchange, 200, "{\"code\":" + CODE_OK + ",\"result\":{\"resources\":[{\"type\":\"lan_ip\",\"protocol\":\"http\",\"ipv4\":\""
							+ device.lanIp + "\",\"port\":" + device.port + "}]}}");
					return;
				}
			}
			reply(exchange, 404, "{\"code\":" + CODE_NO_SUCH_DEVICE + ",\"message\":\"no such device\"}");
			return;
		} else if (!path.equals("/v1.1/device/sharedtome")) {
			reply(exchange, 404, "{\"code\":404,\"message\":\"not offered by this stand-in\"}");
			return;
		}
		reply(exchange, 200, "{\"code\":" + CODE_OK + ",\"result\":[" + String.join(",", found) + "]}");
	}

	private static String listed(Device device) {
		return "{\"device_id\":\"" + device.id + "\",\"device_name\":\"" + device.name + "\",\"info\":{\"fw_model_name\":\""
				+ device.model + "\",\"model_name\":\"" + device.displayModel + "\",\"mac_address\":\"" + device.mac
				+ "\",\"lan_ips\":[{\"ipv4\":\"" + device.lanIp + "\"}],\"wan_ips\":[]},\"local_services\":[{\"service_name\":"
				+ "\"WebAdministration\",\"protocol\":\"http\",\"internal_port\":" + device.port + ",\"external_port\":" + device.port + "}]}";
	}

	private void record(HttpExchange exchange) throws IOException {
		String body = body(exchange);
		if (!tokens.contains(parse(exchange.getRequestURI().getRawQuery()).get("access_token"))) {
			reply(exchange, 400, "{\"code\":" + CODE_INVALID_ACCESS_TOKEN + ",\"message\":\"invalid access token\"}");
			return;
		}
		batches.add(body);
		reply(exchange, 200, "{\"code\":" + CODE_OK + "}");
	}

	private static String body(HttpExchange exchange) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		try (InputStream in = exchange.getRequestBody()) {
			in.transferTo(out);
		}
		return out.toString(StandardCharsets.UTF_8);
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> map = new HashMap<>();
		if (query == null) {
			return map;
		}
		for (String pair : query.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), StandardCharsets.UTF_8),
						URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
			}
		}
		return map;
	}

	private static String escape(String text) {
		return text.replace("&", "&amp;").replace("\"", "&quot;").replace("<", "&lt;");
	}

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
