// PC stand-in: the lesson's state as the pad syncs it (course select info, static data, window list, main window), the pad lock, the class's students, the class's end.
package pcstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto.FTResType;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto.WinBase;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto.WinType;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.io.File;
import java.io.IOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.EnumSet;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * After a login, the PC tells the pad its lesson (S_C_COURSE_SELECT_INFO, with a teaching snapshot of this run);
 * the pad then asks for the nine kinds of static data, the window stack and the main window's data, each answered
 * from class.json ("class", "grades", "versions", "subjects", "courses", "course", "students", "groups", "papers",
 * "activities", "netResources", "windows", "subPage"). The stack follows the pad's tab switches, whiteboard and tools,
 * and what it opens (papers, resources, web pages, in-class practice, projection); the other parts answer for those windows' data.
 * Once the main window is synced the PC pushes the class's lists, students and teaching-group mode, as it does on
 * every change. Console: lock, disconnect, course, students, status, signin, groupmode, window.
 * HTTP: the app's upgrade check (app.url.update in app-publish.conf) against class.json's "upgrade" (the newest
 * version, the advice for it; packages under static/upgrade/).
 */
final class SyncSide implements Side {
    private static final int LOGIN_RSP = 0x65, DELAY_MS = 1500;

    private static final ScheduledExecutorService timer = Executors.newSingleThreadScheduledExecutor(r -> {
        Thread t = new Thread(r, "pc-sync");
        t.setDaemon(true);
        return t;
    });
    /** The stand-in whose data this follows; a new one (a restarted PC) starts again from its data. */
    private PcStandIn owner;
    /** The PC's window stack, top first. */
    private List<WinBase> windows;
    private int subPage;
    private boolean locked, studentsLocked;
    /** The teaching snapshot of this run of the PC: the data's id and the run's start. */
    private String snapshot;

