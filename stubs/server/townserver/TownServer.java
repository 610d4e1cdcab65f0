/*
 * Stand-in for the town's server, which can't be had here: a small HTTP server on the JDK that
 * serves the content in contenido.json beside it, the photos in img/, and the tapa API, whose
 * votes it keeps in memory while it runs. Start it alone from the project's root with
 *   java stubs/server/townserver/TownServer.java
 * The app's strings url_dominio, url_ciudad, url_acceso, base_url and api_base_url point at it.
 */
package townserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

public class TownServer {

	public static final int PORT = 8089;
	public static final Path DIR = Paths.get("stubs", "server");
	static final String CONTENIDO = "/sanjosedelvalle/app/contenido";
	static final String API = "/api/";

	/** Fields that the app reads as JSON text, not as nested JSON. */
	static final List<String> COMO_TEXTO = List.of("Galeria", "Video", "Contacto", "Otros_datos");

	private final Path datos;
	/** Votes by tapa id, then by device id. */
	private final Map<String, Map<String, Integer>> votos = new HashMap<>();

	TownServer(Path datos) {
		this.datos = datos;
	}

	public static void main(String[] args) throws IOException {
		start(PORT, DIR.resolve("contenido.json"));
		System.out.println("Town server on http://localhost:" + PORT);
	}

