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
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class CrmServer {
    /** The calls received as JSON, by client_uuid, and the recordings. */
    public final Map<String, String> calls = new ConcurrentHashMap<>();
    public final Map<String, byte[]> recordings = new ConcurrentHashMap<>();
    /** The contacts file holds flat objects only, so each is the text between braces. */
    private final List<String> contacts = new ArrayList<>();
    private final String contactsJson;
    public final HttpServer http;

    public static void main(String[] args) throws IOException {
        CrmServer server = new CrmServer(Integer.parseInt(args[0]), Path.of(args[1]));
        System.out.println("CRM stand-in on port " + server.http.getAddress().getPort());
    }

    /** Starts on 127.0.0.1; port 0 takes a free one. */
    public CrmServer(int port, Path contactsFile) throws IOException {
        this.contactsJson = Files.readString(contactsFile);
        for (Matcher m = Pattern.compile("\\{[^}]*\\}").matcher(this.contactsJson); m.find(); ) {
            this.contacts.add(m.group());
        }
        this.http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        this.http.createContext("/calls", this::handle);
        this.http.start();
    }

    private static String field(String json, String name) {
        Matcher m = Pattern.compile("\"" + name + "\"\\s*:\\s*(\"((?:[^\"\\\\]|\\\\.)*)\"|[^,}\\s]+)").matcher(json);
        return !m.find() ? "" : m.group(2) != null ? m.group(2) : m.group(1);
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getPath();
        byte[] body = exchange.getRequestBody().readAllBytes();
        String answer = "{\"ok\":true}";
        if (method.equals("GET") && path.equals("/calls/lookup")) {
            String raw = exchange.getRequestURI().getRawQuery();
            answer = lookup(raw != null && raw.startsWith("q=") ? URLDecoder.decode(raw.substring(2), StandardCharsets.UTF_8) : "");
        } else if (method.equals("GET") && path.equals("/calls/contacts")) {
            answer = this.contactsJson;
        } else if (method.equals("POST") && path.equals("/calls")) {
            String call = new String(body, StandardCharsets.UTF_8);
            this.calls.put(field(call, "client_uuid"), call);
        } else if (method.equals("POST") && path.matches("/calls/[^/]+/recording")) {
            this.recordings.put(path.split("/")[2], body);
        } else {
            answer = null;
        }
        int code = answer == null ? 404 : 200;
        System.out.println(method + " " + exchange.getRequestURI() + " " + body.length + " bytes -> " + code);
        byte[] out = (answer == null ? "{}" : answer).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json");
        exchange.sendResponseHeaders(code, out.length);
        try (OutputStream stream = exchange.getResponseBody()) {
            stream.write(out);
        }
    }

    /**
     * Text of 6 or more digits matches a phone ending in its last digits, up to 10; other text
     * matches a name, ignoring case. Null when none does.
     */
    private String lookup(String query) {
        String digits = query.replaceAll("[^0-9]", "");
        for (String contact : this.contacts) {
            if (digits.length() >= 6 ? field(contact, "phone").replaceAll("[^0-9]", "").endsWith(digits.substring(Math.max(0, digits.length() - 10)))
                    : field(contact, "name").equalsIgnoreCase(query.trim())) {
                return contact;
            }
        }
        return null;
    }
}
