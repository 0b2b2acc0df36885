package com.prirator.android.studyfun.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.prirator.android.studyfun.activity.login.LoginActivity;
import com.prirator.android.studyfun.activity.main.DrawerActivity;
import com.prirator.android.studyfun.view.slidedrawer.MultiDirectionSlidingDrawer;
import com.prirator.android.studyfun.host.Classroom;
import com.prirator.android.studyfun.host.Pad;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.tm.components.oneway.util.ByteUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import pcstandin.PcStandIn;

/** The main screen and the class sync (A7-A10, B1-B3, B5, C1, C2) against the PC stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class MainJobsTest {
    /**
     * Fresh per test; the PC's data can be edited before login or synced to change what the pad is
     * sent.
     */
    private Classroom room;
    private Pad pad;

    @Before
    public void setUp() {
        // A new classroom per test keeps each test's frame history and PC data separate from the
        // others.
        room = Classroom.start();
        pad = room.pad;
    }

    @After
    public void tearDown() {
        room.close();
        pad.idle(1500); // the pad takes in the lost link before the next test's app starts
    }

    /**
     * Counts only frames with the in flag set whose command matches, so frames the PC pushes out
     * are never counted.
     */
    private int count(SFCMD cmd) {
        int n = 0;
        for (PcStandIn.Frame f : room.pc.frames()) {
            n += f.in && f.cmd == cmd.getValue() ? 1 : 0;
        }
        return n;
    }

    /**
     * Returns the outcome rather than asserting, so callers wrap it in assertTrue; the at-least
     * test lets later duplicate frames pass, while exact counts are checked with count directly.
     */
    private boolean receives(SFCMD cmd, int times) {
        return pad.waitFor(() -> count(cmd) >= times, 20000);
    }

    /**
     * Casts without a null check, so the view must be on screen and be a TextView, or the call
     * throws.
     */
    private String text(String id) {
        return ((TextView) pad.find(id)).getText().toString();
    }

    private void shows(String text) {
        // The screen dump goes into the failure message so a missing text shows what was on screen
        // instead.
        assertTrue(text + "; screen:\n" + pad.screen(), pad.waitFor(() -> pad.findText(text) != null, 25000));
    }

    /** Taps an item of the floating menu, opening the menu first. */
    private void tapMenuItem(String label) {
        // Spaces this tap from the previous one by the classroom's click gap before the menu
        // button is pressed.
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("circle_operate_iv");
        pad.idle(500);
        // An empty string from cutFaults is what the assertion takes as every menu label being
        // shown whole.
        assertEquals("menu labels whole", "", pad.cutFaults("main_operation_tv"));
        View item = pad.find("main_operation_tv");
        // find(id) is the first match and find(id, n) the n-th after it, so the loop walks the
        // labels from index 1; the label must be one of the menu's entries, since matching is the
        // only way out of the loop.
        for (int n = 1; !label.contentEquals(((TextView) item).getText()); n++) {
            item = pad.find("main_operation_tv", n);
        }
        // The label itself is not the click target, so this climbs to the nearest clickable
        // ancestor before touching.
        while (!item.isClickable()) {
            item = (View) item.getParent();
        }
        // Start and end points are the same centre point, so the touch is a tap with no movement;
        // pump then runs the work it posted.
        pad.touch(item, item.getWidth() / 2f, item.getHeight() / 2f, item.getWidth() / 2f, item.getHeight() / 2f, 1);
        pad.pump();
    }

    @Test
    public void a7LoginSyncRebuildsTheTabThePcShows() {
        // Set before login so the sync reports the teaching-resources panel, which is why the test
        // expects that menu item selected and the home page's class text absent.
        room.pc.data().addProperty("subPage", 3); // the PC's panel shows the teaching resources
        room.login();
        assertTrue(receives(SFCMD.C_S_SYNC_REQ_WINDOW_DATA, 1));
        assertTrue(pad.waitFor(() -> pad.find("sync_login_ll") == null && pad.find("menu_teach_res_ll").isSelected(), 20000));
        // Exact counts: a login sync asks for static data nine times and for the window list once.
        assertEquals(9, count(SFCMD.C_S_SYNC_REQ_STATIC_DATA));
        assertEquals(1, count(SFCMD.C_S_SYNC_REQ_WINDOW_LIST));
        assertNull(pad.find("current_clazz_tv"));
        pad.idle(1000);
        assertNull(pad.findText("以后再说")); // the app's version is the newest: no upgrade question
    }

    @Test
    public void a7BackFromTheBackgroundSyncsAgain() {
        room.synced();
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("menu_course_practice_ll");
        assertTrue(pad.waitFor(() -> pad.findText("Unit 1 quiz") != null, 5000));
        pad.tapText("Unit 1 quiz");
        assertTrue(pad.waitFor(() -> pad.findText("第1题/共6题") != null, 8000));
        pad.swipe("exam_stem_iv", "left");
        assertTrue(pad.waitFor(() -> pad.findText("第2题/共6题") != null, 3000));
        // The window-data count below is the third overall, counting the requests made before the
        // pad went to the background.
        pad.background(2000); // the sync rebuilds the paper's page from the PC's window list and the paper's window data
        assertTrue(receives(SFCMD.C_S_SYNC_REQ_WINDOW_DATA, 3));
        assertTrue(pad.screen(), pad.waitFor(() -> pad.find("sync_login_ll") == null && pad.findText("第2题/共6题") != null
                && pad.find("stu_no_stv") != null, 20000));
    }

    @Test
    public void a7SyncWithoutAnswerTimesOutToLogin() {
        // With the PC withholding receipts for window-data requests, the sync never completes and
        // ends in the timeout alert.
        room.pc.withholdReceipts(SFCMD.C_S_SYNC_REQ_WINDOW_DATA.getValue(), true);
        room.login();
        shows(pad.app.getString(com.prirator.android.studyfun.R.string.sync_timeout));
        pad.tap("ui_alert_single_btn");
        assertTrue(pad.waitFor(() -> pad.current() instanceof LoginActivity, 10000));
    }

    @Test
    public void a8PcLocksAndUnlocksThePad() {
        room.synced();
        // The lock notice carries an empty body.
        room.pc.push(SFCMD.S_C_NOTIFY_PAD_LOCK.getValue(), new byte[0]);
        assertTrue(pad.waitFor(() -> pad.find("click_to_unlock_ll") != null, 10000));
        assertTrue(receives(SFCMD.C_S_PAD_LOCK_SUCCESS, 1));
        pad.tap("click_to_unlock_ll");
        assertTrue(receives(SFCMD.C_S_PAD_UNLOCK_SYNC_REQ, 1));
        assertTrue(receives(SFCMD.C_S_PAD_UNLOCK_SYNCING, 1));
        // The second window-list request overall: the first came with the initial sync, the second
        // with the resync after unlocking.
        assertTrue(receives(SFCMD.C_S_SYNC_REQ_WINDOW_LIST, 2));
        assertTrue(pad.waitFor(() -> pad.find("click_to_unlock_ll") == null && pad.find("sync_login_ll") == null
                && pad.find("current_clazz_tv") != null, 20000));
    }

    @Test
    public void a9PcEndsTheSession() {
        room.synced();
        room.pc.push(SFCMD.S_C_DISCONNECT.getValue(), new byte[0]);
        assertTrue(pad.waitFor(() -> pad.current() instanceof LoginActivity, 10000));
    }

    @Test
    public void a9LinkDropSaysSoAndGoesToLogin() {
        room.synced();
        // Stopping the PC drops the link, which the pad reports with the login-failure text.
        room.pc.stop();
        shows(pad.app.getString(com.prirator.android.studyfun.R.string.input_login_pc_fail));
        pad.tap("ui_alert_ok_btn");
        assertTrue(pad.waitFor(() -> pad.current() instanceof LoginActivity, 10000));
    }

    @Test
    public void a10NewerVersionAsksToUpgrade() {
        // Raised before the sync so the upgrade data the pad receives names a version newer than
        // its own.
        room.pc.data().getAsJsonObject("upgrade").addProperty("version", "1.4.0.0");
        room.synced();
        shows("发现新版本 1.4.0.0");
        pad.tapText("以后再说");
        assertTrue(pad.waitFor(() -> pad.findText("发现新版本 1.4.0.0") == null, 5000));
    }

    @Test
    public void b1LeftMenuSwitchesThePcPanelButNotToTheCurrentTab() {
        room.synced();
        pad.tap("menu_main_page_ll"); // the home page is on show: nothing is sent
        pad.tap("menu_teach_res_ll");
        assertTrue(receives(SFCMD.C_S_SWITCH_TAB, 1));
        assertTrue(pad.waitFor(() -> pad.find("current_clazz_tv") == null && pad.find("menu_teach_res_ll").isSelected(), 10000));
        pad.tap("menu_teach_res_ll");
        pad.idle(1000);
        // The second tap on the tab already shown sends nothing, so exactly one switch frame is
        // recorded.
        assertEquals(1, count(SFCMD.C_S_SWITCH_TAB));
        PcStandIn.Frame f = room.pc.frames().stream().filter(x -> x.in && x.cmd == SFCMD.C_S_SWITCH_TAB.getValue()).findFirst().get();
        // The switch frame's body is a single int: 2 for the teaching-resources panel.
        assertEquals(2, ByteUtils.byte2int(f.body));
    }

    @Test
    public void b2HomePageShowsTheClassAndFollowsItsStudents() {
        room.synced();
        assertEquals("Grade 7", text("grade_name_tv"));
        assertEquals("New Curriculum edition", text("course_version_tv"));
        assertEquals("Biology", text("subject_name_tv"));
        assertEquals("Cells/Plant cells", text("course_name_tv"));
        assertEquals("4人", text("clazz_stu_num_tv"));
        assertTrue(pad.waitFor(() -> pad.findText("Zhang Wei") != null, 3000)); // the student list lays out in its frame
        assertTrue(pad.waitFor(() -> ((ImageView) pad.find("teacher_head_photo_iv")).getDrawable() != null, 10000));
        assertTrue(pad.waitFor(() -> pad.find("iv_connect") != null, 5000)); // Zhang Wei is absent
        // Status 2 for student 103 makes the absence marker go.
        room.pc.push(SFCMD.S_C_STUDENT_STATUS_UPDATE.getValue(),
                StudyfunMessageProto.UserStatus.newBuilder().setUserNo(103).setStatus(2).build().toByteArray());
        assertTrue(pad.waitFor(() -> pad.find("iv_connect") == null, 10000));
        // The group mode is pushed before the group list, so the group panel has a mode when its
        // groups arrive.
        room.pc.push(SFCMD.S_C_PUSH_TEACHINGGROUP_MODE.getValue(),
                StudyfunMessageProto.TeachingGroupMode.newBuilder().setMode(1).build().toByteArray());
        room.pc.push(SFCMD.S_C_PUSH_TEACHINGGROUP_INFOS.getValue(), StudyfunMessageProto.TeachingGroupInfos.newBuilder()
                .addGroupInfo(StudyfunMessageProto.TeachingGroupInfos.GroupInfo.newBuilder().setGroupNo(1).setGroupName("Group 1")
                        .addStuNo(1).addStuNo(2)).build().toByteArray());
        assertTrue(pad.waitFor(() -> pad.findText("Group 1") != null, 10000));
        assertTrue(pad.waitFor(() -> pad.findText("Han Meimei") != null, 3000));
        assertEquals("the group's panel shows its students whole in the 5-column grid", "",
                pad.cutFaults("group_name_tv", "student_no_tv", "student_name_tv"));
    }

    @Test
    public void b3EndTheClass() {
        room.synced();
        pad.tap("class_over_rl");
        shows("确定要下课吗？");
        pad.tap("ui_alert_ok_btn");
        assertTrue(receives(SFCMD.C_S_OFF_CLASS, 1));
    }

    @Test
    public void b5StudentDropsOffAndTheNoticeIsDismissed() {
        room.synced();
        room.pc.push(SFCMD.S_C_STUDENT_STATUS_UPDATE.getValue(),
                StudyfunMessageProto.UserStatus.newBuilder().setUserNo(101).setStatus(1).build().toByteArray());
        // Status 1 for student 101 brings up the disconnect notice, which names that student.
        assertTrue(pad.waitFor(() -> pad.find("ll_disconnect") != null, 10000));
        assertEquals("Li Lei已断开连接", text("tv_disconnect_stuents"));
        pad.tap("btn_know");
        // No wait: the notice is expected to be gone as soon as the tap returns.
        assertNull(pad.find("ll_disconnect"));
    }

    @Test
    public void c1LockAndUnlockTheStudentsTablets() {
        room.synced();
        // Each tapMenuItem reopens the menu, since tapping an entry leaves it.
        tapMenuItem("锁屏");
        assertTrue(receives(SFCMD.C_S_SEND_LOCK_STUDENT_SCREEN, 1));
        tapMenuItem("解锁");
        assertTrue(receives(SFCMD.C_S_SEND_UNLOCK_STUDENT_SCREEN, 1));
    }

    @Test
    public void c2StartATemporaryClasswork() {
        room.synced();
        tapMenuItem("课堂作业");
        assertTrue(receives(SFCMD.SFCMD_SEND_CLASSWORK_STATE_CHANGE, 1));
        assertTrue(pad.waitFor(() -> pad.find("view_red_point") != null, 10000));
        // The toast uses a custom view, so its text is read from that view's message field rather
        // than from the toast itself.
        assertEquals("已开始课堂作业", ((TextView) ShadowToast.getLatestToast().getView()
                .findViewById(com.prirator.android.studyfun.R.id.toast_msg_tv)).getText().toString());
    }

    @Test
    public void drawerActivityOpensAndClosesItsDrawer() {
        // Started from the application context, which Android requires to carry
        // FLAG_ACTIVITY_NEW_TASK.
        pad.app.startActivity(new Intent(pad.app, DrawerActivity.class).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        assertTrue(pad.waitFor(() -> pad.current() instanceof DrawerActivity, 5000));
        MultiDirectionSlidingDrawer drawer = (MultiDirectionSlidingDrawer) pad.find("drawer");
        pad.tap("open_close_btn");
        // The button text changes with the drawer's state, so both are checked together.
        assertTrue(pad.waitFor(() -> drawer.isOpened() && "收起".equals(text("open_close_btn")), 3000));
        pad.tap("drawer"); // a finger lifted anywhere closes it
        assertTrue(pad.waitFor(() -> !drawer.isOpened() && "打开".equals(text("open_close_btn")), 3000));
    }
}
