// PC stand-in: the PC's HTTP server on loopback port 55088 (files under /static/, photo uploads at /api/upload).
package pcstandin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLConnection;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class PcHttp {
    static final int PORT = 55088;
    private static final Pattern BOUNDARY = Pattern.compile("boundary=\"?([^\";]+)\"?");
    private static final Pattern PART_NAME = Pattern.compile("name=\"([^\"]*)\"");
    private static final Pattern FILE_NAME = Pattern.compile("filename=\"([^\"]*)\"");

    /** Set from the console (projection side): uploads are answered 503 and not stored. */
    static volatile boolean refuseUploads;
    /** The names of the uploads stored since the start. */
    static final java.util.Set<String> uploads = java.util.concurrent.ConcurrentHashMap.newKeySet();

    private final PcStandIn pc;
    private final File staticDir;
    private HttpServer server;

    PcHttp(PcStandIn pc, File staticDir) {
        this.pc = pc;
        this.staticDir = staticDir;
    }

    void start() throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", PORT), 0);
        server.createContext("/static/", this::serveStatic);
        server.createContext("/api/upload", this::upload);
        for (Side side : Sides.ALL) {
            side.http(pc, server);
        }
        server.start();
        PcStandIn.log("HTTP on http://127.0.0.1:" + PORT + " serving " + staticDir);
    }

    void stop() {
        server.stop(0);
    }

    private void serveStatic(HttpExchange ex) throws IOException {
        PcStandIn.log("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI());
        File file = new File(staticDir, ex.getRequestURI().getPath().substring("/static/".length()));
        if (!file.getCanonicalPath().startsWith(staticDir.getCanonicalPath() + File.separator) || !file.isFile()) {
            reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
            return;
        }
        String type = URLConnection.guessContentTypeFromName(file.getName());
        reply(ex, 200, type != null ? type : "application/octet-stream", Files.readAllBytes(file.toPath()));
    }

    /** Stores the multipart field file1 under static/<teacher>/upload/ and answers with the stored name (plain text). */
    private void upload(HttpExchange ex) throws IOException {
        PcStandIn.log("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI());
        String contentType = ex.getRequestHeaders().getFirst("Content-Type");
        Matcher b = BOUNDARY.matcher(contentType == null ? "" : contentType);
        byte[] body = ex.getRequestBody().readAllBytes();
        if (refuseUploads) {
            reply(ex, 503, "text/plain", "uploads refused".getBytes(StandardCharsets.UTF_8));
            return;
        }
        if (!"POST".equals(ex.getRequestMethod()) || !b.find()) {
            reply(ex, 400, "text/plain", "multipart POST expected".getBytes(StandardCharsets.UTF_8));
            return;
        }
        // ISO-8859-1 maps each byte to one char, so string positions are byte positions.
        String raw = new String(body, StandardCharsets.ISO_8859_1);
        String delimiter = "--" + b.group(1);
        for (int start = raw.indexOf(delimiter); start >= 0; ) {
            int headEnd = raw.indexOf("\r\n\r\n", start);
            int next = raw.indexOf("\r\n" + delimiter, headEnd + 4);
            if (headEnd < 0 || next < 0) {
                break;
            }
            String head = raw.substring(start, headEnd);
            Matcher name = PART_NAME.matcher(head), fileName = FILE_NAME.matcher(head);
            if (name.find() && name.group(1).equals("file1")) {
                String original = fileName.find() ? new File(fileName.group(1)).getName() : "upload";
                String stored = System.currentTimeMillis() + "_" + original.replaceAll("[^A-Za-z0-9._-]", "_");
                File dir = new File(staticDir, pc.teacher("userName") + "/upload");
                dir.mkdirs();
                Files.write(new File(dir, stored).toPath(), Arrays.copyOfRange(body, headEnd + 4, next));
                uploads.add(stored);
                PcStandIn.log("HTTP stored upload " + stored + " (" + (next - headEnd - 4) + " bytes) in " + dir);
                reply(ex, 200, "text/plain", stored.getBytes(StandardCharsets.UTF_8));
                return;
            }
            start = next + 2;
        }
        reply(ex, 400, "text/plain", "no file1 part".getBytes(StandardCharsets.UTF_8));
    }

    public static void reply(HttpExchange ex, int status, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }
}
