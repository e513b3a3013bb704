// Stand-in for the contacts server package that runs on the NAS: its REST API under
// /mcsapi/api/v1 (bearer token from /authenticate in the Authorization header, the "Highsecurity"
// secondary token for private contacts, every reply in the {status, status_code, message, data}
// envelope, status_code 10007 for an unknown or expired session) and, on the same port, its
// socket.io task events (McsTasks). Contacts, groups, trash, imports, exports, merge history,
// notifications, Google accounts and the high-security password are kept in memory.
// Run alone on 127.0.0.1: McsServer <port> <user>; in-process: new McsServer(user).start(0).
package stubs.mcs;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.TimeZone;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.function.Predicate;

import static stubs.mcs.McsCodec.*;

public class McsServer {
	public static final String BASE = "/mcsapi/api/v1";
	public static final int SESSION_EXPIRED = 10007, HIGH_SECURITY_REQUIRED = 10008, HIGH_SECURITY_NOT_SET = 10009,
			WRONG_HIGH_SECURITY = 10011, DUPLICATE_NAME = 10010, NO_CONTACTS_TO_EXPORT = 10023;
	static final String[] MODULES = {"all_contacts", "groups", "import_manager", "export_manager", "find_duplicate"};
	static final String[][] QUESTIONS = {{"SECURITY_Q_PET_NAME", "What is the name of your first pet?"},
			{"SECURITY_Q_FAVORITE_COLOR", "What is your favorite color?"}, {"SECURITY_Q_NICK_NAME", "What was your childhood nickname?"},
			{"SECURITY_Q_SPOUSE", "What is the name of your spouse or partner?"},
			{"SECURITY_Q_CHILDHOOD_FRIEND", "What is the name of your childhood best friend?"},
			{"SECURITY_Q_FIRST_JOB", "What was your first job?"}, {"SECURITY_Q_BORN", "In which city were you born?"},
			{"SECURITY_Q_FIRST_SCHOOL", "What was the name of your first school?"}};
	/** Keys of the app's ContactModel that are screen state, not contact data. */
	static final String[] SCREEN_KEYS = {"isChecked", "isHeader", "accounts"};
	static final String FAV = "is_favorite", LOCKED = "is_locked", ACTIVE = "is_active", UPDATED = "updated_on",
			CREATED = "created_on";

	private static final Gson GSON = new Gson();

	private static final class Group {
		final JsonObject json;
		final Set<String> members = new LinkedHashSet<>();

		Group(JsonObject json) {
			this.json = json;
		}
	}

	private static final class Merge {
		String id, baseId, createdOn;
		final List<String> childIds = new ArrayList<>(), restored = new ArrayList<>();
		final Map<String, JsonObject> snapshots = new LinkedHashMap<>();
	}

	private static final class Txn {
		String id, fileName, groupName, deviceId, deviceName;
		boolean vcf;
		String text;
		List<String> header = new ArrayList<>();
		List<List<String>> rows = new ArrayList<>();
	}

	private final String user;
	private volatile Predicate<String> sidCheck;
	private HttpServer http;
	private McsTasks tasks;
	private McsFront front;

	// the data, guarded by this
	private final Map<String, String> tokens = new HashMap<>();
	private final Set<String> secondaryTokens = new HashSet<>();
	private final Map<String, JsonObject> contacts = new LinkedHashMap<>();
	private final Map<String, Integer> usage = new HashMap<>();
	private final Set<String> mergedAway = new HashSet<>();
	private final Map<String, Group> groups = new LinkedHashMap<>();
	private final Map<String, String> phoneLinks = new HashMap<>();
	private final Map<String, String> lastSync = new HashMap<>();
	private final Map<String, Txn> txns = new HashMap<>();
	private final List<Merge> merges = new ArrayList<>();
	private final List<JsonObject> notifications = new ArrayList<>();
	private final Map<String, JsonObject> googleAccounts = new LinkedHashMap<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, Boolean> modules = new LinkedHashMap<>();
	private String hsPassword, hsQuestion, hsAnswer;
	private long nextId;

	public McsServer(String user) {
		this.user = user;
		for (String m : MODULES)
			modules.put(m, true);
	}

	public static void main(String[] args) throws Exception {
		int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
		McsServer server = new McsServer(args.length > 1 ? args[1] : "admin");
		System.out.println("Contacts server stand-in on http://127.0.0.1:" + server.start(port) + BASE);
		Thread.currentThread().join();
	}

