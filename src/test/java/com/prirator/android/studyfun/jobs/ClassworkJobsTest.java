/*
 * Robolectric tests of the teacher pad's classwork tab, driven by scripted PC commands such as
 * "classwork start" and "classwork photo <student id>". Tests may first add students to the PC's
 * JSON data. openClasswork then syncs, opens the tab and waits for the submitted-count label and
 * the answer grid. After that, tests check label texts, pager positions and protobuf frames sent
 * to the PC. Each wait passes screen() as its failure message, so a timeout prints what the pad
 * showed.
 */
package com.prirator.android.studyfun.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.host.Classroom;
import com.prirator.android.studyfun.host.Pad;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;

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

/** Temporary classwork (K1-K3), from the main menu of an e-bag class against the PC stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ClassworkJobsTest {
    private Classroom room;
    private Pad pad;

    @Before
    public void setUp() {
        // Unlike the board tests, syncing is left to openClasswork, so k3 and k5 can add students
        // to the PC's data before the pad reads it.
        room = Classroom.start();
        pad = room.pad;
    }

    @After
    public void tearDown() {
        if (room != null) {
            room.close();
        }
    }

    @Test
    public void k1ReviewsTheSubmissionsKeepsThemCurrentAndEndsAClasswork() throws Exception {
        openClasswork(2);
        room.pc.command("classwork photo 101");
        // The count label must read 3 of 4 and a third answer cell (index 2) must exist.
        // Literal-first equals stays false, and does not throw, while the label is still missing.
        assertTrue(screen(), pad.waitFor(() -> "已提交：3/4".equals(text("tv_has_reply_num")) && pad.find("iv_result", 2) != null, 5000));
        room.pc.command("classwork start"); // the PC starts a new one: the tab shows it, with nothing handed in
        assertTrue(screen(), pad.waitFor(() -> "已提交：0/4".equals(text("tv_has_reply_num")) && pad.find("iv_result") == null, 5000));
        room.pc.command("classwork photo 104");
        assertTrue(screen(), pad.waitFor(() -> "已提交：1/4".equals(text("tv_has_reply_num")) && pad.find("iv_result") != null, 5000));

        pick(1); // the earlier classwork
        // Choosing the earlier classwork brings back its 3 of 4 answers. pick(0) then returns to
        // the newest one with its single answer.
        assertTrue(screen(), pad.waitFor(() -> "已提交：3/4".equals(text("tv_has_reply_num")) && pad.find("iv_result", 2) != null, 3000));
        pick(0);
        assertTrue(screen(), pad.waitFor(() -> "已提交：1/4".equals(text("tv_has_reply_num")), 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("btn_end");
        // Ending sends a classwork state-change frame whose operation type must be END, for the
        // work id asserted below.
        StudyfunMessageProto.ClassWork end = StudyfunMessageProto.ClassWork.parseFrom(room.waitSent(SFCMD.SFCMD_SEND_CLASSWORK_STATE_CHANGE, 1).body);
        assertEquals(StudyfunMessageProto.ClassWork.OP_TYPE.END, end.getOperationType());
        assertEquals(9, end.getWorkId());
        // The state label switches to the app's has_end string once the PC has accepted the end.
        assertTrue(screen(), pad.waitFor(() -> pad.app.getString(R.string.has_end).equals(text("tv_class_work_state")), 3000));
    }

    @Test
    public void k2ProjectsOneStudentsAnswerPhoto() throws Exception {
        openClasswork(2);
        pad.idle(Classroom.CLICK_GAP_MS);
        // Taps the first answer photo, which opens the photo pager.
        pad.tap("iv_result", 0);
        assertTrue(screen(), pad.waitFor(() -> pad.find("photo_gram_vp") != null, 3000));
        ViewGroup pager = (ViewGroup) pad.find("photo_gram_vp");
        pad.tap("pre_projection_iv"); // the first page: stays
        // shownPage returns -1 while the pager scrolls, so these waits also cover the scroll
        // settling.
        assertTrue(screen(), pad.waitFor(() -> shownPage(pager) == 0, 3000));
        pad.tap("next_projection_iv");
        assertTrue(screen(), pad.waitFor(() -> shownPage(pager) == 1, 3000));
        pad.tap("next_projection_iv"); // the last page: stays
        pad.tap("pre_projection_iv");
        assertTrue(screen(), pad.waitFor(() -> shownPage(pager) == 0, 3000));
        pad.tap("next_projection_iv"); // the projection below sends this page's student
        assertTrue(screen(), pad.waitFor(() -> shownPage(pager) == 1, 3000));
        // Pager pages are tagged with their position, the same tag shownPage reads, so this is the
        // page now on screen.
        View page = pager.findViewWithTag(1);
        assertEquals("Liu Yang", ((TextView) page.findViewById(R.id.tv_student_name)).getText().toString());
        page.findViewById(R.id.switch_photo_rotation_ll).performClick();
        // Rotating sends 90 degrees for image index 1, the second photo, which is the page on
        // screen.
        StudyfunMessageProto.rotateImage turn = StudyfunMessageProto.rotateImage.parseFrom(room.waitSent(SFCMD.C_S_PHOTOGRAM_ROTATE, 1).body);
        assertEquals(90, turn.getAngle());
        assertEquals(1, turn.getImageIndex());

        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("projection_btn");
        // Projection sends a sequence of frames: one image in total, the classwork open, a count
        // frame, then the upload result carrying the photo's file name and the student's name.
        assertEquals(1, StudyfunMessageProto.isTakingPictureStatus.parseFrom(room.waitSent(SFCMD.C_S_PHOTOGRAM_FROE_BACK_GROUND, 1).body).getImageNumTotal());
        room.waitSent(SFCMD.SFCMD_SEND_CLASSWORK_OPEN, 1);
        assertEquals(-3, StudyfunMessageProto.notifyCameraNum.parseFrom(room.waitSent(SFCMD.C_S_PHOTOGRAM_COUNT, 1).body).getPageNo());
        StudyfunMessageProto.uploadSuccess shown = StudyfunMessageProto.uploadSuccess.parseFrom(room.waitSent(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT, 1).body);
        assertEquals("work8-104.png", shown.getImage());
        assertEquals("Liu Yang", shown.getImageDesc());
        // After projecting, the back arrow replaces the projection button. Tapping it sends the
        // close-projection frame.
        assertTrue(screen(), pad.waitFor(() -> pad.find("left_back_iv") != null && pad.find("projection_btn") == null, 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("left_back_iv");
        room.waitSent(SFCMD.SFCMD_SEND_CLOSE_ClASSWORK_PROJECTION, 1);
    }

    @Test
    public void k3ComparesUpToFourPhotosAndRefusesNoneAndAFifth() throws Exception {
        JsonObject fifth = new JsonObject();
        fifth.addProperty("id", 105);
        fifth.addProperty("stuno", 5);
        fifth.addProperty("name", "Chen Jing");
        fifth.addProperty("status", 2);
        // A fifth student with status 2 is appended to the PC's list before syncing, so the total
        // becomes 5.
        room.pc.data().getAsJsonArray("students").add(fifth);
        openClasswork(2);
        room.pc.command("classwork start");
        for (int s : new int[] {101, 102, 103, 104, 105}) {
            room.pc.command("classwork photo " + s);
        }
        assertTrue(screen(), pad.waitFor(() -> "已提交：5/5".equals(text("tv_has_reply_num")), 5000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("iv_all_photo_answer");
        // Waits for the fifth tick box (index 4), so every answer in the selection grid can be
        // ticked.
        assertTrue(screen(), pad.waitFor(() -> pad.find("photo_select_iv", 4) != null, 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("projection_btn"); // none ticked: nothing goes to the PC
        pad.idle(300);
        // With nothing ticked, projection must send no frame at all.
        assertEquals(0, room.sent(SFCMD.C_S_PHOTOGRAM_FROE_BACK_GROUND).size());
        for (int i = 0; i < 5; i++) {
            pad.tap("photo_select_iv", i);
        }
        // The fifth tick is refused with the max-photo tip for 4, and the counter stays at 4.
        assertTrue(screen(), pad.waitFor(() -> pad.findText(pad.app.getString(R.string.max_photo_tip, 4)) != null, 3000));
        assertEquals(pad.app.getString(R.string.have_choose_num, 4), text("choose_num_tv"));
        // Back dismisses what the refused tick brought up, so the reset button can be tapped.
        pad.back();
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("reset_tv");
        assertEquals(pad.app.getString(R.string.have_choose_num, 0), text("choose_num_tv"));

        pad.tap("photo_select_iv", 1);
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("iv_result", 0); // the preview, where a second photo is ticked
        assertTrue(screen(), pad.waitFor(() -> pad.find("close_iv") != null, 3000));
        ViewGroup pager = (ViewGroup) pad.find("photo_gram_vp");
        pad.tap("next_projection_iv");
        assertTrue(screen(), pad.waitFor(() -> shownPage(pager) == 1, 3000));
        pad.tap("pre_projection_iv");
        assertTrue(screen(), pad.waitFor(() -> shownPage(pager) == 0, 3000));
        pad.tap("pre_projection_iv"); // the first page: stays
        assertTrue(screen(), pad.waitFor(() -> shownPage(pager) == 0, 3000));
        // Page 0 of the preview is the first answer, so ticking it here joins the tick made on the
        // grid for answer 1.
        pad.tap("photo_select_iv"); // the shown page's tick, as a finger taps it
        assertTrue(screen(), pad.find("close_iv") != null);
        assertEquals(pad.app.getString(R.string.have_choose_num, 2), text("choose_num_tv"));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("projection_btn");
        assertEquals(2, StudyfunMessageProto.isTakingPictureStatus.parseFrom(room.waitSent(SFCMD.C_S_PHOTOGRAM_FROE_BACK_GROUND, 1).body).getImageNumTotal());
        // waitSent(cmd, 2) returns the second upload-result frame, which must carry image index 2
        // and a student description.
        StudyfunMessageProto.uploadSuccess second = StudyfunMessageProto.uploadSuccess.parseFrom(room.waitSent(SFCMD.C_S_SEND_UPLOAD_PHOTOGRAM_RESULT, 2).body);
        assertEquals(2, second.getImageIndex());
        assertNotNull(second.getImageDesc());
        assertTrue(screen(), pad.waitFor(() -> pad.find("left_back_iv") != null, 3000));
    }

    @Test
    public void k4ResetInTheAnswerPreviewClearsTheListsCountOnClose() {
        openClasswork(2);
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("iv_all_photo_answer");
        assertTrue(screen(), pad.waitFor(() -> pad.find("photo_select_iv", 1) != null, 3000));
        pad.tap("photo_select_iv", 0);
        pad.tap("photo_select_iv", 1);
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("iv_result", 0); // the preview, carrying the two ticks
        assertTrue(screen(), pad.waitFor(() -> pad.find("close_iv") != null, 3000));
        assertEquals(pad.app.getString(R.string.have_choose_num, 2), text("choose_num_tv"));
        pad.tap("reset_tv");
        assertEquals(pad.app.getString(R.string.have_choose_num, 0), text("choose_num_tv"));
        // Closing the preview must keep the cleared count, not bring back the two ticks it started
        // with.
        pad.tap("close_iv");
        assertTrue(screen(), pad.waitFor(() -> pad.find("close_iv") == null, 3000));
        assertEquals(pad.app.getString(R.string.have_choose_num, 0), text("choose_num_tv"));
    }

    @Test
    public void k5KeepsTheAnswerGridsSecondRowInPlaceWhenTheTabShowsAgain() {
        // Adds students 105 and 106, with stuno 5 and 6, so the grid holds six answers.
        for (int s = 105; s <= 106; s++) {
            JsonObject student = new JsonObject();
            student.addProperty("id", s);
            student.addProperty("stuno", s - 100);
            student.addProperty("name", "Student " + s);
            student.addProperty("status", 2);
            room.pc.data().getAsJsonArray("students").add(student);
        }
        openClasswork(2);
        for (int s : new int[] {101, 103, 105, 106}) {
            room.pc.command("classwork photo " + s);
        }
        // A sixth cell (index 5) must exist before its screen y is recorded as the reference.
        assertTrue(screen(), pad.waitFor(() -> "已提交：6/6".equals(text("tv_has_reply_num")) && pad.find("iv_result", 5) != null, 5000));
        int top = cellTop(5);
        View before = pad.find("iv_result", 5);
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("menu_main_page_ll");
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("menu_classwork_ll"); // shown again: the answers are synced from the PC once more
        // The tab rebuilds its grid after the answers sync again, so the wait requires a new view
        // instance for cell 5.
        assertTrue(screen(), pad.waitFor(() -> pad.find("iv_result", 5) != null && pad.find("iv_result", 5) != before, 5000));
        // The idle lets the new grid finish laying out before its position is compared.
        pad.idle(500);
        assertEquals(top, cellTop(5));
    }

    /** Logs in, opens the classwork tab and waits for the newest classwork's answers from the PC. */
    private void openClasswork(int answers) {
        room.synced();
        assertTrue(screen(), pad.waitFor(() -> pad.find("menu_classwork_ll") != null, 5000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("menu_classwork_ll");
        // The total is read from the PC's data at call time, so students added before the call
        // raise the denominator.
        int total = room.pc.data().getAsJsonArray("students").size();
        // answers must be at least 1, because the cell at index answers - 1 has to exist. Every
        // call here passes 2.
        assertTrue(screen(), pad.waitFor(() -> ("已提交：" + answers + "/" + total).equals(text("tv_has_reply_num"))
                && pad.find("iv_result", answers - 1) != null, 8000));
    }

    /** Picks the n-th classwork (newest first) from the list under the start time. */
    private void pick(int n) {
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("choose_album_ll");
        // Opens the classwork drop-down, then waits for its n-th item before tapping it.
        assertTrue(screen(), pad.waitFor(() -> pad.find("tv_pop_window_item", n) != null, 3000));
        pad.tap("tv_pop_window_item", n);
    }

    /** The tag (position) of the pager's page that fills the screen once its scroll has settled, or -1. */
    private static int shownPage(ViewGroup pager) {
        for (int i = 0; i < pager.getChildCount(); i++) {
            View page = pager.getChildAt(i);
            // A page is the shown one when its left edge equals the pager's scroll offset. For
            // example, a page at left 1024 is shown when scrollX is 1024. Mid-scroll no page
            // matches, so the method returns -1.
            if (page.getTag() instanceof Integer && page.getLeft() == pager.getScrollX()) {
                return (Integer) page.getTag();
            }
        }
        return -1;
    }

    /** Where the n-th answer photo of the grid sits on the screen, from the top. */
    private int cellTop(int n) {
        int[] at = new int[2];
        // getLocationOnScreen fills the array with x and then y, and only y is returned.
        pad.find("iv_result", n).getLocationOnScreen(at);
        return at[1];
    }

    private String text(String id) {
        View v = pad.find(id);
        // Returns null when the view is missing or is not a TextView, so callers compare against
        // the literal first.
        return v instanceof TextView ? ((TextView) v).getText().toString() : null;
    }

    private String screen() {
        return pad.screen();
    }

}
