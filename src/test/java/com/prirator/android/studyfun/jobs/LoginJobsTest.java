/*
 * Robolectric tests of the pad's login screen against the simulated PC. The start method resets
 * the saved accounts in shared preferences before Classroom.start, so the screen lists exactly
 * those accounts. Tests cover tapping a saved account, a second pad or teacher on the PC,
 * cancelling a hanging login, removing an account, scanning a code and typing a user name. Results
 * are checked from the current activity, the dialog texts on screen and frames the PC received,
 * which sent() finds through room.pc.await.
 */
package com.prirator.android.studyfun.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.activity.login.LoginActivity;
import com.prirator.android.studyfun.activity.login.ScanInputLoginActivity;
import com.prirator.android.studyfun.activity.main.MainActivity;
import com.prirator.android.studyfun.bean.user.TeacherInfoBean;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefLogin;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.host.Classroom;
import com.prirator.android.studyfun.host.Pad;
import com.prirator.android.studyfun.sdk.SFMessage;
import com.prirator.android.studyfun.sdk.core.codec.SFMessageCodec;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.SFDataManager;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.io.DataOutputStream;
import java.io.IOException;
import java.net.DatagramPacket;
import java.net.DatagramSocket;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicInteger;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LoginJobsTest {
    private Classroom room;
    private Pad pad;

    /** The classroom on the login screen, with these accounts saved from earlier logins. */
    private void start(String... saved) {
        // setLoginInfo(null) clears the accounts left by earlier tests. The names are then saved
        // in order, and the list shows the newest first.
        FTSharedPrefLogin accounts = FTSharedPrefManager.getInstance().getKDPreferenceLoginInfo();
        accounts.setLoginInfo(null);
        for (String name : saved) {
            TeacherInfoBean teacher = new TeacherInfoBean();
            teacher.setUserName(name);
            accounts.saveLoginInfo(teacher);
        }
        room = Classroom.start();
        pad = room.pad;
    }

    @After
    public void tearDown() {
        if (room != null) {
            room.close();
        }
    }

    private void shows(int text) {
        // Waits up to ten seconds for the string to appear anywhere on screen, and prints the
        // screen on failure.
        assertTrue(pad.screen(), pad.waitFor(() -> pad.findText(pad.app.getString(text)) != null, 10000));
    }

    private boolean sent(int cmd, String body) throws InterruptedException {
        // Matches frames arriving at the PC (f.in) with this command. A null body matches any
        // body, otherwise the body must equal the UTF-8 text. await yields null after five
        // seconds, which makes this method false.
        return room.pc.await(f -> f.in && f.cmd == cmd && (body == null || body.equals(new String(f.body, StandardCharsets.UTF_8))), 5000) != null;
    }

    private void tapTile(int n) {
        // Tapping a tile before the pad knows the PC's TCP address for t01 would not reach the PC,
        // so this waits for that address first, whichever tile n is.
        assertTrue(pad.waitFor(() -> SFDataManager.getInstance().getAvailableTcpAdd("t01") != null, 5000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("login_account_ll", n);
    }

    @Test
    public void a3TappingASavedAccountLogsIn() throws Exception {
        start("t01");
        tapTile(0);
        assertTrue(pad.waitFor(() -> pad.current() instanceof MainActivity, 20000));
        assertTrue(sent(SFCMD.C_S_SUBMIT_PAD_INFO.getValue(), null));
        assertTrue(sent(SFCMD.C_S_LOGIN.getValue(), "t01"));
    }

    @Test
    public void a3AnswersTwoAndOneShowTheirDialogs() throws Exception {
        start("t01");
        // A second, raw connection logs in as t01 first, so the pad's own login finds the account
        // already taken. It stays open through the tap below.
        try (Socket other = new Socket(InetAddress.getLoopbackAddress(), room.pc.getTcpPort())) {
            SFMessage login = new SFMessage();
            login.setCmd(ByteUtils.int2byte(SFCMD.C_S_LOGIN.getValue()));
            login.setMsgId(ByteUtils.int2byte(1));
            login.setBody("t01".getBytes(StandardCharsets.UTF_8));
            byte[] frame = SFMessageCodec.getInstance().encode(login).get(0);
            DataOutputStream out = new DataOutputStream(other.getOutputStream());
            // Frames are written with a four-byte length first, followed by the encoded message.
            out.writeInt(frame.length);
            out.write(frame);
            out.flush();
            // Waits for the PC's outgoing 0x65 frame, so the raw login has been handled before the
            // pad tries.
            assertNotNull(room.pc.await(f -> !f.in && f.cmd == 0x65, 5000));
            tapTile(0);
            shows(R.string.other_pad_login_pc);
        }
        pad.tap("ui_alert_single_btn");
        // Once the PC's teacher name no longer matches the tile, the login fails and the pad stays
        // on LoginActivity.
        room.pc.data().getAsJsonObject("teacher").addProperty("userName", "t09"); // another teacher on the PC now
        tapTile(0);
        shows(R.string.input_login_pc_fail);
        assertTrue(pad.current() instanceof LoginActivity);
    }

    @Test
    public void a3CancellingTheLoginDialog() throws Exception {
        start("t02");
        // Port 0 lets the system pick a free loopback port for a PC that accepts the connection
        // but never replies.
        try (ServerSocket silentPc = new ServerSocket(0, 5, InetAddress.getLoopbackAddress());
             DatagramSocket udp = new DatagramSocket()) {
            // The announcement carries the silent server's port and the name t02. It is sent to
            // UDP port 6677, and the wait below confirms the pad recorded the address.
            byte[] hello = (silentPc.getLocalPort() + "|t02|13800000002").getBytes(StandardCharsets.UTF_8);
            udp.send(new DatagramPacket(hello, hello.length, InetAddress.getLoopbackAddress(), 6677));
            assertTrue(pad.waitFor(() -> SFDataManager.getInstance().getAvailableTcpAdd("t02") != null, 5000));
            // The reader thread moves the counter from 0 to 1 on the first byte. It sets 2 when
            // the stream ends or the read fails.
            AtomicInteger pcSaw = new AtomicInteger(); // 1: the pad's frames, 2: the pad closed the link
            Thread pcSide = new Thread(() -> {
                try (Socket s = silentPc.accept()) {
                    while (s.getInputStream().read() >= 0) {
                        pcSaw.compareAndSet(0, 1); // reads what the pad sends and never answers
                    }
                } catch (IOException ignored) {
                    // closed
                }
                pcSaw.set(2);
            });
            pcSide.start();
            pad.idle(Classroom.CLICK_GAP_MS);
            pad.tap("login_account_ll");
            assertNotNull(pad.find("loading_dialog_txt"));
            // The loading dialog must still be up while the PC has the pad's frames and has not
            // answered, so the cancel below really interrupts a pending login.
            assertTrue(pad.waitFor(() -> pcSaw.get() == 1, 10000));
            pad.tap("close_ll");
            // Cancelling must close the pad's socket, which the reader sees as end of stream.
            assertTrue(pad.waitFor(() -> pcSaw.get() == 2, 5000));
            assertNull(pad.find("loading_dialog_txt"));
            assertTrue(pad.current() instanceof LoginActivity);
        }
    }

    @Test
    public void a4RemovingASavedAccount() {
        start("t01", "t02");
        // A long press shows a delete button on every tile, and index 1 proves the second one is
        // there.
        pad.longPress("login_account_ll", 0);
        assertNotNull(pad.find("item_user_delete_ll", 1));
        pad.tap("item_user_delete_ll", 0); // newest first: t02
        // Deleting removes the account from shared preferences, not only from the screen.
        assertEquals(1, FTSharedPrefManager.getInstance().getKDPreferenceLoginInfo().getLoginInfo().size());
        assertEquals("t01", FTSharedPrefManager.getInstance().getKDPreferenceLoginInfo().getLoginInfo().get(0).getUserName());
        assertNotNull(pad.find("item_user_delete_ll"));
        assertNull(pad.find("login_account_ll", 1));
        // Tapping outside the tiles leaves delete mode.
        pad.tap("login_method_tv"); // the background
        assertNull(pad.find("item_user_delete_ll"));
    }

    private ScanInputLoginActivity scanScreen() {
        // Starts with no saved accounts, then opens the scan and input login screen.
        start();
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("show_login_action_iv");
        assertTrue(pad.waitFor(() -> pad.current() instanceof ScanInputLoginActivity, 5000));
        return pad.current(ScanInputLoginActivity.class);
    }

    @Test
    public void a5ScannedCodeLogsIn() throws Exception {
        scanScreen();
        // scanCode returns the code the PC offers. After scanning it, the pad logs in as t01, the
        // PC's teacher.
        pad.scan(room.pc.scanCode()); // the code the PC shows, held in front of the pad's camera
        assertTrue(pad.waitFor(() -> pad.current() instanceof MainActivity, 20000));
        assertTrue(sent(SFCMD.C_S_LOGIN.getValue(), "t01"));
    }

    @Test
    public void a5InvalidCodeShowsInvalidCode() {
        scanScreen();
        pad.scan("hello"); // the first failure is skipped silently
        pad.idle(300);
        assertNull(pad.findText(pad.app.getString(R.string.invalid_code_string)));
        pad.scan("not a code");
        shows(R.string.invalid_code_string);
        pad.tap("ui_alert_single_btn");
        pad.scan("{\"port\":\"9000\"}"); // no ip
        shows(R.string.invalid_code_string);
        // No scanned text leads the pad to connect, so the PC sees no pad.
        assertEquals(0, room.pc.padCount());
    }

    @Test
    public void a6TypedUserNameLogsInThroughTheEnvServer() throws Exception {
        start();
        // The PC's UDP announcements do not get through, so the env server gives its address.
        ((SFApplication) pad.app).disableUDPReceiver();
        // Clearing the pad's known server info makes the login find the PC through the env server.
        SFDataManager.getInstance().resetServerInfo();
        room.login();
        assertTrue(sent(SFCMD.C_S_LOGIN.getValue(), "t01"));
    }

    @Test
    public void a6EmptyOrUnknownUserName() {
        scanScreen();
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("input_login_method_ll");
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("login_btn");
        // The toast uses a custom view, so its text is read from toast_msg_tv on the latest toast.
        TextView toast = ShadowToast.getLatestToast().getView().findViewById(R.id.toast_msg_tv);
        assertEquals(pad.app.getString(R.string.please_input_username), toast.getText().toString());
        pad.type("username_edt", "nobody"); // not found by UDP, and the env server answers code 1
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("login_btn");
        shows(R.string.input_login_pc_fail);
        // Both the empty name and the unknown one leave the pad off the main screen.
        assertFalse(pad.current() instanceof MainActivity);
    }
}
