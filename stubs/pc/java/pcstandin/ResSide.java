// PC stand-in: teaching resources (PPT, Word/PDF, pictures, audio/video, Flash) and web pages shown on the PC, and the window's screenshot.
package pcstandin;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.protobuf.ByteString;
import com.prirator.android.studyfun.sdk.proto.StudyfunMessageProto;
import com.prirator.android.studyfun.sdk.proto.StudyfunNewSyncProto;
import com.prirator.android.studyfun.sdkservice.SFCMD;
import com.prirator.tm.components.oneway.util.ByteUtils;
import com.sun.net.httpserver.HttpServer;

import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;

/**
 * Opens the resources of the data file's "activities" (type: 1 PPT, 3 Word, 4 picture, 5 video, 6 audio, 7 PDF,
 * 8 Flash) and "netResources", keeps each one's page (slide, document page, web screen), zoom and playback, pushes
 * the pictures the pad shows, and serves the shown window's picture at /api/window/screenshot.
 */
final class ResSide implements Side {
    static final int ACTIVITY = 2, NETWORK = 3;
    static final int PPT = 1, PIC = 4, VIDEO = 5, AUDIO = 6, FLASH = 8;
    static final int PLAYING = 1, PAUSE = 2, STOP = 3;

    private final Map<Integer, Integer> pages = new HashMap<>();
    /** Per audio/video id: play status, progress (s), volume (of 100). */
    private final Map<Integer, int[]> media = new HashMap<>();
    private PcStandIn pc;
    private JsonObject data, shown;
    /** Per picture id: its zoom and angle as last set (kept when it closes, as a PPT's page is). */
    private final Map<Integer, StudyfunMessageProto.ImageZoomInfo> zooms = new HashMap<>();
    private int kernel, pushingId = -1, lastProgress, lastVolume;
    private ScheduledExecutorService timer;
    private ScheduledFuture<?> statusPush;

