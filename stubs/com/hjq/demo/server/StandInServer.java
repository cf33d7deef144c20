/*
 * Stand-in for the app's backend, which can't be had: a plain HTTP server on 127.0.0.1 that answers every path the
 * app calls, from the JSON files in stubs/com/hjq/demo/server/data, and keeps what the app writes.
 */
package com.hjq.demo.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * The stand-in backend's HTTP side: it reads each request (query, form, JSON or multipart body), prints it, keeps it
 * for tests, and hands it to {@link Backend} for the answer.
 * <p>
 * From the project root: {@code mvn -q compile exec:java -Dexec.mainClass=com.hjq.demo.server.StandInServer
 * -Dexec.args=18080}. In tests: {@code StandInServer server = StandInServer.start(18080); ... server.reset(); ...
 * server.getRequests(); ... server.stop();}. The data files are read from the file system, relative to the working
 * directory, which must be the project root (it is for both mvn test and the command above).
 */
public final class StandInServer {

    /** The port of the app's host_url setting (src/main/res/values/config.xml). */
    public static final int DEFAULT_PORT = 18080;

    private final HttpServer mHttpServer;
    private final Backend mBackend;
    private final int mPort;
    private final List<RecordedRequest> mRequests = new ArrayList<>();

    private StandInServer(int port) throws IOException {
        mPort = port;
        mBackend = new Backend();
        mHttpServer = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        mHttpServer.createContext("/", this::handle);
    }

    /** Starts a server on 127.0.0.1:{@code port} with the data files' state. */
    public static StandInServer start(int port) throws IOException {
        StandInServer server = new StandInServer(port);
        server.mHttpServer.start();
        return server;
    }

    /** Stops the server at once and frees the port. */
    public void stop() {
        mHttpServer.stop(0);
    }

    /** Forgets what the app wrote (logins, profile, accounts, withdrawals, messages read...) and the requests got. */
    public synchronized void reset() {
        mBackend.reset();
        mRequests.clear();
    }

    /**
     * Answers the path with this data (the JSON of the envelope's "data") in place of its data file's, until the next
     * reset: a test's way to give another answer, e.g. a newer app version.
     */
    public synchronized void setData(String path, String json) {
        mBackend.setData(path, JsonParser.parseString(json));
    }

    /** The requests got since the start or the last reset, oldest first. */
    public synchronized List<RecordedRequest> getRequests() {
        return new ArrayList<>(mRequests);
    }

    private synchronized void handle(HttpExchange exchange) throws IOException {
        try {
            RecordedRequest request = read(exchange);
            mRequests.add(request);
            System.out.println(request);
            String host = exchange.getRequestHeaders().getFirst("Host");
            Backend.Answer answer = mBackend.answer(request, "http://" + (host != null ? host : "127.0.0.1:" + mPort));
            exchange.getResponseHeaders().set("Content-Type", answer.mContentType);
            exchange.sendResponseHeaders(answer.mStatus, answer.mBody.length == 0 ? -1 : answer.mBody.length);
            try (OutputStream outputStream = exchange.getResponseBody()) {
                outputStream.write(answer.mBody);
            }
        } catch (RuntimeException e) {
            e.printStackTrace();
            byte[] body = ("{\"code\":500,\"message\":\"后台替身出错：" + e + "\",\"data\":null}").getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", Backend.JSON_TYPE);
            exchange.sendResponseHeaders(500, body.length);
            try (OutputStream outputStream = exchange.getResponseBody()) {
                outputStream.write(body);
            }
        } finally {
            exchange.close();
        }
    }

