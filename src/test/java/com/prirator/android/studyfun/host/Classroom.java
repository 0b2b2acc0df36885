package com.prirator.android.studyfun.host;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.net.ConnectivityManager;

import com.prirator.android.studyfun.activity.loading.GuideActivity;
import com.prirator.android.studyfun.activity.login.LoginActivity;
import com.prirator.android.studyfun.activity.login.ScanInputLoginActivity;
import com.prirator.android.studyfun.activity.main.MainActivity;
import com.prirator.android.studyfun.bridge.cache.KeyValueDiskCache;

import java.io.IOException;
import java.lang.reflect.Field;
import java.util.List;
import java.util.Map;
import java.util.Properties;
import java.util.stream.Collectors;

import org.greenrobot.eventbus.EventBus;
import org.robolectric.shadows.ShadowNetwork;

import com.prirator.android.studyfun.sdkservice.SFCMD;

import pcstandin.PcStandIn;

/**
 * The tests' classroom: the PC stand-in in-process on loopback, and the app started from its launcher with every
 * permission granted, past the guide, on the login screen. Test classes that use it run with
 * {@code @GraphicsMode(GraphicsMode.Mode.NATIVE)} (windows are shown only then) and, as {@link AppStart},
 * {@code @Config(qualifiers = "w1024dp-h768dp-land-mdpi")}.
 */
public final class Classroom {
    /** The app drops a click that comes within 1 s of the last one (ActivityUtil.isFastClick). */
    public static final long CLICK_GAP_MS = 1100;

    public final PcStandIn pc;
    public final Pad pad;

    private Classroom(PcStandIn pc, Pad pad) {
        this.pc = pc;
        this.pad = pad;
    }

    public static Classroom start() {
        Properties settings = new Properties();
        settings.setProperty("tcp.port", "0");
        settings.setProperty("udp.interval.ms", "300");
        settings.setProperty("http", "true");
        settings.setProperty("data", "stubs/pc/data/class.json");
        settings.setProperty("static.dir", "stubs/pc/static");
        PcStandIn pc;
        try {
            pc = new PcStandIn(settings);
            pc.start();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
        freshEventBus();
        freshDiskCaches();
        Pad pad;
        try {
            pad = Pad.start(new Pad().manifestPermissions().toArray(new String[0]));
        } catch (RuntimeException | Error e) {
            pc.stop();
            throw e;
        }
        Classroom room = new Classroom(pc, pad);
        try {
            // The guide shows on the first start only (shared preferences outlive a test in the same JVM).
            need(pad.waitFor(() -> pad.find("btn_skip") != null || pad.current() instanceof LoginActivity, 10000), "the guide", pad);
            if (pad.current() instanceof GuideActivity) {
                pad.tap("btn_skip");
            }
            need(pad.waitFor(() -> pad.current() instanceof LoginActivity, 10000), "the login screen", pad);
            // As Android does for a network that is up when a callback registers: the app hears of the Wi-Fi (and forgets
            // PCs found before, e.g. by an earlier test in this JVM).
            ConnectivityManager cm = (ConnectivityManager) pad.app.getSystemService(Context.CONNECTIVITY_SERVICE);
            for (ConnectivityManager.NetworkCallback callback : shadowOf(cm).getNetworkCallbacks()) {
                callback.onAvailable(ShadowNetwork.newInstance(1));
            }
            pad.pump();
            return room;
        } catch (RuntimeException | Error e) {
            room.close(); // a start that fails ends what it started, so that the next test finds the ports free
            throw e;
        }
    }

    /** Logs in as the stand-in's teacher by typing the user name, and waits for the main screen. */
    public Classroom login() {
        pad.idle(CLICK_GAP_MS);
        pad.tap("show_login_action_iv");
        need(pad.waitFor(() -> pad.current() instanceof ScanInputLoginActivity, 10000), "the scan/input screen", pad);
        pad.idle(CLICK_GAP_MS);
        pad.tap("input_login_method_ll");
        pad.type("username_edt", pc.teacher("userName"));
        pad.idle(CLICK_GAP_MS);
        pad.tap("login_btn");
        need(pad.waitFor(() -> pad.current() instanceof MainActivity, 20000), "the main screen", pad);
        return this;
    }

    /** Logs in and waits until the sync overlay is gone and the home page shows the stand-in's class. */
    public Classroom synced() {
        login();
        String clazz = pc.data().getAsJsonObject("class").get("name").getAsString();
        need(pad.waitFor(() -> pad.find("sync_login_ll") == null && pad.find("current_clazz_tv") != null
                && clazz.contentEquals(((android.widget.TextView) pad.find("current_clazz_tv")).getText()), 30000), "the synced main screen", pad);
        return this;
    }

    /** Ends the app as its process would end (every screen finished, so no presenter stays subscribed), then the PC. */
    public void close() {
        try {
            for (int i = 0; i < 20 && pad.current() != null; i++) {
                pad.current().finish();
                pad.pump();
            }
            Pad.endThreads(pad.app);
        } finally {
            pc.stop();
        }
        pad.idle(300); // the link's last reports reach this test's app, not the next one's
    }

    /**
     * A new app process has a new EventBus. The one an earlier test in this JVM used may never deliver to the main
     * thread again: Robolectric drops the looper's queue between tests, and with it the poster's pending wake-up.
     */
    private static void freshEventBus() {
        try {
            Field instance = EventBus.class.getDeclaredField("defaultInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** A new app process opens its disk caches afresh, in this test's files: those an earlier test opened are gone. */
    private static void freshDiskCaches() {
        try {
            Field caches = KeyValueDiskCache.class.getDeclaredField("caches");
            caches.setAccessible(true);
            ((Map<?, ?>) caches.get(null)).clear();
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void need(boolean reached, String what, Pad pad) {
        if (!reached) {
            throw new IllegalStateException("did not reach " + what + "; screen:\n" + pad.screen());
        }
    }

    /** Frames the pad sent with this cmd, in order. */
    public List<PcStandIn.Frame> sent(SFCMD cmd) {
        return pc.frames().stream().filter(f -> f.in && f.cmd == cmd.getValue()).collect(Collectors.toList());
    }

    /** Runs the app until the pad has sent this cmd count times; the count-th frame. */
    public PcStandIn.Frame waitSent(SFCMD cmd, int count) {
        org.junit.Assert.assertTrue(cmd + " x" + count + "; screen:\n" + pad.screen(), pad.waitFor(() -> sent(cmd).size() >= count, 5000));
        return sent(cmd).get(count - 1);
    }
}