    @Override
    public synchronized void received(PcStandIn pc, PcStandIn.Pad pad, int cmd, byte[] body) {
        load(pc);
        try {
            if (cmd == PcStandIn.C_S_LOGIN && lastLoginResult(pc) == 0) {
                timer.schedule(() -> pushCourse(pc, pad), DELAY_MS, TimeUnit.MILLISECONDS);
            } else if (cmd == SFCMD.C_S_SYNC_REQ_STATIC_DATA.getValue()) {
                StudyfunNewSyncProto.StaticResourceType type = StudyfunNewSyncProto.ReqStaticData.parseFrom(body).getType();
                pc.send(pad, SFCMD.S_C_SYNC_RSP_STATIC_DATA.getValue(), StudyfunNewSyncProto.RspStaticData.newBuilder()
                        .setType(type).setData(staticData(pc, type)).build().toByteArray());
            } else if (cmd == SFCMD.C_S_SYNC_REQ_WINDOW_LIST.getValue()) {
                pc.send(pad, SFCMD.S_C_SYNC_RSP_WINDOW_LIST.getValue(),
                        StudyfunNewSyncProto.WinList.newBuilder().addAllList(windows).build().toByteArray());
                PcStandIn.log("sync: window stack " + describe());
            } else if (cmd == SFCMD.C_S_SYNC_REQ_WINDOW_DATA.getValue()) {
                StudyfunNewSyncProto.ReqWinData req = StudyfunNewSyncProto.ReqWinData.parseFrom(body);
                if (req.getBase().getWintype() == WinType.WINTYPE_MAINFRAME) {
                    // the answer follows the receipt (the pad waits for its context only after the receipt)
                    timer.schedule(() -> mainWindowData(pc, pad, req), 200, TimeUnit.MILLISECONDS);
                } else if (EnumSet.of(WinType.WINTYPE_WHITEBOARD, WinType.WINTYPE_DOCUMENTCAMERA, WinType.WINTYPE_STARSTATISTICS,
                        WinType.WINTYPE_PPT_WEBBROWSER).contains(req.getBase().getWintype())) {
                    answer(pc, pad, req, ByteString.EMPTY); // windows whose state the pad keeps itself; the other parts answer for theirs
                }
            } else if (cmd == SFCMD.C_S_OPEN_RESOURCE.getValue()) {
                StudyfunMessageProto.ResInfo r = StudyfunMessageProto.ResInfo.parseFrom(body);
                WinType type = resourceWindow(pc, r.getType(), r.getId());
                if (type != null) {
                    open(type, FTResType.forNumber(r.getType()), String.valueOf(r.getId()));
                }
            } else if (cmd == SFCMD.C_S_SEND_START_PRACTICE.getValue() || cmd == SFCMD.C_S_OPEN_PHOTOGRAM.getValue()) {
                open(cmd == SFCMD.C_S_OPEN_PHOTOGRAM.getValue() ? WinType.WINTYPE_DOCUMENTCAMERA : WinType.WINTYPE_PRACTICE_ANSWER);
            } else if (cmd == SFCMD.C_S_SEND_RESTART_INCLASS_PRACTICE.getValue() || cmd == SFCMD.C_S_SEND_PROJECTION_CLOSE.getValue()) {
                close(cmd == SFCMD.C_S_SEND_PROJECTION_CLOSE.getValue() ? WinType.WINTYPE_DOCUMENTCAMERA : WinType.WINTYPE_PRACTICE_ANSWER);
            } else if (cmd == SFCMD.C_S_PAD_UNLOCK_SYNCING.getValue()) {
                pushCourse(pc, pad);
            } else if (cmd == SFCMD.C_S_PAD_LOCK_SUCCESS.getValue()) {
                locked = true;
                PcStandIn.log("sync: the pad shows the lock");
            } else if (cmd == SFCMD.C_S_PAD_UNLOCK_SYNC_REQ.getValue()) {
                // 0: the PC lets the locked pad go and sync
                pc.send(pad, SFCMD.S_C_UNLOCK_SYNC_RSP.getValue(), ByteUtils.int2byte(locked ? 0 : 1));
                locked = false;
            } else if (cmd == SFCMD.C_S_SWITCH_TAB.getValue()) {
                showTab(ByteUtils.byte2int(body));
            } else if (cmd == SFCMD.C_S_SELECT_TAB.getValue()) {
                showTab(StudyfunMessageProto.NavChange.parseFrom(body).getRestype());
            } else if (cmd == SFCMD.C_S_OPEN_WHITE_BOARD.getValue() && ByteUtils.byte2int(body) == 1) {
                open(WinType.WINTYPE_WHITEBOARD);
            } else if (cmd == SFCMD.C_S_CLOSE_WHITE_BOARD.getValue() && ByteUtils.byte2int(body) == 1) {
                close(WinType.WINTYPE_WHITEBOARD);
            } else if (cmd == SFCMD.C_S_CREATE_SPECIAL_TEST.getValue() && tool(ByteUtils.byte2int(body)) != null) {
                open(tool(ByteUtils.byte2int(body)));
            } else if (cmd == SFCMD.C_S_CLOSE_SPECIAL_TEST.getValue() && tool(ByteUtils.byte2int(body)) != null) {
                close(tool(ByteUtils.byte2int(body)));
            } else if (cmd == SFCMD.C_S_OFF_CLASS.getValue()) {
                PcStandIn.log("sync: class over for " + data(pc).getAsJsonObject("class").get("name").getAsString());
            } else if (cmd == SFCMD.C_S_SEND_LOCK_STUDENT_SCREEN.getValue() || cmd == SFCMD.C_S_SEND_UNLOCK_STUDENT_SCREEN.getValue()) {
                studentsLocked = cmd == SFCMD.C_S_SEND_LOCK_STUDENT_SCREEN.getValue();
                PcStandIn.log("sync: students' tablets " + (studentsLocked ? "locked" : "unlocked"));
            } else if (cmd == SFCMD.SFCMD_SEND_CLASSWORK_STATE_CHANGE.getValue()) {
                StudyfunMessageProto.ClassWork w = StudyfunMessageProto.ClassWork.parseFrom(body);
                PcStandIn.log("sync: temporary classwork " + w.getOperationType() + " at " + w.getOperTime());
            }
        } catch (IOException | RuntimeException e) {
            PcStandIn.log("sync: body of cmd " + cmd + " not understood: " + e);
        }
    }

    private static int lastLoginResult(PcStandIn pc) {
        List<PcStandIn.Frame> frames = pc.frames();
        for (int i = frames.size() - 1; i >= 0; i--) {
            if (!frames.get(i).in && frames.get(i).cmd == LOGIN_RSP) {
                return ByteUtils.byte2int(frames.get(i).body);
            }
        }
        return -1;
    }

    private static JsonObject data(PcStandIn pc) {
        return pc.data();
    }

