/*
 * Runs the exercise-paper and resource-list scenarios: after a sync, tests open a list from the
 * main menu, open or send a resource, and step through a paper's questions. Each step is checked
 * twice, on the pad's screen and through the protobuf or int bodies of the frames the pad sent,
 * which room.waitSent waits for by cumulative count and room.sent lists. Student answers reach the
 * PC through its command channel via answer, and question moves through swipes via question.
 * openPaper1 is the common start for the paper tests and leaves the pad on question 1 with its
 * countdown running; the text helpers return null for absent views, so they can be used inside
 * wait conditions.
 */
package com.prirator.android.studyfun.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.host.Classroom;
import com.prirator.android.studyfun.host.Pad;
import com.prirator.android.studyfun.repository.CoursePracticeRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.tm.components.oneway.util.ByteUtils;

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

/** Exercise papers and the resource lists (D1-D8), from the main menu against the PC stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PapersJobsTest {
    private Classroom room;
    private Pad pad;

    @Before
    public void setUp() {
        room = Classroom.start();
        pad = room.pad;
    }

    @After
    public void tearDown() {
        // Guards against a failed setUp leaving room unset, so that failure is not hidden behind a
        // NullPointerException.
        if (room != null) {
            room.close();
        }
    }

    @Test
    public void d1BrowsesTheListsAndOpensAPaperOnThePc() throws Exception {
        room.synced();
        openList("menu_teach_res_ll");
        // The teaching-resource list opens on the first of its two pages.
        assertEquals("1/2", text("index_tv"));
        ((ViewPager) pad.find("res_vp")).setCurrentItem(1);
        assertTrue(pad.waitFor(() -> "2/2".equals(text("index_tv")), 3000));
        // Turning the list page sends a change frame with type 1 and id 0; changes relies on that
        // id 0 to leave such frames out.
        StudyfunMessageProto.ResInfo turn = StudyfunMessageProto.ResInfo.parseFrom(room.waitSent(SFCMD.C_S_CHANGE_EXAM, 1).body);
        assertEquals(1, turn.getType());
        assertEquals(0, turn.getId());

        openList("menu_course_practice_ll");
        pad.tapText("Unit 2 test"); // the PC downloads it first
        // The pre-open carries the paper's id 2, and the open further down carries the same id,
        // with no cancel in between.
        assertEquals(2, StudyfunMessageProto.ResInfo.parseFrom(room.waitSent(SFCMD.C_S_PRE_OPEN_RES, 1).body).getId());
        assertTrue(pad.waitFor(() -> pad.findText(pad.app.getString(R.string.download_wait)) != null, 3000));
        assertTrue(screen(), pad.waitFor(() -> "Unit 2 test".equals(text("paper_name_tv")), 5000));
        assertEquals(2, StudyfunMessageProto.ResInfo.parseFrom(room.waitSent(SFCMD.C_S_OPEN_RESOURCE, 1).body).getId());
        assertEquals(0, room.sent(SFCMD.C_S_CANCEL).size());
        assertTrue(pad.waitFor(() -> "第1题/共2题".equals(text("exam_index_tv")), 3000));
    }

    @Test
    public void d1IgnoresASecondTapCancelsOnCloseAndShowsAnEmptyList() throws Exception {
        // Replaced before the sync so the web-resource list arrives empty and shows its empty
        // text.
        room.pc.data().add("netResources", new JsonArray());
        room.synced();
        openList("menu_web_res_ll");
        assertEquals(pad.app.getString(R.string.web_res_data_empty), text("empty_txt_tv"));

        openList("menu_teach_res_ll");
        // Set after the sync but before the tap, so opening activity 203 waits for a 3-second
        // download on the PC.
        for (JsonElement a : room.pc.data().getAsJsonArray("activities")) {
            if (a.getAsJsonObject().get("id").getAsInt() == 203) {
                a.getAsJsonObject().addProperty("download", 3000); // the PC downloads it for 3 s first
            }
        }
        pad.tapText("Leaf under a lens");
        assertTrue(pad.waitFor(() -> pad.findText(pad.app.getString(R.string.download_wait)) != null, 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        // Tapped while the first download is still pending; only one pre-open frame is expected,
        // so the second tap is ignored.
        pad.tapText("Plant cells");
        pad.idle(300);
        assertEquals(1, room.sent(SFCMD.C_S_PRE_OPEN_RES).size());
        // Closing the wait sends a cancel, and no open frame follows even after the download time
        // has passed.
        pad.tapText(pad.app.getString(R.string.close));
        room.waitSent(SFCMD.C_S_CANCEL, 1);
        pad.idle(2000); // past the 3 s: the PC cancelled the download
        assertEquals(0, room.sent(SFCMD.C_S_OPEN_RESOURCE).size());
    }

    @Test
    public void d2SendsATeachingResourceToTheStudents() throws Exception {
        room.synced();
        openList("menu_teach_res_ll");
        // A long press followed by confirming sends the resource's id as a bare int body, 202
        // here.
        pad.longPressText("Reading notes");
        pad.tapText(pad.app.getString(R.string.sure));
        assertEquals(202, ByteUtils.byte2int(room.waitSent(SFCMD.C_S_SEND_TEACHRESOURCE, 1).body));
        // Waits on a frame the PC sent out (in is false), the result reply to the send.
        assertNotNull(room.pc.await(f -> !f.in && f.cmd == SFCMD.S_C_TEACHRESOURCE_RESULT.getValue(), 3000));
    }

    @Test
    public void d3ConductsAPaperQuestionByQuestion() throws Exception {
        openPaper1();
        // The repository maps paper 1, question 1 to its picture path.
        assertEquals("/papers/1-1.png", CoursePracticeRepository.getInstance().getImageName(1, 1));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("exam_status_rl");
        // The first tap on the status area sends play status 2 and shows the pause icon, and the
        // second sends status 1 and removes it; play(n) waits for the n-th status frame overall.
        assertEquals(2, play(1).getPlaystatus());
        assertTrue(pad.waitFor(() -> pad.find("pause_icon_iv") != null, 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("exam_status_rl");
        assertEquals(1, play(2).getPlaystatus());
        assertTrue(pad.waitFor(() -> pad.find("pause_icon_iv") == null, 3000));

        // Two different students answer question 1, so the counter reads 2.
        answer("1 346");
        answer("2 345");
        assertTrue(pad.waitFor(() -> "已答2人".equals(text("exam_answer_num_tv")), 3000));
        assertTrue("circles shown", pad.waitFor(() -> pad.find("stu_no_stv") != null, 3000));
        assertEquals("", pad.circleFaults());
        // After the PC's answers command the counter is still 2: the answers already counted are
        // not counted again.
        room.pc.command("answers");
        pad.idle(300);
        assertEquals("已答2人", text("exam_answer_num_tv"));

        question(2, "left");
        assertEquals("/papers/1-2.png", CoursePracticeRepository.getInstance().getImageName(1, 2));
        // Question 2 keeps its own count, so one answer reads as one person.
        answer("1 345,347");
        assertTrue(pad.waitFor(() -> "已答1人".equals(text("exam_answer_num_tv")), 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        // Restarting the question sends its restart frame and resets the counter to 0.
        pad.tap("exam_restart_tv");
        room.waitSent(SFCMD.C_S_RESTART_EXAM, 1);
        assertTrue(pad.waitFor(() -> "已答0人".equals(text("exam_answer_num_tv")), 3000));

        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("back_iv");
        // The second switch-tab frame overall (the first came from opening the list) has body 1,
        // the value the back arrow sends.
        assertEquals(1, ByteUtils.byte2int(room.waitSent(SFCMD.C_S_SWITCH_TAB, 2).body));
        assertTrue(pad.waitFor(() -> pad.find("exam_index_tv") == null && pad.find("res_vp") != null, 3000));

        pad.idle(Classroom.CLICK_GAP_MS); // opened again: the pad asks the PC for the paper's window, which the list's open showed afresh
        pad.tapText("Unit 1 quiz");
        assertTrue(screen(), pad.waitFor(() -> "第1题/共6题".equals(text("exam_index_tv")) && pad.find("stu_no_stv") != null, 8000));
    }

    @Test
    public void d3HasNoQuestionBeforeTheFirstNorAfterTheLast() throws Exception {
        room.synced();
        openList("menu_course_practice_ll");
        pad.tapText("Unit 2 test");
        assertTrue(screen(), pad.waitFor(() -> "第1题/共2题".equals(text("exam_index_tv")), 8000));
        pad.swipe("exam_stem_iv", "right");
        pad.idle(500);
        // changes leaves out id 0 frames, so a swipe right on question 1 records no question
        // change.
        assertEquals(0, changes());
        question(2, "left");
        pad.swipe("exam_stem_iv", "left");
        pad.idle(500);
        // On the last question a further swipe left sends nothing, so the count stays at the
        // single move to question 2.
        assertEquals(1, changes());
        assertEquals("第2题/共2题", text("exam_index_tv"));
    }

    @Test
    public void d4PlaysAListeningQuestionAndSetsItsVolume() throws Exception {
        openPaper1();
        // Moves through questions 2 to 4 one swipe at a time, each waiting for its number to show.
        for (int i = 2; i <= 4; i++) {
            question(i, "left");
        }
        assertTrue(pad.waitFor(() -> pad.find("audio_Ll") != null && "听题中".equals(text("exam_time_tv")), 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("play_control_iv");
        // Tapping play sends play status 2 as the first status frame of this test, and the icon
        // switches to the play image.
        assertEquals(2, play(1).getPlaystatus());
        assertTrue(pad.waitFor(() -> icon("play_control_iv") == R.drawable.audio_play, 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("turn_down_volume_iv");
        // Turning the volume down sends voltype 1 and turning it up sends 0, each checked through
        // the button's image resource.
        assertEquals(1, StudyfunMessageProto.AdjustVolume.parseFrom(room.waitSent(SFCMD.C_S_ADJUST_VOLUME, 1).body).getVoltype());
        assertTrue(pad.waitFor(() -> icon("turn_down_volume_iv") == R.drawable.audio_disabled, 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("turn_up_volume_iv");
        assertEquals(0, StudyfunMessageProto.AdjustVolume.parseFrom(room.waitSent(SFCMD.C_S_ADJUST_VOLUME, 2).body).getVoltype());
        assertTrue(pad.waitFor(() -> icon("turn_down_volume_iv") == R.drawable.audio_reduction, 3000));
        assertEquals(R.drawable.audio_play, icon("play_control_iv"));
    }

    @Test
    public void d5ShowsTheAnswerDistributionAndWhoWasRight() throws Exception {
        openPaper1();
        answer("1 346");
        answer("2 345");
        // Three answers to question 1, two of them with the same code, so a count of 2 is expected
        // in the popup's second option row.
        answer("4 346");
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("exam_answer_status_tv");
        room.waitSent(SFCMD.C_S_OPEN_EXAM_ANSWER_STATUS, 1);
        assertTrue(screen(), pad.waitFor(() -> "2".equals(text("choose_num_tv", 1)), 3000)); // B
        assertEquals("each option's name, bar and count within the popup", "",
                pad.cutFaults("option_name_tv", "progressbar", "choose_num_tv", "right_answer_btn"));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("right_answer_btn");
        // The first answer-statistics request for this choice question carries index 0.
        assertEquals(0, StudyfunMessageProto.ReqBlankAnswerStat.parseFrom(room.waitSent(SFCMD.C_S_REQ_BLANK_ANSWER_STAT, 1).body).getIndex());
        // Two of the three answering students gave the right answer, shown as 2/3.
        assertTrue(pad.waitFor(() -> "B".equals(text("right_answers_tv")) && "答对人数：2/3".equals(text("answer_right_rate_tv")), 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("back_iv");
        room.waitSent(SFCMD.C_S_REQ_BACK_ANSWER_STATUS, 1);
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("click_view");
        room.waitSent(SFCMD.C_S_CLOSE_EXAM_RANK, 1);

        question(2, "left");
        question(3, "left");
        // Question 3 has blanks; its popup opens on the first of two.
        answer("1 301,302");
        answer("2 301,309");
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("exam_answer_status_tv");
        assertTrue(screen(), pad.waitFor(() -> "1".equals(text("right_answer_tv")) && "第1空/共2空".equals(text("index_tv")), 3000));
        assertEquals("the blank's index and right answer within the popup", "", pad.cutFaults("index_tv", "right_answer_tv", "right_answer_btn"));
        pad.swipe("blank_options_ll", "left");
        // Swiping the blank list asks for the next blank's statistics; this is the third request
        // overall and carries index 2.
        assertEquals(2, StudyfunMessageProto.ReqBlankAnswerStat.parseFrom(room.waitSent(SFCMD.C_S_REQ_BLANK_ANSWER_STAT, 3).body).getIndex());
        assertTrue(pad.waitFor(() -> "2".equals(text("right_answer_tv")) && "第2空/共2空".equals(text("index_tv")), 3000));
    }

    @Test
    public void d5ShowsTheFirstBlankAgainOnBackFromTheRightAnswers() throws Exception {
        openPaper1();
        question(2, "left");
        question(3, "left");
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("exam_answer_status_tv");
        assertTrue(screen(), pad.waitFor(() -> "1".equals(text("right_answer_tv")) && "第1空/共2空".equals(text("index_tv")), 3000));
        pad.swipe("blank_options_ll", "left");
        assertTrue(pad.waitFor(() -> "2".equals(text("right_answer_tv")) && "第2空/共2空".equals(text("index_tv")), 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("right_answer_btn");
        assertTrue(pad.waitFor(() -> "12".equals(text("right_answers_tv")), 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("back_iv");
        room.waitSent(SFCMD.C_S_REQ_BACK_ANSWER_STATUS, 1);
        // Coming back from the right answers shows the first blank again, not the second blank
        // that was on show before.
        assertTrue(screen(), pad.waitFor(() -> "1".equals(text("right_answer_tv")) && "第1空/共2空".equals(text("index_tv")), 3000));
    }

    @Test
    public void d6RanksTheStudentsAndTheGroups() throws Exception {
        // Group mode is set and groups 3 to 20 added before the sync, so the group ranking has a
        // list long enough to scroll.
        room.pc.data().addProperty("groupMode", 1);
        for (int g = 3; g <= 20; g++) { // enough groups for their list to scroll
            // The lenient Gson parser accepts the unquoted keys and single-quoted strings.
            room.pc.data().getAsJsonArray("groups").add(JsonParser.parseString("{groupNo: " + g + ", name: 'Group " + g + "', studentIds: []}"));
        }
        openPaper1();
        answer("1 346");
        answer("2 345");
        question(2, "left");
        answer("1 345,347");
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("rank_iv");
        room.waitSent(SFCMD.C_S_OPEN_EXAM_RANK, 1);
        assertTrue(screen(), pad.waitFor(() -> "2/4".equals(text("num_tv")) && pad.find("group_rv") != null, 3000));
        pad.swipe("group_rv", "up");
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("student_rank_title_tv");
        room.waitSent(SFCMD.C_S_SWITCH_STUDENT_RANK_LIST, 1);
        assertTrue(screen(), pad.waitFor(() -> "1人".equals(text("right_num_student_tv", 1)) && pad.find("group_rv") == null, 3000));
        // Records how many scroll frames were already sent so the wait after the next swipe
        // targets the next one.
        int scrolls = room.sent(SFCMD.C_S_TEACHINGGROUP_SCORE_PAGE_SCROLL).size();
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("group_rank_title_tv");
        room.waitSent(SFCMD.C_S_SWITCH_GROUP_RANK_LIST, 1);
        assertTrue(pad.waitFor(() -> pad.find("group_rv") != null, 3000));
        pad.swipe("group_rv", "up"); // the list shown afresh: its progress starts from its top, not where the first one was
        assertEquals(0, ByteUtils.byte2int(room.waitSent(SFCMD.C_S_TEACHINGGROUP_SCORE_PAGE_SCROLL, scrolls + 1).body));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("back_iv");
        room.waitSent(SFCMD.C_S_CLOSE_EXAM_RANK, 1);
        assertTrue(pad.waitFor(() -> pad.find("num_tv") == null && pad.find("exam_index_tv") != null, 3000));
    }

    @Test
    public void d6LeavingAsTheRankOpensClosesCleanly() throws Exception {
        openPaper1();
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("rank_iv");
        assertTrue(screen(), pad.waitFor(() -> pad.find("num_tv") != null, 3000));
        pad.back(); // within the 300 ms after the rank opened: the paper screen is gone when its ready text was due
        pad.idle(1000);
        assertNull(pad.find("exam_index_tv"));
    }

    @Test
    public void d7ShowsAnHtmlQuestionFullScreenOnThePc() throws Exception {
        openPaper1();
        for (int i = 2; i <= 6; i++) {
            question(i, "left");
        }
        pad.tap("exam_stem_iv");
        // Tapping the HTML question's stem sends the full-screen frame and shows the cover image.
        room.waitSent(SFCMD.C_S_HTML_EXAM_FULL_SCREEN, 1);
        assertTrue(screen(), pad.waitFor(() -> pad.find("exam_cover_iv") != null, 3000));
        assertTrue("page 1; screen:\n" + screen(), pad.waitFor(() -> showsPage(1), 5000));
        pad.swipe("exam_cover_iv", "up");
        // A swipe up sends page-down and a swipe down sends page-up; each swipe is checked by its
        // frame and then by the page shown.
        assertEquals(StudyfunMessageProto.RemoteControl.RemoteControlType.REMOTE_CONTROL_PAGEDWN,
                StudyfunMessageProto.RemoteControl.parseFrom(room.waitSent(SFCMD.C_S_HTML_PAGE_UP_DOWN, 1).body).getCmd());
        assertTrue("page 2; screen:\n" + screen(), pad.waitFor(() -> showsPage(2), 3000));
        pad.swipe("exam_cover_iv", "up");
        assertEquals(StudyfunMessageProto.RemoteControl.RemoteControlType.REMOTE_CONTROL_PAGEDWN,
                StudyfunMessageProto.RemoteControl.parseFrom(room.waitSent(SFCMD.C_S_HTML_PAGE_UP_DOWN, 2).body).getCmd());
        assertTrue("page 3; screen:\n" + screen(), pad.waitFor(() -> showsPage(3), 3000));
        pad.swipe("exam_cover_iv", "down");
        assertEquals(StudyfunMessageProto.RemoteControl.RemoteControlType.REMOTE_CONTROL_PAGEUP,
                StudyfunMessageProto.RemoteControl.parseFrom(room.waitSent(SFCMD.C_S_HTML_PAGE_UP_DOWN, 3).body).getCmd());
        assertTrue("page 2 again; screen:\n" + screen(), pad.waitFor(() -> showsPage(2), 3000));
        // Lets the last page change settle before the tap that leaves full screen.
        pad.idle(500);
        pad.tap("exam_cover_iv");
        room.waitSent(SFCMD.C_S_HTML_EXAM_EXIT_FULL_SCREEN, 1);
        assertTrue(pad.waitFor(() -> pad.find("exam_cover_iv") == null && pad.find("exam_index_tv") != null, 3000));
    }

    @Test
    public void d8EndsAnOpenAnswerQuestionAndOpensThePhotographedAnswers() throws Exception {
        openPaper1();
        for (int i = 2; i <= 5; i++) {
            question(i, "left");
        }
        assertTrue(pad.waitFor(() -> pad.find("tv_end_practice") != null, 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("tv_end_practice");
        // Ending the open-answer question sends its exam id, 5.
        StudyfunMessageProto.PBExamInfo end = StudyfunMessageProto.PBExamInfo.parseFrom(room.waitSent(SFCMD.C_S_CLOSE_COURSE, 1).body);
        assertEquals(5, end.getExamid());
        assertTrue(pad.waitFor(() -> pad.find("tv_has_end_label") != null && pad.find("tv_end_practice") == null, 3000));
        question(6, "left"); // a question never ended shows no "ended" label
        assertNull(screen(), pad.find("tv_has_end_label"));
        question(5, "right");
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("exam_answer_status_tv");
        // Two of four students have submitted, and the second result entry is tapped to open the
        // photographed answers.
        assertTrue(screen(), pad.waitFor(() -> "已提交：2/4".equals(text("tv_has_reply_num_of_question")) && pad.find("iv_result", 1) != null, 5000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("iv_result", 1);
        assertTrue(screen(), pad.waitFor(() -> pad.find("photo_gram_vp") != null, 3000));
        // J7: the answers projected on the PC, then leaving the question's projection closes it there.
        pad.idle(Classroom.CLICK_GAP_MS);
        // Projection opens the practice on the PC, and the back arrow then sends its close frame.
        pad.tap("projection_btn");
        room.waitSent(SFCMD.SFCMD_SEND_COURSEPRACTICE_OPEN, 1);
        assertTrue(screen(), pad.waitFor(() -> pad.find("left_back_iv") != null, 3000));
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("left_back_iv");
        room.waitSent(SFCMD.SFCMD_SEND_COURSEPRACTICE_CLOSE, 1);
    }

    /** Opens "Unit 1 quiz" from its list and waits for its first question's countdown. */
    private void openPaper1() {
        room.synced();
        openList("menu_course_practice_ll");
        pad.tapText("Unit 1 quiz");
        // The countdown is running once the time text is all digits; String.valueOf turns a null
        // text into "null", which fails the match instead of throwing.
        assertTrue(screen(), pad.waitFor(() -> "第1题/共6题".equals(text("exam_index_tv"))
                && String.valueOf(text("exam_time_tv")).matches("\\d+"), 8000));
    }

    /** A fling to the next (left) or previous (right) question, and its number shown. */
    private void question(int n, String direction) {
        // Waits for the question number to change; a swipe that moves nowhere fails here.
        pad.swipe("exam_stem_iv", direction);
        assertTrue(screen(), pad.waitFor(() -> text("exam_index_tv").startsWith("第" + n + "题"), 3000));
    }

    /** A student's answer reaching the PC (one at a time, as the students' tablets send them). */
    private void answer(String stunoAndCodes) {
        // The command is "answer", then the student number and that student's codes; the idle lets
        // each answer land before the next.
        room.pc.command("answer " + stunoAndCodes);
        pad.idle(300);
    }

    private long changes() {
        // The parse throws a checked exception, which the stream's lambda cannot throw, so it is
        // wrapped as an unchecked one.
        return room.sent(SFCMD.C_S_CHANGE_EXAM).stream().filter(f -> {
            try {
                return StudyfunMessageProto.ResInfo.parseFrom(f.body).getId() != 0;
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).count();
    }

    /**
     * Parses the n-th play-status frame the pad sent overall, waiting for it if needed.
     */
    private StudyfunMessageProto.PlayStatus play(int n) throws Exception {
        return StudyfunMessageProto.PlayStatus.parseFrom(room.waitSent(SFCMD.C_S_CHANGE_PLAY_STATUS, n).body);
    }

    /** The full-screen dialog shows page n of question 6 (the PC's page pictures differ in colour). */
    private boolean showsPage(int n) {
        ImageView v = (ImageView) pad.find("exam_cover_iv");
        // Returns false until a bitmap is shown, so waitFor keeps polling rather than failing on
        // an image that is still loading.
        if (v == null || !(v.getDrawable() instanceof BitmapDrawable)) {
            return false;
        }
        // The file path is relative to the test's working directory; only pixel (1, 1) is
        // compared, since the page pictures differ in colour.
        Bitmap page = BitmapFactory.decodeFile("stubs/pc/static/papers/1-6-p" + n + ".png");
        return ((BitmapDrawable) v.getDrawable()).getBitmap().getPixel(1, 1) == page.getPixel(1, 1);
    }

    private int icon(String id) {
        // Robolectric's shadow gives the resource id the drawable was made from, compared against
        // R.drawable ids.
        return shadowOf(((ImageView) pad.find(id)).getDrawable()).getCreatedFromResId();
    }

    private String text(String id, int n) {
        // Index 0 is the first match, so index 1 is the second.
        View v = pad.find(id, n);
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private void openList(String menu) {
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap(menu);
        // Waits for either the list's pager or its empty text, since an empty list shows only the
        // latter.
        assertTrue(screen(), pad.waitFor(() -> pad.find("res_vp") != null || pad.find("empty_txt_tv") != null, 5000));
        pad.idle(300);
    }

    private String text(String id) {
        return text(id, 0);
    }

    private String screen() {
        return pad.screen();
    }

}