	/** Serves the content of the given data file on localhost at the given port. */
	public static HttpServer start(int port, Path datos) throws IOException {
		TownServer town = new TownServer(datos);
		HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		server.createContext("/", town::handle);
		server.start();
		return server;
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath();
		String method = ex.getRequestMethod();
		try {
			if (method.equals("POST") && path.equals(CONTENIDO)) {
				send(ex, 200, "application/json; charset=utf-8", contenido().getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("GET") && path.startsWith("/img/") && !path.contains("..")) {
				Path file = DIR.resolve(path.substring(1));
				if (Files.isRegularFile(file)) send(ex, 200, "image/png", Files.readAllBytes(file));
				else send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			} else if (method.equals("GET") && path.startsWith(API + "get-damas2/movil-id/")) {
				sendJson(ex, damas(path.substring((API + "get-damas2/movil-id/").length())));
			} else if (method.equals("POST") && path.equals(API + "votar-dama")) {
				String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
				sendJson(ex, votar(form(body)));
			} else {
				send(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
			}
		} catch (RuntimeException e) {
			send(ex, 500, "text/plain", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
		}
	}

	@SuppressWarnings("unchecked")
	private Map<String, Object> leer() throws IOException {
		return (Map<String, Object>) new Json(Files.readString(datos)).value();
	}

	/** Every sil* list of the data file, with the nested fields turned into JSON text. */
	@SuppressWarnings("unchecked")
	String contenido() throws IOException {
		Map<String, Object> out = new LinkedHashMap<>();
		for (Map.Entry<String, Object> e : leer().entrySet()) {
			if (!e.getKey().startsWith("sil")) continue;
			List<Object> items = new ArrayList<>();
			for (Object o : (List<Object>) e.getValue()) {
				Map<String, Object> item = new LinkedHashMap<>((Map<String, Object>) o);
				for (String campo : COMO_TEXTO) {
					Object v = item.get(campo);
					if (v instanceof Map || v instanceof List) item.put(campo, Json.write(v));
				}
				items.add(item);
			}
			out.put(e.getKey(), items);
		}
		return Json.write(out);
	}

	@SuppressWarnings("unchecked")
	private List<Map<String, Object>> tapas() throws IOException {
		return (List<Map<String, Object>>) (Object) leer().get("damas");
	}

	@SuppressWarnings("unchecked")
	synchronized Map<String, Object> damas(String movilId) throws IOException {
		List<Object> lista = new ArrayList<>();
		for (Map<String, Object> tapa : tapas()) {
			String id = String.valueOf(tapa.get("id"));
			Map<String, Integer> suyos = votos.getOrDefault(id, Map.of());
			Map<String, Object> d = new LinkedHashMap<>();
			d.put("id", id);
			d.put("nombre", tapa.get("nombre"));
			d.put("votable", String.valueOf(tapa.get("votable")));
			d.put("visiblepuntos", String.valueOf(tapa.get("visiblepuntos")));
			d.put("puntuacion", media(suyos.values()));
			d.put("numvotos", String.valueOf(suyos.size()));
			d.put("tuvoto", suyos.containsKey(movilId) ? String.valueOf(suyos.get(movilId)) : "");
			List<Object> fotos = new ArrayList<>();
			for (Object f : (List<Object>) tapa.get("fotos")) fotos.add(Map.of("foto", f));
			d.put("fotos", fotos);
			lista.add(d);
		}
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("status", "success");
		out.put("damas", lista);
		return out;
	}

	static String media(java.util.Collection<Integer> puntos) {
		if (puntos.isEmpty()) return "";
		double suma = 0;
		for (int p : puntos) suma += p;
		String media = String.format(Locale.ROOT, "%.1f", suma / puntos.size());
		return media.endsWith(".0") ? media.substring(0, media.length() - 2) : media;
	}

	synchronized Map<String, Object> votar(Map<String, String> campos) throws IOException {
		String damaId = campos.getOrDefault("damaId", ""), movilId = campos.getOrDefault("movilId", "");
		Map<String, Object> tapa = null;
		for (Map<String, Object> t : tapas()) {
			if (String.valueOf(t.get("id")).equals(damaId)) tapa = t;
		}
		if (tapa == null) return error("Tapa desconocida");
		if (!"true".equals(String.valueOf(tapa.get("votable")))) return error("La votación de esta tapa está cerrada");
		Map<String, Integer> suyos = votos.computeIfAbsent(damaId, k -> new LinkedHashMap<>());
		if (suyos.containsKey(movilId)) return error("Este dispositivo ya ha votado esta tapa");
		int puntos;
		try {
			puntos = Integer.parseInt(campos.getOrDefault("puntuacion", ""));
		} catch (NumberFormatException e) {
			return error("Puntuación no válida");
		}
		if (puntos < 1 || puntos > 5) return error("Puntuación no válida");
		suyos.put(movilId, puntos);
		return Map.of("status", "success");
	}

	private static Map<String, Object> error(String response) {
		Map<String, Object> out = new LinkedHashMap<>();
		out.put("status", "error");
		out.put("response", response);
		return out;
	}

	private static Map<String, String> form(String body) {
		Map<String, String> campos = new HashMap<>();
		for (String par : body.split("&")) {
			int igual = par.indexOf('=');
			if (igual > 0) {
				campos.put(URLDecoder.decode(par.substring(0, igual), StandardCharsets.UTF_8),
						URLDecoder.decode(par.substring(igual + 1), StandardCharsets.UTF_8));
			}
		}
		return campos;
	}

	private static void sendJson(HttpExchange ex, Object json) throws IOException {
		send(ex, 200, "application/json; charset=utf-8", Json.write(json).getBytes(StandardCharsets.UTF_8));
	}

	private static void send(HttpExchange ex, int status, String type, byte[] body) throws IOException {
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(status, body.length);
		try (OutputStream out = ex.getResponseBody()) {
			out.write(body);
		}
	}

	/** A small JSON reader and writer: objects, arrays, strings, numbers, true, false and null. */
	static class Json {
		private final String s;
		private int i;

		Json(String s) {
			this.s = s;
		}

		Object value() {
			skip();
			char c = s.charAt(i);
			if (c == '{') {
				Map<String, Object> map = new LinkedHashMap<>();
				i++;
				skip();
				if (s.charAt(i) == '}') { i++; return map; }
				do {
					skip();
					String key = string();
					skip();
					expect(':');
					map.put(key, value());
					skip();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != '}') throw new IllegalArgumentException("} expected at " + i);
				return map;
			}
			if (c == '[') {
				List<Object> list = new ArrayList<>();
				i++;
				skip();
				if (s.charAt(i) == ']') { i++; return list; }
				do {
					list.add(value());
					skip();
				} while (s.charAt(i++) == ',');
				if (s.charAt(i - 1) != ']') throw new IllegalArgumentException("] expected at " + i);
				return list;
			}
			if (c == '"') return string();
			int start = i;
			while (i < s.length() && "{}[],: \t\r\n".indexOf(s.charAt(i)) < 0) i++;
			String word = s.substring(start, i);
			if (word.equals("true") || word.equals("false")) return Boolean.valueOf(word);
			if (word.equals("null")) return null;
			return Double.valueOf(word);
		}

		private String string() {
			expect('"');
			StringBuilder b = new StringBuilder();
			for (char c = s.charAt(i++); c != '"'; c = s.charAt(i++)) {
				if (c == '\\') {
					char e = s.charAt(i++);
					switch (e) {
						case 'n': b.append('\n'); break;
						case 't': b.append('\t'); break;
						case 'r': b.append('\r'); break;
						case 'b': b.append('\b'); break;
						case 'f': b.append('\f'); break;
						case 'u': b.append((char) Integer.parseInt(s.substring(i, i + 4), 16)); i += 4; break;
						default: b.append(e);
					}
				} else {
					b.append(c);
				}
			}
			return b.toString();
		}

		private void expect(char c) {
			if (s.charAt(i++) != c) throw new IllegalArgumentException(c + " expected at " + (i - 1));
		}

		private void skip() {
			while (i < s.length() && Character.isWhitespace(s.charAt(i))) i++;
		}

		static String write(Object v) {
			StringBuilder b = new StringBuilder();
			write(v, b);
			return b.toString();
		}

		@SuppressWarnings("unchecked")
		private static void write(Object v, StringBuilder b) {
			if (v instanceof Map) {
				b.append('{');
				boolean first = true;
				for (Map.Entry<String, Object> e : ((Map<String, Object>) v).entrySet()) {
					if (!first) b.append(',');
					first = false;
					write(e.getKey(), b);
					b.append(':');
					write(e.getValue(), b);
				}
				b.append('}');
			} else if (v instanceof List) {
				b.append('[');
				for (int k = 0; k < ((List<Object>) v).size(); k++) {
					if (k > 0) b.append(',');
					write(((List<Object>) v).get(k), b);
				}
				b.append(']');
			} else if (v instanceof String) {
				b.append('"');
				for (char c : ((String) v).toCharArray()) {
					if (c == '"' || c == '\\') b.append('\\').append(c);
					else if (c < 0x20) b.append(String.format("\\u%04x", (int) c));
					else b.append(c);
				}
				b.append('"');
			} else if (v instanceof Double && (Double) v == Math.rint((Double) v)) {
				b.append(((Double) v).longValue());
			} else {
				b.append(v);
			}
		}
	}
}