	/** Starts on 127.0.0.1 at the port (0 for a free one) and returns the port. */
	public synchronized int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		http.createContext("/", this::handle);
		http.setExecutor(Executors.newCachedThreadPool(r -> {
			Thread t = new Thread(r, "mcs-http");
			t.setDaemon(true);
			return t;
		}));
		http.start();
		tasks = new McsTasks();
		int ioPort = tasks.start(this::isToken);
		front = new McsFront(port, http.getAddress().getPort(), ioPort);
		return front.getPort();
	}

	public synchronized void stop() {
		if (front != null)
			front.close();
		if (tasks != null)
			tasks.stop();
		if (http != null)
			http.stop(0);
	}

	public int getPort() {
		return front.getPort();
	}

	/** Plugs in the NAS session check for /authenticate; without one the configured user is accepted. */
	public void setSidCheck(Predicate<String> check) {
		sidCheck = check;
	}

	/** Ends every session, so the next call answers status_code 10007. */
	public synchronized void expireSessions() {
		tokens.clear();
		secondaryTokens.clear();
	}

	public synchronized void setModuleActive(String module, boolean active) {
		modules.put(module, active);
	}

	/** Milliseconds each step of a background task takes (0 by default). */
	public void setTaskStepDelay(long ms) {
		tasks.stepDelayMs = ms;
	}

	/** Waits until no background task is queued or running. */
	public boolean awaitTasks(long timeoutMs) {
		return tasks.await(timeoutMs);
	}

	/** Stores a file as an attachment of a contact; returns the name /download serves it under. */
	public synchronized String addAttachment(String contactId, String fileName, byte[] data) {
		JsonObject c = contacts.get(contactId);
		String stored = newId() + "_" + fileName;
		files.put("attachment/" + stored, data);
		if (!c.has("attachments"))
			c.add("attachments", new JsonArray());
		JsonObject aux = new JsonObject();
		aux.addProperty(ID, newId());
		aux.addProperty(LABEL, fileName);
		aux.addProperty(VALUE, stored);
		c.getAsJsonArray("attachments").add(aux);
		return stored;
	}

	/** A file the server made or keeps (type "export" or "attachment"), or null. */
	public synchronized byte[] getFile(String type, String name) {
		return files.get(type + "/" + name);
	}

	synchronized boolean isToken(String token) {
		return token != null && tokens.containsKey(token);
	}

	// ---- HTTP ----

	private final class Req {
		final String method;
		final String[] segs;
		final Map<String, String> query = new HashMap<>();
		final byte[] body;
		final HttpExchange ex;
		private JsonElement json;

		Req(HttpExchange ex) throws IOException {
			this.ex = ex;
			method = ex.getRequestMethod().toUpperCase(Locale.ROOT);
			String rest = ex.getRequestURI().getRawPath().substring(BASE.length());
			List<String> s = new ArrayList<>();
			for (String p : rest.split("/"))
				if (!p.isEmpty())
					s.add(decode(p));
			segs = s.toArray(new String[0]);
			String q = ex.getRequestURI().getRawQuery();
			if (q != null)
				for (String kv : q.split("&")) {
					int eq = kv.indexOf('=');
					if (!kv.isEmpty())
						query.put(decode(eq < 0 ? kv : kv.substring(0, eq)), eq < 0 ? "" : decode(kv.substring(eq + 1)));
				}
			body = ex.getRequestBody().readAllBytes();
		}

		boolean at(String m, String... pattern) {
			if (!method.equals(m) || segs.length != pattern.length)
				return false;
			for (int i = 0; i < pattern.length; i++)
				if (!pattern[i].equals("*") && !pattern[i].equals(segs[i]))
					return false;
			return true;
		}

		JsonObject obj() {
			JsonElement e = json();
			return e.isJsonObject() ? e.getAsJsonObject() : new JsonObject();
		}

		JsonElement json() {
			if (json == null) {
				String s = new String(body, StandardCharsets.UTF_8).trim();
				json = s.isEmpty() ? new JsonObject() : JsonParser.parseString(s);
			}
			return json;
		}

		String q(String key, String def) {
			String v = query.get(key);
			return v == null || v.isEmpty() ? def : v;
		}

		int qi(String key, int def) {
			try {
				return Integer.parseInt(q(key, "" + def).trim());
			} catch (NumberFormatException e) {
				return def;
			}
		}

		String header(String name) {
			String v = ex.getRequestHeaders().getFirst(name);
			return v == null ? "" : v.trim();
		}

		String bearer(String name) {
			String v = header(name);
			return v.toLowerCase(Locale.ROOT).startsWith("bearer ") ? v.substring(7).trim() : v;
		}
	}

	private static String decode(String s) {
		try {
			return URLDecoder.decode(s, "UTF-8");
		} catch (Exception e) {
			return s;
		}
	}

	private void handle(HttpExchange ex) throws IOException {
		Object reply;
		int code = 200;
		try {
			if (!ex.getRequestURI().getRawPath().startsWith(BASE)) {
				reply = fail(404, "Not found");
				code = 404;
			} else {
				reply = route(new Req(ex));
			}
		} catch (Exception e) {
			reply = fail(500, "Server error: " + e);
		}
		byte[] out;
		if (reply instanceof byte[]) {
			out = (byte[]) reply;
			ex.getResponseHeaders().set("Content-Type", "application/octet-stream");
		} else if (reply instanceof Integer) {
			code = (Integer) reply;
			out = new byte[0];
		} else {
			out = GSON.toJson((JsonElement) reply).getBytes(StandardCharsets.UTF_8);
			ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
		}
		ex.sendResponseHeaders(code, out.length == 0 ? -1 : out.length);
		try (OutputStream os = ex.getResponseBody()) {
			os.write(out);
		}
	}

	static JsonObject ok(Object data) {
		JsonObject o = new JsonObject();
		o.addProperty("status", true);
		o.addProperty("status_code", 200);
		o.addProperty("message", "Success");
		if (data != null)
			o.add("data", data instanceof JsonElement ? (JsonElement) data : GSON.toJsonTree(data));
		return o;
	}

	static JsonObject fail(int code, String message) {
		JsonObject o = new JsonObject();
		o.addProperty("status", false);
		o.addProperty("status_code", code);
		o.addProperty("message", message);
		return o;
	}

	private Object route(Req r) throws IOException {
		if (r.at("POST", "authenticate"))
			return authenticate(r.obj());
		if (r.at("GET", "download"))
			return download(r);
		if (!isToken(r.bearer("Authorization")))
			return fail(SESSION_EXPIRED, "Session expired, please log in again");
		if (r.at("POST", "imports") || r.at("POST", "imports", "phone"))
			return upload(r);
		synchronized (this) {
			return routeData(r);
		}
	}

	private Object routeData(Req r) {
		boolean hs = secondaryTokens.contains(r.bearer("Highsecurity"));
		if (r.at("GET", "general", "nas-details"))
			return nasDetails();
		if (r.at("GET", "contacts") || r.at("GET", "contacts", "search") || r.at("GET", "contact"))
			return listContacts(r, hs);
		if (r.at("POST", "contacts"))
			return ok(out(addContact(r.obj()), false));
		if (r.at("GET", "contacts", "duplicate-new"))
			return duplicates(r);
		if (r.at("POST", "contacts", "duplicateContacts"))
			return page(r, contactsOf(strings(r.obj(), "contact_id")));
		if (r.at("POST", "contacts", "merge-new"))
			return merge(r.json());
		if (r.at("GET", "contacts", "merge-history-new"))
			return mergeHistory(r);
		if (r.at("POST", "contacts", "restore-new"))
			return restore(r.obj());
		if (r.at("GET", "contacts", "mergedContacts", "*"))
			return mergedContacts(r);
		if (r.at("POST", "contacts", "batch_update"))
			return batchUpdate(r.obj());
		if (r.at("POST", "contacts", "batch_delete")) {
			for (String id : strings(r.obj(), "contact_ids"))
				purge(id);
			return ok(null);
		}
		if (r.at("POST", "contacts", "batch_insert"))
			return batchInsert(r.json());
		if (r.at("POST", "contacts", "add_usage")) {
			for (String id : strings(r.obj(), "ids"))
				if (contacts.containsKey(id))
					usage.merge(id, 1, Integer::sum);
			return ok(null);
		}
		if (r.at("POST", "contacts", "attachments", "delete"))
			return deleteAttachments(r.obj());
		if (r.at("POST", "contacts", "batch_group_status"))
			return groupStatus(strings(r.obj(), "contact_ids"));
		if (r.at("POST", "contacts", "tmp", "get_mapping"))
			return mapping(r.obj());
		if (r.at("GET", "contacts", "tmp", "header", "*"))
			return csvHeader(r.segs[3]);
		if (r.at("GET", "contacts", "tmp", "*"))
			return tmpRows(r);
		if (r.at("POST", "contacts", "tmp", "*", "import"))
			return importTxn(r.segs[2], r.obj());
		if (r.at("GET", "contacts", "*", "groups"))
			return groupList(r, contactGroups(r.segs[1]));
		if (r.at("GET", "contacts", "*")) {
			JsonObject c = contacts.get(r.segs[1]);
			return c == null || mergedAway.contains(r.segs[1]) ? fail(404, "Contact not found") : ok(out(c, true));
		}
		if (r.at("PUT", "contacts", "*"))
			return updateContact(r.segs[1], r.obj());
		if (r.at("DELETE", "contacts", "*"))
			return deleteContact(r.segs[1]);
		if (r.at("GET", "groups"))
			return groupList(r, new ArrayList<>(groups.values()));
		if (r.at("POST", "groups"))
			return addGroup(str(r.obj(), "name"));
		if (r.at("PUT", "groups", "*"))
			return renameGroup(r.segs[1], str(r.obj(), "name"));
		if (r.at("DELETE", "groups", "*"))
			return groups.remove(r.segs[1]) == null ? fail(404, "Group not found") : ok(null);
		if (r.at("GET", "question_list"))
			return questions();
		if (r.at("POST", "high_security", "set"))
			return setHighSecurity(r.obj());
		if (r.at("POST", "high_security", "reset"))
			return resetHighSecurity(r.obj());
		if (r.at("GET", "high_security", "question")) {
			JsonObject d = new JsonObject();
			d.addProperty("data", hsPassword == null ? "" : hsQuestion);
			return ok(d);
		}
		if (r.at("POST", "high_security", "get_token"))
			return secondaryToken(str(r.obj(), "high_security_password"));
		if (r.at("GET", "imports", "template"))
			return templates();
		if (r.at("GET", "imports", "last-sync", "*") || r.at("GET", "imports", "last-sync")) {
			String t = lastSync.get(r.segs.length > 2 ? r.segs[2] : "");
			JsonObject d = new JsonObject();
			if (t != null)
				d.addProperty("logged_on", t);
			return ok(t == null ? null : d);
		}
		if (r.at("GET", "imports", "google", "sync"))
			return ok(accountList());
		if (r.at("POST", "imports", "google", "sync")) {
			for (String id : strings(r.obj(), "ids"))
				googleAccounts.remove(id);
			return ok(accountList());
		}
		if (r.at("PUT", "imports", "google", "sync"))
			return updateAccount(r.obj());
		if (r.at("POST", "imports", "google", "syncnow"))
			return syncAccount(str(r.obj(), "id"));
		if (r.at("POST", "imports", "google", "contacts") || r.at("POST", "imports", "csv", "contacts"))
			return addAccount(r.obj(), r.segs[1].equals("google"));
		if (r.at("POST", "exports"))
			return export(r.obj());
		if (r.at("GET", "notifications"))
			return notificationList(r);
		if (r.at("POST", "notifications"))
			return updateNotifications(r.obj());
		return fail(404, "Not found: " + r.method + " " + String.join("/", r.segs));
	}

	// ---- helpers ----

	private synchronized String newId() {
		return String.format("%024x", 0x5e0000000000L + ++nextId);
	}

	private static String now() {
		SimpleDateFormat f = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSS'Z'", Locale.US);
		f.setTimeZone(TimeZone.getTimeZone("UTC"));
		return f.format(new Date());
	}

	private static boolean bool(JsonObject o, String key) {
		JsonElement e = o.get(key);
		return e != null && e.isJsonPrimitive() && (e.getAsJsonPrimitive().isBoolean() ? e.getAsBoolean()
				: e.getAsString().equals("true") || e.getAsString().equals("1"));
	}

	private static List<String> strings(JsonObject o, String key) {
		List<String> out = new ArrayList<>();
		JsonElement e = o.get(key);
		if (e != null && e.isJsonArray()) {
			for (JsonElement x : e.getAsJsonArray())
				if (x.isJsonPrimitive())
					out.add(x.getAsString());
		} else if (e != null && e.isJsonPrimitive()) {
			out.add(e.getAsString());
		}
		return out;
	}

	private JsonObject out(JsonObject c, boolean withUsage) {
		JsonObject o = c.deepCopy();
		if (withUsage)
			o.addProperty("usage", usage.getOrDefault(str(c, ID), 0));
		return o;
	}

	private JsonObject page(Req r, List<JsonObject> items) {
		int limit = r.qi("limit", 0), page = r.qi("page", 0);
		int from = limit > 0 ? Math.min(page * limit, items.size()) : 0;
		int to = limit > 0 ? Math.min(from + limit, items.size()) : items.size();
		JsonArray arr = new JsonArray();
		for (JsonObject o : items.subList(from, to))
			arr.add(o);
		JsonObject d = new JsonObject();
		d.add("data", arr);
		d.addProperty("total", items.size());
		return ok(d);
	}

	private List<JsonObject> contactsOf(List<String> ids) {
		List<JsonObject> out = new ArrayList<>();
		for (String id : ids)
			if (contacts.containsKey(id))
				out.add(out(contacts.get(id), false));
		return out;
	}

	private boolean visible(String id) {
		return contacts.containsKey(id) && !mergedAway.contains(id);
	}

	// ---- session, NAS details ----

	private Object authenticate(JsonObject body) {
		String sid = str(body, "sid"), name = str(body, "username");
		Predicate<String> check = sidCheck;
		boolean okay = check != null ? !sid.isEmpty() && check.test(sid) : user == null ? !name.isEmpty() : user.equals(name);
		if (!okay)
			return fail(401, "Authentication failed");
		String token = UUID.randomUUID().toString().replace("-", "");
		synchronized (this) {
			tokens.put(token, name);
		}
		JsonObject d = new JsonObject();
		d.addProperty("token", token);
		d.addProperty("username", name);
		return ok(d);
	}

	private Object nasDetails() {
		JsonObject supported = new JsonObject();
		for (Map.Entry<String, Boolean> m : modules.entrySet()) {
			JsonObject s = new JsonObject();
			s.addProperty(ACTIVE, m.getValue());
			supported.add(m.getKey(), s);
		}
		JsonObject d = new JsonObject();
		d.addProperty("Version", "5.1.0");
		d.addProperty("AppVersion", "1.3.0");
		d.add("module_supported", supported);
		return ok(d);
	}

	// ---- contacts ----

	private Object listContacts(Req r, boolean hs) {
		boolean lockedOnly = r.q(LOCKED, "").equals("true");
		if (lockedOnly && !hs)
			return fail(HIGH_SECURITY_REQUIRED, "High security token required");
		boolean trash = r.q(ACTIVE, "true").equals("false");
		boolean favOnly = r.q(FAV, "").equals("true") || r.q("is_favourite", "").equals("1");
		String group = r.q("group_id", "");
		String keyword = r.q("s", r.q("keyword", "")).toLowerCase(Locale.ROOT);
		String fieldList = r.q("search_in_fields", r.q("search_fields", "fname,lname,company_name,emails,phones,addresses,im"));
		String sortBy = r.q("sortby", r.q("sort_by", FNAME));
		boolean byUsage = sortBy.equals("usage");
		int order = r.q("sortorder", r.q("sord", "asc").equals("desc") ? "-1" : "1").equals("-1") ? -1 : 1;
		Group g = groups.get(group);
		List<JsonObject> found = new ArrayList<>();
		for (JsonObject c : contacts.values()) {
			String id = str(c, ID);
			if (mergedAway.contains(id) || bool(c, ACTIVE) == trash || (bool(c, LOCKED) && !hs) || (lockedOnly && !bool(c, LOCKED))
					|| (favOnly && !bool(c, FAV)) || (!group.isEmpty() && (g == null || !g.members.contains(id)))
					|| (byUsage && usage.getOrDefault(id, 0) == 0) || (!keyword.isEmpty() && !matches(c, keyword, fieldList)))
				continue;
			found.add(out(c, byUsage || r.q("show_usage", "").equals("true")));
		}
		String other = sortBy.equals(LNAME) ? FNAME : LNAME;
		Comparator<JsonObject> cmp = byUsage ? Comparator.comparingInt((JsonObject c) -> usage.getOrDefault(str(c, ID), 0))
				: Comparator.comparing((JsonObject c) -> str(c, sortBy).toLowerCase(Locale.ROOT))
						.thenComparing(c -> str(c, other).toLowerCase(Locale.ROOT));
		found.sort(order < 0 ? cmp.reversed() : cmp);
		return page(r, found);
	}

	private static boolean matches(JsonObject c, String keyword, String fieldList) {
		for (String f : fieldList.split(",")) {
			f = f.trim();
			if (isList(f)) {
				for (JsonObject a : aux(c, f))
					if (str(a, VALUE).toLowerCase(Locale.ROOT).contains(keyword))
						return true;
			} else if (str(c, f).toLowerCase(Locale.ROOT).contains(keyword)) {
				return true;
			}
		}
		return false;
	}

	/** Sets the given fields of a contact; lists replace the old ones, entries get ids. */
	private void apply(JsonObject c, JsonObject changes) {
		for (Map.Entry<String, JsonElement> e : changes.entrySet())
			if (!e.getKey().equals(ID) && !e.getKey().equals("usage"))
				c.add(e.getKey(), e.getValue().deepCopy());
		for (String k : SCREEN_KEYS)
			c.remove(k);
		for (String list : LISTS)
			for (JsonObject a : aux(c, list))
				if (str(a, ID).isEmpty())
					a.addProperty(ID, newId());
		c.addProperty(UPDATED, now());
	}

	private JsonObject addContact(JsonObject body) {
		JsonObject c = new JsonObject();
		String id = newId();
		c.addProperty(ID, id);
		c.addProperty(FAV, false);
		c.addProperty(LOCKED, false);
		c.addProperty(ACTIVE, true);
		c.addProperty(CREATED, now());
		apply(c, body);
		contacts.put(id, c);
		return c;
	}

	private Object updateContact(String id, JsonObject body) {
		JsonObject c = contacts.get(id);
		if (c == null || mergedAway.contains(id))
			return fail(404, "Contact not found");
		apply(c, body);
		return ok(out(c, true));
	}

	/** A contact goes to the trash; one already in the trash is deleted for good. */
	private Object deleteContact(String id) {
		JsonObject c = contacts.get(id);
		if (c == null || mergedAway.contains(id))
			return fail(404, "Contact not found");
		if (bool(c, ACTIVE)) {
			c.addProperty(ACTIVE, false);
			c.addProperty(UPDATED, now());
		} else {
			purge(id);
		}
		return ok(null);
	}

	private void purge(String id) {
		JsonObject c = contacts.remove(id);
		if (c == null)
			return;
		usage.remove(id);
		for (Group g : groups.values())
			g.members.remove(id);
		phoneLinks.values().removeIf(id::equals);
		for (JsonObject a : aux(c, "attachments"))
			files.remove("attachment/" + str(a, VALUE));
	}

	private Object batchUpdate(JsonObject body) {
		JsonObject changes = body.has("update_data") && body.get("update_data").isJsonObject()
				? body.getAsJsonObject("update_data") : new JsonObject();
		int n = 0;
		for (String id : strings(body, "contact_ids")) {
			JsonObject c = contacts.get(id);
			if (c == null)
				continue;
			n++;
			JsonObject plain = changes.deepCopy();
			if (plain.has("groups") && plain.get("groups").isJsonObject()) {
				JsonObject gs = plain.remove("groups").getAsJsonObject();
				for (String key : new String[]{"checked", "groups", "unchecked"})
					if (gs.has(key) && gs.get(key).isJsonArray())
						for (JsonElement e : gs.getAsJsonArray(key)) {
							Group g = groups.get(e.isJsonObject() ? str(e.getAsJsonObject(), "group_id") : e.getAsString());
							if (g != null && key.equals("unchecked"))
								g.members.remove(id);
							else if (g != null)
								g.members.add(id);
						}
			}
			apply(c, plain);
		}
		JsonObject d = new JsonObject();
		d.addProperty("count", n);
		return ok(d);
	}

	private Object batchInsert(JsonElement body) {
		JsonArray list = body.isJsonArray() ? body.getAsJsonArray() : new JsonArray();
		if (body.isJsonObject())
			for (String key : new String[]{"contacts", "data"})
				if (body.getAsJsonObject().has(key) && body.getAsJsonObject().get(key).isJsonArray())
					list = body.getAsJsonObject().getAsJsonArray(key);
		JsonArray added = new JsonArray();
		for (JsonElement e : list)
			if (e.isJsonObject())
				added.add(out(addContact(e.getAsJsonObject()), false));
		JsonObject d = new JsonObject();
		d.addProperty("count", added.size());
		d.add("data", added);
		return ok(d);
	}

	private Object deleteAttachments(JsonObject body) {
		JsonObject c = contacts.get(str(body, "contact_id"));
		if (c == null)
			return fail(404, "Contact not found");
		List<String> names = strings(body, "attachments");
		JsonArray keep = new JsonArray();
		for (JsonObject a : aux(c, "attachments")) {
			if (names.contains(str(a, VALUE)) || names.contains(str(a, ID)) || names.contains(str(a, LABEL)))
				files.remove("attachment/" + str(a, VALUE));
			else
				keep.add(a);
		}
		c.add("attachments", keep);
		c.addProperty(UPDATED, now());
		return ok(out(c, false));
	}

	// ---- groups ----

	private List<Group> contactGroups(String contactId) {
		List<Group> out = new ArrayList<>();
		for (Group g : groups.values())
			if (g.members.contains(contactId))
				out.add(g);
		return out;
	}

	private JsonObject groupJson(Group g) {
		JsonObject o = g.json.deepCopy();
		int n = 0;
		for (String id : g.members)
			if (visible(id) && bool(contacts.get(id), ACTIVE))
				n++;
		o.addProperty("contacts_count", n);
		return o;
	}

	private Object groupList(Req r, List<Group> list) {
		List<JsonObject> items = new ArrayList<>();
		for (Group g : list)
			items.add(groupJson(g));
		items.sort(Comparator.comparing(o -> str(o, "name").toLowerCase(Locale.ROOT)));
		return page(r, items);
	}

	private Group groupNamed(String name) {
		for (Group g : groups.values())
			if (str(g.json, "name").equalsIgnoreCase(name.trim()))
				return g;
		return null;
	}

	private Group createGroup(String name) {
		JsonObject o = new JsonObject();
		String id = newId();
		o.addProperty(ID, id);
		o.addProperty("name", name.trim());
		o.addProperty("user_id", user);
		o.addProperty(ACTIVE, true);
		o.addProperty(CREATED, now());
		o.addProperty(UPDATED, now());
		Group g = new Group(o);
		groups.put(id, g);
		return g;
	}

	private Object addGroup(String name) {
		if (name.trim().isEmpty())
			return fail(400, "Group name required");
		if (groupNamed(name) != null)
			return fail(DUPLICATE_NAME, "Group name already exists");
		return ok(groupJson(createGroup(name)));
	}

	private Object renameGroup(String id, String name) {
		Group g = groups.get(id);
		if (g == null)
			return fail(404, "Group not found");
		Group same = groupNamed(name);
		if (name.trim().isEmpty() || (same != null && same != g))
			return fail(DUPLICATE_NAME, "Group name already exists");
		g.json.addProperty("name", name.trim());
		g.json.addProperty(UPDATED, now());
		return ok(groupJson(g));
	}

	private Object groupStatus(List<String> ids) {
		JsonArray arr = new JsonArray();
		for (Group g : groups.values()) {
			JsonObject s = new JsonObject();
			s.addProperty("group_id", str(g.json, ID));
			s.addProperty("name", str(g.json, "name"));
			s.addProperty("checked", !ids.isEmpty() && g.members.containsAll(ids));
			arr.add(s);
		}
		return ok(arr);
	}

	// ---- duplicates and merges ----

	private Object duplicates(Req r) {
		Map<String, List<JsonObject>> byName = new LinkedHashMap<>();
		for (JsonObject c : contacts.values()) {
			String key = str(c, FNAME).trim().toLowerCase(Locale.ROOT) + "\n" + str(c, LNAME).trim().toLowerCase(Locale.ROOT);
			if (visible(str(c, ID)) && bool(c, ACTIVE) && !bool(c, LOCKED) && key.trim().length() > 0)
				byName.computeIfAbsent(key, k -> new ArrayList<>()).add(c);
		}
		List<JsonObject> items = new ArrayList<>();
		for (List<JsonObject> same : byName.values()) {
			if (same.size() < 2)
				continue;
			JsonObject name = new JsonObject();
			name.addProperty(FNAME, str(same.get(0), FNAME));
			name.addProperty(LNAME, str(same.get(0), LNAME));
			JsonArray ids = new JsonArray(), list = new JsonArray();
			for (JsonObject c : same) {
				ids.add(str(c, ID));
				list.add(out(c, false));
			}
			JsonObject d = new JsonObject();
			d.add(ID, name);
			d.addProperty(FNAME, str(name, FNAME));
			d.addProperty(LNAME, str(name, LNAME));
			d.addProperty("count", same.size());
			d.add("duplicate_id", ids);
			d.add("ids", ids.deepCopy());
			d.add("contacts", list);
			items.add(d);
		}
		items.sort(Comparator.comparing((JsonObject d) -> str(d, FNAME).toLowerCase(Locale.ROOT))
				.thenComparing(d -> str(d, LNAME).toLowerCase(Locale.ROOT)));
		return page(r, items);
	}

	/** Every array of two or more contact ids in the body is one merge, into its first contact. */
	private Object merge(JsonElement body) {
		List<List<String>> sets = new ArrayList<>();
		collectIdSets(body, sets);
		if (sets.isEmpty())
			return fail(400, "No contacts to merge");
		JsonArray done = new JsonArray();
		for (List<String> ids : sets) {
			ids.removeIf(id -> !visible(id));
			if (ids.size() < 2)
				continue;
			Merge m = new Merge();
			m.id = newId();
			m.baseId = ids.get(0);
			m.createdOn = now();
			JsonObject base = contacts.get(m.baseId);
			for (String id : ids.subList(1, ids.size())) {
				JsonObject child = contacts.get(id);
				m.childIds.add(id);
				m.snapshots.put(id, child.deepCopy());
				for (Map.Entry<String, JsonElement> e : child.entrySet()) {
					String k = e.getKey();
					if (isList(k)) {
						Set<String> have = new HashSet<>();
						for (JsonObject a : aux(base, k))
							have.add(str(a, VALUE).toLowerCase(Locale.ROOT));
						for (JsonObject a : aux(child, k))
							if (have.add(str(a, VALUE).toLowerCase(Locale.ROOT)))
								addAux(base, k, str(a, LABEL), str(a, VALUE));
					} else if (!base.has(k) || str(base, k).isEmpty()) {
						base.add(k, e.getValue().deepCopy());
					}
				}
				if (bool(child, FAV))
					base.addProperty(FAV, true);
				for (Group g : groups.values())
					if (g.members.contains(id))
						g.members.add(m.baseId);
				usage.merge(m.baseId, usage.getOrDefault(id, 0), Integer::sum);
				mergedAway.add(id);
			}
			apply(base, new JsonObject());
			merges.add(0, m);
			done.add(m.id);
		}
		if (done.size() == 0)
			return fail(400, "No contacts to merge");
		JsonObject d = new JsonObject();
		d.add("history_ids", done);
		return ok(d);
	}

	private void collectIdSets(JsonElement e, List<List<String>> sets) {
		if (e.isJsonObject()) {
			for (Map.Entry<String, JsonElement> x : e.getAsJsonObject().entrySet())
				collectIdSets(x.getValue(), sets);
		} else if (e.isJsonArray()) {
			List<String> ids = new ArrayList<>();
			for (JsonElement x : e.getAsJsonArray()) {
				if (x.isJsonPrimitive() && visible(x.getAsString()) && !ids.contains(x.getAsString()))
					ids.add(x.getAsString());
				else
					collectIdSets(x, sets);
			}
			if (ids.size() >= 2)
				sets.add(ids);
		}
	}

	private JsonObject mergeJson(Merge m) {
		JsonObject o = new JsonObject();
		o.addProperty(ID, m.id);
		JsonObject base = contacts.get(m.baseId);
		if (base != null)
			o.add("merged_contact", out(base, false));
		JsonArray kids = new JsonArray(), ids = new JsonArray(), restored = new JsonArray();
		for (JsonObject s : m.snapshots.values())
			kids.add(s.deepCopy());
		m.childIds.forEach(ids::add);
		m.restored.forEach(restored::add);
		o.add("contacts", kids);
		o.add("contact_ids", ids);
		o.add("restore_ids", restored);
		o.addProperty(CREATED, m.createdOn);
		return o;
	}

	private Object mergeHistory(Req r) {
		List<JsonObject> items = new ArrayList<>();
		for (Merge m : merges)
			items.add(mergeJson(m));
		return page(r, items);
	}

	private Object mergedContacts(Req r) {
		for (Merge m : merges)
			if (m.id.equals(r.segs[2])) {
				List<JsonObject> items = new ArrayList<>();
				for (JsonObject snap : m.snapshots.values())
					items.add(snap.deepCopy());
				return page(r, items);
			}
		return fail(404, "Merge not found");
	}

	/** Brings merged contacts back as they were before the merge. */
	private Object restore(JsonObject body) {
		JsonElement h = body.get("history");
		if (h == null || !h.isJsonArray())
			return fail(400, "history required");
		int n = 0;
		for (JsonElement e : h.getAsJsonArray()) {
			JsonObject one = e.getAsJsonObject();
			for (Merge m : merges)
				if (m.id.equals(str(one, "id")))
					for (String id : strings(one, "contact_ids"))
						if (m.childIds.contains(id) && !m.restored.contains(id) && contacts.containsKey(id)) {
							JsonObject snap = m.snapshots.get(id).deepCopy();
							snap.addProperty(UPDATED, now());
							contacts.put(id, snap);
							mergedAway.remove(id);
							m.restored.add(id);
							n++;
						}
		}
		JsonObject d = new JsonObject();
		d.addProperty("count", n);
		return n == 0 ? fail(400, "Nothing to restore") : ok(d);
	}

	// ---- high-security password ----

	private Object questions() {
		JsonArray arr = new JsonArray();
		for (int i = 0; i < QUESTIONS.length; i++) {
			JsonObject q = new JsonObject();
			q.addProperty(ID, String.format("%024x", 0x9a0000000000L + i + 1));
			q.addProperty("key", QUESTIONS[i][0]);
			q.addProperty("name", QUESTIONS[i][1]);
			arr.add(q);
		}
		return ok(arr);
	}

	private Object setHighSecurity(JsonObject b) {
		if (hsPassword != null)
			return fail(400, "High Security password is already set");
		String pw = str(b, "high_security_password"), q = str(b, "security_question"), a = str(b, "security_answer");
		if (pw.isEmpty() || q.isEmpty() || a.trim().isEmpty())
			return fail(400, "Password, question and answer are required");
		hsPassword = pw;
		hsQuestion = q;
		hsAnswer = a.trim();
		return ok(null);
	}

	private Object resetHighSecurity(JsonObject b) {
		if (hsPassword == null)
			return fail(HIGH_SECURITY_NOT_SET, "High Security password is not set");
		String nw = str(b, "new_high_security_password");
		if (nw.isEmpty())
			return fail(400, "New password required");
		if (b.has("old_high_security_password")) {
			if (!hsPassword.equals(str(b, "old_high_security_password")))
				return fail(WRONG_HIGH_SECURITY, "Wrong High Security password");
		} else if (!hsQuestion.equals(str(b, "security_question")) || !hsAnswer.equalsIgnoreCase(str(b, "security_answer").trim())) {
			return fail(WRONG_HIGH_SECURITY, "Wrong security answer");
		}
		hsPassword = nw;
		secondaryTokens.clear();
		return ok(null);
	}

	private Object secondaryToken(String password) {
		if (hsPassword == null)
			return fail(HIGH_SECURITY_NOT_SET, "High Security password is not set");
		if (!hsPassword.equals(password))
			return fail(WRONG_HIGH_SECURITY, "Wrong High Security password");
		String t = UUID.randomUUID().toString().replace("-", "");
		secondaryTokens.add(t);
		JsonObject d = new JsonObject();
		d.addProperty("secondary_token", t);
		return ok(d);
	}

	// ---- imports ----

	private Object templates() {
		JsonArray arr = new JsonArray();
		for (Template t : TEMPLATES) {
			JsonObject o = new JsonObject();
			o.addProperty(ID, t.id);
			o.addProperty("template_key", t.key);
			o.addProperty("template_name", t.name);
			o.addProperty("delimiter", ",");
			o.addProperty("__v", 0);
			JsonArray mapper = new JsonArray();
			for (String[] c : t.columns)
				mapper.add(mapper(c[0], c[2], c[1], t.comparison));
			o.add("mapper", mapper);
			o.addProperty("is_show", true);
			o.addProperty("is_default", t.isDefault);
			o.addProperty(ACTIVE, true);
			arr.add(o);
		}
		return ok(arr);
	}

	private static JsonObject mapper(String mapName, String display, String field, int comparison) {
		JsonObject m = new JsonObject();
		m.addProperty("map_name", mapName);
		m.addProperty("display_name", display);
		m.addProperty("field_value", field);
		m.addProperty("comparison_type", comparison);
		return m;
	}

	/** A CSV or vCard upload; a phone-book upload from an app of version 1.3 or later is imported at once. */
	private Object upload(Req r) {
		Map<String, Part> parts = McsCodec.multipart(r.header("Content-Type"), r.body);
		Part file = parts.get("import");
		if (file == null)
			return fail(400, "No file in the upload (part \"import\")");
		Txn t = new Txn();
		t.fileName = file.filename == null || file.filename.isEmpty() ? "import.csv" : file.filename;
		t.deviceId = parts.containsKey("device_id") ? parts.get("device_id").text().trim() : "";
		t.deviceName = parts.containsKey("device_name") ? parts.get("device_name").text().trim() : "";
		t.text = file.text();
		t.vcf = t.fileName.toLowerCase(Locale.ROOT).endsWith(".vcf") || t.text.trim().toUpperCase(Locale.ROOT).startsWith("BEGIN:VCARD");
		if (!t.vcf) {
			List<List<String>> rows = readCsv(t.text, ',');
			if (rows.isEmpty())
				return fail(400, "The file has no rows");
			t.header = rows.get(0);
			t.rows = rows.subList(1, rows.size());
		}
		String base = t.fileName.contains(".") ? t.fileName.substring(0, t.fileName.lastIndexOf('.')) : t.fileName;
		t.groupName = t.deviceId.isEmpty() ? base : t.deviceName.isEmpty() ? "Phone" : t.deviceName;
		int count = t.vcf ? readVcf(t.text).size() : t.rows.size();
		synchronized (this) {
			t.id = newId();
			txns.put(t.id, t);
			if (!t.deviceId.isEmpty() && version(r.header("qcontactz-version")) >= 1.3)
				startImport(t, null, t.groupName, true);
		}
		JsonObject d = new JsonObject();
		d.addProperty("group_name", t.groupName);
		d.addProperty("transaction_id", t.id);
		d.addProperty("contactcount", count);
		return ok(d);
	}

	private static double version(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (NumberFormatException e) {
			return 0;
		}
	}

	private Object tmpRows(Req r) {
		Txn t = txns.get(r.segs[2]);
		if (t == null)
			return fail(404, "Transaction not found");
		List<JsonObject> items = new ArrayList<>();
		if (t.vcf) {
			for (JsonObject c : readVcf(t.text))
				items.add(tmpRow(t.id, new ArrayList<>(c.keySet()), c.keySet().stream().map(k -> str(c, k)).toList()));
		} else {
			for (List<String> row : t.rows)
				items.add(tmpRow(t.id, t.header, row));
		}
		return page(r, items);
	}

	private static JsonObject tmpRow(String txn, List<String> header, List<String> row) {
		JsonArray values = new JsonArray();
		for (int i = 0; i < header.size(); i++) {
			JsonObject v = new JsonObject();
			v.addProperty(LABEL, header.get(i));
			v.addProperty(VALUE, i < row.size() ? row.get(i) : "");
			values.add(v);
		}
		JsonObject o = new JsonObject();
		o.addProperty("transaction_id", txn);
		o.add("tmp_data", values);
		return o;
	}

	private Object csvHeader(String txnId) {
		Txn t = txns.get(txnId);
		if (t == null)
			return fail(404, "Transaction not found");
		JsonArray arr = new JsonArray();
		for (Map.Entry<String, String> e : defaultMapper(t.header).entrySet()) {
			JsonObject h = new JsonObject();
			h.addProperty("map_name", e.getKey());
			h.addProperty("display_name", e.getKey());
			h.addProperty("field_value", e.getValue());
			arr.add(h);
		}
		return ok(arr);
	}

	/** The mapping of an upload's columns by one template (parsed by the app as a CSVData). */
	private Object mapping(JsonObject body) {
		Txn t = txns.get(str(body, "transaction_id"));
		Template tpl = template(str(body, "mapper_id"));
		if (t == null || tpl == null)
			return fail(404, "Transaction or template not found");
		JsonArray arr = new JsonArray();
		for (String label : t.header) {
			String f = tpl.fieldFor(label);
			arr.add(mapper(label, f == null ? "Save to Comment" : label, f == null ? "" : f, 1));
		}
		JsonObject o = ok(arr);
		o.addProperty(ID, tpl.id);
		o.addProperty("template_key", tpl.key);
		o.addProperty("template_name", tpl.name);
		o.addProperty("delimiter", ",");
		return o;
	}

	private Object importTxn(String txnId, JsonObject body) {
		Txn t = txns.get(txnId);
		if (t == null)
			return fail(404, "Transaction not found");
		Map<String, String> mapper = null;
		if (body.has("mapper") && body.get("mapper").isJsonObject()) {
			mapper = new LinkedHashMap<>();
			for (Map.Entry<String, JsonElement> e : body.getAsJsonObject("mapper").entrySet())
				mapper.put(e.getKey(), e.getValue().isJsonNull() ? "" : e.getValue().getAsString());
		}
		String delimiter = str(body, "delimiter");
		if (!t.vcf && delimiter.length() == 1 && delimiter.charAt(0) != ',') {
			List<List<String>> rows = readCsv(t.text, delimiter.charAt(0));
			t.header = rows.isEmpty() ? new ArrayList<>() : rows.get(0);
			t.rows = rows.isEmpty() ? rows : rows.subList(1, rows.size());
		}
		if (!str(body, "device_id").isEmpty())
			t.deviceId = str(body, "device_id");
		String group = str(body, "group_name").isEmpty() ? t.groupName : str(body, "group_name");
		Map<String, Object> task = startImport(t, mapper, group, bool(body, "is_from_phone") || !t.deviceId.isEmpty());
		JsonObject d = new JsonObject();
		d.addProperty("transaction_id", t.id);
		d.addProperty("group_name", group);
		d.addProperty("task_id", (String) task.get(McsTasks.ID));
		return ok(d);
	}

	/** Runs the import of an upload as a background task, into the named group. */
	private Map<String, Object> startImport(Txn t, Map<String, String> mapper, String groupName, boolean fromPhone) {
		txns.remove(t.id);
		List<JsonObject> parsed = new ArrayList<>();
		List<String> deviceIds = new ArrayList<>();
		if (t.vcf) {
			parsed.addAll(readVcf(t.text));
			parsed.forEach(c -> deviceIds.add(null));
		} else {
			Map<String, String> map = mapper != null ? mapper : defaultMapper(t.header);
			for (List<String> row : t.rows) {
				String[] dev = new String[1];
				JsonObject c = rowToContact(t.header, row, map, dev);
				if (c.size() > 0) {
					parsed.add(c);
					deviceIds.add(dev[0]);
				}
			}
		}
		String stamp = now();
		int steps = Math.min(parsed.size(), 10);
		String from = fromPhone ? (t.deviceName.isEmpty() ? "Phone" : t.deviceName) : t.fileName;
		return tasks.submit(fromPhone ? "phone-import" : "file-import", "Import " + from, t.fileName, from, null, steps, step -> {
			synchronized (McsServer.this) {
				Group g = groupName == null || groupName.trim().isEmpty() ? null
						: groupNamed(groupName) != null ? groupNamed(groupName) : createGroup(groupName);
				for (int i = step * parsed.size() / steps; i < (step + 1) * parsed.size() / steps; i++) {
					String link = deviceIds.get(i) == null || t.deviceId.isEmpty() ? null : t.deviceId + "\n" + deviceIds.get(i);
					String id = link == null ? null : phoneLinks.get(link);
					JsonObject c = id == null ? null : contacts.get(id);
					if (c != null) {
						for (String list : LISTS)
							c.remove(list);
						apply(c, parsed.get(i));
						c.addProperty(ACTIVE, true);
					} else {
						c = addContact(parsed.get(i));
						if (link != null)
							phoneLinks.put(link, str(c, ID));
					}
					if (g != null)
						g.members.add(str(c, ID));
				}
			}
		}, () -> {
			synchronized (McsServer.this) {
				if (fromPhone && !t.deviceId.isEmpty())
					lastSync.put(t.deviceId, stamp);
				notify("import", fromPhone ? "Phone" : "File", "Completed", from, parsed.size());
			}
		});
	}

	private void notify(String type, String subType, String status, String from, int count) {
		JsonObject n = new JsonObject();
		n.addProperty(ID, newId());
		n.addProperty("type", type);
		n.addProperty("sub_type", subType);
		n.addProperty("status", status);
		n.addProperty("import_from", from);
		n.addProperty("logged_on", now());
		n.addProperty("count", count);
		n.addProperty("read", false);
		notifications.add(0, n);
	}

	// ---- Google accounts (kept as given; the stand-in has no Google to fetch contacts from) ----

	private JsonArray accountList() {
		JsonArray arr = new JsonArray();
		for (JsonObject a : googleAccounts.values())
			arr.add(a.deepCopy());
		return arr;
	}

	private Object addAccount(JsonObject body, boolean keep) {
		String key = str(body, "auth_key");
		if (key.isEmpty())
			return fail(400, "auth_key required");
		String name = !str(body, "account_name").isEmpty() ? str(body, "account_name") : "Google account " + (googleAccounts.size() + 1);
		JsonObject a = new JsonObject();
		a.addProperty(ID, newId());
		a.addProperty("account_name", name);
		a.addProperty("last_sync_status", false);
		a.addProperty("trigger_break", "0");
		if (keep)
			googleAccounts.put(str(a, ID), a);
		runGoogleSync(a);
		return ok(a.deepCopy());
	}

	private Object updateAccount(JsonObject body) {
		JsonObject a = googleAccounts.get(str(body, "id"));
		if (a == null)
			return fail(404, "Account not found");
		a.addProperty("trigger_break", str(body, "trigger_break"));
		return ok(a.deepCopy());
	}

	private Object syncAccount(String id) {
		JsonObject a = googleAccounts.get(id);
		if (a == null)
			return fail(404, "Account not found");
		runGoogleSync(a);
		return ok(a.deepCopy());
	}

	private void runGoogleSync(JsonObject account) {
		String name = str(account, "account_name");
		// The step body is empty, so a sync in this stub fetches no contacts from Google, unlike
		// the server package it stands in for. The account is only marked synced at the current
		// time, with a Google import of 0 contacts logged.
		tasks.submit("google-import", "Import " + name, "", name, name, 1, step -> {
		}, () -> {
			synchronized (McsServer.this) {
				account.addProperty("last_sync_status", true);
				account.addProperty("last_sync", now());
				notify("import", "Google", "Completed", name, 0);
			}
		});
	}

	// ---- exports ----

	private Object export(JsonObject body) {
		List<String> types = strings(body, "export_type");
		if (types.isEmpty())
			return fail(400, "export_type required");
		List<String> ids = strings(body, "contact_ids"), groupIds = strings(body, "group_ids");
		boolean active = !body.has(ACTIVE) || bool(body, ACTIVE);
		List<JsonObject> chosen = new ArrayList<>();
		for (JsonObject c : contacts.values()) {
			String id = str(c, ID);
			boolean inGroup = groupIds.isEmpty();
			for (String gid : groupIds)
				inGroup |= groups.containsKey(gid) && groups.get(gid).members.contains(id);
			if (visible(id) && bool(c, ACTIVE) == active && bool(c, LOCKED) == bool(body, LOCKED)
					&& (!bool(body, FAV) || bool(c, FAV)) && (ids.isEmpty() || ids.contains(id)) && inGroup)
				chosen.add(c.deepCopy());
		}
		if (chosen.isEmpty())
			return fail(NO_CONTACTS_TO_EXPORT, "No contacts to export");
		chosen.sort(Comparator.comparing(c -> fullName(c).toLowerCase(Locale.ROOT)));
		String stamp = new SimpleDateFormat("yyyyMMdd_HHmmss", Locale.US).format(new Date());
		JsonArray names = new JsonArray();
		for (String type : types) {
			String name = "contacts_" + stamp + (type.equals("vcard") ? ".vcf" : type.equals("google-csv") ? "_google.csv" : ".csv");
			names.add(name);
			tasks.submit("export", "Export " + name, name, name, null, 1, step -> {
				String text = type.equals("vcard") ? writeVcf(chosen) : type.equals("google-csv") ? writeGoogleCsv(chosen) : writeAppCsv(chosen);
				synchronized (McsServer.this) {
					files.put("export/" + name, text.getBytes(StandardCharsets.UTF_8));
				}
			}, () -> {
				synchronized (McsServer.this) {
					notify("export", type, files.containsKey("export/" + name) ? "Completed" : "Failed", name, chosen.size());
				}
			});
		}
		JsonObject d = new JsonObject();
		d.add("files", names);
		d.addProperty("count", chosen.size());
		return ok(d);
	}

	private Object download(Req r) {
		if (!isToken(r.bearer("Authorization")))
			return 401;
		byte[] data;
		synchronized (this) {
			data = files.get(r.q("type", "attachment") + "/" + r.q("filename", ""));
		}
		return data == null ? (Object) 404 : data;
	}

	// ---- notifications ----

	private Object notificationList(Req r) {
		boolean unreadOnly = r.q("read", "").equals("false");
		String type = r.q("type", "");
		List<JsonObject> items = new ArrayList<>();
		for (JsonObject n : notifications)
			if ((!unreadOnly || !bool(n, "read")) && (type.isEmpty() || type.equals(str(n, "type"))))
				items.add(n.deepCopy());
		return page(r, items);
	}

	/** action "read" marks the notifications read, "delete" (or "clear") removes them. */
	private Object updateNotifications(JsonObject body) {
		List<String> ids = strings(body, "log_ids");
		boolean all = bool(body, "apply_all");
		String action = str(body, "action").toLowerCase(Locale.ROOT);
		boolean delete = action.equals("delete") || action.equals("clear") || action.equals("remove");
		if (!delete && !action.equals("read") && !action.equals("mark_read"))
			return fail(400, "Unknown action: " + action);
		notifications.removeIf(n -> delete && (all || ids.contains(str(n, ID))));
		for (JsonObject n : notifications)
			if (all || ids.contains(str(n, ID)))
				n.addProperty("read", true);
		return ok(null);
	}
}
