package uploadserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for the app's upload server (http://api.upload.example and api.uploads.example):
 * POST /api/upload stores the multipart "file" part and answers
 * {"description":"成功","data":{"success":[{"file_path":"http://<host>/files/<name>"}]}};
 * GET /files/<name> serves it back. It listens on 127.0.0.1 and sets the JVM's
 * http.proxyHost/http.proxyPort so the app's fixed addresses reach it.
 */
public class UploadServer {

    private static HttpServer server;
    private static File dir;
    private static final AtomicInteger counter = new AtomicInteger();

    public static synchronized int start(File storageDir) throws IOException {
        if (server == null) {
            dir = storageDir;
            dir.mkdirs();
            server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
            server.createContext("/api/upload", UploadServer::upload);
            server.createContext("/files/", UploadServer::serve);
            server.start();
            System.setProperty("http.proxyHost", "127.0.0.1");
            System.setProperty("http.proxyPort", String.valueOf(server.getAddress().getPort()));
        }
        return server.getAddress().getPort();
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
            System.clearProperty("http.proxyHost");
            System.clearProperty("http.proxyPort");
        }
    }

    private static void upload(HttpExchange ex) throws IOException {
        byte[] body = ex.getRequestBody().readAllBytes();
        Matcher b = Pattern.compile("boundary=\"?([^\";]+)").matcher(String.valueOf(ex.getRequestHeaders().getFirst("Content-Type")));
        String stored = null;
        if ("POST".equals(ex.getRequestMethod()) && b.find()) {
            byte[] delim = ("\r\n--" + b.group(1)).getBytes(StandardCharsets.ISO_8859_1);
            // Prefixing CRLF lets the first boundary be found like the others.
            byte[] data = new byte[body.length + 2];
            data[0] = '\r';
            data[1] = '\n';
            System.arraycopy(body, 0, data, 2, body.length);
            int at = indexOf(data, delim, 0);
            while (at >= 0 && stored == null) {
                int headStart = at + delim.length + 2;
                int headEnd = indexOf(data, "\r\n\r\n".getBytes(StandardCharsets.ISO_8859_1), headStart);
                int next = headEnd < 0 ? -1 : indexOf(data, delim, headEnd + 4);
                if (next < 0) break;
                String head = new String(data, headStart, headEnd - headStart, StandardCharsets.UTF_8);
                if (head.matches("(?is).*content-disposition:[^\r\n]*\\bname=\"file\".*")) {
                    Matcher fn = Pattern.compile("filename=\"([^\"]*)\"").matcher(head);
                    String name = fn.find() ? new File(fn.group(1)).getName() : "file";
                    stored = counter.incrementAndGet() + "_" + name.replaceAll("[^\\w.-]", "_");
                    Files.write(new File(dir, stored).toPath(), java.util.Arrays.copyOfRange(data, headEnd + 4, next));
                }
                at = next;
            }
        }
        String json = stored == null
                ? "{\"description\":\"没有上传文件\",\"data\":{\"success\":[]}}"
                : "{\"description\":\"成功\",\"data\":{\"success\":[{\"file_path\":\"http://"
                        + ex.getRequestHeaders().getFirst("Host") + "/files/" + stored + "\"}]}}";
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        send(ex, stored == null ? 400 : 200, json.getBytes(StandardCharsets.UTF_8));
    }

    private static void serve(HttpExchange ex) throws IOException {
        File f = new File(dir, new File(ex.getRequestURI().getPath()).getName());
        if (!f.isFile()) {
            send(ex, 404, new byte[0]);
            return;
        }
        String type = URLConnection.guessContentTypeFromName(f.getName());
        ex.getResponseHeaders().set("Content-Type", type == null ? "application/octet-stream" : type);
        send(ex, 200, Files.readAllBytes(f.toPath()));
    }

    private static void send(HttpExchange ex, int code, byte[] bytes) throws IOException {
        ex.sendResponseHeaders(code, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream os = ex.getResponseBody()) {
            os.write(bytes);
        }
    }

    private static int indexOf(byte[] data, byte[] pat, int from) {
        outer:
        for (int i = Math.max(from, 0); i <= data.length - pat.length; i++) {
            for (int j = 0; j < pat.length; j++) {
                if (data[i + j] != pat[j]) continue outer;
            }
            return i;
        }
        return -1;
    }

    public static void main(String[] args) throws IOException {
        int port = start(new File(args.length > 0 ? args[0] : "uploads"));
        System.out.println("upload server on 127.0.0.1:" + port
                + " (run the app's JVM with -Dhttp.proxyHost=127.0.0.1 -Dhttp.proxyPort=" + port + ")");
    }
}
