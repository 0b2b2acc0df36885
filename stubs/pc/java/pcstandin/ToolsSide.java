// PC stand-in: the floating-menu tools (vote, rush to answer, random call, group stars, mouse control) and the student accounts.
package pcstandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.ChangeWindowFlagsReq;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.Contest;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.PushAnswerStat;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.PushVoteResult;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.ResetUserPasswordResult;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.StarCount;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.StuListPageNum;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.TeachingGroupStarCount;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.TeachingGroupStarType;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto.randomCallResult;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto.ReqWinData;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto.WinDataContest;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto.WinDataRandomcall;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto.WinDataVote;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.io.IOException;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.WeakHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * The PC's side of the tools the pad opens from its floating menu. Students come from class.json, the tools' settings
 * (class password, the students' votes and buzzer presses, the groups' stars, failing resets) from tools.json.
 */
public class ToolsSide implements Side {
    static final String DATA = "stubs/pc/data/tools.json";
    static final int VOTE = 1, QUICK_ANSWER = 2, RANDOM_CALL = 3;
    static final int WELCOME = 1, NO_STUDENTS = 2, BEGIN = 3, END = 4;

    private static final ScheduledExecutorService TIMER = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pc-tools");
        t.setDaemon(true);
        return t;
    });
    private final Map<PcStandIn, State> states = new WeakHashMap<PcStandIn, State>();
    private final Random random = new Random();

    /** What one stand-in's tools hold. */
    private static final class State {
        final JsonObject tools;
        int tool, voteOptions, voteGroup = -1, voteOption, votePage, round, callState;
        boolean voteShown;
        long rushStart;
        Contest rushResult;
        randomCallResult called;
        /** The fold flag (2 folded, 4 expanded) the pad last asked for, by window type (9 vote, 8 rush, 14 random call). */
        final Map<Integer, Integer> flags = new HashMap<Integer, Integer>();
        final Map<Integer, Integer> votes = new LinkedHashMap<Integer, Integer>();
        final Map<Integer, int[]> stars = new LinkedHashMap<Integer, int[]>();
        final Map<Integer, Integer> resetFailures = new HashMap<Integer, Integer>();

        State(JsonObject tools) {
            this.tools = tools;
            for (Map.Entry<String, JsonElement> e : tools.getAsJsonObject("stars").entrySet()) {
                int[] counts = new int[4];
                for (int i = 0; i < 4; i++) {
                    counts[i] = e.getValue().getAsJsonArray().get(i).getAsInt();
                }
                stars.put(Integer.parseInt(e.getKey()), counts);
            }
            for (Map.Entry<String, JsonElement> e : tools.getAsJsonObject("resetFailures").entrySet()) {
                resetFailures.put(Integer.parseInt(e.getKey()), e.getValue().getAsInt());
            }
        }
    }

    private synchronized State state(PcStandIn pc) {
        State s = states.get(pc);
        if (s == null) {
            try (Reader r = Files.newBufferedReader(Paths.get(DATA), StandardCharsets.UTF_8)) {
                s = new State(JsonParser.parseReader(r).getAsJsonObject());
            } catch (IOException e) {
                throw new IllegalStateException("PC stand-in: " + DATA + " not readable", e);
            }
            states.put(pc, s);
        }
        return s;
    }

    private static int cmd(SFCMD c) {
        return c.getValue();
    }

    private static int number(byte[] body) {
        return ByteUtils.byte2int(body);
    }

    @Override
    public void received(PcStandIn pc, PcStandIn.Pad pad, int cmd, byte[] body) {
        State s = state(pc);
        try {
            synchronized (s) {
                if (cmd == cmd(SFCMD.C_S_CREATE_SPECIAL_TEST)) {
                    s.tool = number(body);
                    s.round++;
                    s.voteOptions = 0;
                    s.voteShown = false;
                    s.votes.clear();
                    PcStandIn.log("PC: tool " + toolName(s.tool) + " opened");
                } else if (cmd == cmd(SFCMD.C_S_CLOSE_SPECIAL_TEST)) {
                    PcStandIn.log("PC: tool " + toolName(number(body)) + " closed");
                    s.tool = 0;
                    s.round++;
                } else if (cmd == cmd(SFCMD.C_S_VOTE_OPTION_NUM)) {
                    startVote(pc, s, number(body));
                } else if (cmd == cmd(SFCMD.C_S_SHOW_VOTE_RESULT)) {
                    s.round++;
                    s.voteGroup = -1;
                    s.voteShown = true;
                    PcStandIn.log("PC: vote result shown, votes " + s.votes);
                    pc.send(pad, cmd(SFCMD.C_S_PUSH_VOTE_RESULT), voteResult(pc, s).toByteArray());
                } else if (cmd == cmd(SFCMD.C_S_VOTE_OPTION_CHANGE)) {
                    s.voteOption = s.voteOption == number(body) ? 0 : number(body);
                    PcStandIn.log("PC: vote option " + s.voteOption + " highlighted (0: none)");
                } else if (cmd == cmd(SFCMD.C_S_SHOW_GROUP_RESULT)) {
                    s.voteGroup = s.voteGroup == number(body) ? -1 : number(body);
                    PcStandIn.log("PC: vote result of group " + s.voteGroup + " (-1: all)");
                    pc.send(pad, cmd(SFCMD.C_S_PUSH_VOTE_RESULT), voteResult(pc, s).toByteArray());
                } else if (cmd == cmd(SFCMD.C_S_RESTART_QUICK_ANSWER)) {
                    if (body.length == 4 && number(body) == VOTE) {
                        s.round++;
                        s.voteOptions = 0;
                        s.voteShown = false;
                        s.votes.clear();
                        PcStandIn.log("PC: vote restarted");
                    } else {
                        startRush(pc, pad, s, "restarted");
                    }
                } else if (cmd == cmd(SFCMD.C_S_START_QUICK_ANSWER)) {
                    startRush(pc, pad, s, "started");
                } else if (cmd == cmd(SFCMD.C_S_STU_LIST_PAGE_NUM)) {
                    StuListPageNum page = StuListPageNum.parseFrom(body);
                    s.votePage = page.getPagenum();
                    PcStandIn.log("PC: student list of paper " + page.getPaperid() + " scrolled to " + page.getPagenum());
                } else if (cmd == cmd(SFCMD.C_S_RANDOM_CALL_WELCOME)) {
                    s.callState = students(pc).isEmpty() ? NO_STUDENTS : WELCOME;
                    pc.send(pad, cmd(SFCMD.S_C_RANDOM_CALL_STATE), ByteUtils.int2byte(s.callState));
                } else if (cmd == cmd(SFCMD.C_S_RANDOM_CALL_START)) {
                    s.callState = students(pc).isEmpty() ? NO_STUDENTS : BEGIN;
                    pc.send(pad, cmd(SFCMD.S_C_RANDOM_CALL_STATE), ByteUtils.int2byte(s.callState));
                } else if (cmd == cmd(SFCMD.C_S_RANDOM_CALL_FINISH)) {
                    finishCall(pc, pad, s);
                } else if (cmd == cmd(SFCMD.C_S_RANDOM_RESUME_WINDOW)) {
                    ChangeWindowFlagsReq req = ChangeWindowFlagsReq.parseFrom(body);
                    s.flags.put(req.getWindowType(), req.getChangeToFlag());
                    PcStandIn.log("PC: window type " + req.getWindowType() + (req.getChangeToFlag() == 2 ? " folded" : " expanded")
                            + " (flag " + req.getChangeToFlag() + ")");
                } else if (cmd == cmd(SFCMD.C_S_SYNC_REQ_WINDOW_DATA)) {
                    ReqWinData req = ReqWinData.parseFrom(body);
                    ByteString data = windowData(pc, s, req.getBase().getWintypeValue());
                    if (data != null) { // after the receipt, as the main window's answer
                        SyncSide.answer(pc, pad, req, data);
                    }
                } else if (cmd == cmd(SFCMD.C_S_PUSH_PC_MOUSE_CONTROL)) {
                    PcStandIn.log("PC: mouse under the pad's control");
                } else if (cmd == cmd(SFCMD.C_S_PUSH_PC_CLOSE_MOUSE_CONTROL)) {
                    PcStandIn.log("PC: mouse control released");
                } else if (cmd == cmd(SFCMD.C_S_OPEN_STAR_RANKING)) {
                    PcStandIn.log("PC: star ranking opened");
                    for (int group : s.stars.keySet()) {
                        pc.send(pad, cmd(SFCMD.S_C_PUSH_TEACHINGGROUP_STARCOUNT), stars(s, group).toByteArray());
                    }
                } else if (cmd == cmd(SFCMD.C_S_NOTIFY_TEACHINGGROUP_COUNT)) {
                    TeachingGroupStarCount change = TeachingGroupStarCount.parseFrom(body);
                    int[] counts = s.stars.get(change.getGroupNo());
                    if (counts != null) {
                        for (StarCount star : change.getStarCountList()) {
                            counts[star.getType().getNumber()] += change.getIncreaseOrDecrease() < 0 ? -1 : 1;
                        }
                        pc.send(pad, cmd(SFCMD.S_C_PUSH_TEACHINGGROUP_STARCOUNT), stars(s, change.getGroupNo()).toByteArray());
                    }
                } else if (cmd == cmd(SFCMD.C_S_RESET_GROUP_STAR)) {
                    for (int[] counts : s.stars.values()) {
                        java.util.Arrays.fill(counts, 0);
                    }
                    PcStandIn.log("PC: all group stars reset");
                    pc.send(pad, cmd(SFCMD.S_C_RESPONSE_RESET_GROUP_STAR), ByteUtils.int2byte(0));
                } else if (cmd == cmd(SFCMD.C_S_CLOSE_STAR_RANKING)) {
                    PcStandIn.log("PC: star ranking closed");
                } else if (cmd == cmd(SFCMD.C_S_TEACHINGGROUP_EVALUATION_STAR_PAGE_SCROLL)) {
                    PcStandIn.log("PC: star ranking scrolled to " + number(body) + "%");
                } else if (cmd == cmd(SFCMD.C_S_OPEN_STUDENT_ACCOUNT)) {
                    pc.send(pad, cmd(SFCMD.S_C_RECV_CLASS_PASSWORD), s.tools.get("classPassword").getAsString().getBytes(StandardCharsets.UTF_8));
                } else if (cmd == cmd(SFCMD.C_S_RESET_STUDENT_ACCOUNT)) {
                    resetAccount(pc, pad, s, number(body));
                } else if (cmd == cmd(SFCMD.C_S_CLOSE_STUDENT_ACCOUNT)) {
                    PcStandIn.log("PC: student accounts closed");
                }
            }
        } catch (InvalidProtocolBufferException e) {
            PcStandIn.log("PC: body of cmd " + cmd + " not understood: " + e);
        }
    }

    private static String toolName(int type) {
        String[] names = {"none", "vote", "rush to answer", "random call", "in-class practice", "group evaluation"};
        return type >= 0 && type < names.length ? names[type] : "#" + type;
    }

    /** The class's students as in class.json: id, stuno, name. */
    static List<JsonObject> students(PcStandIn pc) {
        List<JsonObject> list = new ArrayList<JsonObject>();
        if (pc.data().has("students")) {
            for (JsonElement e : pc.data().getAsJsonArray("students")) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    /** The student number the pad knows (StudentList.stuno): the digits of the data's stuno. */
    private static int stuno(JsonObject student) {
        return Integer.parseInt(student.get("stuno").getAsString().replaceAll("\\D", ""));
    }

    private static JsonObject student(PcStandIn pc, int id) {
        for (JsonObject s : students(pc)) {
            if (s.get("id").getAsInt() == id) {
                return s;
            }
        }
        return null;
    }

    /** The number of the group that holds the student (class.json's groups list ids), 0 when none. */
    private static int groupOf(PcStandIn pc, int id) {
        if (pc.data().has("groups")) {
            for (JsonElement g : pc.data().getAsJsonArray("groups")) {
                for (JsonElement member : g.getAsJsonObject().getAsJsonArray("studentIds")) {
                    if (member.getAsInt() == id) {
                        return g.getAsJsonObject().get("groupNo").getAsInt();
                    }
                }
            }
        }
        return 0;
    }

    /** The students vote as tools.json has them choose, one every intervalMs; a choice past the options is not made. */
    private void startVote(PcStandIn pc, State s, int options) {
        s.voteOptions = options;
        s.voteGroup = -1;
        s.voteOption = 0;
        s.votes.clear();
        final int round = ++s.round;
        PcStandIn.log("PC: vote with " + options + " options running");
        JsonObject vote = s.tools.getAsJsonObject("vote");
        long at = 0;
        for (Map.Entry<String, JsonElement> choice : vote.getAsJsonObject("choices").entrySet()) {
            final int id = Integer.parseInt(choice.getKey()), option = choice.getValue().getAsInt();
            if (option > options || student(pc, id) == null) {
                continue;
            }
            at += vote.get("intervalMs").getAsLong();
            TIMER.schedule(() -> {
                synchronized (s) {
                    if (s.round == round && s.tool == VOTE) {
                        castVote(pc, s, id, option);
                    }
                }
            }, at, TimeUnit.MILLISECONDS);
        }
    }

    private static void castVote(PcStandIn pc, State s, int id, int option) {
        int stuno = stuno(student(pc, id));
        s.votes.put(stuno, option);
        PcStandIn.log("PC: student " + id + " voted " + option);
        pc.push(cmd(SFCMD.S_C_PUSH_ANSWER_STAT), PushAnswerStat.newBuilder().setPaperid(0).setStudentid(stuno).setCount(1).build().toByteArray());
    }

    /** Options "1".."n" with the students (stuno) who chose each, counting only the selected group's students. */
    private static PushVoteResult voteResult(PcStandIn pc, State s) {
        PushVoteResult.Builder result = PushVoteResult.newBuilder().setSelectOption(s.voteOption).setSelectGroup(s.voteGroup);
        for (int option = 1; option <= s.voteOptions; option++) {
            PushVoteResult.Option.Builder o = PushVoteResult.Option.newBuilder().setOptionname(String.valueOf(option));
            for (JsonObject student : students(pc)) {
                int stuno = stuno(student);
                if (Integer.valueOf(option).equals(s.votes.get(stuno))
                        && (s.voteGroup == -1 || groupOf(pc, student.get("id").getAsInt()) == s.voteGroup)) {
                    o.addUids(stuno);
                }
            }
            result.addOptions(o);
        }
        return result.build();
    }

    /** The students' buzzers open after the countdown; the ones in tools.json press, in order, answerMs later. */
    private void startRush(PcStandIn pc, PcStandIn.Pad pad, State s, String how) {
        final int round = ++s.round;
        s.rushStart = System.currentTimeMillis();
        s.rushResult = null;
        JsonObject rush = s.tools.getAsJsonObject("rush");
        PcStandIn.log("PC: rush to answer " + how + ", buzzers open in " + rush.get("countdownMs").getAsLong() + " ms");
        final List<Integer> presses = new ArrayList<Integer>();
        for (JsonElement id : rush.getAsJsonArray("presses")) {
            presses.add(id.getAsInt());
        }
        TIMER.schedule(() -> {
            synchronized (s) {
                if (s.round == round && s.tool == QUICK_ANSWER) {
                    s.rushResult = contest(pc, presses);
                    pc.send(pad, cmd(SFCMD.S_C_QUICK_ANSWER_RESULT), s.rushResult.toByteArray());
                }
            }
        }, rush.get("countdownMs").getAsLong() + rush.get("answerMs").getAsLong(), TimeUnit.MILLISECONDS);
    }

    /** The contest's winners in pressing order (students of the class only); none: nobody pressed. */
    static Contest contest(PcStandIn pc, List<Integer> presses) {
        Contest.Builder contest = Contest.newBuilder();
        for (int id : presses) {
            JsonObject student = student(pc, id);
            if (student != null) {
                contest.addStudents(Contest.student.newBuilder().setStudentid(stuno(student))
                        .setStudentname(student.get("name").getAsString()).setGroupnum(groupOf(pc, id)));
            }
        }
        PcStandIn.log("PC: rush to answer won by " + (contest.getStudentsCount() == 0 ? "nobody" : presses));
        return contest.build();
    }

    /** Stops the draw on a student picked at random, then ends it. */
    private void finishCall(PcStandIn pc, PcStandIn.Pad pad, State s) {
        List<JsonObject> students = students(pc);
        if (s.callState != BEGIN || students.isEmpty()) {
            PcStandIn.log("PC: no draw running");
            return;
        }
        JsonObject called = students.get(random.nextInt(students.size()));
        s.callState = END;
        PcStandIn.log("PC: random call picked " + called.get("name").getAsString());
        s.called = randomCallResult.newBuilder().setRandomCallNum(stuno(called)).setRandomCallName(called.get("name").getAsString()).build();
        pc.send(pad, cmd(SFCMD.S_C_RANDOM_CALL_RESULT), s.called.toByteArray());
        pc.send(pad, cmd(SFCMD.S_C_RANDOM_CALL_STATE), ByteUtils.int2byte(END));
    }

    /** A tool window's state for the pad's sync (WINTYPE_VOTATION 9, QUICKANSWER 8, RANDOMCALL 14); null for other windows. */
    private ByteString windowData(PcStandIn pc, State s, int winType) {
        int flag = s.flags.getOrDefault(winType, 4);
        if (winType == 9) {
            WinDataVote.Builder vote = WinDataVote.newBuilder().setSubPage(s.voteOptions == 0 ? 1 : s.voteShown ? 3 : 2).setState(flag)
                    .setData(WinDataVote.VoteData.newBuilder().setVoteCount(s.voteOptions).addAllStudents(s.votes.keySet()).setPageNum(s.votePage));
            return (s.voteShown ? vote.setResult(voteResult(pc, s)) : vote).build().toByteString();
        } else if (winType == 8) {
            long left = s.tools.getAsJsonObject("rush").get("countdownMs").getAsLong() - (System.currentTimeMillis() - s.rushStart);
            WinDataContest.Builder rush = WinDataContest.newBuilder().setState(flag).setBase(WinDataContest.ContestBase.newBuilder()
                    .setQuickStatus(s.rushResult != null ? 2 : left > 0 ? 0 : 1).setSecond((int) Math.max(0, (left + 999) / 1000)));
            return (s.rushResult != null ? rush.setResult(s.rushResult) : rush).build().toByteString();
        } else if (winType == 14) {
            WinDataRandomcall.Builder call = WinDataRandomcall.newBuilder().setState(s.callState).setExpandflag(flag);
            return (s.called != null ? call.setResult(s.called) : call).build().toByteString();
        }
        return null;
    }

    private static TeachingGroupStarCount stars(State s, int group) {
        TeachingGroupStarCount.Builder b = TeachingGroupStarCount.newBuilder().setGroupNo(group);
        int[] counts = s.stars.get(group);
        for (int type = 0; type < counts.length; type++) {
            b.addStarCount(StarCount.newBuilder().setType(TeachingGroupStarType.forNumber(type)).setCount(counts[type]));
        }
        return b.build();
    }

    /** 1 when done; 0 for a student not in the class, or while tools.json still has failures left for the student. */
    private static void resetAccount(PcStandIn pc, PcStandIn.Pad pad, State s, int id) {
        int failures = s.resetFailures.getOrDefault(id, 0);
        int result = student(pc, id) != null && failures == 0 ? 1 : 0;
        if (failures > 0) {
            s.resetFailures.put(id, failures - 1);
        }
        PcStandIn.log("PC: password of student " + id + (result == 1 ? " reset" : " not reset"));
        pc.send(pad, cmd(SFCMD.S_C_RESET_STUDENT_ACCOUNT_RESULT), ResetUserPasswordResult.newBuilder().setResetResult(result).setUserNo(id)
                .build().toByteArray());
    }

    @Override
    public boolean command(PcStandIn pc, String[] w, String line) {
        State s = state(pc);
        synchronized (s) {
            switch (w[0]) {
                case "mouse":
                    pc.push(cmd(SFCMD.S_C_NOTIFY_PAD_MOUSE_CONTROL), new byte[0]);
                    return true;
                case "vote":
                    castVote(pc, s, Integer.parseInt(w[1]), Integer.parseInt(w[2]));
                    return true;
                case "rush":
                    List<Integer> presses = new ArrayList<Integer>();
                    for (int i = 1; i < w.length && !w[i].equals("none"); i++) {
                        presses.add(Integer.parseInt(w[i]));
                    }
                    s.rushResult = contest(pc, presses);
                    pc.push(cmd(SFCMD.S_C_QUICK_ANSWER_RESULT), s.rushResult.toByteArray());
                    return true;
                case "call":
                    s.callState = Integer.parseInt(w[1]);
                    pc.push(cmd(SFCMD.S_C_RANDOM_CALL_STATE), ByteUtils.int2byte(s.callState));
                    return true;
                case "stars":
                    s.stars.get(Integer.parseInt(w[1]))[Integer.parseInt(w[2])] = Integer.parseInt(w[3]);
                    pc.push(cmd(SFCMD.S_C_PUSH_TEACHINGGROUP_STARCOUNT), stars(s, Integer.parseInt(w[1])).toByteArray());
                    return true;
                default:
                    return false;
            }
        }
    }

    @Override
    public String help() {
        return "tools: mouse | vote <studentId> <option> | rush <studentId>...|none | call <state 1-5> | stars <groupNo> <type 0-3> <count>";
    }
}
