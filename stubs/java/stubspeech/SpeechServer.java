// Stand-in for the speech service the java-sdk's AipSpeech calls (its OAuth token and asr endpoints), in-process on a
// free loopback port; no speech engine can be had, so recognition answers what it measures of the audio: its length.
package stubspeech;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Base64;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;
import java.util.UUID;

public final class SpeechServer {
    /** The setting: while it names this server, the service's hosts are reached here instead. */
    private static final String PROPERTY = "speech.baseUrl";
    /** Hosts of the SDK's fixed URLs: http://vop.baidu.com/server_api, https://aip.baidubce.com/oauth/2.0/token. */
    private static final List<String> HOSTS = Arrays.asList("vop.baidu.com", "aip.baidubce.com");
    /** Bytes of one 20 ms AMR-NB frame with its header byte, by the frame's mode. */
    private static final int[] AMR_FRAME = {13, 14, 16, 18, 20, 21, 27, 32, 6, 1, 1, 1, 1, 1, 1, 1};
    private static final Map<String, URL> JDK = new HashMap<>();
    private static final Set<String> tokens = new HashSet<>();

    private SpeechServer() {
    }

    /**
     * Starts the server once per JVM and sets the property to its URL; the SDK connects without a proxy, so the
     * service's URLs are routed by the JVM's URL handlers for http and https (others go to the JDK's own handlers).
     */
    public static synchronized void start() throws IOException {
        if (System.getProperty(PROPERTY) == null) {
            HttpServer server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", SpeechServer::exchange);
            server.start();
            JDK.put("http", new URL("http://localhost/"));
            JDK.put("https", new URL("https://localhost/"));
            URL.setURLStreamHandlerFactory(protocol -> JDK.containsKey(protocol) ? new Route(protocol) : null);
            System.setProperty(PROPERTY, "http://127.0.0.1:" + server.getAddress().getPort());
        }
    }

    private static final class Route extends URLStreamHandler {
        private final String protocol;

        Route(String protocol) {
            this.protocol = protocol;
        }

        @Override
        protected URLConnection openConnection(URL url) throws IOException {
            return openConnection(url, null);
        }

        @Override
        protected URLConnection openConnection(URL url, Proxy proxy) throws IOException {
            String base = System.getProperty(PROPERTY);
            String spec = base != null && HOSTS.contains(url.getHost()) ? base + url.getFile() : url.toExternalForm();
            URL target = new URL(JDK.get(spec.substring(0, spec.indexOf(':'))), spec);
            return proxy == null ? target.openConnection() : target.openConnection(proxy);
        }

        @Override
        protected int getDefaultPort() {
            return JDK.get(protocol).getDefaultPort();
        }
    }

    private static void exchange(HttpExchange ex) throws IOException {
        JsonObject out = new JsonObject();
        synchronized (SpeechServer.class) {
            // Any request to this path is handed a new token. Unlike the real service, which
            // rejects an unknown client_id or client_secret, this stub checks no credentials. The
            // token also stays valid for the whole run, whatever expires_in says.
            if (ex.getRequestURI().getPath().equals("/oauth/2.0/token")) {
                String token = UUID.randomUUID().toString();
                tokens.add(token);
                out.addProperty("access_token", token);
                out.addProperty("expires_in", 2592000);
                out.addProperty("scope", "audio_voice_assistant_get");
            } else {
                recognize(JsonParser.parseReader(new InputStreamReader(ex.getRequestBody(), StandardCharsets.UTF_8))
                        .getAsJsonObject(), out);
            }
        }
        byte[] bytes = out.toString().getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(200, bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    /** AMR is timed by its frames, other formats as 16-bit mono samples at the rate. */
    private static void recognize(JsonObject in, JsonObject out) {
        out.addProperty("sn", UUID.randomUUID().toString());
        if (!in.has("token") || !tokens.contains(in.get("token").getAsString())) {
            out.addProperty("err_no", 3302);
            out.addProperty("err_msg", "authentication failed.");
            return;
        }
        byte[] audio = Base64.getDecoder().decode(in.get("speech").getAsString());
        double seconds = audio.length / (2.0 * in.get("rate").getAsInt());
        if ("amr".equals(in.get("format").getAsString())) {
            int frames = 0;
            int i = 6;
            if (new String(audio, 0, Math.min(6, audio.length), StandardCharsets.ISO_8859_1).equals("#!AMR\n")) {
                while (i < audio.length && i + AMR_FRAME[audio[i] >> 3 & 15] <= audio.length) {
                    i += AMR_FRAME[audio[i] >> 3 & 15];
                    frames++;
                }
            }
            seconds = frames * 0.02;
        }
        if (seconds == 0) {
            out.addProperty("err_no", 3300);
            out.addProperty("err_msg", "speech has no audio.");
            return;
        }
        out.addProperty("err_no", 0);
        out.addProperty("err_msg", "success.");
        JsonArray result = new JsonArray();
        result.add(String.format(Locale.ROOT, "%.2f s of %s audio", seconds, in.get("format").getAsString()));
        out.add("result", result);
    }
}
