// PC stand-in: exercise papers (open, conduct, students' answers, answer status, ranking) and the opening of list items.
package pcstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.tm.components.oneway.util.ByteUtils;
import com.sun.net.httpserver.HttpServer;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

import javax.imageio.ImageIO;

/**
 * The paper on show (from "papers" in the data): the question shown, its answer countdown or its audio, its HTML
 * pages, the students' answers (typed on the console as the students' tablets would send them), the answer status,
 * the ranking by student and by teaching group, and the open-answer works served over HTTP (from "works"). Opening
 * a list item: the PC prepares it (waiting "download" ms first when the item has one) and then tells the pad.
 */
final class PapersSide implements Side {
    static final int TEST = 1, ACTIVITY = 2, NETWORK = 3, PLAYING = 1, PAUSED = 2;
    /** The time the PC takes to render an HTML question's page full screen (a browser's page to a picture: about a second). */
    static final long RENDER_MS = 1000;

    private final Map<String, Map<Integer, String>> answers = new TreeMap<>();
    private final Map<String, Map<Integer, Integer>> counts = new TreeMap<>();
    private final Set<String> prepared = new HashSet<>();
    private ScheduledExecutorService timer;
    private ScheduledFuture<?> tick, download;
    private PcStandIn owner;
    private JsonObject paper;
    private int index, left, volume, audio, page;
    private boolean fullScreen, ended;

    @Override
    public synchronized void received(PcStandIn pc, PcStandIn.Pad pad, int cmd, byte[] body) {
        own(pc);
        try {
            if (cmd == SFCMD.C_S_PRE_OPEN_RES.getValue()) {
                preOpen(pc, pad, StudyfunMessageProto.ResInfo.parseFrom(body));
            } else if (cmd == SFCMD.C_S_CANCEL.getValue()) {
                if (download != null && download.cancel(false)) {
                    show("download cancelled");
                }
            } else if (cmd == SFCMD.C_S_OPEN_RESOURCE.getValue()) {
                StudyfunMessageProto.ResInfo r = StudyfunMessageProto.ResInfo.parseFrom(body);
                // Opening only ever puts a paper on show. Any other resource type finds no paper
                // here, so nothing is done, logged or pushed for it.
                JsonObject p = r.getType() == TEST ? find(pc, "papers", r.getId()) : null;
                if (p != null && p != paper) {
                    paper = p;
                    index = 0;
                    startExam(pc);
                } else if (p != null) {
                    show("paper " + name(p) + " back on show at question " + (index + 1));
                }
            } else if (cmd == SFCMD.C_S_CHANGE_EXAM.getValue()) {
                StudyfunMessageProto.ResInfo r = StudyfunMessageProto.ResInfo.parseFrom(body);
                if (r.getId() == 0) {
                    show("list turned a page " + (r.getType() == 1 ? "forward" : "back"));
                } else if (paper != null && r.getId() == id(paper)) {
                    index = Math.max(0, Math.min(exams().size() - 1, index + (r.getType() == 1 ? 1 : -1)));
                    startExam(pc);
                }
            } else if (cmd == SFCMD.C_S_SWITCH_TAB.getValue() && ByteUtils.byte2int(body) == TEST && paper != null) {
                stopTimer();
                show("paper " + name(paper) + " closed, back to the list");
                paper = null;
            } else if (cmd == SFCMD.C_S_SYNC_REQ_WINDOW_DATA.getValue()) {
                StudyfunNewSyncProto.ReqWinData req = StudyfunNewSyncProto.ReqWinData.parseFrom(body);
                if (req.getBase().getWintype() == StudyfunNewSyncProto.WinType.WINTYPE_EXAM) { // the paper on show; none once it is closed
                    SyncSide.answer(pc, pad, req, paper != null && req.getBase().getResid().equals(String.valueOf(id(paper)))
                            ? windowData().toByteString() : com.google.protobuf.ByteString.EMPTY);
                }
            } else if (paper != null) {
                conduct(pc, cmd, body);
            } else if (cmd == SFCMD.C_S_SEND_TEACHRESOURCE.getValue()) {
                JsonObject a = find(pc, "activities", ByteUtils.byte2int(body));
                show("teaching resource " + (a == null ? "#" + ByteUtils.byte2int(body) + " (unknown)" : name(a)) + " sent to " + present(pc).size() + " student(s)");
                // The result pushed is always the empty default FileDistributeResult, whoever is
                // present; nothing is sent to the students.
                pc.push(SFCMD.S_C_TEACHRESOURCE_RESULT.getValue(), StudyfunMessageProto.FileDistributeResult.getDefaultInstance().toByteArray());
            }
        } catch (IOException e) {
            show("bad body for cmd " + cmd + ": " + e);
        }
    }

