package com.prirator.android.studyfun.sdk.android.service;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.app.Application;
import android.content.Intent;

import com.prirator.android.studyfun.BuildConfig;
import com.prirator.android.studyfun.sdk.IBizInvokeCallback;
import com.prirator.android.studyfun.sdk.IBizInvokeService;
import com.prirator.android.studyfun.sdk.IReqCallback;
import com.prirator.android.studyfun.sdk.SFMessage;
import com.prirator.android.studyfun.sdk.android.IntentAction;
import com.prirator.android.studyfun.sdk.core.codec.SFMessageCodec;
import com.prirator.android.studyfun.sdk.util.udp.UDPReceiver;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.io.DataOutputStream;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.List;
import java.util.Properties;
import java.util.Set;
import java.util.concurrent.BlockingQueue;
import java.util.concurrent.LinkedBlockingQueue;
import java.util.concurrent.TimeUnit;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import pcstandin.PcStandIn;

/** The pad's ":sdk" side (MTCoreService and what it drives) against the PC stand-in over loopback. */
@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PadLinkTest {
    /**
     * These are the login command codes. A 0x64 request is answered first by 0x65, whose body byte
     * 3 carries the result, and then by 0x66, which carries the session id.
     */
    private static final int C_S_LOGIN = 0x64, S_C_LOGIN_RSP = 0x65, S_C_LOGIN_SESSION_ID_RSP = 0x66;

    /** Callback events: kind, tag (connection events) or cmd and body (message). */
    private static final class Ev {
        final String kind, tag;
        final int cmd;
        /**
         * The body is null for connection events; cmd is 0 for them.
         */
        final byte[] body;

        Ev(String kind, String tag, int cmd, byte[] body) {
            this.kind = kind;
            this.tag = tag;
            this.cmd = cmd;
            this.body = body;
        }
    }

    /** One service per process, as on the pad: MessageService's queues and sender thread are static. */
    private static IBizInvokeService sdk;
    /**
     * The callback writes to this queue from whichever thread the service calls it on, and the
     * test thread reads it, so it has to be thread-safe.
     */
    private static final BlockingQueue<Ev> events = new LinkedBlockingQueue<Ev>();
    /**
     * It is static like sdk because init registers it once for the whole run. It does nothing but
     * queue each call as an Ev.
     */
    private static final IBizInvokeCallback callback = new IBizInvokeCallback.Stub() {
        public void message(int cmd, byte[] body) {
            events.add(new Ev("message", null, cmd, body));
        }

        public void connectTimeOut(String tag) {
            events.add(new Ev("connectTimeOut", tag, 0, null));
        }

        public void connectSuccess(String tag) {
            events.add(new Ev("connectSuccess", tag, 0, null));
        }

        public void connectFail(String tag) {
            events.add(new Ev("connectFail", tag, 0, null));
        }

        public void connectClose(String tag) {
            events.add(new Ev("connectClose", tag, 0, null));
        }
    };

    private PcStandIn pc;
    /**
     * This is set as soon as a connect is attempted, before any success is seen, so tearDown also
     * releases a connection whose success report never arrived.
     */
    private boolean connected;

    @Before
    public void setUp() throws Exception {
        if (sdk == null) {
            Intent intent = new Intent(IntentAction.STUDY_FUN_CORE_SERVICE);
            // Robolectric creates the service without a real bind. Because the binder lives in the
            // same process, asInterface returns the local object, so sdk calls run directly and
            // not over IPC.
            MTCoreService service = Robolectric.buildService(MTCoreService.class, intent).create().get();
            sdk = IBizInvokeService.Stub.asInterface(service.onBind(intent));
            sdk.init(BuildConfig.SDK_FILE, callback);
        }
        // Events left over from the previous test would otherwise satisfy this test's waits.
        events.clear();
        Properties settings = new Properties();
        // Port 0 asks for any free port, which is read back later through getTcpPort. A 300 ms UDP
        // interval puts several announcements inside the 5 s wait of the UDP test.
        settings.setProperty("tcp.port", "0");
        settings.setProperty("udp.interval.ms", "300");
        settings.setProperty("http", "false");
        settings.setProperty("data", "stubs/pc/data/class.json");
        pc = new PcStandIn(settings);
        pc.start();
    }

    @After
    public void tearDown() throws Exception {
        try {
            if (connected) {
                // Receipts still queued are sent while connected: sent after the release they would
                // report the link closed and close whatever connection is current by then.
                Thread.sleep(300);
                sdk.releaseConnection();
                // Both reports of the released connection must be in before the next connect: its
                // channel-inactive callback, run late, would close whatever connection is current.
                Set<String> pending = new HashSet<String>(Arrays.asList("connectClose", "connectFail"));
                long end = System.currentTimeMillis() + 5000;
                // Polls in 100 ms steps for up to 5 s until each of the two kinds has been seen at
                // least once, in either order; any other event is dropped.
                while (!pending.isEmpty() && System.currentTimeMillis() < end) {
                    Ev ev = events.poll(100, TimeUnit.MILLISECONDS);
                    if (ev != null) {
                        pending.remove(ev.kind);
                    }
                }
                assertTrue("released connection not reported closed: " + pending, pending.isEmpty());
            }
        } finally {
            pc.stop();
        }
    }

    @Test
    public void loginAnsweredWithZeroThenSessionId() throws Exception {
        connect("login");
        sdk.request(C_S_LOGIN, "t01".getBytes(StandardCharsets.UTF_8));
        // A result of 0 is what the only pad holding the session gets.
        assertEquals(0, message(S_C_LOGIN_RSP).body[3]);
        assertTrue(message(S_C_LOGIN_SESSION_ID_RSP).body.length > 0);
    }

    @Test
    public void loginAnsweredWithTwoWhileAnotherPadHoldsTheSession() throws Exception {
        // A raw socket plays the first pad. Its frame is a 4-byte big-endian length followed by
        // the codec's bytes, which is exactly what DataOutputStream.writeInt and write produce.
        try (Socket otherPad = new Socket("127.0.0.1", pc.getTcpPort())) {
            SFMessage login = new SFMessage();
            login.setCmd(ByteUtils.int2byte(C_S_LOGIN));
            login.setMsgId(ByteUtils.int2byte(1));
            login.setBody("t01".getBytes(StandardCharsets.UTF_8));
            // Only the first chunk that encode returns is sent.
            byte[] content = SFMessageCodec.getInstance().encode(login).get(0);
            DataOutputStream out = new DataOutputStream(otherPad.getOutputStream());
            out.writeInt(content.length);
            out.write(content);
            out.flush();
            // The test waits for an outgoing (not in) successful login answer, so this socket
            // holds the session before the pad under test logs in as the same "t01".
            assertNotNull(pc.await(f -> !f.in && f.cmd == S_C_LOGIN_RSP && f.body[3] == 0, 5000));

            connect("second");
            sdk.request(C_S_LOGIN, "t01".getBytes(StandardCharsets.UTF_8));
            // The result is 2 because the session is held by the other socket.
            assertEquals(2, message(S_C_LOGIN_RSP).body[3]);
        }
    }

    @Test
    public void requestWithCallbackGetsReceiptOrTimesOutAfter15s() throws Exception {
        connect("receipt");
        BlockingQueue<String> outcome = new LinkedBlockingQueue<String>();
        IReqCallback cb = new IReqCallback.Stub() {
            public void receiveReceipt() {
                outcome.add("receipt");
            }

            public void timeout() {
                outcome.add("timeout");
            }
        };
        sdk.requestWithCallback(0x130, null, cb);
        assertEquals("receipt", outcome.poll(5, TimeUnit.SECONDS));

        pc.withholdReceipts(0x131, true);
        long start = System.currentTimeMillis();
        sdk.requestWithCallback(0x131, null, cb);
        assertNotNull(pc.await(f -> f.in && f.cmd == 0x131, 5000));
        // The timeout must not come within 14 s, must come by about 20 s, and must come at least
        // 15 s after start. For example, a timeout at 15.2 s passes all three checks, while one at
        // 13 s fails here.
        assertEquals(null, outcome.poll(14, TimeUnit.SECONDS));
        assertEquals("timeout", outcome.poll(6, TimeUnit.SECONDS));
        assertTrue(System.currentTimeMillis() - start >= 15000);
    }

    @Test
    public void pushReachesMessageAndIsAcknowledged() throws Exception {
        connect("push");
        byte[] body = "activity-7".getBytes(StandardCharsets.UTF_8);
        // push returns the msgId it put on the frame. The pad's acknowledgement is a cmd 0 frame
        // whose ackId must equal that msgId.
        int msgId = pc.push(0xCA, body);
        assertArrayEquals(body, message(0xCA).body);
        assertNotNull(pc.await(f -> f.in && f.cmd == 0 && f.ackId() == msgId, 5000));
    }

    @Test
    public void udpAnnouncementGivesTcpAndHttpAddresses() throws Exception {
        BlockingQueue<String[]> resolved = new LinkedBlockingQueue<String[]>();
        UDPReceiver.getInstance().register(new UDPReceiver.IAddressListener() {
            public void onAddressResolved(String http, String tcp, String userName, String phone) {
                resolved.add(new String[]{http, tcp, userName, phone});
            }

            public void onException(Throwable e) {
                resolved.add(new String[]{"exception", e.toString()});
            }

            public void onChannelClose() {
            }
        });
        try {
            String[] got = resolved.poll(5, TimeUnit.SECONDS);
            assertNotNull(got);
            assertArrayEquals(new String[]{"http://127.0.0.1:55088", "127.0.0.1:" + pc.getTcpPort(),
                    pc.teacher("userName"), pc.teacher("phone")}, got);
        } finally {
            // Unregistering in finally keeps this listener from outliving the test, even when an
            // assertion fails.
            UDPReceiver.getInstance().unregister();
        }
    }

    @Test
    public void aDroppedLinkIsReportedClosedBeforeFailed() throws Exception {
        connect("drop");
        pc.stop();
        // The app releases the link and its tag on a failed connect, and ignores a close reported after that.
        List<String> kinds = new ArrayList<String>();
        // Keeps the first two close or fail events seen within 5 s, and the assertion below
        // requires close first, then fail.
        for (long end = System.currentTimeMillis() + 5000; kinds.size() < 2 && System.currentTimeMillis() < end; ) {
            Ev ev = events.poll(100, TimeUnit.MILLISECONDS);
            if (ev != null && (ev.kind.equals("connectClose") || ev.kind.equals("connectFail"))) {
                kinds.add(ev.kind);
            }
        }
        assertEquals(Arrays.asList("connectClose", "connectFail"), kinds);
        // The link is already gone, so tearDown must neither release it again nor wait for reports
        // that will not come.
        connected = false;
    }

    private void connect(String tag) throws Exception {
        sdk.connect(tag, "127.0.0.1", String.valueOf(pc.getTcpPort()));
        connected = true;
        // A cmd of -1 matches any message; the success report must carry this test's tag.
        assertEquals(tag, next("connectSuccess", -1).tag);
        for (long end = System.currentTimeMillis() + 5000; pc.padCount() == 0 && System.currentTimeMillis() < end; ) {
            Thread.sleep(10); // the stand-in has accepted the pad
        }
    }

    private Ev message(int cmd) throws InterruptedException {
        return next("message", cmd);
    }

    /** The next event of this kind (and cmd, for messages) within 5 s; others are skipped. */
    private Ev next(String kind, int cmd) throws InterruptedException {
        long end = System.currentTimeMillis() + 5000;
        // left is recomputed on every pass, so the time spent on skipped events comes out of the
        // same 5 s.
        for (long left; (left = end - System.currentTimeMillis()) > 0; ) {
            Ev ev = events.poll(left, TimeUnit.MILLISECONDS);
            if (ev != null && ev.kind.equals(kind) && (cmd < 0 || ev.cmd == cmd)) {
                return ev;
            }
        }
        // fail throws an AssertionError, so the null return is never reached.
        fail("no " + kind + (cmd < 0 ? "" : " " + cmd) + " within 5 s");
        return null;
    }
}
