/*
 * Drives the in-class practice tab under Robolectric: the number wheel picks the question count,
 * btn_next moves through the timing choice to a start, and the running practice is paused,
 * restarted, ended, given correct answers, shown as statistics or an honour list, or discarded.
 * setUp starts a Classroom, clears the answer store and opens the tab on its wheel; tearDown
 * closes the room. Wheel rows are tapped at pixel offsets from the wheel's middle, and the frames
 * the pad sends are looked up in room.pc.frames() by the count and sent helpers, the latter
 * waiting for them while the app runs.
 */
package com.prirator.android.studyfun.jobs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.view.View;
import android.widget.TextView;

import com.prirator.android.studyfun.R;
import com.prirator.android.studyfun.host.Classroom;
import com.prirator.android.studyfun.host.Pad;
import com.prirator.android.studyfun.repository.AnswerListRepository;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.AllPracticeAnswer;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.CountType;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.PracticeResultWin;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.PracticeType;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.StartPracticeAnswer;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.TimeControl;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.TimeControlType;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.WindowState;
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

/** H1-H5: the in-class practice tab against the PC stand-in (2 questions unless said; students hand in at 2, 3, 4 s). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class PracticeJobsTest {
    /** A wheel row: 1.6 times its 50sp middle text, at mdpi. */
    private static final float ROW = 80;
    private Classroom room;
    private Pad pad;

    @Before
    public void setUp() {
        room = Classroom.start();
        pad = room.pad;
        room.synced();
        AnswerListRepository.getInstance().clear(); // a fresh app holds no answers
        assertTrue("the course has practice", pad.find("menu_in_class_practice_ll") != null);
        pad.tap("menu_in_class_practice_ll");
        assertTrue(pad.waitFor(() -> pad.find("wheelview") != null, 5000));
    }

    @After
    public void tearDown() {
        room.close();
    }

    @Test
    public void h1SetsUpAndStartsACountdown() throws Exception {
        // Two questions, then on to the timing step.
        twoQuestions();
        pad.tap("btn_next");
        pad.tap("tv_count_down");
        // One row above the minute wheel's middle and one below the second wheel's middle turn the
        // preset 5:00 into 4 minutes and 1 second, sent as 241.
        tapRow("wheelview_minute", -1);
        tapRow("wheelview_second", 1);
        pad.tap("btn_next");
        StartPracticeAnswer start = StartPracticeAnswer.parseFrom(sent(SFCMD.C_S_SEND_START_PRACTICE, 0).body);
        assertEquals(2, start.getPracticeCount());
        assertEquals(CountType.COUNTTYPE_COUNTDOWN, start.getCountType());
        assertEquals(4 * 60 + 1, start.getCountDownTime());
        // Waits up to 4 seconds for the PC's clock to be pushed back into the timer view.
        assertTrue("the PC's clock shows", pad.waitFor(() -> "00:04:00".equals(text("timer")), 4000));
    }

    @Test
    public void h1ZeroCountdownKeepsNextDisabled() {
        pad.tap("btn_next");
        pad.tap("tv_count_down");
        // Swipes the minutes down to leave a countdown of zero.
        pad.swipe("wheelview_minute", "down");
        pad.swipe("wheelview_minute", "down");
        // Drawables loaded from one resource share a ConstantState, so this compares the
        // background's resource rather than the object.
        assertEquals(pad.app.getDrawable(R.drawable.btn_disabled).getConstantState(), pad.find("btn_next").getBackground().getConstantState());
        pad.tap("btn_next");
        // A second of idling gives any start frame time to go out; none does, and the wheel screen
        // stays.
        pad.idle(1000);
        assertEquals(0, count(SFCMD.C_S_SEND_START_PRACTICE));
        assertNotNull(pad.find("wheelview_minute"));
    }

    @Test
    public void h2RunsPausesRestartsAndEnds() throws Exception {
        // A five-minute countdown.
        start(true);
        pad.tap("iv_pause");
        // The pause is the first time-control frame, the restart of the clock the second.
        assertEquals(TimeControlType.TIMECONTROLTYPE_PAUSE, TimeControl.parseFrom(sent(SFCMD.C_S_SEND_BEGIN_OR_PAUSE_TIME_CONTROL, 0).body).getTimeControlType());
        assertTrue(pad.waitFor(() -> pad.find("iv_begin") != null, 3000));
        String paused = text("timer");
        // A paused clock must show the same text 1.5 seconds later.
        pad.idle(1500);
        assertEquals("the clock stands", paused, text("timer"));
        pad.tap("iv_begin");
        assertEquals(TimeControlType.TIMECONTROLTYPE_START, TimeControl.parseFrom(sent(SFCMD.C_S_SEND_BEGIN_OR_PAUSE_TIME_CONTROL, 1).body).getTimeControlType());
        assertTrue(pad.waitFor(() -> pad.find("iv_pause") != null && !paused.equals(text("timer")), 3000));
        pad.tap("ll_restart");
        pad.tap("ui_alert_ok_btn");
        // The restart goes out only after the confirmation's OK.
        sent(SFCMD.C_S_SEND_RESTART_PRACTICE, 0);
        assertTrue(pad.waitFor(() -> "00:05:00".equals(text("timer")), 3000));
        // Five seconds after the restart, past the students' hand-ins at 2, 3 and 4 s.
        assertTrue("all have answered", pad.waitFor(() -> "00:04:55".equals(text("timer")), 8000));
        pad.tap("ll_end");
        sent(SFCMD.C_S_SEND_END_PRACTICE, 0);
        // The pad then tells the PC, as a plain int 1, that every student has answered.
        assertEquals(1, ByteUtils.byte2int(sent(SFCMD.S_C_SYNC_IS_ALL_STUDENT_HAS_ANSWER, 0).body));
        assertTrue(pad.waitFor(() -> !pad.find("ll_end").isEnabled(), 3000));
        // With everyone in, ending asks no question and the end button turns disabled.
        assertNull("no question when all answered", pad.find("ui_alert_ok_btn"));
    }

    @Test
    public void h2NotAllAnsweredAsksBeforeEnding() {
        // A count-up, ended at once, before any hand-in.
        start(false);
        pad.tap("ll_end");
        assertTrue(pad.waitFor(() -> pad.findText(pad.app.getString(R.string.ask_is_all_students_answered)) != null, 3000));
        // Nothing goes out while the question is open; its OK sends the end frame.
        assertEquals(0, count(SFCMD.C_S_SEND_END_PRACTICE));
        pad.tap("ui_alert_ok_btn");
        sent(SFCMD.C_S_SEND_END_PRACTICE, 0);
        assertTrue(pad.waitFor(() -> !pad.find("ll_end").isEnabled(), 3000));
    }

    @Test
    public void h3SetsTheCorrectAnswers() throws Exception {
        start(false);
        pad.tap("ll_set_answer");
        // Question 0 gets A and C; question 1 is switched to fill-in-blank before B and A are
        // picked.
        pad.tap("tv_a", 0);
        pad.tap("tv_c", 0);
        pad.tap("btn_fill_in_blank", 1);
        pad.tap("tv_b", 1);
        pad.tap("tv_a", 1);
        pad.tap("tv_commit");
        AllPracticeAnswer answers = AllPracticeAnswer.parseFrom(sent(SFCMD.C_S_SEND_INCLASS_PRACTICE_ANSER, 0).body);
        assertEquals(PracticeType.PRACTICETYPE_SINGLEORMULTI, answers.getAnswerList(0).getPracticeType());
        // Picks are joined in tap order, so question 1's B then A gives "BA", not a sorted string.
        assertEquals("AC", answers.getAnswerList(0).getAnswer());
        assertEquals(PracticeType.PRACTICETYPE_OPTION, answers.getAnswerList(1).getPracticeType());
        assertEquals("BA", answers.getAnswerList(1).getAnswer());
        assertTrue(pad.waitFor(() -> pad.find("tv_commit") == null, 3000));
        assertEquals("sent once", 1, count(SFCMD.C_S_SEND_INCLASS_PRACTICE_ANSER));
        // The two answers stay in AnswerListRepository after the commit, which is why setUp clears
        // it.
        assertEquals(2, AnswerListRepository.getInstance().getAllPracticeAnswerList().size());
    }

    @Test
    public void h3UnansweredQuestionIsPointedOutAndScrolledTo() {
        // Two btn_next taps start a practice with the wheel's and the timing's preset values.
        pad.tap("btn_next");
        pad.tap("btn_next");
        assertTrue(pad.waitFor(() -> pad.find("ll_set_answer") != null, 5000));
        pad.tap("ll_set_answer");
        // Two upward swipes scroll the list until the first question's label is off screen.
        pad.swipe("rv_question_list", "up");
        pad.swipe("rv_question_list", "up");
        assertTrue("scrolled away from question 1", pad.findText("第1题") == null);
        pad.tap("tv_commit");
        // Committing with a question unanswered shows please_set_answer as a custom toast in
        // toast_msg_tv, scrolls back to that question, tints its row #1AFF9800 and sends nothing.
        assertTrue(ShadowToast.showedCustomToast(pad.app.getString(R.string.please_set_answer), R.id.toast_msg_tv));
        assertTrue(pad.waitFor(() -> pad.findText("第1题") != null, 3000));
        View row = pad.find("ll_set_answer_item", 0);
        assertEquals("第1题", ((TextView) row.findViewById(R.id.tv_answer_index)).getText().toString());
        assertEquals(Color.parseColor("#1AFF9800"), ((ColorDrawable) row.getBackground()).getColor());
        assertEquals(0, count(SFCMD.C_S_SEND_INCLASS_PRACTICE_ANSER));
    }

    @Test
    public void h4ShowsStatisticsAndHonourList() throws Exception {
        start(false);
        // A count-up at 00:00:05 means the hand-ins at 2, 3 and 4 s are all in.
        assertTrue("all have answered", pad.waitFor(() -> "00:00:05".equals(text("timer")), 8000));
        pad.tap("ll_answer");
        assertEquals(WindowState.WINDOWSTATE_OPEN, PracticeResultWin.parseFrom(sent(SFCMD.C_S_SEND_OPEN_OR_CLOSE_PRACTICE_ANSWER, 0).body).getWindowState());
        assertTrue(pad.waitFor(() -> "2".equals(text("tv_total_question")), 3000));
        pad.tap("ll_next_question");
        // The next-question button sends the new index, 2, as a plain int.
        assertEquals(2, ByteUtils.byte2int(sent(SFCMD.C_S_SEND_CLICK_LAST_OR_NEXT_PRACTICE_ANSWER, 0).body));
        assertEquals("2", text("tv_current_question_index"));
        pad.tap("btn_finish");
        assertEquals(WindowState.WINDOWSTATE_CLOSE, PracticeResultWin.parseFrom(sent(SFCMD.C_S_SEND_OPEN_OR_CLOSE_PRACTICE_ANSWER, 1).body).getWindowState());
        pad.tap("ll_honor");
        // With no correct answers set, opening the honour list asks first; OK sends the open
        // frame.
        assertTrue("asks: no answers set", pad.waitFor(() -> pad.find("ui_alert_ok_btn") != null, 3000));
        pad.tap("ui_alert_ok_btn");
        assertEquals(WindowState.WINDOWSTATE_OPEN, PracticeResultWin.parseFrom(sent(SFCMD.C_S_SEND_OPEN_OR_CLOSE_PRACTICE_HONOR, 0).body).getWindowState());
        assertTrue(pad.waitFor(() -> pad.findText(pad.app.getString(R.string.practice_answer_honor)) != null, 3000));
        // Closing the honour dialog sends the second honour frame, with close.
        pad.tap("ui_alert_single_btn");
        assertEquals(WindowState.WINDOWSTATE_CLOSE, PracticeResultWin.parseFrom(sent(SFCMD.C_S_SEND_OPEN_OR_CLOSE_PRACTICE_HONOR, 1).body).getWindowState());
        assertTrue(pad.waitFor(() -> pad.findText(pad.app.getString(R.string.practice_answer_honor)) == null, 3000));
    }

    @Test
    public void h5DiscardsAndStartsAgain() {
        start(false);
        // Discarding needs the confirmation; the tab then returns to the wheel with no running
        // practice.
        pad.tap("ll_again");
        pad.tap("ui_alert_ok_btn");
        sent(SFCMD.C_S_SEND_RESTART_INCLASS_PRACTICE, 0);
        assertTrue(pad.waitFor(() -> pad.find("wheelview") != null && pad.find("ll_end") == null, 3000));
    }

    /** The number wheel turned down to 1, then the row below tapped: 2 questions. */
    private void twoQuestions() {
        // Three downward swipes, then a tap one row below the middle.
        for (int i = 0; i < 3; i++) {
            pad.swipe("wheelview", "down");
        }
        tapRow("wheelview", 1);
    }

    /** Two questions, a countdown of the preset 5 minutes or a count-up; on the running practice. */
    private void start(boolean countdown) {
        twoQuestions();
        pad.tap("btn_next");
        // Stays on the preset count-up unless countdown is asked for.
        if (countdown) {
            pad.tap("tv_count_down");
        }
        pad.tap("btn_next");
        sent(SFCMD.C_S_SEND_START_PRACTICE, 0);
        // The end button shows only once the practice runs.
        assertTrue(pad.waitFor(() -> pad.find("ll_end") != null, 5000));
    }

    /** A tap on the wheel's row that many rows below (above, if negative) the middle. */
    private void tapRow(String wheel, int rows) {
        View v = pad.find(wheel);
        // y is rows times ROW from the middle, e.g. rows -1 touches 80 pixels above it.
        float x = v.getWidth() / 2f, y = v.getHeight() / 2f + rows * ROW;
        // Down and up at one point: a tap on that row, not a fling.
        pad.touch(v, x, y, x, y, 1);
        pad.pump();
    }

    private String text(String idName) {
        View v = pad.find(idName);
        // Null when the view is absent.
        return v == null ? null : ((TextView) v).getText().toString();
    }

    private int count(SFCMD cmd) {
        int n = 0;
        for (PcStandIn.Frame f : room.pc.frames()) {
            n += f.cmd == cmd.getValue() ? 1 : 0;
        }
        return n;
    }

    /** The n-th (from 0) frame of this cmd, waited for while the app runs. */
    private PcStandIn.Frame sent(SFCMD cmd, int n) {
        // Fails after 5 seconds with the command and index when fewer than n + 1 frames of it
        // exist.
        assertTrue(cmd + " #" + n, pad.waitFor(() -> count(cmd) > n, 5000));
        int i = 0;
        for (PcStandIn.Frame f : room.pc.frames()) {
            // i counts only this command's frames, so the n-th match (from 0) is returned.
            if (f.cmd == cmd.getValue() && i++ == n) {
                return f;
            }
        }
        return null;
    }
}
