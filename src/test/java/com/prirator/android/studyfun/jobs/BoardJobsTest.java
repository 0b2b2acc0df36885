/*
 * Robolectric tests of the teacher pad's whiteboard, run on a 1024x768 landscape screen against
 * the simulated PC. Each test gets a fresh Classroom from setUp, which waits for it to sync, and
 * closes it in tearDown. A test taps views by resource-id name through Pad. It then waits on the
 * frames the pad sent, using room.waitSent or room.sent, and checks their bodies as protobuf
 * messages or big-endian ints. The tests cover drawing and tool settings, adding and flipping
 * pages, rebuilding the board after a lock, and annotating over a PPT resource.
 */
package com.prirator.android.studyfun.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.prirator.android.studyfun.activity.common.ResListFragment;
import com.prirator.android.studyfun.activity.common.TechResOpeStrategy;
import com.prirator.android.studyfun.bean.common.ResClass;
import com.prirator.android.studyfun.host.Classroom;
import com.prirator.android.studyfun.host.Pad;
import com.prirator.android.studyfun.repository.WhiteBoardRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.android.studyfun.util.UserSession;
import com.prirator.tm.components.oneway.util.ByteUtils;

import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import pcstandin.PcStandIn;

/**
 * Native graphics mode makes views really measure and lay out, so the position and visibility
 * checks through Pad see real geometry.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class BoardJobsTest {
    private Classroom room;
    private Pad pad;

    @Before
    public void setUp() {
        // The classroom is synced before every test here, so each test starts on a screen where
        // the whiteboard menu can be tapped.
        room = Classroom.start();
        pad = room.pad;
        room.synced();
    }

    @After
    public void tearDown() {
        // The null check keeps a failed Classroom.start from hiding its own error behind a
        // NullPointerException.
        if (room != null) {
            room.close();
        }
    }


    private void openWhiteBoard() {
        pad.tap("menu_white_board_ll");
        // The open frame's body holds an int. Opening from the menu sends 1, while opening over a
        // teaching resource sends 2 (see e1AnnotateOverATeachingResource).
        assertEquals(1, ByteUtils.byte2int(room.waitSent(SFCMD.C_S_OPEN_WHITE_BOARD, 1).body));
        assertTrue(pad.waitFor(() -> pad.find("draw_view") != null, 5000));
    }

    /**
     * Reads the pager label in the form current/total, for example "2/2" after a page has been
     * added from page 1.
     */
    private String page() {
        return ((TextView) pad.find("tv_currentpage")).getText().toString();
    }

    /**
     * Parses the frame body as PBSettings and returns the value of the first setting with the
     * given key. It returns null when the key is absent, so an assertEquals fails and prints the
     * expected value.
     */
    private static String setting(PcStandIn.Frame f, String key) throws Exception {
        for (StudyfunMessageProto.PBSettings.PBSetting s : StudyfunMessageProto.PBSettings.parseFrom(f.body).getSettingsList()) {
            if (s.getKey().equals(key)) {
                return s.getValue();
            }
        }
        return null;
    }

    @Test
    public void i1DrawOnThePcWhiteBoard() throws Exception {
        openWhiteBoard();
        // the PC's presets (board.json: pen 10, blue) are the tools the new page reports
        PcStandIn.Frame first = room.waitSent(SFCMD.C_S_SEND_SETTING_STROKE, 1);
        assertEquals("10", setting(first, "SettingInfoLineWidth"));
        assertEquals("3976FF", setting(first, "SettingInfoLineColor"));

        pad.swipe("draw_view", "right"); // down, 10 moves, up: one point each
        room.waitSent(SFCMD.C_S_SEND_STROKE, 12);
        // room.sent returns every stroke frame so far, in the order they were sent. The first one
        // must be the path head.
        List<PcStandIn.Frame> points = room.sent(SFCMD.C_S_SEND_STROKE);
        StudyfunMessageProto.PathInfo head = StudyfunMessageProto.PathInfo.parseFrom(points.get(0).body);
        assertEquals(1, head.getIshead());
        // The swipe goes right, so the x of the first frame's point must be smaller than the x of
        // the last frame's point.
        assertTrue(head.getPoints(0).getX() < StudyfunMessageProto.PathInfo.parseFrom(points.get(points.size() - 1).body).getPoints(0).getX());
        String user = UserSession.getInstance().getTeacherInfo().getUserName();
        // The repository stores page 1 for this teacher. Its saved form must name the drawn path
        // list, which shows the stroke was kept on the pad.
        assertTrue(WhiteBoardRepository.getInstance(user).getWhiteBoardList(user, 1).contains("mDrawingPathList"));

        pad.tap("draw_view_pen_iv");
        pad.tap("iv_width3");
        // waitSent(cmd, n) waits for the n-th frame of that command and returns it. This is the
        // third settings frame, counting the one sent when the board opened.
        assertEquals("15", setting(room.waitSent(SFCMD.C_S_SEND_SETTING_STROKE, 3), "SettingInfoLineWidth"));
        pad.tap("draw_view_eraser_iv");
        pad.tap("iv_eraserbig");
        // The fifth settings frame carries the big eraser's width under a different key from the
        // pen width.
        assertEquals("50", setting(room.waitSent(SFCMD.C_S_SEND_SETTING_STROKE, 5), "SettingInfoEraseWidth"));
        pad.tap("draw_view_undo_iv");
        room.waitSent(SFCMD.C_S_UNDO, 1);
        pad.tap("draw_view_restart_iv");
        room.waitSent(SFCMD.C_S_RESTART, 1);
    }

    @Test
    public void i2AddAndFlipPages() {
        openWhiteBoard();
        assertEquals("1/1", page());
        // On the last page the right arrow adds a page, which the PC learns through a new-board
        // frame, rather than moving to an existing one.
        pad.tap("iv_right");
        room.waitSent(SFCMD.C_S_SEND_NEW_BOARD, 1);
        assertEquals("2/2", page());
        pad.tap("iv_left");
        // Going back sends a jump frame whose int body is the target page, 1 here, matching the
        // "1/2" label.
        assertEquals(1, ByteUtils.byte2int(room.waitSent(SFCMD.C_S_SEND_JUMPTO_BOARD, 1).body));
        assertEquals("1/2", page());
    }

    @Test
    public void i3ReopenedBoardShowsOnePageAtATime() {
        openWhiteBoard();
        pad.tap("iv_right");
        room.waitSent(SFCMD.C_S_SEND_NEW_BOARD, 1);
        String user = UserSession.getInstance().getTeacherInfo().getUserName();
        // Polls the repository until it has saved two pages, so the rebuilt board has a second
        // page to restore.
        assertTrue(pad.waitFor(() -> WhiteBoardRepository.getInstance(user).getSumPageCount(user) == 2, 3000)); // page 2 kept
        // The old label view is kept so the wait below can require a different instance, which
        // proves the board was built again.
        View before = pad.find("tv_currentpage");
        // the PC locks the pad; unlocked, it syncs again and reopens the board from its saved pages
        room.pc.push(SFCMD.S_C_NOTIFY_PAD_LOCK.getValue(), new byte[0]);
        assertTrue(pad.waitFor(() -> pad.find("click_to_unlock_ll") != null, 10000));
        pad.tap("click_to_unlock_ll");
        assertTrue(pad.waitFor(() -> pad.find("sync_login_ll") == null && pad.find("tv_currentpage") != null
                && pad.find("tv_currentpage") != before, 20000));
        assertEquals("2/2", page());
        pad.tap("iv_left"); // page 1, not yet built since the reopening
        assertEquals("1/2", page());
        // Index 1 asks for a second draw_view. Null means only the shown page's canvas exists,
        // even though two pages are listed.
        assertNull("one page shown", pad.find("draw_view", 1));
        pad.tap("iv_right");
        // From 1/2, the first tap moves to page 2 and this tap adds page 3.
        pad.tap("iv_right"); // a new page after the last
        assertEquals("3/3", page());
        assertNull("one page shown", pad.find("draw_view", 1));
    }

    @Test
    public void i2NoPageBeforeTheFirst() {
        openWhiteBoard();
        // Pad.find does not return the hidden arrow, so the next line clicks the arrow straight
        // through the activity to check that the click itself is also refused.
        assertNull("left arrow hidden on page 1", pad.find("iv_left"));
        pad.current().findViewById(com.prirator.android.studyfun.R.id.iv_left).performClick();
        // The idle gives any handler triggered by the click time to run before the label and
        // frames are checked.
        pad.idle(500);
        assertEquals("1/1", page());
        assertTrue(room.sent(SFCMD.C_S_SEND_JUMPTO_BOARD).isEmpty());
    }

    /** Opens a PPT from the teaching resources as the list does once the PC has it ready. */
    private void openPpt(int id) {
        // The pause of Classroom.CLICK_GAP_MS keeps this tap apart from the previous one.
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("menu_teach_res_ll");
        assertTrue("list", pad.waitFor(() -> list() != null, 5000));
        // The detail fragment is opened directly on the visible list, with a resource built from
        // the given id. The test then waits for the open-resource frame that goes to the PC.
        list().showResDetail(new TechResOpeStrategy().getDetailFragment(new ResClass(id, "slides", 2, 1), 0));
        room.waitSent(SFCMD.C_S_OPEN_RESOURCE, 1);
    }

    private ResListFragment list() {
        // Returns the first ResListFragment that is visible, or null until the list is on screen,
        // which is what the wait in openPpt polls for.
        for (Fragment f : ((FragmentActivity) pad.current()).getSupportFragmentManager().getFragments()) {
            if (f instanceof ResListFragment && f.isVisible()) {
                return (ResListFragment) f;
            }
        }
        return null;
    }

    @Test
    public void e1AnnotateOverATeachingResource() throws Exception {
        openPpt(201);
        // The comment button stays disabled until the PC's slide is shown. Resource 201 is one the
        // PC can show.
        assertTrue("comment enabled once the slide shows", pad.waitFor(() -> pad.find("comment_iv").isEnabled(), 10000));
        pad.tap("comment_iv");
        assertEquals(2, ByteUtils.byte2int(room.waitSent(SFCMD.C_S_OPEN_WHITE_BOARD, 1).body));
        assertTrue(pad.waitFor(() -> pad.find("draw_view") != null, 5000));
        pad.swipe("draw_view", "down");
        room.waitSent(SFCMD.C_S_SEND_STROKE, 3);
        // A downward swipe yields at least three stroke frames, and the first one is marked as the
        // path head.
        assertEquals(1, StudyfunMessageProto.PathInfo.parseFrom(room.sent(SFCMD.C_S_SEND_STROKE).get(0).body).getIshead());
        pad.tap("draw_view_undo_iv");
        room.waitSent(SFCMD.C_S_UNDO, 1);
        pad.tap("iv_close");
        // Closing sends the same int 2 that the resource-annotation open sent, and the canvas must
        // then leave the screen.
        assertEquals(2, ByteUtils.byte2int(room.waitSent(SFCMD.C_S_CLOSE_WHITE_BOARD, 1).body));
        assertTrue(pad.waitFor(() -> pad.find("draw_view") == null, 5000));
    }

    @Test
    public void e1CommentStaysDisabledWithoutContent() {
        openPpt(299); // not on the PC: no slide ever shows
        pad.idle(1000);
        // Checks the button exists as well as being disabled, so a missing button cannot pass as a
        // disabled one.
        assertTrue(pad.find("comment_iv") != null && !pad.find("comment_iv").isEnabled());
        pad.tap("comment_iv");
        pad.idle(500);
        // Tapping a disabled button must not open a board, so no open frame is sent and no canvas
        // appears.
        assertTrue(room.sent(SFCMD.C_S_OPEN_WHITE_BOARD).isEmpty());
        assertNull(pad.find("draw_view"));
    }
}
