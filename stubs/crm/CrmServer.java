// Stand-in for the CRM server that the app reports calls to (the real one can't be had here): it answers caller lookups
// from a contacts file and keeps the calls and recordings it receives in memory. Run: java stubs/crm/CrmServer.java PORT CONTACTS.json
package crm;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public final class CrmServer {
    /** The calls received, by client_uuid. */
    public final Map<String, Map<String, Object>> calls = new ConcurrentHashMap<>();
    /** The recordings received, by client_uuid. */
    public final Map<String, byte[]> recordings = new ConcurrentHashMap<>();
    public final List<Map<String, Object>> contacts;
    public final HttpServer http;

    public static void main(String[] args) throws IOException {
        CrmServer server = new CrmServer(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("CRM stand-in on port " + server.http.getAddress().getPort());
    }

    /**
     * Starts on 127.0.0.1; port 0 takes a free one.
     */
    public CrmServer(int port, Path contactsFile) throws IOException {
        this.contacts = (List<Map<String, Object>>) new Json(Files.readString(contactsFile)).value();
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.http.createContext("/calls", this::handle);
        this.http.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        int code = 200;
        Object answer = Map.of("ok", true);
        if (method.equals("GET") && path.equals("/calls/lookup")) {
            String raw = exchange.getRequestURI().getRawQuery();
            String query = raw != null && raw.startsWith("q=") ? URLDecoder.decode(raw.substring(2), StandardCharsets.UTF_8) : "";
            answer = lookup(query);
            code = answer == null ? 404 : 200;
        } else if (method.equals("GET") && path.equals("/calls/contacts")) {
            answer = this.contacts;
        } else if (method.equals("POST") && path.equals("/calls")) {
            Map<String, Object> call = (Map<String, Object>) new Json(new String(body, StandardCharsets.UTF_8)).value();
            this.calls.put(String.valueOf(call.get("client_uuid")), call);
        } else if (method.equals("POST") && path.matches("/calls/[^/]+/recording")) {
            this.recordings.put(path.split("/")[2], body);
        } else {
            code = 404;
        }
        System.out.println(method + " " + exchange.getRequestURI() + " " + body.length + " bytes -> " + code);
        byte[] out = (answer == null ? "{}" : Json.write(answer)).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /**
     * Text of 6 or more digits matches a phone ending in its last digits, up to 10; other text
     * matches a name, ignoring case.
     */
    private Map<String, Object> lookup(String query) {
        String digits = query.replaceAll("[^0-9]", "");
        for (Map<String, Object> contact : this.contacts) {
            String phone = String.valueOf(contact.get("phone")).replaceAll("[^0-9]", "");
            if (digits.length() >= 6 ? phone.endsWith(digits.substring(Math.max(0, digits.length() - 10)))
                    : String.valueOf(contact.get("name")).equalsIgnoreCase(query.trim())) {
                return contact;
            }
        }
        return null;
    }

    /** Just enough JSON for the contacts file and the calls: objects, arrays, strings, numbers, literals. */
    static final class Json {
        private final String text;
        private int at;

        Json(String text) {
            this.text = text;
        }

        Object value() {
            skip();
            char c = this.text.charAt(this.at);
            if (c == '{') {
                Map<String, Object> map = new LinkedHashMap<>();
                for (this.at++; next() != '}'; ) {
                    String key = (String) value();
                    next();
                    map.put(key, value());
                }
                return map;
            }
            if (c == '[') {
                List<Object> list = new ArrayList<>();
                for (this.at++; next() != ']'; ) {
                    list.add(value());
                }
                return list;
            }
            if (c == '"') {
                StringBuilder out = new StringBuilder();
                for (this.at++; (c = this.text.charAt(this.at++)) != '"'; ) {
                    if (c == '\\') {
                        c = this.text.charAt(this.at++);
                        int index = "bfnrt".indexOf(c);
                        if (c == 'u') {
                            c = (char) Integer.parseInt(this.text.substring(this.at, this.at += 4), 16);
                        } else if (index >= 0) {
                            c = "\b\f\n\r\t".charAt(index);
                        }
                    }
                    out.append(c);
                }
                return out.toString();
            }
            int start = this.at;
            while (this.at < this.text.length() && ",}] \t\r\n".indexOf(this.text.charAt(this.at)) < 0) {
                this.at++;
            }
            String word = this.text.substring(start, this.at);
            return word.equals("null") ? null : word.equals("true") || word.equals("false") ? Boolean.valueOf(word)
                    : word.matches("-?\\d+") ? (Object) Long.valueOf(word) : Double.valueOf(word);
        }

        /** Skips white space and one separator, and gives the character after them without taking a closing one. */
        private char next() {
            skip();
            if (",:".indexOf(this.text.charAt(this.at)) >= 0) {
                this.at++;
                skip();
            }
            char c = this.text.charAt(this.at);
            if (c == '}' || c == ']') {
                this.at++;
            }
            return c;
        }

        private void skip() {
            while (Character.isWhitespace(this.text.charAt(this.at))) {
                this.at++;
            }
        }

        static String write(Object value) {
            if (value instanceof Map) {
                StringBuilder out = new StringBuilder("{");
                for (Map.Entry<?, ?> entry : ((Map<?, ?>) value).entrySet()) {
                    out.append(out.length() > 1 ? "," : "").append(write(String.valueOf(entry.getKey()))).append(':').append(write(entry.getValue()));
                }
                return out.append('}').toString();
            }
            if (value instanceof List) {
                StringBuilder out = new StringBuilder("[");
                for (Object item : (List<?>) value) {
                    out.append(out.length() > 1 ? "," : "").append(write(item));
                }
                return out.append(']').toString();
            }
            if (value instanceof String) {
                StringBuilder out = new StringBuilder("\"");
                for (char c : ((String) value).toCharArray()) {
                    out.append(c == '"' || c == '\\' ? "\\" + c : c < ' ' ? String.format("\\u%04x", (int) c) : String.valueOf(c));
                }
                return out.append('"').toString();
            }
            return String.valueOf(value);
        }
    }
}