    private synchronized void load(PcStandIn pc) {
        if (owner == pc) {
            return;
        }
        owner = pc;
        locked = false;
        windows = new ArrayList<>();
        JsonObject d = data(pc);
        for (JsonElement e : d.getAsJsonArray("windows")) {
            JsonObject w = e.getAsJsonObject();
            windows.add(WinBase.newBuilder().setWintype(WinType.valueOf(w.get("wintype").getAsString()))
                    .setFtRestype(FTResType.valueOf(w.get("ftRestype").getAsString())).setResid(w.get("resid").getAsString()).build());
        }
        subPage = d.get("subPage").getAsInt();
        snapshot = d.get("teachingSnapshotId").getAsString() + "@" + System.currentTimeMillis();
    }

    /** S_C_COURSE_SELECT_INFO: the teacher and the lesson; the pad starts its sync from it. */
    private void pushCourse(PcStandIn pc, PcStandIn.Pad pad) {
        pc.send(pad, SFCMD.S_C_COURSE_SELECT_INFO.getValue(), courseInfo(pc));
    }

    private byte[] courseInfo(PcStandIn pc) {
        JsonObject d = data(pc), c = d.getAsJsonObject("course");
        StudyfunMessageProto.SelectCourseInfo info = StudyfunMessageProto.SelectCourseInfo.newBuilder()
                .setTeacherid(pc.teacher("userName")).setTeachername(pc.teacher("name")).setFace(pc.teacher("face"))
                .setTeachingSnapshotId(snapshot)
                .setClassid(d.getAsJsonObject("class").get("id").getAsInt()).setGradeid(c.get("gradeid").getAsInt())
                .setTeachmaterialid(c.get("teachmaterialid").getAsInt()).setSubjectid(c.get("subjectid").getAsInt())
                .setCourseid(c.get("courseid").getAsInt()).setDirid(c.get("dirid").getAsInt())
                .setHasPractice(flag(d, "hasPractice")).setHideStudentLessonSite(flag(d, "hideStudentLessonSite"))
                .setHasVideoProjection(flag(d, "hasVideoProjection")).build();
        return info.toByteArray();
    }

    private static boolean flag(JsonObject d, String key) {
        return d.has(key) && d.get(key).getAsBoolean();
    }

    private ByteString staticData(PcStandIn pc, StudyfunNewSyncProto.StaticResourceType type) {
        JsonObject d = data(pc);
        switch (type) {
            case STATICRESOURCETYPE_PAPERS:
                StudyfunMessageProto.TestList.Builder tests = StudyfunMessageProto.TestList.newBuilder();
                for (JsonObject p : objects(d, "papers")) {
                    tests.addTests(StudyfunMessageProto.TestList.Test.newBuilder().setId(p.get("id").getAsInt())
                            .setName(p.get("name").getAsString()).setBoardtype(p.has("boardtype") ? p.get("boardtype").getAsInt() : 0));
                }
                return tests.build().toByteString();
            case STATICRESOURCETYPE_STUDENTS:
                return students(pc).toByteString();
            case STATICRESOURCETYPE_NETRESOURCES:
                StudyfunMessageProto.NetResourceList.Builder net = StudyfunMessageProto.NetResourceList.newBuilder();
                for (JsonObject r : objects(d, "netResources")) {
                    net.addResources(StudyfunMessageProto.NetResourceList.NetResource.newBuilder().setId(r.get("id").getAsInt())
                            .setName(r.get("name").getAsString()));
                }
                return net.build().toByteString();
            case STATICRESOURCETYPE_ACTIVTIES:
                StudyfunMessageProto.ActivityList.Builder acts = StudyfunMessageProto.ActivityList.newBuilder();
                for (JsonObject a : objects(d, "activities")) {
                    acts.addActivites(StudyfunMessageProto.ActivityList.Activity.newBuilder().setId(a.get("id").getAsInt())
                            .setName(a.get("name").getAsString()).setType(a.get("type").getAsInt()));
                }
                return acts.build().toByteString();
            default:
                return ByteString.copyFromUtf8(jsonList(pc, type).toString());
        }
    }

    /** The JSON lists of classes, courses, versions, grades and subjects ([{"id","name",...}]). */
    private static JsonArray jsonList(PcStandIn pc, StudyfunNewSyncProto.StaticResourceType type) {
        JsonObject d = data(pc);
        switch (type) {
            case STATICRESOURCETYPE_CLASSES:
                JsonArray classes = new JsonArray();
                classes.add(d.getAsJsonObject("class"));
                return classes;
            case STATICRESOURCETYPE_COURSES:
                return d.getAsJsonArray("courses");
            case STATICRESOURCETYPE_VERSIONS:
                return d.getAsJsonArray("versions");
            case STATICRESOURCETYPE_GRADES:
                return d.getAsJsonArray("grades");
            case STATICRESOURCETYPE_SUBJECTS:
                return d.getAsJsonArray("subjects");
            default:
                return new JsonArray();
        }
    }

