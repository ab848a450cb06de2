/*
 * Stand-in for the app's servers (part of MandiServer): one parsed HTTP request (host, method,
 * path, query, form or multipart fields, uploaded files, bearer token) and the ways to answer it.
 */
package mandi.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;

import java.io.IOException;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.Locale;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class HttpCall {

	/** A file part of a multipart body. */
	static final class Part {
		final String fileName;
		final byte[] data;

		Part(String fileName, byte[] data) {
			this.fileName = fileName;
			this.data = data;
		}
	}

	final HttpExchange exchange;
	final String method;
	final String host;
	final String path;
	final Map<String, String> query;
	/** Form fields, from a url-encoded body or the text parts of a multipart body. */
	final Map<String, String> form = new LinkedHashMap<>();
	final Map<String, Part> files = new LinkedHashMap<>();
	final byte[] body;

	HttpCall(HttpExchange exchange) throws IOException {
		this.exchange = exchange;
		method = exchange.getRequestMethod().toUpperCase(Locale.US);
		String hostHeader = exchange.getRequestHeaders().getFirst("Host");
		host = hostHeader == null ? "" : hostHeader.replaceFirst(":\\d+$", "").toLowerCase(Locale.US);
		path = exchange.getRequestURI().getRawPath();
		query = decodeForm(exchange.getRequestURI().getRawQuery());
		body = exchange.getRequestBody().readAllBytes();
		String type = header("Content-Type");
		if (type == null) {
			return;
		}
		if (type.startsWith("application/x-www-form-urlencoded")) {
			form.putAll(decodeForm(new String(body, StandardCharsets.UTF_8)));
		} else if (type.startsWith("multipart/")) {
			Matcher m = Pattern.compile("boundary=\"?([^\";]+)").matcher(type);
			if (m.find()) {
				parseMultipart(m.group(1));
			}
		}
	}

	String header(String name) {
		return exchange.getRequestHeaders().getFirst(name);
	}

	/** The token of an "Authorization: Bearer ..." header, or null. */
	String bearer() {
		String auth = header("Authorization");
		return auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;
	}

	/** A query or form value, "" when absent. */
	String param(String name) {
		String v = form.containsKey(name) ? form.get(name) : query.get(name);
		return v == null ? "" : v;
	}

	/** Values of indexed fields name[0], name[1], ... in index order. */
	java.util.List<String> indexed(String name) {
		java.util.List<String> values = new java.util.ArrayList<>();
		for (int i = 0; form.containsKey(name + "[" + i + "]"); i++) {
			values.add(form.get(name + "[" + i + "]"));
		}
		return values;
	}

	void json(int code, JsonElement json) throws IOException {
		send(code, "application/json; charset=utf-8", json.toString().getBytes(StandardCharsets.UTF_8));
	}

	/** A JSON object with one string field, e.g. {"messages": "..."}. */
	void json(int code, String key, String text) throws IOException {
		JsonObject o = new JsonObject();
		o.addProperty(key, text);
		json(code, o);
	}

	void send(int code, String type, byte[] data) throws IOException {
		exchange.getResponseHeaders().set("Content-Type", type);
		boolean head = method.equals("HEAD");
		exchange.sendResponseHeaders(code, head ? -1 : data.length == 0 ? -1 : data.length);
		if (!head && data.length > 0) {
			try (OutputStream out = exchange.getResponseBody()) {
				out.write(data);
			}
		}
		exchange.close();
	}

	/** Sends a file, honouring a single "Range: bytes=a-b" as media players ask for. */
	void file(String type, byte[] data) throws IOException {
		String range = header("Range");
		Matcher m = range == null ? null : Pattern.compile("bytes=(\\d*)-(\\d*)").matcher(range);
		exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
		if (m == null || !m.matches() || data.length == 0) {
			send(200, type, data);
			return;
		}
		int from = m.group(1).isEmpty() ? Math.max(0, data.length - Integer.parseInt(m.group(2))) : Integer.parseInt(m.group(1));
		int to = m.group(1).isEmpty() || m.group(2).isEmpty() ? data.length - 1 : Math.min(data.length - 1, Integer.parseInt(m.group(2)));
		if (from > to) {
			exchange.getResponseHeaders().set("Content-Range", "bytes */" + data.length);
			send(416, type, new byte[0]);
			return;
		}
		exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + data.length);
		send(206, type, Arrays.copyOfRange(data, from, to + 1));
	}

	static Map<String, String> decodeForm(String raw) {
		Map<String, String> out = new LinkedHashMap<>();
		if (raw == null || raw.isEmpty()) {
			return out;
		}
		for (String pair : raw.split("&")) {
			if (pair.isEmpty()) {
				continue;
			}
			int eq = pair.indexOf('=');
			String key = eq < 0 ? pair : pair.substring(0, eq);
			String value = eq < 0 ? "" : pair.substring(eq + 1);
			out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
		}
		return out;
	}

	private void parseMultipart(String boundary) {
		byte[] delimiter = ("--" + boundary).getBytes(StandardCharsets.ISO_8859_1);
		byte[] headerEnd = "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1);
		Pattern namePattern = Pattern.compile("(?<![A-Za-z])name=\"([^\"]*)\"");
		Pattern filePattern = Pattern.compile("filename=\"([^\"]*)\"");
		int at = indexOf(body, delimiter, 0);
		while (at >= 0) {
			int start = at + delimiter.length;
			if (start + 1 < body.length && body[start] == '-' && body[start + 1] == '-') {
				break; // closing delimiter
			}
			start += 2; // CRLF after the delimiter
			int next = indexOf(body, delimiter, start);
			int split = indexOf(body, headerEnd, start);
			if (next < 0 || split < 0 || split > next) {
				break;
			}
			String headers = new String(body, start, split - start, StandardCharsets.UTF_8);
			byte[] content = Arrays.copyOfRange(body, split + headerEnd.length, Math.max(split + headerEnd.length, next - 2));
			Matcher name = namePattern.matcher(headers);
			Matcher file = filePattern.matcher(headers);
			if (name.find()) {
				if (file.find()) {
					files.put(name.group(1), new Part(file.group(1), content));
				} else {
					form.put(name.group(1), new String(content, StandardCharsets.UTF_8));
				}
			}
			at = next;
		}
	}

	private static int indexOf(byte[] data, byte[] pattern, int from) {
		outer:
		for (int i = from; i <= data.length - pattern.length; i++) {
			for (int j = 0; j < pattern.length; j++) {
				if (data[i + j] != pattern[j]) {
					continue outer;
				}
			}
			return i;
		}
		return -1;
	}
}
