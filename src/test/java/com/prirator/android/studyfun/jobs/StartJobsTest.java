/*
 * Robolectric tests of the app's first start. They cover the permission explanation screen, a
 * storage denial that can be asked again or cancelled, and a permanent denial that sends the user
 * to the app's settings page. They also cover the guide pager, which appears on a first start or
 * after the guide version changes and then leads on to login. setUp rewrites the shared guide
 * preferences before each test, so every test starts with the guide unseen. The permissions passed
 * to Pad.start, together with the pad.granted set, decide which permission requests succeed.
 */
package com.prirator.android.studyfun.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.content.Intent;
import android.provider.Settings;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.activity.loading.GuideActivity;
import com.prirator.android.studyfun.activity.loading.LoadingActivity;
import com.prirator.android.studyfun.activity.login.LoginActivity;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefGuide;
import com.prirator.android.studyfun.bridge.cache.sharePref.FTSharedPrefManager;
import com.prirator.android.studyfun.host.Pad;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartJobsTest {
    /**
     * Handle on the guide preferences, reset in setUp and read back by the a2 tests to check what
     * finishing the guide stored.
     */
    private FTSharedPrefGuide guide;

    /** A first start: the guide never seen (preferences outlive a test in this JVM). */
    @After
    public void tearDown() {
        // Ends the Pad's threads on the application after each test, so none keep running into the
        // next test in the same JVM.
        Pad.endThreads(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Before
    public void setUp() {
        // Record false and an empty version make the guide count as never seen; without this reset
        // a guide finished in an earlier test would skip the guide screen here.
        guide = FTSharedPrefManager.getInstance().getKDPreferenceGuideInfo();
        guide.setGuideRecord(false);
        guide.setGuideVersion("");
    }

    private static boolean showsText(Pad pad, int text) {
        // Polls for up to 5000 ms for any view showing the string resource; on timeout it returns
        // false, so the caller's assertTrue fails.
        return pad.waitFor(() -> pad.findText(pad.app.getString(text)) != null, 5000);
    }

    @Test
    public void a1FirstStartExplainsThenTheGrantGoesOn() {
        // Started with no permissions passed, the first screen offers ui_permission_next_btn, and
        // tapping it leads on to GuideActivity.
        Pad pad = Pad.start();
        assertNotNull(pad.find("ui_permission_next_btn"));
        pad.tap("ui_permission_next_btn");
        assertTrue(pad.waitFor(() -> pad.current() instanceof GuideActivity, 5000));
    }

    @Test
    public void a1DeniedStorageAsksAgainThenCancelCloses() {
        Pad pad = Pad.start();
        // Dropping storage from the granted set makes the storage request fail when the app asks
        // for it.
        pad.granted.remove(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // Denied without "don't ask again": Android lets the app explain and ask again.
        shadowOf(pad.app.getPackageManager()).setShouldShowRequestPermissionRationale(Manifest.permission.WRITE_EXTERNAL_STORAGE, true);
        // Because the rationale flag is true, the denial leads to the get_storage explanation
        // alert rather than to the settings page.
        pad.tap("ui_permission_next_btn");
        assertTrue(showsText(pad, R.string.get_storage));
        pad.tap("ui_alert_ok_btn"); // asks again (103), denied again
        assertTrue(showsText(pad, R.string.get_storage));
        // The activity is taken before the cancel tap so isFinishing can be checked on it
        // afterwards.
        LoadingActivity loading = pad.current(LoadingActivity.class);
        pad.tap("ui_alert_cancel_btn");
        assertTrue(loading.isFinishing());
    }

    @Test
    public void a1PermanentDenialOpensTheSettings() {
        // Only storage is passed and phone state is removed from the granted set; the rationale
        // flag stays unset, which Android reports as a permanent denial.
        Pad pad = Pad.start(Manifest.permission.WRITE_EXTERNAL_STORAGE);
        pad.granted.remove(Manifest.permission.READ_PHONE_STATE);
        pad.tap("ui_permission_next_btn");
        assertTrue(showsText(pad, R.string.get_device_info));
        LoadingActivity loading = pad.current(LoadingActivity.class);
        // The single-button alert is clicked directly through performClick rather than through a
        // tap.
        pad.find("ui_alert_single_btn").performClick();
        // getNextStartedActivity returns the intent the app launched; its action and
        // "package:<name>" data open this app's own details page.
        Intent settings = shadowOf(pad.app).getNextStartedActivity();
        assertEquals(Settings.ACTION_APPLICATION_DETAILS_SETTINGS, settings.getAction());
        assertEquals("package:" + pad.app.getPackageName(), settings.getDataString());
        assertTrue(loading.isFinishing());
    }

    @Test
    public void a2GuideSwipedThroughAndSkipped() {
        // Every permission in the manifest is granted, so startup passes the permission screen and
        // reaches the guide.
        Pad pad = Pad.start(new Pad().manifestPermissions().toArray(new String[0]));
        assertTrue(pad.waitFor(() -> pad.find("btn_skip") != null, 5000));
        assertEquals(pad.app.getString(R.string.skip), ((TextView) pad.find("btn_skip")).getText().toString());
        // The same btn_skip view is found again after the swipe because its label changes; the 500
        // ms idle lets the pager settle first.
        pad.swipe("vp_guide_pager", "left");
        pad.idle(500);
        assertEquals(pad.app.getString(R.string.ready_to_use), ((TextView) pad.find("btn_skip")).getText().toString());
        pad.tap("btn_skip");
        assertTrue(pad.waitFor(() -> pad.current() instanceof LoginActivity, 5000));
        // Leaving the guide records it as seen and stores version "1".
        assertTrue(guide.getGuideRecord());
        assertEquals("1", guide.getGuideVersion());
    }

    @Test
    public void a2NewGuideVersionShowsTheGuideOnce() {
        // The guide is marked as seen but with an older version, so only the version difference
        // can bring the guide back.
        guide.setGuideRecord(true);
        guide.setGuideVersion("0"); // seen before app-publish.conf raised app.update.guide.version to 1
        String[] all = new Pad().manifestPermissions().toArray(new String[0]);
        Pad pad = Pad.start(all);
        assertTrue(pad.waitFor(() -> pad.find("btn_skip") != null, 5000));
        GuideActivity shown = pad.current(GuideActivity.class);
        pad.tap("btn_skip");
        // Skipping finishes the GuideActivity instance captured before the tap.
        assertTrue(shown.isFinishing());
        assertEquals("1", guide.getGuideVersion());
        // A second start with the same preferences goes straight to LoginActivity, showing the
        // guide comes back only once per new version.
        Pad again = Pad.start(all);
        assertTrue(again.waitFor(() -> again.current() instanceof LoginActivity, 5000));
    }
}