    private static List<JsonObject> objects(JsonObject d, String key) {
        List<JsonObject> list = new ArrayList<>();
        if (d.has(key)) {
            for (JsonElement e : d.getAsJsonArray(key)) {
                list.add(e.getAsJsonObject());
            }
        }
        return list;
    }

    private static StudyfunMessageProto.StudentList students(PcStandIn pc) {
        StudyfunMessageProto.StudentList.Builder list = StudyfunMessageProto.StudentList.newBuilder();
        for (JsonObject s : objects(data(pc), "students")) {
            StudyfunMessageProto.StudentList.Student.Builder student = StudyfunMessageProto.StudentList.Student.newBuilder().setId(s.get("id").getAsInt())
                    .setStuno(s.get("stuno").getAsInt()).setStatus(s.get("status").getAsInt()).setName(s.get("name").getAsString());
            if (s.has("userName")) { // the student's account
                student.setUserName(s.get("userName").getAsString());
            }
            list.addStudents(student);
        }
        return list.build();
    }

    private static StudyfunMessageProto.TeachingGroupInfos groups(PcStandIn pc) {
        StudyfunMessageProto.TeachingGroupInfos.Builder infos = StudyfunMessageProto.TeachingGroupInfos.newBuilder();
        for (JsonObject g : objects(data(pc), "groups")) {
            StudyfunMessageProto.TeachingGroupInfos.GroupInfo.Builder group = StudyfunMessageProto.TeachingGroupInfos.GroupInfo
                    .newBuilder().setGroupNo(g.get("groupNo").getAsInt()).setGroupName(g.get("name").getAsString());
            for (JsonElement id : g.getAsJsonArray("studentIds")) {
                group.addStuNo(student(pc, id.getAsInt()).get("stuno").getAsInt());
            }
            infos.addGroupInfo(group);
        }
        return infos.build();
    }

    private static JsonObject student(PcStandIn pc, int id) {
        for (JsonObject s : objects(data(pc), "students")) {
            if (s.get("id").getAsInt() == id) {
                return s;
            }
        }
        throw new IllegalArgumentException("no student " + id + " in the data");
    }

    /** 11006 for the main window: its nav list (one entry per tab) and the tab on show; then the class's pushes. */
    private synchronized void mainWindowData(PcStandIn pc, PcStandIn.Pad pad, StudyfunNewSyncProto.ReqWinData req) {
        StudyfunMessageProto.NavList.Builder navs = StudyfunMessageProto.NavList.newBuilder();
        for (int type = 1; type <= 4; type++) {
            navs.addNavs(StudyfunMessageProto.NavList.Nav.newBuilder().setType(type).setNo(0));
        }
        StudyfunNewSyncProto.WinDataMainframe main = StudyfunNewSyncProto.WinDataMainframe.newBuilder()
                .setNavList(navs).setSubPage(subPage).build();
        pc.send(pad, SFCMD.S_C_SYNC_RSP_WINDOW_DATA.getValue(), StudyfunNewSyncProto.RspWinData.newBuilder()
                .setBase(req.getBase()).setContext(req.getContext()).setData(main.toByteString()).build().toByteArray());
        JsonObject d = data(pc);
        for (StudyfunNewSyncProto.StaticResourceType t : new StudyfunNewSyncProto.StaticResourceType[]{
                StudyfunNewSyncProto.StaticResourceType.STATICRESOURCETYPE_CLASSES, StudyfunNewSyncProto.StaticResourceType.STATICRESOURCETYPE_VERSIONS,
                StudyfunNewSyncProto.StaticResourceType.STATICRESOURCETYPE_GRADES, StudyfunNewSyncProto.StaticResourceType.STATICRESOURCETYPE_SUBJECTS,
                StudyfunNewSyncProto.StaticResourceType.STATICRESOURCETYPE_COURSES}) {
            pc.send(pad, listCmd(t), jsonList(pc, t).toString().getBytes(StandardCharsets.UTF_8));
        }
        pc.send(pad, SFCMD.S_C_STUDENT_LIST.getValue(), students(pc).toByteArray());
        pushGroupMode(pc, d.has("groupMode") ? d.get("groupMode").getAsInt() : 0);
    }

