// PC stand-in: the PC's whiteboard and its annotation board over what it shows (pages, strokes, pen settings, pen presets).
package pcstandin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.tm.components.oneway.util.ByteUtils;

import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Set;
import java.util.WeakHashMap;

/**
 * Keeps the whiteboard's pages and the open annotation as lists of strokes (each a list of points), follows the
 * pad's pen, eraser, undo, clear, new-page and jump commands, and pushes the pen presets (S_C_PUSH_SETTING) once a
 * pad has started its sync after login, or on the console's "settings" line.
 */
final class BoardSide implements Side {
    static final int C_S_SEND_STROKE = 0x1131, C_S_OPEN_WHITE_BOARD = 0x1132, C_S_CLOSE_WHITE_BOARD = 0x1133,
            C_S_UNDO = 0x1135, C_S_RESTART = 0x1136, C_S_SEND_NEW_BOARD = 0x1195, C_S_SEND_JUMPTO_BOARD = 0x1197,
            SETTING = 0x2329, C_S_SYNC_REQ_STATIC_DATA = 0x2AF9, C_S_SYNC_REQ_WINDOW_LIST = 0x2AFB;
    static final int WHITE_BOARD = 1, COMMENT = 2;
    /** Settings entries: 0 tool (1 pen, 2 eraser), 1 eraser width, 2 pen colour, 3 pen width, 4 scan mode. */
    static final int TOOL = 0, ERASER_WIDTH = 1, PEN_COLOUR = 2, PEN_WIDTH = 3;

    private final List<String[]> settings = new ArrayList<String[]>();
    private final List<List<List<int[]>>> pages = new ArrayList<List<List<int[]>>>();
    private List<List<int[]>> comment;
    private int page;
    private final Set<PcStandIn.Pad> presetsSent = Collections.newSetFromMap(new WeakHashMap<PcStandIn.Pad, Boolean>());
    /** The stand-in this state belongs to: a new one (as in each test) starts from the data file with no pages. */
    private PcStandIn owner;

