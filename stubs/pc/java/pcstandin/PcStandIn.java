// PC stand-in: plays the classroom software on the teacher's PC for the pad over loopback (TCP frames, UDP announcement, HTTP).
package pcstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirator.android.studyfun.sdk.SFMessage;
import com.prirator.android.studyfun.sdk.core.codec.SFMessageCodec;
import com.prirator.tm.components.oneway.util.ByteUtils;

import io.netty.buffer.Unpooled;
import io.netty.util.internal.logging.InternalLoggerFactory;
import io.netty.util.internal.logging.JdkLoggerFactory;

import java.io.BufferedReader;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.EOFException;
import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.function.Predicate;

public class PcStandIn {
    public static final int RECEIPT = 0, HEARTBEAT = 1, C_S_LOGIN = 0x64, S_C_LOGIN_RSP = 0x65, S_C_LOGIN_SESSION_ID_RSP = 0x66;
    static final int UDP_PORT = 6677, MAX_FRAME = 1024 * 1024;

    /** One frame as the stand-in saw it: from a pad (in) or to a pad. */
    public static final class Frame {
        public final long time;
        public final boolean in;
        public final int msgId, cmd;
        public final byte[] body;

        Frame(boolean in, int msgId, int cmd, byte[] body) {
            this.time = System.currentTimeMillis();
            this.in = in;
            this.msgId = msgId;
            this.cmd = cmd;
            this.body = body;
        }

        /** For a receipt: the msgId it acknowledges. */
        public int ackId() {
            return body.length >= 4 ? ByteUtils.byte2int(new byte[]{body[0], body[1], body[2], body[3]}) : -1;
        }
    }

    public final class Pad {
        final Socket socket;
        final DataOutputStream out;

        Pad(Socket socket) throws IOException {
            this.socket = socket;
            this.out = new DataOutputStream(socket.getOutputStream());
        }

        synchronized void write(byte[] content) throws IOException {
            out.writeInt(content.length);
            out.write(content);
            out.flush();
        }

        public String toString() {
            return socket.getRemoteSocketAddress().toString();
        }
    }

    private final Properties settings;
    private final JsonObject data;
    private final AtomicInteger nextMsgId = new AtomicInteger(1);
    private final List<Pad> pads = new CopyOnWriteArrayList<Pad>();
    private final List<Frame> frames = new ArrayList<Frame>();
    private final Set<Integer> withheldReceipts = ConcurrentHashMap.newKeySet();
    private volatile Pad session;
    private ServerSocket server;
    private ScheduledExecutorService udp;
    private PcHttp http;

    /** Settings: tcp.port (0 = any free), udp.interval.ms (0 = no announcement), http (true/false), data, static.dir. */
    public PcStandIn(Properties settings) throws IOException {
        this.settings = settings;
        try (Reader r = new InputStreamReader(new FileInputStream(settings.getProperty("data", "stubs/pc/data/class.json")), StandardCharsets.UTF_8)) {
            this.data = JsonParser.parseReader(r).getAsJsonObject();
        }
    }

    public JsonObject data() {
        return data;
    }

    public String teacher(String field) {
        return data.getAsJsonObject("teacher").get(field).getAsString();
    }