    @Override
    public synchronized void received(PcStandIn pc, PcStandIn.Pad pad, int cmd, byte[] body) {
        use(pc);
        try {
            if (cmd == SFCMD.C_S_OPEN_RESOURCE.getValue()) {
                StudyfunMessageProto.ResInfo r = StudyfunMessageProto.ResInfo.parseFrom(body);
                if (r.getType() == ACTIVITY || r.getType() == NETWORK) {
                    open(pc, pad, r.getType(), r.getId());
                }
            } else if (cmd == SFCMD.C_S_SWITCH_TAB.getValue() && shown != null) {
                int[] m = media.get(id(shown));
                if (m != null && m[0] == PLAYING) {
                    m[0] = PAUSE;
                }
                if (m != null) {
                    pushingId = -1;
                }
                show("closed " + name(shown));
                shown = null;
            } else if (cmd == SFCMD.C_S_CONTROL_MOUSE.getValue()) {
                control(pc, pad, StudyfunMessageProto.RemoteControl.parseFrom(body));
            } else if (cmd == SFCMD.C_S_PPT_OPEN_THUMBNAIL.getValue()) {
                JsonObject ppt = find("activities", ByteUtils.byte2int(body));
                if (ppt == null || type(ppt) != PPT) {
                    show("no PPT " + ByteUtils.byte2int(body) + " for thumbnails");
                    return;
                }
                StudyfunMessageProto.pptImageInfos.Builder infos = StudyfunMessageProto.pptImageInfos.newBuilder().setId(id(ppt));
                JsonArray files = ppt.getAsJsonArray("pages");
                for (int i = 0; i < files.size(); i++) {
                    infos.addImageInfos(StudyfunMessageProto.pptImageInfos.pptImageInfo.newBuilder().setPageNo(i)
                            .setImageFullPath("/" + files.get(i).getAsString()));
                }
                show(name(ppt) + ": thumbnails of " + files.size() + " slide(s) shown");
                pc.send(pad, SFCMD.S_C_PPT_IMAGE_INFO.getValue(), infos.build().toByteArray());
            } else if (cmd == SFCMD.C_S_PPT_PAGE_JUMP.getValue()) {
                StudyfunMessageProto.pptPageJump j = StudyfunMessageProto.pptPageJump.parseFrom(body);
                JsonObject ppt = find("activities", j.getId());
                if (ppt == null || j.getPageNo() < 0 || j.getPageNo() >= ppt.getAsJsonArray("pages").size()) {
                    show("no slide " + j.getPageNo() + " in " + j.getId());
                    return;
                }
                pages.put(j.getId(), j.getPageNo());
                showPage(pc, pad, ppt);
            } else if (cmd == SFCMD.C_S_PPT_WORD_URL.getValue()) { // a synced pad's page asks for the open PPT's or document's page
                if (shown != null && id(shown) == ByteUtils.byte2int(body) && shown.has("pages")) {
                    showPage(pc, pad, shown);
                }
            } else if (cmd == SFCMD.C_S_PPT_CLOSE_THUMBNAIL.getValue()) {
                show("thumbnails of " + ByteUtils.byte2int(body) + " closed");
            } else if (cmd == SFCMD.P_P_IMAGE_ZOOM_INFO.getValue()) {
                StudyfunMessageProto.ImageZoomInfo z = StudyfunMessageProto.ImageZoomInfo.parseFrom(body);
                zooms.put(z.getResId(), z);
                show("picture " + z.getResId() + " at " + String.format("%.2f", z.getScale()) + "x, rotated " + z.getAngle()
                        + ", showing " + z.getRectW() + "x" + z.getRectH() + " at " + z.getRectX() + "," + z.getRectY());
            } else if (cmd == SFCMD.C_S_CHANGE_PLAY_STATUS.getValue()) {
                StudyfunMessageProto.PlayStatus p = StudyfunMessageProto.PlayStatus.parseFrom(body);
                int[] m = media.get(p.getId());
                if (p.getType() != ACTIVITY || m == null) {
                    return;
                }
                JsonObject item = find("activities", p.getId());
                if (p.getPlaystatus() == PLAYING && m[1] >= seconds(item)) {
                    m[1] = 0;
                }
                m[0] = p.getPlaystatus();
                show(name(item) + (m[0] == PLAYING ? " playing" : m[0] == PAUSE ? " paused" : " stopped") + " at " + m[1] + " s");
            } else if (cmd == SFCMD.C_S_START_PUSH_MEDIA_PLAY_STATUS.getValue() && body.length == 4 && media.containsKey(ByteUtils.byte2int(body))) {
                pushingId = ByteUtils.byte2int(body);
                lastProgress = lastVolume = -1;
                pc.send(pad, SFCMD.P_P_MEDIA_PLAY_STATUS.getValue(), status());
                startStatusPush(pc, pad);
            } else if (cmd == SFCMD.C_S_STOP_PUSH_MEDIA_PLAY_STATUS.getValue()
                    && new String(body, StandardCharsets.US_ASCII).equals(String.valueOf(pushingId))) {
                pushingId = -1;
                show("status push stopped");
            } else if (cmd == SFCMD.P_P_MEDIA_PLAY_STATUS.getValue()) {
                StudyfunMessageProto.MediaPlayStatus s = StudyfunMessageProto.MediaPlayStatus.parseFrom(body);
                int[] m = media.get(s.getResId());
                if (m == null) {
                    return;
                }
                int total = seconds(find("activities", s.getResId()));
                if (s.getProgressChanged() == 1) {
                    m[1] = (int) Math.max(0, Math.min(s.getCurrentProgress(), total));
                }
                if (s.getVolumeChanged() == 1) {
                    m[2] = Math.max(0, Math.min(s.getCurrentVolume(), 100));
                }
                show(name(find("activities", s.getResId())) + " at " + m[1] + "/" + total + " s, volume " + m[2] + "/100");
            } else if (cmd == SFCMD.C_S_SYNC_REQ_WINDOW_DATA.getValue()) {
                StudyfunNewSyncProto.ReqWinData req = StudyfunNewSyncProto.ReqWinData.parseFrom(body);
                StudyfunNewSyncProto.WinBase w = req.getBase();
                if (w.getFtRestype() == StudyfunNewSyncProto.FTResType.RESTYPE_ACTIVITY || w.getWintype() == StudyfunNewSyncProto.WinType.WINTYPE_WEBBROWSER) {
                    boolean held = shown != null && w.getResid().equals(String.valueOf(id(shown)))
                            && shown == find(w.getWintype() == StudyfunNewSyncProto.WinType.WINTYPE_WEBBROWSER ? "netResources" : "activities", id(shown));
                    SyncSide.answer(pc, pad, req, held ? windowData(w.getWintype()) : ByteString.EMPTY);
                }
            } else if (cmd == SFCMD.C_S_REQUEST_CHANGE_BROWSER_KERNEL.getValue()) {
                kernel = ByteUtils.byte2int(body);
                show("browser engine " + kernel + (shown != null ? " for " + name(shown) : ""));
            }
        } catch (com.google.protobuf.InvalidProtocolBufferException | RuntimeException e) {
            PcStandIn.log("resources: unreadable body for cmd " + cmd + ": " + e);
        }
    }