    private void bind(PcStandIn pc) {
        if (pc == owner) {
            return;
        }
        owner = pc;
        settings.clear();
        pages.clear();
        comment = null;
        page = 0;
        presetsSent.clear();
        try (Reader r = new InputStreamReader(new FileInputStream("stubs/pc/data/board.json"), StandardCharsets.UTF_8)) {
            for (JsonElement e : JsonParser.parseReader(r).getAsJsonObject().getAsJsonArray("settings")) {
                JsonObject s = e.getAsJsonObject();
                settings.add(new String[]{s.get("key").getAsString(), s.get("value").getAsString()});
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public synchronized void received(PcStandIn pc, PcStandIn.Pad pad, int cmd, byte[] body) {
        bind(pc);
        try {
            switch (cmd) {
                case C_S_SYNC_REQ_STATIC_DATA:
                case C_S_SYNC_REQ_WINDOW_LIST:
                    // the pad knows its teacher by now: the PC gives it its pen presets once per connection
                    if (presetsSent.add(pad)) {
                        pc.send(pad, SETTING, presets().toByteArray());
                        PcStandIn.log("board: pen presets sent: " + describe());
                    }
                    break;
                case C_S_OPEN_WHITE_BOARD:
                    open(ByteUtils.byte2int(body));
                    break;
                case C_S_CLOSE_WHITE_BOARD:
                    if (ByteUtils.byte2int(body) == COMMENT && comment != null) {
                        PcStandIn.log("board: annotation closed with " + comment.size() + " strokes");
                        comment = null;
                    }
                    break;
                case C_S_SEND_STROKE:
                    stroke(StudyfunMessageProto.PathInfo.parseFrom(body));
                    break;
                case SETTING:
                    setting(StudyfunMessageProto.PBSettings.parseFrom(body));
                    break;
                case C_S_UNDO:
                    if (!target().isEmpty()) {
                        target().remove(target().size() - 1);
                    }
                    PcStandIn.log("board: undo on " + where() + ", " + target().size() + " strokes left");
                    break;
                case C_S_RESTART:
                    target().clear();
                    PcStandIn.log("board: " + where() + " cleared");
                    break;
                case C_S_SEND_NEW_BOARD:
                    pages.add(new ArrayList<List<int[]>>());
                    page = pages.size();
                    PcStandIn.log("board: new page " + page + "/" + pages.size());
                    break;
                case C_S_SEND_JUMPTO_BOARD:
                    int to = ByteUtils.byte2int(body);
                    if (to < 1 || to > pages.size()) {
                        PcStandIn.log("board: no page " + to + " (pages 1.." + pages.size() + "), stays on " + page);
                    } else {
                        page = to;
                        PcStandIn.log("board: page " + page + "/" + pages.size() + " with " + pages.get(page - 1).size() + " strokes");
                    }
                    break;
                default:
                    break;
            }
        } catch (IOException | RuntimeException e) {
            PcStandIn.log("board: body of cmd " + cmd + " not understood: " + e);
        }
    }

    private void open(int type) {
        if (type == WHITE_BOARD) {
            if (pages.isEmpty()) {
                pages.add(new ArrayList<List<int[]>>());
                page = 1;
            }
            PcStandIn.log("board: whiteboard open on page " + page + "/" + pages.size());
        } else if (type == COMMENT) {
            comment = new ArrayList<List<int[]>>();
            PcStandIn.log("board: annotation open over the shown page");
        } else {
            PcStandIn.log("board: no board type " + type);
        }
    }

    /** The strokes the pad draws on now: the open annotation, else the whiteboard's current page. */
    private List<List<int[]>> target() {
        if (comment != null) {
            return comment;
        }
        if (pages.isEmpty()) {
            open(WHITE_BOARD);
        }
        return pages.get(page - 1);
    }

    private String where() {
        return comment != null ? "annotation" : "page " + page;
    }

    private void stroke(StudyfunMessageProto.PathInfo path) {
        List<List<int[]>> strokes = target();
        if (path.getIshead() == 1 || strokes.isEmpty()) {
            strokes.add(new ArrayList<int[]>());
        }
        List<int[]> points = strokes.get(strokes.size() - 1);
        StringBuilder sb = new StringBuilder();
        for (StudyfunMessageProto.PathInfo.Point p : path.getPointsList()) {
            points.add(new int[]{p.getX(), p.getY()});
            sb.append(" (").append(p.getX()).append(',').append(p.getY()).append(')');
        }
        PcStandIn.log("board: " + where() + " stroke " + strokes.size() + (path.getIshead() == 1 ? " starts at" : " to") + sb
                + ", " + points.size() + " points");
    }

    /** The pad's pen or eraser choice becomes the PC's current setting (and so the presets it would give next). */
    private void setting(StudyfunMessageProto.PBSettings s) {
        for (StudyfunMessageProto.PBSettings.PBSetting one : s.getSettingsList()) {
            switch (one.getKey()) {
                case "SettingInfoLineWidth":
                    put(PEN_WIDTH, one.getValue());
                    put(TOOL, "1");
                    break;
                case "SettingInfoLineColor":
                    put(PEN_COLOUR, one.getValue());
                    break;
                case "SettingInfoEraseWidth":
                    put(ERASER_WIDTH, one.getValue());
                    put(TOOL, "2");
                    break;
                default:
                    PcStandIn.log("board: " + one.getKey() + " " + one.getValue());
            }
        }
        PcStandIn.log("board: now " + describe());
    }

    private void put(int index, String value) {
        settings.get(index)[1] = value;
    }

    private String describe() {
        return ("1".equals(settings.get(TOOL)[1]) ? "pen" : "eraser") + ", pen width " + settings.get(PEN_WIDTH)[1]
                + " colour " + settings.get(PEN_COLOUR)[1] + ", eraser width " + settings.get(ERASER_WIDTH)[1];
    }

    private StudyfunMessageProto.PBSettings presets() {
        StudyfunMessageProto.PBSettings.Builder b = StudyfunMessageProto.PBSettings.newBuilder();
        for (String[] s : settings) {
            b.addSettings(StudyfunMessageProto.PBSettings.PBSetting.newBuilder().setKey(s[0]).setValue(s[1]));
        }
        return b.build();
    }

    @Override
    public synchronized boolean command(PcStandIn pc, String[] words, String line) {
        bind(pc);
        if (words[0].equals("settings")) {
            if (words.length == 3) {
                put(Integer.parseInt(words[1]), words[2]);
            }
            pc.push(SETTING, presets().toByteArray());
            PcStandIn.log("board: pen presets pushed: " + describe());
            return true;
        }
        if (words[0].equals("board")) {
            for (int i = 0; i < pages.size(); i++) {
                PcStandIn.log("board: page " + (i + 1) + (i + 1 == page ? " (shown)" : "") + ": " + pages.get(i).size() + " strokes");
            }
            if (comment != null) {
                PcStandIn.log("board: annotation open: " + comment.size() + " strokes");
            }
            return true;
        }
        return false;
    }

    @Override
    public String help() {
        return "board: settings [<index 0-4> <value>] (push pen presets: 0 tool 1|2, 1 eraser width, 2 pen colour, 3 pen width, 4 scan mode) | board (pages and strokes)";
    }
}
