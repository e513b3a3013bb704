// Stand-in part: the file formats of the NAS contacts server package: the multipart upload body,
// CSV (its own and Google's layout, with the import templates that map columns to contact
// fields) and vCard, read on import and written on export.
package stubs.mcs;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Pattern;

class McsCodec {
	/** Contact JSON names the server itself reads and writes. */
	static final String ID = "_id", FNAME = "fname", MNAME = "mname", LNAME = "lname", NICKNAME = "nickname",
			TITLE = "title", COMPANY = "company_name", NOTE = "note", LABEL = "label", VALUE = "value";
	static final String[] LISTS = {"phones", "emails", "addresses", "im", "events", "web_pages", "others", "attachments"};
	/** Field value of the column that carries the phone's own contact id (phone-book uploads). */
	static final String DEVICE_CONTACT_ID = "device_contact_id";
	static final String SEP = "|||";

	/** Import template: column label (or pattern) -> contact field. */
	static final class Template {
		final String id, key, name;
		final boolean isDefault;
		final int comparison;
		final String[][] columns; // {map_name, field_value, display_name}

		Template(String id, String key, String name, boolean isDefault, int comparison, String[][] columns) {
			this.id = id;
			this.key = key;
			this.name = name;
			this.isDefault = isDefault;
			this.comparison = comparison;
			this.columns = columns;
		}

		/** The field a column label maps to, or null. */
		String fieldFor(String label) {
			for (String[] c : columns)
				if (matches(c[0], label))
					return c[1];
			return null;
		}

		boolean hasField(String field) {
			for (String[] c : columns)
				if (c[1].equalsIgnoreCase(field))
					return true;
			return false;
		}

		boolean matches(String mapName, String label) {
			if (comparison == 1)
				return mapName.equals(label);
			return Pattern.compile(mapName, comparison == 3 ? Pattern.CASE_INSENSITIVE : 0).matcher(label).find();
		}
	}

	static final Template APP_CSV = new Template("5c1a00000000000000000001", "mycontact-csv", "Contacts CSV", true, 1,
			new String[][]{{"First Name", FNAME, "First name"}, {"Middle Name", MNAME, "Middle name"},
					{"Last Name", LNAME, "Last name"}, {"Nickname", NICKNAME, "Nickname"}, {"Title", TITLE, "Title"},
					{"Email-Home", "emails:HOME", "Email (home)"}, {"Email-Office", "emails:OFFICE", "Email (office)"},
					{"Email-Other", "emails:OTHER", "Email (other)"}, {"Phone-Home", "phones:HOME", "Phone (home)"},
					{"Phone-Office", "phones:OFFICE", "Phone (office)"}, {"Phone-Mobile", "phones:MOBILE", "Phone (mobile)"},
					{"Phone-Main", "phones:MAIN", "Phone (main)"}, {"Phone-Home Fax", "phones:HOME_FAX", "Phone (home fax)"},
					{"Phone-Business Fax", "phones:BUSINESS_FAX", "Phone (business fax)"},
					{"Phone-Other", "phones:OTHER", "Phone (other)"}, {"Company Name", COMPANY, "Company"},
					{"Address-Office", "addresses:OFFICE", "Address (office)"}, {"Address-Home", "addresses:HOME", "Address (home)"},
					{"Webpage", "web_pages:HOMEPAGE", "Web page"}, {"IM-Skype", "im:SKYPE", "IM (Skype)"},
					{"IM-Facebook", "im:FACEBOOK", "IM (Facebook)"}, {"IM-QQ", "im:QQ", "IM (QQ)"}, {"IM-Line", "im:LINE", "IM (Line)"},
					{"IM-Wechat", "im:WECHAT", "IM (WeChat)"}, {"IM-Yahoo", "im:YAHOO", "IM (Yahoo)"},
					{"IM-Gtalk", "im:GTALK", "IM (Gtalk)"}, {"IM-Custom:Type", "im#type", "IM (custom type)"},
					{"IM-Custom:Value", "im#value", "IM (custom value)"}, {"Date-Birthday", "events:BIRTHDAY", "Birthday"},
					{"Date-Anniversary", "events:ANNIVERSARY", "Anniversary"}, {"Date-Custom:Type", "events#type", "Date (custom type)"},
					{"Date-Custom:Value", "events#value", "Date (custom value)"}, {"Note", NOTE, "Note"},
					{"Custom:Type", "others#type", "Custom (type)"}, {"Custom:Value", "others#value", "Custom (value)"},
					{"Contact Id", DEVICE_CONTACT_ID, "Contact id"}, {"Updated On", "ignore", "Ignore"}});