    /** A new stand-in is a new PC: nothing open, every resource at its start. */
    private void use(PcStandIn pc) {
        if (this.pc != pc) {
            this.pc = pc;
            data = pc.data();
            shown = null;
            pages.clear();
            zooms.clear();
            media.clear();
            kernel = 0;
            pushingId = -1;
            if (statusPush != null) {
                statusPush.cancel(false);
                statusPush = null;
            }
        }
    }

    private void open(PcStandIn pc, PcStandIn.Pad pad, int resType, int id) {
        JsonObject item = find(resType == ACTIVITY ? "activities" : "netResources", id);
        if (item == null) {
            show("no " + (resType == ACTIVITY ? "teaching" : "web") + " resource " + id);
            return;
        }
        if (item == shown && type(item) == PIC) { // a picture on show stays as it is, at the zoom that the pad may just have restored
            show(name(item) + " back on show");
            return;
        }
        shown = item;
        if (resType == NETWORK) {
            show("web page " + name(item) + " open on screen " + (page(item) + 1) + ", browser engine " + kernel);
            return;
        }
        int type = type(item);
        show("opened " + name(item) + " (type " + type + ")");
        if (type == PPT) {
            pc.send(pad, SFCMD.S_C_PPT_FILE_INFO.getValue(), StudyfunMessageProto.pptFileInfo.newBuilder().setId(id)
                    .setPageCount(item.getAsJsonArray("pages").size()).build().toByteArray());
            showPage(pc, pad, item);
        } else if (item.has("pages")) {
            showPage(pc, pad, item);
        } else if (type == PIC) {
            pushImage(pc, pad, id, 0, item.get("file").getAsString());
        } else if (type == AUDIO || type == VIDEO) {
            media.computeIfAbsent(id, k -> new int[]{PAUSE, 0, item.get("volume").getAsInt()});
        }
    }

    /** The shown window's state for the pad's sync: a PPT's pages, a picture's zoom and path, a web page's browser engine. */
    private ByteString windowData(StudyfunNewSyncProto.WinType type) {
        switch (type) {
            case WINTYPE_PPT:
                return StudyfunNewSyncProto.WinDataPPT.newBuilder().setTotalNum(shown.getAsJsonArray("pages").size()).setCurrentPage(page(shown)).build().toByteString();
            case WINTYPE_PICSHOW:
                return StudyfunNewSyncProto.WinDataImage.newBuilder().setRelativePath(picture(shown)).setZoominfo(zooms.getOrDefault(id(shown),
                        StudyfunMessageProto.ImageZoomInfo.newBuilder().setHasInfo(1).setResId(id(shown)).setScale(1).build())).build().toByteString();
            case WINTYPE_WEBBROWSER:
                return StudyfunNewSyncProto.WinDataNetRes.newBuilder().setNetresCompatible(kernel).build().toByteString();
            default:
                return ByteString.EMPTY;
        }
    }

    /** Sends the shown page of a PPT (page number and slide) or document (screenshot). */
    private void showPage(PcStandIn pc, PcStandIn.Pad pad, JsonObject item) {
        int id = id(item), page = page(item);
        show(name(item) + " on page " + (page + 1) + "/" + item.getAsJsonArray("pages").size());
        if (type(item) == PPT) {
            pc.send(pad, SFCMD.S_C_PPT_PAGE_INFO.getValue(), StudyfunMessageProto.pptCurrentPageNo.newBuilder().setId(id)
                    .setCurPageNo(page).build().toByteArray());
        }
        pushImage(pc, pad, id, page, "/" + picture(item));
    }