    /** The parts are kept for the process: a new stand-in (each test starts one) begins with nothing shown or answered. */
    private void own(PcStandIn pc) {
        if (pc != owner) {
            owner = pc;
            stopTimer();
            paper = null;
            answers.clear();
            counts.clear();
            prepared.clear();
        }
    }

    /** The commands on an open paper. */
    private void conduct(PcStandIn pc, int cmd, byte[] body) throws IOException {
        JsonObject exam = exam();
        int paperId = id(paper);
        if (cmd == SFCMD.C_S_CHANGE_PLAY_STATUS.getValue()) {
            StudyfunMessageProto.PlayStatus p = StudyfunMessageProto.PlayStatus.parseFrom(body);
            int status = p.getPlaystatus();
            if (p.getType() != TEST || p.getId() != paperId) {
                return;
            } else if (num(exam, "hasmedia") == 1) {
                audio = status;
                show("audio of question " + (index + 1) + (audio == PLAYING ? " playing" : " paused"));
                pc.push(SFCMD.S_C_AUDIO_STATUS.getValue(), StudyfunMessageProto.AudioStatus.newBuilder().setId(paperId).setStatus(audio).build().toByteArray());
            } else if (status == PLAYING && left > 0) {
                runTimer(pc);
            } else {
                stopTimer();
                show("countdown paused at " + left + " s");
            }
        } else if (cmd == SFCMD.C_S_RESTART_EXAM.getValue()) {
            answers.remove(key(paperId, id(exam)));
            counts.remove(key(paperId, id(exam)));
            show("question " + (index + 1) + " restarted, answers cleared");
            startExam(pc);
        } else if (cmd == SFCMD.C_S_ADJUST_VOLUME.getValue()) {
            StudyfunMessageProto.AdjustVolume v = StudyfunMessageProto.AdjustVolume.parseFrom(body);
            if (v.getId() != paperId || num(exam, "hasmedia") != 1) {
                return;
            }
            volume = Math.max(0, Math.min(100, volume + (v.getVoltype() == 0 ? v.getVal() : -v.getVal())));
            show("volume " + volume);
            pc.push(SFCMD.S_C_PUSH_VOLUME.getValue(), StudyfunMessageProto.PushVolume.newBuilder().setId(paperId).setVal(volume).build().toByteArray());
            if (audio == PAUSED) {
                pc.push(SFCMD.S_C_AUDIO_STATUS.getValue(), StudyfunMessageProto.AudioStatus.newBuilder().setId(paperId).setStatus(audio).build().toByteArray());
            }
        } else if (cmd == SFCMD.C_S_OPEN_EXAM_ANSWER_STATUS.getValue()) {
            StudyfunMessageProto.PBExamInfo e = StudyfunMessageProto.PBExamInfo.parseFrom(body);
            pc.push(SFCMD.S_C_RECEIVE_EXAM_ANSWER_STATUS.getValue(), answerList(pc, e.getPaperid(), e.getExamid()).toByteArray());
        } else if (cmd == SFCMD.C_S_REQ_BLANK_ANSWER_STAT.getValue()) {
            StudyfunMessageProto.ReqBlankAnswerStat r = StudyfunMessageProto.ReqBlankAnswerStat.parseFrom(body);
            pc.push(SFCMD.S_C_RES_BLANK_ANSWER_STAT.getValue(), blankStat(pc, r).toByteArray());
        } else if (cmd == SFCMD.C_S_SYNC_REQ_EXAM_DETAIL_DATA.getValue()) {
            StudyfunNewSyncProto.ReqExamDtlData r = StudyfunNewSyncProto.ReqExamDtlData.parseFrom(body);
            pc.push(SFCMD.S_C_EXAM_ANSWER_DETAIL.getValue(), answerDetail(r.getPaperNo(), r.getExamNo()).toByteArray());
        } else if (cmd == SFCMD.C_S_OPEN_EXAM_RANK.getValue() || cmd == SFCMD.C_S_SWITCH_STUDENT_RANK_LIST.getValue()) {
            pc.push(SFCMD.S_C_EXAM_RANK_LIST.getValue(), rankList(pc).toByteArray());
            if (cmd == SFCMD.C_S_OPEN_EXAM_RANK.getValue()) {
                pc.push(SFCMD.S_C_PUSH_TEACHINGGROUP_SCORE_RATE.getValue(), scoreRates(pc).toByteArray());
            }
        } else if (cmd == SFCMD.C_S_SWITCH_GROUP_RANK_LIST.getValue()) {
            pc.push(SFCMD.S_C_PUSH_TEACHINGGROUP_SCORE_RATE.getValue(), scoreRates(pc).toByteArray());
        } else if (cmd == SFCMD.C_S_HTML_EXAM_FULL_SCREEN.getValue() || cmd == SFCMD.C_S_HTML_EXAM_EXIT_FULL_SCREEN.getValue()) {
            fullScreen = cmd == SFCMD.C_S_HTML_EXAM_FULL_SCREEN.getValue();
            show("HTML question " + (fullScreen ? "full screen" : "back in its window"));
            if (fullScreen) { // the page's picture once rendered, after the receipt (on which the pad opens full screen)
                // After the fixed RENDER_MS wait, the page's file name from the data is pushed as
                // the picture with flag 1; nothing is rendered. The push is skipped if full screen
                // was left or the paper was closed in the meantime.
                timer().schedule(() -> {
                    synchronized (this) {
                        if (fullScreen && paper != null) {
                            pushImage(pc, pageImage(exam()), 1);
                        }
                    }
                }, RENDER_MS, TimeUnit.MILLISECONDS);
            }
        } else if (cmd == SFCMD.C_S_HTML_PAGE_UP_DOWN.getValue() && bool(exam, "isHtml")) {
            boolean up = StudyfunMessageProto.RemoteControl.parseFrom(body).getCmd() == StudyfunMessageProto.RemoteControl.RemoteControlType.REMOTE_CONTROL_PAGEUP;
            int pages = exam.has("pages") ? exam.getAsJsonArray("pages").size() : 1;
            page = Math.max(0, Math.min(pages - 1, page + (up ? -1 : 1)));
            show("HTML question page " + (page + 1) + "/" + pages);
            pushImage(pc, pageImage(exam), fullScreen ? 1 : 0);
        } else if (cmd == SFCMD.C_S_CLOSE_COURSE.getValue()) {
            JsonObject work = work(pc, paperId, id(exam), false);
            if (work != null) {
                work.addProperty("endTime", System.currentTimeMillis() / 1000);
            }
            stopTimer();
            ended = true;
            show("answering of question " + (index + 1) + " ended");
            pushTimer(pc, true);
        }
    }

