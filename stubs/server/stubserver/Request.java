package stubserver;

import com.sun.net.httpserver.HttpExchange;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Part of a plain stand-in for the app's server, because the real server cannot be had: one call as a
 * handler sees it — its form fields (url-encoded or multipart, files apart), the caller's session and
 * user, and the decrypted, sign-checked `code` of signed calls.
 */
public class Request {

    public final StubServer server;
    public final State state;
    public final HttpExchange exchange;
    /** Path of the request URI, host ignored, e.g. /account/init/. */
    public final String path;
    public final Map<String, String> params = new LinkedHashMap<>();
    public final Map<String, Part> files = new LinkedHashMap<>();

    private Map<String, String> code;
    private State.Session signSession;

    public static class Part {
        public String fileName;
        public String contentType;
        public byte[] bytes;
    }

    Request(StubServer server, HttpExchange exchange, String path) throws IOException {
        this.server = server;
        this.state = server.state();
        this.exchange = exchange;
        this.path = path;
        byte[] body = readAll(exchange.getRequestBody());
        String type = exchange.getRequestHeaders().getFirst("Content-Type");
        if (type != null && type.toLowerCase().startsWith("multipart/form-data")) {
            parseMultipart(body, type);
        } else if (body.length > 0) {
            parseForm(new String(body, StandardCharsets.ISO_8859_1));
        }
    }

    // ---- plain fields

    public String param(String name) {
        return params.get(name);
    }