    private void pushImage(PcStandIn pc, PcStandIn.Pad pad, int id, int subId, String filename) {
        StudyfunMessageProto.ImageInfo image = StudyfunMessageProto.ImageInfo.newBuilder().setId(id).setSubid(subId)
                .setFilename(filename).setType(ACTIVITY).build();
        byte[] body = StudyfunMessageProto.PushImage.newBuilder().setImage(image).build().toByteArray();
        if (pad != null) {
            pc.send(pad, SFCMD.S_C_PUSH_IMAGE.getValue(), body);
        } else {
            pc.push(SFCMD.S_C_PUSH_IMAGE.getValue(), body);
        }
    }

    private void control(PcStandIn pc, PcStandIn.Pad pad, StudyfunMessageProto.RemoteControl c) {
        if (shown == null) {
            show("no resource window for " + c.getCmd());
            return;
        }
        switch (c.getCmd()) {
            case REMOTE_CONTROL_PAGEUP:
            case REMOTE_CONTROL_PAGEDWN:
                turn(pc, pad, c.getCmd() == StudyfunMessageProto.RemoteControl.RemoteControlType.REMOTE_CONTROL_PAGEUP ? -1 : 1);
                break;
            case REMOTE_CONTROL_CLICK:
                show(name(shown) + ": click at " + c.getOffsetX() + "," + c.getOffsetY() + " of 1024x768");
                break;
            case REMOTE_CONTROL_ZOOM:
                show(name(shown) + ": zoom to " + Math.round(c.hasScale() ? c.getScale() : 100) + "% at "
                        + c.getOffsetX() + "," + c.getOffsetY());
                break;
            default:
                show(name(shown) + ": " + c.getCmd());
        }
    }

    /** Previous or next slide, page or screen; nothing at the first or last. */
    private void turn(PcStandIn pc, PcStandIn.Pad pad, int by) {
        JsonArray all = shown.has("screens") ? shown.getAsJsonArray("screens") : shown.getAsJsonArray("pages");
        int page = page(shown) + by;
        if (all == null || page < 0 || page >= all.size()) {
            show(name(shown) + ": no " + (by < 0 ? "previous" : "next") + " page");
            return;
        }
        pages.put(id(shown), page);
        if (shown.has("screens")) {
            show(name(shown) + " scrolled to screen " + (page + 1) + "/" + all.size());
        } else {
            showPage(pc, pad, shown);
        }
    }

    /** Pushes the watched media's status every second, advancing its progress while it plays. */
    private void startStatusPush(PcStandIn pc, PcStandIn.Pad pad) {
        if (timer == null) {
            timer = Executors.newSingleThreadScheduledExecutor(r -> {
                Thread t = new Thread(r, "pc-res-media");
                t.setDaemon(true);
                return t;
            });
        }
        if (statusPush != null) {
            statusPush.cancel(false); // the push goes to the pad that asked last (a pad that logs in again is a new one)
        }
        statusPush = timer.scheduleAtFixedRate(() -> {
            synchronized (this) {
                for (Map.Entry<Integer, int[]> e : media.entrySet()) {
                    int[] m = e.getValue();
                    if (m[0] == PLAYING && ++m[1] >= seconds(find("activities", e.getKey()))) {
                        m[0] = STOP;
                    }
                }
                if (pushingId != -1) {
                    pc.send(pad, SFCMD.P_P_MEDIA_PLAY_STATUS.getValue(), status());
                }
            }
        }, 1, 1, TimeUnit.SECONDS);
    }

    /** The watched media's status; a changed flag only where the value differs from the last one sent. */
    private byte[] status() {
        int[] m = media.get(pushingId);
        StudyfunMessageProto.MediaPlayStatus.Builder b = StudyfunMessageProto.MediaPlayStatus.newBuilder().setResId(pushingId)
                .setResType(ACTIVITY).setPlayStatus(m[0]).setCurrentProgress(m[1]).setTotalProgress(seconds(find("activities", pushingId)))
                .setCurrentVolume(m[2]).setTotalVolume(100);
        if (m[1] != lastProgress) {
            b.setProgressChanged(1);
        }
        if (m[2] != lastVolume) {
            b.setVolumeChanged(1);
        }
        lastProgress = m[1];
        lastVolume = m[2];
        return b.build().toByteArray();
    }