	static final Template GOOGLE_CSV = new Template("5c1a00000000000000000002", "google-csv", "Google CSV", false, 3,
			new String[][]{{"^Name$", "ignore", "Ignore"}, {"^Given Name$", FNAME, "First name"}, {"^Additional Name$", MNAME, "Middle name"},
					{"^Family Name$", LNAME, "Last name"}, {"^Nickname$", NICKNAME, "Nickname"},
					{"^Organization \\d+ - Name$", COMPANY, "Company"}, {"^Organization \\d+ - Title$", TITLE, "Title"},
					{"^Notes$", NOTE, "Note"}, {"^E-mail \\d+ - Type$", "emails#type", "Email (type)"},
					{"^E-mail \\d+ - Value$", "emails#value", "Email (value)"}, {"^Phone \\d+ - Type$", "phones#type", "Phone (type)"},
					{"^Phone \\d+ - Value$", "phones#value", "Phone (value)"}, {"^Address \\d+ - Type$", "addresses#type", "Address (type)"},
					{"^Address \\d+ - Formatted$", "addresses#value", "Address (value)"},
					{"^Website \\d+ - Type$", "web_pages#type", "Web page (type)"}, {"^Website \\d+ - Value$", "web_pages#value", "Web page (value)"},
					{"^Event \\d+ - Type$", "events#type", "Date (type)"}, {"^Event \\d+ - Value$", "events#value", "Date (value)"},
					{"^IM \\d+ - Service$", "im#type", "IM (type)"}, {"^IM \\d+ - Value$", "im#value", "IM (value)"}});

	static final Template[] TEMPLATES = {APP_CSV, GOOGLE_CSV};

	static Template template(String idOrKey) {
		for (Template t : TEMPLATES)
			if (t.id.equals(idOrKey) || t.key.equals(idOrKey))
				return t;
		return null;
	}

	/** The template whose columns match most of the given header labels. */
	static Template bestTemplate(List<String> header) {
		Template best = APP_CSV;
		int bestCount = -1;
		for (Template t : TEMPLATES) {
			int n = 0;
			for (String label : header)
				if (t.fieldFor(label) != null)
					n++;
			if (n > bestCount) {
				best = t;
				bestCount = n;
			}
		}
		return best;
	}

	/** Default mapping of a header: each label to its template field, or "" (saved to the note). */
	static Map<String, String> defaultMapper(List<String> header) {
		Template t = bestTemplate(header);
		Map<String, String> mapper = new LinkedHashMap<>();
		for (String label : header) {
			String f = t.fieldFor(label);
			mapper.put(label, f == null ? "" : f);
		}
		return mapper;
	}

	// ---- multipart/form-data ----

	static final class Part {
		String name, filename;
		byte[] data;

		String text() {
			return new String(data, StandardCharsets.UTF_8);
		}
	}

	static Map<String, Part> multipart(String contentType, byte[] body) {
		Map<String, Part> parts = new LinkedHashMap<>();
		String boundary = null;
		for (String p : contentType.split(";")) {
			p = p.trim();
			if (p.toLowerCase(Locale.ROOT).startsWith("boundary="))
				boundary = p.substring(9).replace("\"", "");
		}
		if (boundary == null)
			return parts;
		String all = new String(body, StandardCharsets.ISO_8859_1);
		for (String chunk : all.split(Pattern.quote("--" + boundary), -1)) {
			if (chunk.startsWith("--") || chunk.trim().isEmpty())
				continue;
			if (chunk.startsWith("\r\n"))
				chunk = chunk.substring(2);
			int headEnd = chunk.indexOf("\r\n\r\n");
			if (headEnd < 0)
				continue;
			String head = chunk.substring(0, headEnd);
			String content = chunk.substring(headEnd + 4);
			if (content.endsWith("\r\n"))
				content = content.substring(0, content.length() - 2);
			Part part = new Part();
			part.name = param(head, "name");
			part.filename = param(head, "filename");
			part.data = content.getBytes(StandardCharsets.ISO_8859_1);
			if (part.name != null)
				parts.put(part.name, part);
		}
		return parts;
	}