    public int intParam(String name) {
        String value = params.get(name);
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            throw new ApiError(1001, "bad parameter " + name + ": " + value);
        }
    }

    public int intParam(String name, int def) {
        return params.get(name) == null || params.get(name).isEmpty() ? def : intParam(name);
    }

    public float floatParam(String name) {
        String value = params.get(name);
        try {
            return Float.parseFloat(value.trim());
        } catch (RuntimeException e) {
            throw new ApiError(1001, "bad parameter " + name + ": " + value);
        }
    }

    // ---- session and user

    /** Value of a cookie the client sent, or null. */
    public String cookie(String name) {
        List<String> headers = exchange.getRequestHeaders().get("Cookie");
        if (headers != null) {
            for (String header : headers) {
                for (String pair : header.split(";")) {
                    int eq = pair.indexOf('=');
                    if (eq > 0 && pair.substring(0, eq).trim().equals(name)) {
                        return pair.substring(eq + 1).trim();
                    }
                }
            }
        }
        return null;
    }

    /** The session named by the GL_SID cookie, else the one the access_token's login was made in. */
    public State.Session session() {
        State.Session s = state.sessionForSid(cookie("GL_SID"));
        if (s == null) {
            State.Login login = state.loginForToken(param("access_token"));
            s = login == null ? null : state.sessionForSid(login.sid);
        }
        return s;
    }

    public State.User userOrNull() {
        return state.userForToken(param("access_token"));
    }

    /** The logged-in caller; refuses with 1005 (the app then logs out) when access_token is not valid. */
    public State.User user() {
        State.User u = userOrNull();
        if (u == null) {
            throw new ApiError(1005, "Please log in again");
        }
        return u;
    }

    // ---- signed calls

    /**
     * The key/value pairs of the signed `code` field. Refuses (1002) a missing or undecryptable code and
     * a sign that is not HMAC-SHA1 of the plain text under the session's GL_SIG_KEY. The session is the
     * GL_SID cookie's, else the access_token's; failing both it is any session whose key gives that sign.
     */
    public Map<String, String> code() {
        if (code != null) {
            return code;
        }
        String text;
        try {
            text = Crypto.decrypt(state.rsaKeyPair.getPrivate(), param("code"));
        } catch (Exception e) {
            throw new ApiError(1002, "code cannot be decrypted");
        }
        String sign = param("sign");
        signSession = signed(session(), text, sign);
        for (State.Session s : state.sessions.values()) {
            if (signSession == null) {
                signSession = signed(s, text, sign);
            }
        }
        if (signSession == null) {
            throw new ApiError(1002, "bad sign");
        }
        Map<String, String> map = new LinkedHashMap<>();
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            if (eq >= 0) {
                map.put(pair.substring(0, eq), pair.substring(eq + 1));
            }
        }
        code = map;
        return code;
    }

    private static State.Session signed(State.Session s, String text, String sign) {
        if (s == null || sign == null) {
            return null;
        }
        String expected = Crypto.hmacSha1(text, s.sigKey);
        return expected != null && expected.equalsIgnoreCase(sign) ? s : null;
    }

    /** The session whose key signed this call (after code()). */
    public State.Session signSession() {
        code();
        return signSession;
    }

    public String codeParam(String name) {
        return code().get(name);
    }

    public int codeInt(String name) {
        String value = code().get(name);
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            throw new ApiError(1001, "bad parameter " + name + ": " + value);
        }
    }

    // ---- replies

    /** http://127.0.0.1:<port>/ */
    public String baseUrl() {
        return "http://127.0.0.1:" + server.port() + "/";
    }

    public void addCookie(String cookie) {
        exchange.getResponseHeaders().add("Set-Cookie", cookie);
    }

    public void sendRaw(int status, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(status, body.length == 0 ? -1 : body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    // ---- parsing

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        for (int n; (n = in.read(buf)) > 0; ) {
            out.write(buf, 0, n);
        }
        return out.toByteArray();
    }

    private void parseForm(String body) throws IOException {
        for (String pair : body.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            params.put(URLDecoder.decode(key, "UTF-8"), URLDecoder.decode(value, "UTF-8"));
        }
    }

    private void parseMultipart(byte[] body, String type) {
        String boundary = null;
        for (String piece : type.split(";")) {
            piece = piece.trim();
            if (piece.startsWith("boundary=")) {
                boundary = piece.substring(9).replace("\"", "");
            }
        }
        if (boundary == null) {
            throw new ApiError(1001, "multipart without boundary");
        }
        // ISO-8859-1 keeps one char per byte, so indexes in the text are indexes in the body
        String text = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + boundary;
        int pos = text.indexOf(delimiter);
        while (pos >= 0) {
            int start = pos + delimiter.length();
            if (text.startsWith("--", start)) {
                break;
            }
            start = text.indexOf("\r\n", start) + 2;
            int next = text.indexOf("\r\n" + delimiter, start);
            if (next < 0) {
                break;
            }
            int headersEnd = text.indexOf("\r\n\r\n", start);
            String headers = text.substring(start, headersEnd);
            byte[] content = java.util.Arrays.copyOfRange(body, headersEnd + 4, next);
            String name = headerAttribute(headers, "name");
            String fileName = headerAttribute(headers, "filename");
            if (fileName != null) {
                Part part = new Part();
                part.fileName = fileName;
                part.contentType = "application/octet-stream";
                for (String line : headers.split("\r\n")) {
                    if (line.toLowerCase().startsWith("content-type:")) {
                        part.contentType = line.substring(13).trim();
                    }
                }
                part.bytes = content;
                files.put(name, part);
            } else if (name != null) {
                params.put(name, new String(content, StandardCharsets.UTF_8));
            }
            pos = next + 2;
        }
    }

    private static String headerAttribute(String headers, String attribute) {
        for (String line : headers.split("\r\n")) {
            if (!line.toLowerCase().startsWith("content-disposition:")) {
                continue;
            }
            for (String piece : line.split(";")) {
                piece = piece.trim();
                if (piece.startsWith(attribute + "=")) {
                    String value = piece.substring(attribute.length() + 1).replace("\"", "");
                    // the header arrived as raw bytes; file names may be UTF-8
                    return new String(value.getBytes(StandardCharsets.ISO_8859_1), StandardCharsets.UTF_8);
                }
            }
        }
        return null;
    }
}