    @Override
    public synchronized boolean command(PcStandIn pc, String[] words, String line) {
        use(pc);
        if (words[0].equals("ppt") && words.length == 2 && shown != null && type(shown) == PPT) {
            int page = words[1].equals("next") ? page(shown) + 1 : words[1].equals("prev") ? page(shown) - 1 : Integer.parseInt(words[1]) - 1;
            if (page >= 0 && page < shown.getAsJsonArray("pages").size()) {
                pages.put(id(shown), page);
                show(name(shown) + " on page " + (page + 1) + " (on the PC)");
                pc.push(SFCMD.S_C_PPT_PAGE_INFO.getValue(), StudyfunMessageProto.pptCurrentPageNo.newBuilder().setId(id(shown))
                        .setCurPageNo(page).build().toByteArray());
                pushImage(pc, null, id(shown), page, "/" + picture(shown));
            }
            return true;
        }
        if (words[0].equals("zoom") && words.length == 3 && shown != null && type(shown) == PIC) {
            show(name(shown) + " rotated " + words[1] + ", zoomed " + words[2] + "x (on the PC)");
            zooms.put(id(shown), StudyfunMessageProto.ImageZoomInfo.newBuilder().setHasInfo(1)
                    .setResId(id(shown)).setAngle(Integer.parseInt(words[1])).setScale(Double.parseDouble(words[2])).build());
            pc.push(SFCMD.P_P_IMAGE_ZOOM_INFO.getValue(), zooms.get(id(shown)).toByteArray());
            return true;
        }
        if (words[0].equals("media") && words.length == 2 && shown != null && media.containsKey(id(shown))) {
            int[] m = media.get(id(shown));
            m[0] = words[1].equals("play") ? PLAYING : words[1].equals("pause") ? PAUSE : STOP;
            show(name(shown) + " " + words[1] + " (on the PC)");
            if (pushingId == id(shown)) {
                pc.push(SFCMD.P_P_MEDIA_PLAY_STATUS.getValue(), status());
            }
            return true;
        }
        return false;
    }

    @Override
    public void http(PcStandIn pc, HttpServer server) {
        server.createContext("/api/window/screenshot", ex -> {
            PcStandIn.log("HTTP " + ex.getRequestMethod() + " " + ex.getRequestURI());
            String picture;
            synchronized (this) {
                picture = shown == null ? null : picture(shown);
            }
            if (picture == null) {
                PcHttp.reply(ex, 404, "text/plain", "no window with a picture".getBytes(StandardCharsets.UTF_8));
                return;
            }
            ex.getResponseHeaders().set("Location", "/static/" + picture);
            PcHttp.reply(ex, 302, "text/plain", picture.getBytes(StandardCharsets.UTF_8));
        });
    }

    @Override
    public String help() {
        return "resources: ppt next|prev|<n> (the open PPT's slide changed on the PC) | zoom <angle> <scale> (the open picture) | media play|pause|stop (the open audio/video)";
    }

    /** The picture the window shows: the page, screen or picture file; null for media and Flash. */
    private String picture(JsonObject item) {
        JsonArray all = item.has("screens") ? item.getAsJsonArray("screens") : item.getAsJsonArray("pages");
        if (all != null) {
            return all.get(page(item)).getAsString();
        }
        return item.has("file") ? item.get("file").getAsString() : null;
    }

    private int page(JsonObject item) {
        return pages.getOrDefault(id(item), 0);
    }

    private JsonObject find(String list, int id) {
        JsonArray all = data.getAsJsonArray(list);
        for (JsonElement e : all) {
            if (e.getAsJsonObject().get("id").getAsInt() == id) {
                return e.getAsJsonObject();
            }
        }
        return null;
    }

    private static int id(JsonObject item) {
        return item.get("id").getAsInt();
    }

    private static int type(JsonObject item) {
        return item.has("type") ? item.get("type").getAsInt() : 0;
    }

    private static int seconds(JsonObject item) {
        return item.get("seconds").getAsInt();
    }

    private static String name(JsonObject item) {
        return "\"" + item.get("name").getAsString() + "\"";
    }

    private static void show(String what) {
        PcStandIn.log("resources: " + what);
    }
}