    private void preOpen(PcStandIn pc, PcStandIn.Pad pad, StudyfunMessageProto.ResInfo r) {
        JsonObject item = find(pc, r.getType() == TEST ? "papers" : r.getType() == ACTIVITY ? "activities" : "netResources", r.getId());
        if (item == null) {
            show("no resource " + r.getId() + " of type " + r.getType());
            return;
        }
        String key = r.getType() + "-" + r.getId();
        int wait = num(item, "download");
        if (wait > 0 && !prepared.contains(key)) {
            show("downloading " + name(item) + " (" + wait + " ms)");
            preOpenInfo(pc, pad, r.getId(), 0);
            download = timer().schedule(() -> {
                synchronized (this) {
                    prepared.add(key);
                    ready(pc, pad, r, item);
                }
            }, wait, TimeUnit.MILLISECONDS);
        } else {
            ready(pc, pad, r, item);
        }
    }

    /** The item is on the PC: a paper's questions and first picture go to the pad, then the word that it can be opened. */
    private void ready(PcStandIn pc, PcStandIn.Pad pad, StudyfunMessageProto.ResInfo r, JsonObject item) {
        if (r.getType() == TEST) {
            StudyfunMessageProto.Paper.Builder p = StudyfunMessageProto.Paper.newBuilder().setId(id(item));
            for (JsonElement e : item.getAsJsonArray("exams")) {
                JsonObject x = e.getAsJsonObject();
                p.addExams(StudyfunMessageProto.Paper.Exam.newBuilder().setId(id(x)).setType(num(x, "type")).setIsHtml(bool(x, "isHtml"))
                        .setFilename(x.get("image").getAsString()).setHasmedia(num(x, "hasmedia")).setCount(num(x, "count")).setLefttime(num(x, "lefttime")));
            }
            pc.send(pad, SFCMD.S_C_PAPER_LIST.getValue(), p.build().toByteArray());
            JsonObject first = item.getAsJsonArray("exams").get(0).getAsJsonObject();
            pc.send(pad, SFCMD.S_C_PUSH_MULTIPLE_IMAGES.getValue(), StudyfunMessageProto.PushMultipleImages.newBuilder()
                    .addImages(image(id(item), id(first), first.get("image").getAsString(), 0)).build().toByteArray());
        }
        show(name(item) + " ready to open");
        preOpenInfo(pc, pad, r.getId(), 1);
    }