	private static String param(String head, String key) {
		java.util.regex.Matcher m = Pattern.compile("[;\\s]" + key + "=\"([^\"]*)\"").matcher(head);
		return m.find() ? new String(m.group(1).getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8) : null;
	}

	// ---- CSV ----

	static List<List<String>> readCsv(String text, char delimiter) {
		if (text.startsWith("\uFEFF"))
			text = text.substring(1);
		List<List<String>> rows = new ArrayList<>();
		List<String> row = new ArrayList<>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false, any = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (quoted) {
				if (c == '"' && i + 1 < text.length() && text.charAt(i + 1) == '"') {
					cell.append('"');
					i++;
				} else if (c == '"')
					quoted = false;
				else
					cell.append(c);
			} else if (c == '"') {
				quoted = true;
				any = true;
			} else if (c == delimiter) {
				row.add(cell.toString());
				cell.setLength(0);
				any = true;
			} else if (c == '\n' || c == '\r') {
				if (c == '\r' && i + 1 < text.length() && text.charAt(i + 1) == '\n')
					i++;
				if (any || cell.length() > 0) {
					row.add(cell.toString());
					rows.add(row);
				}
				row = new ArrayList<>();
				cell.setLength(0);
				any = false;
			} else {
				cell.append(c);
				any = true;
			}
		}
		if (any || cell.length() > 0) {
			row.add(cell.toString());
			rows.add(row);
		}
		return rows;
	}

	static String csvCell(String s) {
		if (s == null || s.isEmpty())
			return "";
		if (s.contains(",") || s.contains("\"") || s.contains("\n") || s.contains("\r"))
			return "\"" + s.replace("\"", "\"\"") + "\"";
		return s;
	}

	/**
	 * One CSV row to a contact, by a mapping of column label to field value: a name field, a list
	 * and label ("phones:HOME"), a paired list column ("im#type" with "im#value"), "" to save the
	 * cell in the note, "ignore" or no entry to skip it. Values joined by "|||" become several
	 * entries. The phone's own contact id, if mapped, is returned in deviceId[0].
	 */
	static JsonObject rowToContact(List<String> header, List<String> row, Map<String, String> mapper, String[] deviceId) {
		JsonObject c = new JsonObject();
		Map<String, List<String>> types = new LinkedHashMap<>(), values = new LinkedHashMap<>();
		StringBuilder note = new StringBuilder();
		for (int i = 0; i < header.size() && i < row.size(); i++) {
			String label = header.get(i);
			String cell = row.get(i).trim();
			String field = mapper.get(label);
			if (field == null || field.equalsIgnoreCase("ignore"))
				continue;
			if (field.endsWith("#type") || field.endsWith("#value")) {
				String list = field.substring(0, field.indexOf('#'));
				Map<String, List<String>> target = field.endsWith("#type") ? types : values;
				target.computeIfAbsent(list, k -> new ArrayList<>()).addAll(split(cell));
				continue;
			}
			if (cell.isEmpty() || cell.equals("[]"))
				continue;
			if (field.equals(DEVICE_CONTACT_ID)) {
				if (deviceId != null)
					deviceId[0] = cell;
			} else if (field.contains(":") && isList(field.substring(0, field.indexOf(':')))) {
				for (String v : split(cell))
					addAux(c, field.substring(0, field.indexOf(':')), field.substring(field.indexOf(':') + 1), v);
			} else if (field.equals(FNAME) || field.equals(MNAME) || field.equals(LNAME) || field.equals(NICKNAME)
					|| field.equals(TITLE) || field.equals(COMPANY)) {
				c.addProperty(field, cell.replace(SEP, " "));
			} else if (field.equals(NOTE)) {
				note.insert(0, cell.replace(SEP, "\n") + (note.length() > 0 ? "\n" : ""));
			} else {
				note.append(note.length() > 0 ? "\n" : "").append(label).append(": ").append(cell);
			}
		}
		for (Map.Entry<String, List<String>> e : values.entrySet()) {
			List<String> t = types.getOrDefault(e.getKey(), new ArrayList<>());
			for (int i = 0; i < e.getValue().size(); i++) {
				String v = e.getValue().get(i);
				if (!v.isEmpty())
					addAux(c, e.getKey(), i < t.size() ? t.get(i) : "", v);
			}
		}
		if (note.length() > 0)
			c.addProperty(NOTE, note.toString());
		return c;
	}

	private static List<String> split(String cell) {
		List<String> out = new ArrayList<>();
		for (String s : cell.split(Pattern.quote(SEP), -1))
			out.add(s.trim());
		return out;
	}

	static boolean isList(String name) {
		for (String l : LISTS)
			if (l.equals(name))
				return true;
		return false;
	}

	static void addAux(JsonObject c, String list, String label, String value) {
		String l = label == null ? "" : label.replace("*", "").trim().toUpperCase(Locale.ROOT).replace(' ', '_');
		if (l.equals("WORK"))
			l = "OFFICE";
		if (l.isEmpty())
			l = "OTHER";
		if (!c.has(list))
			c.add(list, new JsonArray());
		JsonObject aux = new JsonObject();
		aux.addProperty(LABEL, l);
		aux.addProperty(VALUE, value);
		c.getAsJsonArray(list).add(aux);
	}

	static String str(JsonObject o, String key) {
		JsonElement e = o == null ? null : o.get(key);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static List<JsonObject> aux(JsonObject c, String list) {
		List<JsonObject> out = new ArrayList<>();
		JsonElement e = c.get(list);
		if (e != null && e.isJsonArray())
			for (JsonElement a : e.getAsJsonArray())
				if (a.isJsonObject())
					out.add(a.getAsJsonObject());
		return out;
	}

	/** Contacts in this server's own CSV layout (the columns of its default template). */
	static String writeAppCsv(List<JsonObject> contacts) {
		StringBuilder sb = new StringBuilder();
		String[][] cols = APP_CSV.columns;
		for (int i = 0; i < cols.length; i++)
			sb.append(i > 0 ? "," : "").append(csvCell(cols[i][0]));
		sb.append("\r\n");
		for (JsonObject c : contacts) {
			for (int i = 0; i < cols.length; i++) {
				String f = cols[i][1], v;
				if (f.contains(":")) {
					String list = f.substring(0, f.indexOf(':')), label = f.substring(f.indexOf(':') + 1);
					List<String> vs = new ArrayList<>();
					boolean paired = APP_CSV.hasField(list + "#value");
					for (JsonObject a : aux(c, list))
						if (label.equalsIgnoreCase(str(a, LABEL))
								|| (label.equals("OTHER") && !paired && !APP_CSV.hasField(list + ":" + str(a, LABEL))))
							vs.add(str(a, VALUE));
					v = String.join(SEP, vs);
				} else if (f.contains("#")) {
					String list = f.substring(0, f.indexOf('#'));
					List<String> vs = new ArrayList<>();
					for (JsonObject a : aux(c, list))
						if (!APP_CSV.hasField(list + ":" + str(a, LABEL)))
							vs.add(f.endsWith("#type") ? str(a, LABEL) : str(a, VALUE));
					v = String.join(SEP, vs);
				} else if (f.equals(DEVICE_CONTACT_ID)) {
					v = str(c, ID);
				} else {
					v = f.equals("ignore") ? str(c, "updated_on") : str(c, f);
				}
				sb.append(i > 0 ? "," : "").append(csvCell(v));
			}
			sb.append("\r\n");
		}
		return sb.toString();
	}

	/** Contacts in Google's CSV layout. */
	static String writeGoogleCsv(List<JsonObject> contacts) {
		String[][] lists = {{"emails", "E-mail", "Value"}, {"phones", "Phone", "Value"}, {"addresses", "Address", "Formatted"},
				{"web_pages", "Website", "Value"}, {"events", "Event", "Value"}, {"im", "IM", "Value"}};
		int[] max = new int[lists.length];
		for (JsonObject c : contacts)
			for (int i = 0; i < lists.length; i++)
				max[i] = Math.max(max[i], aux(c, lists[i][0]).size());
		List<String> head = new ArrayList<>(List.of("Name", "Given Name", "Additional Name", "Family Name", "Nickname",
				"Notes", "Organization 1 - Name", "Organization 1 - Title"));
		for (int i = 0; i < lists.length; i++)
			for (int n = 1; n <= Math.max(max[i], 1); n++) {
				head.add(lists[i][1] + " " + n + " - " + (lists[i][0].equals("im") ? "Service" : "Type"));
				head.add(lists[i][1] + " " + n + " - " + lists[i][2]);
			}
		StringBuilder sb = new StringBuilder();
		appendRow(sb, head);
		for (JsonObject c : contacts) {
			List<String> row = new ArrayList<>();
			row.add(fullName(c));
			for (String f : new String[]{FNAME, MNAME, LNAME, NICKNAME, NOTE, COMPANY, TITLE})
				row.add(str(c, f));
			for (int i = 0; i < lists.length; i++) {
				List<JsonObject> a = aux(c, lists[i][0]);
				for (int n = 0; n < Math.max(max[i], 1); n++) {
					row.add(n < a.size() ? capital(str(a.get(n), LABEL)) : "");
					row.add(n < a.size() ? str(a.get(n), VALUE) : "");
				}
			}
			appendRow(sb, row);
		}
		return sb.toString();
	}

	private static void appendRow(StringBuilder sb, List<String> row) {
		for (int i = 0; i < row.size(); i++)
			sb.append(i > 0 ? "," : "").append(csvCell(row.get(i)));
		sb.append("\r\n");
	}

	private static String capital(String s) {
		return s.isEmpty() ? s : s.charAt(0) + s.substring(1).toLowerCase(Locale.ROOT).replace('_', ' ');
	}

	static String fullName(JsonObject c) {
		StringBuilder sb = new StringBuilder();
		for (String f : new String[]{FNAME, MNAME, LNAME})
			if (!str(c, f).isEmpty())
				sb.append(sb.length() > 0 ? " " : "").append(str(c, f));
		return sb.toString();
	}

	// ---- vCard ----

	static String writeVcf(List<JsonObject> contacts) {
		StringBuilder sb = new StringBuilder();
		for (JsonObject c : contacts) {
			sb.append("BEGIN:VCARD\r\nVERSION:3.0\r\n");
			sb.append("N:").append(esc(str(c, LNAME))).append(';').append(esc(str(c, FNAME))).append(';')
					.append(esc(str(c, MNAME))).append(";;\r\n");
			sb.append("FN:").append(esc(fullName(c))).append("\r\n");
			if (!str(c, NICKNAME).isEmpty())
				sb.append("NICKNAME:").append(esc(str(c, NICKNAME))).append("\r\n");
			if (!str(c, COMPANY).isEmpty())
				sb.append("ORG:").append(esc(str(c, COMPANY))).append("\r\n");
			if (!str(c, TITLE).isEmpty())
				sb.append("TITLE:").append(esc(str(c, TITLE))).append("\r\n");
			String[][] props = {{"phones", "TEL"}, {"emails", "EMAIL"}, {"addresses", "ADR"}, {"web_pages", "URL"},
					{"im", "IMPP"}, {"events", "X-EVENT"}, {"others", "X-CUSTOM"}};
			for (String[] p : props)
				for (JsonObject a : aux(c, p[0])) {
					String v = esc(str(a, VALUE));
					if (p[1].equals("ADR"))
						v = ";;" + v + ";;;;";
					if (p[0].equals("events") && str(a, LABEL).equals("BIRTHDAY"))
						sb.append("BDAY:").append(v).append("\r\n");
					else
						sb.append(p[1]).append(";TYPE=").append(str(a, LABEL)).append(':').append(v).append("\r\n");
				}
			if (!str(c, NOTE).isEmpty())
				sb.append("NOTE:").append(esc(str(c, NOTE))).append("\r\n");
			sb.append("END:VCARD\r\n");
		}
		return sb.toString();
	}

	private static String esc(String s) {
		return s.replace("\\", "\\\\").replace("\n", "\\n").replace(",", "\\,").replace(";", "\\;");
	}

	private static String unesc(String s) {
		return s.replace("\\n", "\n").replace("\\N", "\n").replace("\\,", ",").replace("\\;", ";").replace("\\\\", "\\");
	}

	static List<JsonObject> readVcf(String text) {
		List<JsonObject> out = new ArrayList<>();
		JsonObject c = null;
		String unfolded = text.replace("\r\n ", "").replace("\r\n\t", "").replace("\n ", "").replace("\n\t", "");
		for (String line : unfolded.split("\r?\n")) {
			int colon = line.indexOf(':');
			if (colon < 0)
				continue;
			String head = line.substring(0, colon), value = line.substring(colon + 1);
			String[] params = head.split(";");
			String prop = params[0].toUpperCase(Locale.ROOT);
			if (prop.contains("."))
				prop = prop.substring(prop.indexOf('.') + 1);
			String type = "";
			for (int i = 1; i < params.length; i++) {
				String p = params[i].toUpperCase(Locale.ROOT);
				String t = p.startsWith("TYPE=") ? p.substring(5) : p.contains("=") ? "" : p;
				for (String one : t.split(","))
					if (!one.isEmpty() && !one.equals("PREF") && !one.equals("INTERNET") && !one.equals("VOICE"))
						type = one.equals("CELL") ? "MOBILE" : one;
			}
			if (prop.equals("BEGIN") && value.equalsIgnoreCase("VCARD")) {
				c = new JsonObject();
			} else if (c == null) {
				continue;
			} else if (prop.equals("END")) {
				out.add(c);
				c = null;
			} else if (prop.equals("N")) {
				String[] n = value.split("(?<!\\\\);", -1);
				if (n.length > 0 && !n[0].isEmpty())
					c.addProperty(LNAME, unesc(n[0]));
				if (n.length > 1 && !n[1].isEmpty())
					c.addProperty(FNAME, unesc(n[1]));
				if (n.length > 2 && !n[2].isEmpty())
					c.addProperty(MNAME, unesc(n[2]));
			} else if (prop.equals("FN") && !c.has(FNAME) && !c.has(LNAME)) {
				c.addProperty(FNAME, unesc(value));
			} else if (prop.equals("NICKNAME")) {
				c.addProperty(NICKNAME, unesc(value));
			} else if (prop.equals("ORG")) {
				c.addProperty(COMPANY, unesc(value.split("(?<!\\\\);")[0]));
			} else if (prop.equals("TITLE")) {
				c.addProperty(TITLE, unesc(value));
			} else if (prop.equals("NOTE")) {
				c.addProperty(NOTE, unesc(value));
			} else if (prop.equals("TEL")) {
				addAux(c, "phones", type, unesc(value));
			} else if (prop.equals("EMAIL")) {
				addAux(c, "emails", type, unesc(value));
			} else if (prop.equals("ADR")) {
				List<String> parts = new ArrayList<>();
				for (String p : value.split("(?<!\\\\);"))
					if (!p.trim().isEmpty())
						parts.add(unesc(p.trim()));
				addAux(c, "addresses", type, String.join(", ", parts));
			} else if (prop.equals("URL")) {
				addAux(c, "web_pages", type, unesc(value));
			} else if (prop.equals("BDAY")) {
				addAux(c, "events", "BIRTHDAY", unesc(value));
			} else if (prop.equals("IMPP") || prop.startsWith("X-SKYPE") || prop.equals("X-QQ") || prop.equals("X-GTALK")) {
				addAux(c, "im", prop.startsWith("X-") ? prop.substring(2) : type, unesc(value));
			} else if (prop.equals("X-EVENT") || prop.equals("X-ANNIVERSARY")) {
				addAux(c, "events", prop.equals("X-ANNIVERSARY") ? "ANNIVERSARY" : type, unesc(value));
			} else if (prop.equals("X-CUSTOM")) {
				addAux(c, "others", type, unesc(value));
			}
		}
		return out;
	}
}