    private static RecordedRequest read(HttpExchange exchange) throws IOException {
        URI uri = exchange.getRequestURI();
        Map<String, String> params = new LinkedHashMap<>();
        Map<String, byte[]> files = new LinkedHashMap<>();
        parseForm(uri.getRawQuery(), params);

        byte[] body = exchange.getRequestBody().readAllBytes();
        String text = new String(body, StandardCharsets.UTF_8);
        String contentType = exchange.getRequestHeaders().getFirst("Content-Type");
        String type = contentType != null ? contentType.toLowerCase() : "";
        if (type.startsWith("application/x-www-form-urlencoded")) {
            parseForm(text, params);
        } else if (type.startsWith("application/json")) {
            parseJson(text, params);
        } else if (type.startsWith("multipart/form-data")) {
            parseMultipart(body, contentType, params, files);
            text = "(multipart, " + body.length + " bytes)";
        }

        Map<String, String> headers = new LinkedHashMap<>();
        for (Map.Entry<String, List<String>> entry : exchange.getRequestHeaders().entrySet()) {
            if (!entry.getValue().isEmpty()) {
                headers.put(entry.getKey().toLowerCase(), entry.getValue().get(0));
            }
        }
        // A path starting with "//" reads as an authority: "//member/fans/stats/3" gives authority "member".
        String path = uri.getScheme() == null && uri.getRawAuthority() != null
                ? "/" + uri.getAuthority() + uri.getPath() : uri.getPath();
        String target = uri.toString();
        String rawPath = target.contains("?") ? target.substring(0, target.indexOf('?')) : target;
        return new RecordedRequest(exchange.getRequestMethod(), normalizePath(path), rawPath, params, headers, text,
                files);
    }

    /** "/member//fans/stats/3 " gives "member/fans/stats/3". */
    private static String normalizePath(String path) {
        String normalized = path == null ? "" : path.trim().replaceAll("/{2,}", "/");
        while (normalized.startsWith("/")) {
            normalized = normalized.substring(1);
        }
        while (normalized.endsWith("/")) {
            normalized = normalized.substring(0, normalized.length() - 1);
        }
        return normalized.trim();
    }

    private static void parseForm(String text, Map<String, String> params) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int equals = pair.indexOf('=');
            String key = equals < 0 ? pair : pair.substring(0, equals);
            String value = equals < 0 ? "" : pair.substring(equals + 1);
            params.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** The JSON object's keys, and those of its "data" object: {"data":{"nickname":"x"}} gives nickname=x. */
    private static void parseJson(String text, Map<String, String> params) {
        JsonElement element;
        try {
            element = JsonParser.parseString(text);
        } catch (RuntimeException e) {
            return;
        }
        if (!element.isJsonObject()) {
            return;
        }
        for (Map.Entry<String, JsonElement> entry : element.getAsJsonObject().entrySet()) {
            params.put(entry.getKey(), toText(entry.getValue()));
        }
        JsonElement data = element.getAsJsonObject().get("data");
        if (data != null && data.isJsonObject()) {
            for (Map.Entry<String, JsonElement> entry : ((JsonObject) data).entrySet()) {
                params.put(entry.getKey(), toText(entry.getValue()));
            }
        }
    }

    private static String toText(JsonElement value) {
        return value.isJsonPrimitive() ? value.getAsString() : value.toString();
    }

    private static void parseMultipart(byte[] body, String contentType, Map<String, String> params,
                                       Map<String, byte[]> files) {
        int index = contentType.indexOf("boundary=");
        if (index < 0) {
            return;
        }
        String boundary = contentType.substring(index + "boundary=".length()).replace("\"", "").split(";")[0].trim();
        // ISO-8859-1 keeps one char per byte, so file parts come back byte for byte.
        String text = new String(body, StandardCharsets.ISO_8859_1);
        for (String part : text.split("--" + Pattern.quote(boundary))) {
            int headerEnd = part.indexOf("\r\n\r\n");
            if (headerEnd < 0) {
                continue;
            }
            String partHeaders = part.substring(0, headerEnd);
            String content = part.substring(headerEnd + 4);
            if (content.endsWith("\r\n")) {
                content = content.substring(0, content.length() - 2);
            }
            String name = headerValue(partHeaders, "name");
            String fileName = headerValue(partHeaders, "filename");
            if (name == null) {
                continue;
            }
            byte[] bytes = content.getBytes(StandardCharsets.ISO_8859_1);
            if (fileName != null) {
                files.put(name, bytes);
                params.put(name, new String(fileName.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8)
                        + " (" + bytes.length + " bytes)");
            } else {
                params.put(name, new String(bytes, StandardCharsets.UTF_8));
            }
        }
    }

    /** The value of {@code key="..."} in a part's Content-Disposition header. */
    private static String headerValue(String headers, String key) {
        Matcher matcher = Pattern.compile("[; ]" + key + "=\"([^\"]*)\"").matcher(headers);
        return matcher.find() ? matcher.group(1) : null;
    }

    public static void main(String[] args) throws IOException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT;
        start(port);
        System.out.println("Stand-in backend listening on http://127.0.0.1:" + port + "/ (data: "
                + Backend.DATA_DIR.toAbsolutePath() + ")");
    }
}