    private void preOpenInfo(PcStandIn pc, PcStandIn.Pad pad, int id, int downLoadInfo) {
        pc.send(pad, SFCMD.S_C_PRE_OPEN_RES_INFO.getValue(), StudyfunMessageProto.PreOpenResInfo.newBuilder().setId(id).setDownLoadInfo(downLoadInfo).build().toByteArray());
    }

    /** Shows the current question: its picture, then its audio (at the data's volume) or its countdown. */
    private void startExam(PcStandIn pc) {
        stopTimer();
        JsonObject exam = exam();
        page = left = 0;
        fullScreen = ended = false;
        show("paper " + name(paper) + ": question " + (index + 1) + "/" + exams().size() + " (type " + num(exam, "type") + ") on show");
        pushImage(pc, exam.get("image").getAsString(), 0);
        if (num(exam, "hasmedia") == 1) {
            // A question with audio and no "volume" in the data starts at the fixed volume 50. No
            // sound is played; only the volume and status pushes are sent.
            volume = exam.has("volume") ? num(exam, "volume") : 50;
            audio = PLAYING;
            pc.push(SFCMD.S_C_PUSH_VOLUME.getValue(), StudyfunMessageProto.PushVolume.newBuilder().setId(id(paper)).setVal(volume).build().toByteArray());
        } else if (num(exam, "lefttime") > 0) {
            left = num(exam, "lefttime");
            runTimer(pc);
        }
        if (num(exam, "type") == 5) {
            work(pc, id(paper), id(exam), true);
        }
    }