    private static int listCmd(StudyfunNewSyncProto.StaticResourceType t) {
        switch (t) {
            case STATICRESOURCETYPE_CLASSES:
                return SFCMD.S_C_CLAZZ_LIST.getValue();
            case STATICRESOURCETYPE_VERSIONS:
                return SFCMD.S_C_MATERIAL_LIST.getValue();
            case STATICRESOURCETYPE_GRADES:
                return SFCMD.S_C_GRADE_LIST.getValue();
            case STATICRESOURCETYPE_SUBJECTS:
                return SFCMD.S_C_SUBJECT_LIST.getValue();
            default:
                return SFCMD.S_C_COURSE_LIST.getValue();
        }
    }

    private static void pushGroupMode(PcStandIn pc, int mode) {
        data(pc).addProperty("groupMode", mode);
        pc.push(SFCMD.S_C_PUSH_TEACHINGGROUP_MODE.getValue(), StudyfunMessageProto.TeachingGroupMode.newBuilder().setMode(mode).build().toByteArray());
        if (mode == 1) { // the groups after the mode: the pad redraws its list in the mode it then has
            pc.push(SFCMD.S_C_PUSH_TEACHINGGROUP_INFOS.getValue(), groups(pc).toByteArray());
        }
    }

    /** The answer to C_S_SYNC_REQ_WINDOW_DATA with a window's state (empty: the PC does not hold it), after the receipt. */
    static void answer(PcStandIn pc, PcStandIn.Pad pad, StudyfunNewSyncProto.ReqWinData req, ByteString data) {
        byte[] rsp = StudyfunNewSyncProto.RspWinData.newBuilder().setBase(req.getBase()).setContext(req.getContext()).setData(data).build().toByteArray();
        timer.schedule(() -> pc.send(pad, SFCMD.S_C_SYNC_RSP_WINDOW_DATA.getValue(), rsp), 200, TimeUnit.MILLISECONDS);
    }

    /** The window a list item opens in, as the pad's pages look it up (a paper, a teaching resource by its type, a web page). */
    private static WinType resourceWindow(PcStandIn pc, int resType, int id) {
        String list = resType == PapersSide.TEST ? "papers" : resType == PapersSide.ACTIVITY ? "activities" : "netResources";
        for (JsonObject item : objects(data(pc), list)) {
            if (item.get("id").getAsInt() == id) {
                int type = item.has("type") ? item.get("type").getAsInt() : 0;
                return resType == PapersSide.TEST ? WinType.WINTYPE_EXAM : resType == PapersSide.NETWORK ? WinType.WINTYPE_WEBBROWSER
                        : new WinType[]{null, WinType.WINTYPE_PPT, null, WinType.WINTYPE_WORD, WinType.WINTYPE_PICSHOW, WinType.WINTYPE_MEDIA,
                        WinType.WINTYPE_MEDIA, WinType.WINTYPE_PDF, WinType.WINTYPE_FLASH}[type];
            }
        }
        return null;
    }

    /** The tools that the pad opens with C_S_CREATE_SPECIAL_TEST: 1 vote, 2 quick answer, 3 random call. */
    private static WinType tool(int testType) {
        switch (testType) {
            case 1:
                return WinType.WINTYPE_VOTATION;
            case 2:
                return WinType.WINTYPE_QUICKANSWER;
            case 3:
                return WinType.WINTYPE_RANDOMCALL;
            default:
                return null;
        }
    }

    /** A tab of the main window (0 home .. 3 web resources) closes the windows over it, as the PC's panel does. */
    private void showTab(int tab) {
        windows.removeIf(w -> w.getWintype() != WinType.WINTYPE_MAINFRAME);
        subPage = tab + 1;
        PcStandIn.log("sync: panel shows tab " + tab + "; stack " + describe());
    }

    private synchronized void open(WinType type) {
        open(type, FTResType.RESTYPE_NOTRES, "");
    }

    private synchronized void open(WinType type, FTResType resType, String resId) {
        close(type);
        windows.add(0, WinBase.newBuilder().setWintype(type).setFtRestype(resType).setResid(resId).build());
        PcStandIn.log("sync: stack " + describe());
    }

    private synchronized void close(WinType type) {
        windows.removeIf(w -> w.getWintype() == type);
    }

    private String describe() {
        StringBuilder sb = new StringBuilder();
        for (WinBase w : windows) {
            sb.append(sb.length() == 0 ? "" : ", ").append(w.getWintype().name().substring("WINTYPE_".length()))
                    .append(w.getResid().isEmpty() ? "" : " " + w.getResid());
        }
        return "[" + sb + "] tab " + (subPage - 1);
    }

