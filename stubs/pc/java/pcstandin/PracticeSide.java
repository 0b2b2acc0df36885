// PC stand-in: the in-class practice (answer sheet): its clock, the students' hand-ins, the correct answers the pad sets, the per-question statistics and the honour list.
package pcstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.google.protobuf.InvalidProtocolBufferException;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.AllPracticeAnswer;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.CountType;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.OnePracticeAnswer;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.PracticeResultWin;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.PracticeState;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.PracticeType;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.StartPracticeAnswer;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.TimeControl;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.TimeControlType;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.WinDatePracticeAnswer;
import com.prirator.android.studyfun.sdk.proto.StudyfunInClassPracticeMessageProto.WindowState;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TreeMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Runs the practice the pad starts: the clock ticks every second while running (down from the
 * countdown, or up) and is pushed to the pad; the online students hand in the answer sheets of the
 * data file ("practice": {"sheets": [{studentId, handInAfter seconds of practice time, answers[]}]})
 * as the practice time passes, or on the console. Whether all have answered, the statistics of a
 * question and the honour list come from those sheets and the correct answers the pad set.
 */
final class PracticeSide implements Side {
    private PcStandIn pc;
    private boolean started, running, ended;
    private int count, countDownTime, clock, elapsed, question = 1;
    private CountType countType = CountType.COUNTTYPE_COUNT;
    /** Student id to the practice second they handed in, in hand-in order. */
    private final Map<Integer, Integer> handedIn = new LinkedHashMap<>();
    /** Question number to the correct answer the pad set, and its type. */
    private final Map<Integer, String> correct = new TreeMap<>();
    private final Map<Integer, PracticeType> types = new TreeMap<>();
    private ScheduledExecutorService timer;

    @Override
    public synchronized void received(PcStandIn pc, PcStandIn.Pad pad, int cmd, byte[] body) {
        try {
            if (cmd == SFCMD.C_S_SEND_START_PRACTICE.getValue()) {
                StartPracticeAnswer s = StartPracticeAnswer.parseFrom(body);
                this.pc = pc;
                started = true;
                count = s.getPracticeCount();
                countType = s.getCountType();
                countDownTime = s.getCountDownTime();
                correct.clear();
                restart();
                show("started: " + count + " question(s), " + clockText());
                startTimer();
            } else if (cmd == SFCMD.C_S_SEND_BEGIN_OR_PAUSE_TIME_CONTROL.getValue()) {
                running = TimeControl.parseFrom(body).getTimeControlType() == TimeControlType.TIMECONTROLTYPE_START && started && !ended;
                show("clock " + (running ? "runs" : "paused") + " at " + clock + " s");
            } else if (cmd == SFCMD.C_S_SEND_RESTART_PRACTICE.getValue()) {
                restart();
                show("restarted: answer sheets cleared, " + clockText());
            } else if (cmd == SFCMD.C_S_SEND_END_PRACTICE.getValue()) {
                end("ended by the teacher");
            } else if (cmd == SFCMD.C_S_SEND_INCLASS_PRACTICE_ANSER.getValue()) {
                correct.clear();
                StringBuilder text = new StringBuilder();
                for (OnePracticeAnswer a : AllPracticeAnswer.parseFrom(body).getAnswerListList()) {
                    correct.put(a.getPracticeNo(), a.getAnswer());
                    types.put(a.getPracticeNo(), a.getPracticeType());
                    text.append(" ").append(a.getPracticeNo()).append(":").append(a.getAnswer())
                            .append(a.getPracticeType().getNumber() == 0 ? "(choice)" : "(fill-in)");
                }
                show("correct answers set:" + text);
            } else if (cmd == SFCMD.C_S_SEND_IS_ALL_STUDENT_HAS_ANSWER.getValue()) {
                int all = waiting(pc).isEmpty() ? 1 : 0;
                show(all == 1 ? "all online students have answered" : "not answered yet: " + String.join(", ", waiting(pc)));
                pc.send(pad, SFCMD.S_C_SYNC_IS_ALL_STUDENT_HAS_ANSWER.getValue(), ByteUtils.int2byte(all));
            } else if (cmd == SFCMD.C_S_SEND_OPEN_OR_CLOSE_PRACTICE_ANSWER.getValue()) {
                boolean open = PracticeResultWin.parseFrom(body).getWindowState() == WindowState.WINDOWSTATE_OPEN;
                question = 1;
                show(open ? "answer window open: " + statistics(pc) : "answer window closed");
            } else if (cmd == SFCMD.C_S_SEND_CLICK_LAST_OR_NEXT_PRACTICE_ANSWER.getValue()) {
                question = ByteUtils.byte2int(body);
                show("answer window: " + statistics(pc));
            } else if (cmd == SFCMD.C_S_SEND_OPEN_OR_CLOSE_PRACTICE_HONOR.getValue()) {
                boolean open = PracticeResultWin.parseFrom(body).getWindowState() == WindowState.WINDOWSTATE_OPEN;
                show(open ? "honour list open: " + honour(pc) : "honour list closed");
            } else if (cmd == SFCMD.C_S_SYNC_REQ_WINDOW_DATA.getValue()) {
                StudyfunNewSyncProto.ReqWinData req = StudyfunNewSyncProto.ReqWinData.parseFrom(body);
                if (req.getBase().getWintype() == StudyfunNewSyncProto.WinType.WINTYPE_PRACTICE_ANSWER) {
                    SyncSide.answer(pc, pad, req, started ? windowData().toByteString() : ByteString.EMPTY);
                }
            } else if (cmd == SFCMD.C_S_SEND_RESTART_INCLASS_PRACTICE.getValue()) {
                started = running = false;
                handedIn.clear();
                correct.clear();
                show("discarded, the PC waits for a new practice");
            }
        } catch (InvalidProtocolBufferException e) {
            PcStandIn.log("practice: unreadable body for cmd " + cmd + ": " + e.getMessage());
        }
    }

