// Stand-in for the online services the app calls (Google Translate, MyMemory, Google's TTS, OCR.space),
// which cannot be reached here. Started on a loopback port by the tests and the start, which point the
// JVM's http.proxyHost/http.proxyPort at it; OCR.space is reached over https, through the CONNECT proxy
// at httpsPort, with a certificate made at start for api.ocr.space that `tls` trusts. Translation is
// computed word by word from glossary.txt beside this file; speech comes from espeak-ng and OCR from
// tesseract (Debian packages).
package server;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.sun.net.httpserver.HttpsConfigurator;
import com.sun.net.httpserver.HttpsExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.security.KeyStore;
import java.util.ArrayList;
import java.util.Base64;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.net.ssl.KeyManagerFactory;
import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

public class StubServer {
    // "en>ja" and "ja>en" -> word -> translation; pos of each English word
    static final Map<String, Map<String, String>> dict = new HashMap<>();
    static final Map<String, String> pos = new HashMap<>();
    public static SSLContext tls;
    public static int httpsPort;

    public static int start(int port) {
        try {
            dict.put("en>ja", new LinkedHashMap<>());
            dict.put("ja>en", new LinkedHashMap<>());
            for (String line : Files.readAllLines(new File("stubs/glossary.txt").toPath())) {
                String[] f = line.split("\t");
                if (f.length < 3) continue;
                dict.get("en>ja").put(f[0], f[1]);
                dict.get("ja>en").putIfAbsent(f[1], f[0]);
                pos.put(f[0], f[2]);
            }
            HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            server.createContext("/", StubServer::handle);
            server.start();
            https();
            return server.getAddress().getPort();
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    static void https() throws Exception {
        File file = new File(System.getProperty("java.io.tmpdir"), "stub.p12");
        char[] pass = "stubpass".toCharArray();
        file.delete();
        run(System.getProperty("java.home") + "/bin/keytool", "-genkeypair", "-keystore", file.getPath(), "-storepass", new String(pass),
                "-alias", "stub", "-keyalg", "RSA", "-dname", "CN=api.ocr.space", "-ext", "san=dns:api.ocr.space", "-validity", "2");
        KeyStore store = KeyStore.getInstance("PKCS12");
        try (InputStream in = new FileInputStream(file)) {
            store.load(in, pass);
        }
        store.setCertificateEntry("trusted", store.getCertificate("stub"));
        KeyManagerFactory keys = KeyManagerFactory.getInstance(KeyManagerFactory.getDefaultAlgorithm());
        keys.init(store, pass);
        TrustManagerFactory trust = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        trust.init(store);
        tls = SSLContext.getInstance("TLS");
        tls.init(keys.getKeyManagers(), trust.getTrustManagers(), null);
        HttpsServer server = HttpsServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.setHttpsConfigurator(new HttpsConfigurator(tls));
        server.createContext("/", StubServer::handle);
        server.start();
        ServerSocket proxy = new ServerSocket(0, 50, InetAddress.getLoopbackAddress());
        httpsPort = proxy.getLocalPort();
        new Thread(() -> {
            try {
                for (;;) tunnel(proxy.accept(), server.getAddress().getPort());
            } catch (IOException e) { }
        }).start();
    }

    // answers the client's CONNECT and joins its connection to the TLS listener
    static void tunnel(Socket client, int port) throws IOException {
        BufferedReader head = new BufferedReader(new InputStreamReader(client.getInputStream()));
        for (String line = head.readLine(); line != null && !line.isEmpty(); ) line = head.readLine();
        client.getOutputStream().write("HTTP/1.1 200 Connection established\r\n\r\n".getBytes());
        Socket server = new Socket(InetAddress.getLoopbackAddress(), port);
        new Thread(() -> pipe(client, server)).start();
        new Thread(() -> pipe(server, client)).start();
    }

    static void pipe(Socket from, Socket to) {
        try {
            from.getInputStream().transferTo(to.getOutputStream());
            to.shutdownOutput();
        } catch (IOException e) { }
    }

    static Map<String, String> params(String query) {
        Map<String, String> p = new HashMap<>();
        if (query == null) return p;
        for (String kv : query.split("&")) {
            int i = kv.indexOf('=');
            if (i > 0) p.put(kv.substring(0, i), URLDecoder.decode(kv.substring(i + 1), StandardCharsets.UTF_8));
        }
        return p;
    }

    static void handle(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        try {
            if (path.equals("/parse/image") && ex instanceof HttpsExchange) {
                ocr(ex, params(new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)));
                return;
            }
            Map<String, String> p = params(ex.getRequestURI().getRawQuery());
            if (path.equals("/translate_a/single")) {
                // Detection here yields only ja or en, and dictEntry adds a dictionary block only
                // for a single glossary word; the public service covers many languages.
                String q = p.get("q"), src = detect(q), text = translate(q, src, p.get("tl"));
                String body = p.containsKey("dj")
                        ? "{\"sentences\":[{\"trans\":" + json(text) + ",\"orig\":" + json(q) + "}],\"src\":" + json(p.get("sl"))
                          + ",\"ld_result\":{\"srclangs\":[" + json(src) + "]}" + dictEntry(q.trim(), src, p.get("tl")) + "}"
                        : "[[[" + json(text) + "," + json(q) + ",null,null]],null," + json(src) + "]";
                send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/get")) {
                String[] pair = p.get("langpair").split("\\|");
                String text = translate(p.get("q"), pair[0], pair[1]);
                // match is fixed at 1 and responseStatus at 200 for any text, even words missing
                // from the glossary, which come back unchanged.
                send(ex, 200, "application/json", ("{\"responseData\":{\"translatedText\":" + json(text)
                        + ",\"match\":1},\"responseStatus\":200}").getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/translate_tts")) {
                // Speech is espeak-ng's WAV output sent as audio/wav, unlike the MP3 audio the
                // public endpoint returns.
                byte[] wav = run("espeak-ng", "-v", p.get("tl"), "--stdout", p.get("q"));
                if (wav == null || wav.length == 0) send(ex, 404, "text/plain", new byte[0]);
                else send(ex, 200, "audio/wav", wav);
            } else {
                send(ex, 404, "text/plain", new byte[0]);
            }
        } catch (Exception e) {
            send(ex, 500, "text/plain", e.toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    static String detect(String text) {
        // Any kana (0x3040 to 0x30ff) or common CJK ideograph (0x4e00 to 0x9fff) gives ja, so "猫"
        // is ja and "cat" is en; all other text counts as English.
        return text.codePoints().anyMatch(c -> (c >= 0x3040 && c <= 0x30ff) || (c >= 0x4e00 && c <= 0x9fff)) ? "ja" : "en";
    }

    // word by word; Japanese (no spaces) by longest match, unknown words kept
    static String translate(String text, String from, String to) {
        // Only glossary pairs exist; any other pair gets an empty map, so words pass through
        // unchanged, apart from punctuation swaps to or from Japanese.
        Map<String, String> words = dict.getOrDefault(from + ">" + to, new HashMap<>());
        StringBuilder out = new StringBuilder();
        if (from.equals("ja")) {
            for (int i = 0; i < text.length(); ) {
                int n = Math.min(text.length() - i, 12);
                while (n > 1 && !words.containsKey(text.substring(i, i + n))) n--;
                String w = text.substring(i, i + n), t = words.get(w);
                if (t != null && out.length() > 0 && out.charAt(out.length() - 1) != ' ') out.append(' ');
                out.append(t != null ? t : w.replace("。", ".").replace("、", ","));
                i += n;
            }
            return out.toString().trim();
        }
        for (String token : text.split("(?<=\\W)|(?=\\W)")) {
            String t = words.get(token.toLowerCase());
            if (to.equals("ja") && token.equals(" ")) continue;
            out.append(t != null ? t : to.equals("ja") ? token.replace(".", "。").replace(",", "、") : token);
        }
        return out.toString();
    }

    // Google's dictionary block for a one-word query: part of speech, words and their reverse translations
    static String dictEntry(String word, String from, String to) {
        String t = dict.getOrDefault(from + ">" + to, new HashMap<>()).get(word.toLowerCase());
        if (t == null || word.contains(" ")) return "";
        String en = from.equals("en") ? word.toLowerCase() : t;
        List<String> reverse = new ArrayList<>();
        for (Map.Entry<String, String> e : dict.get("en>ja").entrySet()) {
            if (from.equals("en") && e.getValue().equals(t)) reverse.add(json(e.getKey()));
            if (from.equals("ja") && e.getKey().equals(t)) reverse.add(json(e.getValue()));
        }
        return ",\"dict\":[{\"pos\":\"\",\"pos_enum\":" + pos.get(en) + ",\"terms\":[" + json(t) + "],\"entry\":[{\"word\":"
                + json(t) + ",\"reverse_translation\":" + reverse + "}]}]";
    }

    static void ocr(HttpExchange ex, Map<String, String> form) throws Exception {
        String image = form.getOrDefault("base64Image", ""), lang = form.getOrDefault("language", "eng");
        File file = File.createTempFile("ocr", ".jpg");
        Files.write(file.toPath(), Base64.getDecoder().decode(image.substring(image.indexOf(',') + 1)));
        String langs = new String(run("tesseract", "--list-langs"), StandardCharsets.UTF_8);
        byte[] text = run("tesseract", file.getPath(), "stdout", "-l", langs.contains("\n" + lang + "\n") ? lang : "eng");
        file.delete();
        String body = text == null
                ? "{\"IsErroredOnProcessing\":true,\"ErrorMessage\":[\"Unable to recognize the file type or the image\"]}"
                : "{\"ParsedResults\":[{\"ParsedText\":" + json(new String(text, StandardCharsets.UTF_8).trim()) + "}],\"IsErroredOnProcessing\":false}";
        send(ex, 200, "application/json", body.getBytes(StandardCharsets.UTF_8));
    }

    // the command's output, or null when it fails
    static byte[] run(String... cmd) throws Exception {
        Process pr = new ProcessBuilder(cmd).redirectError(ProcessBuilder.Redirect.DISCARD).start();
        byte[] out = pr.getInputStream().readAllBytes();
        return pr.waitFor() == 0 ? out : null;
    }

    // a JSON string with every non-ASCII character escaped, as Google's services send them
    static String json(String s) {
        if (s == null) return "null";
        StringBuilder b = new StringBuilder("\"");
        for (char c : s.toCharArray()) {
            if (c == '"' || c == '\\') b.append('\\').append(c);
            else if (c < 0x20 || c > 0x7e) b.append(String.format("\\u%04x", (int) c));
            else b.append(c);
        }
        return b.append('"').toString();
    }

    static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(body);
        }
    }
}
