/*
 * Checks the app's first screen under Robolectric. Started with no permissions handed to
 * Pad.start, the app shows LoadingActivity with an SFPermissionDialog up; started with the
 * permissions manifestPermissions() returns, it moves on to GuideActivity. Pad.endThreads runs
 * after every test, whether it passed or failed.
 */
package com.prirator.android.studyfun.activity.loading;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.prirator.android.studyfun.SFApplication;
import com.prirator.android.studyfun.host.Pad;
import com.prirator.android.studyfun.view.dialog.SFPermissionDialog;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class LoadingActivityTest {

    @After
    public void tearDown() {
        Pad.endThreads(org.robolectric.RuntimeEnvironment.getApplication());
    }

    @Test
    public void firstStartExplainsThePermissions() {
        Pad pad = Pad.start();
        assertTrue(pad.app instanceof SFApplication);
        assertTrue(pad.current() instanceof LoadingActivity);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof SFPermissionDialog && dialog.isShowing());
    }

    @Test
    public void grantedPermissionsGoOnToTheGuide() {
        Pad pad = Pad.start(new Pad().manifestPermissions().toArray(new String[0]));
        // Runs the app for up to 5000 ms until the guide is the current screen, and fails if it
        // never gets there.
        assertTrue(pad.waitFor(() -> pad.current() instanceof GuideActivity, 5000));
    }
}