    /** The practice as the pad restores it: questions, clock, running or paused, ended, the correct answers set. */
    private WinDatePracticeAnswer windowData() {
        WinDatePracticeAnswer.Builder w = WinDatePracticeAnswer.newBuilder().setPracticeCount(count).setCountType(countType)
                .setCountDownTime(countDownTime).setCountTime(clock)
                .setTimeControlType(running ? TimeControlType.TIMECONTROLTYPE_START : TimeControlType.TIMECONTROLTYPE_PAUSE)
                .setPracticeState(ended ? PracticeState.PracticeState_End : PracticeState.PracticeState_Answering);
        for (Map.Entry<Integer, String> a : correct.entrySet()) {
            w.addAnswerList(OnePracticeAnswer.newBuilder().setPracticeNo(a.getKey()).setPracticeType(types.get(a.getKey())).setAnswer(a.getValue()));
        }
        return w.build();
    }

    /** The clock back to its start, running, and no answer sheets handed in. */
    private void restart() {
        clock = countType == CountType.COUNTTYPE_COUNTDOWN ? countDownTime : 0;
        elapsed = 0;
        running = true;
        ended = false;
        handedIn.clear();
    }

    private void startTimer() {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "pc-practice-clock");
                t.setDaemon(true);
                return t;
            });
            timer.scheduleAtFixedRate(this::tick, 1, 1, TimeUnit.SECONDS);
        }
    }

    /** One second of practice time: the clock moves and is pushed, sheets due are handed in, a countdown at 0 ends. */
    private synchronized void tick() {
        if (!started || !running || ended) {
            return;
        }
        elapsed++;
        clock += countType == CountType.COUNTTYPE_COUNTDOWN ? -1 : 1;
        if (pc.padCount() > 0) {
            pc.push(SFCMD.S_C_SYNC_INCLASS_PRACTICE_TIME.getValue(), ByteUtils.int2byte(clock));
        }
        for (JsonElement e : sheets(pc)) {
            JsonObject sheet = e.getAsJsonObject();
            if (sheet.has("handInAfter") && sheet.get("handInAfter").getAsInt() <= elapsed) {
                handIn(sheet.get("studentId").getAsInt());
            }
        }
        if (countType == CountType.COUNTTYPE_COUNTDOWN && clock <= 0) {
            end("time is up");
        }
    }

    private void handIn(int studentId) {
        if (!handedIn.containsKey(studentId) && online(pc).containsKey(studentId) && sheet(pc, studentId) != null) {
            handedIn.put(studentId, elapsed);
            show(online(pc).get(studentId) + " handed in at " + elapsed + " s");
        }
    }

    private void end(String why) {
        running = false;
        ended = true;
        show(why + " at " + clock + " s; " + handedIn.size() + " of " + online(pc).size() + " online students answered");
    }

    /** Names of the online students who have not handed in. */
    private List<String> waiting(PcStandIn pc) {
        List<String> names = new ArrayList<>();
        for (Map.Entry<Integer, String> s : online(pc).entrySet()) {
            if (!handedIn.containsKey(s.getKey())) {
                names.add(s.getValue());
            }
        }
        return names;
    }

    /** The current question: each given answer with how many chose it, and how many are correct. */
    private String statistics(PcStandIn pc) {
        Map<String, Integer> chosen = new TreeMap<>();
        int right = 0;
        for (int id : handedIn.keySet()) {
            String a = answer(pc, id, question);
            chosen.merge(a.isEmpty() ? "(none)" : a, 1, Integer::sum);
            if (!a.isEmpty() && a.equals(correct.get(question))) {
                right++;
            }
        }
        return "question " + question + " of " + count + ", correct " + correct.getOrDefault(question, "(not set)")
                + ", answers " + chosen + ", " + right + " of " + handedIn.size() + " correct";
    }

    /** Students who handed in, most correct answers first, then the earlier hand-in. */
    private String honour(PcStandIn pc) {
        List<Integer> ids = new ArrayList<>(handedIn.keySet());
        ids.sort((a, b) -> Integer.compare(score(pc, b), score(pc, a)));
        StringBuilder text = new StringBuilder();
        for (int i = 0; i < ids.size(); i++) {
            text.append(i == 0 ? "" : ", ").append(i + 1).append(". ").append(online(pc).get(ids.get(i)))
                    .append(" ").append(score(pc, ids.get(i))).append("/").append(count);
        }
        return ids.isEmpty() ? "(nobody answered)" : text.toString();
    }

    private int score(PcStandIn pc, int studentId) {
        int right = 0;
        for (int q = 1; q <= count; q++) {
            String a = answer(pc, studentId, q);
            if (!a.isEmpty() && a.equals(correct.get(q))) {
                right++;
            }
        }
        return right;
    }

    private String answer(PcStandIn pc, int studentId, int q) {
        JsonArray answers = sheet(pc, studentId).getAsJsonArray("answers");
        return q >= 1 && q <= answers.size() ? answers.get(q - 1).getAsString() : "";
    }

    private static JsonArray sheets(PcStandIn pc) {
        JsonObject practice = pc.data().getAsJsonObject("practice");
        return practice == null ? new JsonArray() : practice.getAsJsonArray("sheets");
    }

    private static JsonObject sheet(PcStandIn pc, int studentId) {
        for (JsonElement e : sheets(pc)) {
            if (e.getAsJsonObject().get("studentId").getAsInt() == studentId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    /** The class's online students (status 2), id to name. */
    private static Map<Integer, String> online(PcStandIn pc) {
        Map<Integer, String> students = new LinkedHashMap<>();
        for (JsonElement e : pc.data().getAsJsonArray("students")) {
            JsonObject s = e.getAsJsonObject();
            if (s.get("status").getAsInt() == 2) {
                students.put(s.get("id").getAsInt(), s.get("name").getAsString());
            }
        }
        return students;
    }

    private String clockText() {
        return countType == CountType.COUNTTYPE_COUNTDOWN ? "counting down from " + clock + " s" : "counting up";
    }

    @Override
    public synchronized boolean command(PcStandIn pc, String[] words, String line) {
        if (!words[0].equals("practice")) {
            return false;
        }
        if (words.length == 3 && words[1].equals("handin") && started && !ended) {
            this.pc = pc;
            handIn(Integer.parseInt(words[2]));
        } else {
            show(started ? (ended ? "ended" : running ? "running" : "paused") + ", clock " + clock + " s, handed in "
                    + handedIn.size() + " of " + online(pc).size() + (waiting(pc).isEmpty() ? "" : ", waiting for " + String.join(", ", waiting(pc)))
                    : "no practice");
        }
        return true;
    }

    @Override
    public String help() {
        return "practice: practice (its state) | practice handin <studentId> (that student hands in the data file's answer sheet now)";
    }

    private static void show(String what) {
        PcStandIn.log("PC practice: " + what);
    }
}
