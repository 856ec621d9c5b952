/*
 * Stand-in server for the app's outside services, run on this machine (127.0.0.1): the location
 * API, the geo-IP lookup, the station stream and the album art. Answers come from the data files
 * in stubs/data; the stream is an endless generated tone (PCM WAV).
 */
package stubserver;

import com.google.gson.Gson;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

public final class StubServer {
    public static final int DEFAULT_PORT = 18089;
    private static final int SAMPLE_RATE = 22050;
    private static HttpServer running;

    private final File data;

    private StubServer(File data) {
        this.data = data;
    }

    public static void main(String[] args) throws IOException {
        start(args.length > 0 ? Integer.parseInt(args[0]) : DEFAULT_PORT);
        System.out.println("Stand-in server on http://127.0.0.1:" + running.getAddress().getPort() + "/");
    }

    /**
     * Starts the server once per process; later calls keep the running one.
     */
    public static synchronized void start(int port) throws IOException {
        if (running != null) {
            return;
        }
        StubServer stub = new StubServer(new File(System.getProperty("stub.data", "stubs/data")));
        running = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        running.createContext("/", stub::handle);
        running.setExecutor(java.util.concurrent.Executors.newCachedThreadPool(r -> {
            Thread thread = new Thread(r, "stub-server");
            thread.setDaemon(true);
            return thread;
        }));
        running.start();
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getPath();
        try {
            if (path.equals("/locations")) {
                sendFile(exchange, new File(data, "locations-" + queryValue(exchange, "q") + ".json"));
            } else if (path.equals("/geo") || path.startsWith("/geo/")) {
                String address = path.equals("/geo")
                        ? exchange.getRemoteAddress().getAddress().getHostAddress()
                        : path.substring("/geo/".length());
                sendGeo(exchange, address);
            } else if (path.equals("/stream.wav")) {
                sendTone(exchange);
            } else {
                sendFile(exchange, new File(data, path.substring(1)));
            }
        } finally {
            exchange.close();
        }
    }

    private static String queryValue(HttpExchange exchange, String name) {
        String query = exchange.getRequestURI().getQuery();
        if (query != null) {
            for (String pair : query.split("&")) {
                if (pair.startsWith(name + "=")) {
                    return pair.substring(name.length() + 1).replaceAll("[^A-Za-z0-9_-]", "");
                }
            }
        }
        return "";
    }

    /** Answers with the network that geo.json gives for the address, or 404. */
    private void sendGeo(HttpExchange exchange, String address) throws IOException {
        JsonObject networks = new Gson().fromJson(
                new String(Files.readAllBytes(new File(data, "geo.json").toPath()), StandardCharsets.UTF_8),
                JsonObject.class);
        if (!networks.has(address)) {
            send(exchange, 404, "text/plain", "unknown address".getBytes(StandardCharsets.UTF_8));
            return;
        }
        send(exchange, 200, "application/json",
                networks.get(address).toString().getBytes(StandardCharsets.UTF_8));
    }

    private void sendFile(HttpExchange exchange, File file) throws IOException {
        if (!file.isFile() || !file.getCanonicalPath().startsWith(data.getCanonicalPath())) {
            send(exchange, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String name = file.getName();
        String type = name.endsWith(".json") ? "application/json"
                : name.endsWith(".png") ? "image/png"
                : name.endsWith(".m3u8") ? "application/vnd.apple.mpegurl" : "application/octet-stream";
        send(exchange, 200, type, Files.readAllBytes(file.toPath()));
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    /**
     * A 440 Hz sine as 16-bit mono PCM WAV, streamed until the client hangs up.
     */
    private static void sendTone(HttpExchange exchange) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", "audio/wav");
        exchange.sendResponseHeaders(200, 0);
        ByteBuffer header = ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN);
        header.put("RIFF".getBytes(StandardCharsets.US_ASCII)).putInt(0x7FFFFFDB)
                .put("WAVEfmt ".getBytes(StandardCharsets.US_ASCII)).putInt(16)
                .putShort((short) 1).putShort((short) 1).putInt(SAMPLE_RATE).putInt(SAMPLE_RATE * 2)
                .putShort((short) 2).putShort((short) 16)
                .put("data".getBytes(StandardCharsets.US_ASCII)).putInt(0x7FFFFFB7);
        ByteBuffer block = ByteBuffer.allocate(SAMPLE_RATE / 10 * 2).order(ByteOrder.LITTLE_ENDIAN);
        long sample = 0;
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(header.array());
            while (true) {
                block.clear();
                while (block.hasRemaining()) {
                    block.putShort((short) (8000 * Math.sin(2 * Math.PI * 440 * sample++ / SAMPLE_RATE)));
                }
                out.write(block.array());
                out.flush();
            }
        } catch (IOException hungUp) {
            // the player stopped reading
        }
    }
}
