package com.prirator.android.studyfun.jobs;

import static org.junit.Assert.assertEquals;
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
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.util.List;
import java.util.stream.Collectors;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

import pcstandin.PcStandIn;

/** The floating menu's tools and the student accounts, from the main screen against the PC stand-in (tools.json). */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w1024dp-h768dp-land-mdpi")
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ToolsJobsTest {
    /**
     * Set in start; stays null if a test fails before start, which tearDown checks before closing.
     */
    private Classroom room;
    private Pad pad;

    /** Logs in (after the change to the PC's class data, if any) and waits for the synced main screen. */
    private void start(java.util.function.Consumer<JsonObject> classData) {
        room = Classroom.start();
        pad = room.pad;
        // The consumer edits the PC's data before room.login so the pad syncs the changed class; d
        // -> { } keeps the data as it is.
        classData.accept(room.pc.data());
        room.login();
        // The main screen counts as ready when the menu button and a student name are shown and
        // lock_sync_fl is gone; 30 s allows for login plus the full sync.
        assertTrue("main screen", pad.waitFor(() -> pad.find("circle_operate_iv") != null && pad.find("lock_sync_fl") == null
                && pad.find("student_name_tv") != null, 30000));
    }

    @After
    public void tearDown() {
        if (room != null) {
            room.close();
        }
    }

    private List<PcStandIn.Frame> frames(SFCMD cmd, boolean in) {
        return room.pc.frames().stream().filter(f -> f.in == in && f.cmd == cmd.getValue()).collect(Collectors.toList());
    }

    /** The count-th frame the pad sent with this cmd. */
    private PcStandIn.Frame sent(SFCMD cmd, int count) {
        // count is 1-based: count 2 waits for at least two matching frames and returns get(1). A
        // timeout fails with the screen dump in the message.
        assertTrue(cmd + " x" + count + "; screen:\n" + pad.screen(), pad.waitFor(() -> frames(cmd, true).size() >= count, 8000));
        return frames(cmd, true).get(count - 1);
    }

    private void waitShown(String id) {
        assertTrue(id + " shown; screen:\n" + pad.screen(), pad.waitFor(() -> pad.find(id) != null, 8000));
    }

    private String text(String id) {
        waitShown(id);
        return ((TextView) pad.find(id)).getText().toString();
    }

    private void tap(View v) {
        // Touch starting and ending at the view's centre, for views reached through their parent
        // rather than by id; pump then processes the resulting events.
        pad.touch(v, v.getWidth() / 2f, v.getHeight() / 2f, v.getWidth() / 2f, v.getHeight() / 2f, 1);
        pad.pump();
    }

    /** Opens the floating menu and picks an item. */
    private void menu(int item) {
        // Waits the Classroom's click gap before tapping, so menu picks right after another tap
        // are spaced by it.
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("circle_operate_iv");
        String name = pad.app.getString(item);
        assertTrue(name + " in the menu", pad.waitFor(() -> pad.findText(name) != null, 5000));
        // The extra 600 ms lets the opened menu settle before its item is tapped by its text.
        pad.idle(600);
        pad.tapText(name);
    }

    /** Picks a drawer tool and waits for the drawer to finish sliding open. */
    private void openTool(int item) {
        menu(item);
        // The drawer counts as open once float_container_fl exists with its top at 0; the 300 ms
        // idle lets it come to rest.
        assertTrue("tool open", pad.waitFor(() -> pad.find("float_container_fl") != null && pad.find("float_container_fl").getTop() == 0, 5000));
        pad.idle(300);
    }

    @Test
    public void c3OperateThePcMouse() {
        start(d -> { });
        menu(R.string.operate_mouse_tab);
        sent(SFCMD.C_S_PUSH_PC_MOUSE_CONTROL, 1);
        assertEquals(pad.app.getString(R.string.mouse_manipulation_title), text("title_tv"));
        // Sync frames sent so far are counted before closing, so the re-sync after closing is the
        // (syncs + 1)-th frame whatever login sent.
        int syncs = frames(SFCMD.C_S_SYNC_REQ_WINDOW_LIST, true).size();
        pad.tap("right_close_page_iv");
        sent(SFCMD.C_S_PUSH_PC_CLOSE_MOUSE_CONTROL, 1);
        sent(SFCMD.C_S_SYNC_REQ_WINDOW_LIST, syncs + 1); // the re-sync
        assertTrue(pad.waitFor(() -> pad.find("title_tv") == null && pad.find("lock_sync_fl") == null
                && pad.find("student_name_tv") != null, 20000));
        // the PC hands its mouse to the pad
        room.pc.push(SFCMD.S_C_NOTIFY_PAD_MOUSE_CONTROL.getValue(), new byte[0]);
        // The PC's push makes the pad send mouse control again, as the second such frame, and
        // reopen the mouse page.
        sent(SFCMD.C_S_PUSH_PC_MOUSE_CONTROL, 2);
        assertEquals(pad.app.getString(R.string.mouse_manipulation_title), text("title_tv"));
    }

    @Test
    public void c4RunAVote() throws Exception {
        start(d -> {
            for (int i = 5; i <= 65; i++) { // a class of 65: the list scrolls
                JsonObject s = new JsonObject();
                // Ids 1005 to 1065 and numbers 5 to 65 add 61 students after the data's four,
                // making the 65 counted in "3/65".
                s.addProperty("id", 1000 + i);
                s.addProperty("stuno", i);
                s.addProperty("name", "Student " + i);
                s.addProperty("status", 2);
                d.getAsJsonArray("students").add(s);
            }
        });
        openTool(R.string.vote_tab);
        // CREATE_SPECIAL_TEST carries an int tool type: 1 for vote here, 2 for rush to answer and
        // 3 for random call in the tests below.
        assertEquals(1, ByteUtils.byte2int(sent(SFCMD.C_S_CREATE_SPECIAL_TEST, 1).body));
        waitShown("ready_page_rl");
        ViewGroup first = (ViewGroup) pad.find("first_cow_ll"), second = (ViewGroup) pad.find("second_cow_ll");
        StringBuilder choices = new StringBuilder();
        // Joins the labels of both option rows in order; "23456789" means the choices run from 2
        // to 9 options.
        for (ViewGroup row : new ViewGroup[]{first, second}) {
            for (int i = 0; i < row.getChildCount(); i++) {
                choices.append(((TextView) row.getChildAt(i)).getText());
            }
        }
        assertEquals("only 2-9 options", "23456789", choices.toString());
        // The first row's labels start at 2, so child 2 is "4", and the pad sends VOTE_OPTION_NUM
        // with body 4.
        tap(first.getChildAt(2));
        assertEquals(4, ByteUtils.byte2int(sent(SFCMD.C_S_VOTE_OPTION_NUM, 1).body));
        assertEquals("共4个选项：1、2、3、4", text("option_num_txt_tv"));
        // tools.json: 101 and 104 vote 1, 102 votes 2
        TextView progress = pad.current().findViewById(R.id.fold_content_tv_result);
        // Three voters out of 65 students, read from the fold view's result text.
        assertTrue(progress.getText().toString(), pad.waitFor(() -> progress.getText().toString().contains("3/65"), 8000));
        assertTrue("circles shown", pad.waitFor(() -> pad.find("stu_no_stv") != null, 3000));
        assertEquals("", pad.circleFaults());

        // One scroll-arrow tap sends STU_LIST_PAGE_NUM with page 2 and paper id 0.
        pad.tap("student_scroll_arrow_iv");
        StudyfunMessageProto.StuListPageNum page = StudyfunMessageProto.StuListPageNum.parseFrom(sent(SFCMD.C_S_STU_LIST_PAGE_NUM, 1).body);
        assertEquals(0, page.getPaperid());
        assertEquals(2, page.getPagenum());

        pad.tap("show_vote_result_btn");
        sent(SFCMD.C_S_SHOW_VOTE_RESULT, 1);
        // Index 3 is the fourth occurrence of vote_num_txt_tv, so the wait lasts until every
        // option of the four has been drawn.
        assertTrue(pad.waitFor(() -> pad.find("vote_num_txt_tv", 3) != null, 8000));
        // Option 1 has 2 votes (101 and 104) and option 2 has 1 (102); 65 - 3 = 62 students have
        // not voted.
        assertEquals("2", text("vote_num_txt_tv"));
        assertEquals("1", ((TextView) pad.find("vote_num_txt_tv", 1)).getText().toString());
        assertEquals("3人已投票", text("voted_num_tv"));
        assertEquals("62人未投票", text("un_vote_num_tv"));

        pad.tap("restart_tv");
        // Restarting sends the vote type 1 and returns to the ready page; closing sends type 1
        // again.
        assertEquals(1, ByteUtils.byte2int(sent(SFCMD.C_S_RESTART_QUICK_ANSWER, 1).body));
        waitShown("ready_page_rl");
        pad.tap("close_iv");
        assertEquals(1, ByteUtils.byte2int(sent(SFCMD.C_S_CLOSE_SPECIAL_TEST, 1).body));
        assertTrue(pad.waitFor(() -> pad.find("float_container_fl") == null, 5000));
    }

    @Test
    public void c5InspectAVoteByOptionAndGroup() throws Exception {
        // groupMode 1 switches the class to teach-group mode.
        start(d -> d.addProperty("groupMode", 1));
        openTool(R.string.vote_tab);
        waitShown("first_cow_ll");
        // Child 0 of the first row is the "2" label, so the vote has two options.
        tap(((ViewGroup) pad.find("first_cow_ll")).getChildAt(0)); // 2 options
        sent(SFCMD.C_S_VOTE_OPTION_NUM, 1);
        waitShown("teach_group_name_tv");
        pad.tap("teach_group_name_tv"); // a group acts only on the result
        pad.idle(500);
        // No SHOW_GROUP_RESULT frame has been sent while the result is not yet shown.
        assertEquals(0, frames(SFCMD.C_S_SHOW_GROUP_RESULT, true).size());
        TextView progress = pad.current().findViewById(R.id.fold_content_tv_result);
        // Three of the data's four students have voted.
        assertTrue(pad.waitFor(() -> progress.getText().toString().contains("3/4"), 8000));
        assertEquals("", pad.circleFaults()); // each group's circles in its panel
        pad.tap("show_vote_result_btn");
        assertTrue(pad.waitFor(() -> pad.find("vote_num_txt_tv", 1) != null, 8000));

        pad.tap("vote_num_bar_tv"); // option 1: Li Lei (1) and Liu Yang (4)
        assertEquals(1, ByteUtils.byte2int(sent(SFCMD.C_S_VOTE_OPTION_CHANGE, 1).body));
        // The option bar's parent being selected marks option 1 as the chosen one.
        assertTrue(pad.waitFor(() -> pad.find("stu_no_stv") != null && ((View) pad.find("vote_num_bar_tv").getParent()).isSelected(), 5000));

        pad.tap("teach_group_name_tv"); // group 1: Li Lei (option 1), Han Meimei (option 2)
        // Tapping group 1 sends its number. The title then shows that group, each option has 1
        // vote, and 2 of the group have voted.
        assertEquals(1, ByteUtils.byte2int(sent(SFCMD.C_S_SHOW_GROUP_RESULT, 1).body));
        assertTrue(pad.waitFor(() -> "1组".equals(text("all_title")), 5000));
        assertEquals("1", text("vote_num_txt_tv"));
        assertEquals("1", ((TextView) pad.find("vote_num_txt_tv", 1)).getText().toString());
        assertEquals("2人已投票", text("voted_num_tv"));
    }

    @Test
    public void c6RushToAnswer() {
        start(d -> { });
        openTool(R.string.rush_to_answer_tab);
        assertEquals(2, ByteUtils.byte2int(sent(SFCMD.C_S_CREATE_SPECIAL_TEST, 1).body));
        sent(SFCMD.C_S_START_QUICK_ANSWER, 1);
        // The countdown shows 1 before the pad waits for presses.
        assertTrue(pad.waitFor(() -> "1".equals(text("quick_answer_countdown_tv")), 4000)); // 3, 2, 1
        waitShown("quick_answer_wait_ll");
        // tools.json: Han Meimei (2) presses first, then Liu Yang (4)
        assertTrue(pad.waitFor(() -> pad.find("quick_answer_result_cl") != null, 5000));
        assertEquals("2号 Han Meimei", text("quick_answer_first_tv"));
        assertEquals("4号 Liu Yang", text("quick_answer_second_tv"));

        pad.tap("restart_ll");
        // Rush to answer restarts with an empty body, while the vote's restart carries its type.
        assertEquals(0, sent(SFCMD.C_S_RESTART_QUICK_ANSWER, 1).body.length);
        waitShown("quick_answer_countdown_ll");
        assertTrue(pad.waitFor(() -> frames(SFCMD.S_C_QUICK_ANSWER_RESULT, false).size() == 2 && pad.find("quick_answer_result_cl") != null, 6000));
        // the next round: nobody presses in time
        room.pc.push(SFCMD.S_C_QUICK_ANSWER_RESULT.getValue(), StudyfunMessageProto.Contest.getDefaultInstance().toByteArray());
        waitShown("quick_answer_result_nobody_ll");
        assertEquals(pad.app.getString(R.string.quick_answer_nobody), ((TextView) pad.current().findViewById(R.id.quick_answer_hint_fold_tv)).getText());

        pad.tap("right_close_page_iv");
        // Closing rush to answer sends type 2.
        assertEquals(2, ByteUtils.byte2int(sent(SFCMD.C_S_CLOSE_SPECIAL_TEST, 1).body));
        assertTrue(pad.waitFor(() -> pad.find("float_container_fl") == null, 5000));
    }

    private void openRandomCall() {
        openTool(R.string.random_call_tab);
        // Random call sends type 3, and the hint must then read the welcome text.
        assertEquals(3, ByteUtils.byte2int(sent(SFCMD.C_S_CREATE_SPECIAL_TEST, 1).body));
        assertTrue(pad.waitFor(() -> pad.app.getString(R.string.random_call_state_welcome).equals(text("random_call_hint_tv")), 5000));
    }

    @Test
    public void c7RandomCall() throws Exception {
        start(d -> { });
        openRandomCall();
        pad.tap("random_call_start_btn");
        sent(SFCMD.C_S_RANDOM_CALL_START, 1);
        assertTrue(pad.waitFor(() -> pad.app.getString(R.string.random_call_running).equals(text("random_call_hint_tv")), 5000));
        // A second tap on the same button, after the click gap, finishes the call.
        pad.idle(Classroom.CLICK_GAP_MS);
        pad.tap("random_call_start_btn");
        sent(SFCMD.C_S_RANDOM_CALL_FINISH, 1);
        assertTrue(pad.waitFor(() -> frames(SFCMD.S_C_RANDOM_CALL_RESULT, false).size() == 1, 5000));
        // The expected name is read from the PC's result frame, so the test does not fix which
        // student is called.
        String called = StudyfunMessageProto.randomCallResult.parseFrom(frames(SFCMD.S_C_RANDOM_CALL_RESULT, false).get(0).body).getRandomCallName();
        assertTrue(pad.waitFor(() -> called.equals(text("random_call_result_name_tv")), 5000));

        pad.tap("random_call_restart_tv");
        sent(SFCMD.C_S_RANDOM_CALL_WELCOME, 1);
        assertTrue(pad.waitFor(() -> pad.find("random_call_result_name_tv") == null, 5000));
        // the PC finds no student online
        room.pc.push(SFCMD.S_C_RANDOM_CALL_STATE.getValue(), ByteUtils.int2byte(2));
        assertTrue(pad.waitFor(() -> pad.app.getString(R.string.random_call_state_no_stu).equals(text("random_call_hint_tv")), 5000));

        pad.tap("random_call_close_iv");
        assertEquals(3, ByteUtils.byte2int(sent(SFCMD.C_S_CLOSE_SPECIAL_TEST, 1).body));
        assertTrue(pad.waitFor(() -> pad.find("float_container_fl") == null, 5000));
    }

    /** A tap on the tool's handle (the middle of its bottom edge) once the drawer has come to rest. */
    private void tapHandle() {
        // The 1 s idles before and after the touch let the drawer stop moving and then finish its
        // fold or unfold.
        pad.idle(1000);
        View tool = pad.find("float_container_fl");
        // The touch lands 10 px above the bottom edge at the horizontal middle, where the handle
        // sits.
        pad.touch(tool, tool.getWidth() / 2f, tool.getHeight() - 10, tool.getWidth() / 2f, tool.getHeight() - 10, 1);
        pad.idle(1000);
    }

    /** The window flags the pad asked the PC for, in order (2 folded, 4 expanded). */
    private List<Integer> windowFlags() {
        // Parses every RESUME_WINDOW frame the pad sent; a parse error is rethrown unchecked
        // because the lambda cannot throw a checked exception.
        return frames(SFCMD.C_S_RANDOM_RESUME_WINDOW, true).stream().map(f -> {
            try {
                return StudyfunMessageProto.ChangeWindowFlagsReq.parseFrom(f.body).getChangeToFlag();
            } catch (Exception e) {
                throw new IllegalStateException(e);
            }
        }).collect(Collectors.toList());
    }

    @Test
    public void c8FoldAToolToShowThePcScreen() throws Exception {
        start(d -> { });
        openRandomCall();
        tapHandle();
        assertTrue("folded", pad.waitFor(() -> windowFlags().contains(2), 5000)); // 2: folded, random call's window 14
        // The first window frame names window type 14.
        assertEquals(14, StudyfunMessageProto.ChangeWindowFlagsReq.parseFrom(frames(SFCMD.C_S_RANDOM_RESUME_WINDOW, true).get(0).body).getWindowType());
        waitShown("random_call_content_fold_rl");

        // touches outside the folded tool warn; every third one also asks to close it first
        View drawer = pad.find("drawer_layout");
        String toast = pad.app.getString(R.string.ui_random_call_please_close);
        for (int i = 1; i <= 3; i++) {
            pad.touch(drawer, drawer.getWidth() / 2f, drawer.getHeight() - 40, drawer.getWidth() / 2f, drawer.getHeight() - 40, 1);
            pad.idle(1000);
            // For touches 1 and 2 the toast must not have shown; it must show only after touch 3.
            assertEquals("toast after touch " + i, i == 3, ShadowToast.showedCustomToast(toast, R.id.toast_msg_tv));
        }
        tapHandle();
        // An expanded flag 4 must come after the first folded flag 2; with no 4, lastIndexOf gives
        // -1 and the wait fails.
        assertTrue("expanded", pad.waitFor(() -> windowFlags().lastIndexOf(4) > windowFlags().indexOf(2), 5000));
        waitShown("random_call_start_btn");
    }

    private List<String> texts(String id) {
        List<String> all = new java.util.ArrayList<>();
        // Collects the text of each occurrence of the id in index order, stopping at the first
        // missing index.
        for (int i = 0; pad.find(id, i) != null; i++) {
            all.add(((TextView) pad.find(id, i)).getText().toString());
        }
        return all;
    }

    /** Teach-group mode, with groups 3-12 (no students) after the data's two: the list scrolls. */
    private void openGroupEvaluation() {
        start(d -> {
            d.addProperty("groupMode", 1);
            // Adds groups 3 to 12, ten empty groups, for twelve in all.
            for (int g = 3; g <= 12; g++) {
                JsonObject group = new JsonObject();
                group.addProperty("groupNo", g);
                group.addProperty("name", "Group " + g);
                group.add("studentIds", new com.google.gson.JsonArray());
                d.getAsJsonArray("groups").add(group);
            }
        });
        menu(R.string.group_evaluation);
        sent(SFCMD.C_S_OPEN_STAR_RANKING, 1);
        // tools.json: group 1 has 2+1+0+1 stars, group 2 0+3+1+0
        assertTrue(pad.waitFor(() -> texts("tv_total_count").size() > 2 && texts("tv_total_count").subList(0, 2).equals(java.util.Arrays.asList("4", "4")), 8000));
    }

    @Test
    public void c9AwardAndTakeGroupStars() throws Exception {
        openGroupEvaluation();
        // The columns are named once on the page, each name over its column (group 1's stars, in GroupStarsAdapter's order).
        String[] names = {"独立学习", "合作", "交流", "应用"};
        for (int i = 0; i < names.length; i++) {
            View name = pad.findText(names[i]);
            assertTrue(names[i] + " shown; screen:\n" + pad.screen(), name != null);
            View column = (View) pad.find("tv_star_count", i).getParent();
            int[] n = new int[2], c = new int[2];
            name.getLocationOnScreen(n);
            column.getLocationOnScreen(c);
            int middle = n[0] + name.getWidth() / 2;
            assertTrue(names[i] + " over its column", middle > c[0] && middle < c[0] + column.getWidth() && n[1] < c[1]);
        }
        pad.tap("iv_add"); // group 1, learn alone
        // The frame decodes to group 1, +1 and the learn-alone star type.
        StudyfunMessageProto.TeachingGroupStarCount add = StudyfunMessageProto.TeachingGroupStarCount.parseFrom(sent(SFCMD.C_S_NOTIFY_TEACHINGGROUP_COUNT, 1).body);
        assertEquals(1, add.getGroupNo());
        assertEquals(1, add.getIncreaseOrDecrease());
        assertEquals(StudyfunMessageProto.TeachingGroupStarType.STAR_LEARN_ALONE, add.getStarCount(0).getType());
        // Group 1's total goes from 4 to 5, and its learn-alone count from 2 to 3.
        assertTrue(pad.waitFor(() -> "5".equals(text("tv_total_count")) && "3".equals(text("tv_star_count")), 5000));
        // Index 5 is the sixth minus button, group 2's cooperation; the frame carries -1 and group
        // 2's total falls from 4 to 3.
        pad.tap("iv_minus", 5); // group 2, cooperation
        assertEquals(-1, StudyfunMessageProto.TeachingGroupStarCount.parseFrom(sent(SFCMD.C_S_NOTIFY_TEACHINGGROUP_COUNT, 2).body).getIncreaseOrDecrease());
        assertTrue(pad.waitFor(() -> "3".equals(texts("tv_total_count").get(1)), 5000));

        // Swiping the list up sends a star page scroll frame.
        pad.swipe("student_list_rv", "up");
        sent(SFCMD.C_S_TEACHINGGROUP_EVALUATION_STAR_PAGE_SCROLL, 1);
        pad.tap("left_close_page_iv");
        sent(SFCMD.C_S_CLOSE_STAR_RANKING, 1);
        assertTrue(pad.waitFor(() -> pad.find("ll_recount") == null, 5000));
    }

    @Test
    public void c9ScanModeShowsTheOverlay() throws Exception {
        openGroupEvaluation();
        // the PC's settings with scan mode (index 4) on
        List<PcStandIn.Frame> pushed = frames(SFCMD.S_C_PUSH_SETTING, false);
        // Takes the PC's last pushed settings and pushes them back with only index 4 set to "1".
        StudyfunMessageProto.PBSettings settings = StudyfunMessageProto.PBSettings.parseFrom(pushed.get(pushed.size() - 1).body);
        room.pc.push(SFCMD.S_C_PUSH_SETTING.getValue(), settings.toBuilder()
                .setSettings(4, settings.getSettings(4).toBuilder().setValue("1")).build().toByteArray());
        // The window count before the tap; the overlay must add exactly one window, read here as
        // the first in the list.
        int windows = pad.windows().size();
        pad.idle(500);
        pad.tap("iv_add");
        assertTrue("overlay", pad.waitFor(() -> pad.windows().size() == windows + 1, 3000));
        View overlay = pad.windows().get(0);
        assertEquals("over the whole screen", pad.current().getWindow().getDecorView().getWidth(), overlay.getWidth());
        // Wall-clock check: the overlay must be gone within 7 s yet have lasted more than 4 s.
        long shown = System.currentTimeMillis();
        assertTrue("overlay gone after 5 s", pad.waitFor(() -> pad.windows().size() == windows, 7000));
        long lasted = System.currentTimeMillis() - shown;
        assertTrue("the overlay showed for " + lasted + " ms", lasted > 4000);
        // In scan mode, the add tap sends no star change frame.
        assertEquals(0, frames(SFCMD.C_S_NOTIFY_TEACHINGGROUP_COUNT, true).size());
    }

    @Test
    public void c10ResetAllGroupStars() {
        openGroupEvaluation();
        pad.tap("ll_recount");
        // The reset asks for confirmation first; after ok the pad sends RESET_GROUP_STAR, both
        // totals drop to 0, and the resetting text goes away.
        assertEquals(pad.app.getString(R.string.sure_to_reset), text("ui_alert_content_tv"));
        pad.tap("ui_alert_ok_btn");
        sent(SFCMD.C_S_RESET_GROUP_STAR, 1);
        assertTrue(pad.waitFor(() -> texts("tv_total_count").subList(0, 2).equals(java.util.Arrays.asList("0", "0")), 5000));
        assertTrue(pad.waitFor(() -> pad.findText(pad.app.getString(R.string.reseting)) == null, 5000));
    }

    @Test
    public void b4StudentAccounts() {
        start(d -> { });
        pad.tap("tv_student_account");
        sent(SFCMD.C_S_OPEN_STUDENT_ACCOUNT, 1);
        pad.waitFor(() -> "默认密码：2468".equals(text("tv_class_pwd")), 5000);
        assertEquals("默认密码：2468", text("tv_class_pwd")); // tools.json
        waitShown("btn_reset");
        // The account names must appear in this order.
        assertEquals("accounts (class.json)", java.util.Arrays.asList("lilei", "hanmeimei", "zhangwei", "liuyang"), texts("student_accout"));
        assertEquals("each cell's number, name, account and reset whole", "",
                pad.cutFaults("student_no_tv", "student_name_tv", "student_accout", "btn_reset"));
        pad.tap("btn_reset"); // Li Lei
        // The reset frame carries the student id, 101 for Li Lei.
        assertEquals(101, ByteUtils.byte2int(sent(SFCMD.C_S_RESET_STUDENT_ACCOUNT, 1).body));
        assertTrue(pad.waitFor(() -> ShadowToast.showedCustomToast("Li Lei的密码已重置", R.id.toast_msg_tv), 5000));

        // Index 2 is the third reset button, Zhang Wei's, id 103; the failure alert's ok button
        // sends the same id again as the third reset frame.
        pad.tap("btn_reset", 2); // Zhang Wei: tools.json has the PC fail once
        assertEquals(103, ByteUtils.byte2int(sent(SFCMD.C_S_RESET_STUDENT_ACCOUNT, 2).body));
        assertTrue(pad.waitFor(() -> pad.app.getString(R.string.reset_failed).equals(text("ui_alert_content_tv")), 5000));
        pad.tap("ui_alert_ok_btn"); // retry
        assertEquals(103, ByteUtils.byte2int(sent(SFCMD.C_S_RESET_STUDENT_ACCOUNT, 3).body));
        assertTrue(pad.waitFor(() -> ShadowToast.showedCustomToast("Zhang Wei的密码已重置", R.id.toast_msg_tv), 5000));

        pad.tap("left_close_page_iv");
        // Closing the page sends CLOSE_STUDENT_ACCOUNT, and the password view goes away.
        sent(SFCMD.C_S_CLOSE_STUDENT_ACCOUNT, 1);
        assertTrue(pad.waitFor(() -> pad.find("tv_class_pwd") == null, 5000));
    }
}
