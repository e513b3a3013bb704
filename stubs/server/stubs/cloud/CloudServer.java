// Stand-in for the cloud sign-in and analytics services that the two VlinkController1_1 classes
// call (an outside service that can't be had). The app is pointed at it with the system property
// "cloud.site.url" = getUrl(). It issues access tokens for the client-credentials grant, keeps
// which tokens are valid, ends them on sign-out, and keeps every analytics batch posted with a
// valid token. A post with any other token is answered with the invalid-token code. Anything else
// the cloud offers (cloud ID sign-in, device lists) is answered 404 with an error code, which the
// app takes as a failed call.
package stubs.cloud;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

public class CloudServer {
	public static final int CODE_OK = 0;
	public static final int CODE_INVALID_ACCESS_TOKEN = 1013001;
	public static final int CODE_UNSUPPORTED_GRANT = 1013002;

	private final HttpServer server;
	private final Set<String> tokens = ConcurrentHashMap.newKeySet();
	private final BlockingQueue<String> batches = new LinkedBlockingQueue<>();

	private CloudServer() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		server.createContext("/oauth/token", this::token);
		server.createContext("/oauth/signout", this::signOut);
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

	/** Ends every token issued so far, as an expiry on the service would. */
	public void revokeTokens() {
		tokens.clear();
	}

	/** The next analytics batch accepted (its JSON body), or null after the timeout. */
	public String takeBatch(long timeoutMillis) throws InterruptedException {
		return batches.poll(timeoutMillis, TimeUnit.MILLISECONDS);
	}

	private void token(HttpExchange exchange) throws IOException {
		Map<String, String> form = parse(body(exchange));
		if (!"client_credentials".equals(form.get("grant_type"))) {
			reply(exchange, 400, "{\"code\":" + CODE_UNSUPPORTED_GRANT + ",\"message\":\"unsupported grant type\"}");
			return;
		}
		String token = UUID.randomUUID().toString();
		tokens.add(token);
		reply(exchange, 200, "{\"access_token\":\"" + token + "\",\"token_type\":\"bearer\",\"expires_in\":3600}");
	}

	private void signOut(HttpExchange exchange) throws IOException {
		tokens.remove(parse(body(exchange)).get("access_token"));
		reply(exchange, 200, "{\"code\":" + CODE_OK + "}");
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

	private static void reply(HttpExchange exchange, int status, String json) throws IOException {
		byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
		exchange.getResponseHeaders().set("Content-Type", "application/json");
		exchange.sendResponseHeaders(status, bytes.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(bytes);
		}
	}
}