    private void runTimer(PcStandIn pc) {
        stopTimer();
        pushTimer(pc, false);
        tick = timer().scheduleAtFixedRate(() -> {
            synchronized (this) {
                left = Math.max(0, left - 1);
                pushTimer(pc, left == 0);
                if (left == 0) {
                    ended = true;
                    stopTimer();
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    private void stopTimer() {
        if (tick != null) {
            tick.cancel(false);
            tick = null;
        }
    }

    /** The question on show as the pad restores it: time left, ended, play status (audio: 4 playing, 5 paused; else 1 running, 2 paused, 5 ended), volume, full screen. */
    private StudyfunNewSyncProto.WinDataExam windowData() {
        JsonObject exam = exam();
        int status = num(exam, "hasmedia") == 1 ? (audio == PLAYING ? 4 : 5) : ended ? 5 : tick != null ? 1 : left > 0 ? 2 : 0;
        return StudyfunNewSyncProto.WinDataExam.newBuilder().setPaperNo(id(paper)).setExamNo(id(exam)).setDisplayTime(left).setFinished(ended)
                .setPlaystatus(status).setVol(volume).setIsHtml(bool(exam, "isHtml")).setShowFullScreen(fullScreen).build();
    }

    private void pushTimer(PcStandIn pc, boolean finished) {
        pc.push(SFCMD.S_C_EXAM_TIMER.getValue(), StudyfunMessageProto.ExamTimer.newBuilder().setPaperid(id(paper)).setExamid(id(exam()))
                .setLefttime(left).setFinished(finished).build().toByteArray());
    }

    private void pushImage(PcStandIn pc, String file, int flag) {
        pc.push(SFCMD.S_C_PUSH_IMAGE.getValue(), image(id(paper), id(exam()), file, flag).toByteArray());
    }

    private static StudyfunMessageProto.PushImage image(int paperId, int examId, String file, int flag) {
        return StudyfunMessageProto.PushImage.newBuilder().setImage(StudyfunMessageProto.ImageInfo.newBuilder()
                .setId(paperId).setSubid(examId).setFilename(file).setType(TEST).setFlag(flag)).build();
    }

    private String pageImage(JsonObject exam) {
        return exam.has("pages") ? exam.getAsJsonArray("pages").get(page).getAsString() : exam.get("image").getAsString();
    }

    /** Options with the student numbers that chose each (a fill-in question: one per blank, with those right there). */
    private StudyfunMessageProto.AnswerList answerList(PcStandIn pc, int paperId, int examId) {
        JsonObject exam = examOf(pc, paperId, examId);
        StudyfunMessageProto.AnswerList.Builder list = StudyfunMessageProto.AnswerList.newBuilder().setPaperid(paperId).setExamid(examId)
                .setCheckins(present(pc).size());
        Map<Integer, String> given = answers.getOrDefault(key(paperId, examId), new TreeMap<>());
        if (exam != null && num(exam, "type") == 2) {
            String[] right = exam.get("right").getAsString().split(",");
            for (int i = 0; i < right.length; i++) {
                list.addOptions(StudyfunMessageProto.AnswerList.Option.newBuilder().setOptionname(right[i]).addAllUids(rightAt(given, right, i + 1)));
            }
        } else if (exam != null && exam.has("options")) {
            for (JsonElement o : exam.getAsJsonArray("options")) {
                StudyfunMessageProto.AnswerList.Option.Builder option = StudyfunMessageProto.AnswerList.Option.newBuilder().setOptionname(o.getAsString());
                for (Map.Entry<Integer, String> a : given.entrySet()) {
                    if (Arrays.asList(a.getValue().split(",")).contains(o.getAsString())) {
                        option.addUids(a.getKey());
                    }
                }
                list.addOptions(option);
            }
        }
        show("answer status of question " + examId + ": " + given.size() + " answer(s)");
        return list.build();
    }

    /** Index 0: the right answer and who gave it; index n: blank n's answer and who got it right. */
    private StudyfunMessageProto.ResBlankAnswerStat blankStat(PcStandIn pc, StudyfunMessageProto.ReqBlankAnswerStat r) {
        JsonObject exam = examOf(pc, r.getPaperid(), r.getExamid());
        String right = exam == null || !exam.has("right") ? "" : exam.get("right").getAsString();
        String[] parts = right.split(",");
        StudyfunMessageProto.ResBlankAnswerStat.Builder stat = StudyfunMessageProto.ResBlankAnswerStat.newBuilder()
                .setPaperid(r.getPaperid()).setExamid(r.getExamid()).setIndex(r.getIndex())
                .setCorrectAnswer(r.getIndex() == 0 ? right : r.getIndex() <= parts.length ? parts[r.getIndex() - 1] : "")
                .addAllUids(rightAt(answers.getOrDefault(key(r.getPaperid(), r.getExamid()), new TreeMap<>()), parts, r.getIndex()));
        show("right answer" + (r.getIndex() == 0 ? "" : " of blank " + r.getIndex()) + " of question " + r.getExamid() + ": " + stat.getUidsCount() + " student(s)");
        return stat.build();
    }

    /** Student numbers whose answer is right as a whole (blank 0) or at that blank. */
    private static List<Integer> rightAt(Map<Integer, String> given, String[] right, int blank) {
        List<Integer> uids = new ArrayList<>();
        for (Map.Entry<Integer, String> a : given.entrySet()) {
            String[] parts = a.getValue().split(",");
            if (blank == 0 ? new TreeSet<>(Arrays.asList(parts)).equals(new TreeSet<>(Arrays.asList(right)))
                    : blank <= parts.length && blank <= right.length && parts[blank - 1].equals(right[blank - 1])) {
                uids.add(a.getKey());
            }
        }
        return uids;
    }

    private StudyfunMessageProto.AnswerDetail answerDetail(int paperId, int examId) {
        StudyfunMessageProto.AnswerDetail.Builder detail = StudyfunMessageProto.AnswerDetail.newBuilder().setPaperid(paperId).setExamid(examId);
        for (Map.Entry<Integer, Integer> c : counts.getOrDefault(key(paperId, examId), new TreeMap<>()).entrySet()) {
            detail.addDetails(StudyfunMessageProto.AnswerDetail.StudentAnswer.newBuilder().setId(c.getKey()).setCount(c.getValue()));
        }
        return detail.build();
    }

    /** The students (ids) ranked by their right answers over the open paper's questions that have one, best first. */
    private StudyfunMessageProto.RankList rankList(PcStandIn pc) {
        Map<Integer, List<Integer>> byScore = new TreeMap<>((a, b) -> b - a);
        int answered = 0;
        for (JsonObject s : students(pc)) {
            int[] score = score(s);
            if (score[1] > 0) {
                answered++;
                byScore.computeIfAbsent(score[0], k -> new ArrayList<>()).add(id(s));
            }
        }
        StudyfunMessageProto.RankList.Builder list = StudyfunMessageProto.RankList.newBuilder().setPaperid(id(paper))
                .setTotal(students(pc).size()).setAnswered(answered);
        int rank = 1;
        for (Map.Entry<Integer, List<Integer>> e : byScore.entrySet()) {
            show("rank " + rank + ": " + e.getKey() + " right, students " + e.getValue());
            list.addRanks(StudyfunMessageProto.RankList.Rank.newBuilder().setRank(rank++).setCount(e.getValue().size()).addAllUids(e.getValue()));
        }
        show("ranking of " + name(paper) + ": " + answered + "/" + list.getTotal() + " answered, " + list.getRanksCount() + " rank(s)");
        return list.build();
    }

    /** Each teaching group's share of right answers among its members' answers, ranked. */
    private StudyfunMessageProto.TeachingGroupScoreRates scoreRates(PcStandIn pc) {
        Map<Integer, Integer> rates = new LinkedHashMap<>();
        JsonArray groups = pc.data().has("groups") ? pc.data().getAsJsonArray("groups") : new JsonArray();
        for (JsonElement g : groups) {
            int right = 0, given = 0;
            for (JsonElement sid : g.getAsJsonObject().getAsJsonArray("studentIds")) {
                for (JsonObject s : students(pc)) {
                    if (id(s) == sid.getAsInt()) {
                        right += score(s)[0];
                        given += score(s)[1];
                    }
                }
            }
            rates.put(g.getAsJsonObject().get("groupNo").getAsInt(), given == 0 ? 0 : right * 100 / given);
        }
        StudyfunMessageProto.TeachingGroupScoreRates.Builder list = StudyfunMessageProto.TeachingGroupScoreRates.newBuilder().setPaperid(id(paper));
        for (Map.Entry<Integer, Integer> r : rates.entrySet()) {
            int ranking = 1;
            for (int other : rates.values()) {
                ranking += other > r.getValue() ? 1 : 0;
            }
            list.addScoreRates(StudyfunMessageProto.TeachingGroupScoreRates.ScoreRate.newBuilder().setGroupNo(r.getKey())
                    .setRightRate(r.getValue() + "%").setScoreRanking(ranking));
        }
        show("group score rates of " + name(paper) + ": " + rates);
        return list.build();
    }

    /** {right answers, answers given} of a student over the open paper's questions that have a right answer. */
    private int[] score(JsonObject student) {
        int[] score = new int[2];
        for (JsonElement e : exams()) {
            JsonObject exam = e.getAsJsonObject();
            String given = answers.getOrDefault(key(id(paper), id(exam)), new TreeMap<>()).get(stuno(student));
            if (given != null && exam.has("right")) {
                score[1]++;
                String[] right = exam.get("right").getAsString().split(",");
                score[0] += rightAt(java.util.Collections.singletonMap(0, given), right, 0).isEmpty() ? 0 : 1;
            }
        }
        return score;
    }

    /** The open-answer work of a question ("works" in the data); made when asked for and none exists. */
    private JsonObject work(PcStandIn pc, int paperId, int examId, boolean make) {
        if (!pc.data().has("works")) {
            pc.data().add("works", new JsonArray());
        }
        int max = 0;
        for (JsonElement w : pc.data().getAsJsonArray("works")) {
            JsonObject work = w.getAsJsonObject();
            max = Math.max(max, id(work));
            if (num(work, "paper") == paperId && num(work, "exam") == examId) {
                return work;
            }
        }
        if (!make) {
            return null;
        }
        JsonObject work = new JsonObject();
        work.addProperty("id", max + 1);
        work.addProperty("paper", paperId);
        work.addProperty("exam", examId);
        work.addProperty("createTime", System.currentTimeMillis() / 1000);
        work.addProperty("endTime", 0);
        work.add("answers", new JsonArray());
        pc.data().getAsJsonArray("works").add(work);
        show("open-answer work " + (max + 1) + " started for question " + examId);
        return work;
    }

    @Override
    public void http(PcStandIn pc, HttpServer server) {
        try {
            server.createContext("/api/sync/functional/data", ex -> {
                PcStandIn.log("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI());
                String query = String.valueOf(ex.getRequestURI().getQuery());
                JsonArray reply = new JsonArray();
                synchronized (this) {
                    for (JsonElement w : pc.data().has("works") ? pc.data().getAsJsonArray("works") : new JsonArray()) {
                        JsonObject work = w.getAsJsonObject();
                        // Only these two query forms are answered. Any other func gets an empty
                        // JSON array with status 200.
                        if (query.equals("func=classwork.list")) {
                            JsonObject row = new JsonObject();
                            row.addProperty("ID", String.valueOf(id(work)));
                            row.addProperty("CreateTime", num(work, "createTime"));
                            row.addProperty("EndTime", num(work, "endTime"));
                            row.addProperty("Data", !work.has("paper") ? "" : "{\"examNo\":" + num(work, "exam") + ",\"paperNo\":" + num(work, "paper") + "}"); // none: a temporary classwork
                            reply.add(row);
                        } else if (query.equals("func=classwork.answers_" + id(work))) {
                            for (JsonElement a : work.getAsJsonArray("answers")) {
                                JsonObject row = new JsonObject();
                                row.addProperty("ID", String.valueOf(num(a.getAsJsonObject(), "student")));
                                row.addProperty("CreateTime", num(work, "createTime"));
                                row.addProperty("Data", a.getAsJsonObject().get("image").getAsString());
                                reply.add(row);
                            }
                        }
                    }
                }
                PcHttp.reply(ex, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            });
        } catch (IllegalArgumentException e) {
            PcStandIn.log("papers: /api/sync/functional/data served by another part");
        }
        // The students' answer photos of the works, as the PC keeps them: a plain placeholder picture each.
        server.createContext("/static/" + pc.teacher("userName") + "/upload/work", ex -> {
            PcStandIn.log("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI());
            String name = new File(ex.getRequestURI().getPath()).getName();
            // A photo counts as existing when its quoted name appears anywhere in the data's JSON
            // text, not only in a work's answers.
            if (!pc.data().toString().contains("\"" + name + "\"")) {
                PcHttp.reply(ex, 404, "text/plain", "not found".getBytes(StandardCharsets.UTF_8));
                return;
            }
            // The picture is a flat 120 by 90 fill whose colour comes from the name's hash, with
            // the 0x808080 bits set so each colour channel is at least 128. No student photo is
            // stored or returned.
            BufferedImage photo = new BufferedImage(120, 90, BufferedImage.TYPE_INT_RGB);
            Graphics2D g = photo.createGraphics();
            g.setColor(new Color(0xFFFFFF & name.hashCode() | 0x808080));
            g.fillRect(0, 0, 120, 90);
            g.dispose();
            ByteArrayOutputStream png = new ByteArrayOutputStream();
            ImageIO.write(photo, "png", png);
            PcHttp.reply(ex, 200, "image/png", png.toByteArray());
        });
    }

    @Override
    public synchronized boolean command(PcStandIn pc, String[] w, String line) {
        own(pc);
        try {
            switch (w[0]) {
                case "answer": {
                    JsonObject exam = exam();
                    int stuno = Integer.parseInt(w[1]);
                    String k = key(id(paper), id(exam));
                    answers.computeIfAbsent(k, x -> new TreeMap<>()).put(stuno, w[2]);
                    int count = counts.computeIfAbsent(k, x -> new TreeMap<>()).merge(stuno, 1, Integer::sum);
                    show("student " + stuno + " answered question " + (index + 1) + ": " + w[2]);
                    pc.push(SFCMD.S_C_PUSH_ANSWER_STAT.getValue(), StudyfunMessageProto.PushAnswerStat.newBuilder().setPaperid(id(paper))
                            .setExamid(id(exam)).setStudentid(stuno).setCount(count).build().toByteArray());
                    return true;
                }
                case "answers":
                    pc.push(SFCMD.S_C_EXAM_ANSWER_DETAIL.getValue(), answerDetail(id(paper), id(exam())).toByteArray());
                    return true;
                case "photo": {
                    JsonObject work = work(pc, id(paper), id(exam()), true);
                    String name = "work" + id(work) + "-" + w[1] + ".png";
                    JsonObject a = new JsonObject();
                    a.addProperty("student", Integer.parseInt(w[1]));
                    a.addProperty("image", name);
                    work.getAsJsonArray("answers").add(a);
                    show("student " + w[1] + " sent a photo answer to work " + id(work));
                    pc.push(SFCMD.S_C_RECV_CLASSWORK_IMAGE.getValue(), StudyfunMessageProto.ClassWorkResult.newBuilder().setWorkId(id(work))
                            .setUserNo(Integer.parseInt(w[1])).setIamgeId(name).build().toByteArray());
                    return true;
                }
                case "timer":
                    left = Integer.parseInt(w[1]);
                    runTimer(pc);
                    return true;
                case "lists":
                    pc.push(SFCMD.S_C_TEST_LIST.getValue(), testList(pc.data()).toByteArray());
                    pc.push(SFCMD.S_C_ACTIVITY_LIST.getValue(), activityList(pc.data()).toByteArray());
                    pc.push(SFCMD.S_C_NET_RESOURCE.getValue(), netResourceList(pc.data()).toByteArray());
                    return true;
                default:
                    return false;
            }
        } catch (RuntimeException e) {
            show(paper == null ? "no paper on show" : "bad command: " + e);
            return true;
        }
    }

    @Override
    public String help() {
        return "papers (on the paper on show): answer <stuno> <code[,code]> | answers | photo <studentId> | timer <s> | lists (push the three lists)";
    }

    /** The lists as the PC sends them (the sync's static data and the list pushes). */
    static StudyfunMessageProto.TestList testList(JsonObject data) {
        StudyfunMessageProto.TestList.Builder list = StudyfunMessageProto.TestList.newBuilder();
        for (JsonElement e : array(data, "papers")) {
            JsonObject p = e.getAsJsonObject();
            list.addTests(StudyfunMessageProto.TestList.Test.newBuilder().setId(id(p)).setName(name(p)).setBoardtype(num(p, "boardtype")));
        }
        return list.build();
    }

    static StudyfunMessageProto.ActivityList activityList(JsonObject data) {
        StudyfunMessageProto.ActivityList.Builder list = StudyfunMessageProto.ActivityList.newBuilder();
        for (JsonElement e : array(data, "activities")) {
            JsonObject a = e.getAsJsonObject();
            list.addActivites(StudyfunMessageProto.ActivityList.Activity.newBuilder().setId(id(a)).setName(name(a)).setType(num(a, "type")));
        }
        return list.build();
    }

    static StudyfunMessageProto.NetResourceList netResourceList(JsonObject data) {
        StudyfunMessageProto.NetResourceList.Builder list = StudyfunMessageProto.NetResourceList.newBuilder();
        for (JsonElement e : array(data, "netResources")) {
            list.addResources(StudyfunMessageProto.NetResourceList.NetResource.newBuilder().setId(id(e.getAsJsonObject())).setName(name(e.getAsJsonObject())));
        }
        return list.build();
    }

    private static JsonArray array(JsonObject data, String key) {
        return data.has(key) ? data.getAsJsonArray(key) : new JsonArray();
    }

    private static JsonObject find(PcStandIn pc, String key, int id) {
        for (JsonElement e : array(pc.data(), key)) {
            if (id(e.getAsJsonObject()) == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonObject examOf(PcStandIn pc, int paperId, int examId) {
        JsonObject p = find(pc, "papers", paperId);
        for (JsonElement e : p == null ? new JsonArray() : p.getAsJsonArray("exams")) {
            if (id(e.getAsJsonObject()) == examId) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private JsonArray exams() {
        return paper.getAsJsonArray("exams");
    }

    private JsonObject exam() {
        return exams().get(index).getAsJsonObject();
    }

    private static List<JsonObject> students(PcStandIn pc) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonElement e : array(pc.data(), "students")) {
            list.add(e.getAsJsonObject());
        }
        return list;
    }

    private static List<JsonObject> present(PcStandIn pc) {
        List<JsonObject> list = new ArrayList<>();
        for (JsonObject s : students(pc)) {
            if (num(s, "status") == 2) {
                list.add(s);
            }
        }
        return list;
    }

    /** The student number as the pad knows it (StudentList.stuno, an int): the digits of the data's stuno. */
    static int stuno(JsonObject student) {
        return Integer.parseInt(student.get("stuno").getAsString().replaceAll("\\D", ""));
    }

    private static String key(int paperId, int examId) {
        return paperId + "-" + examId;
    }

    private static int id(JsonObject o) {
        return o.get("id").getAsInt();
    }

    private static String name(JsonObject o) {
        return o.get("name").getAsString();
    }

    private static int num(JsonObject o, String key) {
        return o.has(key) ? o.get(key).getAsInt() : 0;
    }

    private static boolean bool(JsonObject o, String key) {
        return o.has(key) && o.get(key).getAsBoolean();
    }

    private synchronized ScheduledExecutorService timer() {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "pc-papers");
                t.setDaemon(true);
                return t;
            });
        }
        return timer;
    }

    private static void show(String what) {
        PcStandIn.log("papers: " + what);
    }
}