    @Override
    public void http(PcStandIn pc, HttpServer server) {
        server.createContext("/api/update/version", ex -> {
            String newest = upgrade(pc).get("version").getAsString();
            PcStandIn.log("HTTP upgrade check from " + query(ex, "appName") + " " + query(ex, "version") + ": newest " + newest);
            PcHttp.reply(ex, 200, "text/plain", newest.getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/update/advise", ex -> {
            JsonObject u = upgrade(pc), advice = new JsonObject();
            boolean known = query(ex, "newVersion").equals(u.get("version").getAsString());
            advice.addProperty("action", known ? u.get("action").getAsString() : "NONE");
            advice.addProperty("policy", u.get("policy").getAsString());
            PcStandIn.log("HTTP upgrade advice for " + query(ex, "version") + " -> " + query(ex, "newVersion") + ": " + advice);
            PcHttp.reply(ex, 200, "application/json", advice.toString().getBytes(StandardCharsets.UTF_8));
        });
        server.createContext("/api/update/download", ex -> {
            File apk = new File("stubs/pc/static/upgrade", new File(query(ex, "version")).getName() + ".apk");
            PcStandIn.log("HTTP upgrade package " + apk + (apk.isFile() ? "" : ": none"));
            if (apk.isFile()) {
                PcHttp.reply(ex, 200, "application/vnd.android.package-archive", Files.readAllBytes(apk.toPath()));
            } else {
                PcHttp.reply(ex, 404, "text/plain", "no package".getBytes(StandardCharsets.UTF_8));
            }
        });
    }

    private static JsonObject upgrade(PcStandIn pc) {
        return data(pc).getAsJsonObject("upgrade");
    }

    private static String query(HttpExchange ex, String name) {
        String q = ex.getRequestURI().getRawQuery();
        for (String pair : q == null ? new String[0] : q.split("&")) {
            if (pair.startsWith(name + "=")) {
                return URLDecoder.decode(pair.substring(name.length() + 1), StandardCharsets.UTF_8);
            }
        }
        return "";
    }

    @Override
    public boolean command(PcStandIn pc, String[] w, String line) {
        load(pc);
        switch (w[0]) {
            case "lock":
                pc.push(SFCMD.S_C_NOTIFY_PAD_LOCK.getValue(), new byte[0]);
                return true;
            case "disconnect":
                pc.push(SFCMD.S_C_DISCONNECT.getValue(), new byte[0]);
                return true;
            case "course":
                pc.push(SFCMD.S_C_COURSE_SELECT_INFO.getValue(), courseInfo(pc));
                return true;
            case "students":
                pc.push(SFCMD.S_C_STUDENT_LIST.getValue(), students(pc).toByteArray());
                return true;
            case "status": {
                int id = Integer.parseInt(w[1]), status = Integer.parseInt(w[2]);
                student(pc, id).addProperty("status", status);
                pc.push(SFCMD.S_C_STUDENT_STATUS_UPDATE.getValue(),
                        StudyfunMessageProto.UserStatus.newBuilder().setUserNo(id).setStatus(status).build().toByteArray());
                return true;
            }
            case "signin": { // the student signs in, and so is present
                int id = Integer.parseInt(w[1]);
                student(pc, id).addProperty("status", 2);
                pc.push(SFCMD.S_C_STUDENT_SIGN_IN.getValue(), ByteUtils.int2byte(id));
                pc.push(SFCMD.S_C_STUDENT_STATUS_UPDATE.getValue(),
                        StudyfunMessageProto.UserStatus.newBuilder().setUserNo(id).setStatus(2).build().toByteArray());
                return true;
            }
            case "groupmode":
                pushGroupMode(pc, Integer.parseInt(w[1]));
                return true;
            case "window":
                if (w[1].equals("close")) {
                    close(WinType.valueOf("WINTYPE_" + w[2].toUpperCase()));
                } else {
                    open(WinType.valueOf("WINTYPE_" + w[1].toUpperCase()));
                }
                PcStandIn.log("sync: stack " + describe());
                return true;
            default:
                return false;
        }
    }

    @Override
    public String help() {
        return "sync: lock | disconnect | course | students | status <studentId> <1 absent|2 present|3 disabled> | signin <studentId>"
                + " | groupmode <0|1> | window [close] <whiteboard|documentcamera|votation|...> (the stack the pad syncs)";
    }
}