    public synchronized void start() throws IOException {
        server = new ServerSocket(Integer.parseInt(settings.getProperty("tcp.port", "0")), 50, InetAddress.getLoopbackAddress());
        log("TCP listening on 127.0.0.1:" + server.getLocalPort());
        log("login QR code for the pad to scan: " + scanCode());
        daemon("pc-accept", this::acceptLoop);
        long interval = Long.parseLong(settings.getProperty("udp.interval.ms", "3000"));
        if (interval > 0) {
            udp = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "pc-udp");
                t.setDaemon(true);
                return t;
            });
            final DatagramSocket socket = new DatagramSocket();
            final AtomicInteger count = new AtomicInteger();
            udp.scheduleAtFixedRate(() -> announce(socket, count.getAndIncrement()), 0, interval, TimeUnit.MILLISECONDS);
        }
        if (Boolean.parseBoolean(settings.getProperty("http", "true"))) {
            http = new PcHttp(this, new File(settings.getProperty("static.dir", "stubs/pc/static")));
            http.start();
        }
    }

    public int getTcpPort() {
        return server.getLocalPort();
    }

    /** The text of the login QR code the PC shows for the pad to scan: its addresses, TCP port and teacher. */
    public String scanCode() {
        JsonObject code = new JsonObject();
        JsonArray ip = new JsonArray();
        ip.add(server.getInetAddress().getHostAddress());
        code.add("ip", ip);
        code.addProperty("port", String.valueOf(getTcpPort()));
        code.addProperty("username", teacher("userName"));
        return code.toString();
    }

    public synchronized void stop() {
        try {
            server.close();
        } catch (IOException ignored) {
        }
        for (Pad pad : pads) {
            close(pad);
        }
        if (udp != null) {
            udp.shutdownNow();
        }
        if (http != null) {
            http.stop();
        }
        log("stopped");
    }

    /** Receipts for this cmd are withheld (the pad's request then times out). */
    public void withholdReceipts(int cmd, boolean withhold) {
        if (withhold) {
            withheldReceipts.add(cmd);
        } else {
            withheldReceipts.remove(cmd);
        }
    }

    /** Sends a frame to every connected pad; returns its msgId, or -1 when no pad is connected. */
    public int push(int cmd, byte[] body) {
        int id = -1;
        for (Pad pad : pads) {
            id = send(pad, cmd, body);
        }
        if (id < 0) {
            log("no pad connected; " + cmd + " not sent");
        }
        return id;
    }

    public int padCount() {
        return pads.size();
    }

    public List<Frame> frames() {
        synchronized (frames) {
            return new ArrayList<Frame>(frames);
        }
    }

    /** Waits for a frame (in either direction) that matches; null after timeoutMs. */
    public Frame await(Predicate<Frame> match, long timeoutMs) throws InterruptedException {
        long end = System.currentTimeMillis() + timeoutMs;
        synchronized (frames) {
            while (true) {
                for (Frame f : frames) {
                    if (match.test(f)) {
                        return f;
                    }
                }
                long left = end - System.currentTimeMillis();
                if (left <= 0) {
                    return null;
                }
                frames.wait(left);
            }
        }
    }

    private void acceptLoop() {
        while (!server.isClosed()) {
            try {
                Pad pad = new Pad(server.accept());
                pads.add(pad);
                log("TCP connect from " + pad);
                daemon("pc-pad", () -> readLoop(pad));
            } catch (IOException e) {
                if (!server.isClosed()) {
                    log("accept failed: " + e);
                }
            }
        }
    }

    private void readLoop(Pad pad) {
        try (DataInputStream in = new DataInputStream(pad.socket.getInputStream())) {
            while (true) {
                int length = in.readInt();
                if (length < 0 || length > MAX_FRAME) {
                    log("frame length " + length + " from " + pad + " rejected");
                    break;
                }
                if (length == 0) {
                    continue;
                }
                byte[] content = new byte[length];
                in.readFully(content);
                received(pad, SFMessageCodec.getInstance().decode(Unpooled.wrappedBuffer(content)));
            }
        } catch (EOFException e) {
            // the pad closed the connection
        } catch (IOException e) {
            if (!pad.socket.isClosed()) {
                log("read from " + pad + " failed: " + e);
            }
        }
        close(pad);
    }

    private void received(Pad pad, SFMessage message) {
        int cmd = message.getHead().getPath();
        byte[] body = message.getBody() == null ? new byte[0] : message.getBody();
        record(new Frame(true, message.getHead().getSeqId(), cmd, body));
        if (cmd == RECEIPT || cmd == HEARTBEAT) {
            return;
        }
        if (!withheldReceipts.contains(cmd)) {
            send(pad, RECEIPT, ByteUtils.int2byte(message.getHead().getSeqId()));
        }
        if (cmd == C_S_LOGIN) {
            login(pad, new String(body, StandardCharsets.UTF_8).trim());
        }
        for (Side side : Sides.ALL) {
            side.received(this, pad, cmd, body);
        }
    }

    /** 0: the teacher (user name or phone) and no other pad holds the session; 2: another pad does; 1: unknown name. */
    private void login(Pad pad, String name) {
        int result;
        synchronized (this) {
            if (!name.equals(teacher("userName")) && !name.equals(teacher("phone"))) {
                result = 1;
            } else if (session != null && session != pad) {
                result = 2;
            } else {
                session = pad;
                result = 0;
            }
        }
        send(pad, S_C_LOGIN_RSP, ByteUtils.int2byte(result));
        if (result == 0) {
            send(pad, S_C_LOGIN_SESSION_ID_RSP, UUID.randomUUID().toString().getBytes(StandardCharsets.UTF_8));
        }
    }

    public int send(Pad pad, int cmd, byte[] body) {
        SFMessage message = new SFMessage();
        int id = nextMsgId.getAndIncrement();
        message.setCmd(ByteUtils.int2byte(cmd));
        message.setMsgId(ByteUtils.int2byte(id));
        message.setBody(body);
        try {
            pad.write(SFMessageCodec.getInstance().encode(message).get(0));
            record(new Frame(false, id, cmd, body));
        } catch (IOException e) {
            log("write to " + pad + " failed: " + e);
            close(pad);
        }
        return id;
    }

    private void close(Pad pad) {
        if (pads.remove(pad)) {
            log("TCP disconnect " + pad);
        }
        synchronized (this) {
            if (session == pad) {
                session = null;
            }
        }
        try {
            pad.socket.close();
        } catch (IOException ignored) {
        }
    }

    private void record(Frame frame) {
        synchronized (frames) {
            frames.add(frame);
            frames.notifyAll();
        }
        log(FrameText.line(frame));
    }

    private void announce(DatagramSocket socket, int count) {
        byte[] text = (getTcpPort() + "|" + teacher("userName") + "|" + teacher("phone")).getBytes(StandardCharsets.UTF_8);
        try {
            socket.send(new DatagramPacket(text, text.length, InetAddress.getLoopbackAddress(), UDP_PORT));
            if (count % 30 == 0) {
                log("UDP announcement #" + (count + 1) + " to 127.0.0.1:" + UDP_PORT + ": " + new String(text, StandardCharsets.UTF_8));
            }
        } catch (IOException e) {
            log("UDP announcement failed: " + e);
        }
    }

    public static void log(String line) {
        System.out.println(FrameText.now() + " " + line);
    }

    private static void daemon(String name, Runnable task) {
        Thread t = new Thread(task, name);
        t.setDaemon(true);
        t.start();
    }

    /** Console commands; false on quit. */
    public boolean command(String line) {
        String[] w = line.trim().split("\\s+");
        try {
            switch (w[0]) {
                case "raw":
                    push(Integer.decode(w[1]), w.length > 2 ? FrameText.unhex(w[2]) : new byte[0]);
                    break;
                case "int":
                    push(Integer.decode(w[1]), ByteUtils.int2byte(Integer.decode(w[2])));
                    break;
                case "text":
                    push(Integer.decode(w[1]), line.trim().split("\\s+", 3)[2].getBytes(StandardCharsets.UTF_8));
                    break;
                case "hb":
                    push(HEARTBEAT, new byte[0]);
                    break;
                case "noack":
                case "ack":
                    withholdReceipts(Integer.decode(w[1]), w[0].equals("noack"));
                    break;
                case "quit":
                    return false;
                case "":
                    break;
                default:
                    for (Side side : Sides.ALL) {
                        if (side.command(this, w, line)) {
                            return true;
                        }
                    }
                    for (Side side : Sides.ALL) {
                        if (side.help() != null) {
                            log(side.help());
                        }
                    }
                    log("commands: raw <cmd> [hex] | int <cmd> <n> | text <cmd> <text> | hb | noack <cmd> | ack <cmd> | quit");
            }
        } catch (RuntimeException e) {
            log("bad command: " + e);
        }
        return true;
    }

    /** Usage: PcStandIn [settings file, default stubs/pc/pc.properties]; then type commands. */
    public static void main(String[] args) throws IOException, InterruptedException {
        InternalLoggerFactory.setDefaultFactory(JdkLoggerFactory.INSTANCE); // Netty logs to the JDK, not to the AAR logback
        Properties settings = new Properties();
        try (Reader r = Files.newBufferedReader(new File(args.length > 0 ? args[0] : "stubs/pc/pc.properties").toPath())) {
            settings.load(r);
        }
        PcStandIn pc = new PcStandIn(settings);
        pc.start();
        BufferedReader console = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        String line;
        while ((line = console.readLine()) != null) {
            if (!pc.command(line)) {
                pc.stop();
                return;
            }
        }
        Thread.currentThread().join(); // no console: serve until the process is ended
    }
}
